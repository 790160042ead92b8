/*
 * Reads and writes the server_cgsnavigations table inside the shared mpfp database through
 * Android's SQLiteOpenHelper. Every method opens its own database handle, runs one query or
 * change, and closes the handle before returning, so no connection stays open between calls. Table
 * creation is delegated to CatalogCacheDbHandler.createTables. ServerDbWrapper pairs exists with
 * insert so that a row identical in all six data columns is not stored twice.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ServerCGSDbHandler extends SQLiteOpenHelper{
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 2;

	// Database Name
	private static final String DATABASE_NAME = "mpfp";

	//table name
	protected static final String TABLE_SERVER_CGS_NAVIGATIONS = "server_cgsnavigations";
	/**
	 * Primary-key column, used by setVehicleId and exists, and as the sort key in getAll.
	 */
	protected static final String KEY_ID = "id";
	protected static final String KEY_VEHICLE_ID = "vehicle_id";
	protected static final String KEY_CGS_LIST_ID = "cgs_list_id";
	protected static final String KEY_CAT_GROUPS = "cat_groups";
	protected static final String KEY_GROUP_SEGMENTS = "groups_segments";
	protected static final String KEY_DESCRIPTION = "description";
	protected static final String KEY_SPECS = "specs";
	
	public ServerCGSDbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All tables come from CatalogCacheDbHandler.createTables, so this handler and that class
		// create the same schema when the database is first opened.
		CatalogCacheDbHandler.createTables(db);
		// table is not created here
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade drops only this table before recreating the schema; other tables in the file
		// keep their rows.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVER_CGS_NAVIGATIONS);
		onCreate(db);
		
	}
	//delete all data and return the number of deleted rows
	public int truncateTable(){
		SQLiteDatabase db = this.getWritableDatabase();
	 	// A null where-clause deletes every row in the table.
	 	int rows = db.delete(TABLE_SERVER_CGS_NAVIGATIONS, null, null);
	 	//it will clear the id.
	 	db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='"+TABLE_SERVER_CGS_NAVIGATIONS+"'");
	 	db.close();
	 	return rows;
	}
	
	/**
	 * Deletes every row but leaves the SQLITE_SEQUENCE entry in place, so unlike truncateTable,
	 * ids keep counting from where they were.
	 */
	public void clearAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "DELETE FROM " + TABLE_SERVER_CGS_NAVIGATIONS;
	    db.execSQL(sql);
	    db.close();
	}
	
	public void delData(int vehicleId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every CGS row for the vehicle; the id is concatenated into the clause as an int.
		db.delete(TABLE_SERVER_CGS_NAVIGATIONS, KEY_VEHICLE_ID + " = " + vehicleId, null);
	    db.close();
	}
	
	/**
	 * Moves one row, chosen by primary key, to a different vehicle and returns how many rows
	 * changed, 0 when no row has that id.
	 */
	public long setVehicleId(int id, int vehicleId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_VEHICLE_ID, vehicleId);
		int retVal = db.update(TABLE_SERVER_CGS_NAVIGATIONS, values, KEY_ID + " = " + id, null);
		db.close();
		return retVal;
	}
	
	public int exists(int vehicleId, int cgsListId, String catGroups, String groupsSegments, String description, String specs) {
		// Text values have each single quote doubled so they fit inside SQL string literals;
		// String.valueOf turns a null argument into the literal text null, while specs is
		// dereferenced directly and must not be null.
		String selectQuery = "SELECT  " + KEY_ID + " FROM " + TABLE_SERVER_CGS_NAVIGATIONS + " WHERE " + KEY_VEHICLE_ID+ " = " + vehicleId
				+ " AND " + KEY_CGS_LIST_ID + " = " + cgsListId
				+ " AND " + KEY_CAT_GROUPS + " = '" + String.valueOf(catGroups).replace("'", "''")
				+ "' AND " + KEY_GROUP_SEGMENTS + " = '" + String.valueOf(groupsSegments).replace("'", "''")
				+ "' AND " + KEY_DESCRIPTION + " = '" + String.valueOf(description).replace("'", "''")
				+ "' AND " + KEY_SPECS + " = '" + specs.replaceAll("'", "''")
				+ "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// -1 marks that no row matched, which callers test with a less-than-zero check.
		int id = -1;
		if (cursor.moveToFirst()) {
	        id = cursor.getInt(0);
	    }
		cursor.close();
		db.close();
		return id;
	}
	
	/**
	 * Adds one row and returns the new row id from SQLiteDatabase.insert, or -1 if the insert
	 * fails.
	 */
	public long insert(int vehicleId, int cgsListId, String catGroups, String groupsSegments, String description, String specs) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_VEHICLE_ID, vehicleId);
		values.put(KEY_CGS_LIST_ID, cgsListId);
		values.put(KEY_CAT_GROUPS, catGroups);
		values.put(KEY_GROUP_SEGMENTS, groupsSegments);
		values.put(KEY_DESCRIPTION, description);
		values.put(KEY_SPECS, specs);

		// Inserting Row
		long retVal = db.insert(TABLE_SERVER_CGS_NAVIGATIONS, null, values);
		db.close(); // Closing database connection
		return retVal;
	}
	
	public ArrayList<ServerCGS> getAll(int vehicleId) {
		ArrayList<ServerCGS> recentNavigations = new ArrayList<ServerCGS>();
		// Rows come back newest-first by primary key; an unknown vehicleId gives an empty list.
		String selectQuery = "SELECT  * " + " FROM " + TABLE_SERVER_CGS_NAVIGATIONS + " WHERE " + KEY_VEHICLE_ID + " = " + vehicleId + " ORDER BY " + KEY_ID + " DESC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			// Column indexes are looked up once, before the loop, and reused for every row; the id
			// column is read into nothing because ServerCGS has no field for it.
			int ivehicleId = cursor.getColumnIndex(KEY_VEHICLE_ID);
			int icgsListId = cursor.getColumnIndex(KEY_CGS_LIST_ID);int icatGroups = cursor.getColumnIndex(KEY_CAT_GROUPS);
			int igroupSegments = cursor.getColumnIndex(KEY_GROUP_SEGMENTS);
			int idescription = cursor.getColumnIndex(KEY_DESCRIPTION);
			int ispecs = cursor.getColumnIndex(KEY_SPECS);
			do {
				ServerCGS navItem = new ServerCGS();
				navItem.setVehicleId(cursor.getInt(ivehicleId));
				navItem.setCgsListId(cursor.getInt(icgsListId));
				navItem.setCatGroups(cursor.getString(icatGroups));
				navItem.setGroupSegments(cursor.getString(igroupSegments));
				navItem.setDescription(cursor.getString(idescription));
				navItem.setSpecs(cursor.getString(ispecs));
				// Adding item to list
				recentNavigations.add(navItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return recentNavigations;
	}

	
}
