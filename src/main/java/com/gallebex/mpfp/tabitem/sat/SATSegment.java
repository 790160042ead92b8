/*
 * Shows a checkable, expandable list of SAT segments, grouped by index level, for the brand,
 * category and groups chosen earlier, and passes the checked ones on to the part list. ShowSegment
 * fetches the data into MPFPGlobals.bSegmentList in the background. reloadData then turns that
 * list into groupsData, with one header per group, and filteredResults, with one child list per
 * group, and ExpandableListAdapter draws both. Typed text and voice results rebuild
 * filteredResults through Utils.filterSegmentData and keep the checked items; each SegmentObject's
 * state flag holds the selection. Go-next maps checked objects back to NavigationItems by matching
 * ids against bSegmentList at the same group position, so group order in filteredResults has to
 * follow bSegmentList.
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
import com.gallebex.mpfp.data.SATSegmentNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs as a child of SATTab: it casts getParent() to SATTab for navigation and breadcrumbs, and
 * casts the third ancestor to MyPlaceForPartsMain for new lookup, exit and back.
 */
public class SATSegment extends Activity {
	private ExpandableListAdapter adapter;
	private ExpandableListView mainDisplay;

	/**
	 * Handle to the running ShowSegment, so the Cancel button on its progress dialog can cancel
	 * the task.
	 */
	private AsyncTask showSegment;

	private ArrayList<SegmentObject> groupsData = new ArrayList<SegmentObject>();

	/**
	 * Child rows the adapter shows, one list per group at the same index as groupsData; the
	 * checked state lives in these objects.
	 */
	private ArrayList<ArrayList<SegmentObject>> filteredResults = new ArrayList<ArrayList<SegmentObject>>();

	/**
	 * Static so setSearchInputText can fill it; it holds one SegmentItem per bSegmentList entry,
	 * with only the voice-matched navigation items.
	 */
	static List<SegmentItem> filteredVRResults = new ArrayList<SegmentItem>();

	/**
	 * Set when a voice search matched something and reset only by reloadData, so text changes made
	 * in between filter the voice list and ignore the typed text.
	 */
	private static boolean vrFilter = false;

	private Context mContext;
	/**
	 * The third ancestor activity; it is static so the static setSearchInputText can show a dialog
	 * and a toast on it.
	 */
	private static Context toastContext;
	private Button selectAllButton;
	private ImageButton vrButton;
	/**
	 * Static so setSearchInputText can write "VR RESULTS" into it; that write fires the text
	 * watcher, which does the filtering.
	 */
	private static EditText searchText;
	private ImageButton clrSearchButton;
	private TextView breadcrumbs;
	private ArrayList<ArrayList<SegmentObject>> masterData = new ArrayList<ArrayList<SegmentObject>>();
	private Button goNextButton;
	private LinearLayout buttonLayout;
	private ImageButton newLookupButton, exitButton;
	
