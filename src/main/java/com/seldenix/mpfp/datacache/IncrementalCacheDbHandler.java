/*
 * Caches JSON results in the SQLite table incrementalcache for a drill-down by year, make, model,
 * engine, category, group and segment codes, one row per cached step. Each cache method opens the
 * database, inserts one row with the key columns of its level plus the JSON, then closes the
 * database. Each get method queries on the codes of its level and returns the first JSON found, or
 * null. Levels are told apart by which columns are null: year rows leave make empty, make rows
 * leave model empty, and so on. So each lookup adds an IS NULL test on the next level to skip
 * deeper rows that share the same codes.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the database named mpfp at version 2, the same name and version NavigationItemHandler
 * uses, so both helpers share one file and onCreate runs only in whichever helper first opens a
 * new file.
 */
public class IncrementalCacheDbHandler extends SQLiteOpenHelper
{
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;
 
	// Database Name
	private static final String DATABASE_NAME = "mpfp";
	
	// Segment Flags
	private static final String SPECIFIC_CONDITION = "1";
	/**
	 * Values that cacheGroupResult stores in segment_specific_conditions: "1" when specCond is
	 * true, "0" otherwise; only getCacheForGroupSpecCond filters on them.
	 */
	private static final String SEGMENTS = "0";
	
	// Categories
	private static final String ALL_YEARS = "allyears";
	/**
	 * Markers written to year_category on the two list rows; per-level rows leave that column
	 * null, so getAllYears and getAllCategories find their row by the marker alone.
	 */
	private static final String ALL_CATEGORIES = "allcategories";
	
	// Incremental Cache Table
	public static final String TABLE_INCREMENTAL_CACHE = "incrementalcache";
	
	// Incremental Cache Table Columns Names
	private static final String KEY_ID = "id";
	/**
	 * Only cacheAllYears and cacheAllCategories set this column, and each writes one of the two
	 * markers.
	 */
	private static final String KEY_YEAR_CATEGORY = "year_category";
	private static final String KEY_YEAR = "year";
	private static final String KEY_YEAR_CODE = "year_code";
	private static final String KEY_MAKE = "make";
	private static final String KEY_MAKE_CODE = "make_code";
	private static final String KEY_MODEL = "model";
	private static final String KEY_MODEL_CODE = "model_code";
	private static final String KEY_ENGINE = "engine";
	private static final String KEY_ENGINE_CODE = "engine_code";
	/**
	 * Like the group, segment and condition columns, each holds a single string per row as the
	 * insert methods write it.
	 */
	private static final String KEY_CATEGORIES = "categories";
	private static final String KEY_CATEGORY_CODES = "category_codes";
	private static final String KEY_GROUPS = "groups";
	private static final String KEY_GROUP_CODES = "group_codes";
	private static final String KEY_SEGMENTS = "segments";
	private static final String KEY_SEGMENT_CODES = "segment_codes";
	/**
	 * No insert method in this class writes the specific condition columns, so on rows from
	 * cacheSegmentResult they stay null, which is what getCacheForSegment requires.
	 */
	private static final String KEY_SPECIFIC_CONDITIONS = "specific_conditions";
	private static final String KEY_SPECIFIC_CONDITION_CODES = "specific_condition_codes";
	private static final String KEY_SEGMENT_SPECIFIC_CONDITIONS = "segment_specific_conditions";
	/**
	 * The cached payload; every get method selects only this column.
	 */
	private static final String KEY_JSON = "json";
	
	// Create Table Query
	public static final String CREATE_TABLE_INCREMENTAL_CACHE =
	        "CREATE TABLE IF NOT EXISTS " + TABLE_INCREMENTAL_CACHE + "("
	                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_YEAR_CATEGORY + " TEXT, "
	                + KEY_YEAR + " TEXT, " + KEY_YEAR_CODE + " TEXT," +
					KEY_MAKE + " TEXT, " + KEY_MAKE_CODE + " TEXT, " +
					KEY_MODEL + " TEXT, " + KEY_MODEL_CODE + " TEXT, " +
					KEY_ENGINE + " TEXT, " + KEY_ENGINE_CODE + " TEXT, " +
					KEY_CATEGORIES + " TEXT, " + KEY_CATEGORY_CODES + " TEXT, " +
					KEY_GROUPS + " TEXT, " + KEY_GROUP_CODES + " TEXT, " +
					KEY_SEGMENTS + " TEXT, " + KEY_SEGMENT_CODES + " TEXT, " +
					KEY_SPECIFIC_CONDITIONS + " TEXT, " + KEY_SPECIFIC_CONDITION_CODES + " TEXT, " +
					KEY_SEGMENT_SPECIFIC_CONDITIONS + " TEXT, " +
					KEY_JSON + " TEXT )";
	
