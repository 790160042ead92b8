/*
 * Presents year navigation items in a four-column grid, taken from the local cache when enough
 * entries exist and otherwise from a ShowYear background request that also refills the cache. One
 * TextWatcher on the search box drives two features: typed words filter a list of
 * year:make:model:engine shorthand strings shown in an overlay, and a marker text written by the
 * static setSearchInputText swaps the grid to voice-recognition matches. Picking a year stores it
 * in MPFPGlobals and opens Make through the HardPartTab parent, while picking a shorthand entry
 * fills the year, make, model and engine selections and opens Category. Dialogs, toasts and
 * navigation calls go through the activity three parents up, which is cast to MyPlaceForPartsMain.
 * Because searchText and toastContext are static, setSearchInputText works only after onCreate has
 * run.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.Mapper;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.data.YearNavigation;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class Year extends Activity {
	private ListView engineLv;
	private AlertDialog engineDlg;
	private AlertDialog errDlg;
	private RelativeLayout mainLayout;
	private GridView mainDisplay;
	private MyAdapter adapter;
	private ImageButton clrSearchButton;
	private ImageButton vrButton;
	private ImageButton newLookupButton;
	private ImageButton exitButton;
	private static EditText searchText;
	/**
	 * Backing list of the grid adapter, holding the items in column-by-column order; reloadData
	 * and transform refill this same object so the adapter sees the changes.
	 */
	private List<NavigationItem> list = new ArrayList<NavigationItem>();
	List<NavigationItem> filteredResults = new ArrayList<NavigationItem>();
	private DbWrapper dbWrapper = new DbWrapper();
	/**
	 * Year response from the cache or server; ShowYear sends a request only while this is still
	 * null.
	 */
	private NavigationResponse data = null;
	/**
	 * Voice matches, static so setSearchInputText can fill it without an instance; the watcher
	 * shows them when the search text equals the marker string.
	 */
	static List<NavigationItem> filteredVRResults = new ArrayList<NavigationItem>();
	/**
	 * Set in onCreate to the third ancestor activity, which hosts dialogs and toasts and is cast
	 * to MyPlaceForPartsMain for navigation.
	 */
	private static Context toastContext;
	private ProgressDialog dialog;
	
	private Context mContext;
	
	private RelativeLayout shortHandLayout;	
	private ShortHandAdapter shortHandAdapter;
	private ListView shortHandLv;
	private View blurView;
	/**
	 * myList holds every shorthand entry, filteredList holds the word-by-word filter result, and
	 * displayList holds what the overlay shows; clearShortHandList empties only displayList, so
	 * myList survives even when filteredList refers to it.
	 */
	private List<String> myList = new ArrayList<String>();
	private List<String> filteredList = new ArrayList<String>();
	private List<String> displayList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_layout);
		mContext=this;
		
		toastContext = getParent().getParent().getParent();
		adapter = new MyAdapter(this, R.layout.year_chlidview, list);
		mainLayout = (RelativeLayout) findViewById(R.id.year_mainLayout);
		// Stays hidden until reloadData finds at least one grid item.
		mainLayout.setVisibility(View.GONE);
		mainDisplay = (GridView) findViewById(R.id.year_GridView);
		mainDisplay.setAdapter(adapter);
		searchText = (EditText) findViewById(R.id.year_search);
		searchText.setHint(R.string.shorthand);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean handled = false;
                // The Done action closes the keyboard and reports the event as handled; other
                // actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MPFPGlobals.dismissKeyboard(v);
                    handled = true;
                }
                return handled;
            }
        });
		ArrayList <NavigationItem> items = dbWrapper.getFullCacheAllYears(getApplicationContext());
		// Only a cached list with at least 41 entries is used directly; a shorter or null one
		// falls back to the stored response and, if that is null too, to the server fetch.
		if (items != null && items.size()>=41) {
			MPFPGlobals.aYearList = items;
			reloadData(MPFPGlobals.aYearList);
		} else {
			data = dbWrapper.getAllYears(getApplicationContext());
			if (data == null) {
				// Nothing cached, fetch the years from the server
				showYear = new ShowYear().execute();
			} else {
				MPFPGlobals.aYearList = Utils.getNavigationItemsList(data);
				reloadData(MPFPGlobals.aYearList);
			}
		}
		
		// When isHardPartBack is set and years are loaded, any leftover search text is cleared and
		// the full list is reloaded.
		if(MPFPGlobals.isHardPartBack && MPFPGlobals.aYearList!=null && MPFPGlobals.aYearList.size()>0){
			searchText.setText("");
			reloadData(MPFPGlobals.aYearList);
		}
		mainDisplay.setOnItemClickListener(gridClickListener);
		clrSearchButton = (ImageButton)findViewById(R.id.year_clrSearch_btn);
		clrSearchButton.setOnClickListener(clearSearchListener);
		
		
		shortHandLv = (ListView) findViewById(R.id.lv_search);
		shortHandAdapter = new ShortHandAdapter(mContext,R.layout.shorthand_childview, displayList);
		shortHandLv.setAdapter(shortHandAdapter);
		shortHandLv.setOnItemClickListener(listItemClickListener);
		shortHandLayout = (RelativeLayout) findViewById(R.id.layout_search_shorthand);
		blurView = findViewById(R.id.view_blur);
		
		// While a cache update runs, the search box is disabled and myList stays empty, so
		// shorthand filtering finds nothing.
		if (!Globals.cacheUpdateInProgress) {
			searchText.setEnabled(true);
			myList = dbWrapper.getShortHandList(mContext);
		} else {
			searchText.setEnabled(false);
		}
		
		
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
		
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				List<String> spinnerArray =  new ArrayList<String>();
				String input = s.toString();
				// Any text shows the clear button; empty text hides it and also empties and hides
				// the shorthand overlay.
				if (input.length() > 0) {
					clrSearchButton
							.setVisibility(View.VISIBLE);
				} else {
					
					clrSearchButton.setVisibility(View.GONE);
					clearShortHandList();
					refreshShortHand();
					shortHandLayout.setVisibility(View.GONE);
				}
				// The marker written by setSearchInputText shows the voice matches in the grid.
				if (input.equals("VR RESULTS")) {
					// Returning here keeps the marker text from being run through the shorthand
					// filter.
					reloadData(filteredVRResults);
					return;
				} else if (input.length() == 0 && MPFPGlobals.aYearList != null) {
					reloadData(MPFPGlobals.aYearList);
				}
		
				// Each space-separated word narrows the previous result: for "2005 civic", myList
				// goes through Utils.filterShortHand with 2005, then that result goes through it
				// with civic.
				if (input.trim().length() > 0) {
					String[] splitInput = input.split(" ");
					if(Utils.isValidArrayList((ArrayList<String>) myList)){
						filteredList = myList;
						for(String item : splitInput){
							filteredList = Utils.filterShortHand(filteredList, item);
						}
					}
					// A non-empty result fills the overlay; otherwise the shown entries are
					// cleared, but the overlay keeps its current visibility.
					if (Utils.isValidArrayList((ArrayList<String>) filteredList)) {
						reloadShortHand(filteredList);
					} else {
						clearShortHandList();
						refreshShortHand();
					}
		
				}
			}
		});
		
		vrButton = (ImageButton)findViewById(R.id.year_vrSearch_btn);
		vrButton.setOnClickListener(vrClickListener);
		
		newLookupButton = (ImageButton)findViewById(R.id.year_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// New lookup and exit are both delegated to the third ancestor activity.
				MyPlaceForPartsMain mParent = (MyPlaceForPartsMain) toastContext;
				mParent.newLookUp();
			}
		});
		exitButton = (ImageButton)findViewById(R.id.year_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPlaceForPartsMain mParent = (MyPlaceForPartsMain) toastContext;
				mParent.Exit();
			}
		});
		
		
		// Consuming every touch keeps taps on the blur view from reaching the views beneath it.
		blurView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		Utils.logD("Year");
	}
	
	
	private View.OnClickListener clearSearchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Emptying the text fires the watcher's empty branch, which restores the full grid and
			// clears the shorthand entries.
			searchText.setText("");
			shortHandLayout.setVisibility(View.GONE);
			shortHandLv.setVisibility(View.VISIBLE);
		}
	};
	
	private View.OnClickListener vrClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Does nothing when voice recognition is unsupported; the request is started from the
			// third ancestor with request code 2, so that activity receives the recognized text,
			// not this one.
			if(MPFPGlobals.vrSupported){
				MPFPGlobals.vrCaller = "YEAR";
				String promptString = getResources().getString(R.string.vr_input_year);
				Intent intent = new Intent();
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, promptString);
				intent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				getParent().getParent().getParent().startActivityForResult(intent,2);
			}
		}
	};
	
	/**
	 * Filters MPFPGlobals.aYearList by the voice results and shows the matches through the marker
	 * text; aYearList must be non-null.
	 */
	public static void setSearchInputText(ArrayList<String> results) {
		if (filteredVRResults == null) {
			filteredVRResults = new ArrayList<NavigationItem>();
		} else {
			filteredVRResults.clear();
		}
		
		// Clearing first runs the watcher's empty branch, so the grid returns to the full list
		// before the marker is written.
		searchText.setText("");
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", toastContext.getString(R.string.loading));
		
		for (NavigationItem item:MPFPGlobals.aYearList) {
			for(String result: results) {
				// An item is kept when its value contains any result, ignoring case; break stops
				// at the first hit, and the contains check keeps an item from being added twice. A
				// result of "05" keeps a value of 2005.
				if (item.getValue().toLowerCase().contains(result.toLowerCase()) && !filteredVRResults.contains(item)) {
					filteredVRResults.add(item);
					break;
				}
			}
		}
				
		if (filteredVRResults.size() > 0) {
			// Writing this marker makes the watcher swap the grid to filteredVRResults.
			searchText.setText("VR RESULTS");
		} else {
			searchText.setText("");
			Toast.makeText(toastContext, R.string.vr_noresults, Toast.LENGTH_SHORT).show();
		}
				
		progressDlg.dismiss();

	}
	
	/**
	 * Rebuilds the grid from aList in four-column order; a null or empty aList leaves the grid
	 * empty, and the layout is made visible once it has items but is not hidden again here.
	 */
	public void reloadData(List<NavigationItem> aList) {
		clearList();
		if (aList != null && aList.size() > 0) {
			transform(aList, 4);
			refresh();
		}
		if (mainDisplay.getCount() > 0) {
			mainLayout.setVisibility(View.VISIBLE);
		}

	}

	private void clearList() {
		if (list != null) {
			list.clear();
		}
		refresh();
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in onKeyUp
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the down event keeps the default back handling from finishing this
			// activity, so each press leads to exactly one goBack call.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode,event);
	}
	
	private void goBack(){
		// We want to go back to the previous activity
		MyPlaceForPartsMain mParent = (MyPlaceForPartsMain) getParent()
				.getParent().getParent();
		// The third ancestor performs the back navigation.
		mParent.onBackPressedIs();
	}

	@Override
	protected void onPause() {
		MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "",
				getString(R.string.loading));
		progressDlg.dismiss();
		super.onPostResume();
	}

	// Reorders the items into list so the grid reads column by column
	private List<NavigationItem> transform(List<NavigationItem> original, int numOfCol) {

		// Example: 10 items in 4 columns give numOfRow 3 and a remainder of 2, producing source
		// indexes 0,3,6,8,1,4,7,9,2,5; read row by row in the grid, the columns hold 0-2, 3-5, 6-7
		// and 8-9.
		int originalLen = original.size();
		int numOfRow = (int) Math.ceil((float) originalLen / numOfCol);
		int pos = -1;
		for (int i = 0; i < originalLen; i++) {
			pos = (i % numOfCol) * numOfRow + i / numOfCol;
			// Columns past the remainder are one item shorter, so column c starts at c*numOfRow
			// minus (c minus remainder); in the example, column 3 starts at 9-3+2 = 8.
			if (originalLen % numOfCol > 0
					&& i % numOfCol > originalLen % numOfCol)
				pos = pos - (i % numOfCol) + originalLen % numOfCol;
			list.add(original.get(pos));
		}
		// The result goes into list, which callers must clear first as reloadData does; the return
		// value is always null.
		return null;
	}
	
	// Adapter for the year GridView
	public class MyAdapter extends ArrayAdapter<NavigationItem> {
		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int layoutId,
				List<NavigationItem> objects) {
			// Resource 0 is passed because getView inflates layoutId itself.
			super(context, 0, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			ViewHolder holder;
			// Recycled views reuse the ViewHolder stored in their tag instead of looking up the
			// label again.
			if (view == null) {
				view = inflater.inflate(layoutId, arg2, false);
				holder = new ViewHolder();
				holder.yearButton = (TextView) view.findViewById(R.id.year_Label);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			NavigationItem myData = (NavigationItem) getItem(pos);
			holder.yearButton.setText(myData.getValue());
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	public class ViewHolder {
		public TextView yearButton;

	}

	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d("MYPLACE4PARTS", "Selecting the year");
			MPFPGlobals.isHardPartBack =false;
			// The grid position indexes the reordered list, so the item is read from the adapter,
			// not from the original year order.
			MPFPGlobals.selectedYear = (NavigationItem) parent.getAdapter().getItem(position);
			Intent go2Make = new Intent(getParent(), Make.class);
			go2Make.putExtra("position", position);
			searchText.setText("");
			MPFPGlobals.dismissKeyboard(searchText);
			((HardPartTab)getParent()).startChildActivity("MAKE", go2Make);
			
		}

	};
	
	private AsyncTask showYear;

	class ShowYear extends AsyncTask{
		@Override
		protected void onPreExecute() {
			showProgressDlg();
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Resetting the shared message lets onPostExecute treat any non-empty value as a
			// failure from this run.
			MPFPGlobals.lastErrMsg = "";
			try {
				// Get year navigation data
				if(MPFPGlobals.aYearList != null)
					MPFPGlobals.aYearList.clear();
				Log.d("MYPLACE4PARTS", "Requesting Year Navigation");
				Log.d("MYPLACE4PARTS", "Result: " + Utils.checkIfCalledToday(toastContext));
				// A response already loaded in onCreate is reused, and only a null one triggers
				// the request.
				if(data==null){
					data = YearNavigation.getNavigationResponse("11", mContext);
				}
				
				if (data != null) {
					MPFPGlobals.aYearList = Utils.getNavigationItemsList(data);
					// The cache is written only for a non-empty result, and it stores the mapped
					// string of the whole response.
					if (MPFPGlobals.aYearList != null && MPFPGlobals.aYearList.size() > 0) {
						dbWrapper.cacheAllYears(Mapper.getString(data),getApplicationContext());
					}
				}
				Log.d("MYPLACE4PARTS", "Year navigation item count : "
					+ (MPFPGlobals.aYearList == null ? 0 : MPFPGlobals.aYearList.size()));
				
				// An empty result becomes an error unless a message was already set during the
				// request.
				if (MPFPGlobals.aYearList == null || MPFPGlobals.aYearList.size() == 0) {
					if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
						MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
					}
				}
				
			} catch (Exception ex) {
				Log.d("MYPLACE4PARTS", "Exception in Year " + ex.getMessage()+","+ex.toString()+","+ex.getLocalizedMessage());
				// A message set earlier takes precedence over the exception text.
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = ex.toString();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			
			
			// A non-empty message means failure: the force-upgrade message hands control to
			// Utils.doForceUpgrade, and any other message shows a non-cancelable alert whose OK
			// button clears hardPartActivitysIdList and navigates back.
			if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
				if(MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))){
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					Utils.doForceUpgrade(mContext);
				}else{
					errDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					// Cleared once copied into the alert, so a later run does not start with a
					// stale error.
					MPFPGlobals.lastErrMsg = "";
					errDlg.setButton(getString(R.string.ok_btn),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							errDlg.dismiss();
							MPFPGlobals.hardPartActivitysIdList.clear();
							goBack();
						}
					});
					errDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDlg.show();
				}
			}else{
				// On success the fetched list fills the grid and the progress dialog closes.
				reloadData(MPFPGlobals.aYearList);
				dialog.dismiss();
			}
			Log.d("MYPLACE4PARTS", "Displaying Year");
			super.onPostExecute(result);
		}
	}
	
	private void showProgressDlg() {
		MPFPGlobals.lastErrMsg = "";
		// The dialog is built on the third ancestor, and this field is the one onPostExecute
		// dismisses.
		dialog = new ProgressDialog(toastContext);
		dialog.setMessage(getString(R.string.progress_dialog_msg));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			@Override

			public void onClick(DialogInterface dialog, int which) {
				// Cancel interrupts the running task, clears hardPartActivitysIdList and navigates
				// back before any year is chosen.
				showYear.cancel(true);
				MPFPGlobals.hardPartActivitysIdList.clear();
				goBack();
				dialog.dismiss();
				MPFPGlobals.isHardPartBack =false;
			}
		});
		dialog.show();
	}
	
	
	public class ShortHandAdapter extends ArrayAdapter<String> {
		private LayoutInflater inflater;
		private int layoutId;

		public ShortHandAdapter(Context context, int layoutId,
				List<String> objects) {
			// Uses the same inflation and holder pattern as MyAdapter, here over displayList.
			super(context, 0, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.layoutId = layoutId;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			ShortHandHolder holder;

			if (view == null) {
				view = inflater.inflate(layoutId, arg2, false);
				holder = new ShortHandHolder();
				holder.tv_shorthand = (TextView) view
						.findViewById(R.id.tv_shorthand);

				view.setTag(holder);
			} else {
				holder = (ShortHandHolder) view.getTag();
			}

			String shortHand = (String) getItem(pos);
			holder.tv_shorthand.setText(shortHand);

			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	public class ShortHandHolder {

		private TextView tv_shorthand;
	}


	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			String selectedItem = (String) parent.getAdapter().getItem(position);
			if (Utils.isValidString(selectedItem)) {
				// Shorthand entries have the form year:make:model:engine
				String[] splitItem = selectedItem.split(":");
				// An entry with fewer than four colon-separated parts throws
				// ArrayIndexOutOfBoundsException here, and each part is trimmed only when it is
				// passed to a lookup.
				String year = splitItem[0];
				String make = splitItem[1];
				String model = splitItem[2];
				String engine = splitItem[3];
				
				NavigationItem yearItem = dbWrapper.getYear(mContext, year.trim());
				NavigationItem makeItem = dbWrapper.getMake(mContext, make.trim(), model.trim());
				NavigationItem modelItem = dbWrapper.getModel(mContext, model.trim(), engine.trim());
				NavigationItem engineItem = dbWrapper.getEngine(mContext, engine.trim(), model.trim());
				// A null lookup result leaves the previous global selection in place.
				if (yearItem != null) {
					MPFPGlobals.selectedYear = yearItem;
				}
				
				if (makeItem != null) {
					MPFPGlobals.selectedMake = makeItem;
				}
				
				if (modelItem != null) {
					MPFPGlobals.selectedModel = modelItem;
				}
				
				if (engineItem != null) {
					MPFPGlobals.selectedEngine = engineItem;
				}
				
				// Navigation goes ahead even when some lookups returned null.
				goToCategory();

			}
		}
	};

	private void clearShortHandList() {
		if (displayList != null) {
			displayList.clear();
		}
	}

	private void refreshShortHand() {
		shortHandAdapter.notifyDataSetChanged();
	}

	/**
	 * Entries are copied into displayList rather than aliased, so clearing the overlay never
	 * empties filteredList or myList.
	 */
	private void reloadShortHand(List<String> aList) {
		clearShortHandList();
		for (String item : aList) {
			displayList.add(item);
		}
		shortHandLayout.setVisibility(View.VISIBLE);
		refreshShortHand();
	}
	
	private void goToCategory() {
		MPFPGlobals.isHardPartBack =false;
		Intent toCategory = new Intent(mContext, Category.class);
		// Category receives isShortHandNav=true to mark that this path came from the shorthand
		// list.
		toCategory.putExtra("isShortHandNav", true);
		searchText.setText("");
		MPFPGlobals.dismissKeyboard(searchText);
		((HardPartTab) getParent()).startChildActivity(
				"HARDPART_CATEGORY", toCategory);
		// The overlay is hidden only after the child activity has been started.
		shortHandLayout.setVisibility(View.GONE);
	}
}
