/*
 * Reads and writes the server_vehicles table and maps its rows to ServerVehicle objects. Each
 * public method opens its own database handle, runs one statement or query and closes the handle
 * before returning, so callers need only construct the helper with a Context. Rows are grouped by
 * group_id, which delData, setGroup and getVehicles use, while exists finds rows by vehicle_id and
 * returns the id column.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/*
 * All the CRUD operations are done with this class
 */

public class ServerVehiclesDbHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;
	/**
	 * Same name and version as ServerGroupsDbHandler, so both helpers open one database file.
	 */
	private static final String DATABASE_NAME = "mpfp";

	
	// Table names
	protected static final String TABLE_SERVER_VEHICLES = "server_vehicles";
	
	// Table column names
	protected static final String KEY_ID = "id";
	/**
	 * Separate from the id column, which exists returns and setGroup matches on.
	 */
	protected static final String KEY_VEHICLE_ID = "vehicle_id";
	protected static final String KEY_YEAR = "year";
	protected static final String KEY_YEAR_CODE = "year_code";
	protected static final String KEY_MAKE = "make";
	protected static final String KEY_MAKE_CODE = "make_code";
	protected static final String KEY_MODEL = "model";
	protected static final String KEY_MODEL_CODE = "model_code";
	protected static final String KEY_SUB_MODEL = "sub_model";
	protected static final String KEY_SUB_MODEL_CODE = "sub_model_code";
	protected static final String KEY_ENGINE = "engine";
	protected static final String KEY_ENGINE_CODE = "engine_code";
	protected static final String KEY_DESCRIPTION = "description";
	protected static final String KEY_VIN = "vin";
	protected static final String KEY_GROUP_ID = "group_id";
	

	/**
	 * Constructor
	 */
	public ServerVehiclesDbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Schema creation is delegated to CatalogCacheDbHandler.createTables, the same call
		// ServerGroupsDbHandler makes.
		CatalogCacheDbHandler.createTables(db);

	}

	/**
	 * Only server_vehicles is dropped before onCreate runs again, so its rows are lost on a
	 * version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVER_VEHICLES);

		// Create tables again
		onCreate(db);
	}
	
	/*
	 * All methods
	 */
	
	public int truncateTable() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// A null where clause deletes every row, and the return value is the count removed, for
		// example 12 for a table holding 12 vehicles.
		int qry = db.delete(TABLE_SERVER_VEHICLES, null, null);
		// Removing this table's SQLITE_SEQUENCE entry resets the stored AUTOINCREMENT counter, so
		// later ids start over instead of continuing past the deleted rows.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='"+TABLE_SERVER_VEHICLES+"'");
		db.close();
		return qry;
	}

	/*DELETE ALL ROWS OF THE VEHICLE TABLE*/
	public void clearAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes the same rows as truncateTable but keeps any id counter and reports no count.
		String CREATE_GROUP_TABLE = "DELETE FROM " + TABLE_SERVER_VEHICLES;
			db.execSQL(CREATE_GROUP_TABLE);
		db.close();
	}
	
	public void delData(int groupId) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The group id is bound as an argument, so groupId 7 removes only rows whose group_id is
		// 7.
		db.delete(TABLE_SERVER_VEHICLES, KEY_GROUP_ID + " = ?", new String[] { String.valueOf(groupId) });
		db.close();
	}
	
	public long setGroup(int id, int group_id) {
		
		long ret = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("group_id", group_id);
		
		// Returns the number of rows changed, 0 when no row has that id.
		ret = db.update(TABLE_SERVER_VEHICLES, values, "id = " + id, null);
		db.close();
		return ret;
	}

public int exists(int vehicle_id) {
		
		// Only the id column is selected, which is why the value is read at index 0; with several
		// matches the first row is reported.
		String selectQuery = "SELECT  "+KEY_ID+" FROM " + TABLE_SERVER_VEHICLES + " WHERE "+KEY_VEHICLE_ID +" = '"+vehicle_id+"'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// row id of the vehicle, or -1 if not found
		int val = -1;
		if (cursor.moveToFirst()) {
			val = cursor.getInt(0);
		}

		cursor.close();
		db.close();
		return val;
	}

