/*
 * Shows the part categories for the selected brand as a list the user can filter, and opens the
 * group screen for the chosen category. On a fresh visit the ShowCategory task fetches the
 * categories into the shared MPFPGlobals.bCatList. When returning with that list already filled,
 * it is reused instead. Typed text is filtered through Utils.filter, while voice results arrive
 * through the static setSearchInputText and are shown by setting a marker string in the search
 * box. The activity must sit three levels deep under a MyPlaceForPartsMain, which hosts its
 * dialogs, toasts, voice requests, new lookup and exit.
 */
package com.gallebex.mpfp.tabitem.sat;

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
import com.gallebex.mpfp.data.MyPartsException;
import com.gallebex.mpfp.data.SATCategoryNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************************************
 * This is the entry point into SAT. All categories of parts are readily displayed to the user
 * for selection. A search option is provided to filter the list based on user input text. Voice
 * search option is also available.
 * 
 *************************************************************************************************/
public class SATCategory extends Activity {

	private MyAdapter adapter;
	private ListView mainDisplay;
	private RelativeLayout mainLayout;
	private TextView breadcrumbs;
	private ImageButton clrSearchButton;
	private ImageButton vrButton;
	private ImageButton newLookupButton;
	private ImageButton exitButton;
	/**
	 * Static so that the static setSearchInputText can reach the current screen's search box; each
	 * onCreate replaces it.
	 */
	private static EditText searchText;
	private Context mContext;
	/**
	 * The MyPlaceForPartsMain three parents up; dialogs and toasts are attached to it because this
	 * activity is nested.
	 */
	private static Context toastContext;
	private AsyncTask showCategory;
	/**
	 * Categories matched by the last voice result, filled by setSearchInputText and displayed
	 * while the search text equals the marker "VR RESULTS".
	 */
	static List<NavigationItem> filteredVRResults = new ArrayList<NavigationItem>();
	List<NavigationItem> filteredResults = new ArrayList<NavigationItem>();

