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

public class ServerGroupsDbHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 2;
	/**
	 * Both handlers open the same "mpfp" file at version 2, so the groups and vehicles tables
	 * share one database and one version number. Changing the version in only one class means the
	 * other sees a file newer than it expects.
	 */
	private static final String DATABASE_NAME = "mpfp";

	
	// Table names
	protected static final String TABLE_SERVER_GROUPS = "server_groups";
	
	// Table column names
	protected static final String KEY_ID = "id";
	protected static final String KEY_GROUP_NAME = "group_name";
	protected static final String KEY_GROUP_ID = "group_id";
	protected static final String KEY_YMME_COUNT = "ymme_count";
	protected static final String KEY_CGS_COUNT = "cgs_count";

	/**
	 * Constructor
	 */
	public ServerGroupsDbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CatalogCacheDbHandler.createTables(db);

	}

	/**
	 * Upgrading discards every cached group row rather than migrating them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVER_GROUPS);

		// Create tables again
		onCreate(db);
	}
	
	/*
	 * All methods
	 */
	
	/*DELETE ALL ROWS OF THE GROUP TABLE AND RESET ITS SEQUENCE*/
	public int truncateTable() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// A null where clause removes every row, and the return value is how many rows were
		// removed.
		int qry = db.delete(TABLE_SERVER_GROUPS, null, null);
		// Removing this table's SQLITE_SEQUENCE entry restarts AUTOINCREMENT ids at 1 on the next
		// insert. If there is no entry, nothing is deleted.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='"+TABLE_SERVER_GROUPS+"'");
		db.close();
		return qry;
	}

	/*DELETE ALL ROWS OF THE GROUP TABLE*/
	public void clearAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Unlike truncateTable, this keeps the SQLITE_SEQUENCE entry and returns no row count.
		String CREATE_GROUP_TABLE = "DELETE FROM " + TABLE_SERVER_GROUPS;
			db.execSQL(CREATE_GROUP_TABLE);
		db.close();
	}
/**
 * Returns the table's own id of the first row with this group_id, or -1 when none match. That is
 * the key updateGroups expects.
 */
public int exists(int group_id) {
		
		String selectQuery = "SELECT  "+KEY_ID+" FROM " + TABLE_SERVER_GROUPS + " WHERE "+KEY_GROUP_ID +" = '"+group_id+"'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// row id of the group, or -1 if not found
		int val = -1;
		if (cursor.moveToFirst()) {
			val = cursor.getInt(0);
		}

		cursor.close();
		db.close();
		return val;
	}

/**
 * No check for an existing group_id is made, so call exists first to avoid duplicate rows. Returns
 * the new row id, or -1 when SQLite rejects the row.
 */
