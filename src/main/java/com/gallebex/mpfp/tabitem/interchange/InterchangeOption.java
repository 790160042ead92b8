/*
 * Shows a searchable list of interchange options inside the interchange tab's activity group. The
 * list is fetched once by a background task and cached in MPFPGlobals.interchangeOptionList.
 * onCreate either reuses that cache (when returning via back) or runs ShowInterchangeOption, which
 * fetches navigation items for the selected interchange value, flattens them and stores them;
 * onPostExecute then fills the list or shows an error or force-upgrade. Each keystroke in the
 * search box refilters the cached list, and reloadData copies the result into the adapter's
 * backing list. Tapping a row stores it globally and asks the parent InterchangeTab to push the
 * part list, while back, exit, new-lookup and breadcrumb actions go to the parent or to the
 * activity three levels up.
 */
package com.gallebex.mpfp.tabitem.interchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Adapter;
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
import com.gallebex.mpfp.data.InterchangeOptionNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

public class InterchangeOption extends Activity {

	private ListView mainDisplay;
	/**
	 * Last search result; replaced on every keystroke, so it is only a scratch reference, not the
	 * list the adapter shows.
	 */
	List<NavigationItem> filteredResults = new ArrayList<NavigationItem>();

	/**
	 * Backing list owned by the adapter; reloadData mutates it in place rather than replacing it,
	 * otherwise the adapter would keep showing the old list.
	 */
	private List<NavigationItem> list = new ArrayList<NavigationItem>();
	private Context mContext;
	private MyAdapter adapter;
	private ImageButton exitButton;
	private ImageButton newLookupButton;
	private TextView breadcrumbs;  
	private static EditText searchText;
	private ImageButton clrSearchButton;  
	private ImageButton vrButton;
    /**
     * Topmost ancestor of this nested activity, used as the context for dialogs and cast to
     * MyPlaceForPartsMain for exit and new-lookup.
     */
    private static Context toastContext;
	/**
	 * Kept so the progress dialog's cancel button can cancel the running task.
	 */
	private AsyncTask showInterchangeOption;
	private RelativeLayout mainLayout;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlist_layout);
		
		
		this.mContext = this;
		// Requires this activity to be hosted three levels deep; a shallower host makes one of
		// these getParent calls return null and onCreate fail.
		this.toastContext = this.getParent().getParent().getParent();
		adapter = new MyAdapter(this.mContext, R.layout.commonlist_childview, list);


		mainLayout = (RelativeLayout)findViewById(R.id.cl_mainLayout);
		// Stays hidden until reloadData has put at least one row into the list.
		mainLayout.setVisibility(View.GONE);
		
		mainDisplay = (ListView) findViewById(R.id.cl_ListView);
		mainDisplay.setAdapter(adapter);

		// breadcrumbs
		breadcrumbs = (TextView) findViewById(R.id.cl_Breadcrumbs_textview);
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		// search box
		searchText = (EditText) findViewById(R.id.cl_search);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the Done action is consumed (keyboard dismissed); any other action returns
				// false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					 MPFPGlobals.dismissKeyboard(v);
					handled = true;
				}
				return handled;
			}
		});


		// The TextWatcher is registered further down, so clearing the text here does not trigger a
		// filter pass before the cached list is loaded.
		if(MPFPGlobals.isInterchangeBack && MPFPGlobals.interchangeOptionList != null && MPFPGlobals.interchangeOptionList.size() != 0){
			searchText.setText("");
			reloadData(MPFPGlobals.interchangeOptionList);
		}else{
			showInterchangeOption = new ShowInterchangeOption().execute();
		}

		mainDisplay.setOnItemClickListener(listViewOnItemClickListener);

		// clear search button
		clrSearchButton = (ImageButton) findViewById(R.id.cl_clrSearch_btn);
		clrSearchButton.setOnClickListener(clearSearchListener);

		searchText.setHint(R.string.search_interchange);

	

		//add text changed listener to search text box
		searchText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The clear button is shown only while the box holds text.
				if (searchText.getText().toString().length() > 0) {
					clrSearchButton.setVisibility(View.VISIBLE);
				} else {
					clrSearchButton.setVisibility(View.INVISIBLE);
				}

				int textlength = searchText.getText().length();
				filteredResults.clear();
				// Filtering always starts from the full cached list, not the rows on screen, so
				// deleting characters widens the result again: typing "ab" then backspacing to "a"
				// refilters the whole cache by "a".
				filteredResults = Utils.filterData(MPFPGlobals.interchangeOptionList,searchText.getText().toString());
				reloadData(filteredResults);

			}
		});

		vrButton = (ImageButton) findViewById(R.id.cl_vrSearch_btn);
	
		// Voice search is hidden on this screen.
		vrButton.setVisibility(View.GONE);
		
		
		newLookupButton = (ImageButton) findViewById(R.id.cl_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPlaceForPartsMain mainActivity = (MyPlaceForPartsMain) toastContext;
				mainActivity.newLookUp();

			}
		});

		exitButton = (ImageButton) findViewById(R.id.cl_exit_btn);		
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPlaceForPartsMain mainActivity = (MyPlaceForPartsMain) toastContext;
				mainActivity.Exit();
			}
		});
	}