	private Button goPartButton;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiple_selections_expandablelist);
		mContext = this;
		// Requires this activity to sit three levels below the main activity; the result is also
		// cast to MyPlaceForPartsMain in the button handlers.
		toastContext = getParent().getParent().getParent();
		adapter = new ExpandableListAdapter(mContext);
		mainDisplay = (ExpandableListView) findViewById(R.id.ms_el_expandablelist);
		mainDisplay.setAdapter(adapter);
		selectAllButton = (Button) findViewById(R.id.ms_el_selectall);
		mainDisplay.setOnChildClickListener(onChildClick);
		breadcrumbs = (TextView) findViewById(R.id.ms_el_breadcrumbs);
		goNextButton = (Button) findViewById(R.id.ms_el_gonext);
		goNextButton.setOnClickListener(goNextClickListener);
		goPartButton = (Button) findViewById(R.id.ms_el_goparts);
		searchText = (EditText) findViewById(R.id.ms_el_search_edit);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and consumes the action; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MPFPGlobals.dismissKeyboard(v);
                    return true;
                }
                return false;
            }
        });
		// Coming back from the part list with data still cached reuses it instead of fetching
		// again; onPostResume calls reloadData as well.
		if (MPFPGlobals.isSATBack && MPFPGlobals.bSegmentList != null
				&& MPFPGlobals.bSegmentList.size() != 0) {
			searchText.setText("");
			reloadData();
		} else {
			// Fresh entry: the cached segments and earlier selections are cleared before the
			// fetch, so nothing stale is drawn or passed on.
			if (MPFPGlobals.bSegmentList != null) {
				MPFPGlobals.bSegmentList.clear();
			}

			if (MPFPGlobals.selectedSATSegments != null) {
				MPFPGlobals.selectedSATSegments.clear();
			}

			showSegment = new ShowSegment().execute();
		}
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		buttonLayout = (LinearLayout) findViewById(R.id.ms_el_bottomlayout);
		clrSearchButton = (ImageButton) findViewById(R.id.ms_el_clrSearch_btn);
		clrSearchButton.setOnClickListener(clearSearchListener);
		searchText.setHint(R.string.search_SAT_Segment);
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
				if (searchText.getText().toString().length() > 0) {
					clrSearchButton.setVisibility(View.VISIBLE);
				} else {
					clrSearchButton.setVisibility(View.INVISIBLE);
				}

				// The selection is captured before filteredResults is cleared, because
				// getSelectedList reads the checked flags from the current rows.
				ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
				filteredResults.clear();
				// Voice mode: checked items are put back into each voice group, so a selection
				// survives even when the voice words did not match it; group index i of
				// filteredVRResults lines up with selectedList i because both follow bSegmentList
				// order.
				if (vrFilter) {
					int index = 0;
					for (SegmentItem item : filteredVRResults) {
						if (item.getSegmentList() != null) {
							ArrayList<NavigationItem> lists = selectedList
									.get(index);
							for (NavigationItem navItem : lists) {
								if (!item.getSegmentList().contains(navItem)) {
									item.getSegmentList().add(navItem);
								}
							}
						}
						index++;
					}

					// A null search string is passed here because the voice matching has already
					// narrowed the lists.
					filteredResults = Utils
							.filterSegmentData(filteredVRResults, selectedList,
									null);
				} else {
					filteredResults = Utils
							.filterSegmentData(MPFPGlobals.bSegmentList,
									selectedList, searchText.getText()
											.toString());
				}
				refresh();
			}
		});

		vrButton = (ImageButton) findViewById(R.id.ms_el_vrSearch_btn);
		vrButton.setOnClickListener(vrClickListener);
		selectAllButton.setOnClickListener(selectAllListener);

		newLookupButton = (ImageButton) findViewById(R.id.ms_el_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
				main.newLookUp();
			}
		});

		exitButton = (ImageButton) findViewById(R.id.ms_el_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
				main.Exit();
			}
		});
	}

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			getBreadCrumbs();
		}
	};

	private View.OnClickListener selectAllListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (isAllSelected()) {
				unselectAll();
			} else {
				selectAll();
			}
		}
	};

	private View.OnClickListener clearSearchListener = new View.OnClickListener() {
		public void onClick(View v) {
			searchText.setText("");
		}
	};

	private View.OnClickListener vrClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Does nothing when the device has no speech recognizer.
			if (MPFPGlobals.vrSupported) {
				// The shared vrCaller value is set to SATSEGMENT before launch, next to the
				// voice-search result path.
				MPFPGlobals.vrCaller = "SATSEGMENT";
				String inputSATSegment = getResources().getString(
						R.string.vr_input_SAT_Segment);
				Intent vrIntent = new Intent();
				vrIntent.putExtra("android.speech.extra.LANGUAGE_MODEL",
						"free_form");
				vrIntent.putExtra("android.speech.extra.PROMPT",
						inputSATSegment);
				vrIntent.setAction("android.speech.action.RECOGNIZE_SPEECH");

				// Launched from the ancestor activity with request code 2, so the recognition
				// result arrives there and not in this activity.
				getParent().getParent().getParent()
						.startActivityForResult(vrIntent, 2);
			}
		}
	};

	private View.OnClickListener goNextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			goNextOnClick();
		}
	};

	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(final ExpandableListView parent, final View v,
				int groupPosition, int childPosition, long id) {

			// Adapter positions index filteredResults directly, so the tapped row is the object
			// the adapter drew.
			SegmentObject segment = filteredResults.get(groupPosition).get(
					childPosition);
			if (segment.isState())
				segment.setState(false);
			else
				segment.setState(true);

			refresh();

			// Returning false lets the list view keep its default click handling after the toggle.
			return false;
		}
	};

	/* Set vr Search Text */
	public static void setSearchInputText(ArrayList<String> list) {
		// Called with the recognized phrases; the list is rebuilt from scratch on each call.
		if (filteredVRResults == null)
			filteredVRResults = new ArrayList<SegmentItem>();
		else
			filteredVRResults.clear();

		ProgressDialog progressDialog = ProgressDialog.show(toastContext, "",
				toastContext.getString(R.string.loading));

		// Becomes true only if at least one navigation item in any group matched.
		boolean State = false;
		for (SegmentItem item : MPFPGlobals.bSegmentList) {
			ArrayList<NavigationItem> segmentList = null;
			if (item.getSegmentList() != null
					&& item.getSegmentList().size() > 0) {
				segmentList = new ArrayList<NavigationItem>();

				for (NavigationItem navItem : item.getSegmentList()) {
					for (String val : list) {
						// Case-insensitive substring match against any phrase; break stops at the
						// first matching phrase, so an item is added at most once. Example:
						// phrases ["brake"] and values "Brake Pads" and "Rotor" keep only "Brake
						// Pads".
						if (navItem.getValue().toLowerCase()
								.contains(val.toLowerCase())
								&& !segmentList.contains(navItem)) {
							State = true;
							segmentList.add(navItem);
							break;
						}

					}
				}
			}
			// An entry is added for every group even without matches, with a null list when the
			// group had no items, so group positions stay aligned for the merge in onTextChanged.
			SegmentItem segmentItem = new SegmentItem(
					item.getIndexLevelSelectionId(),
					item.getIndexLevelServerItemId(),
					item.getIndexLevelValue(), segmentList);

			filteredVRResults.add(segmentItem);
		}
		// On a match, setting the text runs the watcher in voice mode; otherwise clearing the text
		// runs a normal unfiltered pass and a toast says nothing was found.
		if (filteredVRResults.size() > 0 && State) {
			vrFilter = true;
			searchText.setText("VR RESULTS");
		} else {
			searchText.setText("");
			Toast.makeText(toastContext, R.string.vr_noresults,
					Toast.LENGTH_SHORT).show();
		}
		progressDialog.dismiss();
	}

	/* Reload Data */
	private void reloadData() {
		// An empty cache leaves the list untouched.
		if (MPFPGlobals.bSegmentList == null
				|| MPFPGlobals.bSegmentList.size() == 0) {
			return;
		} else {
			// Rows are built only on the first call after creation; later calls only re-sort the
			// existing rows, which keeps their checked flags.
			if (groupsData.size() == 0 && filteredResults.size() == 0) {
				// bSegmentList is sorted by group value, and groupsData is later sorted by the
				// same value, so header i and child list i describe the same group.
				Collections.sort(MPFPGlobals.bSegmentList, new Comparator<SegmentItem>() {
					@Override
					public int compare(SegmentItem obj1, SegmentItem obj2) {
						return obj1.getIndexLevelValue().compareTo(obj2.getIndexLevelValue());
					}
				});
				for (SegmentItem item : MPFPGlobals.bSegmentList) {
					ArrayList<SegmentObject> segments = new ArrayList<SegmentObject>();
					if (item.getSegmentList() != null) {
						for (NavigationItem navItem : item.getSegmentList()) {
							segments.add(new SegmentObject(navItem
									.getNavigationId(), navItem.getValue(),
									false));
							Log.d("Segment", "<item>" + navItem.getValue()
									+ "</item>");
						}
					}
					// The header is built with id 0 and unchecked; its checked flag is recomputed
					// from its children whenever it is drawn.
					groupsData.add(new SegmentObject(0, item
							.getIndexLevelValue(), false));

					ObjectComparator comparator = new ObjectComparator();

					Collections.sort(segments, comparator);
					filteredResults.add(segments);
				}

				ObjectComparator comparator = new ObjectComparator();
				Collections.sort(groupsData, comparator);

				// Keeps a separate copy of the rows as first built, so later checks do not change
				// it.
				masterData = CloneList(filteredResults);
			} else {
				for (List<SegmentObject> o : filteredResults) {
					ObjectComparator comparator = new ObjectComparator();
					Collections.sort(o, comparator);
				}
			}
			refresh();
			// All groups start expanded.
			for (int groupPosition = 0; groupPosition < groupsData.size(); groupPosition++) {
				mainDisplay.expandGroup(groupPosition);
			}
			// Leaves voice mode, so the next text change filters by typed text again.
			vrFilter = false;

			if (mainDisplay.getCount() == 0) {
				buttonLayout.setVisibility(View.GONE);
			}

			return;
		}
	}

	/* Go Next */
	public void goNextOnClick() {
		// The list is then replaced by a new one built from the current checked rows.
		if (MPFPGlobals.selectedSATSegments == null)
			MPFPGlobals.selectedSATSegments = new ArrayList<NavigationItem>();
		else
			MPFPGlobals.selectedSATSegments.clear();

		ArrayList<ArrayList<NavigationItem>> selectedList = getSelectedList(filteredResults);
		MPFPGlobals.selectedSATSegments = getSelectedNavigationItemList(selectedList);

		// When the first group has no rows the screen moves on with no selection; otherwise at
		// least one checked item is required, or an error dialog is shown.
		if (filteredResults == null || filteredResults.get(0) == null
				|| filteredResults.get(0).size() == 0) {
			goNext();
		} else {
			if (MPFPGlobals.selectedSATSegments.size() > 0) {
				goNext();
			} else {
				showError();
			}
		}
	}

	/* To Intent to the new Class */
	private void goNext() {
		// Tells onCreate not to reuse cached data when this screen is rebuilt.
		MPFPGlobals.isSATBack = false;
		Intent setIntent = new Intent(getParent(), SATPartList.class);
		// Unchecking and clearing the search before leaving means a return visit starts with
		// nothing selected and no filter.
		unselectAll();
		searchText.setText("");
		MPFPGlobals.dismissKeyboard(searchText);
		((SATTab)getParent()).startChildActivity("SATPARTLIST", setIntent);
	}

	/* Error dlg */
	private void showError() {
		AlertDialog errorDlg;
		errorDlg = new AlertDialog.Builder(getParent().getParent().getParent())
				.create();
		errorDlg.setTitle(R.string.alert_dialog_title);
		errorDlg.setCancelable(false);
		errorDlg.setMessage(this.getString(R.string.select_options));
		errorDlg.setButton(this.getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		errorDlg.setIcon(R.drawable.failure);
		errorDlg.show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	private String getBreadCrumbsText(boolean isSetBreadCrumbs) {
		// Stays empty when no groups were selected, which leaves a trailing separator before trim.
		String SelectSATGroupValue = "";
		if (MPFPGlobals.selectedSATGroups == null
				|| MPFPGlobals.selectedSATGroups.size() == 0) {

		} else {
			// Short form for the on-screen label: the first group, plus " + " when there are more.
			// Example: groups [G1, G2] gives "B : C : G1 +" after trim.
			if (isSetBreadCrumbs) {
				SelectSATGroupValue = MPFPGlobals.selectedSATGroups.get(0)
						.getValue();
				if (MPFPGlobals.selectedSATGroups.size() > 1) {
					SelectSATGroupValue += " + ";
				}
			} else {
				SelectSATGroupValue = MPFPGlobals
						.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedSATGroups);
			}
		}
		String selectedBrand = MPFPConstants.ALL;
		// Shows the MPFPConstants.ALL text when all brands were chosen, and the chosen brand's
		// value otherwise.
		if (!MPFPGlobals.allBrandsSelected) {
			selectedBrand = MPFPGlobals.selectedBrand.getValue();
		}
		String val = selectedBrand + " : "
				+ MPFPGlobals.selectedSATCategory.getValue() + " : "
				+ SelectSATGroupValue;
		val = val.trim();
		return val;
	}

	private void getBreadCrumbs() {
		// Each " : " separated part becomes a tappable dialog entry; SATTab receives the entry
		// count and the tapped index.
		final String items[] = getBreadCrumbsText(false).split(" : ");

		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);

		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SATTab satTabGroupActivity = (SATTab) getParent();
				satTabGroupActivity.BreadCrumbs(items.length, which);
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
								MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent()
										.getParent().getParent();
								main.newLookUp();
							}
						});

		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = false;
		// Back is consumed on key down and acted on in onKeyUp, so one press triggers goBack once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			retVal = true;
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retVal = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			retVal = true;
			goBack();
		} else {
			retVal = super.onKeyUp(keyCode, event);
		}
		return retVal;
	}

	private void goBack() {
		MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent()
				.getParent().getParent();
		main.onBackPressedIs();
	}

	/**
	 * Deep copy: each row is cloned, and null rows, or rows whose clone fails, are left out of the
	 * copy.
	 */
	private ArrayList<ArrayList<SegmentObject>> CloneList(
			ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<ArrayList<SegmentObject>> cloneList = new ArrayList<ArrayList<SegmentObject>>();
		for (ArrayList<SegmentObject> list : filteredResults) {
			ArrayList<SegmentObject> clone = new ArrayList<SegmentObject>(
					list.size());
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
	 * Turns the checked rows back into NavigationItems, one list per group, including empty lists,
	 * so the result has as many entries as filteredResults.
	 */
	private ArrayList<ArrayList<NavigationItem>> getSelectedList(
			ArrayList<ArrayList<SegmentObject>> filteredResults) {
		ArrayList<ArrayList<NavigationItem>> selectedList = new ArrayList<ArrayList<NavigationItem>>();
		int index = 0;
		for (ArrayList<SegmentObject> list : filteredResults) {
			ArrayList<NavigationItem> selectedNavigationItemList = new ArrayList<NavigationItem>();
			for (SegmentObject item : list) {
				if (item != null && item.isState()) {
					// Group index is used as an index into bSegmentList, which relies on both
					// lists sharing group order.
					SegmentItem sItem = MPFPGlobals.bSegmentList.get(index);
					if (sItem.getSegmentList() != null) {
						for (NavigationItem navItem : sItem.getSegmentList()) {
							// Matching is by navigation id, so every navigation item in the group
							// with that id is added.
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
	 * Flattens the per-group lists into one list and skips null entries; an empty input gives an
	 * empty list.
	 */
	private ArrayList<NavigationItem> getSelectedNavigationItemList(
			ArrayList<ArrayList<NavigationItem>> filteredResults) {
		ArrayList<NavigationItem> selectedLists = new ArrayList<NavigationItem>();

		if (filteredResults.size() > 0) {
			for (ArrayList<NavigationItem> list : filteredResults) {
				for (NavigationItem navItem : list) {
					if (navItem != null)
						selectedLists.add(navItem);
				}
			}
			return selectedLists;
		}
		return selectedLists;
	}

	@Override
	protected void onPostResume() {
		// Refreshes the breadcrumb label and hides the parts button on every resume; reloadData
		// then rebuilds or re-sorts the rows.
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "",
				this.getString(R.string.loading));
		if (breadcrumbs == null) {
			breadcrumbs = (TextView) findViewById(R.id.ms_el_breadcrumbs);
		}
		breadcrumbs
				.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText(true)));
		if(goPartButton != null && goPartButton.getVisibility() == View.VISIBLE)
			goPartButton.setVisibility(View.GONE);
		progressDlg.dismiss();		
		reloadData();
		super.onPostResume();
	}

	@Override
	protected void onPause() {
		MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}

	/**
	 * Orders rows by display text with String.compareTo, which is case-sensitive.
	 */
	public class ObjectComparator implements Comparator<SegmentObject> {
		@Override
		public int compare(SegmentObject obj1, SegmentObject obj2) {
			return obj1.getItem().compareTo(obj2.getItem());
		}
	}

	/**
	 * Reads groupsData and filteredResults from the activity directly, so every change to them
	 * must be followed by refresh() for the view to update.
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
			// Example: group 2, child 5 gives 2 * 1024 + 5 = 2053.
			return (groupPosition * 1024 + childPosition); // Max 1024 children
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			// Recycled views are reused, so every field is reset from the item here.
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater.inflate(
						R.layout.multiple_selections_expandablelist_childview, parent, false);
			}
			SegmentObject item = (SegmentObject) getChild(groupPosition,
					childPosition);
			TextView segment = (TextView) v.findViewById(R.id.ms_el_chlidLabel);
			if (segment != null) {
				segment.setText(item.getItem());
			}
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
			return groupPosition * 1024; // To be consistent with getChildId
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v;
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater.inflate(
						R.layout.multiple_selections_expandablelist_groupview, parent, false);
			}

			SegmentObject item = (SegmentObject) getGroup(groupPosition);
			ImageView groupIndicator = (ImageView) v
					.findViewById(R.id.ms_el_groupIndicator);
			// The indicator image follows the list view's expanded state for this group.
			if (mainDisplay.isGroupExpanded(groupPosition)) {
				groupIndicator
						.setImageResource(R.drawable.expander_ic_maximized);
			} else {
				groupIndicator
						.setImageResource(R.drawable.expander_ic_minimized);
			}
			// Updates the header's checked flag from its children before the checkbox is bound
			// below.
			isGroupInAllSelected(groupPosition);
			TextView group_TextView = (TextView) v
					.findViewById(R.id.ms_el_GroupLabel);
			group_TextView.setText(MPFPGlobals.getGroupTitle(context,
					item.getItem(), getChildrenCount(groupPosition)));
			RelativeLayout latout = (RelativeLayout) v
					.findViewById(R.id.ms_el_groupCheckBoxLayout);
			CheckBox cb = (CheckBox) v.findViewById(R.id.ms_el_groupCheckBox);

			// Stores the group position in the view itself, so the click handler reads the
			// position of the row as currently bound and not a captured value.
			EditText ed = (EditText) v.findViewById(R.id.ms_el_groupPos);
			ed.setText(groupPosition + "");

			cb.setChecked(item.isState());
			latout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// findViewById on the clicked layout searches only that layout and its
					// children, so the position field must sit inside the checkbox layout.
					EditText ed = (EditText) v.findViewById(R.id.ms_el_groupPos);
					int groupPosition = Integer.parseInt(ed.getText()
							.toString());
					SegmentObject item = (SegmentObject) groupsData
							.get(groupPosition);
					if (item.isState())
						item.setState(false);
					else
						item.setState(true);

					// Tapping a group's checkbox sets every child row in that group to the group's
					// new state.
					for (SegmentObject segment : filteredResults
							.get(groupPosition)) {
						segment.setState(item.isState());
					}

					refresh();
				}
			});
			return v;
		}

		/**
		 * Stable ids follow from the position-based ids above.
		 */
		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		public void onGroupCollapsed(int groupPosition) {
		}

		public void onGroupExpanded(int arg0) {
		}
	}

	/**
	 * A group counts as checked only if it has rows and all of them are checked; an empty group is
	 * unchecked.
	 */
	private void isGroupInAllSelected(int groupPosition) {
		boolean groupState = true;
		if (filteredResults.get(groupPosition).size() > 0) {
			for (SegmentObject item : filteredResults.get(groupPosition)) {
				if (!item.isState()) {
					groupState = false;
					break;
				}
			}
		} else {
			groupState = false;
		}
		groupsData.get(groupPosition).setState(groupState);

	}

	/* Refresh the controls */
	private void refresh() {
		// Redraws the list, then switches the select-all button's icon and text color by whether
		// everything is checked.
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

	/* Select All */
	private void selectAll() {
		// Walks groupsData by count and indexes filteredResults in step, so filteredResults needs
		// at least as many lists as there are groups.
		int groupPosition = 0;
		for (SegmentObject object : groupsData) {
			for (SegmentObject object1 : filteredResults.get(groupPosition)) {
				object1.setState(true);
			}
			groupPosition++;
		}
		refresh();
	}

	/* Unselect All */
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

	/* Check for All Selected */
	private boolean isAllSelected() {
		// Empty groups are skipped, so the result is true when every non-empty group is fully
		// checked, including when all groups are empty; as a side effect it updates each visited
		// group's flag.
		boolean groupState = true;

		int index = 0;
		for (SegmentObject group : groupsData) {

			if (filteredResults.get(index).size() > 0) {
				isGroupInAllSelected(index);
				if (!group.isState()) {
					groupState = false;
					return groupState;
				}
			}
			index++;
		}
		return groupState;
	}

	/* Show segment Data */
	private class ShowSegment extends AsyncTask<Object, Object, Object> {
		private ProgressDialog dialog;
		private AlertDialog errDlg;

		@Override
		protected void onPreExecute() {
			// Cleared before the fetch, so any message left afterwards comes from this run.
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);

			// Handle Cancel Button click
			dialog.setButton(getString(R.string.cancel_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel stops the task and leaves the screen through the same back
							// path as the back key.
							showSegment.cancel(true);
							goBack();
							dialog.dismiss();
						}
					});

			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {

				// The old data is cleared at the start of the fetch.
				if (MPFPGlobals.bSegmentList != null)
					MPFPGlobals.bSegmentList.clear();

				NavigationResponse data = SATSegmentNavigation
						.getNavigationResponse(
								"50",
								MPFPGlobals.selectedBrand,
								MPFPGlobals.selectedSATCategory,
								MPFPGlobals.selectedSATGroups, toastContext);

				List<IndexSelection> indexSelection = null;
				if (data != null)
					indexSelection = data.getIndexSelections()
							.getIndexSelection();

				List<SegmentItem> segmentList = new ArrayList<SegmentItem>();

				if (indexSelection != null) {
					for (IndexSelection item : indexSelection) {
						List<NavigationItem> segments = new ArrayList<NavigationItem>();
						// Index selections with no navigation items are dropped, not kept as empty
						// groups.
						if (item.getNavigationItems() != null) {
							segments.addAll(item.getNavigationItems()
									.getNavigationItem());
							// The navigation items are passed through Utils.cleanEncodedData
							// before being stored.
							List<NavigationItem> SegmentList = Utils.cleanEncodedData(segments);
							
							SegmentItem segmentItem = new SegmentItem(
									item.getIndexLevelSelectionId(),
									item.getIndexLevelServerItemId(),
									item.getIndexLevelValue(), SegmentList);
							segmentList.add(segmentItem);
						}
					}
				}
				// The global list is replaced by the newly built list, even when that list is
				// empty.
				MPFPGlobals.bSegmentList = segmentList;
				// An empty result with no other error is reported as zero results, which sends
				// onPostExecute down the error path.
				if ((MPFPGlobals.bSegmentList == null || MPFPGlobals.bSegmentList
						.size() == 0)
						&& !Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
				}

			} catch (Exception e) {
				Log.d("MYPLACE4PARTS", "Exception in PartSegment "
						+ e.getMessage() + "," + e.toString() + ","
						+ e.getLocalizedMessage());

				// Keeps any message set earlier during the fetch instead of replacing it with the
				// exception text.
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A non-empty message means failure or no data; the exact force-upgrade text triggers
			// the upgrade flow, and any other message shows a dialog whose OK leaves the screen.
			if (MPFPGlobals.lastErrMsg != null
					&& MPFPGlobals.lastErrMsg.length() > 0) {
				// Check for Force Upgrade and Display message to user
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext
						.getString(R.string.force_upgrade_msg))) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					Utils.doForceUpgrade(mContext);
				} else {

					errDlg = new AlertDialog.Builder(getParent().getParent()
							.getParent()).create();
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					// The message is cleared once copied into the dialog, so it does not carry
					// over to the next fetch.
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
				}
			} else {
				// Success path: builds the rows from the new global list, then closes the progress
				// dialog.
				reloadData();
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
}