public long insert(String group_name, int group_id, String ymme_count,String cgs_count) {
		
			SQLiteDatabase db = this.getWritableDatabase();
	
	// Creating content values
		ContentValues values = new ContentValues();
		values.put(KEY_GROUP_NAME, group_name);
		values.put(KEY_GROUP_ID, group_id);
		values.put(KEY_YMME_COUNT, ymme_count);
		values.put(KEY_CGS_COUNT, cgs_count);

		
		long ret_val = db.insert(TABLE_SERVER_GROUPS, null, values);
		db.close(); // Closing database connection
		
		return ret_val;
	}
	// Adding new group
	public long add(String group_name, int group_id, String ymme_count,String cgs_count) {
	SQLiteDatabase db = this.getWritableDatabase();
	
	// Creating content values
		ContentValues values = new ContentValues();
		values.put(KEY_GROUP_NAME, group_name);
		values.put(KEY_GROUP_ID, group_id);
		values.put(KEY_YMME_COUNT, ymme_count);
		values.put(KEY_CGS_COUNT, cgs_count);
		// Inserting Row
		long ret_val = db.insert(TABLE_SERVER_GROUPS, null, values);
		db.close(); // Closing database connection
		
		return ret_val;
	}
	// Getting all groups
	public ArrayList<ServerGroup> getGroupList() {
		// An empty table gives an empty list, never null.
		ArrayList<ServerGroup> contactList = new ArrayList<ServerGroup>();
		// Select All Query
		String selectQuery = "SELECT  *  FROM " + TABLE_SERVER_GROUPS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			// Column indexes are looked up once by name, so the column order of SELECT * does not
			// matter.
			int group_name_col = cursor.getColumnIndex(KEY_GROUP_NAME);
			int group_id_col = cursor.getColumnIndex(KEY_GROUP_ID);
			int ymme_count_col = cursor.getColumnIndex(KEY_YMME_COUNT);
			int cgs_count_col = cursor.getColumnIndex(KEY_CGS_COUNT);
		
			do {
				ServerGroup contact = new ServerGroup();
			contact.setGroupName(cursor.getString(group_name_col));
			contact.setGroupId(cursor.getInt(group_id_col));
				contact.setYmmeCount(cursor.getString(ymme_count_col));
				contact.setCgsCount(cursor.getString(cgs_count_col));
				
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		// return contact list
		cursor.close();
		db.close();
		return contactList;
	}
	
	/**
	 * Fetch server group
	 * @param group_id
	 * @return ServerGroup
	 */
	public ServerGroup getGroup(int group_id) {
		// When no row matches, a non-null object is still returned, with null name and counts and
		// groupId 0.
		ServerGroup contact = new ServerGroup();
		String selectQuery = "SELECT  *  FROM " + TABLE_SERVER_GROUPS + " WHERE "+KEY_GROUP_ID+" = "+group_id; 

		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// only the first matching row is read
		if (cursor.moveToFirst()) {
			
			int group_name_col = cursor.getColumnIndex(KEY_GROUP_NAME);
			int group_id_col = cursor.getColumnIndex(KEY_GROUP_ID);
			int ymme_count_col = cursor.getColumnIndex(KEY_YMME_COUNT);
			int cgs_count_col = cursor.getColumnIndex(KEY_CGS_COUNT);
		
			contact.setGroupName(cursor.getString(group_name_col));
			contact.setGroupId(cursor.getInt(group_id_col));
				contact.setYmmeCount(cursor.getString(ymme_count_col));
				contact.setCgsCount(cursor.getString(cgs_count_col));
		}

		cursor.close();
		db.close();
		return contact;
	}
	
	/**
	 * Fetch server group name
	 * @param group_id
	 * @return group name, or null if not found
	 */
	public String getGroupName(int group_id) {
		// Stays null when no row has this group_id.
		String group_name = null;
		String selectQuery = "SELECT  "+KEY_GROUP_NAME+" FROM " + TABLE_SERVER_GROUPS + " WHERE "+KEY_GROUP_ID+" = "+group_id; 
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			group_name = cursor.getString(0);
		}

		cursor.close();
		db.close();
		return group_name;
	}
	
	
	/**
	 * The parameters shadow the KEY_ column-name constants inside this method.
	 */
	public long updateGroups(int kEY_ID, String KEY_GROUP_NAME, int KEY_GROUP_ID, String KEY_YMME_COUNT,String KEY_CGS_COUNT) {

		SQLiteDatabase db = this.getWritableDatabase();

		long ret = 0;

		ContentValues values = new ContentValues();
		// Literal column names are needed here because KEY_GROUP_NAME and the others now refer to
		// the parameters, not the constants.
		values.put("group_name", KEY_GROUP_NAME);
		values.put("group_id", KEY_GROUP_ID);
		values.put("ymme_count", KEY_YMME_COUNT);
		values.put("cgs_count", KEY_CGS_COUNT);

		// The row is matched by the id column, not by group_id.
		db.update(TABLE_SERVER_GROUPS, values, KEY_ID + " = " + kEY_ID,null);
		db.close();
		return ret;
	}
	
	
	
}