/**
 * Empties the backing list and notifies the adapter, so the ListView shows nothing until new rows
 * are added.
 */
private void clearList(){
		
		if(this.list != null){
			
			this.list.clear();
		}
	
		Refresh();
	}
	
	private void Refresh(){
		
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Copies tempList into the adapter's list in order and notifies once; tempList must not be
	 * null because the loop iterates it directly. The layout is made visible once rows exist but
	 * is not hidden again here, so an empty filter result leaves it visible with no rows.
	 */
	public void reloadData(List<NavigationItem> tempList){
    	
    	this.clearList();
    	
    	for(NavigationItem data : tempList){
    		
    		this.list.add(data);
    		
    	}
    	
    	this.Refresh();
		if (mainDisplay.getCount() > 0) {
			mainLayout.setVisibility(View.VISIBLE);
		}
    	
	}

	/**
	 * Caches the row's label view in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView lable;
	}

	public class MyAdapter extends ArrayAdapter<NavigationItem> {

		private LayoutInflater inflater;
		private int layoutId = 0;

		public MyAdapter(Context context, int resource,List<NavigationItem> objects) {
			// Passes 0 as the layout to the superclass because getView inflates layoutId itself.
			super(context, 0, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = resource;
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;

			// A null convertView means no recycled row is available, so one is inflated and its
			// holder attached; otherwise the attached holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(this.layoutId, parent, false);

				holder = new ViewHolder();

				holder.lable  = (TextView) convertView.findViewById(R.id.cl_Label);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NavigationItem tempOption = getItem(position);

			holder.lable.setText(tempOption.getValue());
			return convertView;
		}

	}
	private View.OnClickListener clearSearchListener = new View.OnClickListener() {
		public void onClick(View v) {
			searchText.setText("");
		}
	};
	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		public void onClick(View v) {
			getBreadCrumbs();
		}
	};
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parentView, View itemView, int position,long id) {
			// Forward navigation clears the back flag; InterchangeTab sets it again when the user
			// returns, which lets a recreated screen reuse the cache.
			com.gallebex.mpfp.util.MPFPGlobals.isInterchangeBack = false;
			try{
				NavigationItem interchangeOption = (NavigationItem) ((Adapter) parentView.getAdapter()).getItem(position);	
				MPFPGlobals.selectedIntrchngOption = interchangeOption;
				// The part list is pushed under the id "INTERCHANGE_PARTLIST", which
				// InterchangeTab.showPrevious checks before allowing a swipe back.
				Intent part = new Intent(InterchangeOption.this.getParent(), InterchangePartList.class);
				// Clearing the text fires the TextWatcher, so the list is refiltered with an empty
				// query before leaving.
				searchText.setText("");
				 MPFPGlobals.dismissKeyboard(searchText);
				((com.gallebex.mpfp.tabitem.interchange.InterchangeTab)InterchangeOption.this.getParent()).startChildActivity("INTERCHANGE_PARTLIST", part);

			}catch(Exception e){
				// Any failure here, including a parent that is not an InterchangeTab, is only
				// shown as a long toast with the exception message.
				Toast.makeText(InterchangeOption.this.getParent().getParent().getParent(), e.getMessage(), Toast.LENGTH_LONG).show();			

			}

		}
	};

	/**
	 * Results are not returned from doInBackground; the task communicates through
	 * MPFPGlobals.interchangeOptionList and MPFPGlobals.lastErrMsg, where a non-empty lastErrMsg
	 * means failure.
	 */
	class ShowInterchangeOption extends AsyncTask{
		private ProgressDialog dialog;
		private AlertDialog errorDlg;

		@Override
		protected void onPreExecute() {
			// Reset first so a message left by an earlier operation is not reported as this load's
			// failure.
			com.gallebex.mpfp.util.MPFPGlobals.lastErrMsg ="";
				
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			// Back cannot dismiss the dialog; only its cancel button can, and that also cancels
			// the task and navigates back.
			dialog.setCancelable(false); 

			dialog.setButton(getString(R.string.cancel_btn),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showInterchangeOption.cancel(true);
					goBack();
					dialog.dismiss();

				}
			});

			dialog.show();
		}


		@Override
		protected Object doInBackground(Object... params) {

			try{

				List<NavigationItem> reviewfiltered = new ArrayList<NavigationItem>() ;
				
				NavigationResponse response = null;
				List<NavigationItem> list = null;
				List<IndexSelection> indexSelections = null;
				
				response = InterchangeOptionNavigation.getNavigationItems("11",MPFPGlobals.selectedInterchangeValue,mContext);

				// A null response or missing index selections leaves indexSelections null, which
				// yields an empty list below.
				if(response!=null){
					if(response.getIndexSelections()!=null)
						indexSelections = response.getIndexSelections().getIndexSelection();
				}
				
				if(indexSelections!=null){
					// Flattens all selections into one list in order: selections holding 3 and 2
					// items give 5 rows.
					for(IndexSelection indexSelection : indexSelections){
						list = indexSelection.getNavigationItems().getNavigationItem();
						reviewfiltered.addAll(list);
					}
				}
				// The cleaned list is both what is displayed and what every later search filters.
				MPFPGlobals.interchangeOptionList = Utils.cleanEncodedData(reviewfiltered);
			// An empty result becomes the zero-results error only if nothing earlier in the fetch
			// already set an error message.
			if ((MPFPGlobals.interchangeOptionList == null || MPFPGlobals.interchangeOptionList.size() == 0) && !Utils.isValidString(com.gallebex.mpfp.util.MPFPGlobals.lastErrMsg)){
					
					MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
				}

			}catch(NumberFormatException e){

				Log.d("MYPLACE4PARTS","Exception in InterchangeOptionList" +e.getMessage() + "," +e.toString() + "," +e.getLocalizedMessage());
				// A NumberFormatException always replaces the message.
				MPFPGlobals.lastErrMsg = e.toString();
			}catch(Exception e){

				Log.d("MYPLACE4PARTS","Exception in InterchangeOptionList" +","+e.getMessage() + "," +e.toString() + "," +e.getLocalizedMessage());
				// Other exceptions keep any message already set during the fetch and only fill it
				// when empty.
				if (!Utils.isValidString(com.gallebex.mpfp.util.MPFPGlobals.lastErrMsg)){
					
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A non-empty lastErrMsg means the load failed.
			if(com.gallebex.mpfp.util.MPFPGlobals.lastErrMsg != null && com.gallebex.mpfp.util.MPFPGlobals.lastErrMsg.length() > 0){
				
				// The force-upgrade message is compared case-insensitively with the string
				// resource and hands off to Utils.doForceUpgrade instead of showing the error
				// dialog.
				if(MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))){
					
					if(dialog!=null && dialog.isShowing())
						dialog.dismiss();
					
					Utils.doForceUpgrade(mContext);
				}else{
					errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
					errorDlg.setTitle(R.string.alert_dialog_title);
					errorDlg.setCancelable(false);
					errorDlg.setMessage(com.gallebex.mpfp.util.MPFPGlobals.lastErrMsg);
					// Cleared after being copied into the dialog so the next load starts without
					// an error.
					MPFPGlobals.lastErrMsg = "";
					errorDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							errorDlg.dismiss();
							// Confirming the error returns to the previous screen, since there is
							// no list to show.
							goBack();
						}
					});
					errorDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errorDlg.show();
				}
			}else{
				// Success path: fills the list from the cache, then removes the progress dialog.
				reloadData(MPFPGlobals.interchangeOptionList);	
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}


	/**
	 * Returns true without adding items, so this screen shows an empty options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	/**
	 * Reports every item as handled without acting on it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	private String getBreadCrumbsText(){

		return  com.gallebex.mpfp.util.MPFPGlobals.selectedInterchangeValue;

	}
	private void getBreadCrumbs(){

		// Breadcrumb entries come from splitting selectedInterchangeValue on " : "; "A : B : C"
		// gives three entries, and tapping the second calls BreadCrumbs(3, 1).
		final String str[] = getBreadCrumbsText().split(" : ");
		AlertDialog.Builder breadCrumbsDialog = new AlertDialog.Builder(toastContext);
		breadCrumbsDialog.setTitle(R.string.bread_crumbs);
		breadCrumbsDialog.setCancelable(true);

		breadCrumbsDialog.setItems(str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				InterchangeTab myPlaceFormParts = (InterchangeTab) InterchangeOption.this.getParent();
				myPlaceFormParts.BreadCrumbs(str.length, i);
			}
		});

		breadCrumbsDialog.setPositiveButton(R.string.cancel_btn,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				MyPlaceForPartsMain tabhost = (MyPlaceForPartsMain) InterchangeOption.this.getParent().getParent().getParent();
				tabhost.newLookUp();
			}}).show();


	}

	@Override
	protected void onPause() {
		 // Hides the keyboard so it does not stay over the next child activity.
		 MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so it is handled once, on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;

		if (keyCode == KeyEvent.KEYCODE_BACK ) {

			// Back from this screen is delegated to the topmost MyPlaceForPartsMain rather than
			// finishing this child directly.
			goBack();

			ret = true;
		}
		else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;

	}

	private void goBack(){

		MyPlaceForPartsMain tabhost = (MyPlaceForPartsMain)InterchangeOption.this.getParent().getParent().getParent();
		tabhost.onBackPressedIs();

	}

	protected void onPostResume() {

		
		ProgressDialog dialog =  ProgressDialog.show(InterchangeOption.this.getParent().getParent().getParent(), "", getString(R.string.loading));
		dialog.dismiss();

		// Refreshed on every resume so the label matches the current global interchange value
		// after returning from another screen.
		breadcrumbs.setText(MPFPGlobals.getUnderLineText(this.getBreadCrumbsText()));
		
		super.onPostResume();
	}
}
