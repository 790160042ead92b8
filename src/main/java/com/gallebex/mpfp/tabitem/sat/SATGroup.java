/*
 * Shows the groups and segments of the chosen brand and category as a checkable expandable list,
 * and sends the checked segments on to the segment or part-list screen. On a fresh visit the
 * ShowGroup task fetches the groups into the shared MPFPGlobals.bGroupList, and reloadData turns
 * them into header rows (groupsData) and child rows (filteredResults) that the inner adapter
 * draws. Typing in the search box, or a voice result passed to setSearchInputText, rebuilds
 * filteredResults while keeping the rows already checked. The Next and Parts buttons turn the
 * checked rows back into NavigationItems in MPFPGlobals.selectedSATGroups before opening the next
 * screen.
 */
package com.gallebex.mpfp.tabitem.sat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.common.SegmentItem;
import com.gallebex.mpfp.common.SegmentObject;
import com.gallebex.mpfp.data.SATGroupNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class SATGroup extends Activity {
	private ExpandableListView mainDisplay;
	private ExpandableListAdapter adapter;
	private Context mContext;
	private TextView breadcrumbs;
	private LinearLayout buttonLayout;
	/**
	 * Static so that the static setSearchInputText can show dialogs and toasts; it holds the
	 * activity three parents up, which the button handlers cast to MyPlaceForPartsMain.
	 */
	private static Context toastContext;
	private ImageButton newLookupButton, clrSearchButton;
	private ImageButton exitButton,vrButton;
	private Button selectAllButton, goNextButton, goPartButton;
	/**
	 * Static for the same reason: setSearchInputText writes into this box, and that write runs the
	 * search filter.
	 */
	private static EditText searchText;
	
	private AsyncTask showGroup;
	ArrayList<String> selectedList = new ArrayList<String>();
	/**
	 * One header row per group; a header's state is true only when every child row in its group is
	 * checked.
	 */
	private ArrayList<SegmentObject> groupsData = new ArrayList<SegmentObject>();
	/**
	 * Child rows per group, in the same order as groupsData and MPFPGlobals.bGroupList;
	 * getSelectedList relies on index i meaning the same group in all three.
	 */
	private ArrayList<ArrayList<SegmentObject>> filteredResults = new ArrayList<ArrayList<SegmentObject>>();
	/**
	 * Deep copy of the first child rows built by reloadData.
	 */
	private ArrayList<ArrayList<SegmentObject>> masterData = new ArrayList<ArrayList<SegmentObject>>();
	/**
	 * Per-group results of the last voice search, in bGroupList order; a group with no match, or
	 * no segments, holds a null or empty list.
	 */
	static List<SegmentItem> filteredVRResults = new ArrayList<SegmentItem>();
	/**
	 * While true, search-text changes filter the voice results instead of the typed text;
	 * reloadData turns it off.
	 */
	private static boolean vrFilter = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiple_selections_expandablelist);
		mContext = this;
		// Dialogs here need a window context, so the outermost activity three levels up is used
		// rather than this nested one.
		toastContext = getParent().getParent().getParent();
		// Set up our adapter
		adapter = new ExpandableListAdapter(mContext);
		 mainDisplay = (ExpandableListView) findViewById(R.id.ms_el_expandablelist);
		mainDisplay.setAdapter(adapter);
		selectAllButton = (Button) findViewById(R.id.ms_el_selectall);
		mainDisplay.setOnChildClickListener(onChildClick);

		breadcrumbs = (TextView) findViewById(R.id.ms_el_breadcrumbs);
		goNextButton = (Button) findViewById(R.id.ms_el_gonext);
		goNextButton.setOnClickListener(goNextClickListener);
		goPartButton = (Button) findViewById(R.id.ms_el_goparts);
		goPartButton.setOnClickListener(goPartsClickListener);
		
		searchText = (EditText) findViewById(R.id.ms_el_search_edit);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	boolean value = false;
	        	if(actionId==EditorInfo.IME_ACTION_DONE){	        		
	        		MPFPGlobals.dismissKeyboard(v);
	        		value = true;
	        	}
	            return value;
			}
	    }); 
		
		// Fetch again unless we came back from a later SAT screen with groups still cached;
		// otherwise reuse the cached list and start with an empty search.
		if(!MPFPGlobals.isSATBack || (MPFPGlobals.bGroupList==null||MPFPGlobals.bGroupList!=null&&MPFPGlobals.bGroupList.size()==0)){
			if(MPFPGlobals.bGroupList!=null)
				MPFPGlobals.bGroupList.clear();
			showGroup = new ShowGroup().execute();			
		}else{
			searchText.setText("");
			reloadData();
		}
		
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		buttonLayout = (LinearLayout) findViewById(R.id.ms_el_bottomlayout);

		clrSearchButton = (ImageButton) findViewById(R.id.ms_el_clrSearch_btn);
		clrSearchButton.setOnClickListener(clearSearchListener);
		searchText.setHint(R.string.search_SAT_Group);
		searchText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (searchText.getText().toString().length() > 0)
					clrSearchButton.setVisibility(View.VISIBLE);
				else
					clrSearchButton.setVisibility(View.INVISIBLE);

				// Selections are captured before the rows are cleared, so checked segments survive
				// a new filter.
				ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);				
				filteredResults.clear();
				// In voice mode, each checked item is added back to its group's voice list
				// (matched by index) unless already there, so a check is not lost when the voice
				// match did not include it. Only these local voice lists change, never bGroupList.
				if(vrFilter){
					int index = 0;
					for(SegmentItem item :filteredVRResults){
						if(item.getSegmentList() !=null){					
							ArrayList<NavigationItem> lists = selectedList.get(index);
							for(NavigationItem value:lists){
								if(!item.getSegmentList().contains(value)){
									item.getSegmentList().add(value);
								}
							}				
						}
						index++;
					}
					filteredResults = Utils.filterSegmentData(filteredVRResults, selectedList,null);
				}else			
					filteredResults = Utils.filterSegmentData(MPFPGlobals.bGroupList,selectedList,searchText.getText().toString());
				refresh();
			}

		});
		vrButton = (ImageButton)findViewById(R.id.ms_el_vrSearch_btn);
		vrButton.setOnClickListener(vrClickListener);
		selectAllButton.setOnClickListener(selectAllListener);
		newLookupButton = (ImageButton) findViewById(R.id.ms_el_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext; 
				main.newLookUp();
			}
		});

		exitButton = (ImageButton) findViewById(R.id.ms_el_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
				main.Exit();			
			}
		});
		mainDisplay.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
 
	}

	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {

		// Flips the tapped child's check, then refresh redraws it and updates the header and
		// select-all button.
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
		{			
			// Positions come from the list view, so filteredResults must still match what the
			// adapter last drew.
			SegmentObject segment = filteredResults.get(groupPosition).get(childPosition);
			if (segment.isState())
				segment.setState(false);
			else
				segment.setState(true);
			refresh();
			return false;
		}

	};
	
	/*vr*/
	private View.OnClickListener vrClickListener = new View.OnClickListener() {

		// Does nothing when speech recognition is not supported.
		public void onClick(View v) {
			if(MPFPGlobals.vrSupported){
				
				// Marks this screen as the one waiting for the result; the request is started from
				// the outermost activity with request code 2.
				MPFPGlobals.vrCaller = "SATGROUP";				
				String inputSATGroup = getResources().getString(R.string.vr_input_SAT_Group);
				Intent vrIntent = new Intent();
				vrIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				vrIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, inputSATGroup);
				vrIntent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				getParent().getParent().getParent().startActivityForResult(vrIntent, 2);
			}			
		}

	};
	
	/**
	 * Voice search: for each cached group, keeps the segments whose value contains any recognized
	 * phrase, ignoring case. For example, phrases ["brake"] keep a segment named "Brake Pads".
	 * Each group gets at most one copy of a segment, because the phrase loop stops after the first
	 * match. Setting the search text afterwards runs onTextChanged, which filters against these
	 * results.
	 */
	public static void setSearchInputText(ArrayList<String> list){			
		if(filteredVRResults == null){
			filteredVRResults = new ArrayList<SegmentItem>();
		}else
			filteredVRResults.clear();
		
		ProgressDialog progressDialog = ProgressDialog.show(toastContext, "", toastContext.getString(R.string.loading));				
		boolean State = false;
		for(SegmentItem item : MPFPGlobals.bGroupList){
			ArrayList<NavigationItem> groupList = null;
			if(item.getSegmentList() !=null && item.getSegmentList().size() > 0){				
				groupList = new ArrayList<NavigationItem>();	
				for(NavigationItem navItem:item.getSegmentList()){
					for(String val:list){
						if (navItem.getValue().toLowerCase().contains(val.toLowerCase())
								&& !groupList.contains(navItem)){
							State = true;
							groupList.add(navItem);
							break;
						}
					}						
				}
			}
			SegmentItem segmentItem = new SegmentItem(item.getIndexLevelSelectionId(), item.getIndexLevelServerItemId(), item.getIndexLevelValue(), groupList);
			filteredVRResults.add(segmentItem);
		}	
		
		// The size check passes whenever bGroupList is non-empty, so the outcome rests on State,
		// which is true once any segment matched.
		if (filteredVRResults.size() > 0 && State == true) {
			vrFilter = true;
			searchText.setText("VR RESULTS");
		} else {
			searchText.setText("");
			Toast.makeText(toastContext, R.string.vr_noresults,Toast.LENGTH_SHORT).show();
		}	
		progressDialog.dismiss();	
	}
	/*vr*/
	
	private void reloadData() {
		// Nothing to show until groups are cached.
		if( MPFPGlobals.bGroupList == null || MPFPGlobals.bGroupList != null && MPFPGlobals.bGroupList.size() == 0 ){
			return;
		}
		
		// Rows are built only once per activity; later calls (after every resume, or when a fetch
		// ends) just redraw and expand. Headers get id 0, and every child starts unchecked.
		if (groupsData.size() == 0 && filteredResults.size() == 0) {
			for (SegmentItem item : MPFPGlobals.bGroupList) {
				ArrayList<SegmentObject> segments = new ArrayList<SegmentObject>();
				if (item.getSegmentList() != null) {
					for (NavigationItem navItem : item.getSegmentList()) {
						segments.add(new SegmentObject(navItem.getNavigationId(), navItem.getValue(), false));
					}
				}
				groupsData.add(new SegmentObject(0, item.getIndexLevelValue(), false));
				filteredResults.add(segments);					
			}
			masterData = CloneList(filteredResults);
		}
		refresh();
		
		// All groups are opened on each reload, and the list count is checked afterwards, so it
		// includes child rows.
		for (int groupPosition = 0; groupPosition < groupsData.size(); groupPosition++) {
			mainDisplay.expandGroup(groupPosition);
		}
		vrFilter = false;
		if(mainDisplay.getCount()==0)
			buttonLayout.setVisibility(View.GONE);
	}
	
	private View.OnClickListener selectAllListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Toggles: if every non-empty group is fully checked, clears all; otherwise checks
			// all.
			if (isAllSelected())
				unselectAll();
			else
				selectAll();
		}
	};

	private View.OnClickListener clearSearchListener = new View.OnClickListener() {
		public void onClick(View v) {
			searchText.setText("");
		}
	};

	private View.OnClickListener goNextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			goNextOnClick();
		}
	};

	/**
	 * Turns the checked rows into NavigationItems for the segment screen; with nothing checked, it
	 * shows an alert instead. The list cleared here is then replaced by a new one.
	 */
	public void goNextOnClick() {
		if (MPFPGlobals.selectedSATGroups == null)
			MPFPGlobals.selectedSATGroups = new ArrayList<NavigationItem>();
		else
			MPFPGlobals.selectedSATGroups.clear();

		ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
		MPFPGlobals.selectedSATGroups = getSelectedNavigationItemList(selectedList);
		if (MPFPGlobals.selectedSATSegments != null)
			MPFPGlobals.selectedSATSegments.clear();
		if (MPFPGlobals.selectedSATGroups.size() > 0)
			goSegmentActivity();
		else
			showError();	
	}
	
	private View.OnClickListener goPartsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Same as goNextOnClick but opens the part list.
			if (MPFPGlobals.selectedSATGroups == null)
				MPFPGlobals.selectedSATGroups = new ArrayList<NavigationItem>();
			else
				MPFPGlobals.selectedSATGroups.clear();

			ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
			MPFPGlobals.selectedSATGroups = getSelectedNavigationItemList(selectedList);
			if (MPFPGlobals.selectedSATSegments != null)
				MPFPGlobals.selectedSATSegments.clear();
			if (MPFPGlobals.selectedSATGroups.size() > 0)
				goPartActivity();
			else
				showError();	
		}
	};

	private void showError() {
		// Built on the outermost activity, like the other dialogs here.
		AlertDialog errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
		errorDlg.setTitle(R.string.alert_dialog_title);
		errorDlg.setCancelable(false);
		errorDlg.setMessage(getString(R.string.select_options));
		errorDlg.setButton(getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		errorDlg.setIcon(R.drawable.failure);
		errorDlg.show();
	}

	/**
	 * isSATBack is set to false and groupToPart records which screen follows, for the next screens
	 * to read. Checks are cleared before the search text: clearing the text runs the filter, which
	 * then carries no selections. The chosen groups were already copied into their own list, so
	 * unchecking does not change them.
	 */
	private void goSegmentActivity() {
		MPFPGlobals.isSATBack = false;
		MPFPGlobals.groupToPart = false;
		Intent setIntent = new Intent(getParent(), SATSegment.class);	
		unselectAll();
		searchText.setText("");
		if (MPFPGlobals.selectedSATSegments != null)
			MPFPGlobals.selectedSATSegments.clear();
		MPFPGlobals.dismissKeyboard(searchText); 
		((SATTab)getParent()).startChildActivity("SATSEGMENT", setIntent);
	}
	
	/**
	 * Same steps as goSegmentActivity, but marks groupToPart true and opens the part list.
	 */
	private void goPartActivity() {
		MPFPGlobals.isSATBack = false;
		MPFPGlobals.groupToPart = true;
		Intent setIntent = new Intent(getParent(), SATPartList.class);	
		unselectAll();
		searchText.setText("");
		if (MPFPGlobals.selectedSATSegments != null)
			MPFPGlobals.selectedSATSegments.clear();
		MPFPGlobals.dismissKeyboard(searchText);		
		((SATTab)getParent()).startChildActivity("SATPARTLIST", setIntent);
	}

	/**
	 * Returns true without adding items, and menu selections are consumed without action.
	 */
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		return true;
	}

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		public void onClick(View v) {
			getBreadCrumbs();
		}
	};

	/**
	 * Gives "<brand> : <category>", with MPFPConstants.ALL as the brand when all brands are
	 * selected.
	 */
	private String getBreadCrumbsText(){
		String selectedBrand = MPFPConstants.ALL;
		if(!MPFPGlobals.allBrandsSelected)
			selectedBrand = MPFPGlobals.selectedBrand.getValue();
		
		String val = selectedBrand + " : "	+ MPFPGlobals.selectedSATCategory.getValue();
		val = val.trim();		
		return val;
	}
	private void getBreadCrumbs(){
		// Splitting on the same " : " separator gives one dialog item per level. For example,
		// "Brand : Category" gives two items, and tapping the second calls BreadCrumbs(2, 1) on
		// the SATTab parent.
		final String[] items = getBreadCrumbsText().trim().split(" : ");
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SATTab satTabGroupActivity = (SATTab)getParent();
				satTabGroupActivity.BreadCrumbs(items.length,which);
			}
		});
		builder.setPositiveButton(R.string.cancel_btn,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.new_lookup_menu,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain)getParent().getParent().getParent();
				main.newLookUp();
			}
		});

		builder.show();
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean value = true;
		// Back is consumed on key down and acted on in onKeyUp, so the default back handling never
		// runs for this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			value = true;
		} else
			value = super.onKeyDown(keyCode, event);
		return value;
	}

	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean value = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			value = true;
		} else
			value = super.onKeyUp(keyCode, event);
		return value;
	}

	private void goBack() {
		MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent().getParent().getParent();
		main.onBackPressedIs();
	}

	protected void onPostResume() {
		// The dialog is shown and dismissed within this same call. Part button visibility is
		// restored, and the breadcrumb label is refreshed, each time the screen resumes.
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", getString(R.string.loading));
		if (goPartButton != null && goPartButton.getVisibility() == View.GONE)
			goPartButton.setVisibility(View.VISIBLE);

		if (breadcrumbs == null) {
			breadcrumbs = (TextView) findViewById(R.id.ms_el_breadcrumbs);
		}
		
		breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));

		progressDlg.dismiss();
		// Safe to repeat: rows are rebuilt only when empty, and with no cached groups it returns
		// at once.
		reloadData();
		super.onPostResume();
	}
	
	protected void onPause() {
		MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}

	/**
	 * Recomputes a header's state from its children; a group with no visible children is never
	 * marked checked.
	 */
	private void isGroupInAllSelected(int groupPosition) {
		boolean groupState = false;
		if (filteredResults.get(groupPosition).size() > 0) {
			groupState = true;
			for (SegmentObject item : filteredResults.get(groupPosition)) {
				if (!item.isState()) {
					groupState = false;
					break;
				}
			}
		}
		groupsData.get(groupPosition).setState(groupState);
	}

	/**
	 * Redraws the list, then switches the select-all icon and text color to match whether
	 * everything is checked.
	 */
	private void refresh() {
		adapter.notifyDataSetChanged();
		if (selectAllButton != null) {
			if (isAllSelected()) {
				Drawable img = MPFPGlobals.getUnselectAllImg(mContext);
				selectAllButton.setCompoundDrawables(img, null, null, null);
				selectAllButton.setTextColor(Color.parseColor("#026702"));
			} else {
				Drawable img = MPFPGlobals.getSelectAllImg(mContext);
				selectAllButton.setCompoundDrawables(img, null, null, null);
				selectAllButton.setTextColor(Color.parseColor("#383838"));
			}
		}

	}

	/**
	 * Walks groupsData only for its positions; filteredResults must have at least as many group
	 * lists.
	 */
	private void selectAll() {
		int groupPosition = 0;
		for (SegmentObject object : groupsData) {
			for (SegmentObject object1 : filteredResults.get(groupPosition)) {
				object1.setState(true);
			}
			groupPosition++;
		}
		refresh();
	}

	private void unselectAll() {
		int groupPosition = 0;
		for (SegmentObject object : groupsData) {
			for (SegmentObject object1 : filteredResults.get(groupPosition)) {
				object1.setState(false);
			}
			groupPosition++;
		}
		refresh();
	}

	/**
	 * Empty groups are skipped, so with no groups or only empty ones this returns true. As a side
	 * effect it brings each checked header state up to date, stopping at the first non-empty group
	 * that is not fully checked.
	 */
	private boolean isAllSelected() {
		boolean groupState = true;
		int index = 0;
		for (SegmentObject group : groupsData) {
			if(filteredResults.get(index).size() > 0){
				 isGroupInAllSelected(index);
				if (!group.isState()) {
					groupState = false;
					break;
				}
			}
			index++;
		}
		return groupState;
	}

	/**
	 * Draws groupsData as headers and filteredResults as children; it holds no data of its own.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return filteredResults.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Packs group and child into one id; for example group 2, child 3 gives 2051. The ids
			// stay distinct while each group has fewer than 1024 children, and hasStableIds
			// reports them as stable.
			return groupPosition * 1024 + childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView,ViewGroup parent){
			View v = null;
			// Reuses a recycled row when offered, else inflates a new one; the check box is always
			// reset from the model.
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater.inflate(R.layout.multiple_selections_expandablelist_childview,parent, false);
			}
			SegmentObject item = (SegmentObject) getChild(groupPosition,childPosition);
			TextView segment = (TextView) v.findViewById(R.id.ms_el_chlidLabel);
			if (segment != null)
				segment.setText(item.getItem());
			CheckBox cb = (CheckBox) v.findViewById(R.id.ms_el_chlidCheckBox);
			cb.setChecked(item.isState());
			return v;
		}

		public int getChildrenCount(int groupPosition) {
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

		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			View v = null;
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater.inflate(R.layout.multiple_selections_expandablelist_groupview,parent, false);
			}
			
			SegmentObject item = (SegmentObject) getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v.findViewById(R.id.ms_el_groupIndicator);
			if(mainDisplay.isGroupExpanded(groupPosition))
				groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			else
				groupIndicator.setImageResource(R.drawable.expander_ic_minimized);
			
			// Header state is refreshed on every draw so its check box matches its children.
			isGroupInAllSelected(groupPosition);
			TextView group_TextView = (TextView) v.findViewById(R.id.ms_el_GroupLabel);
			group_TextView.setText(MPFPGlobals.getGroupTitle(context,item.getItem(), getChildrenCount(groupPosition)));
			RelativeLayout latout = (RelativeLayout) v.findViewById(R.id.ms_el_groupCheckBoxLayout);
			CheckBox cb = (CheckBox) v.findViewById(R.id.ms_el_groupCheckBox);
			// The row's position is written into a field of the row, and the click handler reads
			// it back rather than using the parameter. findViewById on the clicked layout finds
			// that field only if it sits inside that layout.
			EditText ed = (EditText) v.findViewById(R.id.ms_el_groupPos);
			ed.setText(groupPosition + "");
			cb.setChecked(item.isState());
			latout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText ed = (EditText) v.findViewById(R.id.ms_el_groupPos);
					int groupPosition = Integer.parseInt(ed.getText() .toString());
					SegmentObject item = groupsData.get(groupPosition);

					// Tapping a header flips it and copies the new state to all its visible
					// children.
					if (item.isState())
						item.setState(false);
					else
						item.setState(true);

					for (SegmentObject segment : filteredResults.get(groupPosition)) {
						segment.setState(item.isState());
					}
					refresh();
					
				}
			});

			return v;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void onGroupCollapsed(int groupPosition) {

		}

		public void onGroupExpanded(int groupPosition) {
		}
	}

	class ShowGroup extends AsyncTask {

		private ProgressDialog dialog;
		private AlertDialog errDlg;

		protected void onPreExecute() {
			// Reset so onPostExecute reacts only to errors from this run.
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(toastContext);
			dialog.setTitle(R.string.progress_dialog_title);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			// Cancel stops the task and leaves the screen; a cancelled AsyncTask does not run
			// onPostExecute.
			dialog.setButton(getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showGroup.cancel(true);
					goBack();
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		protected Object doInBackground(Object... params) {
			// Old cached groups and segment choices are dropped before fetching.
			try {
				if(MPFPGlobals.bGroupList!=null)
					MPFPGlobals.bGroupList.clear();
				if(MPFPGlobals.selectedSATSegments!=null)
					MPFPGlobals.selectedSATSegments.clear();
				NavigationResponse data = SATGroupNavigation.getNavigationResponse(
						"50", MPFPGlobals.selectedBrand,MPFPGlobals.selectedSATCategory, toastContext);

				List<IndexSelection> indexSelection = null;
				if (data != null && data.getIndexSelections() != null)
					indexSelection = data.getIndexSelections().getIndexSelection();
				List<SegmentItem> groupList = new ArrayList<SegmentItem>();
				if (indexSelection != null) {
					// Groups without navigation items are left out; each kept group's items are
					// cleaned by Utils.cleanEncodedData before storing.
					for (IndexSelection item : indexSelection) {
						List<NavigationItem> segments = new ArrayList<NavigationItem>();
						if (item.getNavigationItems() != null) {
							segments.addAll(item.getNavigationItems().getNavigationItem());
							List<NavigationItem>  SegmentList = Utils.cleanEncodedData(segments);
							SegmentItem segmentItem = new SegmentItem(item.getIndexLevelSelectionId(),item.getIndexLevelServerItemId(), item.getIndexLevelValue(), SegmentList);
							groupList.add(segmentItem);
						}
					}
				}
				MPFPGlobals.bGroupList = groupList;
				// groupList is never null here, so an empty fetch sets the zero-results message
				// unless an error message is already set.
				if ((MPFPGlobals.bGroupList == null || MPFPGlobals.bGroupList.size() == 0) && !Utils.isValidString(MPFPGlobals.lastErrMsg))
					MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS","Exception in SATSegment "+e.getMessage()+","+e.toString()+","+e.getLocalizedMessage());
				// Any failure is reported through lastErrMsg, keeping a message already set.
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
					MPFPGlobals.lastErrMsg = e.toString();
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
				// The forced-upgrade message starts the upgrade flow instead of showing an error.
				if(MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))){
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					Utils.doForceUpgrade(mContext);
				} else {
					errDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					// Cleared once copied into the dialog, so the message is not reported again;
					// pressing OK leaves the screen.
					MPFPGlobals.lastErrMsg = "";
					errDlg.setButton(getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							errDlg.dismiss();
							goBack();
						}
					});
					errDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDlg.show();
				}
			} else {
				// On success, rows are built from the newly cached groups before the progress
				// dialog closes.
				reloadData();
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Copies each row with clone so later state changes do not reach the copy. Null rows and rows
	 * whose clone fails are left out, so an inner list can be shorter than its source.
	 */
	private ArrayList<ArrayList<SegmentObject>> CloneList(ArrayList<ArrayList<SegmentObject>>  list) {
        ArrayList<ArrayList<SegmentObject>> clone = new ArrayList<ArrayList<SegmentObject>>();
        for(ArrayList<SegmentObject> listItem  :list){
        	ArrayList<SegmentObject> innerlist = new ArrayList<SegmentObject>(listItem.size());
        	for(SegmentObject item:listItem){
            	try {
            		if(item!=null)
            			innerlist.add((SegmentObject)item.clone());
				} catch (CloneNotSupportedException e) {
				}            	
            }
        	clone.add(innerlist);           
        }
        return clone;
    }

	/**
	 * For each group index, matches the checked rows by id against that group's NavigationItems in
	 * bGroupList. For example, if group 0 has a checked row with id 7 and nothing else is checked,
	 * the result is [[item 7], [], ...]. Several items sharing that id would all be added. The
	 * result has one list per row list, in the same order.
	 */
	private ArrayList<ArrayList<NavigationItem>> getSelectedList(
			ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<ArrayList<NavigationItem>> selectedList = new ArrayList<ArrayList<NavigationItem>>();
		int index = 0;
		for (ArrayList<SegmentObject> list : filteredResults) {
			ArrayList<NavigationItem> selectedNavigationItemList = new ArrayList<NavigationItem>();
			for (SegmentObject item : list) {
				if (item != null && item.isState()) {
					SegmentItem sItem = MPFPGlobals.bGroupList.get(index);
					if (sItem.getSegmentList() != null) {
						for (NavigationItem navItem : sItem.getSegmentList()) {
							if (navItem.getNavigationId() == item.getId()) {
								selectedNavigationItemList.add(navItem);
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
	 * Flattens the per-group lists into one, in order, skipping nulls; empty input gives an empty
	 * list.
	 */
	private ArrayList<NavigationItem> getSelectedNavigationItemList(
			ArrayList<ArrayList<NavigationItem>> filteredResults) {
		ArrayList<NavigationItem> selectedLists = new ArrayList<NavigationItem>();
		if (filteredResults.size() > 0) {
			for (ArrayList<NavigationItem> list : filteredResults){
				for (NavigationItem navItem : list) {
					if (navItem != null) {
						selectedLists.add(navItem);
					}
				}
			}
			return selectedLists;
		} else
			return selectedLists;
	}
	
}
