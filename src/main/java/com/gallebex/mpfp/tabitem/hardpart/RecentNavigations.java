/*
 * Shows a driver's saved vehicle navigations on three tabs and opens the part screens from them.
 * Transient and favorite vehicles come from a local database through DbWrapper, and server groups
 * are fetched over REST and cached through ServerDbWrapper. The segmented radio group picks the
 * tab, and each setTransient, setFavorite or setGroups call reloads its lists and then switches
 * which views are visible. Tapping an entry rebuilds breadcrumbs and a server query and asks the
 * parent HardPartTab to start the category or part-list screen. The GetGroups, PushData and
 * VinDetails tasks report failures through MPFPGlobals.lastErrMsg, which is cleared when their
 * progress dialog opens and checked in onPostExecute before any result is shown.
 */
package com.gallebex.mpfp.tabitem.hardpart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.datacache.CGSNavigation;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.GroupDbHandler;
import com.seldenix.mpfp.datacache.SaveHistorySelection;
import com.seldenix.mpfp.datacache.ServerCGS;
import com.seldenix.mpfp.datacache.ServerDbWrapper;
import com.seldenix.mpfp.datacache.ServerGroup;
import com.seldenix.mpfp.datacache.ServerVehicle;
import com.seldenix.mpfp.datacache.Vehicle;
import com.gallebex.mpfp.custom.tab.SegmentedRadioGroup;
import com.gallebex.mpfp.data.CategoryNavigation;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.GroupDetailNavigation;
import com.gallebex.mpfp.data.GroupsListNavigation;
import com.gallebex.mpfp.data.MyPartsException;
import com.gallebex.mpfp.data.PartListNavigation;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.SaveGroups;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.data.VINSearch;
import com.gallebex.mpfp.resthistory.CatGroup;
import com.gallebex.mpfp.resthistory.CatGroups;
import com.gallebex.mpfp.resthistory.GroupSegment;
import com.gallebex.mpfp.resthistory.GroupSegments;
import com.gallebex.mpfp.resthistory.GroupsResponse;
import com.gallebex.mpfp.resthistory.HistoryNavigationItem;
import com.gallebex.mpfp.resthistory.HistoryNavigationItems;
import com.gallebex.mpfp.resthistory.PartHistories;
import com.gallebex.mpfp.resthistory.PartHistory;
import com.gallebex.mpfp.resthistory.PartPossibleAnswer;
import com.gallebex.mpfp.resthistory.SpecConditions;
import com.gallebex.mpfp.resthistory.Specs;
import com.gallebex.mpfp.resthistory.Value;
import com.gallebex.mpfp.resthistory.Values;
import com.gallebex.mpfp.resthistory.VehCategory;
import com.gallebex.mpfp.resthistory.VehGroups;
import com.gallebex.mpfp.resthistory.VehSegments;
import com.gallebex.mpfp.resthistory.VehicleHistory;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationItems;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.restquery.IndexLevelSelection;
import com.gallebex.mpfp.restquery.IndexSelection;
import com.gallebex.mpfp.restquery.ItemValue;
import com.gallebex.mpfp.restquery.ItemValueSpecConds;
import com.gallebex.mpfp.restquery.RestQuery;
import com.gallebex.mpfp.restquery.SelectItems;
import com.gallebex.mpfp.restquery.SelectedItem;
import com.gallebex.mpfp.restspeccond.Option;
import com.gallebex.mpfp.restspeccond.Options;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class RecentNavigations extends Activity {
	/**
	 * Activity three levels up the parent chain, set in onCreate. Dialogs, database calls,
	 * inflaters and toasts use it, and goBack and the exit menu cast it to MyPlaceForPartsMain.
	 */
	private Context context;
	private Resources res;

	private ExpandableListView transExpLv, favExpLv;
	private LinearLayout groupsLayout, groupDetails;
	private SegmentedRadioGroup rg;
	private RadioButton trans, fav, groups;
	private ImageView refresh;
	private ListView groupsLv;
	private TextView groupName;
	private Button groupsBtn;
	private ExpandableListView groupsExpLv;

	private MyAdapter adapter;
	private FavExpandableListAdapter favAdapter;
	private TransExpandableListAdapter transAdapter;
	private GroupsExpandableListAdapter grpsAdapter;
	private VINDetailsAdapter vinDetailsAdapter;

	/**
	 * Parallel lists: transChildData at index i holds the saved part navigations of the vehicle at
	 * transGroupData index i. TransExpandableListAdapter indexes both with the same group
	 * position, so they must always be replaced together.
	 */
	private ArrayList<Vehicle> transGroupData = new ArrayList<Vehicle>();
	private ArrayList<ArrayList<CGSNavigation>> transChildData = new ArrayList<ArrayList<CGSNavigation>>();

	/**
	 * Same pairing as the transient lists, for the favorites tab and FavExpandableListAdapter.
	 */
	private ArrayList<Vehicle> favGroupData = new ArrayList<Vehicle>();
	private ArrayList<ArrayList<CGSNavigation>> favChildData = new ArrayList<ArrayList<CGSNavigation>>();

	private DbWrapper dbWrapper = new DbWrapper();
	/**
	 * Turns the group names "TRANSIENTS" and "FAVORITES" into the group id passed to DbWrapper
	 * when a tab is loaded.
	 */
	GroupDbHandler handler = null;

	ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
	/**
	 * Holds the id of whichever local group was loaded last, transient or favorite.
	 */
	int groupId = -1;

	private ProgressDialog pDialog;
	/**
	 * Task handles are kept so the cancel buttons on the progress dialogs can call cancel on the
	 * running task.
	 */
	private AsyncTask<SaveHistorySelection, Object, Object> pushData;
	private AsyncTask<NavigationItem, Object, Object> getGroups;
	private AsyncTask<String, Object, Object> vinDetails;
	/**
	 * Trimmed text from the last OK press in the rename dialog, written to the database as the
	 * vehicle name.
	 */
	private String vehicleName = "";

	/**
	 * Shared click handler for the refresh icon and the back-to-groups button. Refresh disables
	 * itself until GetGroups finishes successfully or the error dialog's OK button re-enables it,
	 * so a second fetch cannot start from it while one is running.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_refresh:
				serverDbWrapper.deleteData(context);
				// GetGroups started with no argument requests the list of server groups rather
				// than the details of one group.
				getGroups = new GetGroups().execute();
				refresh.setEnabled(false);
				break;

			case R.id.btn_groups:
				// With isGrpDetails false, setGroups shows the group list pane instead of the
				// selected group's vehicles.
				isGrpDetails = false;
				setGroups();
				break;
			}
		}
	};

	/**
	 * serverGroupsList receives the CatGroup list from the last group-list fetch. groupsList holds
	 * the cached ServerGroup rows shown in groupsLv, and a tap at position n reads groupsList
	 * entry n, so the two must match.
	 */
	private List<CatGroup> serverGroupsList = new ArrayList<CatGroup>();
	private List<ServerGroup> groupsList = new ArrayList<ServerGroup>();
	/**
	 * Vehicles and their saved navigations for the group chosen in groupsLv, aligned by index like
	 * the transient lists. They come from the cache, or from GetGroups when the cache has none.
	 */
	private ArrayList<ServerVehicle> groupsGroupData = new ArrayList<ServerVehicle>();
	private ArrayList<ArrayList<ServerCGS>> groupsChildData = new ArrayList<ArrayList<ServerCGS>>();
	private AlertDialog errDialog, errDlg;
	/**
	 * Chooses between the group list pane (false) and the selected group's details pane (true) in
	 * setGroups. It is reset by the groups button and by the error dialog.
	 */
	private boolean isGrpDetails = false;
	private ServerDbWrapper serverDbWrapper = new ServerDbWrapper();

	/**
	 * Written by PushData from the save response and read in its onPostExecute to choose the
	 * success or failure toast.
	 */
	private boolean isGroupSaved = false;

	/**
	 * Whole-row click handler for transient group rows. getGroupView stores the group position as
	 * the row's tag, and this handler toggles expansion of that group.
	 */
	private View.OnClickListener groupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int groupPosition = (Integer) v.getTag();
			if (transExpLv.isGroupExpanded(groupPosition))
				transExpLv.collapseGroup(groupPosition);
			else
				transExpLv.expandGroup(groupPosition);
		}
	};

	private ImageView closePopUp;
	private View grpView, segmentView;

	private AdapterView.OnItemLongClickListener favChildLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return false;
		}
	};

	/**
	 * Same expand and collapse toggle as groupClickListener, but for the favorites list.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int groupPosition = (Integer) v.getTag();
			if (favExpLv.isGroupExpanded(groupPosition))
				favExpLv.collapseGroup(groupPosition);
			else
				favExpLv.expandGroup(groupPosition);
		}
	};

	/**
	 * Child click on the favorites list. It joins vehicle and navigation breadcrumbs with a
	 * newline, records the vehicle access time, opens the part list, then reloads favorites from
	 * the database. It returns false, so the click is not marked as handled.
	 */
	private ExpandableListView.OnChildClickListener favOnChildClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			 String breadcrumbs = favGroupData.get(groupPosition).getBreadCrumbs() + "\n" +
			 favChildData.get(groupPosition).get(childPosition).getBreadCrumbs();
			 String serverQuery = favChildData.get(groupPosition).get(childPosition).getServerQuery();
			 int vehicleId = favGroupData.get(groupPosition).getVehicleId();
			 dbWrapper.updateVehicleAccessTime(context, vehicleId);
			 goToPartList(breadcrumbs, serverQuery);
			 setFavorite();
			 favRefresh();
			 return false;
		 }
	 };

	/**
	 * Group tap in the server groups list. The chosen group is stored in MPFPGlobals.selectedGroup
	 * because setGroups reads it for the header text and getGroupsGroupData uses its id when
	 * caching vehicles. Cached vehicles are used if present; otherwise GetGroups fetches them.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			ServerGroup grp = groupsList.get(position);
			// The group id travels as the item's server id and the group name as its value.
			// GroupDetailNavigation receives this item when the details are fetched.
			NavigationItem n = new NavigationItem(0, String.valueOf(grp.getGroupId()), null, grp.getGroupName());
			MPFPGlobals.selectedGroup = grp;
			isGrpDetails = true;
			groupsGroupData = serverDbWrapper.getAllVehciles(context, grp.getGroupId());
			if (groupsGroupData != null && groupsGroupData.size() > 0)
				groupsChildData = serverDbWrapper.getAllCGS(context, groupsGroupData);
			// An empty cache for this group starts a detail fetch, and that task's onPostExecute
			// calls setGroups. Otherwise the cached data is shown at once.
			if ((groupsGroupData == null || groupsGroupData.size() <= 0)) getGroups = new GetGroups().execute(n);
			else setGroups();
		}
	};

	/**
	 * Year, make, model and engine items of the last vehicle opened from the groups tab.
	 * groupsOnChildClick and groupsGoNext set them, and getNavigationItems reads them, so they
	 * must be assigned before a query is built.
	 */
	private NavigationItem yearItem = new NavigationItem();
	private NavigationItem makeItem = new NavigationItem();
	private NavigationItem modelItem = new NavigationItem();
	private NavigationItem engineItem = new NavigationItem();

	/**
	 * Child click on the groups details list. It rebuilds the four vehicle items from the server
	 * vehicle's codes, then parses the clicked entry's stored JSON back into category groups,
	 * group segments and specific conditions. Parse errors are only logged and leave that part
	 * null.
	 */
	private ExpandableListView.OnChildClickListener groupsOnChildClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			ObjectMapper mapper = new ObjectMapper();

			String year = groupsGroupData.get(groupPosition).getYear();
			int yearCode = groupsGroupData.get(groupPosition).getYearCode();
			String make = groupsGroupData.get(groupPosition).getMake();
			int makeCode = groupsGroupData.get(groupPosition).getMakeCode();
			String model = groupsGroupData.get(groupPosition).getModel();
			int modelCode = groupsGroupData.get(groupPosition).getModelCode();
			String subModel = groupsGroupData.get(groupPosition).getSubModel();
			int subModelCode = groupsGroupData.get(groupPosition).getSubModelCode();
			String engine = groupsGroupData.get(groupPosition).getEngine();
			int engineCode = groupsGroupData.get(groupPosition).getEngineCode();
			String ymmeDesc = groupsGroupData.get(groupPosition).getDescription();

			yearItem = new NavigationItem(0, String.valueOf(yearCode), null, year);
			makeItem = new NavigationItem(0, String.valueOf(makeCode), null, make);
			modelItem = new NavigationItem(0, String.valueOf(modelCode), null, model);
			engineItem = new NavigationItem(0, String.valueOf(engineCode), null, engine);

			String catgrp = groupsChildData.get(groupPosition).get(childPosition).getCatGroups();
			String grps = groupsChildData.get(groupPosition).get(childPosition).getGroupSegments();
			String desc = groupsChildData.get(groupPosition).get(childPosition).getDescription();
			String specs = groupsChildData.get(groupPosition).get(childPosition).getSpecs();
			groupsChildData.get(groupPosition).get(childPosition).getCgsListId();

			CatGroups catGroups = null;
			if (catgrp != null && catgrp.length() > 0) {
				try {
					catGroups = mapper.readValue(catgrp, CatGroups.class);
				} catch (Exception e) {
					Log.d("MYPLACE4PARTS", e.toString());
				}
			}
			GroupSegments grSegments = null;
			if (grps != null && grps.length() > 0) {
				try {
					grSegments = mapper.readValue(grps, GroupSegments.class);
				} catch (Exception e) {
					Log.d("MYPLACE4PARTS", e.toString());
				}
			}
			Specs sps = null;
			if (specs != null && specs.length() > 0) {
				try {
					// Only the first specific condition is kept. If the list is empty, the
					// resulting exception is caught and sps stays null, so the query is built
					// without a specific condition.
					sps = mapper.readValue(specs, SpecConditions.class).getSpecificCondition().get(0);
				} catch (Exception e) {
					Log.d("MYPLACE4PARTS", e.toString());
				}
			}
			// The part list opens only when both the category groups and the segments parsed.
			// Otherwise the tap has no visible effect.
			if (catGroups != null && grSegments != null) {
				String serverQuery = getNavigationItems(catGroups, grSegments, sps);
				goToPartList(ymmeDesc + "\n" + desc, serverQuery);
			}
			return false;
		}
	};

	/**
	 * Scratch lists filled by getNavigationItems and cleared at the start of each call. Only the
	 * groups, segments and specific-condition lists are passed into the query.
	 */
	private ArrayList<NavigationItem> categories = new ArrayList<NavigationItem>();
	private ArrayList<NavigationItem> groupsNItem = new ArrayList<NavigationItem>();
	private ArrayList<NavigationItem> segments = new ArrayList<NavigationItem>();
	private ArrayList<SelectedItem> selectedSpecConds = new ArrayList<SelectedItem>();

	/**
	 * Rows and text views of the details popup plus the strings it shows. getFullData resets and
	 * fills the strings, then showDetailPopUp inflates the views and copies the strings into them.
	 */
	private LinearLayout yearLayout, makeLayout, modelLayout, engineLayout, categoryLayout, grpsLayout, segmentsLayout, specCondsLayout;
	private TextView yearTv, makeTv, modelTv, engineTv, categoriesTv, groupsTv, segmentsTv, specCondsTv;
	private String year = "", make = "", model = "", engine = "", catgories = "", grps = "", segmnts = "", specConds = "";
	/**
	 * Rows of the VIN details list. VINDetailsAdapter is built over this same list object, so
	 * reloadData changes it in place and then notifies the adapter.
	 */
	private ArrayList<NavigationItem> details = new ArrayList<NavigationItem>();

	/**
	 * Finds the views, attaches listeners and loads the initial tab. While
	 * Globals.cacheUpdateInProgress is set, only a toast appears and no list is loaded, and the
	 * tab listener also skips loading until the flag clears.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_navigations);
		// Requires the activity to be nested three levels deep; later casts expect the top one to
		// be MyPlaceForPartsMain.
		context = getParent().getParent().getParent();
		res = context.getResources();

		handler = new GroupDbHandler(context);
		transExpLv = (ExpandableListView) findViewById(R.id.exp_lv_trans);
		favExpLv = (ExpandableListView) findViewById(R.id.exp_lv_fav);
		favExpLv.setOnChildClickListener(favOnChildClick);

		rg = (SegmentedRadioGroup) findViewById(R.id.radiogroup_rec_nav);
		trans = (RadioButton) findViewById(R.id.rb_transient);
		fav = (RadioButton) findViewById(R.id.rb_favorite);
		groups = (RadioButton) findViewById(R.id.rb_groups);

		groupsLayout = (LinearLayout) findViewById(R.id.layout_groups);
		refresh = (ImageView) findViewById(R.id.iv_refresh);
		refresh.setOnClickListener(listener);
		groupsLv = (ListView) findViewById(R.id.lv_groups);
		groupsLv.setOnItemClickListener(onItemClickListener);

		groupDetails = (LinearLayout) findViewById(R.id.layout_groups_details);
		groupName = (TextView) findViewById(R.id.tv_selected_group_name);

		groupsBtn = (Button) findViewById(R.id.btn_groups);
		groupsBtn.setOnClickListener(listener);
		groupsExpLv = (ExpandableListView) findViewById(R.id.exp_lv_groups);
		groupsExpLv.setOnChildClickListener(groupsOnChildClick);

		grpsAdapter = new GroupsExpandableListAdapter(context);
		transAdapter = new TransExpandableListAdapter(context);
		favAdapter = new FavExpandableListAdapter(context);

		if (Globals.cacheUpdateInProgress) Toast.makeText(getApplicationContext(), getString(R.string.update_in_progress), Toast.LENGTH_LONG).show();
		else if (trans.isChecked()) {
			// Globals.selectedGroupId records the visible local tab. The rename dialog uses it to
			// decide which adapter to refresh.
			Globals.selectedGroupId = Globals.TRANSIENT_GROUP_ID;
			setTransient();
		} else {
			Globals.selectedGroupId = Globals.FAVORITE_GROUP_ID;
			setFavorite();
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_transient:
					Globals.selectedGroupId = Globals.TRANSIENT_GROUP_ID;
					if (!Globals.cacheUpdateInProgress) setTransient();
					break;
				case R.id.rb_favorite:
					Globals.selectedGroupId = Globals.FAVORITE_GROUP_ID;
					if (!Globals.cacheUpdateInProgress) setFavorite();
					break;
				// Choosing the groups tab leaves Globals.selectedGroupId at the value of the last
				// local tab.
				case R.id.rb_groups:
					if (!Globals.cacheUpdateInProgress) setGroups();
					break;
				}
			}
		});
	}

	/**
	 * Loads the transient vehicles and their navigations from the local database. The adapter is
	 * attached and notified only when the vehicle list is valid. The visibility changes run in
	 * every case, so the tab switches even when it is empty.
	 */
	private void setTransient() {
		groupId = handler.exists("TRANSIENTS");
		transGroupData = dbWrapper.getVehicles(context, groupId, 10);
		if (Utils.isValidArrayList(transGroupData)) {
			transChildData = dbWrapper.getFinalCGSNavigations(context, transGroupData, 10);
			transExpLv.setAdapter(transAdapter);
			transRefresh();
		}
		transExpLv.setVisibility(View.VISIBLE);
		favExpLv.setVisibility(View.GONE);
		groupsLayout.setVisibility(View.GONE);
		groupDetails.setVisibility(View.GONE);
	}

	/**
	 * Favorites counterpart of setTransient, reading the "FAVORITES" group into favGroupData and
	 * favChildData.
	 */
	private void setFavorite() {
		groupId = handler.exists("FAVORITES");
		favGroupData = dbWrapper.getVehicles(context, groupId, 0);
		if (Utils.isValidArrayList(favGroupData)) {
			favChildData = dbWrapper.getFinalCGSNavigations(context, favGroupData, 0);
			favExpLv.setAdapter(favAdapter);
			favRefresh();
		}
		transExpLv.setVisibility(View.GONE);
		favExpLv.setVisibility(View.VISIBLE);
		groupsLayout.setVisibility(View.GONE);
		groupDetails.setVisibility(View.GONE);
	}

	/**
	 * List mode shows the cached groups, or starts GetGroups when the cache is empty; on success
	 * GetGroups calls back here. Detail mode shows groupsGroupData under a header, and leaves the
	 * panes unchanged when that list is empty. Both modes hide the transient and favorite lists.
	 */
	private void setGroups() {
		if (!isGrpDetails) {
			groupsList = serverDbWrapper.getAllGroups(context);
			if ((groupsList != null) & (groupsList.size() > 0)) {
				adapter = new MyAdapter(context, R.layout.commonlist_childview, groupsList);
				adapter.notifyDataSetChanged();
				groupsLv.setAdapter(adapter);
				groupsLayout.setVisibility(View.VISIBLE);
				groupDetails.setVisibility(View.GONE);
			} else getGroups = new GetGroups().execute();
		} else {
			if (groupsGroupData != null && groupsGroupData.size() > 0) {
				groupsExpLv.setAdapter(grpsAdapter);
				grpRefresh();
				groupDetails.setVisibility(View.VISIBLE);
				groupsLayout.setVisibility(View.GONE);
				String groups = "";
				// Header text example: a group named Fleet with YMME count 3 and CGS count 7 reads
				// "Fleet ( 3 / 7 )".
				if (MPFPGlobals.selectedGroup != null) groups = MPFPGlobals.selectedGroup.getGroupName() + " ( " + MPFPGlobals.selectedGroup.getYmmeCount() + " / " + MPFPGlobals.selectedGroup.getCgsCount() + " )";
				if (groups != null && groups.length() > 0) groupName.setText(groups);
			}
		}
		transExpLv.setVisibility(View.GONE);
		favExpLv.setVisibility(View.GONE);
	}

	/**
	 * Inflates the details popup and copies the strings prepared by getFullData into it. Year,
	 * make, model, engine and categories keep the layout's default text when empty. Groups,
	 * segments and specific conditions hide their whole row when empty, and groups and segments
	 * also hide their divider view.
	 */
	private void showDetailPopUp() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vdPopUp = inflater.inflate(R.layout.vehicle_details, null);
		yearLayout = (LinearLayout) vdPopUp.findViewById(R.id.row_year);
		yearTv = (TextView) vdPopUp.findViewById(R.id.tv_year_value);
		makeLayout = (LinearLayout) vdPopUp.findViewById(R.id.row_make);
		makeTv = (TextView) vdPopUp.findViewById(R.id.tv_make_value);
		modelLayout = (LinearLayout) vdPopUp.findViewById(R.id.row_model);
		modelTv = (TextView) vdPopUp.findViewById(R.id.tv_model_value);
		engineLayout = (LinearLayout) vdPopUp.findViewById(R.id.row_engine);
		engineTv = (TextView) vdPopUp.findViewById(R.id.tv_engine_value);
		categoryLayout = (LinearLayout) vdPopUp.findViewById(R.id.row_categories);
		categoriesTv = (TextView) vdPopUp.findViewById(R.id.tv_categories_value);
		grpsLayout = (LinearLayout) vdPopUp.findViewById(R.id.row_groups);
		groupsTv = (TextView) vdPopUp.findViewById(R.id.tv_groups_value);
		grpView = (View) vdPopUp.findViewById(R.id.view_grp);
		segmentsLayout = (LinearLayout) vdPopUp.findViewById(R.id.row_segments);
		segmentsTv = (TextView) vdPopUp.findViewById(R.id.tv_segments_value);
		segmentView = (View) vdPopUp.findViewById(R.id.view_segment);
		specCondsLayout = (LinearLayout) vdPopUp.findViewById(R.id.row_specific_conditions);
		specCondsTv = (TextView) vdPopUp.findViewById(R.id.tv_specific_conditions_value);

		if (Utils.isValidString(year)) yearTv.setText(year);
		if (Utils.isValidString(make)) makeTv.setText(make);
		if (Utils.isValidString(model)) modelTv.setText(model);
		if (Utils.isValidString(engine)) engineTv.setText(engine);
		if (Utils.isValidString(catgories)) categoriesTv.setText(catgories);

		if (Utils.isValidString(grps)) {
			groupsTv.setText(grps);
			grpsLayout.setVisibility(LinearLayout.VISIBLE);
			grpView.setVisibility(View.VISIBLE);
		} else {
			grpsLayout.setVisibility(LinearLayout.GONE);
			grpView.setVisibility(View.GONE);
		}

		if (Utils.isValidString(segmnts)) {
			segmentsTv.setText(segmnts);
			segmentsLayout.setVisibility(LinearLayout.VISIBLE);
			segmentView.setVisibility(View.VISIBLE);
		} else {
			segmentsLayout.setVisibility(LinearLayout.GONE);
			segmentView.setVisibility(View.GONE);
		}

		if (Utils.isValidString(specConds)) {
			specCondsTv.setText(specConds);
			specCondsLayout.setVisibility(LinearLayout.VISIBLE);
		} else specCondsLayout.setVisibility(LinearLayout.GONE);

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(R.string.details);
		dialog.setView(vdPopUp);
		dialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void transRefresh() {
		transAdapter.notifyDataSetChanged();
	}

	/**
	 * The option labels are matched to the switch cases by index. The VIN details entry is added
	 * only when the vehicle has a valid VIN other than "NO_VIN", so case 4 can only be reached
	 * then. Adding or reordering labels requires updating the switch.
	 */
	private void showTransOptionsPopUp(final int position) {
		String[] items;
		final Vehicle v = transGroupData.get(position);
		if (Utils.isValidString(v.getVin()) && !v.getVin().equalsIgnoreCase("NO_VIN")) items = new String[] { getString(R.string.add_to_fav), getString(R.string.edit_veh_name), getString(R.string.delete), getString(R.string.push_to_server), getString(R.string.vin_details) };
		else items = new String[] { getString(R.string.add_to_fav), getString(R.string.edit_veh_name), getString(R.string.delete), getString(R.string.push_to_server) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.options));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					addToFav(position);
					break;
				case 1:
					editTransVehName(position);
					break;
				case 2:
					delTransVehicle(position);
					break;
				case 3:
					postTransData(position);
					break;
				case 4:
					// The vehicle is read again at click time, and the task starts only when the
					// VIN string is non-empty.
					Vehicle v = transGroupData.get(position);
					String vin = v.getVin();
					if (vin != null && vin.length() > 0) vinDetails = new VinDetails().execute(vin);
					break;
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * After the move, the transient list is reloaded from the database and both adapters are
	 * notified.
	 */
	private void addToFav(int position) {
		Globals.selectedGroupId = Globals.TRANSIENT_GROUP_ID;
		int vehicleId = transGroupData.get(position).getVehicleId();
		// Moves the vehicle into the favorites group. The selected group id stays on
		// transients, the tab still shown.
		dbWrapper.setGroupOfVehicle(vehicleId, (int) Globals.FAVORITE_GROUP_ID, context);
		setTransient();
		transRefresh();
		favRefresh();
	}

	/**
	 * A missing or invalid stored name becomes "", because showVehicleDialog calls trim on the
	 * value it receives.
	 */
	private void editTransVehName(int position) {
		int vId = transGroupData.get(position).getVehicleId();
		String s = dbWrapper.getName(vId, context);
		if (!Utils.isValidString(s)) s = "";
		showVehicleDialog(vId, s, transGroupData.get(position));
	}

	private void editFavVehName(int position) {
		int vId = favGroupData.get(position).getVehicleId();
		String s = dbWrapper.getName(vId, context);
		if (!Utils.isValidString(s)) s = "";
		showVehicleDialog(vId, s, favGroupData.get(position));
	}

	/**
	 * Opens the category screen at vehicle level from the stored breadcrumbs and query. The access
	 * time is updated first, and the transient list is then reloaded from the database.
	 */
	private void transGo(int position) {
		String breadcrumbs = transGroupData.get(position).getBreadCrumbs();
		String serverQuery = transGroupData.get(position).getServerQuery();
		int vehicleId = transGroupData.get(position).getVehicleId();
		dbWrapper.updateVehicleAccessTime(context, vehicleId);
		goToCategory(breadcrumbs, serverQuery, vehicleId);
		setTransient();
	}

	/**
	 * Removes the vehicle's data from the local database by id, then reloads the transient list so
	 * the adapter no longer shows it.
	 */
	private void delTransVehicle(int position) {
		int vehicleId = transGroupData.get(position).getVehicleId();
		dbWrapper.deleteData(context, vehicleId);
		setTransient();
		transRefresh();
	}

	/**
	 * Favorites menu: it has no add-to-favorites entry, so every action's index is one lower than
	 * in the transient menu, and VIN details is case 3.
	 */
	private void showFavOptionsPopUp(final int position) {
		String[] items;
		final Vehicle v = favGroupData.get(position);
		if (Utils.isValidString(v.getVin()) && !v.getVin().equalsIgnoreCase("NO_VIN")) items = new String[] { getString(R.string.edit_veh_name), getString(R.string.delete), getString(R.string.push_to_server), getString(R.string.vin_details) };
		else items = new String[] { getString(R.string.edit_veh_name), getString(R.string.delete), getString(R.string.push_to_server) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.options));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					editFavVehName(position);
					break;
				case 1:
					delFavVehicle(position);
					break;
				case 2:
					postFavData(position);
					break;
				case 3:
					Vehicle v = favGroupData.get(position);
					String vin = v.getVin();
					if (vin != null && vin.length() > 0) vinDetails = new VinDetails().execute(vin);
					break;
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Favorites counterpart of transGo: it updates the access time, opens the category screen and
	 * reloads favorites.
	 */
	private void favGo(int position) {
		String breadcrumbs = favGroupData.get(position).getBreadCrumbs();
		String serverQuery = favGroupData.get(position).getServerQuery();
		int vehicleId = favGroupData.get(position).getVehicleId();
		dbWrapper.updateVehicleAccessTime(context, vehicleId);
		goToCategory(breadcrumbs, serverQuery, vehicleId);
		setFavorite();
	}

	/**
	 * Deletes the favorite vehicle by id and reloads the favorites tab.
	 */
	private void delFavVehicle(int position) {
		int vehicleId = favGroupData.get(position).getVehicleId();
		dbWrapper.deleteData(context, vehicleId);
		setFavorite();
		favRefresh();
	}

	/**
	 * Edit field of the rename dialog that is currently open. The OK handler reads it at click
	 * time, so opening another dialog replaces the field that handler sees.
	 */
	private EditText name;

	/**
	 * Cancel is attached with setButton and the save action with setButton2. A name is refused
	 * only when another stored vehicle with the same breadcrumbs, query and VIN already has it,
	 * compared case-insensitively. Example: copies with ids 5 and 8, where 8 is named "Work
	 * truck"; renaming 5 to "work truck" shows the error, and the name is not saved.
	 */
	private void showVehicleDialog(final int id, String s, final Vehicle vehicle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tcView = inflater.inflate(R.layout.edit_name, null);
		name = (EditText) tcView.findViewById(R.id.et_edit_name);
		if (Utils.isValidString(s.trim())) {
			name.setText(s);
			name.setSelection(s.length());
		}

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(R.string.edit_name);
		dialog.setView(tcView);

		dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.setButton2("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str = name.getText().toString();
				vehicleName = str.trim();
				boolean isExists = false;

				String breadcrumbs = vehicle.getBreadCrumbs();
				String query = vehicle.getServerQuery();
				String vin = vehicle.getVin();

				Utils.logD("Breadcrumbs : " + breadcrumbs);
				Utils.logD("Query : " + query);
				Utils.logD("Vin : " + vin);

				// the name is a duplicate only if another saved copy of this vehicle already uses it
				List<Vehicle> vehs = dbWrapper.getVehiclesList(context, breadcrumbs, query, vin);
				// With one match or none, the vehicle can only be matching itself, so the loop is
				// skipped and the name is accepted.
				if (vehs.size() > 1) {
					for (Vehicle vehc : vehs) {
						if (vehc.getVehicleId() == id) continue;
						if (Utils.isValidString(vehc.getName()) && vehc.getName().equalsIgnoreCase(str.trim())) {
							isExists = true;
							break;
						}
					}
				}
				if (!isExists) {
					dbWrapper.setName(id, vehicleName, context);
					// A notify is enough here because getGroupView reads the name from the
					// database each time a row is bound. Which adapter is notified depends on
					// Globals.selectedGroupId.
					if (Globals.selectedGroupId == Globals.FAVORITE_GROUP_ID) favRefresh();
					else transRefresh();
				} else showError();
			}
		});
		dialog.show();
	}

	/**
	 * Error for a duplicate vehicle name. It is not cancelable, so only its OK button closes it.
	 */
	private void showError() {
		AlertDialog errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
		errorDlg.setTitle(R.string.alert_dialog_title);
		errorDlg.setCancelable(false);
		errorDlg.setMessage(getString(R.string.veh_name_exists));
		errorDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		});
		errorDlg.setIcon(R.drawable.failure);
		errorDlg.show();
	}

	private void favRefresh() {
		favAdapter.notifyDataSetChanged();
	}

	private void goToPartList(String breadcrumbs, String serverQuery) {
		// Opens the part list inside the parent tab through HardPartTab.startChildActivity. This
		// activity must therefore be hosted by a HardPartTab, or the cast fails.
		Intent newIntent = new Intent(getParent(), HardPartPartList.class);
		newIntent.putExtra("breadcrumbs", breadcrumbs);
		newIntent.putExtra("serverquery", serverQuery);
		newIntent.putExtra("isFromRecentNavs", true);
		newIntent.putExtra("isShowBreadCrumbsPopUp", false);
		((HardPartTab) getParent()).startChildActivity("HARDPART_PARTLIST", newIntent);
	}

	/**
	 * Opens the category screen inside the parent tab, passing the vehicle id and the
	 * vehicle-level query.
	 */
	private void goToCategory(String breadcrumbs, String serverQuery, int vehicleId) {
		Intent newIntent = new Intent(getParent(), Category.class);
		newIntent.putExtra("breadcrumbs", breadcrumbs);
		newIntent.putExtra("serverquery", serverQuery);
		newIntent.putExtra("vehId", vehicleId);
		newIntent.putExtra("isFromYMMENav", true);
		newIntent.putExtra("isShowBreadCrumbsPopUp", false);
		((HardPartTab) getParent()).startChildActivity("HARDPART_CATEGORY", newIntent);
	}

	/**
	 * Clearing lastErrMsg first means a message left from an earlier call is not reported for this
	 * task. The cancelable form is used only for PushData and its button cancels pushData.
	 * GetGroups uses the non-cancelable form with the generic message.
	 */
	private void showProgressDialog(boolean isCancelable) {
		MPFPGlobals.lastErrMsg = "";
		pDialog = new ProgressDialog(context);
		if (!isCancelable) pDialog.setMessage(getString(R.string.progress_dialog_msg));
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(isCancelable);
		if (isCancelable) {
			pDialog.setMessage(getString(R.string.pushing_data));
			pDialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (pushData != null) pushData.cancel(true);
					dialog.dismiss();
				}
			});
		}
		pDialog.show();
	}

	/**
	 * Returns true when no error is pending, and callers show their results only then. The
	 * force-upgrade message dismisses the progress dialog, starts the upgrade and returns false.
	 * Any other message is shown in a non-cancelable dialog and cleared, and the progress dialog
	 * is dismissed.
	 */
	private boolean showErrorDialog() {
		if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
			if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(context.getString(R.string.force_upgrade_msg))) {
				if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
				Utils.doForceUpgrade(context);
				return false;
			}
			errDialog = new AlertDialog.Builder(context).create();
			errDialog.setTitle(R.string.alert_dialog_title);
			errDialog.setCancelable(false);
			errDialog.setMessage(MPFPGlobals.lastErrMsg);
			MPFPGlobals.lastErrMsg = "";
			errDialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK on the error dialog drops back to list mode and re-enables refresh, so a
					// failed detail fetch does not leave the groups tab in details mode.
					if (isGrpDetails) isGrpDetails = false;
					refresh.setEnabled(true);
					errDialog.dismiss();
				}
			});
			if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
			errDialog.setIcon(R.drawable.failure);
			errDialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Parses the group list response. Each CatGroup becomes one group, which is stored in the
	 * local cache that setGroups reads into groupsList. The return value is the last non-empty CatGroup list
	 * seen, not all of them.
	 */
	private List<CatGroup> getGroupsList(List<HistoryNavigationItem> item) {
		List<CatGroup> list = new ArrayList<CatGroup>();
		for (HistoryNavigationItem navItem : item) {
			PartHistories histories = navItem.getPartHistories();
			if (histories == null) continue;
			List<PartHistory> history = histories.getPartHistory();
			if (history == null || history.size() <= 0) continue;
			for (PartHistory his : history) {
				CatGroups catGroups = his.getCatGroups();
				if (catGroups == null) continue;
				List<CatGroup> catGroup = catGroups.getCatGroup();
				if (catGroup == null || catGroup.size() <= 0) continue;
				list = catGroup;
				int grpId = 0;
				String grpName = "", ymmeCount = "", cgsCount = "";

				for (CatGroup grp : catGroup) {
					VehCategory cat = grp.getCategory();
					if (cat != null) {
						grpId = cat.getCgsId();
						grpName = cat.getCgsName();
						Values values = cat.getValues();
						if (values != null) {
							List<Value> value = values.getValue();
							if (value != null && value.size() > 0) {
								for (Value val : value) {
									if (val.getValue() == null) continue;
									// A value named YMMECount (any case) sets the YMME count, and
									// any other non-null value sets the CGS count. Example:
									// YMMECount=4 and a second value 12 give ymmeCount "4" and
									// cgsCount "12".
									if (val.getName().equalsIgnoreCase("YMMECount")) ymmeCount = val.getValue();
									else cgsCount = val.getValue();
								}
							}
						}
					}
					// Each group is written to the server cache while the background task runs.
					// setGroups later reads these rows back as groupsList.
					serverDbWrapper.addServerGroups(context, grpId, grpName, ymmeCount, cgsCount);
				}
			}
		}
		return list;
	}

	private ArrayList<ServerVehicle> getGroupsGroupData(List<HistoryNavigationItem> item) {
		ArrayList<ServerVehicle> vehicle = new ArrayList<ServerVehicle>();
		// The fields are declared once and overwritten for each item that has a vehicle history.
		// The ServerVehicle objects are built with groupId 0, while the cached rows are stored
		// under the selected group's id.
		int vehicleId = 0, subModelCode = 0, engineCode = 0, yearCode = 0, makeCode = 0, modelCode = 0, groupId = 0;
		String year = "", make = "", model = "", subModel = "", engine = "", description = "", vin = "";
		for (HistoryNavigationItem items : item) {
			ServerVehicle veh = null;
			VehicleHistory history = items.getVehicleHistory();
			if (history != null) {
				vehicleId = history.getId();
				year = history.getYear();
				yearCode = history.getYearCode();
				make = history.getMake();
				makeCode = history.getMakeCode();
				model = history.getModel();
				modelCode = history.getModelCode();
				subModel = history.getSubModel();
				subModelCode = history.getSubModelCode();
				engine = history.getEngine();
				engineCode = history.getEngineCode();
				description = history.getDescription();
				vin = history.getVin();
				veh = new ServerVehicle(vehicleId, year, yearCode, make, makeCode, model, modelCode, subModel, subModelCode, engine, engineCode, description, vin, groupId);
			}
			if (veh != null) {
				vehicle.add(veh);
				// Requires MPFPGlobals.selectedGroup to be set, which onItemClickListener does
				// before it starts the detail fetch.
				serverDbWrapper.addVehicle(context, vehicleId, year, yearCode, make, makeCode, model, modelCode, subModel, subModelCode, engine, engineCode, description, vin, MPFPGlobals.selectedGroup.getGroupId());
			}
		}
		return vehicle;
	}

	/**
	 * Adds one inner list per navigation item, including an empty one when the item has no part
	 * histories, so the outer list has the same length and order as the response items. Each part
	 * history's objects are turned back into JSON strings for the cache and for groupsOnChildClick
	 * to parse.
	 */
	private ArrayList<ArrayList<ServerCGS>> getGroupsChildData(List<HistoryNavigationItem> item) {
		ArrayList<ArrayList<ServerCGS>> cgs = new ArrayList<ArrayList<ServerCGS>>();
		ObjectMapper mapper = new ObjectMapper();
		for (HistoryNavigationItem navItem : item) {
			ArrayList<ServerCGS> cgsNavigation = new ArrayList<ServerCGS>();
			PartHistories partHistories = navItem.getPartHistories();
			if (partHistories != null) {
				cgsNavigation = new ArrayList<ServerCGS>();
				List<PartHistory> history = partHistories.getPartHistory();
				if (history != null && history.size() > 0) {
					for (PartHistory his : history) {
						int cgsListId = his.getId();
						// The vehicle id comes from the same navigation item's vehicle history, so
						// each navigation item with part histories must also carry a vehicle
						// history.
						int vehicleId = navItem.getVehicleHistory().getId();
						String catGrp = "", grpSgmnts = "", specs = "";
						CatGroups catGroups = his.getCatGroups();
						if (catGroups != null) {
							try {
								// A serialization failure is only recorded in lastErrMsg. The
								// entry is still added with an empty string, and the error dialog
								// appears when GetGroups finishes.
								catGrp = mapper.writeValueAsString(catGroups);
							} catch (Exception e) {
								MPFPGlobals.lastErrMsg = e.toString();
							}
						}
						GroupSegments groupSegments = his.getGroupSegments();
						if (groupSegments != null) {
							try {
								grpSgmnts = mapper.writeValueAsString(groupSegments);
							} catch (Exception e) {
								MPFPGlobals.lastErrMsg = e.toString();
							}
						}
						String description = his.getDescription();
						SpecConditions specConditions = his.getSpecificConditions();
						if (specConditions != null) {
							try {
								specs = mapper.writeValueAsString(specConditions);
							} catch (Exception e) {
								MPFPGlobals.lastErrMsg = e.toString();
							}
						}
						cgsNavigation.add(new ServerCGS(vehicleId, cgsListId, catGrp, grpSgmnts, description, specs));
						serverDbWrapper.addCGS(context, vehicleId, cgsListId, catGrp, grpSgmnts, description, specs);
					}
				}
			} else cgsNavigation = new ArrayList<ServerCGS>();
			cgs.add(cgsNavigation);
		}
		return cgs;
	}

	private void grpRefresh() {
		grpsAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a vehicle-level query from the year, make, model and engine codes and opens the
	 * category screen for the server vehicle. It also overwrites the shared vehicle items that
	 * getNavigationItems reads later.
	 */
	private void groupsGoNext(int position) {
		String year = groupsGroupData.get(position).getYear();
		int yearCode = groupsGroupData.get(position).getYearCode();
		String make = groupsGroupData.get(position).getMake();
		int makeCode = groupsGroupData.get(position).getMakeCode();
		String model = groupsGroupData.get(position).getModel();
		int modelCode = groupsGroupData.get(position).getModelCode();
		String subModel = groupsGroupData.get(position).getSubModel();
		int subModelCode = groupsGroupData.get(position).getSubModelCode();
		String engine = groupsGroupData.get(position).getEngine();
		int engineCode = groupsGroupData.get(position).getEngineCode();
		String description = groupsGroupData.get(position).getDescription();

		yearItem = new NavigationItem(0, String.valueOf(yearCode), null, year);
		makeItem = new NavigationItem(0, String.valueOf(makeCode), null, make);
		modelItem = new NavigationItem(0, String.valueOf(modelCode), null, model);
		engineItem = new NavigationItem(0, String.valueOf(engineCode), null, engine);

		String serverQuery = CategoryNavigation.getIndexSelectionItem(yearItem, makeItem, modelItem, engineItem);
		goToCategory(description, serverQuery, groupsGroupData.get(position).getVehicleId());
	}

	/**
	 * Flattens category groups and segments into navigation items and builds the part-list query
	 * from them and the current vehicle items. Item ids count from 0 within each parent: two
	 * categories with two groups each give group ids 0, 1, 0, 1.
	 */
	private String getNavigationItems(CatGroups catGroups, GroupSegments groupSegments, Specs specs) {
		categories.clear(); groupsNItem.clear(); segments.clear(); selectedSpecConds.clear();
		List<CatGroup> catGroup = catGroups.getCatGroup();
		if (catGroup != null && catGroup.size() > 0) {
			for (CatGroup item : catGroup) {
				int navigationId = 0;
				VehCategory category = item.getCategory();
				NavigationItem cat = new NavigationItem(navigationId, String.valueOf(category.getCgsId()), null, category.getCgsName());
				categories.add(cat);
				VehGroups grps = item.getGroups();
				if (grps == null) continue;
				List<VehCategory> grs = grps.getGroup();
				if (grs == null || grs.size() <= 0) continue;
				int navId = 0;
				for (VehCategory g : grs) {
					NavigationItem navigationItem = new NavigationItem(navId, String.valueOf(g.getCgsId()), null, g.getCgsName());
					groupsNItem.add(navigationItem);
					navId++;
				}
			}
		}
		Log.d("MYPLACE4PARTS", "Categories : " + categories);
		Log.d("MYPLACE4PARTS", "Groups : " + groupsNItem);
		List<GroupSegment> grpSegments = groupSegments.getGroupSegment();
		if (grpSegments != null && grpSegments.size() > 0) {
			for (GroupSegment segment : grpSegments) {
				VehSegments vehSegments = segment.getSegments();
				if (vehSegments == null) continue;
				List<VehCategory> segs = vehSegments.getSegment();
				if (segs == null || segs.size() <= 0) continue;
				int navId = 0;
				for (VehCategory s : segs) {
					NavigationItem item = new NavigationItem(navId, String.valueOf(s.getCgsId()), null, s.getCgsName());
					segments.add(item);
					navId++;
				}

			}
		}
		Log.d("MYPLACE4PARTS", "Segments : " + segments);

		// A specific condition becomes one selected item whose value is the condition text. When a
		// possible answer is present, it adds one option built from the answer's text and code,
		// and that code also becomes the item's server id.
		if (specs != null) {
			SelectedItem item = new SelectedItem();
			ItemValueSpecConds itemValue = new ItemValueSpecConds();
			itemValue.setValue(specs.getText());
			Options o = new Options();
			List<Option> options = new ArrayList<Option>();
			if (specs.getPartPossibleAnswer() != null) {
				PartPossibleAnswer p = specs.getPartPossibleAnswer();
				Option option = new Option();
				option.setOptionDescription(p.getText());
				option.setOptionId(p.getCode());
				item.setServerItemId(p.getCode());
				options.add(option);
			}
			o.setOption(options);
			itemValue.setOptions(o);
			item.setItemValue(itemValue);
			selectedSpecConds.add(item);
			Log.d("MYPLACE4PARTS", "Specific Conditions : " + selectedSpecConds);
		}

		// The query from PartListNavigation is URL-decoded with the platform default charset
		// before it is passed to the part list.
		return URLDecoder.decode(PartListNavigation.getIndexSelectionItem(yearItem, makeItem, modelItem, engineItem, groupsNItem, segments, selectedSpecConds, null));
	}

	private void postTransData(int position) {
		Vehicle vehicle = transGroupData.get(position);
		String serverQuery = vehicle.getServerQuery();
		if (serverQuery != null && serverQuery.length() > 0) getData(serverQuery);
		// getData leaves the four items null when there is no query, parsing fails or fewer than
		// four levels are found. In those cases nothing is sent and no message is shown.
		if (yearNavItem == null || makeNavItem == null || modelNavItem == null || engineNavItem == null) return;
		VehicleHistory history = new VehicleHistory();
		history.setId(0);
		history.setYear(yearNavItem.getValue());
		// The server ids must be numeric: Integer.parseInt throws on anything else, and no handler
		// catches it here.
		history.setYearCode(Integer.parseInt(yearNavItem.getServerItemId()));
		history.setMake(makeNavItem.getValue());
		history.setMakeCode(Integer.parseInt(makeNavItem.getServerItemId()));
		history.setModel(modelNavItem.getValue());
		history.setModelCode(Integer.parseInt(modelNavItem.getServerItemId()));
		history.setSubModel("No Sub Models Available");
		history.setSubModelCode(0);
		history.setEngine(engineNavItem.getValue());
		history.setEngineCode(Integer.parseInt(engineNavItem.getServerItemId().toString()));
		String name = dbWrapper.getName(vehicle.getVehicleId(), context);
		String desc = vehicle.getBreadCrumbs();
		// A custom name is placed before the breadcrumbs, for example "Work truck ( breadcrumbs
		// )". Without a name, the breadcrumbs are used alone.
		if (name != null && name.length() > 0) desc = name + " ( " + desc + " )";
		history.setDescription(desc);
		history.setVin(null);

		HistoryNavigationItem item = new HistoryNavigationItem();
		item.setVehicleHistory(history);

		PartHistories partHistories = new PartHistories();
		List<PartHistory> partHistoryList = new ArrayList<PartHistory>();

		CatGroups cGroups = new CatGroups();
		GroupSegments gSegments = new GroupSegments();
		SpecConditions spe = new SpecConditions();
		int index = 0;
		ObjectMapper mapper = new ObjectMapper();
		ArrayList<CGSNavigation> cgsNavigations = new ArrayList<CGSNavigation>();

		cgsNavigations = dbWrapper.getVehicleCGS(context, vehicle.getVehicleId());
		if (cgsNavigations != null && cgsNavigations.size() > 0) {
			for (CGSNavigation cgs : cgsNavigations) {
				PartHistory partHistory = new PartHistory();
				String catGroups = cgs.getCatGroups();
				String groupSegments = cgs.getGroupSegments();
				String specs = cgs.getSpecs();

				// cGroups, segments and specs are nulled when this record has no JSON for them.
				if (catGroups != null && catGroups.length() > 0) try {
					cGroups = mapper.readValue(catGroups, CatGroups.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				else cGroups = null;

				if (groupSegments != null && groupSegments.length() > 0) try {
					gSegments = mapper.readValue(groupSegments, GroupSegments.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				else gSegments = null;

				if (specs != null && specs.length() > 0) try {
					spe = mapper.readValue(specs, SpecConditions.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				else spe = null;

				partHistory.setCatGroups(cGroups);
				partHistory.setDescription(cgs.getBreadCrumbs());
				partHistory.setGroupSegments(gSegments);
				// Each part history gets its position in the local list as its id: 0, 1, 2 and so
				// on.
				partHistory.setId(index);
				partHistory.setSpecificConditions(spe);
				partHistoryList.add(partHistory);
				index++;
			}
		}
		partHistories.setPartHistory(partHistoryList);
		item.setPartHistories(partHistories);

		SaveHistorySelection selection = new SaveHistorySelection();
		selection.setNavigationItem(item);
		// Every push targets Globals.groupId under the fixed group name "Mobile VIN Scans".
		selection.setSaveGroupId(Globals.groupId);
		selection.setSaveGroupName("Mobile VIN Scans");

		pushData = new PushData().execute(selection);
		Log.d("MYPLACE4PARTS", "Selection : " + selection);
	}

	private NavigationItem yearNavItem, makeNavItem, modelNavItem, engineNavItem;

	/**
	 * Fills yearNavItem, makeNavItem, modelNavItem and engineNavItem from a stored query. Those
	 * fields are assigned only here. If parsing fails or yields fewer than four levels, the
	 * exception is swallowed and the fields not yet filled stay null.
	 */
	private void getData(String serverQuery) {
		yearNavItem = makeNavItem = modelNavItem = engineNavItem = null;
		try {
			RestQuery sel = (RestQuery) RESTApi.parseResponse(URLDecoder.decode(serverQuery), RestQuery.class);
			if (sel == null) return;
			List<IndexSelection> indexSelections = sel.getIndexSelection();
			List<IndexLevelSelection> indexLevelSelections = new ArrayList<IndexLevelSelection>();
			List<SelectedItem> items = new ArrayList<SelectedItem>();
			List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
			// Only the level selections of the last index selection survive this loop.
			for (IndexSelection selection : indexSelections)
				indexLevelSelections = selection.getIndexLevelSelection();
			// Only the first selection of each level is used. Example: levels holding one
			// selection each for year, make, model and engine give four items, stored in that
			// order.
			for (IndexLevelSelection s : indexLevelSelections)
				items.add(s.getSelectItems().getSelection().get(0));
			for (SelectedItem item : items)
				navigationItems.add(new NavigationItem(0, item.getServerItemId(), null, item.getValue()));
			// the query levels come in year, make, model, engine order
			yearNavItem = navigationItems.get(0);
			makeNavItem = navigationItems.get(1);
			modelNavItem = navigationItems.get(2);
			engineNavItem = navigationItems.get(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the eight display strings and parses the stored query. Input items give year, make,
	 * model and engine, and level 1 gives groups, level 2 segments and level 0 specific
	 * conditions. Categories come from catGroups. Any exception becomes a toast, and the popup
	 * opens in every case with whatever was filled.
	 */
	private void getFullData(String serverQuery, CatGroups catGroups) {
		year = "";
		make = "";
		model = "";
		engine = "";
		catgories = "";
		grps = "";
		segmnts = "";
		specConds = "";

		try {
			RestQuery sel = (RestQuery) RESTApi.parseResponse(URLDecoder.decode(serverQuery), RestQuery.class);
			List<IndexSelection> indexSelections = sel.getIndexSelection();
			if (Utils.isValidArrayList((ArrayList<?>) indexSelections)) {
				for (IndexSelection selection : indexSelections) {
					List<IndexInputItem> indexInputItems = selection.getIndexInputItem();
					if (Utils.isValidArrayList((ArrayList<?>) indexInputItems)) {
						for (IndexInputItem item : indexInputItems) {
							if (item.getIndexTermNodeTypeName().equalsIgnoreCase("YEAR")) year = item.getIndexTermNodeValue();
							else if (item.getIndexTermNodeTypeName().equalsIgnoreCase("MAKE")) make = item.getIndexTermNodeValue();
							else if (item.getIndexTermNodeTypeName().equalsIgnoreCase("MODEL")) model = item.getIndexTermNodeValue();
							else if (item.getIndexTermNodeTypeName().equalsIgnoreCase("ENGINE")) engine = item.getIndexTermNodeValue();
						}
					}
					List<IndexLevelSelection> indexLevelSelections = selection.getIndexLevelSelection();
					if (Utils.isValidArrayList((ArrayList<?>) indexLevelSelections)) {
						for (IndexLevelSelection levelSelection : indexLevelSelections) {
							SelectItems selectItems = levelSelection.getSelectItems();
							if (selectItems == null) continue;
							List<SelectedItem> selectedItems = new ArrayList<SelectedItem>();
							selectedItems = selectItems.getSelection();
							if (levelSelection.getIndexLevelId() == 1) {
								if (Utils.isValidArrayList((ArrayList<?>) selectedItems)) for (SelectedItem selectedItem : selectedItems)
									grps = grps + selectedItem.getValue() + " + ";
								StringBuilder sb = new StringBuilder(grps);
								// Only the last " + " separator is removed. Example: values A and
								// B build "A + B + ", which becomes "A + B".
								if (grps.lastIndexOf(" + ") >= 0) sb.replace(grps.lastIndexOf(" + "), grps.lastIndexOf(" + ") + " + ".length(), "");
								grps = sb.toString();
							} else if (levelSelection.getIndexLevelId() == 2) {
								if (Utils.isValidArrayList((ArrayList<?>) selectedItems)) for (SelectedItem selectedItem : selectedItems)
									segmnts = segmnts + selectedItem.getValue() + " + ";
								StringBuilder sb = new StringBuilder(segmnts);
								if (segmnts.lastIndexOf(" + ") >= 0) sb.replace(segmnts.lastIndexOf(" + "), segmnts.lastIndexOf(" + ") + " + ".length(), "");
								segmnts = sb.toString();
							} else if (levelSelection.getIndexLevelId() == 0) {
								if (Utils.isValidArrayList((ArrayList<?>) selectedItems)) for (SelectedItem item : selectedItems) {
									ItemValue itemValue = item.getItemValue();
									if (itemValue == null) continue;
									Options options = itemValue.getOptions();
									if (options == null) continue;
									List<Option> opList = new ArrayList<Option>();
									opList = options.getOption();
									if (Utils.isValidArrayList((ArrayList<?>) opList)) specConds = specConds + itemValue.getValue() + " : " + opList.get(0).getOptionDescription() + ",";
								}
								// The regex removes only one comma at the very end. Example:
								// "Drive : 4WD,Trim : Base," becomes "Drive : 4WD,Trim : Base".
								specConds = specConds.replaceAll(",$", "");
							}
						}
					}
				}
			}
			// When the query had no level-1 selections, the group names are taken from the stored
			// category groups instead.
			if (!Utils.isValidString(grps)) {
				if (catGroups != null) {
					List<CatGroup> catGroup = catGroups.getCatGroup();
					if (Utils.isValidArrayList((ArrayList<?>) catGroup)) for (CatGroup group : catGroup) {
						VehGroups gs = group.getGroups();
						if (gs != null) {
							List<VehCategory> grs = gs.getGroup();
							if (Utils.isValidArrayList((ArrayList<?>) grs)) for (VehCategory g : grs)
								grps = grps + g.getCgsName().toString() + " + ";
						}
					}
				}
				StringBuilder sb = new StringBuilder(grps);
				if (grps.lastIndexOf(" + ") >= 0) sb.replace(grps.lastIndexOf(" + "), grps.lastIndexOf(" + ") + " + ".length(), "");
				grps = sb.toString();
			}
			if (catGroups != null) {
				List<CatGroup> catGroup = catGroups.getCatGroup();
				if (Utils.isValidArrayList((ArrayList<?>) catGroup)) {
					for (CatGroup item : catGroup)
						catgories = catgories + item.getCategory().getCgsName().toString() + " + ";

					StringBuilder sb = new StringBuilder(catgories);
					// This block runs only for a non-empty list, so at least one " + " has been
					// appended and lastIndexOf cannot return -1.
					sb.replace(catgories.lastIndexOf(" + "), catgories.lastIndexOf(" + ") + " + ".length(), "");
					catgories = sb.toString();
				}
			}
			Utils.logD("Groups :" + grps);
			Utils.logD("Segments :" + segmnts);
			Utils.logD("Spec Conds :" + specConds);
		} catch (Exception e) {
			Utils.showToast(context, getString(R.string.error) + e.toString());
		}
		// The popup is shown even after an exception, with the fields filled before the failure
		// and the rest empty.
		showDetailPopUp();
	}

	/**
	 * Pushes a favorite vehicle to the server in the same way as postTransData: the vehicle from
	 * getData, each stored navigation as a part history, and the same save group.
	 */
	private void postFavData(int position) {
		Vehicle vehicle = favGroupData.get(position);
		String serverQuery = vehicle.getServerQuery();
		if (serverQuery != null && serverQuery.length() > 0) getData(serverQuery);
		if (yearNavItem == null || makeNavItem == null || modelNavItem == null || engineNavItem == null) return;
		VehicleHistory history = new VehicleHistory();
		history.setId(0);
		history.setYear(yearNavItem.getValue());
		history.setYearCode(Integer.parseInt(yearNavItem.getServerItemId()));
		history.setMake(makeNavItem.getValue());
		history.setMakeCode(Integer.parseInt(makeNavItem.getServerItemId()));
		history.setModel(modelNavItem.getValue());
		history.setModelCode(Integer.parseInt(modelNavItem.getServerItemId()));
		history.setSubModel("No Sub Models Available");
		history.setSubModelCode(0);
		history.setEngine(engineNavItem.getValue());
		history.setEngineCode(Integer.parseInt(engineNavItem.getServerItemId()));
		String name = dbWrapper.getName(vehicle.getVehicleId(), context);
		String desc = vehicle.getBreadCrumbs();
		if (name != null && name.length() > 0) desc = name + " ( " + desc + " )";
		history.setDescription(desc);
		history.setVin(null);

		HistoryNavigationItem item = new HistoryNavigationItem();
		item.setVehicleHistory(history);

		PartHistories partHistories = new PartHistories();
		List<PartHistory> partHistoryList = new ArrayList<PartHistory>();

		CatGroups cGroups = new CatGroups();
		GroupSegments gSegments = new GroupSegments();
		SpecConditions spe = new SpecConditions();

		int index = 0;
		ObjectMapper mapper = new ObjectMapper();
		ArrayList<CGSNavigation> cgsNavigations = new ArrayList<CGSNavigation>();

		cgsNavigations = dbWrapper.getVehicleCGS(context, vehicle.getVehicleId());
		if (cgsNavigations != null && cgsNavigations.size() > 0) {
			for (CGSNavigation cgs : cgsNavigations) {
				PartHistory partHistory = new PartHistory();
				String catGroups = cgs.getCatGroups();
				String groupSegments = cgs.getGroupSegments();
				String specs = cgs.getSpecs();
				if (catGroups != null && catGroups.length() > 0) {
					try {
						cGroups = mapper.readValue(catGroups, CatGroups.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (groupSegments != null && groupSegments.length() > 0) try {
					gSegments = mapper.readValue(groupSegments, GroupSegments.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				else gSegments = null;
				if (specs != null && specs.length() > 0) try {
					spe = mapper.readValue(specs, SpecConditions.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				else spe = null;

				partHistory.setCatGroups(cGroups);
				partHistory.setDescription(cgs.getBreadCrumbs());
				partHistory.setGroupSegments(gSegments);
				partHistory.setId(index);
				partHistory.setSpecificConditions(spe);
				partHistoryList.add(partHistory);
				index++;
			}
		}
		partHistories.setPartHistory(partHistoryList);
		item.setPartHistories(partHistories);

		SaveHistorySelection selection = new SaveHistorySelection();
		selection.setNavigationItem(item);
		selection.setSaveGroupId(Globals.groupId);
		selection.setSaveGroupName("Mobile VIN Scans");

		pushData = new PushData().execute(selection);
		Log.d("MYPLACE4PARTS", "Selection : " + selection);
	}

	/**
	 * VIN text and labels from the last lookup. reloadData fills them from the first two response
	 * items.
	 */
	private String vin = "", vinVal = "", vinPattern = "", vinLabl = "", vinPatternLabl = "";
	private TableLayout tableLayout;
	private TextView vinValue, vinLabel, vinPatternvalue, vinPatternLabel;
	private ListView vinDetailsLv;

	/**
	 * Builds the VIN dialog with its top table hidden until reloadData fills it. Long-pressing the
	 * VIN passes the text and the view's tag to Utils.copyVin, and the long press is always
	 * consumed.
	 */
	private void showVINDetails() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vin_details, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(R.string.vin_details);
		dialog.setView(view);
		tableLayout = (TableLayout) view.findViewById(R.id.layout_top_table);
		tableLayout.setVisibility(View.GONE);
		vinValue = (TextView) view.findViewById(R.id.tv_vin_value);
		// The tag starts at 101. After a successful copy it becomes 202 and the text turns green,
		// and the new tag is passed on the next long press.
		vinValue.setTag(101);
		vinValue.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int tag = (Integer) vinValue.getTag();
				String vin = vinValue.getText().toString();
				if (Utils.copyVin(context, vin, tag)) {
					vinValue.setTextColor(Color.GREEN);
					vinValue.setTag(202);
				}
				return true;
			}
		});
		vinPatternvalue = (TextView) view.findViewById(R.id.tv_vin_pattern_value);
		vinLabel = (TextView) view.findViewById(R.id.tv_vin_label);
		vinPatternLabel = (TextView) view.findViewById(R.id.tv_vin_pattern_label);
		vinDetailsLv = (ListView) view.findViewById(R.id.lv_vin_detail);
		// A new adapter is built over the shared details list each time the dialog opens, and
		// vinDetailsRefresh notifies this adapter.
		vinDetailsAdapter = new VINDetailsAdapter(context, R.layout.vin_detail_child, details);
		vinDetailsLv.setAdapter(vinDetailsAdapter);
		dialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private ProgressDialog pgDialog;

	/**
	 * Non-cancelable VIN progress dialog. Its cancel button cancels the VinDetails task and closes
	 * the dialog.
	 */
	private void showVinDetailsProgressDialog() {
		pgDialog = new ProgressDialog(context);
		pgDialog.setTitle(R.string.loading);
		pgDialog.setMessage(getString(R.string.getting_vin_details));
		pgDialog.setIndeterminate(true);
		pgDialog.setCancelable(false);
		pgDialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				vinDetails.cancel(true);
				dialog.dismiss();
			}
		});
		pgDialog.show();
	}

	/**
	 * VIN version of showErrorDialog: it handles force-upgrade the same way, but shows no icon and
	 * does not touch refresh or isGrpDetails.
	 */
	private boolean showVInDetailsErrorDialog() {
		if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
			if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(context.getString(R.string.force_upgrade_msg))) {
				if (pgDialog != null && pgDialog.isShowing()) pgDialog.dismiss();
				Utils.doForceUpgrade(context);
				return false;
			}
			errDlg = new AlertDialog.Builder(context).create();
			errDlg.setTitle(R.string.alert_dialog_title);
			errDlg.setCancelable(false);
			errDlg.setMessage(MPFPGlobals.lastErrMsg);
			MPFPGlobals.lastErrMsg = "";
			errDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					errDlg.dismiss();
				}
			});
			if (pgDialog != null && pgDialog.isShowing()) pgDialog.dismiss();
			errDlg.show();
			return false;
		}
		return true;
	}

	private void clearList() {
		if (details != null) details.clear();
		vinDetailsRefresh();
	}

	/**
	 * showVINDetails must run first because it creates the table, text views and adapter that the
	 * rest of this method uses. Example: five items give the VIN from item 0, the pattern from
	 * item 1 and three list rows. Labels come from each item's server id.
	 */
	private void reloadData(List<NavigationItem> detail) {
		showVINDetails();
		clearList();
		// the first two items are the VIN and its pattern, the rest go to the list
		for (int i = 0; i < detail.size(); i++) {
			NavigationItem item = detail.get(i);
			if (i == 0) {
				vinVal = item.getValue();
				vinLabl = item.getServerItemId();
			} else if (i == 1) {
				vinPattern = item.getValue();
				vinPatternLabl = item.getServerItemId();
			} else details.add(item);
		}
		tableLayout.setVisibility(View.VISIBLE);
		vinValue.setText(vinVal);
		vinLabel.setText(vinLabl);
		vinPatternvalue.setText(vinPattern);
		vinPatternLabel.setText(vinPatternLabl);
		vinDetailsRefresh();
	}

	private void vinDetailsRefresh() {
		vinDetailsAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	private String getStringFromId(int id) {
		return res.getString(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key on key-down so the default handling does not run. The back action
		// happens in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled by the main activity's onBackPressedIs instead of finishing this
			// activity.
			goBack();
			handled = true;
		} else handled = super.onKeyUp(keyCode, event);
		return handled;
	}

	private void goBack() {
		MyPlaceForPartsMain main = (MyPlaceForPartsMain) context;
		main.onBackPressedIs();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single Exit item with id 0, which onOptionsItemSelected handles by calling Exit
		// on the main activity.
		menu.add(0, 0, 0, R.string.exit_menu).setIcon(R.drawable.menu_exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MyPlaceForPartsMain main = (MyPlaceForPartsMain) context;
		switch (item.getItemId()) {
		case 0:
			main.Exit();
			return false;
		}
		return true;
	}

	public class MyAdapter extends ArrayAdapter<ServerGroup> {
		private int layoutId;
		private LayoutInflater inflater;

		public MyAdapter(Context context, int layoutId, List<ServerGroup> list) {
			// Resource 0 is passed to the superclass because getView always inflates layoutId
			// itself. The holder saved in the row's tag keeps the label lookup for recycled rows.
			super(context, 0, list);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.grpName = (TextView) convertView.findViewById(R.id.cl_Label);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();
			ServerGroup list = getItem(position);
			// Row text example: group Fleet with counts 3 and 7 shows "Fleet ( 3 / 7 )".
			holder.grpName.setText(list.getGroupName() + " ( " + list.getYmmeCount() + " / " + list.getCgsCount() + " )");
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView grpName;
	}

	/**
	 * Adapter over the transient lists that reads the activity's fields directly, so setTransient
	 * must replace both lists before notifying. Child rows open the part list on tap and the
	 * details popup on long press. Group rows offer the options menu and the vehicle-level
	 * category screen.
	 */
	public class TransExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public TransExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return transChildData.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Packs both positions into one id: group 2, child 3 gives 2 * 1024 + 3 = 2051. The
			// ids stay distinct only while a group has fewer than 1024 children.
			return groupPosition * 1024 + childPosition;
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			if (convertView != null) v = convertView;
			else v = inflater.inflate(R.layout.commonlist_childview, parent, false);
			CGSNavigation item = (CGSNavigation) getChild(groupPosition, childPosition);
			TextView childTv = (TextView) v.findViewById(R.id.cl_Label);
			if (childTv != null) childTv.setText(item.getBreadCrumbs());
			// Positions are stored under resource-id keys so the listeners of a recycled view read
			// the positions of the row it currently shows.
			v.setTag(R.string.groupPosKey, groupPosition);
			v.setTag(R.string.childPosKey, childPosition);

			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int groupPosition = (Integer) v.getTag(R.string.groupPosKey);
					int childPosition = (Integer) v.getTag(R.string.childPosKey);

					 String breadcrumbs = transGroupData.get(groupPosition).getBreadCrumbs() + "\n" +
					 transChildData.get(groupPosition).get(childPosition).getBreadCrumbs();
					 String serverQuery = transChildData.get(groupPosition).get(childPosition).getServerQuery();
					 String fullQuery = transChildData.get(groupPosition).get(childPosition).getFullQuery();
					 int vehicleId = transGroupData.get(groupPosition).getVehicleId();
					 // Updates the access time of this particular saved navigation, identified by
					 // vehicle id and both queries, before opening the part list.
					 dbWrapper.updateCGSAccessTime(context, vehicleId, fullQuery, serverQuery);
					 goToPartList(breadcrumbs, serverQuery);
					 setTransient();
				}
			});

			// Long press opens the details popup when the entry has both category groups JSON and
			// a query. It returns true, so the long press does not also count as a click.
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int groupPosition = (Integer) v.getTag(R.string.groupPosKey);
					int childPosition = (Integer) v.getTag(R.string.childPosKey);

					CGSNavigation cgs = (CGSNavigation) getChild(groupPosition, childPosition);
					if (cgs != null && Utils.isValidString(cgs.getCatGroups()) && Utils.isValidString(cgs.getServerQuery())) {
						String serverQuery = cgs.getServerQuery();
						String catGroupsStr = cgs.getCatGroups();
						CatGroups catGroups = new CatGroups();
						try {
							ObjectMapper mapper = new ObjectMapper();
							catGroups = mapper.readValue(catGroupsStr, CatGroups.class);
						} catch (Exception e) {
							// On a parse error a toast appears, and getFullData still runs with
							// the empty CatGroups created above.
							Utils.showToast(context, getString(R.string.error) + e.toString());
						}
						getFullData(serverQuery, catGroups);
					}
					return true;
				}
			});
			return v;
		}

		public int getChildrenCount(int groupPosition) {
			// Returns 0 for an out-of-range position or an invalid inner list, so a list replaced
			// since the last bind does not cause an index error here.
			if (transChildData != null && transChildData.size() > 0 && groupPosition >= 0 && groupPosition < transChildData.size() && Utils.isValidArrayList(transChildData.get(groupPosition))) return transChildData.get(groupPosition).size();
			return 0;
		}

		public Object getGroup(int groupPosition) {
			return transGroupData.get(groupPosition);
		}

		public int getGroupCount() {
			return transGroupData.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition * 1024;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v;
			if (convertView != null) v = convertView;
			else v = inflater.inflate(R.layout.fav_group, parent, false);
			// The plain tag holds the group position that groupClickListener reads to toggle
			// expansion.
			v.setTag(groupPosition);
			Vehicle item = (Vehicle) getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v.findViewById(R.id.fav_el_groupIndicator);
			if (transExpLv.isGroupExpanded(groupPosition)) groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			else groupIndicator.setImageResource(R.drawable.expander_ic_minimized);
			TextView group_TextView = (TextView) v.findViewById(R.id.fav_el_group_label);
			// The name is read from the database on every bind, so a rename appears after a plain
			// notify.
			String s = dbWrapper.getName(item.getVehicleId(), context);
			if (s != null && s.length() > 0) group_TextView.setText(s + " ( " + item.getBreadCrumbs() + ")");
			else group_TextView.setText(item.getBreadCrumbs());
			final int p = groupPosition;
			ImageView more = (ImageView) v.findViewById(R.id.iv_more);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTransOptionsPopUp(p);
				}
			});
			ImageView next = (ImageView) v.findViewById(R.id.iv_next);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transGo(p);
				}
			});
			// Setting a click listener on the whole row makes groupClickListener handle expansion
			// for this row.
			v.setOnClickListener(groupClickListener);
			return v;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {}

		@Override
		public void onGroupExpanded(int groupPosition) {}
	}

	/**
	 * Favorites version of the transient adapter. It reads favGroupData and favChildData, reloads
	 * with setFavorite after opening the part list, and its group rows open the favorites options
	 * menu.
	 */
	public class FavExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public FavExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return favChildData.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition * 1024 + childPosition;
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			if (convertView != null) v = convertView;
			else v = inflater.inflate(R.layout.commonlist_childview, parent, false);
			CGSNavigation item = (CGSNavigation) getChild(groupPosition, childPosition);
			TextView childTv = (TextView) v.findViewById(R.id.cl_Label);
			if (childTv != null) childTv.setText(item.getBreadCrumbs());
			v.setTag(R.string.groupPosKey, groupPosition);
			v.setTag(R.string.childPosKey, childPosition);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int groupPosition = (Integer) v.getTag(R.string.groupPosKey);
					int childPosition = (Integer) v.getTag(R.string.childPosKey);
					String breadcrumbs = favGroupData.get(groupPosition).getBreadCrumbs() + "\n" + favChildData.get(groupPosition).get(childPosition).getBreadCrumbs();
					String serverQuery = favChildData.get(groupPosition).get(childPosition).getServerQuery();
					String fullQuery = favChildData.get(groupPosition).get(childPosition).getFullQuery();
					int vehicleId = favGroupData.get(groupPosition).getVehicleId();
					dbWrapper.updateCGSAccessTime(context, vehicleId, fullQuery, serverQuery);
					goToPartList(breadcrumbs, serverQuery);
					setFavorite();
				}
			});

			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int groupPosition = (Integer) v.getTag(R.string.groupPosKey);
					int childPosition = (Integer) v.getTag(R.string.childPosKey);
					CGSNavigation cgs = (CGSNavigation) getChild(groupPosition, childPosition);
					if (cgs != null && Utils.isValidString(cgs.getCatGroups()) && Utils.isValidString(cgs.getServerQuery())) {
						String serverQuery = cgs.getServerQuery();
						String catGroupsStr = cgs.getCatGroups();
						CatGroups catGroups = new CatGroups();
						try {
							ObjectMapper mapper = new ObjectMapper();
							catGroups = mapper.readValue(catGroupsStr, CatGroups.class);
						} catch (Exception e) {
							Utils.showToast(context, getString(R.string.error) + e.toString());
						}
						getFullData(serverQuery, catGroups);
					}
					return true;
				}
			});
			return v;
		}

		public int getChildrenCount(int groupPosition) {
			// Returns 0 for a negative position, an empty outer list or a null inner list.
			if (groupPosition < 0 || favChildData == null || favChildData.size() <= 0 || favChildData.get(groupPosition) == null) return 0;
			else return favChildData.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return favGroupData.get(groupPosition);
		}

		public int getGroupCount() {
			return favGroupData.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition * 1024;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v;
			if (convertView != null) v = convertView;
			else v = inflater.inflate(R.layout.fav_group, parent, false);
			v.setTag(groupPosition);
			Vehicle item = (Vehicle) getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v.findViewById(R.id.fav_el_groupIndicator);
			if (favExpLv.isGroupExpanded(groupPosition)) groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			else groupIndicator.setImageResource(R.drawable.expander_ic_minimized);
			TextView group_TextView = (TextView) v.findViewById(R.id.fav_el_group_label);
			String s = dbWrapper.getName(item.getVehicleId(), context);
			if (s != null && s.length() > 0) group_TextView.setText(s + " ( " + item.getBreadCrumbs() + ")");
			else group_TextView.setText(item.getBreadCrumbs());
			final int p = groupPosition;
			ImageView more = (ImageView) v.findViewById(R.id.iv_more);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFavOptionsPopUp(p);
				}
			});
			ImageView next = (ImageView) v.findViewById(R.id.iv_next);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					favGo(p);
				}
			});
			// Favorite group rows toggle expansion through onClickListener, using the position
			// stored in the row's tag.
			v.setOnClickListener(onClickListener);
			return v;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {}

		@Override
		public void onGroupExpanded(int groupPosition) {}
	}

	/**
	 * Adapter over the selected server group's vehicles and navigations. Child views get no
	 * listeners, so child taps reach groupsOnChildClick on the list. The options icon is hidden,
	 * and the next icon opens the category screen for the vehicle.
	 */
	public class GroupsExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public GroupsExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return groupsChildData.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition * 1024 + childPosition;
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			if (convertView != null) v = convertView;
			else v = inflater.inflate(R.layout.commonlist_childview, parent, false);
			ServerCGS item = (ServerCGS) getChild(groupPosition, childPosition);
			TextView childTv = (TextView) v.findViewById(R.id.cl_Label);
			if (childTv != null) childTv.setText(item.getDescription());
			return v;
		}

		public int getChildrenCount(int groupPosition) {
			// Same bounds rule as the favorites adapter, applied to groupsChildData.
			if (groupPosition < 0 || groupsChildData == null || groupsChildData.size() <= 0 || groupsChildData.get(groupPosition) == null) return 0;
			else return groupsChildData.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return groupsGroupData.get(groupPosition);
		}

		public int getGroupCount() {
			return groupsGroupData.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition * 1024;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v;
			if (convertView != null) v = convertView;
			else v = inflater.inflate(R.layout.fav_group, parent, false);
			v.setTag(groupPosition);
			ServerVehicle item = (ServerVehicle) getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v.findViewById(R.id.fav_el_groupIndicator);
			if (groupsExpLv.isGroupExpanded(groupPosition)) groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			else groupIndicator.setImageResource(R.drawable.expander_ic_minimized);
			TextView group_TextView = (TextView) v.findViewById(R.id.fav_el_group_label);
			group_TextView.setText(item.getDescription());
			final int p = groupPosition;
			ImageView more = (ImageView) v.findViewById(R.id.iv_more);
			more.setVisibility(View.GONE);
			ImageView next = (ImageView) v.findViewById(R.id.iv_next);
			// Only the next icon gets a listener, so a tap elsewhere on the group row is left to
			// the list.
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					groupsGoNext(p);
				}
			});
			return v;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {}

		@Override
		public void onGroupExpanded(int groupPosition) {}
	}

	/**
	 * A call without an argument fetches the group list and caches it through getGroupsList. A
	 * call with a group item fetches and caches that group's vehicles and navigations. On success,
	 * onPostExecute dismisses the progress dialog, re-enables refresh and calls setGroups, which
	 * shows the list or the details according to isGrpDetails.
	 */
	class GetGroups extends AsyncTask<NavigationItem, Object, Object> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(false);
		}

		@Override
		protected Object doInBackground(NavigationItem... params) {
			try {
				GroupsResponse data = null;
				// For a group-list fetch, serverGroupsList is emptied first so that an empty
				// response is reported as no groups.
				if (params == null || params.length == 0) serverGroupsList = new ArrayList<CatGroup>();
				if (data == null) {
					if (params == null || params.length == 0) data = GroupsListNavigation.getGroupsResponse("11", context);
					else data = GroupDetailNavigation.getGroupsResponse("11", params[0], context);
				}
				if (data != null) {
					HistoryNavigationItems navItems = data.getNavigationItems();
					if (navItems != null) {
						List<HistoryNavigationItem> navItem = navItems.getNavigationItem();
						if (navItem != null && navItem.size() > 0) {
							// Only the group-list fetch writes serverGroupsList. The detail fetch
							// replaces both groups lists, which the details adapter reads.
							if (params == null || params.length == 0) serverGroupsList = getGroupsList(navItem);
							else {
								groupsGroupData = getGroupsGroupData(navItem);
								groupsChildData = getGroupsChildData(navItem);
							}
						}
					}
				}
				// An empty group list gives the no-groups message only when no earlier error was
				// recorded. An empty detail result sets the zero-results message even if another
				// message was already there.
				if (params == null || params.length == 0) {
					if (serverGroupsList == null || serverGroupsList.size() == 0) if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) MPFPGlobals.lastErrMsg = getString(R.string.no_grps);
				} else if (groupsGroupData == null | groupsGroupData.size() == 0) MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS", "Exception in Groups " + e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) MPFPGlobals.lastErrMsg = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Results are shown only when there is no error and the progress dialog is still
			// showing.
			if (showErrorDialog() && pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
				refresh.setEnabled(true);
				setGroups();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends one vehicle and its navigations to the server under a cancelable progress dialog, then
	 * toasts success or failure. Success is read from the "save" values in the response.
	 */
	class PushData extends AsyncTask<SaveHistorySelection, Object, Object> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(true);
		}

		@Override
		protected Object doInBackground(SaveHistorySelection... params) {
			try {
				GroupsResponse data = SaveGroups.getGroupsResponse("11", params[0], context);
				if (data != null) {
					HistoryNavigationItems items = data.getNavigationItems();
					// A response without navigation items throws here, and the exception is caught
					// below and reported through the error dialog.
					List<HistoryNavigationItem> item = items.getNavigationItem();
					if (item != null && item.size() > 0) {
						for (HistoryNavigationItem nav : item) {
							PartHistories histories = nav.getPartHistories();
							if (histories == null) continue;
							List<PartHistory> history = histories.getPartHistory();
							if (history == null || history.size() <= 0) continue;
							for (PartHistory hist : history) {
								CatGroups catGroups = hist.getCatGroups();
								if (catGroups == null) continue;
								List<CatGroup> catGroup = catGroups.getCatGroup();
								if (catGroup == null || catGroup.size() <= 0) continue;
								for (CatGroup grp : catGroup) {
									VehCategory vehCategory = grp.getCategory();
									if (vehCategory == null) continue;
									Values values = vehCategory.getValues();
									if (values == null) continue;
									List<Value> value = values.getValue();
									if (value == null || value.size() <= 0) continue;
									for (Value val : value) {
										String name = val.getName();
										String v = val.getValue();
										// Each value overwrites the flag, so the last one examined
										// decides it. Example: save=saved gives true, but
										// save=saved followed by any other value gives false.
										if (name.equalsIgnoreCase("save") && v.equalsIgnoreCase("saved")) isGroupSaved = true;
										else isGroupSaved = false;
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) MPFPGlobals.lastErrMsg = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (showErrorDialog() && pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
				// A response with no save values leaves the flag as it was before this push, so
				// the toast follows that earlier value.
				if (isGroupSaved) Toast.makeText(context, getString(R.string.forwarded_to_my_place), Toast.LENGTH_SHORT).show();
				else Toast.makeText(context, getString(R.string.forwarding_to_my_place_failed), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	public class VINDetailsViewHolder {
		public TextView label, value;
	}

	class VinDetails extends AsyncTask<String, Object, Object> {
		@Override
		protected void onPreExecute() {
			showVinDetailsProgressDialog();
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				String vinValue = params[0].toString();
				// Looks up the VIN and takes the navigation items of the first index selection as
				// detail rows.
				NavigationResponse response = VINSearch.getNavigationResponse("11", vinValue, "VININF", 9, context);
				Utils.logD("Response :" + response);
				List<NavigationItem> vinDetails = new ArrayList<NavigationItem>();
				if (response != null && response.getIndexSelections() != null) {
					List<com.gallebex.mpfp.restmodel.IndexSelection> indexSelections = response.getIndexSelections().getIndexSelection();
					if (indexSelections != null && indexSelections.size() > 0) {
						com.gallebex.mpfp.restmodel.IndexSelection indexSelection = indexSelections.get(0);
						if (indexSelection != null) {
							NavigationItems navigationItems = indexSelection.getNavigationItems();
							if (navigationItems != null) {
								List<NavigationItem> navigationItem = navigationItems.getNavigationItem();
								if (navigationItem != null && navigationItem.size() > 0) {
									for (NavigationItem nItem : navigationItem)
										vinDetails.add(nItem);
								}
							}
						}
					}
				}
				// The result goes to MPFPGlobals.vinDetails, and onPostExecute passes it to
				// reloadData. An empty result gives the zero-results message unless an earlier
				// error was recorded.
				MPFPGlobals.vinDetails = vinDetails;
				if (MPFPGlobals.vinDetails == null || MPFPGlobals.vinDetails.size() == 0) {
					if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) MPFPGlobals.lastErrMsg = res.getString(R.string.zero_results);
				}
			} catch (MyPartsException e) {
				// A MyPartsException replaces any earlier message with its display and detail
				// texts joined by a comma.
				MPFPGlobals.lastErrMsg = e.getDisplayMsg() + ", " + e.getDetailedMsg();
			} catch (Exception e) {
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) MPFPGlobals.lastErrMsg = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The VIN dialog opens only when no error is pending and the progress dialog is still
			// showing.
			if (showVInDetailsErrorDialog() && pgDialog != null && pgDialog.isShowing()) {
				pgDialog.dismiss();
				reloadData(MPFPGlobals.vinDetails);
			}
			super.onPostExecute(result);
		}
	}

	public class VINDetailsAdapter extends ArrayAdapter<NavigationItem> {
		private int layoutId;
		private LayoutInflater inflater;

		public VINDetailsAdapter(Context context, int layoutId, List<NavigationItem> details) {
			// Resource 0 is passed because getView inflates layoutId itself, and the holder keeps
			// both text views for recycled rows.
			super(context, 0, details);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			VINDetailsViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new VINDetailsViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tv_label);
				holder.value = (TextView) convertView.findViewById(R.id.tv_value);
				convertView.setTag(holder);
			} else holder = (VINDetailsViewHolder) convertView.getTag();
			NavigationItem item = getItem(position);
			holder.value.setText(item.getValue());
			// Each row shows the item's server id as its label beside its value.
			holder.label.setText(item.getServerItemId());
			return convertView;
		}
	}
}
