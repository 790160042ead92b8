/*
 * Wraps the fullcachecg table in the "mpfp" SQLite database, which holds category/group pairs.
 * Both cacheCG overloads empty the table with truncateTable and then insert every record in a
 * single transaction. getAllCategories lists the distinct categories. getCacheForCategory returns
 * the groups of the requested categories bundled into one SegmentItem per category, in row-id
 * order. Each method opens its own database handle and closes it before returning. Schema creation
 * is handed to CatalogCacheDbHandler.createTables, and onUpgrade does nothing.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.restmodel.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>FullCgCacheDbHandler</code> class - SQLite helper for the full category/group cache table.
 */
public class FullCgCacheDbHandler extends SQLiteOpenHelper {
  /**
   * onUpgrade is empty, so changing this number alters no schema through this class.
   */
  private static final int DATABASE_VERSION = 2;
  private static final String DATABASE_NAME = "mpfp";
  public static final String TABLE_FULL_CACHE_CG = "fullcachecg";

  private static final String KEY_ID = "id";
  private static final String KEY_CATEGORY = "category";
  private static final String KEY_CATEGORY_CODE = "category_code";
  private static final String KEY_GROUP = "group_name";
  private static final String KEY_GROUP_CODE = "group_code";
  
  /**
   * These are positions in a "category_code|category|group_code|group_name" record, which is read
   * by cacheCG(String[]).
   */
  private final int idxCategory = 1;
  private final int idxCategoryCode = 0;
  private final int idxGroup = 3;
  private final int idxGroupCode = 2;

  /**
   * String.split takes a regex, so the pipe is escaped. An unescaped "|" matches the empty string
   * and would split between every character.
   */
  private final String SEPARATOR = "\\|";
  
  /**
   * AUTOINCREMENT makes SQLite track the last id in SQLITE_SEQUENCE, which truncateTable resets.
   */
  public static final String CREATE_TABLE_FULL_CG_CACHE = "CREATE TABLE IF NOT EXISTS " + TABLE_FULL_CACHE_CG + "(" + KEY_ID
      + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CATEGORY + " TEXT, " + KEY_CATEGORY_CODE + " TEXT," + KEY_GROUP + " TEXT, " + KEY_GROUP_CODE
      + " TEXT " + " )";

  public FullCgCacheDbHandler(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db)  {
    // No CREATE statement runs here; table creation on first open depends entirely on
    // CatalogCacheDbHandler.createTables.
    CatalogCacheDbHandler.createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Purge the table
   * 
   */
  public int truncateTable() {
    // db.delete with a null where clause removes every row and returns how many were removed.
    int numRows = 0;
    SQLiteDatabase db = this.getWritableDatabase();

    // Delete all
    numRows = db.delete(TABLE_FULL_CACHE_CG, null, null);
    // Resetting the sequence makes the next insert start at id 1 again, and the readers order by
    // id to keep load order.
    db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='"+TABLE_FULL_CACHE_CG+"'"); /*Reset the Primary Key*/

    // The handle is closed here, so cacheCG opens a new one after truncating.
    db.close(); // Closing database connection

    return numRows;
  }

  /**
   * Replaces the cached category/group rows with the given records.
   * 
   * @param data category/group records
   * @return int : Number of rows inserted, or -1 if data is null or empty.
   * 
   */
  public int cacheCG(ArrayList<CgsFCData> data) {

    // A result of -1 separates null or empty input from a load in which 0 inserts succeeded.
    int num = -1;
    
    
    if (data != null && data.size() != 0) {
      
      truncateTable();
      
      int numberOfRecords = 0;
      SQLiteDatabase db = this.getWritableDatabase();

      // All inserts go into one transaction and commit together. The truncate above ran on its own
      // handle beforehand.
      db.beginTransaction();
      
      for (CgsFCData item : data) {
        
        ContentValues values = new ContentValues();
        values.put(FullCgCacheDbHandler.KEY_CATEGORY, item.category);
        values.put(FullCgCacheDbHandler.KEY_CATEGORY_CODE, item.catId);
        values.put(FullCgCacheDbHandler.KEY_GROUP, item.group);
        values.put(FullCgCacheDbHandler.KEY_GROUP_CODE, item.groupId);

        // insert returns the new row id, or -1 on failure, so only successful rows are counted.
        if (db.insert(FullCgCacheDbHandler.TABLE_FULL_CACHE_CG, null, values) > -1L) {
          numberOfRecords++;
        }

      }
      
      db.setTransactionSuccessful();
      db.endTransaction();
      db.close();
      
      num = numberOfRecords;
    }
    
    return num;
  }
  
  
  /**
   * Replaces the cached category/group rows with the given '|' separated records.
   * 
   * @param data records as category_code|category|group_code|group_name
   * @return int : Number of rows inserted, or -1 if data is null or empty.
   * 
   */
  public int cacheCG(String[] data) {

    int num = -1;
    
    
    if (data != null && data.length != 0) {
      
      truncateTable();
      
      int numberOfRecords = 0;
      SQLiteDatabase db = this.getWritableDatabase();

      db.beginTransaction();
      // The finally block always ends the transaction and closes the handle. If an exception skips
      // setTransactionSuccessful, endTransaction rolls the inserts back.
      try {
      for (String item : data) {
        
        // The negative limit keeps trailing empty strings, so "1|A|2|" still yields 4 parts.
        String[] i = item.split(SEPARATOR, -1);
        ContentValues values = new ContentValues();
        // Example: "10|Brakes|200|Pads" stores category_code 10, category Brakes, group_code 200,
        // group_name Pads. A line with fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        values.put(FullCgCacheDbHandler.KEY_CATEGORY, i[idxCategory]);
        values.put(FullCgCacheDbHandler.KEY_CATEGORY_CODE, i[idxCategoryCode]);
        values.put(FullCgCacheDbHandler.KEY_GROUP, i[idxGroup]);
        values.put(FullCgCacheDbHandler.KEY_GROUP_CODE, i[idxGroupCode]);

        if (db.insert(FullCgCacheDbHandler.TABLE_FULL_CACHE_CG, null, values) > -1L) {
          numberOfRecords++;
        }

      }
      
      db.setTransactionSuccessful();
      } finally {
      db.endTransaction();
      db.close();
      }
      
      num = numberOfRecords;
    }
    
    return num;
  }
  
  /**
   * Get all distinct categories
   * 
   * @return list of categories
   * 
   */
  public ArrayList<NavigationItem> getAllCategories() {
    
    ArrayList<NavigationItem> items = new ArrayList<NavigationItem>();
    
    SQLiteDatabase db = this.getReadableDatabase();
    
    // DISTINCT removes the repeated category rows, one per group, and ordering by id keeps
    // categories in load order.
    String sql = "SELECT DISTINCT " + KEY_CATEGORY_CODE + "," + KEY_CATEGORY + " FROM " + TABLE_FULL_CACHE_CG + " ORDER BY " + KEY_ID;
    
    Cursor cursor = db.rawQuery(sql, null);

    if (cursor.moveToFirst()) {
        do {

          // Every category gets navigation id 0, and its name fills both text fields of the
          // NavigationItem.
          NavigationItem item = new NavigationItem(0, cursor.getString(0), cursor.getString(1), cursor.getString(1));
          items.add(item);
        } while (cursor.moveToNext());
      }
    cursor.close();
    db.close();
    return items;
  }
  
  
  /**
   * Get cache matching the REST input format using the given category codes.
   * 
   * @param category categories to look up
   * @return one segment per category with its groups
   * 
   */
  public ArrayList<SegmentItem> getCacheForCategory (ArrayList<NavigationItem> category) {
    
    SQLiteDatabase db = this.getReadableDatabase();
    ArrayList<SegmentItem> items = new ArrayList<SegmentItem>();
    
    String sql = "SELECT DISTINCT  " +
        KEY_GROUP + ", " + KEY_GROUP_CODE + ", " + KEY_CATEGORY_CODE + ", " + KEY_CATEGORY + " FROM " + TABLE_FULL_CACHE_CG +  " WHERE " + KEY_CATEGORY_CODE + " IN (";
    
    // one bound parameter per category code
    List<String> args = new ArrayList<String>();
    // This builds one placeholder per category. Three categories give "IN (?, ?, ?)", with their
    // server ids bound as strings.
    boolean comma = false;
    for (NavigationItem category1 : category) {
        if (comma) {
            sql += ", ";
        } else {
            comma = true;
        }
        sql += "?";
        args.add(String.valueOf(category1.getServerItemId()));
    }
    // finish the SQL query
    sql += ") ORDER BY " + KEY_ID;
    
    
    List<NavigationItem> navItems = new ArrayList<NavigationItem>();
    Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));

    
    // Looping through all rows and adding to list
    String prevCatId = "";
    String prevCategoryName = "";
    
