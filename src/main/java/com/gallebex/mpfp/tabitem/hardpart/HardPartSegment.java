/*
 * Presents the part segments for the selected vehicle, part categories and part groups as an
 * expandable list of checkable items, one group per SegmentItem in MPFPGlobals.aSegmentList.
 * Segment data comes from the DbWrapper group cache or from the ShowSegment background task, which
 * fetches and caches it; on success reloadData builds groupsData (one header per group) and
 * filteredResults (the child lists shown under each header). Check state lives on the
 * SegmentObject entries and is mapped back to NavigationItem values by matching navigation ids
 * against aSegmentList at the same group index, so these lists must stay index-aligned. Typed text
 * or voice results refilter the children; the next button stores the chosen segments in
 * MPFPGlobals, loads specific conditions from cache or through CheckSpecificCondition, and opens
 * either the conditions screen or the part list inside the HardPartTab parent. The search field
 * and the outer context are static so the static voice callback can reach them.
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
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.Mapper;
import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.common.SegmentObject;
import com.gallebex.mpfp.data.SegmentNavigation;
import com.gallebex.mpfp.data.SpecificConditionsNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.resthistory.GroupSegment;
import com.gallebex.mpfp.resthistory.VehCategory;
import com.gallebex.mpfp.resthistory.VehSegments;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restspeccond.SpecCondsResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class HardPartSegment extends Activity{
	/**
	 * One header per group, with id 0 and the group's index level value as label; its state is
	 * recomputed by isGroupInAllSelected and is true only when every shown child of that group is
	 * checked.
	 */
	private ArrayList<SegmentObject> groupsData = new ArrayList<SegmentObject>();
	/**
	 * Child lists actually shown, at the same indexes as groupsData and MPFPGlobals.aSegmentList;
	 * the text watcher replaces it with the output of Utils.filterSegmentData.
	 */
	private ArrayList<ArrayList<SegmentObject>> filteredResults = new ArrayList<ArrayList<SegmentObject>>();
	/**
	 * Deep copy of filteredResults taken by CloneList when the lists are first built, so later
	 * check changes on the shown objects do not reach it.
	 */
	private ArrayList<ArrayList<SegmentObject>> masterData = new ArrayList<ArrayList<SegmentObject>>();
	private ExpandableListAdapter adapter;
	private Context mContext;
	private ExpandableListView mainDisplay;
	private static EditText searchText;
	private Button selectAllButton, goNextButton, goPartButton;
	private TextView breadcrumbs;
	private boolean isFromYMMENav = false;
	private boolean isShortHandNav = false;
	private DbWrapper dbWrapper = new DbWrapper();
	private ImageButton clrSearchButton, vrButton, exitButton, newLookupButton ;
	private AsyncTask checkSpecificCondition, showSegment;
	private NavigationResponse data = null;
	private SpecCondsResponse specCondsData = null;
	private LinearLayout buttonLayout;
	/**
	 * Total number of segment items across all groups, counted in ShowSegment.doInBackground; a
	 * zero count with "All Engine" selected makes onPostExecute offer the engine picker.
	 */
	private int size = 0;

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			getBreadCrumbs();
		}
	};
	private View.OnClickListener clearSearchListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Setting empty text fires onTextChanged, which hides the clear button and refilters
			// the children with an empty query.
			searchText.setText("");
		}
	};

	private View.OnClickListener selectAllListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Works as a toggle: when every shown child is already checked it unchecks all,
			// otherwise it checks all; isAllSelected also refreshes each header's state on the
			// way.
			if(isAllSelected()) {
				unselectAll();
			}else {
				selectAll();
			}
		}
	};

	private View.OnClickListener vrClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Does nothing when voice recognition is not supported.
			if(MPFPGlobals.vrSupported) {
				// Marks this screen in shared state as the caller of the recognizer before it
				// starts.
				MPFPGlobals.vrCaller ="HARDPART_SEGMENT";
				String inputPartSegment = getResources().getString(R.string.vr_input_part_segment);
				Intent vrIntent = new Intent();
				vrIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				vrIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,inputPartSegment);
				vrIntent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				// The request is started from the activity three parents up, so the recognizer
				// result is delivered to that activity with request code 2 rather than to this
				// child activity.
				getParent().getParent().getParent().startActivityForResult(vrIntent,2);
			}
		}
	};

	private View.OnClickListener goNextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			goNextOnClick();
		}
	};
	/**
	 * Wires the views, reads the navigation flags from the intent, then loads segments: outside
	 * YMME navigation it tries the group cache keyed by year, make, model, engine, categories and
	 * groups, and from YMME navigation it starts ShowSegment. The flags must be read before the
	 * load, since the load path depends on them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiple_selections_expandablelist);
		mContext = this;
		// Dialogs, toasts, the static voice callback and the new-lookup and exit buttons use this
		// outer activity as their context; it is kept in a static field so setSearchInputText can
		// reach it.
		toastContext = getParent().getParent().getParent();
		// The adapter reads groupsData and filteredResults directly, so it shows nothing until
		// reloadData fills them.
		adapter = new ExpandableListAdapter(mContext);
		mainDisplay = (ExpandableListView)findViewById(R.id.ms_el_expandablelist);
		mainDisplay.setAdapter(adapter);
		selectAllButton = (Button)findViewById(R.id.ms_el_selectall);
		mainDisplay.setOnChildClickListener(onChildClick);
		breadcrumbs = (TextView)findViewById(R.id.ms_el_breadcrumbs);
		goNextButton = (Button)findViewById(R.id.ms_el_gonext);
		goNextButton.setOnClickListener(goNextClickListener);
		goPartButton = (Button)findViewById(R.id.ms_el_goparts);
		Intent intent = getIntent();
		if(intent != null) {
			isFromYMMENav = intent.getBooleanExtra("isFromYMMENav", false);
			isShortHandNav = intent.getBooleanExtra("isShortHandNav", false);
		}
		searchText = (EditText)findViewById(R.id.ms_el_search_edit);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action is consumed, hiding the keyboard; any other action falls
				// through to default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					MPFPGlobals.dismissKeyboard(v);
					handled = true;
				}
				return handled;

			}
		});
		if(!isFromYMMENav) {
			data = dbWrapper.getIncGroupCache(MPFPGlobals.selectedYear.getServerItemId(), 
					MPFPGlobals.selectedMake.getServerItemId(), 
					MPFPGlobals.selectedModel.getServerItemId(),
					MPFPGlobals.selectedEngine.getServerItemId(),MPFPGlobals.selectedPartCategories,
					MPFPGlobals.selectedPartGroups,getApplicationContext());

			// A cache miss fetches in the background; a hit converts the cached response and
			// builds the list at once.
			if(data == null) {
				showSegment = new ShowSegment().execute();
			} else {
				MPFPGlobals.aSegmentList = Utils.getSegmentItemsList(data);
				reloadData();
			}
		}
		// When returning to this screen, the list is rebuilt from the segments already in memory
		// with the search cleared; clearing the text fires the text watcher before reloadData
		// runs.
		if(MPFPGlobals.isHardPartBack){
			if(MPFPGlobals.aSegmentList != null && MPFPGlobals.aSegmentList.size() > 0) {
				searchText.setText("");
				reloadData();
			}
		}
		// Here data is still null because the cache lookup was skipped, so doInBackground fetches
		// from the server.
		if(isFromYMMENav) {
			showSegment = new ShowSegment().execute();
		}
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		buttonLayout = (LinearLayout)findViewById(R.id.ms_el_bottomlayout);
		clrSearchButton = (ImageButton)findViewById(R.id.ms_el_clrSearch_btn);
		clrSearchButton.setOnClickListener(clearSearchListener);
		searchText.setHint(R.string.search_part_segment);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field itself rather than s; both hold the same text at this point.
				String value = searchText.getText().toString();
				if(value.length()>0){		
					clrSearchButton.setVisibility(View.VISIBLE);
				}else{		
					clrSearchButton.setVisibility(View.INVISIBLE);
				}
				// Current checks are collected before refiltering so filterSegmentData can keep
				// checked items in the result; there is one entry per group even when nothing in
				// it is checked, so the size test only skips when there are no groups.
				ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
				if(selectedList != null && selectedList.size() > 0){	
					filteredResults.clear();
					// vrFilter is set by setSearchInputText just before it writes its marker text.
					// In that case the source is filteredVRResults with no query, and each group's
					// checked items are first merged into the voice group at the same index so
					// they stay visible. The flag stays set until reloadData clears it.
					if(vrFilter){						
						int index =  0;
						for(SegmentItem item: filteredVRResults) {
							if(item.getSegmentList() != null){
								// Index pairing holds because setSearchInputText adds one
								// SegmentItem per aSegmentList group, in the same order.
								ArrayList<NavigationItem> lists = selectedList.get(index);
								for(NavigationItem navItem: lists) {
									if(!item.getSegmentList().contains(navItem)) {
										item.getSegmentList().add(navItem);
									}
								}
							}
							index++;
						}
						filteredResults = Utils.filterSegmentData(filteredVRResults,selectedList,null);
					}else {
						filteredResults = Utils.filterSegmentData(MPFPGlobals.aSegmentList,selectedList,searchText.getText().toString());
					}
					// Redraws the list and updates the select-all button to match the new
					// children.
					refresh();			
				}			
			}
		});

		vrButton = (ImageButton)findViewById(R.id.ms_el_vrSearch_btn);
		vrButton.setOnClickListener(vrClickListener);

		selectAllButton.setOnClickListener(selectAllListener);

		newLookupButton = (ImageButton)findViewById(R.id.ms_el_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				MyPlaceForPartsMain main=(MyPlaceForPartsMain)toastContext;
				main.newLookUp();
			}

		});
		exitButton = (ImageButton)findViewById(R.id.ms_el_exit_btn);

		exitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				MyPlaceForPartsMain main=(MyPlaceForPartsMain)toastContext;
				main.Exit();
			}
		});
	}

	/**
	 * Voice results: one entry per aSegmentList group holding only the items whose value matched a
	 * recognized phrase, or a null list for groups that had no items.
	 */
	static List<SegmentItem> filteredVRResults = new ArrayList<SegmentItem>();
	/**
	 * True while the children shown come from voice results; read by the text watcher.
	 */
	private static boolean vrFilter = false;

	//filters the segment list by the recognized VR input
	public static void setSearchInputText(ArrayList<String> list) {
					// Matching is a case-insensitive substring test: an item is kept when any
					// recognized phrase occurs in its value, e.g. phrase "pad" keeps an item named
					// "Front Pad Set". Each item is added at most once, because the inner loop
					// breaks on the first matching phrase.
					if(filteredVRResults == null) {
						filteredVRResults = new ArrayList<SegmentItem>();
					}else {
						filteredVRResults.clear();
					}
					ProgressDialog progressDialog = ProgressDialog.show(toastContext, "", toastContext.getString(R.string.loading));
					// Becomes true on the first match in any group; without a match the field is
					// cleared and a no-results toast is shown.
					boolean State = false;
					for(SegmentItem item: MPFPGlobals.aSegmentList) {
						ArrayList<NavigationItem> navigationLists = null;
						if(item.getSegmentList() != null && item.getSegmentList().size() > 0) {
							navigationLists = new ArrayList<NavigationItem>();
							for(NavigationItem navItem: item.getSegmentList()) {
								for(String val: list) {
									if(navItem.getValue().toLowerCase().contains(val.toLowerCase()) && !navigationLists.contains(navItem)) {
										State = true;
										navigationLists.add(navItem);
										break;
									}
								}
							}
						}
						// Every group gets an entry, even with no matches (empty list) or no items
						// (null list), which keeps the indexes aligned for the text watcher.
						SegmentItem segmentItem = new SegmentItem(item.getIndexLevelSelectionId(),
								item.getIndexLevelServerItemId(),
								item.getIndexLevelValue(), navigationLists);
						filteredVRResults.add(segmentItem);
					}
					if(filteredVRResults.size() > 0 && State) {
						// Must be set before setText, because setText runs the text watcher at
						// once and the watcher reads this flag.
						vrFilter = true;
						// Activate recognized text
						searchText.setText("VR RESULTS");
					}else {
						searchText.setText("");
						Toast.makeText(toastContext, R.string.vr_noresults, Toast.LENGTH_SHORT).show();
					}
					progressDialog.dismiss();
	}

	/**
	 * Builds the lists only when both groupsData and filteredResults are empty, so a rebuild on
	 * resume keeps existing check states. It then redraws, expands every group, resets voice
	 * filtering and hides the bottom buttons when the list has no rows. Nothing happens when
	 * aSegmentList is null or empty.
	 */
	private void reloadData() {		
		if((MPFPGlobals.aSegmentList != null) && (MPFPGlobals.aSegmentList.size() != 0)){
			if(groupsData.size() == 0 && filteredResults.size() == 0) {
				for(SegmentItem item: MPFPGlobals.aSegmentList){
					ArrayList<SegmentObject> item1 = new ArrayList<SegmentObject>();
					if(item.getSegmentList() != null) {
						for(NavigationItem item2: item.getSegmentList()) {
							// Children carry the navigation id, which getSelectedList and
							// getGroupSegments later match against aSegmentList to recover the
							// NavigationItem.
							item1.add(new SegmentObject(item2.getNavigationId(), item2.getValue(), false));
						}
					}
					SegmentObject item2 = new SegmentObject(0,item.getIndexLevelValue(),false);
					groupsData.add(item2);
					filteredResults.add(item1);
				}
				masterData = CloneList(filteredResults);
			}
			refresh();
			for (int groupPosition = 0; groupPosition < groupsData.size(); groupPosition++) {
				mainDisplay.expandGroup(groupPosition);
			}
			vrFilter = false;
			// getCount counts visible rows, groups included, so zero means there are no groups.
			if(mainDisplay.getCount() == 0) {
				buttonLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the shared selection from the current checks, then moves forward by one of three
	 * routes: straight to the next screen, through cached specific conditions, or through
	 * CheckSpecificCondition, which calls startNextActivity when it succeeds.
	 */
	public void goNextOnClick() {
		if(MPFPGlobals.selectedPartSegments == null){
			MPFPGlobals.selectedPartSegments = new ArrayList<NavigationItem>();
		}else{
			MPFPGlobals.selectedPartSegments.clear();
		}
		if(MPFPGlobals.selectedGroupSegments == null){
			MPFPGlobals.selectedGroupSegments = new ArrayList<GroupSegment>();
		}else{
			MPFPGlobals.selectedGroupSegments.clear();
		}
		// Checked items are gathered per group, then flattened; group segments are built for every
		// group, checked or not.
		ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
		MPFPGlobals.selectedPartSegments = getSelectedNavigationItemList(selectedList);
		MPFPGlobals.selectedGroupSegments = getGroupSegments(filteredResults);

		if(MPFPGlobals.selectedPartSegments.size() == 0){
			MPFPGlobals.selectedPartSegments.clear();
		}

		// A selection is required only when the first group has shown items; when it has none, the
		// screen moves on without loading specific conditions.
		if(filteredResults != null && filteredResults.get(0) != null && filteredResults.get(0).size() != 0){
			// Items are present but none are checked, so the user is asked to select options.
			if(MPFPGlobals.selectedPartSegments.size() > 0){
				specCondsData = dbWrapper.getIncSegmentCache(MPFPGlobals.selectedYear.getServerItemId(), 
						MPFPGlobals.selectedMake.getServerItemId(), 
						MPFPGlobals.selectedModel.getServerItemId(),
						MPFPGlobals.selectedEngine.getServerItemId(),
						MPFPGlobals.selectedPartCategories,
						MPFPGlobals.selectedPartGroups,
						MPFPGlobals.selectedPartSegments,
						getApplicationContext());
				// A cache miss fetches the conditions in the background; a hit converts the cached
				// response and moves on at once.
				if(specCondsData == null) {
					checkSpecificCondition = new CheckSpecificCondition().execute();
				} else {
					MPFPGlobals.aSpecificConditionList =Utils.getSpecConds(specCondsData);
					startNextActivity();
				}
			}else {
				ShowError();
			}
		}else{
			startNextActivity();
		}

	}

	private void ShowError() {
		// Built on the outer activity; it cannot be dismissed by tapping outside, and OK only
		// closes it.
		AlertDialog errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
		errorDlg.setTitle(R.string.alert_dialog_title);
		errorDlg.setCancelable(false);
		errorDlg.setMessage(getString(R.string.select_options));
		errorDlg.setButton(getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		errorDlg.setIcon(R.drawable.failure);
		errorDlg.show();
	}

	private void goPartActivity(){
		// Clears the back marker so the next visit to this screen does not take the back path in
		// onCreate.
		MPFPGlobals.isHardPartBack=false;
		Intent setIntent = new Intent(getParent(),HardPartPartList.class);
		setIntent.putExtra("isFromYMMENav", isFromYMMENav);
		setIntent.putExtra("isShortHandNav", isShortHandNav);
		// No conditions for this selection: answers given for an earlier one must not be sent.
		if (MPFPGlobals.selectedSpecConds != null) MPFPGlobals.selectedSpecConds.clear();
		MPFPGlobals.selectedSpecs = null;
		// The selection was already copied into MPFPGlobals by goNextOnClick, so clearing the
		// checks and search here does not lose it; a later return shows everything unchecked.
		unselectAll();
		searchText.setText("");
		MPFPGlobals.dismissKeyboard(searchText);
		((HardPartTab)getParent()).startChildActivity("HARDPART_PARTLIST", setIntent);
	}

	private void goSpecificConditions() {
		// Same hand-off as goPartActivity, except that the stored condition answers are left in
		// place for the conditions screen.
		MPFPGlobals.isHardPartBack=false;
		Intent setIntent = new Intent(getParent(), SpecificConditions.class);
		setIntent.putExtra("isFromYMMENav", isFromYMMENav);
		setIntent.putExtra("isShortHandNav", isShortHandNav);
		unselectAll();
		searchText.setText("");
		MPFPGlobals.dismissKeyboard(searchText);
		((HardPartTab)getParent()).startChildActivity("SPECIFIC_CONDITION", setIntent);		
	}

	private void startNextActivity() {
		// A null or empty condition list opens the part list; any conditions open the conditions
		// screen first.
		if(MPFPGlobals.aSpecificConditionList == null || MPFPGlobals.aSpecificConditionList.size() == 0){
			goPartActivity();
		}else{
			goSpecificConditions();
		}		
	}

	/**
	 * Returns true without adding any items, and onOptionsItemSelected consumes any selection
	 * without acting on it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		return true;
	}

	/**
	 * Builds the breadcrumb as "year : make : model(engine) : " then a newline, then categories "
	 * : " groups. With isSetBreadCrumbs true, each list shows only its first value plus " + " when
	 * more exist, e.g. categories [C1, C2] give "C1 + "; with false, the whole list goes through
	 * getBreadCrumbsMaximumLengthString.
	 */
	private String getBreadCrumbsText(boolean isSetBreadCrumbs) {
		String SelectPartCatValue = "";
		if(MPFPGlobals.selectedPartCategories != null && MPFPGlobals.selectedPartCategories.size() != 0){
			if(isSetBreadCrumbs){
				SelectPartCatValue = MPFPGlobals.selectedPartCategories.get(0).getValue();
				if(MPFPGlobals.selectedPartCategories.size() > 1){
					SelectPartCatValue += " + ";
				}
			}else{
				SelectPartCatValue = MPFPGlobals.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartCategories);
			}
		}
		String SelectPartGroupValue = "";
		if(MPFPGlobals.selectedPartGroups != null && MPFPGlobals.selectedPartGroups.size() != 0){
			if(isSetBreadCrumbs){
				SelectPartGroupValue = MPFPGlobals.selectedPartGroups.get(0).getValue();
				if(MPFPGlobals.selectedPartGroups.size() > 1){
					SelectPartGroupValue += " + ";
				}
			}else{
				SelectPartGroupValue = MPFPGlobals.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartGroups);		
			}
		}

		String val ;
		if(MPFPGlobals.isVINScan || isShortHandNav || isFromYMMENav) {
			val = MPFPGlobals.selectedYear.getValue() + " : " 
					+ MPFPGlobals.selectedMake.getValue() + " : "
					+ MPFPGlobals.selectedModel.getValue()+"("+MPFPGlobals.selectedEngine.getValue()+")"+ " : "+"\n"
					+ SelectPartCatValue +" : "	+ SelectPartGroupValue;
		}else {
			val = MPFPGlobals.selectedYear.getValue() + " : " 
					+ MPFPGlobals.selectedMake.getValue() + " : "
					+ MPFPGlobals.selectedModel.getValue()+"("+MPFPGlobals.selectedEngine.getValue()+")"+ " : "+"\n"
					+ SelectPartCatValue +" : "	+ SelectPartGroupValue;
		}

		// trim removes only outer whitespace; the inner newline stays and getBreadCrumbs splits on
		// it.
		val = val.trim();
		return val;
	}
	/**
	 * Shows the breadcrumb parts as a tappable list. For VIN, shorthand or YMME navigation it
	 * takes the displayed text: the first line becomes one vehicle entry and the second line is
	 * split on " : " into category and group entries. Otherwise it rebuilds the full text without
	 * the newline and splits it into year, make, model(engine), categories and groups.
	 */
	private void getBreadCrumbs() {
		String[] items = null;
		String temp  = null;
		int k = 0 ;
		if(MPFPGlobals.isVINScan|| isShortHandNav || isFromYMMENav) {
			// The displayed text is expected to have two lines, the vehicle line and the category
			// and group line.
			String[] lines = breadcrumbs.getText().toString().trim().split("\n");
			temp = lines[1];
			if(Utils.isValidString(temp)) {
				String[] items1 = temp.split(" : ");
				items = new String[items1.length+1];
				items[0] = lines[0];
				k = 0;
				for(String item:items1) {
					items[k+1] = items1[k];
					k++;
				}
			}
		}else {
			items = getBreadCrumbsText(false).replace("\n","").split(" : ");			
		}
		final String[] arr = items;
		k =0;
		// A trailing colon left by the split is dropped, e.g. the vehicle line "Y : M : Mo(E) :"
		// becomes "Y : M : Mo(E) ".
		for (String str : arr) {
			if(str.trim().endsWith(":")) {
				str = str.trim().replaceAll(":$","");
			}
			arr[k] = str;
			k++;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		// The tapped index and the entry count go to HardPartTab.BreadCrumbs, which decides where
		// navigation returns.
		builder.setItems(arr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				HardPartTab hardPartTabGroupActivity = (HardPartTab)getParent();
				hardPartTabGroupActivity.BreadCrumbs(arr.length, which, isShortHandNav);
			}
		});

		// The positive button, labeled cancel, only closes the dialog; the negative button starts
		// a new lookup on the outer main activity.
		builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				MyPlaceForPartsMain main=(MyPlaceForPartsMain)getParent().getParent().getParent();
				main.newLookUp();
			}
		});
		builder.show();
	}
	/**
	 * The back key press is consumed on key down so the default handling never runs; onKeyUp then
	 * hands it to the outer main activity through goBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK))      
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean keyResult=false;
		if((keyCode == KeyEvent.KEYCODE_BACK)) {
			keyResult=true;
			goBack();
		}else {
			keyResult=super.onKeyUp(keyCode, event);
		}
		return keyResult;
	}

	private void goBack() {  
		MyPlaceForPartsMain  main=(MyPlaceForPartsMain)getParent().getParent().getParent();
		main.onBackPressedIs();
	}

	@Override
	protected void onPause() {
		// Hides the keyboard before the screen leaves the foreground.
		MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		// Hides the part button when it is visible (0 is View.VISIBLE), refreshes the breadcrumb,
		// then calls reloadData, which keeps the existing checks because the lists are already
		// filled.
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", getString(R.string.loading));
		if(goPartButton != null) {
			if(goPartButton.getVisibility() == 0) {
				goPartButton.setVisibility(View.GONE);
			}
		}
		breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText(true)));
		progressDlg.dismiss();
		reloadData();
		super.onPostResume();
	}

	/**
	 * Sets the header state true only when the group has shown children and all of them are
	 * checked; e.g. 2 of 3 checked gives false, and an empty group gives false.
	 */
	private void isGroupInAllSelected(int groupPosition) {		
		boolean groupState = true;
		if(filteredResults.get(groupPosition).size() > 0) {
			for(SegmentObject item: filteredResults.get(groupPosition)){
				if(!item.isState()){
					groupState = false;
					break;
				}
			}
		}else {
			groupState = false;
		}
		groupsData.get(groupPosition).setState(groupState);		
	}

	/**
	 * Notifying the adapter makes getGroupView recompute each header state; the button then shows
	 * the unselect image with green text when everything is checked, and the select image with
	 * grey text otherwise.
	 */
	private void refresh(){	
		adapter.notifyDataSetChanged();		
		if(selectAllButton != null) {
			if(isAllSelected()){
				Drawable img = MPFPGlobals.getUnselectAllImg(mContext);	
				selectAllButton.setCompoundDrawables(img,null,null,null);
				selectAllButton.setTextColor(Color.parseColor("#026702"));
			}else {
				Drawable img = MPFPGlobals.getSelectAllImg(mContext);	
				selectAllButton.setCompoundDrawables(img,null,null,null);
				selectAllButton.setTextColor(Color.parseColor("#383838"));
			}
		}
	}

	private void selectAll() {
		int groupPosition = 0;
		// groupsData only drives the position counter, so filteredResults must have at least as
		// many lists as there are headers; header states catch up through refresh.
		for(SegmentObject object: groupsData) {
			for(SegmentObject object1: filteredResults.get(groupPosition)) {
				object1.setState(true);
			}
			groupPosition++;
		}
		refresh();
	}

	private void unselectAll() {
		int groupPosition = 0;
		for(SegmentObject object: groupsData) {
			for(SegmentObject object1: filteredResults.get(groupPosition)) {
				object1.setState(false);
			}
			groupPosition++;
		}
		refresh();
	}

	/**
	 * Groups with no shown children are skipped, e.g. child counts [2, 0] with both children of
	 * the first group checked give true. With no groups, or only empty ones, the result is true.
	 * Each group it visits has its header state updated.
	 */
	private boolean isAllSelected() {
		boolean groupState = true;
		int index = 0;
		for(SegmentObject group: groupsData) {
			if(filteredResults.get(index).size() > 0) {
				isGroupInAllSelected(index);
				if(!group.isState()) {
					groupState = false;
					break;
				}
			}
			index++;
		}
		return groupState;		
	}

	/**
	 * Makes new outer and inner lists and clones each SegmentObject; null items are skipped, and
	 * an item whose clone throws CloneNotSupportedException is left out, so a copied list can be
	 * shorter than its source.
	 */
	private ArrayList<ArrayList<SegmentObject>> CloneList( ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<ArrayList<SegmentObject>> cloneList = new ArrayList<ArrayList<SegmentObject>>();		
		for(ArrayList<SegmentObject> list : filteredResults){
			ArrayList<SegmentObject> clone = new ArrayList<SegmentObject>(list.size());
			for(SegmentObject item : list) {
				if(item != null) {
					try {
						clone.add((SegmentObject)item.clone());
					} catch (CloneNotSupportedException e) {

					}
				}
			}
			cloneList.add(clone);
		}
		return cloneList;
	}

	/**
	 * For each group index, looks up every checked shown child in the aSegmentList group at the
	 * same index by navigation id. The result holds one list per group, possibly empty, and relies
	 * on filteredResults being index-aligned with aSegmentList.
	 */
	private ArrayList<ArrayList<NavigationItem>> getSelectedList(ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<ArrayList<NavigationItem>> selectedList = new ArrayList<ArrayList<NavigationItem>>();
		int index = 0;		
		for(ArrayList<SegmentObject> list: filteredResults) {
			ArrayList<NavigationItem> selectedNavigationItemList = new ArrayList<NavigationItem>();
			for(SegmentObject item: list){
				if(item != null) {
					if(item.isState()) {
						SegmentItem sItem = MPFPGlobals.aSegmentList.get(index);
						if(sItem.getSegmentList() != null){
							for(NavigationItem navItem: sItem.getSegmentList()) {
								if(navItem.getNavigationId() == item.getId()) {
									selectedNavigationItemList.add(navItem);
								}
							}
						}
					}
				}
			}
			selectedList.add(selectedNavigationItemList);
			index++;
		}
		return selectedList;
	}

	/**
	 * Flattens the per-group lists in group order, skipping null entries; an empty input gives an
	 * empty list.
	 */
	private ArrayList<NavigationItem> getSelectedNavigationItemList(ArrayList<ArrayList<NavigationItem>> filteredResults) {
		ArrayList<NavigationItem> selectedLists = new ArrayList<NavigationItem>();
		if(filteredResults.size() > 0){
			for(ArrayList<NavigationItem> list: filteredResults){
				for(NavigationItem navItem: list){
					if(navItem != null) {						
						selectedLists.add(navItem);
					}			
				}
			}
		}
		return selectedLists;
	}

	/**
	 * Builds one GroupSegment per group, pairing a VehCategory for the group (id parsed from the
	 * index level server id, plus its name) with a VehSegments whose list holds a VehCategory for
	 * each checked child (server id parsed as int, plus value). The same segments list object is
	 * set on every pass, so it ends up holding every checked child of that group. A server id that
	 * is not numeric makes Integer.parseInt throw.
	 */
	private ArrayList<GroupSegment> getGroupSegments(ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<GroupSegment> groupSegments = new ArrayList<GroupSegment>();
		int index = 0;		
		for(ArrayList<SegmentObject> list: filteredResults) {
			VehSegments vehSegments = new VehSegments();
			VehCategory group = new VehCategory();
			ArrayList<VehCategory> segments = new ArrayList<VehCategory>();
			for(SegmentObject item: list){				
				if(item.isState()){
					SegmentItem sItem = MPFPGlobals.aSegmentList.get(index);
					if(sItem.getSegmentList() != null){
						for(NavigationItem navItem: sItem.getSegmentList()) {
							if(navItem.getNavigationId() == item.getId()) {	
								segments.add(new VehCategory(Integer.parseInt(navItem.getServerItemId()),navItem.getValue(),null));								
							}
						}
					}					
					vehSegments.setSegment(segments);					
					group.setCgsId(Integer.parseInt(sItem.getIndexLevelServerItemId()));					
					group.setCgsName(sItem.getIndexLevelValue());
					group.setValues(null);
				}else{
					vehSegments.setSegment(segments);					
					group.setCgsId(Integer.parseInt(MPFPGlobals.aSegmentList.get(index).getIndexLevelServerItemId()));
					group.setCgsName(MPFPGlobals.aSegmentList.get(index).getIndexLevelValue());
					group.setValues(null);
				}
			}
			// A group with no shown items never enters the loop above, so its id and name are
			// filled here.
			if(!Utils.isValidArrayList((ArrayList<?>)list)) {
				vehSegments.setSegment(segments);					
				group.setCgsId(Integer.parseInt(MPFPGlobals.aSegmentList.get(index).getIndexLevelServerItemId()));
				group.setCgsName(MPFPGlobals.aSegmentList.get(index).getIndexLevelValue());
				group.setValues(null);
			}
			index++;
			groupSegments.add(new GroupSegment(group,vehSegments));
		}
		return groupSegments;
	}

	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener(){
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
				long id) {
			// Toggles the tapped child's check and refreshes so the header and select-all button
			// follow; returning false leaves the click unconsumed.
			SegmentObject segment = (SegmentObject)filteredResults.get(groupPosition).get(childPosition);
			if(segment.isState()) {
				segment.setState(false);				
			}else {
				segment.setState(true);	
			}
			refresh();
			return false;
		}		
	};

	/**
	 * Adapter over the outer activity's groupsData and filteredResults, which it reads directly on
	 * each call.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;		
		private Context context;
		public ExpandableListAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);		
		}
		//	******************************************************************************	
		//							CHILD METHODS
		//	******************************************************************************
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return filteredResults.get(groupPosition).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids pack the group into multiples of 1024, e.g. group 2, child 5 gives 2053;
			// ids stay distinct while every group has fewer than 1024 children.
			return (groupPosition * 1024) + childPosition;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			// Reuses the recycled row when one is given and inflates a new one otherwise.
			if (convertView != null) v = convertView;
			else v = inflater.inflate(R.layout.multiple_selections_expandablelist_childview, parent, false);
			SegmentObject item = (SegmentObject) getChild(groupPosition, childPosition);
			TextView segment = (TextView) v.findViewById(R.id.ms_el_chlidLabel);
			if (segment != null) {
				segment.setText(item.getItem());
			}
			CheckBox cb = (CheckBox) v.findViewById(R.id.ms_el_chlidCheckBox);
			cb.setChecked(item.isState());
			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return filteredResults.get(groupPosition).size();
		}

		//	******************************************************************************	
		//							GROUP METHODS
		//	******************************************************************************
		@Override
		public Object getGroup(int groupPosition) {
			return groupsData.get(groupPosition);
		}
		@Override
		public int getGroupCount() {
			return groupsData.size();
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition * 1024;
		}
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates a new one otherwise.
			View v;
			if (convertView != null) v = convertView;
			else v = inflater.inflate(R.layout.multiple_selections_expandablelist_groupview, parent, false);
			final SegmentObject item = (SegmentObject) getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v.findViewById(R.id.ms_el_groupIndicator);
			if(mainDisplay.isGroupExpanded(groupPosition)){
				groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			}else{
				groupIndicator.setImageResource(R.drawable.expander_ic_minimized);
			}
			
			// Recomputes the header state from its children before the checkbox is bound, so the
			// header reflects the current checks.
			isGroupInAllSelected(groupPosition);
			TextView group_TextView = (TextView) v.findViewById(R.id.ms_el_GroupLabel);			
			group_TextView.setText(MPFPGlobals.getGroupTitle(context, item.getItem(), getChildrenCount(groupPosition)));
			
			RelativeLayout latout = (RelativeLayout)v.findViewById(R.id.ms_el_groupCheckBoxLayout);
			CheckBox cb = (CheckBox)v.findViewById(R.id.ms_el_groupCheckBox);
			EditText ed = (EditText)v.findViewById(R.id.ms_el_groupPos);
			// The group position is written into a field inside the row so the click handler reads
			// the position from the tapped view rather than from the value captured when the
			// listener was made.
			ed.setText(groupPosition+"");
			cb.setChecked(item.isState());
			// Tapping the header area flips the header state and copies it to every shown child of
			// that group, checking or unchecking the whole group.
			latout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText ed = (EditText)v.findViewById(R.id.ms_el_groupPos);
					int groupPosition = Integer.parseInt(ed.getText().toString());
					SegmentObject item = (SegmentObject) groupsData.get(groupPosition);
					if(item.isState()) {
						item.setState(false);					
					}else {
						item.setState(true);	
					}
					for(SegmentObject segment: filteredResults.get(groupPosition)){
						segment.setState(item.isState());
					}
					refresh();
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
		public void onGroupCollapsed(int groupPosition) {
		}
		@Override
		public void onGroupExpanded(int groupPosition) {
		}
	}

	/**
	 * Loads the segment list for the current selection. A non-cancelable progress dialog shows
	 * while it runs, and its cancel button stops the task and goes back; errors pass through the
	 * shared MPFPGlobals.lastErrMsg, which onPreExecute clears first.
	 */
	class ShowSegment extends AsyncTask{	
		private ProgressDialog dialog;
		private AlertDialog errDlg;
		@Override
		protected void onPreExecute() {
			MPFPGlobals.lastErrMsg ="";           
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));	
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
					showSegment.cancel(true);	
					goBack();
					dialog.dismiss();
				}            
			});
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try{
				// Clearing the shared list first means a failed fetch leaves no stale segments
				// from an earlier selection.
				if(MPFPGlobals.aSegmentList!=null)
					MPFPGlobals.aSegmentList.clear(); 
				// Only fetches when no cached response was loaded; the engine picker resets data
				// to null before rerunning, which forces a fetch.
				if(data==null) {
					data = SegmentNavigation.getNavigationResponse("11", MPFPGlobals.selectedYear, MPFPGlobals.selectedMake, MPFPGlobals.selectedModel, MPFPGlobals.selectedEngine, MPFPGlobals.selectedPartCategories,MPFPGlobals.selectedPartGroups,mContext);
				}
				if(data!=null){
					MPFPGlobals.aSegmentList=Utils.getSegmentItemsList(data);
					size = 0;
					for(SegmentItem item: MPFPGlobals.aSegmentList){
						if(item.getSegmentList() != null){
							size += item.getSegmentList().size();
						}
					}
					// The response is cached only when it holds at least one segment item.
					if(size > 0) {
						dbWrapper.cacheGroupResult(MPFPGlobals.selectedYear.getValue(), 
								MPFPGlobals.selectedYear.getServerItemId(), 
								MPFPGlobals.selectedMake.getValue(), 
								MPFPGlobals.selectedMake.getServerItemId(), 
								MPFPGlobals.selectedModel.getValue(), 
								MPFPGlobals.selectedModel.getServerItemId(), 
								MPFPGlobals.selectedEngine.getValue(), 
								MPFPGlobals.selectedEngine.getServerItemId(), 
								MPFPGlobals.selectedPartCategories,
								MPFPGlobals.selectedPartGroups,false,Mapper.getString(data),getApplicationContext());
					}
					// An empty list with no earlier error becomes a zero-results message, which
					// onPostExecute then treats as an error.
					if((MPFPGlobals.aSegmentList != null && MPFPGlobals.aSegmentList.size() != 0 )|| Utils.isValidString(MPFPGlobals.lastErrMsg)){
					}else{
						MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
					}
				}				
			}catch(Exception e){
				Log.d("MYPLACE4PARTS","Exception in PartSegment "+ e.getMessage()+","+e.toString()+","+e.getLocalizedMessage());
				// The first error recorded is kept; an exception only fills the message when none
				// is set yet.
				if(!Utils.isValidString(MPFPGlobals.lastErrMsg)){
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result){
			// Any error message leads to one of three outcomes: an engine picker, a forced
			// upgrade, or an error dialog whose OK goes back; without an error the list is built.
			if((MPFPGlobals.lastErrMsg!=null)&&(MPFPGlobals.lastErrMsg.length()>0)){
				Resources res= getResources();
				errDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
				// The picker is offered only when "All Engine" is selected and there were no
				// segments or the message contains one of two engine or vehicle code texts.
				if((size == 0 || MPFPGlobals.lastErrMsg.contains("Invalid vehicle code") ||
						MPFPGlobals.lastErrMsg.contains("engine code is not correct")) &&
						MPFPGlobals.selectedEngine.getValue().equals("All Engine")) {

					// From YMME navigation the engine list comes from the full model cache,
					// falling back to the incremental model cache; from shorthand navigation only
					// the full cache is used.
					if(isFromYMMENav) {
						MPFPGlobals.aEngineList = dbWrapper.getFullModelCache(MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(), MPFPGlobals.selectedModel.getServerItemId(),getApplicationContext());
						if(MPFPGlobals.aEngineList == null || MPFPGlobals.aEngineList.size() == 0) {
							NavigationResponse engineData = dbWrapper.getIncModelCache(MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(), MPFPGlobals.selectedModel.getServerItemId(),getApplicationContext());
							MPFPGlobals.aEngineList = Utils.getNavigationItemsList(engineData);
						}
					}
					if(isShortHandNav) {
						MPFPGlobals.aEngineList = dbWrapper.getFullModelCache(MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(), MPFPGlobals.selectedModel.getServerItemId(),getApplicationContext());
					}

					// Every "All Engine" entry is dropped so the user must choose a specific
					// engine.
					List<NavigationItem> list = new ArrayList<NavigationItem>();
					if(MPFPGlobals.aEngineList != null) {
						for(NavigationItem item: MPFPGlobals.aEngineList) {
							if(!item.getValue().equalsIgnoreCase("All Engine")) {
								list.add(item);
							}
						}
					}
					MPFPGlobals.aEngineList = list;
					String engineMsg=res.getString(R.string.select_engine);
					LayoutInflater inflater = LayoutInflater.from(toastContext);
					View engineLayoutView = inflater.inflate(R.layout.engine, null);
					ListView engineListView=(ListView)engineLayoutView.findViewById(R.id.Engine_ListView);
					engineListView.setAdapter(new MyAdapter(toastContext,R.layout.commonlist_childview,MPFPGlobals.aEngineList));
					engineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Clearing data makes the rerun fetch segments for the chosen engine
							// rather than reuse the previous response.
							data = null;
							MPFPGlobals.selectedEngine=MPFPGlobals.aEngineList.get(position);
							errDlg.dismiss();
							showSegment = new ShowSegment().execute();
							breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText(true)));
						}
					});
					// Replaces the dialog created above; its cancel button goes back and the
					// list's item click starts the new load.
					errDlg= new AlertDialog.Builder(toastContext)
					.setTitle(engineMsg)
					.setCancelable(false)
					.setView(engineLayoutView)
					.setPositiveButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							goBack();
							dialog.dismiss();
						}
					}).create();
					dialog.dismiss();
					errDlg.show();
				} else if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))){
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.doForceUpgrade(mContext);
				}else {
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					// The message is cleared once it has been put in the dialog, so later tasks
					// start without it.
					MPFPGlobals.lastErrMsg="";
					errDlg.setButton(getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							errDlg.dismiss();
							goBack();
						}
					});
					errDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDlg.show();        	

				}
			}else{
				// Success builds the list; reloadData fills the lists only while they are still
				// empty.
				reloadData();
				dialog.dismiss();
			} 
			Log.d("MYPLACE4PARTS","Displaying Segments");             
			super.onPostExecute(result);
		}
	}

	/**
	 * Row adapter for the engine picker; it passes 0 as the base resource because getView inflates
	 * layoutId itself.
	 */
	public class MyAdapter extends ArrayAdapter<NavigationItem>{	

		private int layoutId;
		private LayoutInflater inflater;
		public MyAdapter(Context context, int layoutId, List<NavigationItem> objects) {
			super(context, 0,objects);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View row=convertView;
			ViewHolder holder;
			// A new row is inflated and its label cached in a ViewHolder tag; a recycled row
			// reuses the cached label lookup.
			if(row==null){
				row=inflater.inflate(this.layoutId, parent, false);
				holder=new ViewHolder();
				holder.label=(TextView)row.findViewById(R.id.cl_Label);
				row.setTag(holder);
			}else{
				holder=(ViewHolder)row.getTag();
			}  
			NavigationItem aModelList=(NavigationItem)this.getItem(position);
			holder.label.setText(aModelList.getValue());  			
			return row; 
		}
	}
	/**
	 * Loads the specific conditions for the chosen segments, then moves to the next screen. Its
	 * cancel button stops the task and closes the dialog but stays on this screen.
	 */
	class CheckSpecificCondition extends AsyncTask{       
		private ProgressDialog dialog;
		private AlertDialog errDlg;
		@Override
		protected void onPreExecute() {
			MPFPGlobals.lastErrMsg ="";           
			dialog = new ProgressDialog(toastContext);      
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
					checkSpecificCondition.cancel(true);
					dialog.dismiss();
				}            
			});
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try{
				// Clearing the shared list first keeps conditions from an earlier selection from
				// steering startNextActivity.
				if(MPFPGlobals.aSpecificConditionList !=null) {
					MPFPGlobals.aSpecificConditionList.clear();
				}
				// goNextOnClick starts this task only after a cache miss left specCondsData null,
				// so the fetch runs here.
				if(specCondsData== null) {
					specCondsData= SpecificConditionsNavigation.getNavigationResponse("11", 
							MPFPGlobals.selectedYear,MPFPGlobals.selectedMake,MPFPGlobals.selectedModel,MPFPGlobals.selectedEngine,
							MPFPGlobals.selectedPartCategories,MPFPGlobals.selectedPartGroups,MPFPGlobals.selectedPartSegments,
							mContext);		
				}
				if(specCondsData!=null) {
					MPFPGlobals.aSpecificConditionList = Utils.getSpecConds(specCondsData);
					// The response is cached only when it yields at least one condition.
					if(MPFPGlobals.aSpecificConditionList!=null && MPFPGlobals.aSpecificConditionList.size() > 0) {
						dbWrapper.cacheSegmentResult(MPFPGlobals.selectedYear.getValue(), 
								MPFPGlobals.selectedYear.getServerItemId(), 
								MPFPGlobals.selectedMake.getValue(), 
								MPFPGlobals.selectedMake.getServerItemId(), 
								MPFPGlobals.selectedModel.getValue(), 
								MPFPGlobals.selectedModel.getServerItemId(), 
								MPFPGlobals.selectedEngine.getValue(), 
								MPFPGlobals.selectedEngine.getServerItemId(), 
								MPFPGlobals.selectedPartCategories,
								MPFPGlobals.selectedPartGroups, 
								MPFPGlobals.selectedPartSegments, 
								Mapper.getString(specCondsData),getApplicationContext());
					}
				}
			}catch(Exception e){
				Log.d("MYPLACE4PARTS","Exception while getting Specific Conditions in Part Segment "+ e.getMessage()+","+e.toString()+","+e.getLocalizedMessage());
				// The first error recorded is kept; an exception only fills the message when none
				// is set yet.
				if(!Utils.isValidString(MPFPGlobals.lastErrMsg)){
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}         
			return null;
		}
		@Override
		protected void onPostExecute(Object result){
			if((MPFPGlobals.lastErrMsg!=null)&&(MPFPGlobals.lastErrMsg.length()>0)){
				// A forced-upgrade message hands off to Utils.doForceUpgrade; any other error
				// shows a dialog whose OK leaves the user on this screen.
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))){
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.doForceUpgrade(mContext);
				}else {
					errDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					MPFPGlobals.lastErrMsg="";
					errDlg.setButton(getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							errDlg.dismiss();
						}
					});
					errDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDlg.show();
				}
			}else{
				// Success moves on through the same route as a cache hit in goNextOnClick.
				startNextActivity();
				dialog.dismiss();
				Log.d("MYPLACE4PARTS","Displaying Specific Condition");             
				super.onPostExecute(result);
			} 
		}
	}

	/**
	 * Caches the label view of an engine picker row in the row's tag.
	 */
	public class ViewHolder {
		public TextView label;
	}

	/**
	 * Outer activity used as the context for dialogs and toasts; set in onCreate and read by the
	 * static setSearchInputText.
	 */
	static private Context toastContext;
}
