/*
 * Caches a vehicle year, make, model, sub-model and engine hierarchy in the catalogcache table of
 * the "mpfp" SQLite database, and creates the other tables that share that file. The cache grows
 * level by level. Years are stored first. Then, for a chosen year, its makes are stored, and so on
 * down to engines. Each checkAndInsert method writes the first child into the single existing
 * parent row, whose child columns are still empty, and inserts full rows for the remaining
 * children. Readers return distinct code and value pairs filtered by the parent codes. Methods
 * open the database through the helper and close it when done. The count and id helpers close
 * their handle, so callers fetch the write handle only after calling them.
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

/**
 * One row of catalogcache holds one path through the hierarchy. Columns below the deepest level
 * reached stay null until a later checkAndInsert call fills them in.
 */
public class CatalogCacheDbHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
 
    // Database Name
    private static final String DATABASE_NAME = "mpfp";
 
    // Catalog cache table name
    private static final String TABLE_CATALOG_CACHE = "catalogcache";
 
    // Catalog cache table column names
    private static final String KEY_ID = "id";
    /**
     * Each level has a display value column and a code column. Writers store NavigationItem value
     * and server item id in them, and readers map them back the same way.
     */
    private static final String KEY_YEAR = "year";
    private static final String KEY_YEAR_CODE = "year_code";
    private static final String KEY_MAKE = "make";
    private static final String KEY_MAKE_CODE = "make_code";
    private static final String KEY_MODEL = "model";
    private static final String KEY_MODEL_CODE = "model_code";
    private static final String KEY_SUB_MODEL = "sub_model";
    private static final String KEY_SUB_MODEL_CODE = "sub_model_code";
    private static final String KEY_ENGINE = "engine";
    private static final String KEY_ENGINE_CODE = "engine_code";
 
    /**
     * SQLiteOpenHelper opens the file lazily. onCreate runs on the first get…Database call when
     * the file does not exist yet, and onUpgrade runs when the stored version is below 2.
     */
    public CatalogCacheDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) { createTables(db); }
    // Static so every handler on "mpfp" can create all tables, whichever opens the file first
    static void createTables(SQLiteDatabase db) {
    	
        // Column names here match the KEY_ constants used by every query in this class. IF NOT
        // EXISTS lets this method run again on a file where some tables already exist.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CATALOG_CACHE + "("
        		+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
        		+ KEY_YEAR + " TEXT, " 
              	+ KEY_YEAR_CODE + " TEXT," 
              	+ KEY_MAKE + " TEXT, " 
              	+ KEY_MAKE_CODE + " TEXT, " 
              	+ KEY_MODEL + " TEXT, " 
              	+ KEY_MODEL_CODE + " TEXT, " 
              	+ KEY_SUB_MODEL + " TEXT, " 
              	+ KEY_SUB_MODEL_CODE + " TEXT, " 
              	+ KEY_ENGINE + " TEXT, " 
              	+ KEY_ENGINE_CODE + " TEXT " +")";
         // The remaining tables are only created here. No method in this class reads or writes
         // them.
         db.execSQL(CREATE_CONTACTS_TABLE);
         
         // Queries to create tables for CGS
         
        String CREATE_TABLET_SHARED_PREFS = "CREATE TABLE IF NOT EXISTS " + "shared_preferences" + "("
	      		+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," 
	      		+ "key" + " TEXT," 
	      		+ "value" + " TEXT " 
	      		+" )";
	     
	     // Key and value pairs stored as text.
	     db.execSQL(CREATE_TABLET_SHARED_PREFS);

	     
	     String CREATE_TABLE_VEHICLE = "CREATE TABLE IF NOT EXISTS " + "vehicles" + "("
	    		 +"vehicle_id" 	    		+	" INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		 +"name" 	    		+	" TEXT, "
	    		 +"breadcrumbs" 		+	" TEXT,"
	    		 +"server_query" 	    		+	" TEXT, "
	    		 +"group_id"    		+	" INTEGER, "
	    		 +"timestamp"    		+	" LONG, "
	    		 +"vin"			+	" TEXT "
	    		 +" )";
	     // A timestamp declared as LONG gets numeric affinity in SQLite, so whole numbers are
	     // stored as integers.
	     db.execSQL(CREATE_TABLE_VEHICLE);

	     String CREATE_TABLE_RECENT_NAVIGATIONS = "CREATE TABLE IF NOT EXISTS " + "cgsnavigations" + "("
	    		 +"cgs_nav_id" 	    		+	" INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		 +"vehicle_id" 	    	+	" INTEGER, "
	    		 +"breadcrumbs" 		+	" TEXT,"
	    		 +"full_query" 		+	" TEXT, "
	    		 +"server_query" 		+	" TEXT, "
	    		 +"part_histories" 		+	" TEXT, "
	    		 +"group_segments"		+	" TEXT, "
	    		 +"specs" 		+	" TEXT, "
	    		 +"timestamp"    		+	" LONG "
	    		 +" )";
	     // Rows refer to vehicles through vehicle_id, but no foreign key constraint is declared.
	     db.execSQL(CREATE_TABLE_RECENT_NAVIGATIONS);
	     
	     String CREATE_TABLE_GROUPS = "CREATE TABLE IF NOT EXISTS " + "groups" + "("
	    		 +"group_id" 	    		+	" INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		 +"group_name" 	    	+	" TEXT, "
	    		 +"source" 			+	" TEXT,"
	    		 +"extra" 			+	" TEXT "
	    		 +" )";
	     db.execSQL(CREATE_TABLE_GROUPS);
	     
	     String CREATE_TABLE_VIN_VEHICLE = "CREATE TABLE IF NOT EXISTS " + "vinvehicle" + "("
	    		 +"cgs_nav_id" 	    		+	" INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		 +"vin" 	    	+	" TEXT,"
	    		 +"vehicle_id" 		+	" INTEGER, "	    		 
	    		 +"timestamp"    		+	" LONG "
	    		 +" )";
	     	// This table reuses the column name cgs_nav_id as its own autoincrement key.
	     	db.execSQL(CREATE_TABLE_VIN_VEHICLE);
	     		     
			
		
    	String CREATE_TABLE_SERVER_GROUPS = "CREATE TABLE IF NOT EXISTS " + "server_groups" + "("
	    		 +"id" 	    		+	" INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		 +"group_name" 	    	+	" TEXT, "
	    		 +"group_id"		+	" INTEGER, "	
	    		 +"ymme_count"    		+	" TEXT,"
	    		 +"cgs_count"    		+	" TEXT "
	    		 +" )";
	     db.execSQL(CREATE_TABLE_SERVER_GROUPS);
	     
	     
	     String CREATE_TABLE_SEVER_VEHICLE = "CREATE TABLE IF NOT EXISTS " + "server_vehicles" + "("
	    		 +"id" 	    		+	" INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		 +"vehicle_id"		+		" INTEGER, "
	    		 +"year" 	    	+	" TEXT,"
	    		 +"year_code" 			+	" TEXT,"
	    		 +"make" 		+	" TEXT,"
	    		 +"make_code" 		+	" TEXT,"
	    		 +"model" 		+	" TEXT,"
	    		 +"model_code" 		+	" TEXT,"
	    		 +"sub_model" 		+	" TEXT,"
	    		 +"sub_model_code" 		+	" TEXT,"
	    		 +"engine" 		+	" TEXT,"	    		 
	    		 +"engine_code" 		+	" TEXT,"
	    		 +"description" 		+	" TEXT,"
	    		 +"vin"		+	" TEXT,"
	    		 +"group_id"    		+	" INTEGER "	    		 
	    		 
	    		 +" )";
	     	db.execSQL(CREATE_TABLE_SEVER_VEHICLE);
	     	
	     	String CREATE_TABLE_SERVER_CGS_NAVIGATIONS = "CREATE TABLE IF NOT EXISTS " + "server_cgsnavigations" + "("
		    		 +"id" 	    		+	" INTEGER PRIMARY KEY AUTOINCREMENT,"
		    		 +"vehicle_id"		+	" INTEGER, "
		    		 +"cgs_list_id" 	    	+	" INTEGER, "
		    		 +"cat_groups" 			+	" TEXT,"
		    		 +"groups_segments" 		+	" TEXT,"
		    		 +"description" 		+	" TEXT,"
		    		 +"specs" 		+	" TEXT "	    		 					    		 
		    		 +" )";
		     	db.execSQL(CREATE_TABLE_SERVER_CGS_NAVIGATIONS);
		     	
		     	// Query to create table for incremental catalog cache
		     	String incCatCacheQuery = "CREATE TABLE IF NOT EXISTS incrementalcache(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
		     		"year_category TEXT, "+	
		     		"year TEXT, "+	
		     		"year_code TEXT,"+
		     		"make TEXT, "+ 
		     		"make_code TEXT, "+ 
		     		"model TEXT, "+ 
		     		"model_code TEXT, "+  
		     		"engine TEXT, "+
		     		"engine_code TEXT, "+
		     		"categories TEXT, "+
		     		"category_codes TEXT, "+		     		
		     		"groups TEXT, "+		     
		     		"group_codes TEXT, "+
		     		"segments TEXT, "+
		     		"segment_codes TEXT, "+		     		
		     		"specific_conditions TEXT, "+		     	
		     		"specific_condition_codes TEXT, "+
		     		"segment_specific_conditions TEXT, "+		     	
		     		"json TEXT )";
		     	db.execSQL(incCatCacheQuery);
		     	
		     	//Query to create tables for full cache
		     	// for ymme list
		     	String fullCacheYmme = "CREATE TABLE IF NOT EXISTS fullcacheymme(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
		     		"year TEXT, "+	
		     		"year_code TEXT, "+
		     		"make TEXT, "+ 
		     		"make_code TEXT, "+ 
		     		"model_type TEXT, "+ 
		     		"model TEXT, "+ 
		     		"model_code TEXT, "+  
		     		"sub_model TEXT, "+
		     		"sub_model_code TEXT, "+
		     		"engine TEXT, "+
		     		"engine_code TEXT  )";
		     	db.execSQL(fullCacheYmme);
		     		     		     
		     	//query to create table for category and group list
		     	String fullCacheCatGroupQuery = "CREATE TABLE IF NOT EXISTS fullcachecg(id INTEGER PRIMARY KEY AUTOINCREMENT,"+		     
		     		"category TEXT, "+		     
		     		"category_code TEXT,"+
		     		"group_name TEXT, "+
		     		"group_code TEXT  )";
		     	db.execSQL(fullCacheCatGroupQuery);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOG_CACHE);        
        // Only catalogcache, vehicles and cgsnavigations are dropped, so any version change clears
        // those three. The other tables keep their rows, because createTables skips tables that
        // already exist.
        db.execSQL("DROP TABLE IF EXISTS vehicles");
        db.execSQL("DROP TABLE IF EXISTS cgsnavigations");
        
        // Create tables again
        onCreate(db);
    }
    
    
    /**
     * Removes every row of the named table and returns how many were removed. The name is used
     * directly as the table identifier, so it must be an existing table.
     */
    public int truncateTable(String table_to_delete)
    {
    	int retVal = 0;
    	    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	// A null where clause makes delete remove all rows and report the count. Plain DELETE FROM
    	// would not give that count back.
    	retVal = db.delete(table_to_delete, null, null);
    	// Reset the AUTOINCREMENT counter of the table
    	db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name=?", new Object[] { String.valueOf(table_to_delete) });
    	// After the reset, the next insert into the table gets id 1 again.
    	return retVal;
    }
    
    /**
     * Passes each record to insertRow and counts the ones stored. insert returns -1 on failure, so
     * for three records with one rejected the result is 2. Each record opens and closes the
     * database separately.
     */
    public int bulkAdd(String[] strValArray)
    {
    	int rowsAffected = 0;
    	
    	for(String val :strValArray )
    	{
    		// A record with fewer than ten fields throws ArrayIndexOutOfBoundsException inside
    		// insertRow. That ends the loop and discards the count so far, but records already
    		// inserted stay in the table.
    		long id = this.insertRow(val);
    		if(id > -1)
    		{
    			rowsAffected++;
    		}
    	}
    	
    	return rowsAffected;
    }
 
    // Adding a new catalog cache row from a comma separated record
    public long insertRow(String val) {
    	
    	// Expects ten comma-separated fields in catalogcache column order. The -1 limit keeps
    	// trailing empty strings, so a record whose last fields are empty still yields ten
    	// elements. A comma inside a value shifts every later field.
    	String[] arrVal = val.split(",", -1);
    	
    	
    	// Stays 0 only until the insert result replaces it. The result is the new row id, or -1.
    	long retVal =0 ;
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        
        // Fields beyond the tenth are ignored. For example, "2010,10,A,1,B,2,,,E,5" stores empty
        // strings, not nulls, for sub_model and its code.
        values.put(KEY_YEAR, arrVal[0]); 
        values.put(KEY_YEAR_CODE, arrVal[1]);
        values.put(KEY_MAKE, arrVal[2]);
        values.put(KEY_MAKE_CODE, arrVal[3]);
        values.put(KEY_MODEL, arrVal[4]);
        values.put(KEY_MODEL_CODE, arrVal[5]);
        values.put(KEY_SUB_MODEL, arrVal[6]);
        values.put(KEY_SUB_MODEL_CODE, arrVal[7]);
        values.put(KEY_ENGINE, arrVal[8]);
        values.put(KEY_ENGINE_CODE, arrVal[9]); 
        
        // Inserting Row
        retVal = db.insert(TABLE_CATALOG_CACHE, null, values);
        db.close(); // Closing database connection
        
        return retVal;
    }
    
    public int getCountOfDistinctYears()
    {
    	int retVal = 0;
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	// SQLite DISTINCT treats all nulls as one value, so rows without a year code add at most
    	// one to the count.
    	String selectQuery = "SELECT DISTINCT year_code FROM "+TABLE_CATALOG_CACHE;
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	
    	retVal = cursor.getCount();
    	
    	cursor.close();
    	db.close();
    	
    	return retVal;
    }
    
    
    /**
     * Inserts only the years whose code is not yet in the table and returns how many were
     * inserted. If the list holds the same code twice, the second copy is found by the check and
     * skipped, because the first was already written on this handle.
     */
    public int checkAndInsertYearsAsCache(ArrayList<NavigationItem> years)
    {
    	int rowsAffected = 0;
    	SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = null;
    	
    	for (NavigationItem year : years)
    	{
    		
    		/* First lets check if the year alredy there in DB */
    		String checkSQL = "SELECT DISTINCT " + KEY_YEAR_CODE + " , "+KEY_YEAR + " FROM " + TABLE_CATALOG_CACHE +" WHERE "+KEY_YEAR_CODE + " = ?";
    		
    		// The year is matched by code here, while the make and model lookups below match the
    		// year by its display value.
    		Cursor cursor = db.rawQuery(checkSQL, new String[] { String.valueOf(year.getServerItemId()) });
    	    
    	    int existingCount = cursor.getCount();
    	    cursor.close();
    	    // An existing year is skipped silently and not counted, so calling again with the same
    	    // list returns 0.
    	    if (existingCount<=0)
    	    {
	    		// Insert not exist 
	    		// create your insert statement
		        values = new ContentValues();
		                
		        values.put(KEY_YEAR, year.getValue()); 
		        // Only the year columns are set. The lower columns stay null for
		        // checkAndInsertMakeAsCache to fill in.
		        values.put(KEY_YEAR_CODE, year.getServerItemId());          
		        
		        // Inserting Row
		        long rowInsertID = db.insert(TABLE_CATALOG_CACHE, null, values);
		        
		        if(rowInsertID > -1)
		        {
		        	rowsAffected++;
		        }
    	    }
    	    
    	}
    	
    	db.close(); // Closing database connection
        
        
    	return rowsAffected;
    	
    }
    
