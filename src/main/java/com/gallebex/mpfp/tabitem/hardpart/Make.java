/*
 * Shows the makes available for the selected year as a searchable list, inside an activity tree
 * three parents deep under MyPlaceForPartsMain. onCreate fills MPFPGlobals.aMakeList from the full
 * year cache, then from the incremental cache, and starts the ShowMake task only when both miss;
 * ShowMake fetches, caches and displays the result. reloadData copies any chosen list into the
 * adapter's backing list, so typed filters, speech-result matches and the full list all flow
 * through it. Picking a row stores MPFPGlobals.selectedMake and hands a HardPartModel intent to
 * the HardPartTab parent.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.Mapper;
import com.gallebex.mpfp.data.MakeNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * The Make class displays the type of 'make' the user wants to search  
 *
 */
public class Make extends Activity {
	
	private ImageButton 	exitButton;
	private ImageButton 	newLookupButton;
	private ImageButton		vrButton;
	private ImageButton 	clrSearchButton;
	private TextView		breadcrumbs;
	/**
	 * Set only when the network task is launched; the progress dialog's cancel button calls cancel
	 * on it, which is the only place it is used.
	 */
	private AsyncTask		showMake;
	private AlertDialog 	errorDlg;
	/**
	 * Progress dialog built by showProgressDlg; it stays null unless ShowMake has started, which
	 * is why onPostExecute's success path checks for null.
	 */
	private ProgressDialog 	dialog;
	private RelativeLayout 	mainLayout;
	private ListView 		mainDisplay;
	private Context 		mContext;
	private MyAdapter 		adapter;
	
	/**
	 * Static so that the static setSearchInputText can write to it; it refers to the search field
	 * of the most recently created instance.
	 */
	private static EditText searchText;