    if (cursor.moveToFirst()) {
      // navId keeps counting across all rows and is not reset per segment. Rows for categories A,
      // A, B get ids 1, 2 and 3.
      int navId = 1;
      
      do {
        
        int id = navId;
        
        // get the group and its code
        String subCategory = cursor.getString(0); // group
        String subCategoryCode = cursor.getString(1); // group-code
        
        NavigationItem item = new NavigationItem(id, subCategoryCode, subCategory, subCategory);
        
        String catId = cursor.getString(2); // category-code
        String categoryName = cursor.getString(3); // category
        
        // Handle the segment change here
        if (navItems != null && !navItems.isEmpty() && !prevCatId.equalsIgnoreCase(catId)) {
          List<NavigationItem> l = new ArrayList<NavigationItem>();
          for (NavigationItem nav : navItems) {
            l.add(new NavigationItem(nav.getNavigationId(), nav.getServerItemId(), nav.getItemValue(), nav.getValue()));
          }
          // Each segment is labelled with the previous row's category, which is the category whose
          // groups were just collected.
          SegmentItem segment = new SegmentItem("0", prevCatId, prevCategoryName, l);
          items.add(segment);
          navItems.clear();
        }
        
        navItems.add(item);
        
        prevCategoryName = categoryName;
        prevCatId = catId;
        
        navId++;
      } while (cursor.moveToNext());

      // add the last segment
      SegmentItem segment = new SegmentItem("0", prevCatId, prevCategoryName, navItems);
      items.add(segment);

    }

    cursor.close();
    db.close();
    return items;
  }
  
  /**
   * Writes every cached row to the log as id : category_code : category : group_code : group_name.
   */
  public void debug() {
    
    SQLiteDatabase db = this.getReadableDatabase();
    String sql = "SELECT " + KEY_ID + ", " + KEY_CATEGORY_CODE + ", " + KEY_CATEGORY + ", " + KEY_GROUP_CODE + ", " + KEY_GROUP + " FROM " + TABLE_FULL_CACHE_CG + "";
    Cursor cursor = db.rawQuery(sql, null);
    
    if (cursor.moveToFirst()) {
        do {

          Log.d("MYPLACE4PARTS", cursor.getString(0) + " : " + cursor.getString(1) + " : " + cursor.getString(2) + " : " + cursor.getString(3) + " : " + cursor.getString(4));
          
        } while (cursor.moveToNext());
      }
    cursor.close();
    db.close();
  }
  
}
