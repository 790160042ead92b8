/*
 * Gives the app's screens one entry point to several SQLite-backed handler classes: vehicle and
 * navigation history, a catalog cache of years, makes, models and engines, an incremental JSON
 * response cache, a full catalog cache, and a simple name/value table. addDefaultGroups is static
 * and should run first, because it makes sure the favorites and transients groups exist and stores
 * their ids in Globals, which the rest of the app reads. The shared flag
 * Globals.cacheUpdateInProgress governs most methods while it is set. During that time addVehicle
 * and addNavigations queue their arguments into the static historyCache list as separator-joined
 * strings, and most other writes are dropped. Most reads return null during that time, so callers
 * must treat null as "not cached". Every call creates its own handler from the given Context, and
 * no handler is held between calls.
 */
package com.seldenix.mpfp.datacache;

import android.content.Context;
import android.util.Log;

import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restspeccond.SpecCondsResponse;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DbWrapper {
	/**
	 * Joins the fields of one queued history entry into a single string, in the same order as the
	 * arguments of addVehicle or addNavigations.
	 */
	public static final String HISTORY_CACHE_SEPARATOR = "|||";
	/**
	 * Shared by every DbWrapper instance because it is static. It grows by one entry for each
	 * write queued during a cache update, and no method in this class removes entries.
	 */
	public static ArrayList<HistoryCache> historyCache = new ArrayList<HistoryCache>();
	
	private final int maxNumberOfTransients = 10;
	
	/**
	 * Group names that addDefaultGroups looks up and creates when absent; their row ids end up in
	 * Globals.FAVORITE_GROUP_ID and Globals.TRANSIENT_GROUP_ID.
	 */
	public static final String GROUP_FAVORITES = "FAVORITES";
	public static final String GROUP_TRANSIENTS = "TRANSIENTS";

	/**
	 * initialize db
	 * @param context
	 */
	public static void addDefaultGroups(Context context) {
		//init catalog cache ...
		CatalogCacheDbHandler catDb = new CatalogCacheDbHandler(context);
		// Each cache database is opened and closed at once with no query. Whatever a handler does
		// on opening therefore happens at startup rather than on first use.
		catDb.getReadableDatabase();
		catDb.close();
		
		//init full ymme cache
		FullYmmeCacheDbHandler fulDb = new FullYmmeCacheDbHandler(context);
		fulDb.getReadableDatabase();
		fulDb.close();
		
		//init full cg cache
		FullCgCacheDbHandler fulcgDb = new FullCgCacheDbHandler(context);
		fulcgDb.getReadableDatabase();
		fulcgDb.close();
		
		GroupDbHandler db = new GroupDbHandler(context);

		// A negative result means the group row is missing; otherwise it is that row's id.
		int favoriteId = db.exists (GROUP_FAVORITES);
		int transientId = db.exists (GROUP_TRANSIENTS);

		if (favoriteId < 0) {
			// The id returned by insert becomes the global favorites id. On later launches the
			// existing row's id is reused, so the id stays the same from run to run.
			Globals.FAVORITE_GROUP_ID = db.insert (-1, GROUP_FAVORITES);
		} else {
			Globals.FAVORITE_GROUP_ID = favoriteId;
		}

		if (transientId < 0) {
			Globals.TRANSIENT_GROUP_ID = db.insert (0, GROUP_TRANSIENTS);
		} else {
			Globals.TRANSIENT_GROUP_ID = transientId;
		}

		// The selected group is reset to the transients group on every call, even when both groups
		// already existed.
		Globals.selectedGroupId = Globals.TRANSIENT_GROUP_ID;
	}

	/**
	 * Add a VIN to the cache
	 * @param context
	 * @param vin
	 * @return 1 if the VIN was inserted, otherwise 0
	 */
	public long addVin (Context context, String vin) {
		// Returns 1 only when a new VIN row is written. A VIN that is already stored has its
		// access time refreshed and falls through to return 0. During a cache update nothing is
		// written and nothing is queued.
		if (Globals.cacheUpdateInProgress) {
			return 0;
		}else{
			VinVehicleDbHandler db = new VinVehicleDbHandler(context);
			int id = db.exists(vin);
			if( id > -1) {
				db.updateAccessTime(id);
			}else{
				db.insert (vin);
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * get the vehicle for a vin, or null if it is not cached
	 * @param context
	 * @param groupId
	 * @param vin
	 * @return
	 */
	public Vehicle getVehicle (Context context, int groupId, String vin) {
		VehicleNavigationDbHandler dbHandler = new VehicleNavigationDbHandler(context);
		// The existence check uses only the VIN; groupId is used only by the fetch that follows.
		int id = dbHandler.exists(vin);
		if( id < 0) {
			return null;
		}else{
			return dbHandler.getVehicle(groupId, vin);
		}
	}
	
	/**
	 * Appends with no de-duplication, so the same call made twice during an update queues two
	 * identical entries.
	 */
	public void addToHistoryCache (String type, String values) {
		historyCache.add(new HistoryCache(type, values));
	}
	
	/**
	 * add a vehicle, or queue it in the history cache while a cache update is running
	 * @param context
	 * @param vehicleName
	 * @return
	 */
	public long addVehicle (Context context, String vehicleName, String serverQuery, int groupId, String vin, String name) {
		// The fields are joined with the separator in this order: name, query, group id, VIN,
		// display name. For example, ("Civic", "q=1", 5, null, "Mine") becomes
		// "Civic|||q=1|||5|||null|||Mine", because Java string concatenation writes null as
		// "null". The return value of 0 here means "queued" and is not a vehicle id.
		if (Globals.cacheUpdateInProgress) {
			addToHistoryCache ("vehicle", vehicleName+HISTORY_CACHE_SEPARATOR+serverQuery+HISTORY_CACHE_SEPARATOR+
					groupId+HISTORY_CACHE_SEPARATOR+vin+HISTORY_CACHE_SEPARATOR+name);
			return 0;
		}else{
			return addVeh(context, vehicleName, serverQuery, groupId, vin, name);
		}
	}
	/**
	 * Returns the existing row id after refreshing its access time, or the id from insert for a
	 * new row. The match ignores groupId, so the same vehicle saved under another group reuses the
	 * existing row.
	 */
	protected long addVeh (Context context, String vehicleName, String serverQuery, int groupId, String vin, String name) {
		VehicleNavigationDbHandler db = new VehicleNavigationDbHandler(context);
		int id = db.exists(vehicleName, serverQuery, name, vin);
		long vehicleId = id;
		if( id > -1) {
			db.updateAccessTime(id);
		}else{
			vehicleId = db.insert (vehicleName, serverQuery, groupId, vin, name);
			db.getTransientCount();
		}
		return vehicleId;
	}

	/**
	 * add the navigation to cache...if vehicle doesnt exists, create new vehicle entry
	 * @param context
	 * @param vehNavCrumb
	 * @param vehicleId
	 * @return
	 */

	public long addNavigations (Context context, String vehNavCrumb, String vehServerQuery, String cgsNavCrumb, String cgsFullQuery,
								String serverCGQuery, String catGroups, String groupSegments, String spec, int vehicleId) {
		// Eight fields are queued, from the vehicle crumb through spec. vehicleId is not part of
		// the queued string.
		if( Globals.cacheUpdateInProgress ) {
			addToHistoryCache ("navigation",
					vehNavCrumb + HISTORY_CACHE_SEPARATOR + vehServerQuery + HISTORY_CACHE_SEPARATOR + 
					cgsNavCrumb + HISTORY_CACHE_SEPARATOR + cgsFullQuery + HISTORY_CACHE_SEPARATOR + serverCGQuery + HISTORY_CACHE_SEPARATOR +
					catGroups + HISTORY_CACHE_SEPARATOR + groupSegments + HISTORY_CACHE_SEPARATOR + spec);
			return 0;
		}else{
			return addNav(context, vehNavCrumb, vehServerQuery, cgsNavCrumb, cgsFullQuery, serverCGQuery, catGroups, groupSegments, spec, vehicleId);
		}
	}
	/**
	 * A vehicleId of 0 means "look it up by crumb". A negative id, whether passed in or returned
	 * by that lookup, causes a bare vehicle row to be inserted from the crumb and query, and the
	 * id is then read back. Returns 1 when a new navigation row is inserted and 0 when an existing
	 * one only has its access time refreshed.
	 */
	public long addNav (Context context, String vehNavCrumb, String vehServerQuery, String cgsNavCrumb,
			String cgsFullQuery, String serverCGQuery, String catGroups, String groupSegments, String spec, int vehicleId) {
		VehicleNavigationDbHandler dbHandler = new VehicleNavigationDbHandler(context);
		if (vehicleId == 0) {
			vehicleId = dbHandler.getVehicleId(vehNavCrumb);
		}
		// This check runs after the crumb lookup, so a crumb with no stored vehicle leads to the
		// insert below.
		if (vehicleId<0 ) {
			dbHandler.insert(vehNavCrumb, vehServerQuery);
			dbHandler.getTransientCount();
			vehicleId = dbHandler.getVehicleId(vehNavCrumb);
		}
		CGSNavigationsDbHandler db = new CGSNavigationsDbHandler(context);
		// A navigation is matched on all of its query fields plus the vehicle id. The same
		// navigation saved under two vehicles is therefore stored as two rows.
		int id = db.exists(cgsNavCrumb, cgsFullQuery, serverCGQuery, vehicleId, catGroups, groupSegments, spec);
		if( id > -1) {
			db.updateAccessTime(vehicleId, id);
			return 0;
		}
		else
		{
			db.insert(vehicleId, cgsNavCrumb, cgsFullQuery, serverCGQuery, catGroups, groupSegments, spec);
			return 1;
		}
	}
	/**
	 * During a cache update the touch is skipped entirely rather than queued.
	 */
	public void updateVehicleAccessTime(Context context, int vehicleId) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			VehicleNavigationDbHandler db = new VehicleNavigationDbHandler(context);
			db.updateAccessTime(vehicleId);
		}
	}

	/**
	 * Refreshes the owning vehicle first and then the navigation row. The row is found by its two
	 * query strings alone, and vehicleId is used only in the update.
	 */
	public void updateCGSAccessTime(Context context, int vehicleId, String fullQuery, String serverQuery) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			CGSNavigationsDbHandler db = new CGSNavigationsDbHandler(context);
			updateVehicleAccessTime (context, vehicleId);
			int id = db.getCgsId(fullQuery, serverQuery);
			db.updateAccessTime(vehicleId, id);
		}
	}
	
	/**
	 *  get the vehicles of a group
	 * @param context
	 * @return
	 */
	public ArrayList<Vehicle> getVehicles (Context context, int groupId, int limit) {
			// limit is passed through unchanged to the handler's query for this group.
			VehicleNavigationDbHandler db = new VehicleNavigationDbHandler(context);
			return db.getAll(groupId, limit);
	}

	/**
	 * get CG navigations for all the vehicles...
	 * @param context
	 * @param vehicles
	 * @return
	 */
	public ArrayList<ArrayList<CGSNavigation>> getNavigations (Context context, ArrayList<Vehicle> vehicles) {
			// Stays null when vehicles is null or empty, so callers get null rather than an empty
			// list in that case.
			ArrayList<ArrayList<CGSNavigation>> navigations = null;

			CGSNavigationsDbHandler db = new CGSNavigationsDbHandler(context);
			if (vehicles != null && vehicles.size() > 0) {
				navigations = db.getAll(vehicles);
			}
			return navigations;
	}
	
	/**
	 * Get the years from the cache
	 * @param context
	 * @return
	 */
	public ArrayList<NavigationItem> getYears(Context context){
			CatalogCacheDbHandler dbHandler = new CatalogCacheDbHandler (context);
			// Cached years are served only when more than 50 distinct years are stored. With 30
			// stored the method returns null, so the caller treats the cache as incomplete.
			int count = dbHandler.getCountOfDistinctYears ();
			if (count > 50) {
				return dbHandler.getCachedYearsAsNavigationItems();
			}else{
				return null;
			}
	}
	
	/**
	 * add years into cache...
	 * @param context
	 */
	public void addYears (Context context, ArrayList<NavigationItem> years) {
			CatalogCacheDbHandler dbHandler = new CatalogCacheDbHandler (context);
			// When some years exist, the check-and-insert path is taken. An empty table gets a
			// plain bulk insert.
			int count = dbHandler.getCountOfDistinctYears ();
			if (count > 0) {
				dbHandler.checkAndInsertYearsAsCache(years);
			}else{
				dbHandler.insertYearsAsCache(years);
			}
	}
	
	/**
	 * get the makes from cache...
	 * @param context
	 * @param year
	 * @return
	 */
	public ArrayList<NavigationItem> getMakes (Context context, NavigationItem year) {
			CatalogCacheDbHandler dbHandler = new CatalogCacheDbHandler (context);
			// A single cached make counts as not cached. A count of 1 returns null, and only 2 or
			// more returns the cached list.
			int count = dbHandler.getMakeCountForYear (year.getServerItemId());
			if (count > 1) {
				return dbHandler.getCachedMakeAsNavigationItem(year);
			}else{
				return null;
			}
	}
	
	/**
	 * add make into cache...
	 * @param context
	 */
	public void addMakes (Context context, ArrayList<NavigationItem> makes, NavigationItem year) {
			CatalogCacheDbHandler dbHandler = new CatalogCacheDbHandler (context);
			// There is no count check here; the handler decides what to insert for this year.
			dbHandler.checkAndInsertMakeAsCache(year, makes);		
	}
	
	/**
	 * get the models from cache...
	 * @param context,
	 * @param year
	 * @param make
	 * @return
	 */
	public ArrayList<NavigationItem> getModels (Context context, NavigationItem year, NavigationItem make) {
			CatalogCacheDbHandler dbHandler = new CatalogCacheDbHandler (context);
			// Same rule as makes: more than one cached model for this year and make is needed
			// before the cache is used.
			int count = dbHandler.getModelCountForMake (year.getServerItemId(),make.getServerItemId());
			if (count > 1) {
				return dbHandler.getCachedModelAsNavigationItem(year, make);
			}else{
				return null;
			}
	}
	
	/**
	 * add models into cache...
	 * @param context
	 */
	public void addModels (Context context, ArrayList<NavigationItem> models, NavigationItem year, NavigationItem make) {
			CatalogCacheDbHandler dbHandler = new CatalogCacheDbHandler (context);
			dbHandler.checkAndInsertModelAsCache(year, make, models);
	}
	
	/**
	 * get the engines from cache...
	 * @param context
	 * @param year
	 * @param make
	 * @param model
	 * @return
	 */
	public ArrayList<NavigationItem> getEngines (Context context, NavigationItem year, NavigationItem make, NavigationItem model) {
			CatalogCacheDbHandler dbHandler = new CatalogCacheDbHandler (context);
			// More than one cached engine for the year, make and model is needed before the cache
			// is used; otherwise the method returns null.
			int count = dbHandler.getEngineCountForModel (year.getServerItemId(),make.getServerItemId(),model.getServerItemId());
			if (count > 1) {
				return dbHandler.getCachedEngineAsNavigationItem(year, make, model);
			}else{
				return null;
			}
	}
	
	/**
	 * add engines into cache...
	 * @param context
	 */
	public void addEngines (Context context, ArrayList<NavigationItem> engines, NavigationItem year, NavigationItem make, NavigationItem model) {
			CatalogCacheDbHandler dbHandler = new CatalogCacheDbHandler (context);
			dbHandler.checkAndInsertEngineAsCache(year, make, model, engines);
	}
	
	/**
	 * get CG navigations for all the vehicles, one list per vehicle (empty if none)
	 * @param context
	 * @param vehicles, limit
	 * @return
	 */
	public ArrayList<ArrayList<CGSNavigation>> getFinalCGSNavigations (Context context, ArrayList<Vehicle> vehicles, int limit) {
		// The result lines up with vehicles by index and always has one list per vehicle. For
		// example, vehicles with ids [7, 9] and grouped rows [[navs of 9]] give [[], [navs of 9]].
		// vehicles must be non-null because it is both queried and iterated.
		ArrayList<ArrayList<CGSNavigation>> navigations = new ArrayList<ArrayList<CGSNavigation>> ();
		CGSNavigationsDbHandler cgsdb = new CGSNavigationsDbHandler (context);
		ArrayList<ArrayList<CGSNavigation>> cgsNavigations = cgsdb.getAll(vehicles);
		// The handler is closed before the matching loop, which works only on the lists already
		// returned.
		cgsdb.close();

		for (Vehicle vehicle : vehicles) {
			boolean isFound = false;
			// This is a linear scan over every group for each vehicle, so the cost grows with
			// vehicles times groups.
			for (ArrayList<CGSNavigation> cgsNavs : cgsNavigations) {
				if (Utils.isValidArrayList(cgsNavs)) {
					// Only the first entry's vehicleId is compared, so each inner list is taken to
					// belong wholly to one vehicle. Empty or invalid inner lists are skipped by
					// the check above.
					if (vehicle.vehicleId == cgsNavs.get(0).vehicleId) {
						navigations.add(cgsNavs);
						isFound = true;
						break;
					}
				}
			}
			if (!isFound) {
				ArrayList<CGSNavigation> newNav = new ArrayList<CGSNavigation> ();
				navigations.add(newNav);
			}
		}
		return navigations;
	}

	/**
	 * get CG navigations for a vehicle...
	 * @param context
	 * @param vehicleId
	 * @return
	 */
	public ArrayList<CGSNavigation> getVehicleCGS (Context context, int vehicleId) {
		CGSNavigationsDbHandler db = new CGSNavigationsDbHandler(context);
		// Returns the handler's list for this one vehicle, unlike getAll(vehicles), which groups
		// the rows per vehicle.
		return db.getAll(vehicleId);
	}

	public void setGroupOfVehicle(int vehicleId, int groupId, Context context) {
		VehicleNavigationDbHandler vdb = new VehicleNavigationDbHandler(context);
		vdb.setGroup(vehicleId, groupId);	
	}

	public void deleteData(Context context, int vehicleId) {
		VehicleNavigationDbHandler vdb = new VehicleNavigationDbHandler(context);
		// The vehicle row is removed first and then its navigation rows, by the same id. The two
		// deletes are separate calls on separate handlers.
		vdb.delData(vehicleId);
		CGSNavigationsDbHandler cdb = new CGSNavigationsDbHandler(context);
		cdb.delData(vehicleId);	
	}

	public void setName(int vehicleId, String name, Context context) {
		VehicleNavigationDbHandler vdb = new VehicleNavigationDbHandler(context);
		vdb.updateName(vehicleId, name);			
	}

	public String getName(int vehicleId, Context context) {

		VehicleNavigationDbHandler vdb = new VehicleNavigationDbHandler(context);
		return vdb.getVehicleName(vehicleId);		
	}

	/**
	 *  get the vehicles matching the crumb, the decoded query and the vin
	 * @param context
	 * @return
	 */
	public ArrayList<Vehicle> getVehiclesList (Context context, String vehicleCrumb, String vehicleQuery, String vin) {
			VehicleNavigationDbHandler db = new VehicleNavigationDbHandler(context);
			// The query is URL-decoded before matching, so "+" becomes a space and percent escapes
			// are expanded. The single-argument form decodes with the platform's default charset.
			return db.getVehicles(vehicleCrumb, URLDecoder.decode(vehicleQuery), vin);
	}
	
	public void cacheAllYears(String json, Context context) {
		// During a cache update the JSON is dropped rather than queued, so it is simply not
		// cached.
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			db.cacheAllYears(json);
		}
	}

	public void cacheAllCategories(String json, Context context) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			db.cacheAllCategories(json);
		}		
	}

	/**
	 * The stored JSON string is mapped to a NavigationResponse by Mapper. What comes back for a
	 * missing entry depends on the handler and on Mapper.
	 */
	public NavigationResponse getAllYears(Context context) {
		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			if( Globals.cacheUpdateInProgress )
				return null;
			else{
				IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
				String json = db.getAllYears();
				NavigationResponse response = (NavigationResponse)Mapper.getObject(json, NavigationResponse.class);
				return response;				
			}
		}
	}

	public NavigationResponse getAllCategories(Context context) {
		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			String json = db.getAllCategories();
			NavigationResponse response = (NavigationResponse)Mapper.getObject(json, NavigationResponse.class);
			return response;
		}
	}

	/**
	 * Both display names and codes are stored; the matching read, getIncYearCache, takes only a
	 * key.
	 */
	public void cacheYearResult(String year, String yearCode,
			String json, Context context) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			db.cacheYearResult(year, yearCode, json);
		}		
	}

	public NavigationResponse getIncYearCache(String key, Context context) {
		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			String json = db.getCacheForYear(key);
			NavigationResponse response = (NavigationResponse)Mapper.getObject(json, NavigationResponse.class);
			return response;
		}
	}

	/**
	 * The write records year and make names with their codes; getIncMakeCache finds the entry by
	 * the two codes only.
	 */
	public void cacheMakeResult(String year, String yearCode,
			String make, String makeCode, String json, Context context) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			db.cacheMakeResult(year, yearCode, make, makeCode, json);
		}
	}

	public NavigationResponse getIncMakeCache(String yearCode, String makeCode,
			Context context) {
		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			String json = db.getCacheForMake(yearCode, makeCode);
			NavigationResponse response = (NavigationResponse)Mapper.getObject(json, NavigationResponse.class);
			return response;
		}	
	}

	/**
	 * The write keeps names and codes for year, make and model; reads use the three codes.
	 */
	public void cacheModelResult(String year, String yearCode,
			String make, String makeCode, String model, String modelCode, String json,
			Context context) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			db.cacheModelResult(year, yearCode, make, makeCode, model, modelCode, json);
		}			
	}

	public NavigationResponse getIncModelCache(String yearCode,
			String makeCode, String modelCode, Context context) {
		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			String json = db.getCacheForModel(yearCode, makeCode, modelCode);
			NavigationResponse response = (NavigationResponse)Mapper.getObject(json, NavigationResponse.class);
			return response;
		}
	}

	/**
	 * The category list is flattened by Utils into one string of values and one string of codes,
	 * which are stored as separate columns.
	 */
	public void cacheCategoryResult(ArrayList<NavigationItem> categoryCode, String json, Context context) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			db.cacheCategoryResult(Utils.getListOfItemValues(categoryCode), Utils.getListOfItemCodes(categoryCode), json);
		}			
	}

	/**
	 * The lookup key is the flattened code string alone, so two category paths with the same codes
	 * but different names hit the same entry.
	 */
	public NavigationResponse getIncCategoryCache(ArrayList<NavigationItem> categoryCode,
			Context context) {
		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			String json = db.getCacheForCategory(Utils.getListOfItemCodes(categoryCode));
			NavigationResponse response = (NavigationResponse)Mapper.getObject(json, NavigationResponse.class);
			return response;
		}		
	}

	/**
	 * specCond is stored along with the group entry. The spec-cond read below uses the same code
	 * key but maps the JSON to SpecCondsResponse.
	 */
	public void cacheGroupResult(String year, String yearCode,
			String make, String makeCode, String model, String modelCode,
			String engine, String engineCode, ArrayList<NavigationItem> categoryCode, ArrayList<NavigationItem>groupCode, boolean specCond, String json,
			Context context) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			db.cacheGroupResult(year, yearCode, make, makeCode, model, modelCode, engine, engineCode, Utils.getListOfItemValues(categoryCode), Utils.getListOfItemCodes(categoryCode), Utils.getListOfItemValues(groupCode), Utils.getListOfItemCodes(groupCode), specCond, json);
		}					
	}

	public NavigationResponse getIncGroupCache(String yearCode,
			String makeCode, String modelCode, String engineCode, ArrayList<NavigationItem> categoryCode, ArrayList<NavigationItem> groupCode,
			Context context) {

		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			// The lookup uses codes only. The names passed to cacheGroupResult are not part of this key.
			String json = db.getCacheForGroup(yearCode, makeCode, modelCode, engineCode, Utils.getListOfItemCodes(categoryCode), Utils.getListOfItemCodes(groupCode));
			NavigationResponse response = (NavigationResponse)Mapper.getObject(json, NavigationResponse.class);
			return response;
		}				
	
	}
	/**
	 * The key is the same as getIncGroupCache, but the stored JSON is read through
	 * getCacheForGroupSpecCond and mapped to a SpecCondsResponse.
	 */
	public SpecCondsResponse getIncGroupCacheForSpecCond(String yearCode,
			String makeCode, String modelCode, String engineCode, ArrayList<NavigationItem> categoryCode, ArrayList<NavigationItem> groupCode,
			Context context) {

		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			String json = db.getCacheForGroupSpecCond(yearCode, makeCode, modelCode, engineCode, Utils.getListOfItemCodes(categoryCode), Utils.getListOfItemCodes(groupCode));
			SpecCondsResponse response = (SpecCondsResponse)Mapper.getObject(json, SpecCondsResponse.class);
			return response;
		}				
	
	}
	public void cacheSegmentResult(String year, String yearCode,
			String make, String makeCode, String model, String modelCode,
			String engine, String engineCode, ArrayList<NavigationItem> categoryCode, ArrayList<NavigationItem>groupCode, ArrayList<NavigationItem>segmentCode, String json,Context context) {
		if (Globals.cacheUpdateInProgress) {
			
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			String segments = null;
			String segmentCodes = null;
			// A null or empty segment list stores null names and codes instead of empty strings.
			if (segmentCode != null && segmentCode.size() != 0) {
				segments = Utils.getListOfItemValues(segmentCode);
				segmentCodes = Utils.getListOfItemCodes(segmentCode);
			}
			db.cacheSegmentResult(year, yearCode, make, makeCode, model, modelCode, engine, engineCode, Utils.getListOfItemValues(categoryCode), Utils.getListOfItemCodes(categoryCode), Utils.getListOfItemValues(groupCode), Utils.getListOfItemCodes(groupCode), segments, segmentCodes, json);
		}							
	}

	/**
	 * Segment entries are read back as SpecCondsResponse, not NavigationResponse, keyed by codes
	 * down to the segment level.
	 */
	public SpecCondsResponse getIncSegmentCache(String yearCode,
			String makeCode, String modelCode, String engineCode, ArrayList<NavigationItem> categoryCode, ArrayList<NavigationItem>groupCode, ArrayList<NavigationItem>segmentCode, Context context) {
		if (Globals.cacheUpdateInProgress) {
			return null;
		}else{
			IncrementalCacheDbHandler db = new IncrementalCacheDbHandler(context);
			String json = db.getCacheForSegment(yearCode, makeCode, modelCode, engineCode, Utils.getListOfItemCodes(categoryCode), Utils.getListOfItemCodes(groupCode), Utils.getListOfItemCodes(segmentCode));
			SpecCondsResponse response = (SpecCondsResponse)Mapper.getObject(json, SpecCondsResponse.class);
			return response;
		}				
	
	}
	
	/**
	 * Empties the full caches, the incremental cache and the three server tables. The catalog
	 * cache, groups, saved vehicles, navigations and name/value rows are left untouched. This
	 * method does not check cacheUpdateInProgress.
	 */
	public void delData(Context context) {
		FullCgCacheDbHandler fulDb = new FullCgCacheDbHandler(context);
		fulDb.truncateTable();
		FullYmmeCacheDbHandler db = new FullYmmeCacheDbHandler(context);
		db.truncateTable();
		IncrementalCacheDbHandler ids = new IncrementalCacheDbHandler(context);
		ids.truncateTable();
		ServerCGSDbHandler sdb = new ServerCGSDbHandler (context);
		sdb.truncateTable();
		ServerGroupsDbHandler sgdb = new ServerGroupsDbHandler (context);
		sgdb.truncateTable();
		ServerVehiclesDbHandler svdb = new ServerVehiclesDbHandler(context);
		svdb.truncateTable();
	}

	/**
	 * Unlike the reads, this bulk insert ignores cacheUpdateInProgress, so it can run while the
	 * flag is set.
	 */
	public void fullCacheYMME(ArrayList<YmmeFCData> data, Context context) {
		FullYmmeCacheDbHandler db = new FullYmmeCacheDbHandler((context));
		Log.d("MYPLACE4PARTS", "************************* Cache insert *************************");
		db.cacheYMME(data);
		Log.d("MYPLACE4PARTS", "************************* Cache inserted*************************");
		Log.d("MYPLACE4PARTS", "************************* Cache debugged*************************");
	}

	/**
	 * Runs the handler's debug routine between the insert and the final log line.
	 */
	public void fullCacheCGS(ArrayList<CgsFCData> data, Context context) {
		FullCgCacheDbHandler db = new FullCgCacheDbHandler((context));
		Log.d("MYPLACE4PARTS", "************************* Cache CGS insert *************************");
		db.cacheCG(data);
		Log.d("MYPLACE4PARTS", "************************* Cache CGS inserted*************************");
		db.debug();
		Log.d("MYPLACE4PARTS", "************************* Cache debugged*************************");
	}

	/**
	 * Full-cache reads follow the same rule as the incremental ones: null while a cache update is
	 * in progress.
	 */
	public ArrayList<NavigationItem> getFullCacheAllYears(Context context) {
		if( Globals.cacheUpdateInProgress )
			return null;
		else{
			FullYmmeCacheDbHandler db = new FullYmmeCacheDbHandler(context);
			ArrayList<NavigationItem> navigationItems = db.getAllYears();		
			return navigationItems;
		}
	}

	public ArrayList<NavigationItem> getFullYearCache(String yearId, Context context) {
		if( Globals.cacheUpdateInProgress )
			return null;
		else{
			FullYmmeCacheDbHandler db = new FullYmmeCacheDbHandler(context);
			return db.getCacheForYear (yearId);
		}				
	}
	/**
	 * Returns SegmentItem entries for a year and make, whereas the other levels return
	 * NavigationItem lists.
	 */
	public List<SegmentItem> getFullMakeCache(String yearId, String makeId, Context context) {
		if( Globals.cacheUpdateInProgress )
			return null;
		else{
			FullYmmeCacheDbHandler db = new FullYmmeCacheDbHandler(context);
			return db.getCacheForMake (yearId, makeId);
		}		
	}

	public ArrayList<NavigationItem> getFullModelCache(String yearId, String makeId, String modelId, Context context) {
		if( Globals.cacheUpdateInProgress )
			return null;
		else{
			FullYmmeCacheDbHandler db = new FullYmmeCacheDbHandler(context);
			return db.getCacheForModel (yearId, makeId, modelId);
		}				
	}
	
	public ArrayList<NavigationItem> getFullAllCategories(Context context) {
		if( Globals.cacheUpdateInProgress )
			return null;
		else{
			FullCgCacheDbHandler db = new FullCgCacheDbHandler(context);
			ArrayList<NavigationItem> navigationItems = db.getAllCategories();		
			return navigationItems;
		}
	}
	
	/**
	 * Takes the category path as items and hands them to the handler unchanged, with no flattening
	 * into code strings.
	 */
	public ArrayList<SegmentItem> getFullCategoryCache(ArrayList<NavigationItem> categoryCode, Context context) {
		if( Globals.cacheUpdateInProgress )
			return null;
		else{
			FullCgCacheDbHandler db = new FullCgCacheDbHandler(context);
			return db.getCacheForCategory (categoryCode);
		}				
	}

	/******Sharedpreferences***********/
	
	public void addSharedPref(Context context, String name, String value)
	{
		// Works as an upsert keyed by name. A negative id inserts a new row, and any other id
		// updates that row's value.
		SharedPreferencesHandler dbHandler = new SharedPreferencesHandler (context);
		int id = dbHandler.exists(name);
		if( id < 0 ) {
			dbHandler.insert(name, value);
		}else{
			dbHandler.updateValue(id, value);
		}
	}

	public String getSharedPrefValue(Context context, String name)
	{
		// Returns the empty string unless exists gives a positive id. In that case the value is
		// read again by name rather than by id.
		String ret="";
		SharedPreferencesHandler dbHandler = new SharedPreferencesHandler (context);
		int id = dbHandler.exists(name);
		if( id > 0 ) {
			ret = dbHandler.getValue(name);
		}
		return ret;
	}
	
	public void deleteSharedPref(Context context, String key) {
		SharedPreferencesHandler vdb = new SharedPreferencesHandler(context);
		// Removes the entry for this key through the handler; no existence check is made first.
		vdb.delData(key);		
	}
	
	/******Shorthand***********/
	public List<String> getShortHandList(Context context)
	{
		List<String> s;
		// Reads the shorthand list from the full YMME cache handler. This read is not gated by
		// cacheUpdateInProgress.
		FullYmmeCacheDbHandler dbHandler = new FullYmmeCacheDbHandler (context);
		s = dbHandler.getShortHandList();
		return s;
	}

	public NavigationItem getYear(Context context, String year)
	{
		FullYmmeCacheDbHandler dbHandler = new FullYmmeCacheDbHandler (context);
		NavigationItem s;
		// Returns the handler's result unchanged; a debug line is logged only when a year was
		// found.
		s = dbHandler.getYear(year);
		if( s != null )
			Utils.logD("Year : "+s.toString());
		return s;
	}

	public NavigationItem getMake(Context context, String make, String model)
	{
		FullYmmeCacheDbHandler dbHandler = new FullYmmeCacheDbHandler (context);
		NavigationItem s;
		// The model is passed along with the make to narrow the lookup; a null result is returned
		// as is.
		s = dbHandler.getMake(make, model);
		if( s != null )
			Utils.logD("Make : "+s.toString());
		return s;
	}

	public NavigationItem getModel(Context context, String model, String engine)
	{
		FullYmmeCacheDbHandler dbHandler = new FullYmmeCacheDbHandler (context);
		NavigationItem s;
		// The engine is passed along with the model to narrow the lookup, and the result is logged
		// only when non-null.
		s = dbHandler.getModel(model, engine);
		if( s != null )
			Utils.logD("Model : "+s.toString());
		return s;
	}
	
	public NavigationItem getEngine(Context context, String engine, String model)
	{
		FullYmmeCacheDbHandler dbHandler = new FullYmmeCacheDbHandler (context);
		NavigationItem s;
		// The arguments go in engine-then-model order, the reverse of getModel's
		// model-then-engine.
		s = dbHandler.getEngine(engine, model);
		if( s != null )
			Utils.logD("Engine : "+s.toString());
		return s;
	}
}
