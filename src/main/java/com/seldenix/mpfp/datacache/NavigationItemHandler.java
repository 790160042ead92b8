/*
 * Stores a tree of navigation items in the SQLite table navigationitems, each row pointing at its
 * parent row through parent_id, and reads rows back as NavItem objects. Inserts go through
 * addNavigationItem, which first calls checkIfAlreadyExist and skips an item whose parent already
 * has a row with that navigation id. Readers fetch the children of one parent, of several parents,
 * or all rows. They also look up an id or parent id by the value column, returning 0 when nothing
 * matches.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gallebex.mpfp.restmodel.NavigationItem;

import java.util.ArrayList;

public class NavigationItemHandler extends SQLiteOpenHelper
{
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;
 
	// Database Name
	private static final String DATABASE_NAME = "mpfp";
 
	// Navigation Item Table
	private static final String TABLE_NAVIGATION_ITEMS = "navigationitems";
	
	// Navigation Item Table Columns Names
	private static final String KEY_ID = "id";
	private static final String KEY_PARENT_ID = "parent_id";
	private static final String KEY_ITEM_VALUE = "item_value";
	/**
	 * Declared TEXT but written and read as an int; SQLite stores the text form and getInt
	 * converts it back.
	 */
	private static final String KEY_NAVIGATION_ID = "navigation_id";
	private static final String KEY_SERVER_ITEM_ID = "server_item_id";
	/**
	 * The column that getParentId and both getId methods search on.
	 */
	private static final String KEY_VALUE = "value";

	public NavigationItemHandler(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Create
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs CatalogCacheDbHandler.createTables first, then creates navigationitems without IF
		// NOT EXISTS; onUpgrade drops only navigationitems before calling this, so createTables
		// runs again on each upgrade.
		CatalogCacheDbHandler.createTables(db);
		String CREATE_TABLE_NAVIGATION_ITEMS = "CREATE TABLE " + TABLE_NAVIGATION_ITEMS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_PARENT_ID + " INTEGER, "
				+ KEY_NAVIGATION_ID + " TEXT," + KEY_SERVER_ITEM_ID + " TEXT, "
				+ KEY_ITEM_VALUE + " TEXT, " + KEY_VALUE + " TEXT )";

        db.execSQL(CREATE_TABLE_NAVIGATION_ITEMS);
	}

	// Update
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAVIGATION_ITEMS);

		// Create tables again
		onCreate(db);
	}
	
	// Adding new Navigation Items
	public void addNavigationItems(int parentId, ArrayList<NavigationItem> navigationItems)
	{
		// Adds each item under the same parent in list order, each through its own checked insert.
		for (NavigationItem object : navigationItems)
		{
			addNavigationItem(parentId, object);
		}
	}
	
	// Adding new Navigation Item
    public void addNavigationItem(int parentId, NavigationItem navigationItem)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
    	// The database is closed only in the branch that inserts; a duplicate is skipped without
    	// closing it.
    	if (!checkIfAlreadyExist(parentId, navigationItem.getNavigationId()))
    	{
            ContentValues values = new ContentValues();
        	values.put(KEY_PARENT_ID, parentId);
        	values.put(KEY_ITEM_VALUE, navigationItem.getItemValue()); // Item Value
        	values.put(KEY_NAVIGATION_ID, navigationItem.getNavigationId());
        	values.put(KEY_SERVER_ITEM_ID, navigationItem.getServerItemId());
        	values.put(KEY_VALUE, navigationItem.getValue());
        	
            // Inserting Row
            db.insert(TABLE_NAVIGATION_ITEMS, null, values);
            
    		db.close(); // Closing database connection
		}
    }

	// Adding new Navigation Item
    public void addNavigationItem(NavItem navigationItem)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
    	// Same as the overload above, but the parent id comes from the NavItem itself.
    	if (!checkIfAlreadyExist(navigationItem.getParentId(), navigationItem.getNavigationId()))
    	{
            ContentValues values = new ContentValues();
        	values.put(KEY_PARENT_ID, navigationItem.getParentId());
        	values.put(KEY_ITEM_VALUE, navigationItem.getItemValue()); // Item Value
        	values.put(KEY_NAVIGATION_ID, navigationItem.getNavigationId());
        	values.put(KEY_SERVER_ITEM_ID, navigationItem.getServerItemId());
        	values.put(KEY_VALUE, navigationItem.getValue());
        	
            // Inserting Row
            db.insert(TABLE_NAVIGATION_ITEMS, null, values);
            
    		db.close(); // Closing database connection
		}
    }
 
    // Getting the Navigation Items of a parent
    public ArrayList<NavItem> getNavigationItems(int parentId)
    {
        // Returns each child row of parentId as a NavItem, or an empty list when the parent has
        // none.
        ArrayList<NavItem> objects = new ArrayList<NavItem>();
        
        String selectQuery = "SELECT  * FROM  " + TABLE_NAVIGATION_ITEMS + " WHERE " + KEY_PARENT_ID + " = " + parentId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do
            {
            	NavItem obj = new NavItem();
            	obj.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            	obj.setParentId(cursor.getInt(cursor.getColumnIndex(KEY_PARENT_ID)));
            	obj.setItemValue(cursor.getString(cursor.getColumnIndex(KEY_ITEM_VALUE)));
            	obj.setNavigationId(cursor.getInt(cursor.getColumnIndex(KEY_NAVIGATION_ID)));
            	obj.setServerItemId(cursor.getString(cursor.getColumnIndex(KEY_SERVER_ITEM_ID)));
            	obj.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                
                // Adding item to list
            	objects.add(obj);
            } while (cursor.moveToNext());
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        // returning objects
        return objects;
    }
    
    /**
     * Returns the children of all given parents from one IN query, dropping any row that equals,
     * by NavItem.equals, one already collected.
     */
    public ArrayList<NavItem> getNavigationItems(ArrayList<Integer> parentIds)
    {
        ArrayList<NavItem> objects = new ArrayList<NavItem>();
        
        String parentIdsWhere = "";
        
        for (int idValue : parentIds)
        {
        	// Each id gets a trailing separator: [4, 7] builds "4, 7, ", and the substring below
        	// trims it to "4, 7".
        	parentIdsWhere += idValue + ", ";
        }
        
        // An empty list leaves the string empty, so length() - 2 is negative and substring throws
        // StringIndexOutOfBoundsException.
        parentIdsWhere = parentIdsWhere.substring(0, parentIdsWhere.length() - 2);
        
        String selectQuery = "SELECT  * FROM  " + TABLE_NAVIGATION_ITEMS + " WHERE " + KEY_PARENT_ID + " IN ( " + parentIdsWhere + " )";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do
            {
            	NavItem obj = new NavItem();
            	obj.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            	obj.setParentId(cursor.getInt(cursor.getColumnIndex(KEY_PARENT_ID)));
            	obj.setItemValue(cursor.getString(cursor.getColumnIndex(KEY_ITEM_VALUE)));
            	obj.setNavigationId(cursor.getInt(cursor.getColumnIndex(KEY_NAVIGATION_ID)));
            	obj.setServerItemId(cursor.getString(cursor.getColumnIndex(KEY_SERVER_ITEM_ID)));
            	obj.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));

            	// contains compares with NavItem.equals, so what counts as a duplicate is decided
            	// there.
            	if (!objects.contains(obj))
            	{
                    // Adding item to list
                	objects.add(obj);					
				}
            } while (cursor.moveToNext());
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        // returning objects
        return objects;
    }

    /**
     * Both ints are written into the SQL; comparing the unquoted number with the TEXT
     * navigation_id column still matches, because SQLite applies the column's text affinity to it.
     */
    public boolean checkIfAlreadyExist(int parentId, int navigationItemId)
    {
    	String selectQuery = "SELECT  * FROM " + TABLE_NAVIGATION_ITEMS
    						 + " WHERE " + KEY_PARENT_ID + "=" + parentId + " AND " + KEY_NAVIGATION_ID + "=" + navigationItemId;
        
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
    
    // Getting items Count
    public int getCount(int parentId)
    {
        // Counts by fetching every matching row and reading the cursor size, not by COUNT(*).
        String countQuery = "SELECT  * FROM " + TABLE_NAVIGATION_ITEMS + " WHERE " + KEY_PARENT_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(parentId) });
        
        int count = cursor.getCount();
        cursor.close();
        db.close();
        
        return count;
    }
    
    public int getMaxId()
    {
    	String countQuery = "SELECT  MAX(" + KEY_ID + ") FROM " + TABLE_NAVIGATION_ITEMS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        
        // An aggregate query always returns one row, so moveToFirst succeeds even on an empty
        // table; MAX is then NULL, and the result is what getInt gives for NULL, not the 0
        // fallback.
        int maxId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        
        cursor.close();
        db.close();
        
        
        return maxId;
    }    
    
    /**
     * Deletes only this row; rows whose parent_id points to it stay in the table.
     */
    public void deleteItem(int itemId)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.delete(TABLE_NAVIGATION_ITEMS, KEY_ID + " = ?",
                new String[] { String.valueOf(itemId) });
    	db.close();
    }
    
    /**
     * Empties the table without touching SQLITE_SEQUENCE, so new rows keep getting ids above the
     * highest one used before.
     */
    public void clearTable()
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.delete(TABLE_NAVIGATION_ITEMS, null, null);
    	db.close();
    }

    // Getting all Navigation Items
    public ArrayList<NavItem> getNavigationItems()
    {
        // Returns every row as a NavItem and logs the id, parent id and value of each at debug
        // level.
        ArrayList<NavItem> objects = new ArrayList<NavItem>();
        
        String selectQuery = "SELECT  * FROM " + TABLE_NAVIGATION_ITEMS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do
            {
            	NavItem obj = new NavItem();
            	obj.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            	obj.setParentId(cursor.getInt(cursor.getColumnIndex(KEY_PARENT_ID)));
            	obj.setItemValue(cursor.getString(cursor.getColumnIndex(KEY_ITEM_VALUE)));
            	obj.setNavigationId(cursor.getInt(cursor.getColumnIndex(KEY_NAVIGATION_ID)));
            	obj.setServerItemId(cursor.getString(cursor.getColumnIndex(KEY_SERVER_ITEM_ID)));
            	obj.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
            	
                // Adding item to list
            	objects.add(obj);
            	Log.d("MYPLACE4PARTS", "DB: " + obj.id + " : " + obj.parentId + " : " + obj.value); 
            } while (cursor.moveToNext());
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        // returning objects
        return objects;
    }

    /**
     * Returns the parent_id of the first row whose value equals the argument, or 0 when none
     * matches.
     */
    public int getParentId(String makeCode)
    {
        
        String selectQuery = "SELECT * from " + TABLE_NAVIGATION_ITEMS + " WHERE " + KEY_VALUE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(makeCode) });
        
        int parentId = 0;
        
        // reading the first row
        if (cursor.moveToFirst())
        {
        	parentId = cursor.getInt(cursor.getColumnIndex(KEY_PARENT_ID));
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        return parentId;    	
    }
  
    /**
     * Returns the id of the first row with this value, or 0 when none matches; AUTOINCREMENT ids
     * start at 1, so 0 never names an inserted row.
     */
    public int getId(String itemCode)
    {
        
        String selectQuery = "SELECT * from " + TABLE_NAVIGATION_ITEMS + " WHERE " + KEY_VALUE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(itemCode) });
        
        int parentId = 0;
        
        // reading the first row
        if (cursor.moveToFirst())
        {
        	parentId = cursor.getInt(cursor.getColumnIndex(KEY_ID));
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        return parentId;    	
    }

    /**
     * Narrows getId(itemCode) to one parent, so a value repeated under several parents resolves to
     * the row under parentId.
     */
    public int getId(String itemCode, int parentId)
    {
        
        String selectQuery = "SELECT * from " + TABLE_NAVIGATION_ITEMS + " WHERE " + KEY_VALUE + " = ?"
        												  + " AND " + KEY_PARENT_ID + " = " + parentId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(itemCode) });
        
        int parentIdResult = 0;
        
        // reading the first row
        if (cursor.moveToFirst())
        {
        	parentIdResult = cursor.getInt(cursor.getColumnIndex(KEY_ID));
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        return parentIdResult;    	
    }
}
