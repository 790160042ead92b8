/*
 * Keeps a local SQLite copy of the year, make, model and engine catalogue and serves the lookups
 * that walk it one level at a time. A cacheYMME overload first empties the table through
 * truncateTable and then inserts every record inside one transaction. The query methods read the
 * rows back as NavigationItem lists for the years, the makes of a year, the model segments of a
 * make and the engines of a model, each keyed by codes taken from the level above. Each public
 * method opens its own connection and closes it before returning, so the table is the only state
 * shared between calls.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database file named mpfp at version 2, the same name and version as GroupDbHandler,
 * and leaves table creation to CatalogCacheDbHandler.createTables.
 */
public class FullYmmeCacheDbHandler extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 2;
	// Database Name
	private static final String DATABASE_NAME = "mpfp";
	// Table name
	private static final String TABLE_FULL_CACHE_YMME = "fullcacheymme";
	// Table column names
	private static final String KEY_ID = "id";
	private static final String KEY_YEAR = "year";
	private static final String KEY_YEAR_CODE = "year_code";
	private static final String KEY_MAKE = "make";
	private static final String KEY_MAKE_CODE = "make_code";
	private static final String KEY_MODEL_TYPE = "model_type";
	private static final String KEY_MODEL = "model";
	private static final String KEY_MODEL_CODE = "model_code";
	private static final String KEY_SUB_MODEL = "sub_model";
	private static final String KEY_SUB_MODEL_CODE = "sub_model_code";
	private static final String KEY_ENGINE = "engine";
	private static final String KEY_ENGINE_CODE = "engine_code";

	/**
	 * The pipe is escaped because String.split takes a regular expression, and a bare pipe is an
	 * empty alternation that would split between every character.
	 */
	private final String SEPARATOR = "\\|";
	/**
	 * Index 0 is the default type; the make-suffix loop in cacheYMME(String[]) tests only the
	 * later entries.
	 */
	private static final String[] MODEL_TYPES = { "CAR", "TRUCK", "MEDIUM DUTY" };

	public FullYmmeCacheDbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Field positions in one pipe-separated record. Model type has no field of its own and is
	 * derived from the make. split is called with a negative limit so trailing empty strings are
	 * kept, and a record with an empty engine code still yields ten elements.
	 */
	private final int idxYear = 0;
	private final int idxYearCode = 1;
	private final int idxMake = 2;
	private final int idxMakeCode = 3;
	private final int idxModel = 4;
	private final int idxModelCode = 5;
	private final int idxSubModel = 6;
	private final int idxSubModelCode = 7;
	private final int idxEngine = 8;
	private final int idxEngineCode = 9;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema for this table comes from the shared helper; CREATE_TABLE_FULL_CACHE below is
		// not executed in this method.
		CatalogCacheDbHandler.createTables(db);
	}

	/**
	 * Every data column is TEXT, so years and codes compare and sort as strings; id uses
	 * AUTOINCREMENT, whose counter is kept in SQLITE_SEQUENCE.
	 */
	public static final String CREATE_TABLE_FULL_CACHE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FULL_CACHE_YMME
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ KEY_YEAR
			+ " TEXT, "
			+ KEY_YEAR_CODE
			+ " TEXT, "
			+ KEY_MAKE
			+ " TEXT, "
			+ KEY_MAKE_CODE
			+ " TEXT, "
			+ KEY_MODEL_TYPE
			+ " TEXT, "
			+ KEY_MODEL
			+ " TEXT, "
			+ KEY_MODEL_CODE
			+ " TEXT, "
			+ KEY_SUB_MODEL
			+ " TEXT, "
			+ KEY_SUB_MODEL_CODE
			+ " TEXT, "
			+ KEY_ENGINE
			+ " TEXT, "
			+ KEY_ENGINE_CODE + " TEXT  )";

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Removes every row and returns how many were deleted; the SQLITE_SEQUENCE delete resets the
	 * AUTOINCREMENT counter so the next load numbers ids from 1 again. This runs on its own
	 * connection and commits before a caller's transaction begins.
	 */
	public int truncateTable() {
		SQLiteDatabase db = this.getWritableDatabase();

		int numRows = db.delete(TABLE_FULL_CACHE_YMME, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='"
				+ TABLE_FULL_CACHE_YMME + "'");
		db.close();
		Log.d("MYPLACE4PARTS", "****** Truncating Full Cache Table : "
				+ numRows);
		return numRows;

	}

	/**
	 * Replaces the whole cache with the given records and returns how many inserts succeeded;
	 * db.insert returns -1 for a row it could not write, and that row is left out of the count.
	 * Null or empty input returns -1 and leaves the existing rows in place, because the check
	 * comes before truncateTable. The model type is stored exactly as given.
	 */
	public int cacheYMME(ArrayList<YmmeFCData> ymmes) {

		Log.d("MYPLACE4PARTS", "****** Entering population of Full Cache Table : ");
		if (ymmes == null || ymmes.size() == 0)
			return -1;
		int numberOfRecords = 0;
		this.truncateTable();
		SQLiteDatabase db = this.getWritableDatabase();

		// One transaction wraps all inserts, so they are committed together rather than once per
		// row.
		db.beginTransaction();
		for (YmmeFCData data : ymmes) {
			// Inserting Row
			ContentValues values = new ContentValues();
			values.put(KEY_YEAR, data.year);
			values.put(KEY_YEAR_CODE, data.yearCode);
			values.put(KEY_MAKE, data.make);
			values.put(KEY_MAKE_CODE, data.makeCode);
			values.put(KEY_MODEL_TYPE, data.modelType);
			values.put(KEY_MODEL, data.model);
			values.put(KEY_MODEL_CODE, data.modelCode);
			values.put(KEY_SUB_MODEL, data.submodel);
			values.put(KEY_SUB_MODEL_CODE, data.submodelCode);
			values.put(KEY_ENGINE, data.engine);
			values.put(KEY_ENGINE_CODE, data.engineCode);
			long insertID = db.insert(TABLE_FULL_CACHE_YMME, null, values);

			if (insertID > -1) {
				numberOfRecords++;
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		// Closing database and save records
		db.close();
		Log.d("MYPLACE4PARTS", "****** Exiting Population of Full Cache Table : "
				+ numberOfRecords);
		return numberOfRecords;

	}

	/**
	 * Same replace-and-count contract as the list overload, but each record is a pipe-separated
	 * string read through the idx fields, and the model type is derived from the make text.
	 */
	public int cacheYMME(String ymmes[]) {

		Log.d("MYPLACE4PARTS", "****** Entering population of Full Cache Table : ");
		if (ymmes == null || ymmes.length == 0)
			return -1;
		int numberOfRecords = 0;
		// The truncate is already committed when the transaction opens. If a record throws later,
		// the finally block ends the transaction without setTransactionSuccessful, the inserts of
		// this call roll back, and the table is left empty.
		this.truncateTable();
		SQLiteDatabase db = this.getWritableDatabase();

		db.beginTransaction();
		try {
		for (String ymme : ymmes) {
			// The -1 limit keeps trailing empty fields; a record with fewer than ten fields makes
			// a later index throw ArrayIndexOutOfBoundsException.
			String[] values = ymme.split(SEPARATOR, -1);

			// Inserting Row
			ContentValues _values = new ContentValues();

			_values.put(KEY_YEAR, values[idxYear]);
			_values.put(KEY_YEAR_CODE, values[idxYearCode]);
			// A make ending in a model type other than CAR carries that type
			String make = values[idxMake];
			String type = MODEL_TYPES[0];
			for (int i = 1; i < MODEL_TYPES.length; i++) {
				if (make.endsWith(MODEL_TYPES[i])) {
					type = MODEL_TYPES[i];
					// Cuts off the type and the one character before it. For make "FORD TRUCK",
					// indexOf("TRUCK") is 5, substring(0, 4) gives "FORD" and the type becomes
					// TRUCK; "HONDA" matches nothing and stays a CAR.
					make = make.substring(0,
							(make.indexOf(MODEL_TYPES[i]) - 1));
					break;
				}
			}
			_values.put(KEY_MAKE, make);
			_values.put(KEY_MAKE_CODE, values[idxMakeCode]);
			_values.put(KEY_MODEL_TYPE, type);
			_values.put(KEY_MODEL, values[idxModel]);
			_values.put(KEY_MODEL_CODE, values[idxModelCode]);
			_values.put(KEY_SUB_MODEL, values[idxSubModel]);
			_values.put(KEY_SUB_MODEL_CODE, values[idxSubModelCode]);
			_values.put(KEY_ENGINE, values[idxEngine]);
			_values.put(KEY_ENGINE_CODE, values[idxEngineCode]);

			long insertID = db.insert(TABLE_FULL_CACHE_YMME, null, _values);

			if (insertID > -1) {
				numberOfRecords++;
			}
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();

		// Closing database and save records
		db.close();
		}
		Log.d("MYPLACE4PARTS", "****** Exiting Population of Full Cache Table : "
				+ numberOfRecords);
		return numberOfRecords;

	}

	/**
	 * Returns one item per distinct year and year-code pair, newest first by text order. The year
	 * code goes in as the second constructor argument and the year text as the third and fourth;
	 * an empty table gives an empty list.
	 */
	public ArrayList<NavigationItem> getAllYears() {

		ArrayList<NavigationItem> yearList = new ArrayList<NavigationItem>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT DISTINCT " + KEY_YEAR + "," + KEY_YEAR_CODE
				+ " FROM " + TABLE_FULL_CACHE_YMME + " ORDER BY " + KEY_YEAR
				+ " DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				NavigationItem navItem = new NavigationItem(0,
						cursor.getString(1), cursor.getString(0),
						cursor.getString(0));
				yearList.add(navItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return yearList;
	}

	public ArrayList<NavigationItem> getCacheForYear(String modelYearCode) {
		// Logs every cached row of this year code before the query runs, which adds an extra read
		// on each call.
		debug(modelYearCode);
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<NavigationItem> makeList = new ArrayList<NavigationItem>();
		// The make code is not selected, so each item carries "0" as its second argument; the make
		// name is what getCacheForMake later filters on.
		String selectQuery = "SELECT DISTINCT  " + KEY_MAKE + " FROM "
				+ TABLE_FULL_CACHE_YMME + " WHERE " + KEY_YEAR_CODE
				+ " = ? ORDER BY " + KEY_ID;
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(modelYearCode) });
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				NavigationItem navItem = new NavigationItem(0, "0",
						cursor.getString(0), cursor.getString(0));
				makeList.add(navItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return makeList;
	}

	/**
	 * Returns the models of one make in one year, split into SegmentItems by model type; callers
	 * pass the year code and the make name as getCacheForYear returned them.
	 */
	public List<SegmentItem> getCacheForMake(String modelYearCode, String make) {
		debug(modelYearCode);
		SQLiteDatabase db = this.getReadableDatabase();
		List<SegmentItem> segmentList = new ArrayList<SegmentItem>();

		String selectQuery = "SELECT DISTINCT  " + KEY_MAKE_CODE + ", "
				+ KEY_MODEL + "," + KEY_MODEL_CODE + "," + KEY_MODEL_TYPE
				+ " FROM " + TABLE_FULL_CACHE_YMME + " WHERE " + KEY_YEAR_CODE
				+ " = ? AND " + KEY_MAKE + " = ? ORDER BY " + KEY_ID;

		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(modelYearCode), String.valueOf(make) });
		List<NavigationItem> makeList = new ArrayList<NavigationItem>();
		// segment and prevMakeCode describe the group being built in makeList, while make_code
		// always holds the latest row's make code.
		String segment = "", cacheSegment = "", make_code = "", prevMakeCode = "";
		// Group consecutive rows of the same model type into one segment
		if (cursor.moveToFirst()) {
			// Navigation ids keep counting across segments instead of restarting: two CAR rows get
			// 1 and 2, and a following TRUCK row gets 3.
			int cnt = 1;
			do {
				NavigationItem navItem = new NavigationItem(cnt++,
						cursor.getString(2), cursor.getString(1),
						cursor.getString(1));
				cacheSegment = cursor.getString(3);
				make_code = cursor.getString(0);
				// A new segment starts only when the type differs from the previous row's. Rows
				// CAR, CAR, TRUCK, CAR give three segments: CAR with two items, then TRUCK, then
				// CAR again.
				if (makeList.isEmpty() || cacheSegment.equals(segment)) {
					makeList.add(navItem);
					segment = cacheSegment;
					prevMakeCode = make_code;
				} else {
					// makeList is cleared and reused just below, so the finished group's items are
					// copied into a new list before being passed to SegmentItem.
					List<NavigationItem> cache = new ArrayList<NavigationItem>();
					for (NavigationItem item : makeList) {
						NavigationItem navItem_ = new NavigationItem(
								item.getNavigationId(), item.getServerItemId(),
								item.getItemValue(), item.getValue());
						cache.add(navItem_);
					}

					// The segment is tagged with the make code of the last row added to it, and
					// "0" is the fixed first argument.
					SegmentItem data = new SegmentItem("0", prevMakeCode,
							segment, cache);
					segmentList.add(data);
					makeList.clear();
					segment = cacheSegment;
					prevMakeCode = make_code;
					makeList.add(navItem);
				}
			} while (cursor.moveToNext());

			// Emits the last group, which the loop never closes, passing makeList itself rather
			// than a copy. When the cursor is empty this block is skipped and the result is an
			// empty list.
			SegmentItem data = new SegmentItem("0", make_code,
					segment, makeList);
			segmentList.add(data);
		}

		cursor.close();
		db.close();

		return segmentList;
	}

	/**
	 * Returns the distinct engines for one year, make and model, all matched by code; each item
	 * carries the engine code as its second argument and the engine text as the third and fourth.
	 */
	public ArrayList<NavigationItem> getCacheForModel(String modelYearCode,
			String makeCode, String modelCode) {
		debug(modelYearCode);
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<NavigationItem> modelList = new ArrayList<NavigationItem>();
		String selectQuery = "SELECT DISTINCT  " + KEY_ENGINE + ", "
				+ KEY_ENGINE_CODE + " FROM " + TABLE_FULL_CACHE_YMME
				+ " WHERE " + KEY_YEAR_CODE + " = ? AND "
				+ KEY_MAKE_CODE + " = ? AND " + KEY_MODEL_CODE
				+ " = ? ORDER BY " + KEY_ID;
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(modelYearCode), String.valueOf(makeCode),
				String.valueOf(modelCode) });
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				NavigationItem navItem = new NavigationItem(0,
						cursor.getString(1), cursor.getString(0),
						cursor.getString(0));
				modelList.add(navItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return modelList;
	}

	// Debug
	public void debug() {

		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();

		// Logs columns 1 through 9 of every row, joined by " : "; the positions follow the column
		// order that SELECT * returns.
		String selectQuery = "SELECT * FROM " + TABLE_FULL_CACHE_YMME;

		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows
		if (cursor.moveToFirst()) {
			do {
				Log.d("MYPLACE4PARTS", cursor.getString(1) + " : "
						+ cursor.getString(2) + " : " + cursor.getString(3)
						+ " : " + cursor.getString(4) + " : "
						+ cursor.getString(5) + " : " + cursor.getString(6)
						+ " : " + cursor.getString(7) + " : "
						+ cursor.getString(8) + " : " + cursor.getString(9));
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
	}

	/**
	 * Logs the id and columns 1 to 4 of each row with this year code; the three getCacheFor
	 * methods call it before their own query.
	 */
	public void debug(String modelYear) {

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_FULL_CACHE_YMME
				+ " WHERE " + KEY_YEAR_CODE + " = ?";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(modelYear) });
		// looping through all rows
		if (cursor.moveToFirst()) {
			do {
				Log.d("MYPLACE4PARTS", cursor.getInt(0) + " : "
						+ cursor.getString(1) + " : " + cursor.getString(2)
						+ " : " + cursor.getString(3) + " : "
						+ cursor.getString(4));
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
	}

	public List<String> getShortHandList() {
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		List<String> shorthandList = new ArrayList<String>();
		// SQLite's || yields NULL when any operand is NULL, so a row missing a year, make, model
		// or engine adds a null entry rather than a partial string.
		String selectQuery = "SELECT " + KEY_YEAR + "||' : '||" + KEY_MAKE
				+ "||' : '||" + KEY_MODEL + "||' : '||" + KEY_ENGINE + " FROM "
				+ TABLE_FULL_CACHE_YMME + " ORDER BY " + KEY_YEAR + " DESC";
		Utils.logD("Query Called : " + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, null);
		Utils.logD("Executed");
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				String entryStr = cursor.getString(0);
				shorthandList.add(entryStr);
			} while (cursor.moveToNext());
		}
		Utils.logD("Listed");
		cursor.close();
		db.close();
		return shorthandList;
	}

	/**
	 * Looks up a year by its display text and returns it with its code, or null when no row
	 * matches.
	 */
	public NavigationItem getYear(String year) {
		SQLiteDatabase db = this.getReadableDatabase();
		NavigationItem nav = null;
		String selectQuery = "SELECT DISTINCT " + KEY_YEAR + "," + KEY_YEAR_CODE
				+ " FROM " + TABLE_FULL_CACHE_YMME + " WHERE " + KEY_YEAR
				+ " = ?";
		Utils.logD("SQL Query : " + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(year) });
		// the last matching row wins
		if (cursor.moveToFirst()) {
			do {
				nav = new NavigationItem(0, cursor.getString(1),
						cursor.getString(0), cursor.getString(0));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return nav;
	}

	/**
	 * Finds the make code for a make name that has the given model. No year filter is applied, so
	 * if the same names carry different codes in different years, only one of those codes comes
	 * back.
	 */
	public NavigationItem getMake(String make, String model) {
		SQLiteDatabase db = this.getReadableDatabase();
		NavigationItem nav = null;
		String selectQuery = "SELECT DISTINCT " + KEY_MAKE + ","
				+ KEY_MAKE_CODE + " FROM " + TABLE_FULL_CACHE_YMME + " WHERE "
				+ KEY_MAKE + " = ? AND " + KEY_MODEL + " = ?";
		Utils.logD("SQL Query : " + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(make), String.valueOf(model) });
		// the last matching row wins
		if (cursor.moveToFirst()) {
			do {
				nav = new NavigationItem(0, cursor.getString(1),
						cursor.getString(0), cursor.getString(0));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return nav;
	}

	/**
	 * Returns the model code for a model name paired with the given engine text, across all years,
	 * or null if there is none.
	 */
	public NavigationItem getModel(String model, String engine) {
		SQLiteDatabase db = this.getReadableDatabase();
		NavigationItem nav = null;
		String selectQuery = "SELECT DISTINCT " + KEY_MODEL + ","
				+ KEY_MODEL_CODE + " FROM " + TABLE_FULL_CACHE_YMME
				+ " WHERE " + KEY_MODEL + " = ? AND "
				+ KEY_ENGINE + " = ?";
		Utils.logD("SQL Query : " + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(model), String.valueOf(engine) });
		// the last matching row wins
		if (cursor.moveToFirst()) {
			do {
				nav = new NavigationItem(0, cursor.getString(1),
						cursor.getString(0), cursor.getString(0));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return nav;
	}

	/**
	 * Returns the engine code for an engine text paired with the given model name, across all
	 * years, or null if there is none; its arguments come in the reverse order of getModel's.
	 */
	public NavigationItem getEngine(String engine, String model) {
		SQLiteDatabase db = this.getReadableDatabase();
		NavigationItem nav = null;
		String selectQuery = "SELECT DISTINCT " + KEY_ENGINE + ","
				+ KEY_ENGINE_CODE + " FROM " + TABLE_FULL_CACHE_YMME
				+ " WHERE " + KEY_ENGINE + " = ? AND " + KEY_MODEL
				+ " = ?";
		Utils.logD("SQL Query : " + selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(engine), String.valueOf(model) });
		// the last matching row wins
		if (cursor.moveToFirst()) {
			do {
				nav = new NavigationItem(0, cursor.getString(1),
						cursor.getString(0), cursor.getString(0));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return nav;
	}

}