/**
 * Adds a row without checking for an existing vehicle_id. The return is the new row id, or -1 if
 * the insert fails.
 */
public long insert(int vehicle_id, String year, int year_code, String make, int make_code, String model, int model_code, String sub_model, int sub_model_code, String engine, int engine_code, String description, String vin, int group_id) {
		
			SQLiteDatabase db = this.getWritableDatabase();
	
	// Creating content values
		ContentValues values = new ContentValues();
		values.put(KEY_VEHICLE_ID, vehicle_id);
		values.put(KEY_YEAR, year);
		values.put(KEY_YEAR_CODE, year_code);
		values.put(KEY_MAKE, make);
		values.put(KEY_MAKE_CODE, make_code);
		values.put(KEY_MODEL, model);
		values.put(KEY_MODEL_CODE, model_code);
		values.put(KEY_SUB_MODEL, sub_model);
		values.put(KEY_SUB_MODEL_CODE, sub_model_code);
		values.put(KEY_ENGINE, engine);
		values.put(KEY_ENGINE_CODE, engine_code);
		values.put(KEY_DESCRIPTION, description);
		values.put(KEY_VIN, vin);
		values.put(KEY_GROUP_ID, group_id);

			
			long ret_val = db.insert(TABLE_SERVER_VEHICLES, null, values);
			db.close(); // Closing database connection
			
			return ret_val;
	}
	
	public ArrayList<ServerVehicle> getVehicles(int group_id) {
		ArrayList<ServerVehicle> contactList = new ArrayList<ServerVehicle>();
		// Select all vehicles of the group
		String selectQuery = "SELECT  *  FROM " + TABLE_SERVER_VEHICLES + " WHERE " + KEY_GROUP_ID + " = " + group_id; 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			// Column positions are looked up once and reused for every row; with no matching rows
			// this block is skipped and an empty list is returned.
			int vehicle_id_col = cursor.getColumnIndex(KEY_VEHICLE_ID);
			int year_col = cursor.getColumnIndex(KEY_YEAR);
			int year_code_col = cursor.getColumnIndex(KEY_YEAR_CODE);
			int make_col = cursor.getColumnIndex(KEY_MAKE);
			int make_code_col = cursor.getColumnIndex(KEY_MAKE_CODE);
			int model_col = cursor.getColumnIndex(KEY_MODEL);
			int model_code_col = cursor.getColumnIndex(KEY_MODEL_CODE);
			int sub_model_col = cursor.getColumnIndex(KEY_SUB_MODEL);
			int sub_model_code_col = cursor.getColumnIndex(KEY_SUB_MODEL_CODE);
			int engine_col = cursor.getColumnIndex(KEY_ENGINE);
			int engine_code_col = cursor.getColumnIndex(KEY_ENGINE_CODE);
			int description_col = cursor.getColumnIndex(KEY_DESCRIPTION);
			int vin_col = cursor.getColumnIndex(KEY_VIN);
			int group_id_col = cursor.getColumnIndex(KEY_GROUP_ID);
		
			do {
				ServerVehicle contact = new ServerVehicle();
				contact.setVehicleId(cursor.getInt(vehicle_id_col));
				contact.setYear(cursor.getString(year_col));
				contact.setYearCode(cursor.getInt(year_code_col));
				contact.setMake(cursor.getString(make_col));
				contact.setMakeCode(cursor.getInt(make_code_col));
				contact.setModel(cursor.getString(model_col));
				contact.setModelCode(cursor.getInt(model_code_col));
				contact.setSubModel(cursor.getString(sub_model_col));
				contact.setSubModelCode(cursor.getInt(sub_model_code_col));
				contact.setEngine(cursor.getString(engine_col));
				contact.setEngineCode(cursor.getInt(engine_code_col));
				contact.setDescription(cursor.getString(description_col));
				contact.setVin(cursor.getString(vin_col));
				contact.setGroupId(cursor.getInt(group_id_col));

			// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		// return contact list
		cursor.close();
		// The list stays valid after closing because each value was copied out of the cursor.
		db.close();
		return contactList;
	}
	
	
	
	
	
}