/**
 * Same as checkAndInsertYearsAsCache without the existence check. Calling it twice stores every
 * year twice. The readers still list each year once because of DISTINCT, but getMakeCountForYear
 * then finds two rows and checkAndInsertMakeAsCache returns -1.
 */
public int insertYearsAsCache(ArrayList<NavigationItem> years)
    {
    	int rowsAffected = 0;
    	SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = null;
    	
    	for (NavigationItem year : years)
    	{
    	    		
    		// create your insert statement
	        values = new ContentValues();
	                
	        values.put(KEY_YEAR, year.getValue()); 
	        values.put(KEY_YEAR_CODE, year.getServerItemId());          
	        
	        // Inserting Row
	        long rowInsertID = db.insert(TABLE_CATALOG_CACHE, null, values);
	        
	        if(rowInsertID > -1)
	        {
	        	rowsAffected++;
	        }
    	    
    	}
    	
    	db.close(); // Closing database connection
        
        
    	return rowsAffected;
    	
    }

    /**
     * Rows are read in id order, so years come back in the order they were first stored.
     */
    public ArrayList<NavigationItem> getCachedYearsAsNavigationItems()
    {
    	ArrayList<NavigationItem> retVal = new ArrayList<NavigationItem>();
    	// Select all distinct years
        String selectQuery = "SELECT  DISTINCT " + KEY_YEAR_CODE + " , "+KEY_YEAR + " FROM " + TABLE_CATALOG_CACHE +" ORDER BY " + KEY_ID ;
    
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
        	
        	// Indexes are looked up once before the loop, because every row of the cursor has the
        	// same columns.
        	int idxYearCode = cursor.getColumnIndex(KEY_YEAR_CODE);
        	int idxYear = cursor.getColumnIndex(KEY_YEAR);
        	
            do {          
            	NavigationItem navItem = new NavigationItem();
            	navItem.setValue(cursor.getString(idxYear));
            	navItem.setServerItemId(cursor.getString(idxYearCode));
            	retVal.add(navItem);
            	
            } while (cursor.moveToNext());
        }
    
        // return year list
        cursor.close();
        db.close();
        return retVal;
    
    	
    }
    
    // getting all cached years
    public ArrayList<CachedNavigationItem> getCachedYears() {
        ArrayList<CachedNavigationItem> retval = new ArrayList<CachedNavigationItem>();
        
        // Select all distinct years
        String selectQuery = "SELECT  DISTINCT " + KEY_YEAR_CODE + " , "+KEY_YEAR + " FROM " + TABLE_CATALOG_CACHE +" ORDER BY " + KEY_ID ;
    
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
        	
        	int idxYearCode = cursor.getColumnIndex(KEY_YEAR_CODE);
        	int idxYear = cursor.getColumnIndex(KEY_YEAR);
        	
            do {          
            	CachedNavigationItem navItem = new CachedNavigationItem(cursor.getString(idxYearCode),cursor.getString(idxYear));          
            	
                // Adding year to list
                retval.add(navItem);
            } while (cursor.moveToNext());
        }
    
        // return year list
        cursor.close();
        db.close();
        return retval;
    }
    
    /**
     * Counts all rows for the year display value, whether make is null or not. A year stored alone
     * gives 1, and a year with three makes gives 3.
     */
    public int getMakeCountForYear(String year)
    { 
    	int retVal = 0;    	    	    
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	String query = "SELECT make FROM " + TABLE_CATALOG_CACHE+" WHERE " + KEY_YEAR+ " = ?";
    	
    	Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(year) });    	
    	
    	retVal = cursor.getCount();    	
    		    	
    	cursor.close();
    	db.close();  
    	
    	return retVal;
    }
    
    /**
     * Returns the row id only when exactly one row has this year value. Zero or several matches
     * give -1, and the caller then inserts rather than updates.
     */
    private int getIdForYear(String year)
    {
    	int retval = -1;
    	  	    	      	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	
    	String query = "SELECT "+KEY_ID+" FROM " + TABLE_CATALOG_CACHE+" WHERE " + KEY_YEAR + " = ?";    
    	    	    	
    	Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(year) });  
    	
    	if(cursor.getCount() == 1)
    	{
    		cursor.moveToFirst();
    		retval = cursor.getInt(0);
    	}
    	
    	cursor.close();
    	db.close();  
    	
    	return retval;    	
    }
    
    /**
     * Returns the number of rows inserted, or -1 when the year already has two or more rows.
     * Example: the year exists as row 5 and makes are A, B, C. Then A is written into row 5, while
     * B and C become new rows carrying the year, and the result is 2. If the year is not cached at
     * all, every make is inserted.
     */
    public int checkAndInsertMakeAsCache(NavigationItem year , ArrayList<NavigationItem> makes)
    {
    	int rowsAffected = 0;
    	/* First lets check how many make entries do we have for this year */
    	    	
    	if(getMakeCountForYear(year.getValue()) <= 1)
    	{
    		// Called before getWritableDatabase, because both lookup helpers close the database
    		// they open.
    		int id = getIdForYear(year.getValue());    		
    				
    			SQLiteDatabase db = this.getWritableDatabase();	   	    
    		
	    	for (NavigationItem make : makes)
	    	{	    		
	    		
	    		ContentValues values = null;

	    		if(id > -1)
	    		{
	    			//there is no make already updated
	    			values = new ContentValues();
	    			
	    			values.put(KEY_MAKE, make.getValue()); 
	    	        values.put(KEY_MAKE_CODE, make.getServerItemId());	    	        
	    	        
	    	        
	    	        // The update is not counted in rowsAffected. A year with a single make
	    	        // therefore returns one less than the number of makes written.
	    	        db.update(TABLE_CATALOG_CACHE, values , KEY_ID + " = "+ id, null);
	    			//set id to -1 as we used the existing id
	    			id = -1;
	    			
	    		}
	    		else
	    		{
	    			//create your insert statement
	    	        values = new ContentValues();
	    	                
	    	        values.put(KEY_YEAR, year.getValue()); 
	    	        // The new row repeats both year columns, so reader and count queries see it
	    	        // like the original row.
	    	        values.put(KEY_YEAR_CODE, year.getServerItemId());
	    	        values.put(KEY_MAKE, make.getValue()); 
	    	        values.put(KEY_MAKE_CODE, make.getServerItemId());	    	        
	    	        
	    	        
	    	        long retVal = db.insert(TABLE_CATALOG_CACHE, null, values);
	    	        
	    	        if (retVal > -1)
	    	        {
	    	        	rowsAffected++;
	    	        }
	    		}
	    				    						     		    
	    	}    	
	    	
	    	db.close();    		
    	}
    	else
    	{
    		/* As of now lets log it out as debug */
    		Log.d("MYPLACE4PARTS","Data seems to be inconsistent ");
    		// Nothing is written in this case. Callers can tell it apart from 0, which means an
    		// empty make list or a single update.
    		return -1;
    	}
    	
    	return rowsAffected;
    }
    
    public ArrayList<NavigationItem> getCachedMakeAsNavigationItem(NavigationItem year)
    {
    		ArrayList<NavigationItem> retVal = new ArrayList<NavigationItem>();
    		// Select all distinct makes of the year
    	    String selectQuery = "SELECT  DISTINCT " + KEY_MAKE_CODE + " , "+KEY_MAKE + " FROM " +
    	    		TABLE_CATALOG_CACHE +" WHERE "+KEY_YEAR_CODE +" = ? ORDER BY " + KEY_ID ;
    	
    	    SQLiteDatabase db = this.getReadableDatabase();
    	    // Filters by year code. This finds makes stored by either the update branch or the
    	    // insert branch, since both keep the code on the row.
    	    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(year.getServerItemId()) });
    	 
    	    // looping through all rows and adding to list
    	    if (cursor.moveToFirst()) {
    	    	
    	    	int idxMakeCode = cursor.getColumnIndex(KEY_MAKE_CODE);
    	    	int idxMake = cursor.getColumnIndex(KEY_MAKE);
    	    	
    	        do {          
    	        	NavigationItem navItem = new NavigationItem();
    	        	navItem.setValue(cursor.getString(idxMake));
    	        	navItem.setServerItemId(cursor.getString(idxMakeCode));
    	        	retVal.add(navItem);
    	        	
    	        } while (cursor.moveToNext());
    	    }
    	
    	    // return make list
    	    cursor.close();
    	    db.close();
    	    return retVal;
    	    
    	}
    
    /**
     * Counts rows for a year value and make code, whether model is filled or not. It plays the
     * same gatekeeping role for models that getMakeCountForYear plays for makes.
     */
    public int getModelCountForMake(String year, String make)
    { 
    	int retVal = 0;    	    	    
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	String query = "SELECT model FROM " + TABLE_CATALOG_CACHE+" WHERE " + KEY_YEAR+ " = ?"  
    	+ " AND " + KEY_MAKE_CODE + " = ?";
    	
    	Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(year), String.valueOf(make) });    	
    	
    	retVal = cursor.getCount();    	
    		    	
    	cursor.close();
    	db.close();  
    	
    	return retVal;
    }
    
    /**
     * Gives the id of the single row for this year value and make code, or -1 when none or several
     * match.
     */
    private int getIdForMake(String year, String make)
    {
    	int retval = -1;
    	  	    	      	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	
    	String query = "SELECT "+KEY_ID+" FROM " + TABLE_CATALOG_CACHE+" WHERE " + KEY_YEAR + " = ?"  
    	    	+ " AND " + KEY_MAKE_CODE + " = ?";
    	
    	Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(year), String.valueOf(make) });  
    	
    	if(cursor.getCount() == 1)
    	{
    		cursor.moveToFirst();
    		retval = cursor.getInt(0);
    	}
    	
    	cursor.close();
    	db.close();  
    	
    	return retval;    	
    }
    
    /**
     * Follows the same rules as checkAndInsertMakeAsCache one level down. The first model fills
     * the make's row, later models become new rows with the year and make columns copied, and two
     * or more existing rows give -1.
     */
    public int checkAndInsertModelAsCache(NavigationItem year , NavigationItem make, ArrayList<NavigationItem> models)
    {
    	int rowsAffected = 0;
    	/* First lets check how many model entries do we have for this year & make */
    	    	
    	if(getModelCountForMake(year.getValue(),make.getServerItemId()) <= 1)
    	{
    		// Looked up before the write handle is fetched, because getIdForMake closes the
    		// database.
    		int id = getIdForMake(year.getValue(),make.getServerItemId());    		    


    			SQLiteDatabase db = this.getWritableDatabase();	   	    
    		
	    	for (NavigationItem model : models)
	    	{	    		
	    		
	    		ContentValues values = null;

	    		if(id > -1)
	    		{
	    			//there is no model already so updating the same row with add
	    			values = new ContentValues();
	    			
	    			values.put(KEY_MODEL, model.getValue()); 
	    	        values.put(KEY_MODEL_CODE, model.getServerItemId());	    	        
	    	        
	    	        
	    	        // Only the model columns change, so the row keeps the year and make it already
	    	        // had.
	    	        db.update(TABLE_CATALOG_CACHE, values , KEY_ID + " = "+ id, null);
	    			//set id to -1 as we used the existing id
	    			id = -1;
	    			
	    		}
	    		else
	    		{
	    			//create your insert statement
	    	        values = new ContentValues();
	    	                
	    	        values.put(KEY_YEAR, year.getValue()); 
	    	        values.put(KEY_YEAR_CODE, year.getServerItemId());
	    	        values.put(KEY_MAKE, make.getValue()); 
	    	        values.put(KEY_MAKE_CODE, make.getServerItemId());	    	        
	    	        values.put(KEY_MODEL, model.getValue()); 
	    	        // Sub-model columns are not written by any method in this class except
	    	        // insertRow.
	    	        values.put(KEY_MODEL_CODE, model.getServerItemId());	    	        
	    	        
	    	        long retVal = db.insert(TABLE_CATALOG_CACHE, null, values);
	    	        
	    	        if (retVal > -1)
	    	        {
	    	        	rowsAffected++;
	    	        }
	    		}
	    				    						     		    
	    	}    	
	    	
	    	db.close();    		
    	}
    	else
    	{
    		/* As of now lets log it out as debug */
    		Log.d("MYPLACE4PARTS","Data seems to be inconsistent ");
    		return -1;
    	}
    	
    	return rowsAffected;
    }
    
    public ArrayList<NavigationItem> getCachedModelAsNavigationItem(NavigationItem year,NavigationItem make)
    {
    		ArrayList<NavigationItem> retVal = new ArrayList<NavigationItem>();
    		
    		// Select all distinct models of the year & make
    	    String selectQuery = "SELECT  DISTINCT " + KEY_MODEL_CODE + " , "+KEY_MODEL + " FROM " +
    	    		TABLE_CATALOG_CACHE +" WHERE "+KEY_MAKE_CODE +" = ?" +
    	    		" AND "+ KEY_YEAR_CODE+ " = ? ORDER BY " 
    	    		+ KEY_ID ;
    	
    	    SQLiteDatabase db = this.getReadableDatabase();
    	    // Arguments follow the placeholder order: the make code first, then the year code.
    	    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(make.getServerItemId()),
    	    		String.valueOf(year.getServerItemId()) });
    	 
    	    // looping through all rows and adding to list
    	    if (cursor.moveToFirst()) {
    	    	
    	    	int idxModelCode = cursor.getColumnIndex(KEY_MODEL_CODE);
    	    	int idxModel = cursor.getColumnIndex(KEY_MODEL);
    	    	
    	        do {          
    	        	NavigationItem navItem = new NavigationItem();
    	        	navItem.setValue(cursor.getString(idxModel));
    	        	navItem.setServerItemId(cursor.getString(idxModelCode));
    	        	retVal.add(navItem);
    	        	
    	        } while (cursor.moveToNext());
    	    }
    	
    	    // return model list
    	    cursor.close();
    	    db.close();
    	    return retVal;
    	    
    	}
    
    /**
     * Returns the number of rows for the year value, make code and model code. One exception: when
     * exactly one row matches and its engine is null or blank, it returns 0, meaning the model row
     * exists but has no engine yet.
     */
    public int getEngineCountForModel(String year, String make,String model)
    { 
    	int retVal = 1;    	    	    
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	String query = "SELECT engine FROM " + TABLE_CATALOG_CACHE+" WHERE " + KEY_YEAR
				+ " = ?" 
				+ " AND " + KEY_MAKE_CODE + " = ?" 
				+ " AND " + KEY_MODEL_CODE + " = ?";
    	
    	Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(year), String.valueOf(make),
    			String.valueOf(model) });    	
    	// Positions the cursor on the first row so that getString(0) below can read the engine of
    	// the single match.
    	cursor.moveToFirst();
    	retVal = cursor.getCount();  
    	
    	/* Before retrning lets check if there is only one result and if its a null then return 0*/
		if(retVal == 1)
		{
			// Column 0 is engine, the only selected column.
			String val = cursor.getString(0);
			
			if(val != null && val.trim().length()  > 0)
			{
				// Returning 1 still passes the caller's check of at most 1. A model whose single
				// row already has an engine therefore has that engine overwritten by the first
				// entry of a new engine list.
				return 1;
			}
			else
			{
				retVal  = 0;
			}
		}
    		    	
    	cursor.close();
    	db.close();  
    	
    	return retVal;
    }
    
    /**
     * Gives the id of the single row for this year value, make code and model code, or -1 when
     * none or several match.
     */
    private int getIdForModel(String year, String make ,String model)
    {
    	int retval = -1;
    	  	    	      	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	
    	String query = "SELECT "+KEY_ID+" FROM " + TABLE_CATALOG_CACHE+" WHERE " + KEY_YEAR + " = ?"  
    	    				+ " AND " + KEY_MAKE_CODE + " = ?"
    	    				+ " AND " + KEY_MODEL_CODE + " = ?" ;
    	
    	Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(year), String.valueOf(make),
    			String.valueOf(model) });  
    	
    	if(cursor.getCount() == 1)
    	{
    		cursor.moveToFirst();
    		retval = cursor.getInt(0);
    	}
    	
    	cursor.close();
    	db.close();  
    	
    	return retval;    	
    }
    
    /**
     * Applies the same fill-then-insert rule at the engine level and returns the count of inserted
     * rows, or -1. Example: a model row with id 9 and no engine, given engines E1 and E2, ends
     * with E1 in row 9 and a new row for E2, and the call returns 1.
     */
    public int checkAndInsertEngineAsCache(NavigationItem year , NavigationItem make, NavigationItem model, ArrayList<NavigationItem> engines)
    {
    	int rowsAffected = 0;
    	/* First lets check how many engine entries do we have for this year, make & model */
    	    	
    	if(getEngineCountForModel(year.getValue(),make.getServerItemId(),model.getServerItemId()) <= 1)
    	{
    		int id = getIdForModel(year.getValue(),make.getServerItemId(),model.getServerItemId());    		    


    			SQLiteDatabase db = this.getWritableDatabase();	   	    
    		
	    	for (NavigationItem engine : engines)
	    	{	    		
	    		
	    		ContentValues values = null;

	    		if(id > -1)
	    		{
	    			//there is no engine already so updating the same row with add
	    			values = new ContentValues();
	    			
	    			values.put(KEY_ENGINE, engine.getValue()); 
	    	        values.put(KEY_ENGINE_CODE, engine.getServerItemId());	    	        
	    	        
	    	        
	    	        // Only the engine columns are set, so the row keeps its year, make and model.
	    	        db.update(TABLE_CATALOG_CACHE, values , KEY_ID + " = "+ id, null);
	    			//set id to -1 as we used the existing id
	    			id = -1;
	    			
	    		}
	    		else
	    		{
	    			//create your insert statement
	    	        values = new ContentValues();
	    	                
	    	        values.put(KEY_YEAR, year.getValue()); 
	    	        values.put(KEY_YEAR_CODE, year.getServerItemId());
	    	        values.put(KEY_MAKE, make.getValue()); 
	    	        values.put(KEY_MAKE_CODE, make.getServerItemId());	    	        
	    	        values.put(KEY_MODEL, model.getValue()); 
	    	        values.put(KEY_MODEL_CODE, model.getServerItemId());	    	        
	    	        values.put(KEY_ENGINE, engine.getValue()); 
	    	        // The inserted row leaves sub-model null, because none is passed in.
	    	        values.put(KEY_ENGINE_CODE, engine.getServerItemId());	    	        
	    	        
	    	        long retVal = db.insert(TABLE_CATALOG_CACHE, null, values);
	    	        
	    	        if (retVal > -1)
	    	        {
	    	        	rowsAffected++;
	    	        }
	    		}
	    				    						     		    
	    	}    	
	    	
	    	db.close();    		
    	}
    	else
    	{
    		/* As of now lets log it out as debug */
    		Log.d("MYPLACE4PARTS","Data seems to be inconsistent ");
    		return -1;
    	}
    	
    	return rowsAffected;
    }
    
    public ArrayList<NavigationItem> getCachedEngineAsNavigationItem(NavigationItem year,NavigationItem make, NavigationItem model)
    {
    	ArrayList<NavigationItem> retVal = new ArrayList<NavigationItem>();

    	// Select all distinct engines of the year, make & model
    	String selectQuery = "SELECT  DISTINCT " + KEY_ENGINE_CODE + " , "+KEY_ENGINE + " FROM " +
    			TABLE_CATALOG_CACHE +" WHERE "+KEY_MODEL_CODE +" = ?" +
    			" AND "+KEY_MAKE_CODE +" = ?" +
    			" AND "+ KEY_YEAR_CODE+ " = ? ORDER BY " 
    			+ KEY_ID ;

    	SQLiteDatabase db = this.getReadableDatabase();
    	// Arguments are bound in the order the placeholders appear: model code, then make code,
    	// then year code.
    	Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(model.getServerItemId()),
    			String.valueOf(make.getServerItemId()), String.valueOf(year.getServerItemId()) });

    	// looping through all rows and adding to list
    	if (cursor.moveToFirst()) {

    		int idxEngineCode = cursor.getColumnIndex(KEY_ENGINE_CODE);
    		int idxEngine = cursor.getColumnIndex(KEY_ENGINE);

    		do {          
    			NavigationItem navItem = new NavigationItem();
    			navItem.setValue(cursor.getString(idxEngine));
    			navItem.setServerItemId(cursor.getString(idxEngineCode));
    			retVal.add(navItem);

    		} while (cursor.moveToNext());
    	}

    	// return engine list
    	cursor.close();
    	db.close();
    	return retVal;

    }
    
}
