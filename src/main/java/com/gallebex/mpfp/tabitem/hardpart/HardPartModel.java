/*
 * Shows the models for the selected year and make as an expandable list, with a group per index
 * level and a row per model, and leads on to engine choice and then the category screen. Models
 * come from a full cache, then an incremental cache, and only then from the server through the
 * ShowModel task; engines go through the same three steps in checkForData and the ShowEngine task.
 * Typed search text and voice recognition both rebuild filteredResults and call refresh. Most
 * state is shared through MPFPGlobals: the selected year, make, model and engine, the model and
 * engine lists, and the last error message. Dialogs and navigation go through the activity three
 * parents up, which is cast to MyPlaceForPartsMain.
 */
package com.gallebex.mpfp.tabitem.hardpart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.Mapper;
import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.common.SegmentObject;
import com.gallebex.mpfp.data.EngineNavigation;
import com.gallebex.mpfp.data.ModelNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screen after selecting the Make, listing the Models in an ExpandableList. Engines are displayed as
 * a Dialog if the Engine count is greater than 1, else the categories of the only Engine are opened
 */

public class HardPartModel extends Activity {
	/**
	 * This activity, kept for building intents and passed to the list adapter and to the server
	 * lookups.
	 */
	private Context mContext;
	
	/**
	 * Group headers, one per entry of MPFPGlobals.aModelsList and in the same order; each has id 0
	 * and the index-level value as its text.
	 */
	private ArrayList<SegmentObject> groupsData = new ArrayList<SegmentObject>();
	/**
	 * Child rows for each group, parallel to groupsData by index, so filteredResults.get(i) holds
	 * the models shown under group i.
	 */
	private ArrayList<ArrayList<SegmentObject>> filteredResults = new ArrayList<ArrayList<SegmentObject>>();
	private ExpandableListAdapter adapter;
	private ExpandableListView mainDisplay;
	private TextView breadcrumbs;
	private ImageButton exitButton;
	private ImageButton clrSearchButton;
	private ImageButton newLookupButton;
	private ImageButton vrButton;
	/**
	 * The activity three parents up, used for dialogs, toasts and the main-screen calls; it is
	 * static so the static setSearchInputText can use it, and it is set in onCreate.
	 */
	private static Context toastContext;
	private AlertDialog engineDlg;
	/**
	 * Static so setSearchInputText can write into it; setting its text runs the TextWatcher in
	 * onCreate, which refilters the list.
	 */
	private static EditText searchText;
	/**
	 * Server item id of the clicked model's group; onChildClick stores it and ShowEngine passes it
	 * to the engine lookup.
	 */
	private String indexLevelServerItemId="";
	private AsyncTask showModel;
	private AsyncTask showEngine;
	/**
	 * One-shot flag set by setSearchInputText: the next text change filters by filteredVRResults
	 * instead of the typed text, and the flag is then cleared.
	 */
	private static boolean vrFilter=false;
	private DbWrapper dbWrapper = new DbWrapper();
	/**
	 * Model response from the incremental cache or the server; ShowModel fetches only while it is
	 * still null.
	 */
	private NavigationResponse data = null;
	/**
	 * Engine response for the selected model; ShowEngine fetches only while it is still null.
	 */
	private NavigationResponse engineData = null;
	/**
	 * Models matching the last voice search, one SegmentItem per model group so that group
	 * positions still line up with aModelsList.
	 */
	static List<SegmentItem> filteredVRResults= new ArrayList<SegmentItem>();