	public IncrementalCacheDbHandler(Context context)
	{
		// A file stored at version 1 triggers onUpgrade, which is empty here, so existing tables
		// are kept unchanged.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Create
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Table creation is left to CatalogCacheDbHandler.createTables;
		// CREATE_TABLE_INCREMENTAL_CACHE uses IF NOT EXISTS, so running it on a file that already
		// has the table does nothing.
		CatalogCacheDbHandler.createTables(db);
	}

	// Update
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	
	/*
	 * meths to cache data
	 */

    public int truncateTable()
    {
		// Removes every row and returns how many were removed; unlike the other methods, it leaves
		// the database open.
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes all rows, and SQLiteDatabase.delete then returns the count
		// deleted.
		int numRows = db.delete(TABLE_INCREMENTAL_CACHE, null, null); 
		// Dropping the table's SQLITE_SEQUENCE entry resets the AUTOINCREMENT counter, so the next
		// insert gets id 1 again instead of continuing after the highest id used.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='incrementalcache'");
		return  numRows;
	}
	
    /*
     * Meths to cache all years and categories
     */
    
    // Adding all years json
    public long cacheAllYears(String feaJson)
    {
    	// Stores the full years list as a marker row with only year_category and json set; an
    	// existing marker row is not replaced, so a second call adds a second row.
    	SQLiteDatabase db = this.getWritableDatabase();
	 
        ContentValues values = new ContentValues();
        values.put(KEY_YEAR_CATEGORY, ALL_YEARS);
    	values.put(KEY_JSON, feaJson);
    	
        // Inserting Row
        long retVal = db.insert(TABLE_INCREMENTAL_CACHE, null, values);
        
        db.close(); // Closing database connection
        
        // The new row id, or -1 when SQLiteDatabase.insert fails; every cache method returns the
        // same.
        return retVal;
    }
    
    // Adding all categories json
    public long cacheAllCategories(String catJson)
    {
    	// Same as cacheAllYears, but tagged ALL_CATEGORIES so that getAllCategories reads it back.
    	SQLiteDatabase db = this.getWritableDatabase();
	 
        ContentValues values = new ContentValues();
        values.put(KEY_YEAR_CATEGORY, ALL_CATEGORIES);
    	values.put(KEY_JSON, catJson);
    	
        // Inserting Row
        long retVal = db.insert(TABLE_INCREMENTAL_CACHE, null, values);
        
        db.close(); // Closing database connection
        
        return retVal;
    }
    
    /*
     * Getting all data
     */

    public String getAllYears()
    {
        // Returns the JSON of the ALL_YEARS marker row, or null when none is cached; the marker is
        // a constant, so it is written straight into the SQL.
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " + TABLE_INCREMENTAL_CACHE + " WHERE " + KEY_YEAR_CATEGORY + " = '" + ALL_YEARS + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	// Column 0 is json, the only column selected.
        	retVal = cursor.getString(0);
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        return retVal;
    }
    