	/**
	 * Backing list owned by the adapter; reloadData clears and refills this same instance so the
	 * adapter keeps seeing it.
	 */
	private List<NavigationItem> list = new ArrayList<NavigationItem>();

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getBreadCrumbs();

		}
	};

	private View.OnClickListener clearSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the text fires the text watcher, which restores the full category list and
			// hides this button.
			searchText.setText("");

		}
	};

	private View.OnClickListener vrClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String p = null;
			// Without voice support the click does nothing; vrCaller tags the pending result as
			// belonging to this screen.
			if (MPFPGlobals.vrSupported) {
				MPFPGlobals.vrCaller = "SATCATEGORY";
				p = getResources().getString(R.string.vr_input_SAT_category);
				Intent vrIntent = new Intent();
				vrIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				vrIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, p);
				vrIntent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				// Started from the top-level activity, so request code 2 is delivered to that
				// activity's onActivityResult rather than to this one.
				getParent().getParent().getParent()
						.startActivityForResult(vrIntent, 2);
			}
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			MPFPGlobals.isSATBack = false;
			// Taken from the adapter, so with a filter active the index refers to the filtered
			// row, not to bCatList.
			MPFPGlobals.selectedSATCategory = (NavigationItem) parent
					.getAdapter().getItem(index);
			Intent setIntent = new Intent(getParent(),
					SATGroup.class);
			// Reset the search text so that when we come back to this form, the
			// filter will be off.
			searchText.setText("");
			MPFPGlobals.dismissKeyboard(searchText);
			((SATTab) getParent()).startChildActivity("SATGROUP", setIntent);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlist_layout);
		mContext = this;
		// Throws if the activity is not nested three levels deep, because getParent() would be
		// null.
		toastContext = getParent().getParent().getParent();
		adapter = new MyAdapter(mContext, R.layout.commonlist_childview, list);
		mainLayout = (RelativeLayout) findViewById(R.id.cl_mainLayout);
		// Hidden until reloadData has put at least one row in the list.
		mainLayout.setVisibility(View.GONE);
		mainDisplay = (ListView) findViewById(R.id.cl_ListView);
		mainDisplay.setAdapter(adapter);

		breadcrumbs = (TextView) findViewById(R.id.cl_Breadcrumbs_textview);
		breadcrumbs.setOnClickListener(breadCrumbsListener);

		searchText = (EditText) findViewById(R.id.cl_search);

		clrSearchButton = (ImageButton) findViewById(R.id.cl_clrSearch_btn);
		clrSearchButton.setOnClickListener(clearSearchListener);

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the Done action is consumed; other actions return false and keep their
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					MPFPGlobals.dismissKeyboard(v);
					handled = true;
				}
				return handled;
			}

		});

		// Fetches when not returning, or when the cached list is null or empty; otherwise the
		// cached list is shown directly.
		if (!(MPFPGlobals.isSATBack && MPFPGlobals.bCatList != null && MPFPGlobals.bCatList
				.size() != 0)) {
			showCategory = new ShowCategory().execute();
		} else {
			// The text watcher is not attached yet, so this clear does not trigger filtering;
			// reloadData fills the list instead.
			searchText.setText("");
			reloadData(MPFPGlobals.bCatList);
		}

		mainDisplay.setOnItemClickListener(listViewOnItemClickListener);
		searchText.setHint(R.string.search_SAT_Category);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (searchText.getText().toString().length() > 0) {
					clrSearchButton.setVisibility(View.VISIBLE);
				} else {
					clrSearchButton.setVisibility(View.INVISIBLE);
				}
				filteredResults.clear();
				// setSearchInputText writes this marker to switch the list to voice matches;
				// typing the same text by hand has the same effect.
				if (searchText.getText().toString().equals("VR RESULTS")) {
					reloadData(filteredVRResults);
				} else {
					// Always filters the full cached list, not the current view, so deleting
					// characters widens the results again.
					filteredResults = Utils.filter(
							MPFPGlobals.bCatList,
							searchText.getText().toString());
					reloadData(filteredResults);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		vrButton = (ImageButton) findViewById(R.id.cl_vrSearch_btn);
		vrButton.setOnClickListener(vrClickListener);

		newLookupButton = (ImageButton) findViewById(R.id.cl_newLookup_btn);

		newLookupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPlaceForPartsMain myPlaceForParts = (MyPlaceForPartsMain) toastContext;
				myPlaceForParts.newLookUp();
			}
		});

		exitButton = (ImageButton) findViewById(R.id.cl_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPlaceForPartsMain myPlaceForParts = (MyPlaceForPartsMain) toastContext;
				myPlaceForParts.Exit();
			}
		});
	}

	private void clearList() {
		if (this.list != null) {
			this.list.clear();
		}
		// Notifies the adapter at once, so the list appears empty before reloadData adds the new
		// items.
		Refresh();
	}

	private void Refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the shown rows with a copy of cat, which must not be null; once made visible, the
	 * layout stays visible even when a later filter yields no rows.
	 */
	public void reloadData(List<NavigationItem> cat) {
		clearList();
		for (NavigationItem item : cat) {
			this.list.add(item);
		}
		Refresh();
		// Only make the main layout visible if the ListView has some data,
		// after completely populating it.
		if (mainDisplay.getCount() > 0) {
			mainLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the caller's thread against bCatList, which must be non-null. For each category,
	 * recognized phrases are tried as case-insensitive substrings, and the first match adds it.
	 * For example, the value "Brake Pads" with results ["brake", "pads"] is added on "brake" and
	 * the inner loop stops. With no match at all, the search box is cleared and a toast is shown.
	 */
	public static void setSearchInputText(ArrayList<String> VRResults) {

		if (filteredVRResults == null) {
			filteredVRResults = new ArrayList<NavigationItem>();
		} else {

			filteredVRResults.clear();
		}
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "",
				toastContext.getString(R.string.loading));
		for (NavigationItem item : MPFPGlobals.bCatList) {

			for (String VRRes : VRResults) {

				if (item.getValue().toLowerCase()
						.contains(VRRes.toLowerCase())) {
					// After an add the inner loop breaks, so this check only matters when bCatList
					// holds equal items.
					if (!filteredVRResults.contains(item)) {
						filteredVRResults.add(item);
						break;

					}
				}
			}

		}
		if (filteredVRResults.size() > 0) {

			// Setting the marker fires the text watcher, which loads filteredVRResults into the
			// list.
			searchText.setText("VR RESULTS");

		} else {
			searchText.setText("");
			Toast.makeText(toastContext, R.string.vr_noresults,
					Toast.LENGTH_SHORT).show();

		}
		progressDlg.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Returns "ALL : " when all brands are selected, otherwise the brand value followed by " : ",
	 * e.g. brand B gives "B : ".
	 */
	private String getBreadCrumbsText() {
		String breadCrumbsText = MPFPConstants.ALL;
		if (!(MPFPGlobals.allBrandsSelected)) {
			breadCrumbsText = MPFPGlobals.selectedBrand.getValue();
		}
		breadCrumbsText += " : ";
		breadCrumbsText.trim();
		return breadCrumbsText;
	}

	private void getBreadCrumbs() {

		// String.split drops trailing empty strings, so "B : " yields the single item ["B"].
		final String[] items = getBreadCrumbsText().split(" : ");

		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				SATTab satTabGroupActivity = (SATTab) getParent();

				// Hands SATTab the crumb count and the tapped index so it can navigate to that
				// level.
				satTabGroupActivity.BreadCrumbs(items.length, item);
			}
		});

		builder.setPositiveButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).setNegativeButton(R.string.new_lookup_menu,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MyPlaceForPartsMain myPlaceForParts = (MyPlaceForPartsMain) getParent()
								.getParent().getParent();
						myPlaceForParts.newLookUp();
					}
				});

		builder.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		{
			// Back is consumed on key down so that the action happens only once, in onKeyUp.
			if (keyCode == KeyEvent.KEYCODE_BACK)
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		boolean ret = false;
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goBack();
				ret = true;
			}
		}
		return ret || super.onKeyUp(keyCode, event);
	}

	/**
	 * Delegates back navigation to the top-level activity rather than finishing this child.
	 */
	private void goBack() {
		MyPlaceForPartsMain myPlaceForParts = (MyPlaceForPartsMain) getParent()
				.getParent().getParent();
		myPlaceForParts.onBackPressedIs();
	}

	@Override
	protected void onPause() {
		MPFPGlobals.dismissKeyboard(searchText);
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		// The breadcrumb text is rebuilt on every resume from the current brand globals.
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "",
				getString(R.string.loading));
		if (breadcrumbs == null) {
			breadcrumbs = (TextView) findViewById(R.id.cl_Breadcrumbs_textview);
		}
		breadcrumbs.setText(MPFPGlobals
				.getUnderLineText(getBreadCrumbsText()));
		progressDlg.dismiss();

		super.onPostResume();
	}

	public class MyAdapter extends ArrayAdapter<NavigationItem> {

		private LayoutInflater inflater;

		private int layoutId;

		public MyAdapter(Context context, int layoutId,
				List<NavigationItem> objects) {
			// Passes 0 as the resource because getView inflates layoutId itself.
			super(context, 0, objects);
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no view to recycle; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView) convertView
						.findViewById(R.id.cl_Label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NavigationItem item = getItem(position);
			holder.label.setText(item.getValue());
			return convertView;
		}
	}

	public static class ViewHolder {
		public TextView label;
	}

	/**
	 * Loads categories off the UI thread behind a non-cancelable progress dialog; its Cancel
	 * button stops the task and navigates back.
	 */
	class ShowCategory extends AsyncTask {
		private ProgressDialog dialog;
		private AlertDialog errDlg;

		@Override
		protected void onPreExecute() {
			// Cleared first so the error checks in doInBackground and onPostExecute only see
			// errors from this run.
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);

			dialog.setButton(getString(R.string.cancel_btn),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showCategory.cancel(true);
							goBack();
							dialog.dismiss();
						}
					});
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... args) {
			NavigationResponse navigationResponse = null;
			try {
				// Empties the shared list before fetching, so a failed fetch leaves no stale
				// categories behind.
				if (MPFPGlobals.bCatList != null)
					MPFPGlobals.bCatList.clear();

				navigationResponse = SATCategoryNavigation
						.getNavigationResponse("50", MPFPGlobals.selectedBrand,
								toastContext);
				List<IndexSelection> indexSelection = null;
				if (navigationResponse != null
						&& navigationResponse.getIndexSelections() != null) {
					indexSelection = navigationResponse.getIndexSelections()
							.getIndexSelection();
				}
				// Flattens the navigation items of every index selection into one list, skipping
				// selections that have none.
				List<NavigationItem> categoryList = new ArrayList<NavigationItem>();
				if (indexSelection != null) {
					for (IndexSelection item : indexSelection) {
						if (item.getNavigationItems() != null)
							categoryList.addAll(item.getNavigationItems()
									.getNavigationItem());
					}
				}

				MPFPGlobals.bCatList = Utils.cleanEncodedData(categoryList);
				// An empty result with no error already recorded becomes a zero-results message,
				// so onPostExecute shows the error dialog instead of an empty list.
				if ((null == MPFPGlobals.bCatList || MPFPGlobals.bCatList
						.size() == 0)
						&& (!(Utils.isValidString(MPFPGlobals.lastErrMsg)))) {
					MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
				}
			} catch (MyPartsException e) {
				Log.d("MYPLACE4PARTS", "Exception in SATCategory "
						+ e.getMessage() + "," + e.toString() + ","
						+ e.getLocalizedMessage());
				// Keeps any message already recorded; the exception text is used only when none
				// was set.
				if (!(Utils.isValidString(MPFPGlobals.lastErrMsg))) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			} catch (Exception ex) {
				Log.d("MYPLACE4PARTS", "Exception in SATCategory "
						+ ex.getMessage() + "," + ex.toString() + ","
						+ ex.getLocalizedMessage());
				if (!(Utils.isValidString(MPFPGlobals.lastErrMsg))) {
					MPFPGlobals.lastErrMsg = ex.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A force-upgrade message hands control to Utils.doForceUpgrade. Any other message
			// shows a modal error dialog whose OK button navigates back. No message means success,
			// and the fetched list is displayed.
			if (null != MPFPGlobals.lastErrMsg
					&& MPFPGlobals.lastErrMsg.length() > 0) {
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext
						.getString(R.string.force_upgrade_msg))) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.doForceUpgrade(mContext);

				} else {
					errDlg = new AlertDialog.Builder(getParent().getParent()
							.getParent()).create();
					errDlg.setTitle(R.string.alert_dialog_title);
					errDlg.setCancelable(false);
					errDlg.setMessage(MPFPGlobals.lastErrMsg);
					// Cleared once copied into the dialog so the next load starts without a
					// pending error.
					MPFPGlobals.lastErrMsg = "";
					errDlg.setButton(getString(R.string.ok_btn),
							new DialogInterface.OnClickListener() {
								@Override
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
				// Shows the freshly fetched bCatList before the progress dialog is closed.
				reloadData(MPFPGlobals.bCatList);
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
}
