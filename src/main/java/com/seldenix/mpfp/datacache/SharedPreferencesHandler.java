/*
 * Stores string values under string keys in the shared_preferences table of the "mpfp" SQLite
 * file, and leaves table creation to CatalogCacheDbHandler.createTables. Each method opens the
 * database, runs one query or change, and closes it again, so no connection is held between calls.
 * Keys are not kept unique here: a caller that wants one row per key calls exists first, then
 * either insert or updateValue with the id it returned.
 */
package com.seldenix.mpfp.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * All DB operations for the key/value table 'shared_preferences'
 */
public class SharedPreferencesHandler extends SQLiteOpenHelper {
	// Table name
	protected static final String TABLE_SHARED_PREFS = "shared_preferences";

	// Same "mpfp" file and version as the other handlers
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "mpfp";

	protected static final String KEY_ID = "id";
	protected static final String KEY_KEY = "key";
	protected static final String KEY_VALUE = "value";

	public SharedPreferencesHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CatalogCacheDbHandler.createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only repeats onCreate; no rows are dropped or migrated here.
		onCreate(db);
	}

	/**
	 * @param key
	 * @return the row id, or -1 if the key is not stored
	 */
	public int exists(String key) {
		int id = -1;
		String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_SHARED_PREFS
				+ " WHERE " + KEY_KEY + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { key });
		// Only the first row read is used, so with duplicate keys the id is whichever matching row
		// SQLite returns first.
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return id;
	}

	/**
	 * Adds a row without looking for an existing key, and returns the result of
	 * SQLiteDatabase.insert: the new row id, or -1 on error.
	 */
	public long insert(String key, String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_KEY, key);
		values.put(KEY_VALUE, value);
		// Inserting Row
		long retVal = db.insert(TABLE_SHARED_PREFS, null, values);
		db.close();
		return retVal;
	}

	public void updateValue(int id, String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_VALUE, value);
		db.update(TABLE_SHARED_PREFS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	/**
	 * @param key
	 * @return the stored value, or null if the key is not stored
	 */
	public String getValue(String key) {
		String value = null;
		String selectQuery = "SELECT " + KEY_VALUE + " FROM " + TABLE_SHARED_PREFS
				+ " WHERE " + KEY_KEY + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { key });
		if (cursor.moveToFirst()) {
			value = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return value;
	}

	public void delData(String key) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row with this key, duplicates included; an absent key removes nothing.
		db.delete(TABLE_SHARED_PREFS, KEY_KEY + " = ?", new String[] { key });
		db.close();
	}
}