	List<NavigationItem> filteredResults = new ArrayList<NavigationItem>();
	/**
	 * Static and shared with setSearchInputText; it is shown instead of a typed filter whenever
	 * the search text equals the "VR RESULTS" marker.
	 */
	static List<NavigationItem> filteredVRResults = new ArrayList<NavigationItem>();
	/**
	 * The adapter holds this exact list, so reloadData clears and refills it in place rather than
	 * assigning a new list.
	 */
	private List<NavigationItem> list = new ArrayList<NavigationItem>();
	private DbWrapper dbWrapper = new DbWrapper();
	/**
	 * Holds the response from the incremental cache or the network; ShowMake only calls the
	 * network while it is still null.
	 */
	private NavigationResponse data = null;
	/**
	 * The activity three getParent hops up, used as the context for dialogs and toasts and cast to
	 * MyPlaceForPartsMain for navigation.
	 */
	private static Context toastContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlist_layout);
		
		mContext = this;
		
		toastContext = this.getParent().getParent().getParent();
		adapter = new MyAdapter(mContext,  R.layout.commonlist_childview, list);
		mainLayout = (RelativeLayout) findViewById(R.id.cl_mainLayout);
		// Hidden until reloadData puts at least one row in the list.
		mainLayout.setVisibility(RelativeLayout.GONE);
		mainDisplay = (ListView) findViewById(R.id.cl_ListView);
        mainDisplay.setAdapter(adapter);
        breadcrumbs = (TextView) findViewById(R.id.cl_Breadcrumbs_textview);
        breadcrumbs.setOnClickListener(breadCrumbsListener);
        
        ArrayList<NavigationItem> items =  dbWrapper.getFullYearCache(
        		MPFPGlobals.selectedYear.getServerItemId(),
        		getApplicationContext()
        );
        
        if (items != null && items.size() != 0) {
        	MPFPGlobals.aMakeList = items;
        	reloadData(MPFPGlobals.aMakeList);
        } else {
        	data = dbWrapper.getIncYearCache(
        			MPFPGlobals.selectedYear.getServerItemId(),
        			getApplicationContext()
        	);
        	// Both caches missed, so the list stays empty and hidden until ShowMake's
        	// onPostExecute reloads it.
        	if (data == null) {
        		showMake = new ShowMake().execute();
        	} else {
        		MPFPGlobals.aMakeList = Utils.cleanEncodedData(
        				Utils.getNavigationItemsList(data)
        		);
        		reloadData(MPFPGlobals.aMakeList);
        	}
        	 
        }
        
        searchText = (EditText) findViewById(R.id.cl_search);
        // On returning to this screen with makes already loaded, the search is cleared and the
        // full list shown; the TextWatcher is not attached yet, so this setText does not run the
        // filter.
        if (MPFPGlobals.isHardPartBack) {
        	if (MPFPGlobals.aMakeList != null)
        		if (MPFPGlobals.aMakeList.size() > 0) {
        			searchText.setText("");
        			reloadData(MPFPGlobals.aMakeList);
        		}
        }
        
        mainDisplay.setOnItemClickListener(listViewOnItemClickListener);
                        
        searchText = (EditText) findViewById(R.id.cl_search);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
			    // Only the Done action is consumed, after closing the keyboard; other actions
			    // return false and keep their default handling.
			    if (actionId == EditorInfo.IME_ACTION_DONE) {
			        MPFPGlobals.dismissKeyboard(v);
			        handled = true;
			    }
			    return handled;
			}
        });
        
        clrSearchButton = (ImageButton) findViewById(R.id.cl_clrSearch_btn);
        clrSearchButton.setOnClickListener(clearSearchListener);
        searchText.setHint(R.string.search_make);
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
				// The clear button is shown only while there is text to clear.
				if (searchText.getText().toString().length() > 0)
					clrSearchButton.setVisibility(ImageButton.VISIBLE);
				else
					clrSearchButton.setVisibility(ImageButton.INVISIBLE);
				filteredResults.clear();
				// The marker text set by setSearchInputText selects the stored matches instead of
				// filtering, so typing exactly "VR RESULTS" also shows them.
				if(searchText.getText().toString().equals("VR RESULTS")){
					reloadData(filteredVRResults);
				}else {
					// Filtering always starts from the full aMakeList, so deleting characters
					// widens the results again.
					filteredResults = Utils.filter(MPFPGlobals.aMakeList, 
						searchText.getText().toString());
					reloadData(filteredResults);
				}
			}
        });
        
        vrButton = (ImageButton) findViewById(R.id.cl_vrSearch_btn);
        vrButton.setOnClickListener(vrClickListener);
        
        newLookupButton = (ImageButton) findViewById(R.id.cl_newLookup_btn);
        newLookupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPlaceForPartsMain parent = ((MyPlaceForPartsMain) toastContext);
				parent.newLookUp();
			}
        });
        
        exitButton = (ImageButton) findViewById(R.id.cl_exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		   		((MyPlaceForPartsMain) toastContext).Exit();
			}
        });
	}
	/**
	 * Keeps each make whose value contains any given string, ignoring case; the break stops after
	 * the first match, so a make is added once. For makes "Ford" and "Honda" and strings ["hon",
	 * "HONDA"], only Honda is kept and the marker text is set, so the watcher shows it. If nothing
	 * matches, the text is cleared and a toast is shown. It needs onCreate to have set
	 * toastContext and searchText, and needs aMakeList to be non-null.
	 */
	public static void setSearchInputText(ArrayList<String> arryList){
		String token1;
		if(filteredVRResults == null){
			filteredVRResults = new ArrayList<NavigationItem>();
		}else
			filteredVRResults.clear();
		// The dialog is shown and dismissed within this same call, around the matching loop.
		ProgressDialog progressDialog= ProgressDialog.show(
					toastContext, "", toastContext.getString(R.string.loading)
				);
		for (NavigationItem str : MPFPGlobals.aMakeList) {
			for (String arry : arryList) {
				token1 = arry;
				if (str.getValue().toLowerCase().contains(token1.toLowerCase()) && !filteredVRResults.contains(str)) {
							filteredVRResults.add(str);
							break;
				}
			}
		}
		
		if(filteredVRResults.size()>0){
			searchText.setText("VR RESULTS");
		}else{
			searchText.setText("");
			Toast.makeText(toastContext, R.string.vr_noresults, Toast.LENGTH_SHORT).show();	
		}
		progressDialog.dismiss();
	}
	/**
	 * Adapter class for our List
	 *
	 */
	public class MyAdapter extends ArrayAdapter<NavigationItem> {
		private LayoutInflater inflater;
		private int layoutId;

	    public MyAdapter(Context context, int layoutId, List<NavigationItem> objects) {
	        // The layout resource passed to the superclass is 0 because getView inflates layoutId
	        // itself.
	        super(context, 0, objects);
	        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        this.layoutId = layoutId;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	        // New rows get a ViewHolder stored as the tag; recycled rows reuse it and skip the
	        // findViewById lookup.
	        if(convertView == null) {
	            // Inflate a new view and setup the view holder for future use
	            convertView = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.makeItem = (TextView) convertView.findViewById(R.id.cl_Label);
	            convertView.setTag(holder);
	        }
	        else {
	            // View is being recycled, retrieve the view holder and reuse it
	        	holder = (ViewHolder) convertView.getTag();
	        }
	        
	        NavigationItem makeItemList = (NavigationItem)getItem(position);
	        holder.makeItem.setText(makeItemList.getValue());

	        return convertView;
	    }
	}
	/**
	 *  Clears the list for future population
	 */
	private void clearList(){
		if (list != null)
			list.clear();
		refresh();
	}
	
	/**
	 * refreshes the list AKA used when repopulated
	 */
	private void refresh(){
		adapter.notifyDataSetChanged();
	}
	/**
	 * Replaces the list contents with the given items and shows the layout
	 * once the list has entries.
	 * @param make
	 */
	public void reloadData(List<NavigationItem> make) {	

		// Clears before copying, so the list ends up holding exactly the given items; an empty
		// input leaves it empty.
		clearList();
				
		for(NavigationItem str : make)
			list.add(str);
			
		refresh();
		// Visibility is only ever switched on here, so once shown the layout stays visible even
		// when a filter matches nothing.
		if (mainDisplay.getCount() > 0)
			mainLayout.setVisibility(RelativeLayout.VISIBLE);

	}
	
	/*
	 * We do not want the options menu for this view
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the menu has nothing to show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//We don't want this menu
		return true;
	}
	
	/*
	 * Returns the text for the breadcrumbs textview
	 */
	private String getBreadCrumbsText() {
		return MPFPGlobals.selectedYear.getValue();
	}
	
	/*
	 * When the user clicks on the breadcrumbs textview we come here
	 * and popup an alert dialog showing their current path
	 */
	private void getBreadCrumbs() {
		// Splits the year value on " : ", so a value with no separator gives a one-item dialog. A
		// tap passes the item count and the tapped index to HardPartTab.BreadCrumbs.
		final String[] items = getBreadCrumbsText().split(" : ");
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				HardPartTab hardPartTabGroupActivity = (HardPartTab)getParent();
				hardPartTabGroupActivity.BreadCrumbs(items.length, which);

			}
		});
		builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				MyPlaceForPartsMain parent = (MyPlaceForPartsMain) getParent().getParent().getParent();
				parent.newLookUp();
			}
		});
		builder.show();
	}

	/** Consumes the back key press; going back happens on key up */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {               
		// Key down is swallowed so that goBack runs only once per press, on key up.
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
	    }            
	    return super.onKeyUp(keyCode, event);
	}
	
	/** 
	 * Lets the main activity handle going back
	 */
	private void goBack(){
		MyPlaceForPartsMain parent = (MyPlaceForPartsMain) getParent().getParent().getParent();
		parent.onBackPressedIs();
	}
	
	@Override
	protected void onPause() {
		// Closes the keyboard before the activity leaves the foreground.
		MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}
	
	@Override
	protected void onPostResume() {
		// Populate the breadcrumbs textview every time this activity starts
		ProgressDialog progressDlg= ProgressDialog.show(
				toastContext, "", getString(R.string.loading)
		);		
		breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
		progressDlg.dismiss();
		super.onPostResume();
	}
	
	/**
	 * Shows our cute little progress dialog with the ability to stop
	 */
	private void showProgressDlg(){
		// Cleared first so that the checks in ShowMake and onPostExecute see only messages set
		// during this fetch.
		MPFPGlobals.lastErrMsg = "";
		dialog = new ProgressDialog(toastContext);
		dialog.setMessage(getString(R.string.progress_dialog_msg));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel stops the task and leaves the screen through the main activity's back
				// handling.
				showMake.cancel(true);
				goBack();
				dialog.dismiss();				
			}
		});
		dialog.show();
	}
	
	/**
	 * onPreExecute shows the progress dialog, doInBackground loads and caches the makes and
	 * records any error in MPFPGlobals.lastErrMsg, and onPostExecute shows either an error dialog
	 * or the list.
	 */
	class ShowMake extends AsyncTask {
		@Override
        protected void onPreExecute() {	
			showProgressDlg();
        }
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Empties the shared list first, so a failed fetch leaves it empty rather than
				// holding makes for another year.
				if (MPFPGlobals.aMakeList != null) 
					MPFPGlobals.aMakeList.clear();
				
				Log.d("MYPLACE4PARTS", "****Before Calling");
				
				if (data == null)
					data = MakeNavigation.getNavigationResponse(
						"11", MPFPGlobals.selectedYear, mContext											
					);
				
				if (data != null) {
					MPFPGlobals.aMakeList = Utils.cleanEncodedData(
							Utils.getNavigationItemsList(data)
					);
					// Only non-empty results are cached, keyed by the year's value and server id,
					// with the response serialised by Mapper.getString.
					if (MPFPGlobals.aMakeList != null && MPFPGlobals.aMakeList.size() > 0) {
						dbWrapper.cacheYearResult(MPFPGlobals.selectedYear.getValue(),
								MPFPGlobals.selectedYear.getServerItemId(),
								Mapper.getString(data),
								getApplicationContext()
						);
					}
					
				}
				
				// An empty result becomes the zero-results message unless an error is already
				// recorded, so the user sees a dialog instead of a blank list.
				if ((MPFPGlobals.aMakeList == null || MPFPGlobals.aMakeList.size() == 0)
						&& !Utils.isValidString(MPFPGlobals.lastErrMsg)) {
						String noRecords = getResources().getString(R.string.zero_results);
						MPFPGlobals.lastErrMsg = noRecords;
				} 
								
			} catch (NumberFormatException nfe) {
				Log.d("MYPLACE4PARTS", "Exception in Make" + 
									nfe.getMessage() + "," + nfe.toString() + "," + nfe.getLocalizedMessage());
				// Keeps the first recorded message; an exception only fills lastErrMsg when it is
				// still empty.
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = nfe.toString();
				}
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS", "Exception in Make" + 
						e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}
			
			Log.d("MYPLACE4PARTS", "****After Calling");
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {					
			
			// Any non-empty lastErrMsg takes the error path; otherwise the loaded makes are
			// displayed.
			if(MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0){
				// A message matching the force-upgrade string, ignoring case, hands over to
				// Utils.doForceUpgrade instead of showing the error dialog.
				if(MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))){//check for force update message
			    	if(dialog != null && dialog.isShowing()){
			    		dialog.dismiss();
			    	}
			    	Utils.doForceUpgrade(mContext);
			    }else{
					errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
					errorDlg.setTitle(R.string.alert_dialog_title);
					errorDlg.setCancelable(false);
					errorDlg.setMessage(MPFPGlobals.lastErrMsg);
					// Reset after being copied into the dialog, so the next fetch starts with no
					// message.
					MPFPGlobals.lastErrMsg = "";
					errorDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							errorDlg.dismiss();
							goBack();
						}
					});
					errorDlg.setIcon(R.drawable.failure);
					// dialog was created in onPreExecute, so it is set on this path.
					dialog.dismiss();
					errorDlg.show();
			    }
			}else{
				reloadData(MPFPGlobals.aMakeList);
				if (dialog != null)
					dialog.dismiss();
			}
			
			Log.d("MYPLACE4PARTS", "Displaying MAKE");
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Listener for the list click
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Cleared so that the back-navigation reload in onCreate applies only when returning,
			// not on a fresh forward visit.
			MPFPGlobals.isHardPartBack = false;
			MPFPGlobals.selectedMake = (NavigationItem)l.getAdapter().getItem(position);
			Intent setIntent = new Intent(getParent(), HardPartModel.class);
			// Clearing the search before leaving also restores the full list through the
			// TextWatcher.
			searchText.setText("");
			MPFPGlobals.dismissKeyboard(searchText);
			((HardPartTab) getParent()).startChildActivity("MODEL", setIntent);		
		}
	};
	
	/** What to do if bread crumbs is clicked */
	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		public void onClick(View v) {
			getBreadCrumbs();
		}
	};
	
	/** What to do on clear clicked */
	private View.OnClickListener clearSearchListener = new View.OnClickListener() {
		public void onClick(View v) {
			searchText.setText("");
		}
	};
	   private View.OnClickListener vrClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing unless MPFPGlobals.vrSupported is set; the speech request is
				// started with request code 2 from the great-grandparent activity, with vrCaller
				// set to "MAKE".
				if(MPFPGlobals.vrSupported){
					MPFPGlobals.vrCaller = "MAKE";
					String spokenStr = getResources().getString(R.string.vr_input_make);
					Intent intent = new Intent();
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, spokenStr);
			        intent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

			        
			    	(Make.this.getParent().getParent().getParent()).
			    		startActivityForResult(intent, 2);
				}
			}
	 };
	 
		
	
	/**
	 * Class for holding a viewHolder, Increases the smoothness in scrolling lists
	 *
	 */
	public class ViewHolder {
		/**
		 * The row label, looked up once when the row is inflated and reused when the row is
		 * recycled.
		 */
		public TextView makeItem;
	}
}
