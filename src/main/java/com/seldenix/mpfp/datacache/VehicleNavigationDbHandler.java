package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * This is the class that helps with acessing data from the internal db 'mpfp' The db has 2 tables 1) vehicles - Stores
 * the list of vehicles along with info required for searching 2) vinvehicle - maps vins to vehicle ids.
 * 
 */
public class VehicleNavigationDbHandler extends SQLiteOpenHelper
{
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;

	// Database Name
	private static final String DATABASE_NAME = "mpfp";

	// Vehicles table name
	protected static final String TABLE_VEHICLES = "vehicles";

	// vehicle Table Columns names
	protected static final String KEY_VEHICLE_ID = "vehicle_id";
	protected static final String KEY_NAME = "name";
	protected static final String KEY_VIN = "vin";
	protected static final String KEY_BREAD_CRUMBS = "breadcrumbs";
	protected static final String KEY_SERVER_QUERY = "server_query";
	protected static final String KEY_GROUP_ID = "group_id";
	protected static final String KEY_TIME_STAMP = "timestamp";

	/**
	 * Upper bound kept by deleteOldTransients for rows in the transient group. With 13 such rows,
	 * the 3 with the oldest timestamps are deleted and 10 remain.
	 */
	private final int maxNumTransientEntries = 10;
	
	public VehicleNavigationDbHandler(Context context)
	{
		// Opens the same "mpfp" file and version as VinVehicleDbHandler. Raising the version runs
		// this class's onUpgrade, which drops only the vehicles table.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

    @Override
    public void onCreate(SQLiteDatabase db)
	{
		CatalogCacheDbHandler.createTables(db);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VEHICLES);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Truncate the db table
	 * 
	 * @return
	 */
	public int truncateTable()
	{
		SQLiteDatabase db = this.getWritableDatabase();

		// A null where clause deletes every row, and the count of removed rows is returned.
		int numRows = db.delete(TABLE_VEHICLES, null, null);
		// Removing the sqlite_sequence row lets AUTOINCREMENT ids start over once the table is
		// empty. clearAll skips this step, so ids keep growing after it.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='" + TABLE_VEHICLES + "'");
		db.close();

		return numRows;
	}

	/**
	 * Clear all trashes from the Db
	 * 
	 */
	public void clearAll()
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "DELETE FROM " + TABLE_VEHICLES;

		db.execSQL(query);
		db.close();
	}

