/*
 * Gives callers one entry point for storing and reading server groups, vehicles and CGS rows,
 * hiding the three database handlers. Writes check for an existing row first: groups are inserted
 * or updated, while vehicles and CGS rows are only inserted when absent. getAllCGS reads one CGS
 * list per vehicle, and deleteData empties all three tables.
 */
package com.seldenix.mpfp.datacache;

import android.content.Context;

import java.util.ArrayList;

public class ServerDbWrapper {
	public void addServerGroups(Context context, int id, String name, String ymmesCount, String cgsCount) {
		CatalogCacheDbHandler catalogCacheDb = new CatalogCacheDbHandler(context);
		// Opening and closing a readable database through CatalogCacheDbHandler lets its create or
		// upgrade step run before the groups handler uses the tables.
		catalogCacheDb.getReadableDatabase();
		catalogCacheDb.close();
		ServerGroupsDbHandler db = new ServerGroupsDbHandler(context);
		int retval = db.exists(id);
		// A negative result means no stored group has this id, so a new row is added; otherwise
		// the found row is updated in place.
		if (retval < 0) {
			db.insert(name, id, ymmesCount, cgsCount);
		}else {
			db.updateGroups(retval, name, id, ymmesCount, cgsCount);
		}
	}
	
	public ArrayList<ServerGroup> getAllGroups(Context context) {
		ServerGroupsDbHandler db = new ServerGroupsDbHandler(context);
		return db.getGroupList();
	}
	
	public void addVehicle(Context context, int vehicleId,
			String year, int yearId, String make,
			int makeId, String model, int modelId,
			String subModel, int subModelId, String engine,
			int engineId, String description, String vin,
			int groupId) {
		ServerVehiclesDbHandler db = new ServerVehiclesDbHandler(context);
		int retval = db.exists(vehicleId);
		// A vehicle that already exists is left unchanged; the new values passed in are dropped.
		if (retval < 0) {
			db.insert(vehicleId, year, yearId, make, makeId, model, modelId, subModel, subModelId, engine, engineId, description, vin, groupId);
		}
	}
	
	public ArrayList<ServerVehicle> getAllVehciles(Context context, int groupId) {
		ServerVehiclesDbHandler db = new ServerVehiclesDbHandler(context);
		return db.getVehicles(groupId);
	}
	
	public void addCGS(Context context, int vehicleId,
			int cgsListId, String catGroups, String groupsSegments,
			String description, String specs) {
		ServerCGSDbHandler db = new ServerCGSDbHandler(context);
		// The duplicate check matches all six values, so a row that differs in any one of them is
		// inserted as a new row.
		int retval = db.exists(vehicleId, cgsListId, catGroups, groupsSegments, description, specs);
		if (retval < 0) {
			db.insert(vehicleId, cgsListId, catGroups, groupsSegments, description, specs);
		}
	}
	
	public ArrayList<ArrayList<ServerCGS>> getAllCGS(Context context, ArrayList<ServerVehicle> vehicles) {
		ServerCGSDbHandler db = new ServerCGSDbHandler(context);
		ArrayList<ArrayList<ServerCGS>> retVals = new ArrayList<ArrayList<ServerCGS>>();
		// The outer list holds one inner list per vehicle, in the input order, so index i matches
		// vehicles.get(i); an empty vehicle list gives an empty result.
		for (ServerVehicle serverVehicle : vehicles) {
			retVals.add(db.getAll(serverVehicle.getVehicleId()));
		}
		
		return retVals;
	}
	
	/**
	 * Empties the groups, vehicles and CGS tables in that order; the CGS clearAll leaves its id
	 * sequence untouched.
	 */
	public void deleteData(Context context) {
		ServerGroupsDbHandler db1 = new ServerGroupsDbHandler(context);
		db1.clearAll();
		ServerVehiclesDbHandler db2 = new ServerVehiclesDbHandler(context);
		db2.clearAll();
		ServerCGSDbHandler db3 = new ServerCGSDbHandler(context);
		db3.clearAll();
	}
}
