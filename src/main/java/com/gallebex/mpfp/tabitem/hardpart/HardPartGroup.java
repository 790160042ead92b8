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
import com.gallebex.mpfp.data.GroupNavigation;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.SpecificConditionsNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.resthistory.CatGroup;
import com.gallebex.mpfp.resthistory.GroupSegment;
import com.gallebex.mpfp.resthistory.VehCategory;
import com.gallebex.mpfp.resthistory.VehGroups;
import com.gallebex.mpfp.resthistory.VehSegments;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restquery.IndexLevelSelection;
import com.gallebex.mpfp.restquery.IndexSelection;
import com.gallebex.mpfp.restquery.RestQuery;
import com.gallebex.mpfp.restquery.SelectedItem;
import com.gallebex.mpfp.restspeccond.SpecCondsResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs as a child activity nested three levels deep: getParent is cast to HardPartTab to start the
 * next screen, and the third ancestor is cast to MyPlaceForPartsMain for new lookup, exit and
 * back.
 */
public class HardPartGroup extends Activity {

	private ExpandableListView mainDisplay;
	private String serverQuery;
	private int vehId;
	private TextView breadcrumbs;
	private LinearLayout buttonLayout;
	private Button goNextButton, goPartButton, selectAllButton;
	ArrayList<String> selectedList = new ArrayList<String>();

	/**
	 * One heading per category, in aGroupList order; a heading's state is the group checkbox,
	 * which isGroupInAllSelected recomputes from the children.
	 */
	private ArrayList<SegmentObject> groupsData = new ArrayList<SegmentObject>();
	/**
	 * Child rows per heading, index-aligned with groupsData and with MPFPGlobals.aGroupList;
	 * getSelectedList and getCatGrps depend on that alignment to map a checked row back to its
	 * NavigationItem by id.
	 */
	private ArrayList<ArrayList<SegmentObject>> filteredResults = new ArrayList<ArrayList<SegmentObject>>();
	/**
	 * Deep copy of filteredResults, taken by CloneList only when reloadData first builds the
	 * lists.
	 */
	private ArrayList<ArrayList<SegmentObject>> masterData = new ArrayList<ArrayList<SegmentObject>>();

	/**
	 * Per-category voice search results built by setSearchInputText; it is static so that static
	 * method can fill it.
	 */
	static List<SegmentItem> filteredVRResults = new ArrayList<SegmentItem>();
	private static EditText searchText;
	private ImageButton clrSearchButton;
	private ImageButton vrButton;
	private ImageButton newLookupButton;
	private ImageButton exitButton;

	/**
	 * Running background tasks, kept in fields so the progress dialogs' cancel buttons can cancel
	 * them.
	 */
	private AsyncTask showGroup, showPart;

	/**
	 * Set by setSearchInputText just before it writes the search text, so the onTextChanged that
	 * write fires filters from filteredVRResults; reloadData clears it again, so only that one
	 * text change uses the voice results.
	 */
	private static boolean vrFilter = false;
	private Context mContext;
	private boolean isFromYMMENav = false;
	private boolean isShortHandNav = false;
	private ExpandableListAdapter adapter;