    /**
     * Mirror of getAllYears for the ALL_CATEGORIES marker row.
     */
    public String getAllCategories()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " + TABLE_INCREMENTAL_CACHE + " WHERE " + KEY_YEAR_CATEGORY + " = '" + ALL_CATEGORIES + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	retVal = cursor.getString(0);
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        return retVal;
    }
    
    /*
     * caching meths
     */
    
    // Year
    public long cacheYearResult(String year, String yearCode, String jsonData)
    {
    	// Sets only year, year_code and json, leaving make and every deeper column null, which is
    	// the shape getCacheForYear matches.
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
        ContentValues values = new ContentValues();
        values.put(KEY_YEAR, year);
    	values.put(KEY_YEAR_CODE, yearCode);
    	values.put(KEY_JSON, jsonData);
    	
        // Inserting Row
        long retVal = db.insert(TABLE_INCREMENTAL_CACHE, null, values);
        
        db.close(); // Closing database connection
        
        return retVal;
    }
    
    /**
     * make IS NULL skips make, model, group and segment rows with the same year_code; after
     * cacheYearResult("2010", "Y1", a) and cacheMakeResult("2010", "Y1", "M", "K", b),
     * getCacheForYear("Y1") returns a.
     */
    public String getCacheForYear(String yearCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " +
        					 TABLE_INCREMENTAL_CACHE + " WHERE " +
        					 KEY_YEAR_CODE + " = ? AND " +
        					 KEY_MAKE + " IS NULL";

        // String.valueOf turns a null code into the text "null", so a null argument never matches
        // a stored NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(yearCode) });
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	retVal = cursor.getString(0);
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        return retVal;
    }
    
    // Make
    public long cacheMakeResult(String year, String yearCode, String make, String makeCode, String jsonData)
    {
    	// Leaves model null, so getCacheForMake can tell this row from model rows with the same
    	// year and make codes.
    	SQLiteDatabase db = this.getWritableDatabase();
   	 
        ContentValues values = new ContentValues();
        values.put(KEY_YEAR, year);
    	values.put(KEY_YEAR_CODE, yearCode);
    	values.put(KEY_MAKE, make);
    	values.put(KEY_MAKE_CODE, makeCode);
    	values.put(KEY_JSON, jsonData);
    	
        // Inserting Row
        long retVal = db.insert(TABLE_INCREMENTAL_CACHE, null, values);
        
        db.close(); // Closing database connection
        
        return retVal;
    }

    /**
     * Matches year and make codes and requires model IS NULL, returning the first json or null.
     */
    public String getCacheForMake(String yearCode, String makeCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " +
        					 TABLE_INCREMENTAL_CACHE + " WHERE " +
        					 KEY_YEAR_CODE + " = ? AND " +
        					 KEY_MAKE_CODE + " = ? AND " +
        					 KEY_MODEL + " IS NULL";

        Cursor cursor = db.rawQuery(selectQuery,
        		new String[] { String.valueOf(yearCode), String.valueOf(makeCode) });
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	retVal = cursor.getString(0);
        }
         
        // closing connection
        cursor.close();
        db.close();
         
        return retVal;
    }
    
    // Model
    public long cacheModelResult(String year, String yearCode, String make, String makeCode, String model, String modelCode, String jsonData)
    {
    	// Leaves engine_code null, which getCacheForModel tests to skip group and segment rows
    	// carrying the same model codes.
    	SQLiteDatabase db = this.getWritableDatabase();
   	 
        ContentValues values = new ContentValues();
        values.put(KEY_YEAR, year);
    	values.put(KEY_YEAR_CODE, yearCode);
    	values.put(KEY_MAKE, make);
    	values.put(KEY_MAKE_CODE, makeCode);
    	values.put(KEY_MODEL, model);
    	values.put(KEY_MODEL_CODE, modelCode);
    	values.put(KEY_JSON, jsonData);
    	
        // Inserting Row
        long retVal = db.insert(TABLE_INCREMENTAL_CACHE, null, values);
        
        db.close(); // Closing database connection
        
        return retVal;
    }

    /**
     * Unlike the year and make lookups, this one tests a code column, engine_code, for null
     * instead of the name column of the next level.
     */
    public String getCacheForModel(String yearCode, String makeCode, String modelCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " +
        					 TABLE_INCREMENTAL_CACHE + " WHERE " +
        					 KEY_YEAR_CODE + " = ? AND " +
        					 KEY_MAKE_CODE + " = ? AND " +
        					 KEY_MODEL_CODE + " = ? AND " +
        					 KEY_ENGINE_CODE + " IS NULL";

        Cursor cursor = db.rawQuery(selectQuery,
        		new String[] { String.valueOf(yearCode), String.valueOf(makeCode), String.valueOf(modelCode) });
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	retVal = cursor.getString(0);
        }
         
        // closing connection
        cursor.close();
        db.close();
         
        return retVal;
    }
    
    // Category
    public long cacheCategoryResult(String category, String categoryCode, String jsonData)
    {
    	// Stores a category with no year, make, model or engine columns set, so
    	// getCacheForCategory finds it by category code alone.
    	SQLiteDatabase db = this.getWritableDatabase();
   	 
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORIES, category);
    	values.put(KEY_CATEGORY_CODES, categoryCode);
    	values.put(KEY_JSON, jsonData);
    	
        // Inserting Row
        long retVal = db.insert(TABLE_INCREMENTAL_CACHE, null, values);
        
        db.close(); // Closing database connection
        
        return retVal;
    }

    /**
     * group_codes IS NULL is needed because group and segment rows also set category_codes.
     */
    public String getCacheForCategory(String categoryCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " +
        					 TABLE_INCREMENTAL_CACHE + " WHERE " +
        					 KEY_CATEGORY_CODES + " = ? AND " +
        					 KEY_GROUP_CODES + " IS NULL";

        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(categoryCode) });
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	retVal = cursor.getString(0);
        }
        cursor.close();
         
        // closing connection
        db.close();
         
        return retVal;
    }

    // Group
    public long cacheGroupResult(String year, String yearCode,
    							 String make, String makeCode,
    							 String model, String modelCode,
    							 String engine, String engineCode,
    							 String category, String categoryCode,
    							 String group, String groupCode,
    							 boolean specCond,
    							 String jsonData)
    {
    	// Stores a group under the full year, make, model, engine and category path, with segment
    	// columns left null and specCond saved as "1" or "0".
    	SQLiteDatabase db = this.getWritableDatabase();
   	 
        ContentValues values = new ContentValues();
        values.put(KEY_YEAR, year);
    	values.put(KEY_YEAR_CODE, yearCode);
    	values.put(KEY_MAKE, make);
    	values.put(KEY_MAKE_CODE, makeCode);
    	values.put(KEY_MODEL, model);
    	values.put(KEY_MODEL_CODE, modelCode);
    	values.put(KEY_ENGINE, engine);
    	values.put(KEY_ENGINE_CODE, engineCode);
    	values.put(KEY_CATEGORIES, category);
    	values.put(KEY_CATEGORY_CODES, categoryCode);
    	values.put(KEY_GROUPS, group);
    	values.put(KEY_GROUP_CODES, groupCode);
    	values.put(KEY_SEGMENT_SPECIFIC_CONDITIONS, specCond ? SPECIFIC_CONDITION : SEGMENTS);
    	values.put(KEY_JSON, jsonData);
    	
        // Inserting Row
        long retVal = db.insert(TABLE_INCREMENTAL_CACHE, null, values);
        
        db.close(); // Closing database connection
        
        return retVal;
    }

    /**
     * Requires all six codes to match and segment_codes to be null, but ignores the specCond flag,
     * so it can return a row cached with either flag.
     */
    public String getCacheForGroup(String yearCode, String makeCode, String modelCode, String engineCode, String categoryCode, String groupCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " +
        					 TABLE_INCREMENTAL_CACHE + " WHERE " +
        					 KEY_YEAR_CODE + " = ? AND " +
        					 KEY_MAKE_CODE + " = ? AND " +
        					 KEY_MODEL_CODE + " = ? AND " +
        					 KEY_ENGINE_CODE + " = ? AND " +
        					 KEY_CATEGORY_CODES + " = ? AND " +
        					 KEY_GROUP_CODES + " = ? AND " +
        					 KEY_SEGMENT_CODES + " IS NULL";

        Cursor cursor = db.rawQuery(selectQuery, new String[] {
        		String.valueOf(yearCode), String.valueOf(makeCode), String.valueOf(modelCode),
        		String.valueOf(engineCode), String.valueOf(categoryCode), String.valueOf(groupCode) });
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	retVal = cursor.getString(0);
        }
         
        // closing connection
        cursor.close();
        db.close();
         
        return retVal;
    }

    /**
     * Same match as getCacheForGroup plus flag = 1; the column is TEXT, so SQLite applies text
     * affinity to the literal 1, which then equals a stored "1", while rows holding "0" are
     * skipped.
     */
    public String getCacheForGroupSpecCond(String yearCode, String makeCode, String modelCode, String engineCode, String categoryCode, String groupCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " +
        					 TABLE_INCREMENTAL_CACHE + " WHERE " +
        					 KEY_YEAR_CODE + " = ? AND " +
        					 KEY_MAKE_CODE + " = ? AND " +
        					 KEY_MODEL_CODE + " = ? AND " +
        					 KEY_ENGINE_CODE + " = ? AND " +
        					 KEY_CATEGORY_CODES + " = ? AND " +
        					 KEY_GROUP_CODES + " = ? AND " +
        					 KEY_SEGMENT_CODES + " IS NULL " + " AND " +
        					 KEY_SEGMENT_SPECIFIC_CONDITIONS + " = " + SPECIFIC_CONDITION;

        Cursor cursor = db.rawQuery(selectQuery, new String[] {
        		String.valueOf(yearCode), String.valueOf(makeCode), String.valueOf(modelCode),
        		String.valueOf(engineCode), String.valueOf(categoryCode), String.valueOf(groupCode) });
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	retVal = cursor.getString(0);
        }
         
        // closing connection
        cursor.close();
        db.close();
         
        return retVal;
    }
    
    // Segment
    public long cacheSegmentResult(String year, String yearCode,
    							   String make, String makeCode,
    							   String model, String modelCode,
    							   String engine, String engineCode,
    							   String category, String categoryCode,
    							   String group, String groupCode,
    							   String segment, String segmentCode,
    							   String jsonData)
    {
    	// Stores a segment under the full group path with both segment columns set; the specific
    	// condition columns stay null.
    	SQLiteDatabase db = this.getWritableDatabase();
   	 
        ContentValues values = new ContentValues();
        values.put(KEY_YEAR, year);
    	values.put(KEY_YEAR_CODE, yearCode);
    	values.put(KEY_MAKE, make);
    	values.put(KEY_MAKE_CODE, makeCode);
    	values.put(KEY_MODEL, model);
    	values.put(KEY_MODEL_CODE, modelCode);
    	values.put(KEY_ENGINE, engine);
    	values.put(KEY_ENGINE_CODE, engineCode);
    	values.put(KEY_CATEGORIES, category);
    	values.put(KEY_CATEGORY_CODES, categoryCode);
    	values.put(KEY_GROUPS, group);
    	values.put(KEY_GROUP_CODES, groupCode);
    	values.put(KEY_SEGMENTS, segment);
    	values.put(KEY_SEGMENT_CODES, segmentCode);
    	values.put(KEY_JSON, jsonData);
    	
        // Inserting Row
        long retVal = db.insert(TABLE_INCREMENTAL_CACHE, null, values);
        
        db.close(); // Closing database connection
        
        return retVal;
    }

    /**
     * Matches seven codes and requires specific_condition_codes to be null, which holds for every
     * row cacheSegmentResult writes.
     */
    public String getCacheForSegment(String yearCode, String makeCode, String modelCode, String engineCode, String categoryCode, String groupCode, String segmentCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String retVal = null;
        
        String selectQuery = "SELECT " + KEY_JSON + " FROM " +
        					 TABLE_INCREMENTAL_CACHE + " WHERE " +
        					 KEY_YEAR_CODE + " = ? AND " +
        					 KEY_MAKE_CODE + " = ? AND " +
        					 KEY_MODEL_CODE + " = ? AND " +
        					 KEY_ENGINE_CODE + " = ? AND " +
        					 KEY_CATEGORY_CODES + " = ? AND " +
        					 KEY_GROUP_CODES + " = ? AND " +
        					 KEY_SEGMENT_CODES + " = ? AND " +
        					 KEY_SPECIFIC_CONDITION_CODES + " IS NULL";


        Cursor cursor = db.rawQuery(selectQuery, new String[] {
        		String.valueOf(yearCode), String.valueOf(makeCode), String.valueOf(modelCode),
        		String.valueOf(engineCode), String.valueOf(categoryCode), String.valueOf(groupCode),
        		String.valueOf(segmentCode) });
 
        // reading the first row
        if (cursor.moveToFirst())
        {
        	retVal = cursor.getString(0);
        }
         
        // closing connection
        cursor.close();
        db.close();
         
        return retVal;
    }

	/**
	 * Logs each row at debug level; with the column order of CREATE_TABLE_INCREMENTAL_CACHE,
	 * indexes 1, 3, 5, 7 and 9 are year_category, year_code, make_code, model_code and
	 * engine_code.
	 */
	public void debug()
	{
		SQLiteDatabase db = this.getReadableDatabase();
        
        String selectQuery = "SELECT * FROM " +
        					 TABLE_INCREMENTAL_CACHE;
                
                Cursor cursor = db.rawQuery(selectQuery, null);
         
                // logging all rows
                if (cursor.moveToFirst())
                {
                    // The do-while runs only after moveToFirst succeeds, so an empty table logs
                    // nothing.
                    do
                    {
                    	// Null columns come back from getString as null, which the concatenation
                    	// prints as "null".
                    	Log.d("MYPLACE4PARTS", cursor.getString(1) + " : " +
                    						   cursor.getString(3) + " : " +
                    						   cursor.getString(5) + " : " +
                    						   cursor.getString(7) + " : " +
                    						   cursor.getString(9));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                 
                // closing connection
                db.close();		
	}
}