	/**
	 * Delete data for the vehicle identifier
	 * 
	 * @param vehicleIdentifier : vehicle id stored in the Db
	 */
	public void delData(int vehicleIdentifier)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is an int concatenated into the clause, so it needs no quoting or binding.
		db.delete(TABLE_VEHICLES, KEY_VEHICLE_ID + " = " + vehicleIdentifier, null);
		db.close();
	}

	/**
	 * Set the group id
	 * 
	 * @param vehicleIdentifier : the vehicle stored in db
	 * @param groupId : the group id that needs to be set
	 * @return
	 */
	public long setGroup(int vehicleIdentifier, int groupId)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		vehicleInts.put(KEY_GROUP_ID, groupId);
		int retVal = db.update(TABLE_VEHICLES, vehicleInts, KEY_VEHICLE_ID + " = " + vehicleIdentifier, null);
		db.close();

		return retVal;
	}

	/**
	 * Return the vehicle id for the given set of breadcrumbs.
	 * 
	 * @param breadcrumbs : the breadcrumbs
	 * @return
	 */
	public int getVehicleId(String breadcrumbs)
	{
		String selectQuery = "SELECT  " + KEY_VEHICLE_ID + " FROM " + TABLE_VEHICLES + " WHERE " + KEY_BREAD_CRUMBS + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		// A null argument is bound as the text "null", because String.valueOf on a null String
		// returns that word. It then matches only a row whose breadcrumbs are literally "null".
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(breadcrumbs) });

		int id = -1;
		// Only the first matching row is read. The result is -1 when nothing matches.
		if (cursor.moveToFirst())
		{
			id = cursor.getInt(0);
		}

		cursor.close();
		db.close();

		return id;
	}

	/**
	 * verifies whether the record exists in Db or not
	 * 
	 * @param breadCrumbs
	 * @param serverQuery
	 * @param name
	 * @param vin
	 * @return the record id from db if exists, else -1
	 */
	public int exists(String breadCrumbs, String serverQuery, String name, String vin)
	{
		String selectQuery = "SELECT  " + KEY_VEHICLE_ID + " FROM " + TABLE_VEHICLES + " WHERE " + KEY_BREAD_CRUMBS + " = ? AND "
				+ KEY_SERVER_QUERY + " = ? AND " + KEY_VIN + " = ? AND " + KEY_NAME + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		// Bind order must follow the placeholders: breadcrumbs, server query, vin, then name. The
		// parameters arrive in a different order (name before vin).
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(breadCrumbs), String.valueOf(serverQuery),
				String.valueOf(vin), String.valueOf(name) });

		int id = -1;
		if (cursor.moveToFirst())
		{
			id = cursor.getInt(0);
		}

		cursor.close();
		db.close();

		return id;
	}
	
	/**
	 * Does the vin exist in the db?
	 * @param vin
	 * @return the vehicle id if vin exists, -1 otherwise.
	 */
	public int exists(String vin)
	{
		// COLLATE NOCASE makes the vin match ignore case, so "abc" finds "ABC".
		// VinVehicleDbHandler.exists has no such clause.
		String selectQuery = "SELECT  " + KEY_VEHICLE_ID + " FROM " + TABLE_VEHICLES + " WHERE " + KEY_VIN + " = ? COLLATE NOCASE;";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(vin) });

		int id = -1;
		if (cursor.moveToFirst())
		{
			id = cursor.getInt(0);
		}

		cursor.close();
		db.close();

		return id;
	}

	/**
	 * Update the entry vehicle name
	 * 
	 * @param vehicleIdentifier :The index of the entry in db
	 * @param newValue : The value of the entry(name)
	 * @return
	 */
	public long updateName(int vehicleIdentifier, String newValue)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		vehicleInts.put(KEY_NAME, newValue);
		int numRows = db.update(TABLE_VEHICLES, vehicleInts, KEY_VEHICLE_ID + " = " + vehicleIdentifier, null);
		db.close();

		return numRows;
	}
	
	public long updateAccessTime(int vehicleIdentifier)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		// Epoch milliseconds. getAll sorts newest first on this value, and deleteOldTransients
		// prunes oldest first. Refreshing it keeps a transient row from being pruned.
		long now = new Date().getTime();
		vehicleInts.put(KEY_TIME_STAMP, now);
		db.update(TABLE_VEHICLES, vehicleInts, KEY_VEHICLE_ID + " = " + vehicleIdentifier, null);
		db.close();

		// Always returns 0, whatever number of rows the update touched.
		return 0;
	}

	/**
	 * Insert the entry into db
	 * 
	 * @param breadCrumbs
	 * @param serverQuery
	 * @param groupId
	 * @return
	 */
	public long insert(String breadCrumbs, String serverQuery, int groupId)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		vehicleInts.put(KEY_BREAD_CRUMBS, breadCrumbs);
		vehicleInts.put(KEY_SERVER_QUERY, serverQuery);
		vehicleInts.put(KEY_GROUP_ID, groupId);
		long now = new Date().getTime();
		vehicleInts.put(KEY_TIME_STAMP, now);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		long retVal = db.insert(TABLE_VEHICLES, null, vehicleInts);
		db.close();

		return retVal;
	}

	/**
	 * insert the record into db table
	 * 
	 * @param breadCrumbs
	 * @param serverQuery
	 * @param groupId
	 * @param vin
	 * @param name
	 * @return
	 */
	public long insert(String breadCrumbs, String serverQuery, int groupId, String vin, String name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		vehicleInts.put(KEY_BREAD_CRUMBS, breadCrumbs);
		vehicleInts.put(KEY_SERVER_QUERY, serverQuery);
		vehicleInts.put(KEY_GROUP_ID, groupId);
		long now = new Date().getTime();
		vehicleInts.put(KEY_TIME_STAMP, now);
		vehicleInts.put(KEY_VIN, vin);
		vehicleInts.put(KEY_NAME, name);
		Utils.logD("Inserted : Breadcrumbs = " + breadCrumbs + 
				   "Server Query : " + serverQuery +
				   "GroupId :" + groupId + 
				   "Vin :" + vin +
				   "Name :" + name);
		long retVal = db.insert(TABLE_VEHICLES, null, vehicleInts);
		db.close();

		return retVal;
	}

	/**
	 * Insert the records into vehicle table
	 * 
	 * @param breadCrumbs : the breadcrumbs we wish to insert into the db
	 * @param serverQuery : the serverquery we wish to insert into the db
	 * @return the new record id
	 */
	public long insert(String breadCrumbs, String serverQuery)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		vehicleInts.put(KEY_BREAD_CRUMBS, breadCrumbs);
		vehicleInts.put(KEY_SERVER_QUERY, serverQuery);
		// Rows made here fall in the transient group, which getTransientCount and
		// deleteOldTransients act on.
		vehicleInts.put(KEY_GROUP_ID, Globals.TRANSIENT_GROUP_ID);
		// The placeholder vin "NO_VIN" means exists("NO_VIN") or exists("no_vin") will find these
		// rows.
		vehicleInts.put(KEY_VIN, "NO_VIN");
		long now = new Date().getTime();
		vehicleInts.put(KEY_TIME_STAMP, now);
		long retVal = db.insert(TABLE_VEHICLES, null, vehicleInts);
		db.close();

		return retVal;

	}

	/**
	 * Return all items stored in the database corresponding to the specified group. Will limit the results to limit if
	 * limit > 0 and will return all results if limit == 0
	 * 
	 * @param groupId
	 * @param limit
	 * @return all rows corresponding to the selected groupId
	 */
	public ArrayList<Vehicle> getAll(long groupId, int limit)
	{
		ArrayList<Vehicle> vehicleList = new ArrayList<Vehicle>();
		// Select All Query
		String selectQuery = "SELECT  * " + " FROM " + TABLE_VEHICLES + " WHERE " + KEY_GROUP_ID + " = " + groupId + " ORDER BY timestamp DESC";

		// Limit the number of results
		if (limit > 0)
		{
			// A limit of 0 or below adds no LIMIT clause, so every matching row is returned.
			selectQuery += " LIMIT " + limit;
		}
		// looping through all rows and adding to list
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// Prepare column index offsets
		if (cursor.moveToFirst())
		{
			// Indexes are looked up once before the loop, because every row shares the same
			// columns. getColumnIndex gives -1 for a column the table lacks.
			int vehicleOffset = cursor.getColumnIndex(KEY_VEHICLE_ID);
			int nameOffset = cursor.getColumnIndex(KEY_NAME);
			int breadCrumbsOffset = cursor.getColumnIndex(KEY_BREAD_CRUMBS);
			int serverQueryOffset = cursor.getColumnIndex(KEY_SERVER_QUERY);
			int groupIdOffset = cursor.getColumnIndex(KEY_GROUP_ID);
			int vinOffset = cursor.getColumnIndex(KEY_VIN);

			do
			{
				Vehicle item = new Vehicle();
				item.setVehicleId(cursor.getInt(vehicleOffset));
				item.setName(cursor.getString(nameOffset));
				item.setBreadCrumbs(cursor.getString(breadCrumbsOffset));
				item.setServerQuery(cursor.getString(serverQueryOffset));
				item.setGroupId(cursor.getInt(groupIdOffset));
				item.setVin(cursor.getString(vinOffset));

				// Adding vehicle object to list
				vehicleList.add(item);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		// return vehicle list
		return vehicleList;
	}

	// Getting vehicle name
	public String getVehicleName(int vehicle_id)
	{
		// Returns an empty string when no row has this id.
		String selectQuery = "SELECT  " + KEY_NAME + " FROM " + TABLE_VEHICLES + " WHERE " + KEY_VEHICLE_ID + " = '" + vehicle_id + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		String vehicleName = "";
		if (cursor.moveToFirst())
		{

			vehicleName = cursor.getString(0);
		}

		cursor.close();
		db.close();

		// return name
		return vehicleName;
	}

	/**
	 * Return the number of transient records stored in the db
	 * 
	 * @return
	 */
	public int getTransientCount()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT " + KEY_VEHICLE_ID + " FROM " + TABLE_VEHICLES + " WHERE " + KEY_GROUP_ID + " = " + Globals.TRANSIENT_GROUP_ID;
		Cursor cursor = db.rawQuery(selectQuery, null);
		// getCount walks the whole result, so the cost grows with the number of transient rows.
		int numRecords = cursor.getCount();

		cursor.close();
		db.close();
		return numRecords;
	}

	/**
	 * Remove the entries in the transient group IF they exceed the maximum number allowed
	 */
	public void deleteOldTransients()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT " + KEY_VEHICLE_ID + " FROM " + TABLE_VEHICLES + " WHERE " + KEY_GROUP_ID + " = " + Globals.TRANSIENT_GROUP_ID
				+ " ORDER BY " + KEY_TIME_STAMP;

		Cursor c = db.rawQuery(query, null);
		// Ascending timestamp order puts the oldest rows first, so they are the ones deleted.
		int count = c.getCount();
		int vehicleId;

		if (c.moveToFirst())
		{
			// Oldest entries come first; delete until only the allowed number remains
			int i = count;
			// Nothing is deleted when the count is at or below the limit.
			if (count > maxNumTransientEntries)
			{
				do
				{
					vehicleId = c.getInt(0);
					db.delete(TABLE_VEHICLES, KEY_VEHICLE_ID + " = " + vehicleId, null);
					// i tracks how many transient rows remain. With count 13 and a limit of 10, it
					// goes 13, 12, 11, 10 and the loop stops after three deletes.
					i--;
				}
				while (c.moveToNext() && i > maxNumTransientEntries);
			}
		}

		c.close();
		db.close();
	}

    /**
     * Find the Vehicle object for a given vin
     * @param groupId
     * @param vin
     * @return
     */
	public Vehicle getVehicle(int groupId, String vin)
	{
		// A fresh Vehicle is returned even when no row matches, never null. The caller must look
		// at its fields to tell a match from no match.
		Vehicle vehicle = new Vehicle();

		String selectQuery = "SELECT  * " + " FROM " + TABLE_VEHICLES + " WHERE " + KEY_VIN + " = ? COLLATE NOCASE;";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(vin) });

		// Prepare column index offsets
		if (cursor.moveToFirst())
		{
			int vehicleOffset = cursor.getColumnIndex(KEY_VEHICLE_ID);
			int nameOffset = cursor.getColumnIndex(KEY_NAME);
			int breadCrumbsOffset = cursor.getColumnIndex(KEY_BREAD_CRUMBS);
			int serverQueryOffset = cursor.getColumnIndex(KEY_SERVER_QUERY);
			int groupIdOffset = cursor.getColumnIndex(KEY_GROUP_ID);
			int vinOffset = cursor.getColumnIndex(KEY_VIN);

			// When several rows share the vin, each overwrites the same object, so the last row
			// read wins.
			do
			{
				vehicle.setVehicleId(cursor.getInt(vehicleOffset));
				vehicle.setName(cursor.getString(nameOffset));
				vehicle.setBreadCrumbs(cursor.getString(breadCrumbsOffset));
				vehicle.setServerQuery(cursor.getString(serverQueryOffset));
				vehicle.setGroupId(cursor.getInt(groupIdOffset));
				vehicle.setVin(cursor.getString(vinOffset));
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return vehicle;
	}
	
	/**
	 * Returns every row whose breadcrumbs and vin both match exactly. The list is empty when none
	 * do.
	 */
	public ArrayList<Vehicle> getVehicles(String breadCrumbs, String serverQuery, String vin)
	{
		serverQuery.replaceAll("'", "''");
		
		ArrayList<Vehicle> vehicleList = new ArrayList<Vehicle>();
		// Select All Query
		String selectQuery = "SELECT  * " + " FROM " + 
				TABLE_VEHICLES + " WHERE " + 
				KEY_BREAD_CRUMBS + " = ? AND " + 
				KEY_VIN + " = ?";

		// looping through all rows and adding to list
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(breadCrumbs), String.valueOf(vin) });

		// Prepare column index offsets
		if (cursor.moveToFirst())
		{
			int vehicleOffset = cursor.getColumnIndex(KEY_VEHICLE_ID);
			int nameOffset = cursor.getColumnIndex(KEY_NAME);
			int breadCrumbsOffset = cursor.getColumnIndex(KEY_BREAD_CRUMBS);
			int serverQueryOffset = cursor.getColumnIndex(KEY_SERVER_QUERY);
			int groupIdOffset = cursor.getColumnIndex(KEY_GROUP_ID);
			int vinOffset = cursor.getColumnIndex(KEY_VIN);

			do
			{
				Vehicle item = new Vehicle();
				item.setVehicleId(cursor.getInt(vehicleOffset));
				item.setName(cursor.getString(nameOffset));
				item.setBreadCrumbs(cursor.getString(breadCrumbsOffset));
				item.setServerQuery(cursor.getString(serverQueryOffset));
				item.setGroupId(cursor.getInt(groupIdOffset));
				item.setVin(cursor.getString(vinOffset));

				// Adding vehicle object to list
				vehicleList.add(item);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		// return vehicle list
		return vehicleList;
	}
}
