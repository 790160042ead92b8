package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class helps accessing the 'vinvehicle' table.
 */
public class VinVehicleDbHandler extends SQLiteOpenHelper
{
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;

	// Database Name
	private static final String DATABASE_NAME = "mpfp";

	// VinVehicle table name
	protected static final String TABLE_VIN_VEHILCE = "vinvehicle";

	// VinVehicle Table Columns names
	protected static final String KEY_ID = "id";
	protected static final String KEY_VEHICLE_ID = "vehicle_id";
	protected static final String KEY_VIN = "vin";
	protected static final String KEY_TIME_STAMP = "timestamp";

	public VinVehicleDbHandler(Context context)
	{
		// Shares the "mpfp" file and version with VehicleNavigationDbHandler. Raising the version
		// here runs this class's onUpgrade, which drops only the vinvehicle table.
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
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIN_VEHILCE);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Truncate the table
	 * 
	 * @return
	 */
	public int truncateTable()
	{
		SQLiteDatabase db = this.getWritableDatabase();

		int numRows = db.delete(TABLE_VIN_VEHILCE, null, null);
		// Resets the AUTOINCREMENT counter so new ids start over after the table is emptied.
		// clearAll leaves the counter as it was.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='" + TABLE_VIN_VEHILCE + "'");
		db.close();

		return numRows;
	}

	/**
	 * clear all trash data from db
	 */
	public void clearAll()
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "DELETE FROM " + TABLE_VIN_VEHILCE;

		db.execSQL(query);
		db.close();
	}

	/**
	 * verifies whether the records exist or not
	 * 
	 * @param vin
	 * @return If exists returns the integer id else -1
	 */
	public int exists(String vin)
	{
		// No COLLATE clause here, so the vin match follows the column's own collation.
		// VehicleNavigationDbHandler.exists matches vins ignoring case.
		String selectQuery = "SELECT  " + KEY_ID + " FROM " + TABLE_VIN_VEHILCE + " WHERE " + KEY_VIN + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(vin) });

		int id = -1;
		// Only the first row is read. The result is -1 when the vin is absent.
		if (cursor.moveToFirst())
		{
			id = cursor.getInt(0);
		}

		cursor.close();
		db.close();

		return id;
	}

	/**
	 * Update the access time of the record
	 * 
	 * @param vinVehicleIdentifier
	 * @return
	 */
	public long updateAccessTime(int vinVehicleIdentifier)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		long now = new Date().getTime();
		vehicleInts.put(KEY_TIME_STAMP, now);
		db.update(TABLE_VIN_VEHILCE, vehicleInts, KEY_ID + " = " + vinVehicleIdentifier, null);
		db.close();

		// Always returns 0, whatever number of rows the update touched.
		return 0L;
	}

	/**
	 * Update the vehicle id
	 * 
	 * @param vinVehicleIdentifier
	 * @param VehicleId
	 * @return
	 */
	public long updateVehicleId(int vinVehicleIdentifier, int VehicleId)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		vehicleInts.put(KEY_VEHICLE_ID, VehicleId);
		db.update(TABLE_VIN_VEHILCE, vehicleInts, KEY_ID + " = " + vinVehicleIdentifier, null);
		db.close();

		// Always returns 0, even when no row has the given id.
		return 0L;
	}

	/**
	 * Inserts vin to the table keeping vehicleid blank. This will be updated later
	 * 
	 * @param vin
	 * @return
	 */
	public long insert(String vin)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vehicleInts = new ContentValues();
		vehicleInts.put(KEY_VIN, vin);
		// vehicle_id is left unset. Until updateVehicleId fills it, getAll cannot find the row,
		// because its vehicle_id equality never matches an unset column.
		long retVal = db.insert(TABLE_VIN_VEHILCE, null, vehicleInts);
		db.close();

		return retVal;

	}

	/**
	 * Find the text and vehicleid matching records
	 * 
	 * @param textSearch
	 * @param VehicleId
	 * @return the list of entries found in db
	 */
	public ArrayList<VinVehicle> getAll(String textSearch, int VehicleId)
	{
		ArrayList<VinVehicle> vinVehicleList = new ArrayList<VinVehicle>();
		// Select All Query
		String selectQuery = "SELECT  * " + " FROM " + TABLE_VIN_VEHILCE + " WHERE " + KEY_VEHICLE_ID + " = " + VehicleId + " AND " + KEY_VIN + " = "
				+ "?" + " ORDER BY " + KEY_ID + " DESC";

		SQLiteDatabase db = this.getReadableDatabase();
		// A null textSearch is bound as the text "null" through String.valueOf.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(textSearch) });

		// Prepare column index offsets
		if (cursor.moveToFirst())
		{
			int idOffSet = cursor.getColumnIndex(KEY_ID);
			int vinOffSet = cursor.getColumnIndex(KEY_VIN);
			int VehicleIdOffSet = cursor.getColumnIndex(KEY_VEHICLE_ID);

			do
			{
				VinVehicle item = new VinVehicle();
				item.setId(cursor.getInt(idOffSet));
				item.setVin(cursor.getString(vinOffSet));
				item.setVehicleId(cursor.getInt(VehicleIdOffSet));

				// Adding vehicle object to list
				vinVehicleList.add(item);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		// return vinvehicle list
		return vinVehicleList;
	}
}
