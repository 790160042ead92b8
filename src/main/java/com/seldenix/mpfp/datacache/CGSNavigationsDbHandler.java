/*
 * SQLite access for the cgsnavigations table, a history of browsed catalog groups kept per
 * vehicle. Table creation is delegated to CatalogCacheDbHandler.createTables, and an upgrade drops
 * only this table before recreating it. Each query method opens its own database handle and closes
 * it before returning, so calls share no connection and need no set-up order. insert and
 * updateAccessTime stamp rows with the current time in milliseconds. The grouped getAll uses that
 * stamp to return each vehicle's entries newest first, split into one list per vehicle.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

public class CGSNavigationsDbHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;

	// Database Name
	private static final String DATABASE_NAME = "mpfp";

	// CGS navigations table name
	
	protected static final String TABLE_CGS_NAVIGATIONS = "cgsnavigations";

	// Table column names
	protected static final String KEY_ID = "cgs_nav_id";
	protected static final String KEY_VEHICLE_ID = "vehicle_id";
	protected static final String KEY_BREAD_CRUMBS = "breadcrumbs";
	protected static final String KEY_FULL_QUERY = "full_query";
	protected static final String KEY_SERVER_QUERY = "server_query";
	/**
	 * Holds the catGroups value despite its name. insert and both readers use this same constant,
	 * so they stay consistent.
	 */
	protected static final String KEY_CAT_GROUPS = "part_histories";
	protected static final String KEY_GROUP_SEGMENTS = "group_segments";
	protected static final String KEY_SPECS = "specs";
	protected static final String KEY_TIME_STAMP = "timestamp";
	

	public CGSNavigationsDbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// No tables are created here
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new database and an upgrade both end here.
		CatalogCacheDbHandler.createTables(db);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CGS_NAVIGATIONS);

		// Create tables again
		onCreate(db);
	}
	
	/**
	 * Returns the number of rows removed; passing "1" as the where clause makes delete report that
	 * count.
	 */
	public int truncateTable() {
		int retVal = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Deleting all rows
		retVal = db.delete(TABLE_CGS_NAVIGATIONS, "1", null);

		// Reset the id (autoincrement field)
		String resetIdSql = "DELETE FROM SQLITE_SEQUENCE WHERE name='" + TABLE_CGS_NAVIGATIONS+"'";  
		// Clearing the sequence entry makes the next AUTOINCREMENT id start again from 1. clearAll
		// skips this step, so ids keep growing after it.
		db.execSQL(resetIdSql);
		
		db.close(); 

		return retVal;
	}
	
	public void clearAll() {
		
		String query = null;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		query = "DELETE FROM " + TABLE_CGS_NAVIGATIONS;
		db.execSQL(query);
			
		db.close();
				
	}

	/**
	 * Removes every entry of one vehicle. The id is concatenated into the where clause as a
	 * number.
	 */
	public void delData(int vehId) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Deleting the rows of the vehicle
		db.delete(TABLE_CGS_NAVIGATIONS, KEY_VEHICLE_ID + " = " + vehId, null);

		db.close();
	}

	/**
	 * Moves one entry to another vehicle and returns how many rows changed, which is 0 when the id
	 * is not found.
	 */
	public long setVehicleId(int cgsNavId, int vehicleId) {
		long retVal = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_VEHICLE_ID, vehicleId);

		// Updating single data item (entry)
		retVal = db.update(TABLE_CGS_NAVIGATIONS, values, KEY_ID + " = " + cgsNavId, null);

		db.close();
		
		return retVal;
	}

	
	
	// Gets the id of a matching navigation entry, or -1 if there is none
	public int exists(String bread_crums, String full_query, String server_query, int vehicleId, String catGropus, String grpSegments, String specs) {
		// Stays -1 when no row matches all seven values.
		int retVal = -1;
		
		
		String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_CGS_NAVIGATIONS +
							" WHERE " + 
							KEY_BREAD_CRUMBS + " = ? AND " +
							KEY_FULL_QUERY + " = ? AND " + 
							KEY_SERVER_QUERY + " = ? AND " + 
							KEY_VEHICLE_ID + " = " + vehicleId + " AND " + 
							KEY_CAT_GROUPS + " = ? AND " + 
							KEY_GROUP_SEGMENTS + " = ? AND " + 
							KEY_SPECS + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		// String.valueOf turns a null argument into the text "null". A null therefore matches only
		// rows storing that literal text, never SQL NULL.
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(bread_crums), String.valueOf(full_query), String.valueOf(server_query),
				String.valueOf(catGropus), String.valueOf(grpSegments), String.valueOf(specs) });

		// If several rows match, only the first id is returned.
		if (cursor.moveToFirst()) {
			if (cursor.getCount() > 0)
				retVal = cursor.getInt(0);
		}

		cursor.close();
		db.close();
		
		return retVal;
	}
	
	
	/**
	 * Matches on the query pair alone, ignoring the vehicle, and returns the first id or -1.
	 */
	public int getCgsId(String fullQuery, String serverQuery) {
		int retVal = -1;
		
		String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_CGS_NAVIGATIONS +
							" WHERE " + 
							KEY_FULL_QUERY + " = ? AND " + 
							KEY_SERVER_QUERY + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(fullQuery), String.valueOf(serverQuery) });

		if (cursor.moveToFirst()) {
			if (cursor.getCount() > 0)
				retVal = cursor.getInt(0);
		}

		cursor.close();
		db.close();
		
		return retVal;
	}

	/**
	 * Refreshing the stamp moves this entry to the front of its vehicle's list in the grouped
	 * getAll. Both vehicle and id must match for a row to change.
	 */
	public long updateAccessTime(int vehId, int cgsId) {
		long retVal = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();

		values.put(KEY_TIME_STAMP, new Date().getTime());

		// Updating single data item (entry)
		db.update(TABLE_CGS_NAVIGATIONS, values, KEY_VEHICLE_ID + " = " + vehId + " AND " + 
												KEY_ID + " = " + cgsId, null);

		db.close();
		
		return retVal;
	}
	
	// Adding a new navigation entry
	public long insert(int vehicleId, String bread_crums, String full_query, String server_query, String catGropus, String grpSegments, String specs) {
		// db.insert returns the new row id, or -1 when the insert fails.
		long retVal = 0;
		
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		
		values.put(KEY_VEHICLE_ID, vehicleId);
		values.put(KEY_BREAD_CRUMBS, bread_crums);
		values.put(KEY_FULL_QUERY, full_query);
		values.put(KEY_SERVER_QUERY, server_query);
		values.put(KEY_CAT_GROUPS, catGropus);
		values.put(KEY_GROUP_SEGMENTS, grpSegments);
		values.put(KEY_SPECS, specs);
		values.put(KEY_TIME_STAMP, new Date().getTime());

		// Inserting Row
		retVal = db.insert(TABLE_CGS_NAVIGATIONS, null, values);

		db.close(); // Closing database connection

		return retVal;
	}

	
	/**
	 * Rows for vehicles 3, 3, 7 yield [[3a, 3b], [7a]]. Groups follow ascending vehicle id, not
	 * the order of the argument. Vehicles without rows get no group, so outer indexes need not
	 * line up with the argument. No rows give an empty outer list.
	 */
	public ArrayList<ArrayList<CGSNavigation>> getAll(ArrayList<Vehicle> vehicles) {
		
		ArrayList<ArrayList<CGSNavigation>> recentNavigations = new ArrayList<ArrayList<CGSNavigation>>();

		String vehicleList = "";
		
		// Builds a comma list: vehicles 3 and 7 give "3, 7", used as IN (3, 7).
		for (Vehicle v : vehicles) {
			if (vehicleList.trim().length() > 0)
				vehicleList += ", ";
			
			vehicleList += v.getVehicleId();
		}
		

		// Select All Query
		String selectQuery = "SELECT  *  FROM " + TABLE_CGS_NAVIGATIONS + " WHERE " + KEY_VEHICLE_ID + " IN " + "(" + vehicleList + ") " +
							" ORDER BY " + KEY_VEHICLE_ID + "," + KEY_TIME_STAMP + " DESC";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		cursor.getCount();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			
			// One working list is reused for every vehicle. Sorting by vehicle_id keeps each
			// vehicle's rows together, so a change in vehicle id closes a group.
			ArrayList<CGSNavigation> list = new ArrayList<CGSNavigation>();

			int prevVehId = -1;

			int idxId = cursor.getColumnIndex(KEY_ID);
			int idxVehicleId = cursor.getColumnIndex(KEY_VEHICLE_ID);
			int idxBreadCrumbs = cursor.getColumnIndex(KEY_BREAD_CRUMBS);
			int idxFullQuery = cursor.getColumnIndex(KEY_FULL_QUERY);
			int idxServerQuery = cursor.getColumnIndex(KEY_SERVER_QUERY);
			int idxCatGroups = cursor.getColumnIndex(KEY_CAT_GROUPS);
			int idxGroupSegments = cursor.getColumnIndex(KEY_GROUP_SEGMENTS);
			int idxspecs = cursor.getColumnIndex(KEY_SPECS);

			
			do {
				
				CGSNavigation item = new CGSNavigation();
				item.setCgsNavId(cursor.getInt(idxId));
				item.setVehicleId(cursor.getInt(idxVehicleId));
				item.setBreadCrumbs(cursor.getString(idxBreadCrumbs));
				item.setFullQuery(cursor.getString(idxFullQuery));
				item.setServerQuery(cursor.getString(idxServerQuery));
				item.setCatGroups(cursor.getString(idxCatGroups));
				item.setGroupSegments(cursor.getString(idxGroupSegments));			
				item.setSpecs(cursor.getString(idxspecs));
				
				// The first row seeds the current vehicle, so it does not trigger a split.
				if (prevVehId == -1)
					prevVehId = item.getVehicleId();
				
				if (item.getVehicleId() != prevVehId) {
					// Add a copy of the previous vehicle's entries to recent navigations
					ArrayList<CGSNavigation> l = new ArrayList<CGSNavigation>();
					
					// A copy is needed because list is cleared next; storing list itself would
					// empty the saved group.
					for (CGSNavigation it : list) {
						l.add(it);
					}
					
					recentNavigations.add(l);
					
					prevVehId = item.getVehicleId();

					// Clear the list
					list.clear();
				}
				
				list.add(item);
			            
			} while (cursor.moveToNext());
			
			// Add the last vehicle's entries to recent navigations
			recentNavigations.add(list);
			
		}

		cursor.close();
		db.close();

		return recentNavigations;
	}

	// Getting all navigation entries of a vehicle
	public ArrayList<CGSNavigation> getAll(int vehicleId) {

		// Ordered by id descending, so the most recently inserted entry comes first; access time
		// is not used here, unlike the grouped getAll.
		ArrayList<CGSNavigation> recentNavigations = new ArrayList<CGSNavigation>();

		// Select All Query
		String selectQuery = "SELECT  *  FROM " + TABLE_CGS_NAVIGATIONS + " WHERE " + KEY_VEHICLE_ID + " = " + vehicleId + " ORDER BY " + KEY_ID + " DESC"; 

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {

			int idxId = cursor.getColumnIndex(KEY_ID);
			int idxVehicleId = cursor.getColumnIndex(KEY_VEHICLE_ID);
			int idxBreadCrumbs = cursor.getColumnIndex(KEY_BREAD_CRUMBS);
			int idxFullQuery = cursor.getColumnIndex(KEY_FULL_QUERY);
			int idxServerQuery = cursor.getColumnIndex(KEY_SERVER_QUERY);
			int idxCatGroups = cursor.getColumnIndex(KEY_CAT_GROUPS);
			int idxGroupSegments = cursor.getColumnIndex(KEY_GROUP_SEGMENTS);
			int idxspecs = cursor.getColumnIndex(KEY_SPECS);

			
			do {
				
				CGSNavigation item = new CGSNavigation();
				item.setCgsNavId(cursor.getInt(idxId));
				item.setVehicleId(cursor.getInt(idxVehicleId));
				item.setBreadCrumbs(cursor.getString(idxBreadCrumbs));
				item.setFullQuery(cursor.getString(idxFullQuery));
				item.setServerQuery(cursor.getString(idxServerQuery));
				item.setCatGroups(cursor.getString(idxCatGroups));
				item.setGroupSegments(cursor.getString(idxGroupSegments));			
				item.setSpecs(cursor.getString(idxspecs));
				
				// Adding the entry to list
				recentNavigations.add(item);
				
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		

		return recentNavigations;
	}
}