	private DbWrapper dbWrapper = new DbWrapper();
	/**
	 * Category response from the incremental cache or the network; ShowGroup goes to the network
	 * only while this is null.
	 */
	private NavigationResponse data = null;
	/**
	 * Specific-conditions response for the current vehicle, categories and picked groups, from
	 * cache or from CheckSpecificCondition.
	 */
	private SpecCondsResponse specCondsData = null;
	/**
	 * Third ancestor activity, set in onCreate; it owns the dialogs and toasts and is cast to
	 * MyPlaceForPartsMain. Being static lets setSearchInputText use it.
	 */
	private static Context toastContext;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiple_selections_expandablelist);

		mContext = this;
		// Requires the activity to sit three parents deep; a null ancestor makes this line throw.
		toastContext = getParent().getParent().getParent();
		adapter = new ExpandableListAdapter(mContext);
		mainDisplay = (ExpandableListView) findViewById(R.id.ms_el_expandablelist);
		mainDisplay.setAdapter(adapter);
		selectAllButton = (Button) findViewById(R.id.ms_el_selectall);
		selectAllButton.setVisibility(View.GONE);
		// A child row click toggles that row's check state, through onChildClick.
		mainDisplay.setOnChildClickListener(onChildClick);

		breadcrumbs = (TextView) findViewById(R.id.ms_el_breadcrumbs);
		goNextButton = (Button) findViewById(R.id.ms_el_gonext);
		goNextButton.setOnClickListener(goNextClickListener);
		goPartButton = (Button) findViewById(R.id.ms_el_goparts);
		goPartButton.setOnClickListener(goPartsClickListener);

		Intent i = this.getIntent();
		if (null != i) {
			serverQuery = i.getStringExtra("serverquery");
			isFromYMMENav = i.getBooleanExtra("isFromYMMENav", false);
			isShortHandNav = i.getBooleanExtra("isShortHandNav", false);
			vehId = i.getIntExtra("vehId", 0);
			// Only YMME navigation parses the vehicle from the server query here; on other routes
			// the selected year, make, model and engine in MPFPGlobals must already be set,
			// because the breadcrumb and spec-condition code read them.
			if (isFromYMMENav)
				getData(serverQuery);
		}

		searchText = (EditText) findViewById(R.id.ms_el_search_edit);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
			                              KeyEvent event) {
				boolean isFinished = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					MPFPGlobals.dismissKeyboard(v);
					isFinished = true;
				}
				return isFinished;
			}
		});

		// Data sources are tried in order: the full category cache as a ready list, then the
		// incremental cache as a response to convert, then a network fetch.
		ArrayList<SegmentItem> dbSegmentItemsList = dbWrapper.getFullCategoryCache(MPFPGlobals.selectedPartCategories, getApplicationContext());
		if (dbSegmentItemsList != null && dbSegmentItemsList.size() != 0) {
			MPFPGlobals.aGroupList = dbSegmentItemsList;
			reloadData();
		} else {
			data = dbWrapper.getIncCategoryCache(MPFPGlobals.selectedPartCategories, getApplicationContext());
			if (data == null) {
				// Neither cache had data, so ShowGroup fetches in the background and calls
				// reloadData in onPostExecute once it has succeeded.
				showGroup = new ShowGroup().execute();
			} else {
				MPFPGlobals.aGroupList = Utils.getSegmentItemsList(data);
				reloadData();
			}
		}

		// Coming back to this screen with groups loaded: the search is cleared, which fires
		// onTextChanged and refilters with empty text, and then the list is rebuilt.
		if (MPFPGlobals.isHardPartBack && MPFPGlobals.aGroupList != null && MPFPGlobals.aGroupList.size() > 0) {
			searchText.setText("");
			reloadData();
		}

		breadcrumbs.setOnClickListener(breadCrumbsListener);
		buttonLayout = (LinearLayout) findViewById(R.id.ms_el_bottomlayout);

		clrSearchButton = (ImageButton) findViewById(R.id.ms_el_clrSearch_btn);
		clrSearchButton.setOnClickListener(clearSearchListener);
		searchText.setHint(R.string.search_part_group);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

				// The clear button shows only while there is search text; INVISIBLE keeps its
				// space in the layout.
				if (searchText.getText().toString().length() > 0)
					clrSearchButton.setVisibility(View.VISIBLE);
				else
					clrSearchButton.setVisibility(View.INVISIBLE);

				// Checked rows must be read before the clear below discards their state; they are
				// then handed to Utils.filterSegmentData together with the source list, so that
				// picks survive a change of filter.
				ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
				filteredResults.clear();

				if (vrFilter == true) {
					// Keep previously selected groups visible alongside the voice results
					int count1 = 0;
					for (SegmentItem item : filteredVRResults) {
						ArrayList<NavigationItem> groupList;
						if (item.getSegmentList() != null) {
							// Index-aligned: the count1-th category of the voice results takes the
							// checked items of the count1-th group of the previous list, so both
							// must hold the categories in the same order and count. contains uses
							// NavigationItem equality, so an item that is already there is not
							// added again.
							groupList = selectedList.get(count1);
							for (NavigationItem navItem : groupList) {
								if (!item.getSegmentList().contains(navItem)) {
									item.getSegmentList().add(navItem);
								}
							}
						}
						count1++;
					}
					filteredResults = Utils.filterSegmentData(filteredVRResults, selectedList, null);
				} else {
					filteredResults = Utils.filterSegmentData(MPFPGlobals.aGroupList, selectedList, searchText.getText()
							.toString());
				}
				// reloadData sorts the rebuilt rows, redraws the list and resets vrFilter, so the
				// next keystroke filters by text again.
				reloadData();
			}
		});

		vrButton = (ImageButton) findViewById(R.id.ms_el_vrSearch_btn);
		vrButton.setOnClickListener(vrClickListener);

		newLookupButton = (ImageButton) findViewById(R.id.ms_el_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;
				parent.newLookUp();
			}
		});

		exitButton = (ImageButton) findViewById(R.id.ms_el_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;
				parent.Exit();
			}
		});
	}

	/**
	 * Parses the URL-decoded server query into a RestQuery and sets the selected year, make, model
	 * and engine from the first selected item of each index level. A null parse leaves the globals
	 * unchanged, and every exception is printed and swallowed.
	 */
	private void getData(String serverQuery) {
		try {
			RestQuery sel = (RestQuery) RESTApi.parseResponse(URLDecoder.decode(serverQuery), RestQuery.class);
			if (null == sel) {
				return;
			}
			List<IndexSelection> indexSelections = sel.getIndexSelection();
			List<IndexLevelSelection> indexLevelSelections = new ArrayList<IndexLevelSelection>();
			List<SelectedItem> items = new ArrayList<SelectedItem>();
			List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
			// Each pass overwrites the list, so the levels of the last IndexSelection are the ones
			// used.
			for (IndexSelection selection : indexSelections) {
				indexLevelSelections = selection.getIndexLevelSelection();
			}
			for (IndexLevelSelection s : indexLevelSelections) {
				items.add((SelectedItem) s.getSelectItems().getSelection().get(0));
			}
			for (SelectedItem item : items) {
				navigationItems.add(new NavigationItem(0, item.getServerItemId(), null, item.getValue()));
			}
			// Positions 0 to 3 are taken as year, make, model and engine. With only two levels,
			// for example, year and make are set, get(2) throws, and model and engine keep their
			// earlier values.
			MPFPGlobals.selectedYear = navigationItems.get(0);
			MPFPGlobals.selectedMake = navigationItems.get(1);
			MPFPGlobals.selectedModel = navigationItems.get(2);
			MPFPGlobals.selectedEngine = navigationItems.get(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters every category's groups by the recognizer's phrases and writes "VR RESULTS" into the
	 * search box, which makes onTextChanged show these results. It is static, so it works only
	 * after onCreate has set searchText and toastContext.
	 */
	public static void setSearchInputText(ArrayList<String> resultItem) {

		boolean State = false;

		if (filteredVRResults == null) {
			filteredVRResults = new ArrayList<SegmentItem>();
		} else {
			filteredVRResults.clear();
		}

		// The dialog is shown and dismissed within this same call on the calling thread.
		ProgressDialog progressDialog = ProgressDialog.show(toastContext, "",
				toastContext.getString(R.string.loading));

		for (SegmentItem item : MPFPGlobals.aGroupList) {
			ArrayList<NavigationItem> groupList = null;
			if (item.getSegmentList() != null && item.getSegmentList().size() > 0) {
				groupList = new ArrayList<NavigationItem>();
				for (NavigationItem navItem : item.getSegmentList()) {
					for (String val : resultItem) {

						// Case-insensitive substring match against any phrase: the phrase "brake
						// pad" matches a group named "Front Brake Pads" because "front brake pads"
						// contains "brake pad".
						if (navItem.getValue().toLowerCase()
								.contains(val.toLowerCase()) && !groupList.contains(navItem)) {
							State = true;
							groupList.add(navItem);
							// One matching phrase is enough; the break stops the item being tested
							// against the rest.
							break;
						}
					}
				}
			}
			// Every category gets an entry, with a null list when it has no groups, so indexes
			// stay aligned with aGroupList and the selection lists.
			SegmentItem segmentItem = new SegmentItem(item.getIndexLevelSelectionId(),
					item.getIndexLevelServerItemId(), item.getIndexLevelValue(), groupList);
			filteredVRResults.add(segmentItem);
		}

		// State is true only if at least one group matched. vrFilter has to be set before setText,
		// because setText fires onTextChanged at once.
		if (filteredVRResults.size() > 0 && State == true) {
			vrFilter = true;
			searchText.setText("VR RESULTS");
		} else {
			// Setting empty text still fires onTextChanged, now with vrFilter false, which
			// restores the full text-filtered list.
			searchText.setText("");
			Toast.makeText(toastContext, R.string.vr_noresults,
					Toast.LENGTH_SHORT).show();
		}
		progressDialog.dismiss();
	}

	/**
	 * Builds the display lists from aGroupList on the first call and only re-sorts them later,
	 * then redraws, expands every heading and resets vrFilter. With no groups loaded it returns
	 * before touching the views.
	 */
	private void reloadData() {
		if (MPFPGlobals.aGroupList == null || MPFPGlobals.aGroupList.size() == 0)
			return;

		// Both lists empty means nothing has been built yet; after that, filteredResults comes
		// from onTextChanged and is only sorted here.
		if (groupsData.size() == 0 && filteredResults.size() == 0) {
			for (SegmentItem item : MPFPGlobals.aGroupList) {
				ArrayList<SegmentObject> segments = new ArrayList<SegmentObject>();
				if (item.getSegmentList() != null) {
					for (NavigationItem navItem : item.getSegmentList()) {
						segments.add(new SegmentObject(navItem.getNavigationId(), navItem.getValue(), false));
					}
				}
				// Heading ids are 0; headings are located by position, never by id.
				groupsData.add(new SegmentObject(0, item.getIndexLevelValue(), false));
				ObjectComparator comparator = new ObjectComparator();
				Collections.sort(segments, comparator);
				filteredResults.add(segments);
			}
			// Snapshot of the freshly built, all-unchecked rows.
			masterData = CloneList(filteredResults);
		} else {
			for (List<SegmentObject> list : filteredResults) {
				ObjectComparator comparator = new ObjectComparator();
				Collections.sort(list, comparator);
			}
		}
		refresh();

		// All headings start expanded, so every group is visible without tapping.
		for (int viewCount = 0; viewCount < groupsData.size(); viewCount++) {
			mainDisplay.expandGroup(viewCount);
		}
		vrFilter = false;
		// An empty list hides the bottom button bar.
		if (mainDisplay.getCount() == 0) {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Publishes the checked groups to MPFPGlobals and opens the segment screen in the parent tab,
	 * or shows an error when nothing is checked.
	 */
	public void goNextOnClick() {

		if (MPFPGlobals.selectedPartGroups == null) {
			MPFPGlobals.selectedPartGroups = new ArrayList<NavigationItem>();
		} else {
			// clear empties the old list object itself, not just the field, before the field is
			// reassigned below.
			MPFPGlobals.selectedPartGroups.clear();
		}

		if (MPFPGlobals.selectedCatGroups == null) {
			MPFPGlobals.selectedCatGroups = new ArrayList<CatGroup>();
		} else {
			MPFPGlobals.selectedCatGroups.clear();
		}

		// Picks are read before unselectAll below, which would otherwise leave nothing selected.
		ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
		MPFPGlobals.selectedPartGroups = getSelectedNavigationItemList(selectedList);
		MPFPGlobals.selectedCatGroups = getCatGrps(filteredResults);
		if (MPFPGlobals.selectedPartGroups.size() > 0) {
			MPFPGlobals.isHardPartBack = false;
			Intent setIntent = new Intent(getParent(), HardPartSegment.class);
			setIntent.putExtra("isFromYMMENav", isFromYMMENav);
			setIntent.putExtra("isShortHandNav", isShortHandNav);
			setIntent.putExtra("vehId", vehId);

			// Unchecking and then clearing the search text fires onTextChanged, which rebuilds
			// filteredResults from aGroupList with nothing checked, so the screen is reset for a
			// return visit.
			unselectAll();
			searchText.setText("");
			if (MPFPGlobals.selectedPartSegments != null) {
				MPFPGlobals.selectedPartSegments.clear();
			}
			MPFPGlobals.dismissKeyboard(searchText);
			((HardPartTab) getParent())
					.startChildActivity("HARDPART_SEGMENT", setIntent);
		} else {
			ShowError();
		}
	}

	private View.OnClickListener goNextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.d("MYPLACE4PARTS", "Go next from groups: ");
			goNextOnClick();
		}
	};

	/**
	 * Like goNextOnClick but skips segments: it also builds one GroupSegment per picked group,
	 * then looks up specific conditions before moving on.
	 */
	private View.OnClickListener goPartsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (MPFPGlobals.selectedPartGroups == null) {
				MPFPGlobals.selectedPartGroups = new ArrayList<NavigationItem>();
			} else {
				MPFPGlobals.selectedPartGroups.clear();
			}
			if (MPFPGlobals.selectedCatGroups == null) {
				MPFPGlobals.selectedCatGroups = new ArrayList<CatGroup>();
			} else {
				MPFPGlobals.selectedCatGroups.clear();
			}
			if (MPFPGlobals.selectedGroupSegments == null) {
				MPFPGlobals.selectedGroupSegments = new ArrayList<GroupSegment>();
			} else {
				MPFPGlobals.selectedGroupSegments.clear();
			}

			ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
			MPFPGlobals.selectedPartGroups = getSelectedNavigationItemList(selectedList);
			MPFPGlobals.selectedCatGroups = getCatGrps(filteredResults);
			// Each picked group becomes a GroupSegment with an empty VehSegments.
			MPFPGlobals.selectedGroupSegments = getGroupSegments(MPFPGlobals.selectedPartGroups);
			if (MPFPGlobals.selectedPartSegments != null)
				MPFPGlobals.selectedPartSegments.clear();

			if (MPFPGlobals.selectedPartGroups.size() > 0) {
				// The cache key is the vehicle's server ids plus the categories and picked groups;
				// selectedYear, selectedMake, selectedModel and selectedEngine must be non-null
				// here.
				specCondsData = dbWrapper.getIncGroupCacheForSpecCond(
						MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(),
						MPFPGlobals.selectedModel.getServerItemId(), MPFPGlobals.selectedEngine.getServerItemId(),
						MPFPGlobals.selectedPartCategories, MPFPGlobals.selectedPartGroups, getApplicationContext());
				if (specCondsData == null) {
					// Cache miss: CheckSpecificCondition fetches in the background and calls
					// startNextActivity on success.
					showPart = new CheckSpecificCondition().execute();
				} else {
					MPFPGlobals.aSpecificConditionList = Utils.getSpecConds(specCondsData);
					startNextActivity();
				}
			}
			else {
				ShowError();
			}
		}
	};

	/**
	 * Non-cancelable alert on the third ancestor telling the user to pick options; its OK button
	 * only closes it.
	 */
	private void ShowError() {
		android.app.AlertDialog errDlg = new android.app.AlertDialog.Builder(getParent().getParent().getParent()).create();
		errDlg.setTitle(R.string.alert_dialog_title);
		errDlg.setCancelable(false);
		errDlg.setMessage(getString(R.string.select_options));

		errDlg.setButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		errDlg.setIcon(R.drawable.failure);
		errDlg.show();
	}

	/**
	 * Opens SpecificConditions when the condition list has entries, otherwise HardPartPartList,
	 * passing the same navigation extras either way, then resets this screen the same way
	 * goNextOnClick does.
	 */
	private void startNextActivity() {
		Intent setIntent = null;
		String tag = "";
		if (MPFPGlobals.aSpecificConditionList != null && MPFPGlobals.aSpecificConditionList.size() != 0) {
			setIntent = new Intent(getParent(), SpecificConditions.class);
			setIntent.putExtra("isFromYMMENav", isFromYMMENav);
			setIntent.putExtra("isShortHandNav", isShortHandNav);
			setIntent.putExtra("vehId", vehId);
			tag = "SPECIFIC_CONDITION";
		} else {
			setIntent = new Intent(getParent(), HardPartPartList.class);
			setIntent.putExtra("isFromYMMENav", isFromYMMENav);
			setIntent.putExtra("isShortHandNav", isShortHandNav);
			setIntent.putExtra("vehId", vehId);
			tag = "HARDPART_PARTLIST";
			// No conditions for this selection: answers given for an earlier one must not be sent.
			if (MPFPGlobals.selectedSpecConds != null) MPFPGlobals.selectedSpecConds.clear();
			MPFPGlobals.selectedSpecs = null;
		}

		MPFPGlobals.isHardPartBack = false;
		// onPostResume sets this back to false when the screen shows again.
		MPFPGlobals.groupToPart = true;

		unselectAll();
		searchText.setText("");
		if (MPFPGlobals.selectedPartSegments != null)
			MPFPGlobals.selectedPartSegments.clear();
		MPFPGlobals.dismissKeyboard(searchText);
		HardPartTab parentActivity = (HardPartTab) getParent();
		parentActivity.startChildActivity(tag, setIntent);
	}

	/**
	 * Toggles the clicked row's check state and redraws, so the group checkbox follows through
	 * isGroupInAllSelected. Returning false leaves the click unconsumed.
	 */
	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			SegmentObject segment = filteredResults.get(groupPosition).get(childPosition);
			if (segment.isState()) {
				segment.setState(false);
			} else {
				segment.setState(true);
			}
			refresh();
			return false;
		}
	};

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		public void onClick(View c) {
			getBreadCrumbs();
		}
	};

	private View.OnClickListener clearSearchListener = new View.OnClickListener() {
		public void onClick(View c) {
			searchText.setText("");
		}
	};

	private View.OnClickListener vrClickListener = new View.OnClickListener() {
		public void onClick(View c) {
			if (MPFPGlobals.vrSupported) {
				// vrCaller names this screen as the one that asked for speech input; the request
				// is started on the third ancestor with request code 2.
				MPFPGlobals.vrCaller = "HARDPART_GROUP";
				String inputSegment = getResources().getString(
						R.string.vr_input_part_group);
				Intent recognizeSpeechIntent = new Intent();
				recognizeSpeechIntent.putExtra(
						RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				recognizeSpeechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						inputSegment);
				recognizeSpeechIntent
						.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				getParent()
						.getParent()
						.getParent()
						.startActivityForResult(recognizeSpeechIntent, 2);
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Builds "year : make : model(engine) : " followed by a newline and the category text, then
	 * trims the ends. With true it uses only the first category, plus " + " if there are more;
	 * with false it uses MPFPGlobals' length-limited list of all categories. With no categories
	 * the category part is empty.
	 */
	private String getBreadCrumbsText(boolean isSetBreadCrumbs) {
		String SelectPartCatValue = "";
		String val = "";
		if (MPFPGlobals.selectedPartCategories != null
				&& MPFPGlobals.selectedPartCategories.size() != 0) {

			if (isSetBreadCrumbs) {
				SelectPartCatValue = MPFPGlobals.selectedPartCategories.get(0)
						.getValue();
				if (MPFPGlobals.selectedPartCategories.size() > 1) {
					SelectPartCatValue = SelectPartCatValue + " + ";
				}
			} else {
				SelectPartCatValue = MPFPGlobals
						.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartCategories);
			}
		}

		// Both branches build the same string.
		if (MPFPGlobals.isVINScan || isShortHandNav || isFromYMMENav) {
			val = MPFPGlobals.selectedYear.getValue()
					+ " : "
					+ MPFPGlobals.selectedMake.getValue()
					+ " : "
					+ MPFPGlobals.selectedModel.getValue() + "("
					+ MPFPGlobals.selectedEngine.getValue() + ")" + " : "
					+ "\n" + SelectPartCatValue;
		} else {
			val = MPFPGlobals.selectedYear.getValue()
					+ " : "
					+ MPFPGlobals.selectedMake.getValue()
					+ " : "
					+ MPFPGlobals.selectedModel.getValue() + "("
					+ MPFPGlobals.selectedEngine.getValue() + ")" + " : "
					+ "\n" + SelectPartCatValue;
		}

		val = val.trim();
		return val;
	}

	/**
	 * Shows the breadcrumbs as a list dialog; picking entry which passes the entry count and that
	 * index to HardPartTab.BreadCrumbs.
	 */
	private void getBreadCrumbs() {
		String[] arr;
		if (MPFPGlobals.isVINScan || isShortHandNav || isFromYMMENav) {
			// Split on the newline, giving the vehicle line and the category line as two entries.
			arr = breadcrumbs.getText().toString().trim().split("\n");
		} else {
			// With the newline removed, "Y : M : Mo(E) : \nCat" becomes "Y : M : Mo(E) : Cat", and
			// splitting on " : " gives four entries: Y, M, Mo(E) and Cat.
			arr = getBreadCrumbsText(false).replace("\n", "").split(" : ");
		}

		int count = 0;
		for (String s : arr) {
			// Strips one trailing colon, so "Y : M : Mo(E) :" becomes "Y : M : Mo(E) ".
			if(s.trim().endsWith(":"))
				s = s.trim().replaceAll(":$", "");
			arr[count] = s;
			count++;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(arr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				HardPartTab hardPartTabGroupActivity = (HardPartTab) getParent();
				int now = arr.length;
				hardPartTabGroupActivity.BreadCrumbs(now, which, isShortHandNav);
			}
		});

		builder.setPositiveButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.new_lookup_menu,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
                                MyPlaceForPartsMain parent = (MyPlaceForPartsMain) getParent()
                                        .getParent().getParent();
                                parent.newLookUp();
							}
						});

		builder.show();
	}

	/**
	 * Consumes the back key on press so the default handling does not finish the activity; the
	 * action runs on release in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Back navigation is left to the root activity's onBackPressedIs.
	 */
	private void goBack() {
        MyPlaceForPartsMain mppRootActivity = (MyPlaceForPartsMain) getParent().getParent().getParent();
        mppRootActivity.onBackPressedIs();
	}

	/**
	 * Fetches the category's groups off the UI thread, caches a non-empty result, and in
	 * onPostExecute either reloads the list, forces an upgrade, or shows the error and goes back.
	 * Errors pass from the background to the UI thread through MPFPGlobals.lastErrMsg.
	 */
	class ShowGroup extends AsyncTask {
		private ProgressDialog dialog;
		private AlertDialog errDlg;

		protected void onPreExecute() {
			// doInBackground writes lastErrMsg only while it is empty, so a stale message left
			// here would be shown instead of this run's result.
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling abandons the fetch and leaves the screen, since it has
							// nothing to show.
							showGroup.cancel(true);
							goBack();
							dialog.dismiss();
						}
					});
			dialog.show();
		}

		protected Object doInBackground(Object... nothing) {

			try {
				if (MPFPGlobals.aGroupList != null)
					MPFPGlobals.aGroupList.clear();

				if (data == null) {
					// Fixed version id string sent with the request.
					String gpVersionId = "11";
					data = GroupNavigation.getNavigationResponse(gpVersionId, MPFPGlobals.selectedPartCategories, mContext);
				}
				if (data != null) {
					MPFPGlobals.aGroupList = Utils.getSegmentItemsList(data);
					// Only a non-empty result is cached, so an empty answer is fetched again next
					// time.
					if (MPFPGlobals.aGroupList != null && MPFPGlobals.aGroupList.size() > 0)
						dbWrapper.cacheCategoryResult(MPFPGlobals.selectedPartCategories, Mapper.getString(data), getApplicationContext());

				}
				// An empty result with no error is turned into the zero-results message, so
				// onPostExecute treats it as an error.
				if ((MPFPGlobals.aGroupList == null || MPFPGlobals.aGroupList.size() == 0)
						&& !Utils.isValidString(MPFPGlobals.lastErrMsg))
					MPFPGlobals.lastErrMsg = getString(R.string.zero_results);


			} catch (Exception e) {
				Log.d("MYPLACE4PARTS", "Exception in Groups " + e.getMessage() + ","
						+ e.toString() + "," + e.getLocalizedMessage());
				// Keeps a message already set during the call and records the exception only if
				// none was.
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		protected void onPostExecute(Object nothing) {
			if (MPFPGlobals.lastErrMsg != null
					&& MPFPGlobals.lastErrMsg.length() > 0) {
				// The force-upgrade message is matched against the localized string,
				// case-insensitively, and hands off to Utils.doForceUpgrade.
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext
						.getString(R.string.force_upgrade_msg))) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.doForceUpgrade(mContext);
				} else {
					errDlg = new android.app.AlertDialog.Builder(getParent()
							.getParent().getParent()).create();
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					// Cleared once copied into the dialog, so the next task starts without it.
					MPFPGlobals.lastErrMsg = "";

					errDlg.setButton(getString(R.string.ok_btn),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								                    int which) {
									errDlg.dismiss();
									// OK also goes back, as there are no groups to show.
									goBack();
								}
							});

					errDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDlg.show();
				}
			} else {
				// Success: the list is built while the progress dialog is still up.
				reloadData();
				dialog.dismiss();
			}
			Log.d("MYPLACE4PARTS", "Displaying Group");
			super.onPostExecute(nothing);
		}
	}

	@Override
	protected void onPause() {
		MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}

	/**
	 * Runs on every return to the screen: resets groupToPart, makes sure Go Parts is visible,
	 * refreshes the short breadcrumb text and rebuilds the list.
	 */
	@Override
	protected void onPostResume() {
		MPFPGlobals.groupToPart = false;
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", getString(R.string.loading));

		if (goPartButton != null && (goPartButton.getVisibility() == View.GONE)) {
			goPartButton.setVisibility(View.VISIBLE);
		}

		// Passing true gives the short form, with the first category and " + " when more are
		// selected.
		breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText(true)));

		progressDlg.dismiss();
		reloadData();
		super.onPostResume();
	}

	/**
	 * Loads the specific conditions for the vehicle, categories and picked groups from cache or
	 * network and caches a non-empty result. onPostExecute continues to startNextActivity, shows
	 * an engine picker when an "All Engine" vehicle is rejected, forces an upgrade, or shows the
	 * error and stays on this screen.
	 */
	class CheckSpecificCondition extends AsyncTask {
		private ProgressDialog dialog;
		private AlertDialog errDlg;

		protected void onPreExecute() {
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Unlike ShowGroup, cancelling keeps the user here with their picks.
							showPart.cancel(true);
							dialog.dismiss();
						}
					});
			dialog.show();
		}

		protected Object doInBackground(Object... nothing) {
			try {
				if (MPFPGlobals.aSpecificConditionList != null)
					MPFPGlobals.aSpecificConditionList.clear();

				// The cache is checked again, because this task also runs from the engine picker
				// with a new engine.
				specCondsData = dbWrapper.getIncGroupCacheForSpecCond(
						MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(),
						MPFPGlobals.selectedModel.getServerItemId(), MPFPGlobals.selectedEngine.getServerItemId(),
						MPFPGlobals.selectedPartCategories, MPFPGlobals.selectedPartGroups, getApplicationContext());
				if (specCondsData == null) {
					specCondsData = SpecificConditionsNavigation.getNavigationResponse("11",
							MPFPGlobals.selectedYear, MPFPGlobals.selectedMake, MPFPGlobals.selectedModel,
							MPFPGlobals.selectedEngine, MPFPGlobals.selectedPartCategories,
							MPFPGlobals.selectedPartGroups, mContext);
				}
				if (specCondsData != null) {
					MPFPGlobals.aSpecificConditionList = Utils.getSpecConds(specCondsData);

					if (MPFPGlobals.aSpecificConditionList != null && MPFPGlobals.aSpecificConditionList.size() > 0) {
						// Only a non-empty condition list is cached; the key includes both the
						// display values and the server ids of the vehicle.
						dbWrapper.cacheGroupResult(MPFPGlobals.selectedYear.getValue(), MPFPGlobals.selectedYear.getServerItemId(),
								MPFPGlobals.selectedMake.getValue(), MPFPGlobals.selectedMake.getServerItemId(),
								MPFPGlobals.selectedModel.getValue(), MPFPGlobals.selectedModel.getServerItemId(),
								MPFPGlobals.selectedEngine.getValue(), MPFPGlobals.selectedEngine.getServerItemId(),
								MPFPGlobals.selectedPartCategories, MPFPGlobals.selectedPartGroups, true,
								Mapper.getString(specCondsData), getApplicationContext());
					}
				}
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS", "Exception in Group "
						+ e.getMessage() + "," + e.toString() + ","
						+ e.getLocalizedMessage());
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
					MPFPGlobals.lastErrMsg = e.toString();
			}
			return null;
		}

		protected void onPostExecute(Object nothing) {
			if (MPFPGlobals.lastErrMsg != null
					&& MPFPGlobals.lastErrMsg.length() > 0) {
				Resources res = getResources();
				// Used by the general error branch; the engine branch replaces it with the engine
				// picker.
				errDlg = new android.app.AlertDialog.Builder(getParent()
						.getParent().getParent()).create();
				// An "All Engine" selection was rejected: let the user pick a specific engine
				if ((MPFPGlobals.lastErrMsg.contains("Invalid vehicle code") || MPFPGlobals.lastErrMsg
						.contains("engine code is not correct"))
						&& MPFPGlobals.selectedEngine.getValue()
						.equalsIgnoreCase("All Engine")) {
					// The engine list comes from the full model cache, or for YMME and shorthand from
					// the incremental cache if that misses. In any other navigation, the list already
					// held in aEngineList is reused.
					if (isFromYMMENav || isShortHandNav) {
						// For YMME and shorthand navigation the engines come from the full model
						// cache, or from the incremental model cache when that is empty; any other
						// navigation reuses aEngineList as it is.
						MPFPGlobals.aEngineList = dbWrapper.getFullModelCache(MPFPGlobals.selectedYear.getServerItemId(),
										MPFPGlobals.selectedMake.getServerItemId(), MPFPGlobals.selectedModel.getServerItemId(),
										getApplicationContext());
						if (MPFPGlobals.aEngineList == null || MPFPGlobals.aEngineList.size() == 0) {
							NavigationResponse engineData = dbWrapper.getIncModelCache(MPFPGlobals.selectedYear
											.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(),
									MPFPGlobals.selectedModel.getServerItemId(),
									getApplicationContext());
							MPFPGlobals.aEngineList = Utils
									.getNavigationItemsList(engineData);
						}
					}
					// Drops the "All Engine" entry: a list of "All Engine", "E1" and "E2" becomes
					// "E1" and "E2", which is what the picker shows and what position indexes
					// into.
					List<NavigationItem> list = new ArrayList<NavigationItem>();
					for (NavigationItem item : MPFPGlobals.aEngineList) {
						if (!item.getValue().equalsIgnoreCase("All Engine")) {
							list.add(item);
						}
					}
					// The filtered list replaces aEngineList, so the click handler's position maps
					// onto the rows shown.
					MPFPGlobals.aEngineList = list;
					String engineMsg = res.getString(R.string.select_engine);
					LayoutInflater factory = LayoutInflater.from(toastContext);
					final View engineLayoutView = factory.inflate(R.layout.engine, null);
					ListView engineListView = (ListView) engineLayoutView
							.findViewById(R.id.Engine_ListView);
					MyAdapter adapter = new MyAdapter(toastContext, R.layout.commonlist_childview, MPFPGlobals.aEngineList);
					engineListView.setAdapter(adapter);
					engineListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
								                        View view, int position, long id) {
									// The picked engine replaces the rejected selection, and the
									// task runs again with it; onPreExecute clears lastErrMsg
									// before the new run.
									MPFPGlobals.selectedEngine = MPFPGlobals.aEngineList
											.get(position);
									errDlg.dismiss();
									showPart = new CheckSpecificCondition()
											.execute();
								}
							});
					// From here on errDlg is the engine picker, so the item click's errDlg.dismiss
					// closes the picker.
					errDlg = new android.app.AlertDialog.Builder(toastContext)
							.setTitle(engineMsg)
							.setCancelable(false)
							.setView(engineLayoutView)
							.setPositiveButton(
									getString(R.string.cancel_btn),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
										                    int id) {
											dialog.dismiss();
										}
									}).create();
					dialog.dismiss();
					errDlg.show();

				} else if (MPFPGlobals.lastErrMsg
						.equalsIgnoreCase(mContext
								.getString(R.string.force_upgrade_msg))) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.doForceUpgrade(mContext);
				} else {
					// Any other error is shown as an alert; OK only closes it, keeping the user on
					// this screen with their picks.
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					MPFPGlobals.lastErrMsg = "";

					errDlg.setButton(getString(R.string.ok_btn),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								                    int which) {
									errDlg.dismiss();
								}
							});
					errDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDlg.show();
				}
			} else {
				startNextActivity();
				dialog.dismiss();
			}
			Log.d("MYPLACE4PARTS", "Displaying Specific Condition");
			super.onPostExecute(nothing);
		}
	}

	/**
	 * Caches the label view inside each recycled row, so getView looks it up only when a row is
	 * first inflated.
	 */
	public class ViewHolder {
		public TextView label;
	}

	/**
	 * Lists engines by their value text for the engine picker.
	 */
	public class MyAdapter extends ArrayAdapter<NavigationItem> {
		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int layoutId,
		                 List<NavigationItem> objects) {
			// Passes 0 as the resource because getView inflates layoutId itself.
			super(context, 0, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			if (v == null) {
				v = inflater.inflate(layoutId, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.label = (TextView) v.findViewById(R.id.cl_Label);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			NavigationItem aModelList = this.getItem(position);
			viewHolder.label.setText(aModelList.getValue());
			return v;
		}
	}

	/**
	 * Copies each group list item by item through SegmentObject.clone, so changing check state in
	 * the copy leaves the source untouched. Null items are skipped, and an item whose clone fails
	 * is left out of its group.
	 */
	private ArrayList<ArrayList<SegmentObject>> CloneList(ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<ArrayList<SegmentObject>> cloneList = new ArrayList<ArrayList<SegmentObject>>();
		for(ArrayList<SegmentObject> list : filteredResults) {
			ArrayList<SegmentObject> clone = new ArrayList<SegmentObject>(list.size());
			for (SegmentObject item : list) {
				if (item != null) {
					try {
						clone.add((SegmentObject) item.clone());
					} catch (CloneNotSupportedException e) {
					}
				}
			}
			cloneList.add(clone);
		}
		return cloneList;
	}

	/**
	 * Turns the checked rows into NavigationItems, one list per group and in group order, even
	 * when a group has none checked. The n-th row list is matched against the n-th aGroupList
	 * entry by navigation id, so a row whose id matches several items adds them all.
	 */
	private ArrayList<ArrayList<NavigationItem>> getSelectedList(ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<ArrayList<NavigationItem>> selectedList = new ArrayList<ArrayList<NavigationItem>>();
		ArrayList<NavigationItem> selectedNavigationItemList;
		int count1 = 0;
		for(ArrayList<SegmentObject> list : filteredResults) {
			selectedNavigationItemList = new ArrayList<NavigationItem>();
			for(SegmentObject item : list) {
				if (item != null) {
					if (item.isState()) {
						SegmentItem sItem = MPFPGlobals.aGroupList.get(count1);
						if (sItem.getSegmentList() != null) {
							for (NavigationItem navItem : sItem.getSegmentList()) {
								if (navItem.getNavigationId() == item.getId()) {
									selectedNavigationItemList.add(navItem);
								}
							}
						}
					}
				}
			}
			selectedList.add(selectedNavigationItemList);
			count1++;
		}
		return selectedList;
	}

	/**
	 * Flattens the per-group lists into one list, skipping null items; empty input gives an empty
	 * list.
	 */
	private ArrayList<NavigationItem> getSelectedNavigationItemList(
			ArrayList<ArrayList<NavigationItem>> filteredResults) {

		ArrayList<NavigationItem> selectedLists = new ArrayList<NavigationItem>();

		if (filteredResults.size() > 0) {
			for(ArrayList<NavigationItem> list : filteredResults) {
				for (NavigationItem navItem : list) {
					if(navItem != null)
						selectedLists.add(navItem);
				}
			}
		} else {
			return selectedLists;
		}
		return selectedLists;
	}

	/**
	 * Builds one CatGroup per group, carrying the category's server id and name and the checked
	 * groups as VehCategory entries. A group with no rows leaves its category and groups unset,
	 * because the fields are filled only inside the row loop.
	 */
	private ArrayList<CatGroup> getCatGrps(ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<CatGroup> catGroups = new ArrayList<CatGroup>();
		VehGroups vehGroups;
		VehCategory category;
		ArrayList<VehCategory> groups;
		int count = 0;
		for(ArrayList<SegmentObject> list : filteredResults) {
			vehGroups = new VehGroups();
			category = new VehCategory();
			groups = new ArrayList<VehCategory>();
			for (SegmentObject item : list) {
				if (item.isState()) {
					SegmentItem sItem = MPFPGlobals.aGroupList.get(count);
					if (sItem.getSegmentList() != null) {
						for (NavigationItem navItem : sItem.getSegmentList()) {
							if (navItem.getNavigationId() == item.getId()) {
								// Server ids are parsed with Integer.parseInt, so a non-numeric id
								// throws NumberFormatException out of this method.
								groups.add(new VehCategory(Integer.parseInt(navItem.getServerItemId()), navItem.getValue(), null));
							}
						}
					}
					vehGroups.setGroup(groups);
					category.setCgsId(Integer.parseInt(sItem.getIndexLevelServerItemId()));
					category.setCgsName(sItem.getIndexLevelValue());
					category.setValues(null);
				} else {
					vehGroups.setGroup(groups);
					category.setCgsId(Integer.parseInt(MPFPGlobals.aGroupList.get(count).getIndexLevelServerItemId()));
					category.setCgsName(MPFPGlobals.aGroupList.get(count)
							.getIndexLevelValue());
					category.setValues(null);
				}
			}
			count++;
			catGroups.add(new CatGroup(category, vehGroups));
		}
		return catGroups;
	}

	/**
	 * One GroupSegment per picked group, with its server id, its name and an empty VehSegments.
	 */
	private ArrayList<GroupSegment> getGroupSegments(ArrayList<NavigationItem> selectedGroups) {
		ArrayList<GroupSegment> groupSegments = new ArrayList<GroupSegment>();
		VehCategory groups;
		for (NavigationItem item : selectedGroups) {
			groups = new VehCategory(Integer.parseInt(item.getServerItemId()), item.getValue(), null);
			groupSegments.add(new GroupSegment(groups, new VehSegments()));
		}
		return groupSegments;
	}

	/**
	 * Redraws the list, then styles the select-all button to match whether every row is checked.
	 */
	private void refresh() {
		adapter.notifyDataSetChanged();
        if(selectAllButton!=null) {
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

	private void selectAll() {
		int index = 0;
		for (SegmentObject group : groupsData) {
			for (SegmentObject segment : filteredResults.get(index)) {
				segment.setState(true);
			}
			index++;
		}
		refresh();
	}

	/**
	 * Unchecks every row in every group; the headings follow on redraw because getGroupView
	 * recomputes their state.
	 */
	private void unselectAll() {
		int index = 0;
		for (SegmentObject group : groupsData) {
			for (SegmentObject segment : filteredResults.get(index)) {
				segment.setState(false);
			}
			index++;
		}
		refresh();
	}

	/**
	 * True when every group that has rows is fully checked; groups without rows are skipped, so no
	 * groups at all also gives true. As a side effect it updates each checked group's heading
	 * state through isGroupInAllSelected.
	 */
	private boolean isAllSelected() {
        int index = 0;
        for (SegmentObject group : groupsData) {
            if (filteredResults.get(index).size() > 0) {
                isGroupInAllSelected(index);
                if (!group.isState()) {
                    return false;
                }
            }
            index++;
        }
        return true;
	}

	/**
	 * Sets the heading state to true only if every row of the group is checked: rows checked,
	 * unchecked gives false, and an empty group also gives false.
	 */
	private void isGroupInAllSelected(int groupPosition) {
		boolean groupState = false;
		if (filteredResults.get(groupPosition).size() > 0) {
			for (SegmentObject item : filteredResults.get(groupPosition)) {
				if (!item.isState()) {
					groupState = false;
					break;
				} else {
					groupState = true;
				}
			}
		}
		groupsData.get(groupPosition).setState(groupState);
	}

	private View.OnClickListener selectAllListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (isAllSelected()) {
				unselectAll();
			} else {
				selectAll();
			}
		}
	};

	/**
	 * Orders rows by comparing their item values, which reloadData uses to sort each group's
	 * children.
	 */
	public class ObjectComparator implements Comparator<SegmentObject> {
		@Override
		public int compare(SegmentObject obj1, SegmentObject obj2) {
			return (obj1.getItem()).compareTo(obj2.getItem());
		}

	}

	/**
	 * Backs the list directly with groupsData and filteredResults, so any change to those lists
	 * shows after notifyDataSetChanged.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return filteredResults.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are derived from positions: group 2, child 5 gives 2 * 1024 + 5 = 2053. They
			// stay distinct only while a group has fewer than 1024 children.
			return groupPosition * 1024 + childPosition;
		}

		/**
		 * Reuses convertView when given one, and sets the label and checkbox from the row's
		 * SegmentObject.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
		                         boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			if (convertView != null)
				v = convertView;
			else
				v = inflater.inflate(
						R.layout.multiple_selections_expandablelist_childview,
						parent, false);

			SegmentObject item = (SegmentObject) this
					.getChild(groupPosition, childPosition);

			TextView segment = (TextView) v
					.findViewById(R.id.ms_el_chlidLabel);
			if (segment != null)
				segment.setText(item.getItem());

			CheckBox cb = (CheckBox) v
					.findViewById(R.id.ms_el_chlidCheckBox);
			// The checkbox only shows the state; toggling happens in onChildClick.
			cb.setChecked(item.isState());
			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return filteredResults.get(groupPosition).size();
		}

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
			// Group 3 gives 3072, a multiple of 1024 shared with no other group.
			return groupPosition * 1024;
		}

		/**
		 * Builds a heading row: the expander icon, a title with the child count, and a group
		 * checkbox whose state is recomputed from the children on every draw.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
		                         View convertView, ViewGroup parent) {
			View v;

			if (convertView != null)
				v = convertView;
			else
				v = inflater.inflate(
						R.layout.multiple_selections_expandablelist_groupview,
						parent, false);

			SegmentObject item = (SegmentObject) getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v
					.findViewById(R.id.ms_el_groupIndicator);
			if (mainDisplay.isGroupExpanded(groupPosition)) {
				groupIndicator
						.setImageResource(R.drawable.expander_ic_maximized);
			} else {
				groupIndicator
						.setImageResource(R.drawable.expander_ic_minimized);
			}

			// Recomputed here so the group checkbox follows changes made to individual rows.
			isGroupInAllSelected(groupPosition);

			TextView group_TextView = (TextView) v
					.findViewById(R.id.ms_el_GroupLabel);
			group_TextView.setText(MPFPGlobals.getGroupTitle(context, item.getItem(), getChildrenCount(groupPosition)));

			RelativeLayout latout = (RelativeLayout) v
					.findViewById(R.id.ms_el_groupCheckBoxLayout);

			CheckBox cb = (CheckBox) v
					.findViewById(R.id.ms_el_groupCheckBox);
			// Hidden field carrying the group position for the click handler
			EditText ed = (EditText) v.findViewById(R.id.ms_el_groupPos);
			ed.setText(groupPosition + "");
			cb.setChecked(item.isState());

			// Tapping the checkbox area flips the group state and copies it to every row of the
			// group, then redraws. The position is read back from the hidden field because the
			// recycled view may now show another group.
			latout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText ed = (EditText) v.findViewById(R.id.ms_el_groupPos);
					int groupPosition = Integer.parseInt(ed.getText()
							.toString());
					SegmentObject item = groupsData
							.get(groupPosition);

					if (item.isState()) {
						item.setState(false);
					} else {
						item.setState(true);
					}

					for (SegmentObject segment : filteredResults
							.get(groupPosition)) {
						segment.setState(item.isState());
					}
					refresh();
				}
			});
			return v;
		}

		@Override
		public boolean hasStableIds() {
			// Declared stable because ids are computed from positions, not from the rows
			// themselves.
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

}