	/**
	 * Wires the views, then loads models from a cache or starts ShowModel; every listener depends
	 * on the fields set here, so it must run before any user input.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_expandablelist);
		mContext = this;
		// This activity sits inside nested activity groups, so dialogs and main-screen actions go
		// to the activity three parents up, which must be a MyPlaceForPartsMain.
		toastContext = getParent().getParent().getParent();
		
		adapter = new ExpandableListAdapter(mContext);
		mainDisplay = (ExpandableListView) findViewById(R.id.common_el_ListView);
		mainDisplay.setAdapter(adapter);
		mainDisplay.setOnChildClickListener(onChildClick);
		breadcrumbs = (TextView) findViewById(R.id.common_el_Breadcrumbs_textview);
		searchText = (EditText) findViewById(R.id.common_el_search);
		searchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Remove the keyboard from the screen here
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							MPFPGlobals.dismissKeyboard(v);
							handled = true;
						}
						return handled;
					}
				});
		//check cache
		List<SegmentItem> items = dbWrapper.getFullMakeCache(MPFPGlobals.selectedYear.getValue(), MPFPGlobals.selectedMake.getValue(),getApplicationContext());	
		// The full make cache is looked up by the year and make values; a null or empty result
		// falls through to the incremental cache, which is keyed by server item ids instead.
		if(items != null && items.size() != 0){
			MPFPGlobals.aModelsList = items;
			reloadData();
		}else{
			//check incremental cache
			data = dbWrapper.getIncMakeCache(MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(),getApplicationContext());
			// With neither cache holding the models, ShowModel fetches them in the background and
			// calls reloadData when it succeeds.
			if(data == null){
				showModel = new ShowModel().execute();
			}else{
				MPFPGlobals.aModelsList = Utils.getSegmentItemsList(data);
				reloadData();
			}
		}
		// When coming back from a later screen with models already loaded, the search box is
		// cleared, which refilters with empty text, and the list is rebuilt.
		if(MPFPGlobals.isHardPartBack && MPFPGlobals.aModelsList!=null && MPFPGlobals.aModelsList.size()>0){
			searchText.setText("");
			reloadData();
		}
		
		breadcrumbs.setOnClickListener(breadCrumbsListener);

		clrSearchButton = (ImageButton) findViewById(R.id.common_el_clrSearch_btn);
		clrSearchButton.setOnClickListener(clearSearchListener);

		this.searchText.setHint(R.string.search_model);
		this.searchText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while there is text to clear.
				if (searchText.getText().toString().length() > 0) {
					clrSearchButton.setVisibility(View.VISIBLE);
				} else {
					clrSearchButton.setVisibility(View.INVISIBLE);
				}
				ArrayList<ArrayList<NavigationItem>> selectedList = null;
				filteredResults.clear();
				// A voice search passes a null filter string, so the list shows the voice matches;
				// otherwise the full model list is filtered by the typed text.
				if(vrFilter){
					filteredResults = Utils.filterSegmentData(filteredVRResults, selectedList,null);
				}else{
				filteredResults = Utils.filterSegmentData(MPFPGlobals.aModelsList, selectedList,
						searchText.getText().toString());
				}
				refresh();
				// Cleared after every change, so only the text change made by setSearchInputText
				// uses the voice results.
				vrFilter=false;
			}

		});
		vrButton = (ImageButton) findViewById(R.id.common_el_vrSearch_btn);
		vrButton.setOnClickListener(vrClickListener);
		
		newLookupButton = (ImageButton) findViewById(R.id.common_el_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				MyPlaceForPartsMain mainPlace = ((MyPlaceForPartsMain)toastContext);
				mainPlace.newLookUp();
			}
		});
		exitButton = (ImageButton) findViewById(R.id.common_el_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				MyPlaceForPartsMain mainPlace = ((MyPlaceForPartsMain)toastContext);
				mainPlace.Exit();
			}
		});
	}
	
	
	/**
	 * Starts the voice recognition for searching the models
	 */
	private OnClickListener vrClickListener = new OnClickListener() 
	{

		public void onClick(View v) 
		{
			// Does nothing when voice recognition is not supported.
			if(MPFPGlobals.vrSupported)
			{
				// Marks the models screen as the caller of this recognition request.
				MPFPGlobals.vrCaller = "MODEL";
				final String inputSATSegment = getResources().getString(R.string.vr_input_model);
				Intent vrIntent = new Intent();
				vrIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				vrIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, inputSATSegment);
				vrIntent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);			
				// Started from the top-level activity with request code 2, so the recognizer
				// result is delivered to that activity's onActivityResult and not to this one.
				HardPartModel.this.getParent().getParent().getParent().startActivityForResult(vrIntent, 2);
			}
			
		}
	};
	
	
	/**
	 * Filters the models by the voice recognition results and sets the search text
	 * @param list arrayList containing the String of voice Recognition
	 */
	public static void setSearchInputText(ArrayList<String> list) {
		// Static, so it reads only the static fields and MPFPGlobals and needs onCreate to have
		// set toastContext and searchText. Example: for the spoken list ["civic"] a group with
		// models "Civic" and "Accord" keeps only "Civic", and State becomes true.
		ProgressDialog progressDialog=null;
		if(filteredVRResults==null)
		{
			filteredVRResults  = new ArrayList<SegmentItem>();
		}
		else{
		filteredVRResults.clear();
		}
		progressDialog = ProgressDialog.show(toastContext, "", toastContext.getString(R.string.loading));
		 boolean State=false;
		// Every model group gets an entry, even one with no matches, so group positions in the
		// filtered list stay equal to those in aModelsList, which onChildClick relies on.
		for(SegmentItem segitem:MPFPGlobals.aModelsList){

			 ArrayList<NavigationItem> newlist =null;
			 // Groups with a null or empty segment list keep a null list of models.
			 if(segitem.getSegmentList() != null && segitem.getSegmentList().size()>0){

				 newlist =  new ArrayList<NavigationItem>();

				 for(NavigationItem navItem:segitem.getSegmentList()){					
					for(String val:list){
					   // The match is a case-insensitive substring test against each spoken
					   // alternative; after the first match the remaining alternatives are skipped
					   // and the item is never added twice.
					   if(navItem.getValue().toLowerCase().contains(val.toLowerCase())){
							if(!newlist.contains(navItem)){
								State=true;
								newlist.add(navItem);	
								break;
							}
						}					
					}
				 }
			 }
			 SegmentItem item = new SegmentItem(segitem.getIndexLevelSelectionId(), segitem.getIndexLevelServerItemId(),
 					segitem.getIndexLevelValue(), newlist);
			 filteredVRResults.add(item);
		}
		// State is true only if at least one model matched somewhere; empty groups alone do not
		// count.
		if(filteredVRResults.size()>0 && State){
			vrFilter=true;
			// Setting this text runs the TextWatcher while vrFilter is true, which swaps the list
			// to the voice matches.
			searchText.setText("VR RESULTS");
		}else{
			// Clearing the text refilters with an empty string and shows the no-results toast.
			searchText.setText("");
			Toast.makeText(toastContext,R.string.vr_noresults, Toast.LENGTH_SHORT).show();					
		}	
		progressDialog.dismiss();																		 	
	}
		
	 /**
	  * Builds the group and child lists from the models list, if not built yet, and refreshes the display
	  */
	 private void reloadData(){
			// Does nothing when the model list is null or empty, so neither the list nor the flag
			// is touched.
			if ((MPFPGlobals.aModelsList == null)
					|| (MPFPGlobals.aModelsList.size() == 0)) {
			} else {
				// Groups are built only when both lists are empty, so calling this again keeps the
				// current groups and a filter already applied, and only refreshes.
				if(groupsData.size() == 0 && filteredResults.size() == 0){
					for (SegmentItem item : MPFPGlobals.aModelsList) {
						ArrayList<SegmentObject> segments = new ArrayList<SegmentObject>();
						if(item.getSegmentList()!=null){
							for (NavigationItem navItem : item
									.getSegmentList()) {
								segments.add(new SegmentObject(
										navItem.getNavigationId(), navItem
												.getValue(), false));
							}
						}
						
						// For example, two index levels whose first holds three models give
						// groupsData size 2 and filteredResults.get(0).size() of 3.
						groupsData.add(new SegmentObject(0,
								item.getIndexLevelValue(), false));
						filteredResults.add(segments);
					}}
				// Clears vrFilter after the redraw, as the TextWatcher does.
				refresh();
				vrFilter=false;
			}
		 
	 }
	/**
	 * This screen has no options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isCreate = true;
		return isCreate;
	}

	/**
	 * Menu selections are consumed without any action
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	

	/**
	 * This Listener shows the bread crumbs dialog when clicking on the bread crumbs
	 */

	private OnClickListener breadCrumbsListener = new OnClickListener() {
		public void onClick(View v) {
			getBreadCrumbs();
		}
	};
	
	/**
	 * To go to the bread crumbs listing
	 */
	
	private void getBreadCrumbs() {
		// Splits the breadcrumb text on the same " : " separator getBreadCrumbsText uses; for "Y :
		// M" this gives two items, and itemsCount is 2.
		final String [] items = getBreadCrumbsText().split(" : ");
		final int itemsCount = items.length;
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				HardPartTab hardPartTabGroupActivity = (HardPartTab) getParent();
				// The tab group gets both the number of crumbs and the index picked, so it can
				// work out how far back to go.
				hardPartTabGroupActivity.BreadCrumbs(itemsCount, item);
			}
		});
		builder.setPositiveButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {
					
					
					public void onClick(DialogInterface dialog, int which) {
						MyPlaceForPartsMain mainPlace = ((MyPlaceForPartsMain)getParent().getParent().getParent());
						mainPlace.newLookUp();
					}
				});
		builder.show();

	}

	/**
	 * Breadcrumbs Text like Year + Make 
	 */
	
	private String getBreadCrumbsText() {
		// Year and make only; onChildClick adds the model to the shown breadcrumbs but not to this
		// text.
		String bCrumbs = (MPFPGlobals.selectedYear.getValue() + " : " +
		MPFPGlobals.selectedMake.getValue());
		bCrumbs = bCrumbs.trim();
		return bCrumbs;
	}

	/**
	 * For handling the Key Down when pressed
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes BACK on key down so the key-up handler alone acts on it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * For handling the Key Up when pressed
	 */

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back navigation is left to the main activity instead of finishing this nested
			// activity.
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * For Going back
	 */
	
	private void goBack() {
		
		// Requires the activity three parents up to be a MyPlaceForPartsMain, or this cast throws.
		MyPlaceForPartsMain mainPlace = ((MyPlaceForPartsMain)getParent().getParent().getParent());
		mainPlace.onBackPressedIs();
	}
	
	/**
	 * When this screen is going to stop so the keyboard should be closed
	 */
	protected void onPause() {
		MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}

	/**
	 * On resuming, the bread crumbs are reset to the selected Year and Make
	 */
	
	protected void onPostResume() {
		// The loading dialog is shown and dismissed around the breadcrumb update in the same call.
		ProgressDialog progressDlg = ProgressDialog.show(
				toastContext, "", getString(R.string.loading));
		// Resets the breadcrumb to year and make, dropping any model added by a click before
		// leaving the screen.
		if (breadcrumbs != null) {
			breadcrumbs.setText(MPFPGlobals
					.getUnderLineText(getBreadCrumbsText()));
		}
		progressDlg.dismiss();
		super.onPostResume();
	}

	/**
	 * Refreshes the list and expands all groups
	 */
	private void refresh() {
		// Expands every group after the data change so matching models are visible without
		// tapping; the loop bound is groupsData, which matches the number of child lists.
		adapter.notifyDataSetChanged();
		for (int i = 0; i < groupsData.size(); i++) {
			mainDisplay.collapseGroup(i);
			mainDisplay.expandGroup(i);
		}
	}

	/**
	 * An extended adapter class for listing the model groups and their models
	 */
	
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Reads the filtered list, so positions refer to what is shown, not to the full model
			// list.
			return filteredResults.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Packs both positions into one id; group 2, child 5 gives 2 * 1024 + 5 = 2053, and
			// ids stay distinct while a group has fewer than 1024 children.
			return (groupPosition * 1024 + childPosition);
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			
			if (convertView != null)
				v = convertView;
			else
				v = inflater.inflate(R.layout.commonlist_childview, parent,
						false);
			SegmentObject item = (SegmentObject) getChild(groupPosition,
					childPosition);

			TextView itemTv = (TextView) v.findViewById(R.id.cl_Label);
			if (itemTv != null)
				itemTv.setText(item.getItem());
			return v;
		}

		public int getChildrenCount(int groupPosition) {
			// The child count is the filtered count, which is also what getGroupView shows in the
			// title.
			return filteredResults.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return groupsData.get(groupPosition);
		}

		public int getGroupCount() {
			return groupsData.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition * 1024;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v;
			if (convertView != null)
				v = convertView;
			else
				v = inflater.inflate(R.layout.common_groupview, parent, false);
			SegmentObject item = (SegmentObject) getGroup(groupPosition);

			ImageView groupIndicator = (ImageView) v
					.findViewById(R.id.common_el_Group_Indicator);
			// Picks the expander icon from the list's current state; refresh leaves every group
			// expanded.
			if (mainDisplay.isGroupExpanded(groupPosition)) {
				groupIndicator
						.setImageResource(R.drawable.expander_ic_maximized);
			} else {
				groupIndicator
						.setImageResource(R.drawable.expander_ic_minimized);
			}

			TextView group_TextView = (TextView) v
					.findViewById(R.id.common_el_Group_TextView);
			// The title combines the group text and its current number of children through
			// MPFPGlobals.getGroupTitle.
			group_TextView.setText(MPFPGlobals.getGroupTitle(context, item.getItem(),
					getChildrenCount(groupPosition)));

			return v;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		public void onGroupCollapsed(int groupPosition) {
		
		}

		public void onGroupExpanded(int groupPosition) {
		
		}
	}
	

	/**
	 * Selects the clicked model and looks up its engines
	 */
	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// The clicked row is taken from the filtered lists, and its id is then matched against
			// the full list for the same group, so both must be built in the same group order.
			SegmentObject segment = filteredResults.get(groupPosition).get(
					childPosition);
			// Group positions match aModelsList because reloadData and the voice filter both keep
			// one entry per model group.
			SegmentItem sItem = MPFPGlobals.aModelsList.get(groupPosition);
			if (sItem != null) {
				List<NavigationItem> list = sItem.getSegmentList();
				if (list != null) {
					Iterator<NavigationItem> iterator = list.iterator();
					while (iterator.hasNext()) {
						NavigationItem item = iterator.next();
						// The first model in the group whose navigation id equals the row's id
						// becomes the selected model; with no match nothing happens.
						if (item.getNavigationId() == segment.getId()) {
							MPFPGlobals.selectedModel = item;
							String breadcrumbsText = MPFPGlobals.selectedYear
									.getValue()
									+ " : "
									+ MPFPGlobals.selectedMake.getValue()
									+ " : "
									+ MPFPGlobals.selectedModel.getValue();
							breadcrumbs.setText(MPFPGlobals
									.getUnderLineText(breadcrumbsText));
							// The group's server item id is written into the shared selected make,
							// so checkForData and ShowEngine then use this group's id as the make
							// server id.
							indexLevelServerItemId = MPFPGlobals.aModelsList
									.get(groupPosition)
									.getIndexLevelServerItemId();
							MPFPGlobals.selectedMake.setServerItemId(indexLevelServerItemId);
							// Must come after selectedModel and the make server id are set, as the
							// cache keys and the server request read them.
							checkForData();
							break;
						}
					}
				}
			}
			// Returning false leaves the click unhandled, so the list still runs its default
			// handling.
			return false;
		}
	};

	/**
	 * Adapter for listing the engines in the engine dialog
	 */
	public class MyAdapter extends ArrayAdapter<NavigationItem> {
		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int textViewResourceId,
				List<NavigationItem> objects) {
			// Passes 0 as the resource to the base class and keeps the layout id for getView,
			// which inflates rows itself.
			super(context, 0, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutId = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows get a holder with the label looked up once; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView) convertView
						.findViewById(R.id.cl_Label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NavigationItem aModelList = getItem(position);
			holder.label.setText(aModelList.getValue());
			return convertView;
		}
	}

	/**
	 * To check whether the data is available in the cache or else we need to fetch from server
	 */
	private void checkForData(){
		
		// Same order as the model lookup: full model cache, then incremental cache, then the
		// server through ShowEngine, all keyed by the selected year, make and model server ids.
		ArrayList<NavigationItem> navList= dbWrapper.getFullModelCache(MPFPGlobals.selectedYear.getServerItemId(), 
				MPFPGlobals.selectedMake.getServerItemId(), MPFPGlobals.selectedModel.getServerItemId(), getApplicationContext());
		if(navList == null || navList.size()==0){
			engineData = dbWrapper.getIncModelCache(MPFPGlobals.selectedYear.getServerItemId(),
					MPFPGlobals.selectedMake.getServerItemId(),MPFPGlobals.selectedModel.getServerItemId(), getApplicationContext());
			if(engineData ==null){
				// engineData is null here, so ShowEngine always requests the engines from the
				// server.
				showEngine = new ShowEngine().execute();
			}else{
				MPFPGlobals.aEngineList = Utils.getNavigationItemsList(engineData);	
				setEngineData();
			}
		}else{
			MPFPGlobals.aEngineList = navList;
			setEngineData();
		}
	}
	
	/**
	 * Shows the engine selection dialog if there is more than one engine, otherwise opens the categories
	 * for the only engine
	 */
	private void setEngineData(){
		// More than one engine opens a list dialog; exactly one opens the category screen
		// directly; an empty list does nothing.
		if (MPFPGlobals.aEngineList.size() > 1) {
			final String engineMsg = getResources().getString(R.string.select_engine);
			View layout = LayoutInflater.from(toastContext).inflate(
					R.layout.engine, null);
			ListView engineListView = (ListView) layout
					.findViewById(R.id.Engine_ListView);
			engineListView.setAdapter(new MyAdapter(toastContext,
							R.layout.commonlist_childview,MPFPGlobals.aEngineList));
			engineListView.setOnItemClickListener(engineClickListener);
			engineDlg = new AlertDialog.Builder(toastContext)
					.setTitle(engineMsg).setCancelable(false).setView(layout)
					.setPositiveButton(getString(R.string.cancel_btn),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancelling drops the model from the breadcrumb but leaves
									// MPFPGlobals.selectedModel set.
									breadcrumbs
									.setText(MPFPGlobals.selectedYear
											.getValue()
											+ " : "
											+ MPFPGlobals.selectedMake
											.getValue());


									dialog.dismiss();
								}
							}).create();
			engineDlg.show();
		}else if (MPFPGlobals.aEngineList.size() == 1) {
			// Leaving for the category screen, so coming back is not treated as a return by
			// onCreate.
			MPFPGlobals.isHardPartBack=false;
			MPFPGlobals.selectedEngine = MPFPGlobals.aEngineList
			.get(0);
			Intent setIntent = new Intent(
					mContext,
					com.gallebex.mpfp.tabitem.hardpart.Category.class);
			// Clearing the search first refilters the list to all models and hides the clear
			// button before this screen is covered.
			searchText.setText("");
			MPFPGlobals.dismissKeyboard(searchText);
			((HardPartTab) getParent()).startChildActivity(			
					"HARDPART_CATEGORY", setIntent);
		}
	}
	
	
	
	private AdapterView.OnItemClickListener engineClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View arg1,
				int position, long arg3) {
			// Same steps as the single-engine case in setEngineData, with the engine taken from
			// the clicked position; the dialog's adapter shows aEngineList, so positions line up.
			MPFPGlobals.isHardPartBack=false;
			Intent setIntent = new Intent(
					mContext,
					com.gallebex.mpfp.tabitem.hardpart.Category.class);
			MPFPGlobals.selectedEngine = MPFPGlobals.aEngineList
					.get(position);
			searchText.setText("");
			MPFPGlobals.dismissKeyboard(searchText);
			((HardPartTab) getParent()).startChildActivity(
					"HARDPART_CATEGORY", setIntent);
			// The dialog is shown with setCancelable(false), so it closes only here or through its
			// cancel button.
			engineDlg.dismiss();
		}

	};

	/**
	 * This is holder class for keeping and managing ViewHolder
	 */
	
	public class ViewHolder {
		public TextView label;
	}

	/**
	 * We have the ShowEngine Class which is extending Asynctask For Managing the Background operation
	 */
	private class ShowEngine extends AsyncTask<Object, Object, Object> {
		private ProgressDialog dialog;
		private AlertDialog errDlg;
		@Override
		protected void onPreExecute() {
			// An empty message means success when onPostExecute checks it later, so any earlier
			// error must be cleared first.
			MPFPGlobals.lastErrMsg="";
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {		
							// Cancelling the task also drops the selected model and resets the
							// breadcrumb, as if no model had been clicked.
							showEngine.cancel(true);
							dialog.dismiss();
							MPFPGlobals.selectedModel = null;
							breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
						}
					});
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The shared engine list is emptied first, so a failed or empty fetch leaves no
				// engines from an earlier model.
				if(MPFPGlobals.aEngineList != null){
					MPFPGlobals.aEngineList.clear();
				}
				if(engineData == null){
					engineData =  EngineNavigation.getNavigationResponse("11",MPFPGlobals.selectedYear, MPFPGlobals.selectedMake,
							MPFPGlobals.selectedModel, indexLevelServerItemId,mContext);
				}
				if (engineData != null) {
					MPFPGlobals.aEngineList = Utils.getNavigationItemsList(engineData);
					if(MPFPGlobals.aEngineList !=null && MPFPGlobals.aEngineList.size()>0){
						// Only a non-empty result is cached, stored as the serialized response for
						// this year, make and model.
						dbWrapper.cacheModelResult(MPFPGlobals.selectedYear.getValue(), MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getValue(), MPFPGlobals.selectedMake.getServerItemId(), MPFPGlobals.selectedModel.getValue(), MPFPGlobals.selectedModel.getServerItemId(),Mapper.getString(engineData), getApplicationContext());
					}
				}
				// An empty result becomes the zero-results message only when no other error was
				// already recorded, so onPostExecute shows it in the error dialog.
				if ((MPFPGlobals.aEngineList == null || MPFPGlobals.aEngineList.size() == 0) && !(Utils.isValidString(MPFPGlobals.lastErrMsg))) {
					String noRecords = getResources().getString(R.string.zero_results);
					MPFPGlobals.lastErrMsg = noRecords;
				}
				
			} catch (Exception e) {
				// Any failure is turned into the last error message and shown by onPostExecute
				// instead of being thrown.
				Log.d("MYPLACE4PARTS","Exception in Model" + e.getMessage()+","+e.toString()+","+ e.getLocalizedMessage());
				MPFPGlobals.lastErrMsg = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A non-empty message means failure; the message is cleared once shown so the next
			// task starts clean.
			if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
				// The force-upgrade message hands over to Utils.doForceUpgrade instead of showing
				// the error dialog.
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))) {
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					
					Utils.doForceUpgrade(mContext);
				} else {
					
					errDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					MPFPGlobals.lastErrMsg = "";
					errDlg.setButton(getString(R.string.ok_btn),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// After an engine error the model choice is dropped and the
									// breadcrumb goes back to year and make.
									MPFPGlobals.selectedModel = null;
									breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
									errDlg.dismiss();									
								}
							});
					errDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDlg.show();					
				}
			} else {
				// Success runs the same engine branch a cache hit would run.
				setEngineData();
				dialog.dismiss();
				
			}
			Log.d("MYPLACE4PARTS","Displaying Engine");
			super.onPostExecute(result);
		}
	}

	/**
	 * This is an AsyncTask class which loads the models in the background
	 */
	private class ShowModel extends AsyncTask<Object, Object, Object> {
		private ProgressDialog dialog;
		private AlertDialog errDlg;
		@Override
		protected void onPreExecute() {
			// Clears any old error so an empty message after the fetch means success.
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {		
							// Cancelling the model fetch leaves this screen, since there is no
							// model list to show.
							showModel.cancel(true);
							goBack();
							dialog.dismiss();														
						}
					});
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The shared model list is emptied before fetching so a failure leaves no models
				// from an earlier make.
				if(MPFPGlobals.aModelsList != null){
					MPFPGlobals.aModelsList.clear();
				}
				// Only fetches when no incremental cache response was found in onCreate.
				if(data == null){
					
					data = ModelNavigation.getNavigationResponse("11", MPFPGlobals.selectedYear, MPFPGlobals.selectedMake,
							mContext);
				}				
				if (data != null) {
					MPFPGlobals.aModelsList = Utils.getSegmentItemsList(data);					
					if(MPFPGlobals.aModelsList !=null && MPFPGlobals.aModelsList.size()>0){
						// A non-empty model list is cached as the serialized response under this
						// year and make.
						dbWrapper.cacheMakeResult(MPFPGlobals.selectedYear.getValue(), MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getValue(), 
							MPFPGlobals.selectedMake.getServerItemId(), Mapper.getString(data), getApplicationContext());
					}				
				}							
				if ((MPFPGlobals.aModelsList == null || MPFPGlobals.aModelsList.size() == 0) && !(Utils.isValidString(MPFPGlobals.lastErrMsg))) {
					MPFPGlobals.lastErrMsg = getString(R.string.zero_results);					 
				}
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS","Exception in  " + e.getMessage()+","+e.toString()+","+ e.getLocalizedMessage());
				// Unlike ShowEngine, an exception keeps an error message that was already
				// recorded.
				if (!(Utils.isValidString(MPFPGlobals.lastErrMsg))) {
					MPFPGlobals.lastErrMsg = e.toString();
				}				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// On any error the dialog's OK button also leaves the screen through goBack.
			if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
				
				errDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
				errDlg.setTitle(R.string.alert_dialog_title);
				errDlg.setCancelable(false);
				errDlg.setMessage(MPFPGlobals.lastErrMsg);
				MPFPGlobals.lastErrMsg = "";
				errDlg.setButton(getString(R.string.ok_btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {								
								errDlg.dismiss();
								goBack();
							}
						});
				errDlg.setIcon(R.drawable.failure);
				dialog.dismiss();
				errDlg.show();				
				} else {
					// Success builds the groups from the list just fetched; they are empty at this
					// point because onCreate found nothing to load.
					reloadData();
				dialog.dismiss();
				
			}
			Log.d("MYPLACE4PARTS","Displaying Model");
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * This is clrSearchButton listener
	 */
	private OnClickListener clearSearchListener = new OnClickListener() {
		public void onClick(View v) {
			// Setting empty text runs the TextWatcher, which hides this button and shows all
			// models again.
			searchText.setText("");
		}
	};
}
