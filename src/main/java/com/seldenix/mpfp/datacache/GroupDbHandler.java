/*
 * Stores groups, each an id with a name, a source and extra text, in the groups table of the
 * shared mpfp database, and reads them back as Group objects. Every method opens a connection,
 * runs one statement and closes it, so no state is kept between calls. Inserts go through
 * db.insert and return its row id or -1. Lookups return -1, an empty Group or null when nothing
 * matches.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * All DB operations for groups
 */

public class GroupDbHandler extends SQLiteOpenHelper {
	// Table name
	protected static final String TABLE_GROUPS = "groups";

	/**
	 * Same file name and version as FullYmmeCacheDbHandler, so both helpers open one database, and
	 * whichever opens an older file first runs its own onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "mpfp";

	protected static final String KEY_ID = "group_id";
	protected static final String KEY_NAME = "group_name";
	protected static final String KEY_SOURCE = "source";
	protected static final String KEY_EXTRA = "extra";

	public GroupDbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CatalogCacheDbHandler.createTables(db);
	}

	/**
	 * Drops only the groups table, losing its rows, and then runs onCreate so the shared
	 * createTables builds it again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUPS);
		// Create tables again
		onCreate(db);
	}

	/**
	 * Deletes all rows and returns the count; unlike clearAll, it also removes the table's
	 * SQLITE_SEQUENCE entry, resetting any AUTOINCREMENT counter.
	 */
	public int truncateTable() {
		SQLiteDatabase db = this.getWritableDatabase();

		int numRows = db.delete(TABLE_GROUPS, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='" + TABLE_GROUPS
				+ "'");
		db.close();
		return numRows;
	}

	/**
	 * Deletes all rows through raw SQL, so no count is returned and the sequence entry is kept.
	 */
	public void clearAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		String deleteQuery = "DELETE FROM " + TABLE_GROUPS;
		db.execSQL(deleteQuery);

		// Closing database connection
		db.close();
	}

	/**
	 * @param name
	 * @return the group id, or -1 if no group has this name
	 */
	public int exists(String name) {
		int id = -1;
		String selectQuery = "SELECT  " + KEY_ID + " FROM " + TABLE_GROUPS
				+ " WHERE " + KEY_NAME + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(name) });
		// When several groups share a name, only the first row's id is returned.
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		// Closing database connection
		db.close();
		return id;
	}

	/**
	 * Leaves group_id unset, so its value comes from the column's definition in the shared schema;
	 * the other overloads set the id explicitly.
	 */
	public long insert(String name) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		// Inserting Row
		long retVal = db.insert(TABLE_GROUPS, null, values);
		db.close(); // Closing database connection
		return retVal;
	}

	public long insert(int id, String name) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, name);
		// Inserting Row
		long retVal = db.insert(TABLE_GROUPS, null, values);
		db.close(); // Closing database connection
		return retVal;
	}

	public long insert(int id, String name, String extra) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, name);
		values.put(KEY_EXTRA, extra);
		// Inserting Row
		long retVal = db.insert(TABLE_GROUPS, null, values);
		db.close(); // Closing database connection
		return retVal;

	}

	/**
	 * Writes all four columns; insert(int, String, String) does the same without source.
	 */
	public long add(int id, String name, String source, String extra) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, name);
		values.put(KEY_SOURCE, source);
		values.put(KEY_EXTRA, extra);
		// Inserting Row
		long retVal = db.insert(TABLE_GROUPS, null, values);
		db.close(); // Closing database connection
		return retVal;
	}

	public ArrayList<Group> getGroupList() {
		ArrayList<Group> lst = new ArrayList<Group>();

		String selectQuery = "SELECT  *  FROM " + TABLE_GROUPS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			// Column positions are looked up by name once, before the loop, so the mapping does
			// not depend on the table's column order.
			int idx_id = cursor.getColumnIndex(KEY_ID);
			int idx_name = cursor.getColumnIndex(KEY_NAME);
			int idx_source = cursor.getColumnIndex(KEY_SOURCE);
			int idx_extra = cursor.getColumnIndex(KEY_EXTRA);
			do {
				Group data = new Group();
				data.setGroupId(cursor.getInt(idx_id));
				data.setGroupName(cursor.getString(idx_name));
				data.setSource(cursor.getString(idx_source));
				data.setExtra(cursor.getString(idx_extra));
				lst.add(data);
			} while (cursor.moveToNext());

		}
		cursor.close();
		// Closing database connection
		db.close();
		return lst;
	}

	/**
	 * @param id
	 */
	public Group getGroup(int id) {
		// A missing id still returns this empty Group rather than null, so a null check cannot
		// tell callers that the group is absent.
		Group data = new Group();
		String selectQuery = "SELECT  *  FROM " + TABLE_GROUPS + " WHERE "
				+ KEY_ID + " = " + id;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			int idx_id = cursor.getColumnIndex(KEY_ID);
			int idx_name = cursor.getColumnIndex(KEY_NAME);
			int idx_source = cursor.getColumnIndex(KEY_SOURCE);
			int idx_extra = cursor.getColumnIndex(KEY_EXTRA);
			data.setGroupId(cursor.getInt(idx_id));
			data.setGroupName(cursor.getString(idx_name));
			data.setSource(cursor.getString(idx_source));
			data.setExtra(cursor.getString(idx_extra));
		}
		cursor.close();
		// Closing database connection
		db.close();
		return data;
	}

	/**
	 * Returns null when no group has this id.
	 */
	public String getGroupName(int id) {
		String name = null;
		ArrayList<Group> lst = new ArrayList<Group>();

		String selectQuery = "SELECT  " + KEY_NAME + " FROM " + TABLE_GROUPS
				+ " WHERE " + KEY_ID + " = " + id;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			Group data = new Group();
			name = cursor.getString(0);
		}
		cursor.close();
		// Closing database connection
		db.close();
		return name;
	}

	/**
	 * Overwrites the name and extra of the row with this id and keeps its source; the result is 0
	 * whether or not a row matched.
	 */
	public long updateGroups(int id, String name, String extra1) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_EXTRA, extra1);
		// Updating Row
		db.update(TABLE_GROUPS, values, KEY_ID + " = " + id, null);
		db.close(); // Closing database connection
		return 0;
	}
}
