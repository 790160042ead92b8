/*
 * Shows a list of quotes for the search text held in MPFPGlobals. It either reuses the list
 * already cached in MPFPGlobals.aDodQuotesList or fetches a new one with the ShowDodQuotes
 * background task. The task writes the fetched list into that global, and reloadData copies it
 * into the static filteredResults list that backs the adapter. Tapping a row opens QuotesDetails
 * through QuotesTab, while a long press or the details icon shows a header dialog. The back key
 * and the breadcrumb dialog hand navigation to the parent tab activities, and every dialog is
 * owned by the activity three getParent levels up.
 */
package com.gallebex.mpfp.tabitem.quotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.dod.DocumentListItem;
import com.gallebex.mpfp.dod.DodDocumentNavigation;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the list of DOD quotes for the current search text and the header details of a selected quote.
 */
public class Quotes extends Activity {

	private Context mContext;
	private ListView mainDisplay;
	private RelativeLayout mainLayout;
	private MyAdapter adapter;
	private TextView breadcrumbs;
	/**
	 * Static, so it outlives any single instance; the adapter wraps this same list, so clearing or
	 * adding here changes the rows shown once notifyDataSetChanged runs.
	 */
	private static ArrayList<DocumentListItem> filteredResults = new ArrayList<DocumentListItem>();
	/**
	 * The activity three parents up, used as the owner of every dialog instead of this nested
	 * child activity.
	 */
	private static Context toastContext;
	/**
	 * Kept so the Cancel button of the progress dialog can cancel the running fetch.
	 */
	private AsyncTask showDodQuotes;
	/**
	 * While false, cancelling the fetch or dismissing its error dialog also navigates back;
	 * getData resets it to false before each fetch.
	 */
	private boolean isfilter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quotes);

		this.mContext = this;
		// Each getParent must be non-null or this line throws a NullPointerException during
		// onCreate.
		toastContext = this.getParent().getParent().getParent();

		mainDisplay = (ListView) findViewById(R.id.Quotes_ListView);
		mainLayout = (RelativeLayout) findViewById(R.id.Quotes_mainLayout);
		// Stays hidden until reloadData finds at least one row.
		mainLayout.setVisibility(View.GONE);
		breadcrumbs = (TextView) findViewById(R.id.Quotes_Breadcrumbs_textview);

		adapter = new MyAdapter(this.mContext, R.layout.quotes_chilview, filteredResults);
		breadcrumbs.setOnClickListener(breadCrumbsListener);

		mainDisplay.setAdapter(adapter);
		mainDisplay.setOnItemLongClickListener(listViewOnItemLongClickListener);

		// The cached list is reused only when the back flag is set and the list is non-empty; an
		// empty or null cache forces a new fetch.
		if (MPFPGlobals.isDodQuotesBack && MPFPGlobals.aDodQuotesList != null
				&& MPFPGlobals.aDodQuotesList.size() != 0) {
			reloadData();
		} else {
			getData();

		}

		mainDisplay.setOnItemClickListener(listViewOnItemClickListener);
	}

	// load the quotes from DodDocumentNavigation in the background
	private void getData() {

		// Clearing first keeps rows from the previous search off screen while the new fetch runs.
		clearData();
		isfilter = false;
		showDodQuotes = new ShowDodQuotes().execute();

	}

	private void clearData() {

		if (filteredResults != null) {
			filteredResults.clear();
		}
		Refresh();

	}

	// refreshing the adapter of the ListView
	private void Refresh() {
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getBreadCrumbs();

		}
	};

	// listener for the listview on clicking an item on it
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MPFPGlobals.isDodQuotesBack = false;
			// The selected quote is handed over through a global, and the details screen is
			// started through QuotesTab so it opens inside the tab.
			MPFPGlobals.selectedQuote = ((DocumentListItem) parent.getAdapter().getItem(position));
			Intent setIntent = new Intent(getParent(), QuotesDetails.class);
			((QuotesTab) getParent()).startChildActivity("QUOTES_DETAIL", setIntent);

		}
	};

	// listener for the listview on long clicking an item on it
	private AdapterView.OnItemLongClickListener listViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

			// Indexing filteredResults directly matches the adapter's positions because the
			// adapter wraps the same list.
			DocumentListItem aDodQuoteItem = (DocumentListItem) filteredResults.get(pos);
			if (aDodQuoteItem != null) {
				showHeaderDetails(aDodQuoteItem);
			}

			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}
	};

	// Adapter class to load the elements of the list view
	public class MyAdapter extends ArrayAdapter<DocumentListItem> {

		private int layoutId;
		private LayoutInflater inflater;

		public MyAdapter(Context context, int layoutId, List<DocumentListItem> aDodQuotesList) {
			// Passes 0 as the resource because getView inflates layoutId itself.
			super(context, 0, aDodQuotesList);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// New rows get a ViewHolder stored in their tag; recycled rows reuse it, so the
			// findViewById lookups run once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, parent, false);

				holder = new ViewHolder();
				holder.id = (TextView) convertView.findViewById(R.id.id_inquotes);
				holder.descriptions = (TextView) convertView.findViewById(R.id.description_inquotes);
				holder.poNumber = (TextView) convertView.findViewById(R.id.poNumber_inquotes);
				holder.date = (TextView) convertView.findViewById(R.id.date_inquotes);
				holder.type = (TextView) convertView.findViewById(R.id.type_inquotes);
				holder.amount = (TextView) convertView.findViewById(R.id.totalCost_inquotes);
				holder.comments = (TextView) convertView.findViewById(R.id.comments_inquotes);
				holder.detailsIcon = (ImageView) convertView.findViewById(R.id.detailsIcon_inquotes);

				holder.setPos = (EditText) convertView.findViewById(R.id.pos_inquotes);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			DocumentListItem aDodQuoteItem = (DocumentListItem) getItem(position);
			// Concatenating with "" turns each value into text, so a null field shows as the word
			// "null".
			holder.id.setText(aDodQuoteItem.getId() + "");
			holder.descriptions.setText(aDodQuoteItem.getDescription() + "");
			holder.poNumber.setText(aDodQuoteItem.getPonumber() + "");
			holder.date.setText(MPFPGlobals.convertLongToDate(aDodQuoteItem.getDate()) + "");
			holder.type.setText(aDodQuoteItem.getQuoteTypeDescription());
			DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat);
			holder.amount.setText("$" + df.format(aDodQuoteItem.getAmount()));
			holder.comments.setText(aDodQuoteItem.getComment() + "");
			// the row position is kept in a hidden field so the details icon can find its item
			holder.setPos.setText(position + "");

			// The listener is reset on every bind because rows are recycled; it reads the row
			// index from the hidden field, so the icon's direct parent must contain pos_inquotes.
			holder.detailsIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					View vParent = (View) v.getParent();
					EditText getPos = (EditText) vParent.findViewById(R.id.pos_inquotes);

					// The stored text is parsed back to an index; for example, a row bound at
					// position 3 holds "3" and shows the fourth quote.
					DocumentListItem aDodQuoteItem = (DocumentListItem) filteredResults.get(Integer.parseInt(getPos
							.getText() + ""));
					if (aDodQuoteItem != null) {
						showHeaderDetails(aDodQuoteItem);
					}

				}
			});

			return convertView;
		}
	}

	// display the header details to the user
	private void showHeaderDetails(DocumentListItem aDodQuoteItem) {

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// When the root passed to inflate is non-null, the inflated layout is attached to it and
		// the root is returned; when it is null, the inflated view itself is returned.
		View view = layoutInflater.inflate(R.layout.quotes_headerdetails,
				(ViewGroup) findViewById(R.id.details_mainLayout_inquotes));

		TextView descriptions = (TextView) view.findViewById(R.id.description_label_val_inquotes);
		TextView poNumber = (TextView) view.findViewById(R.id.ponumber_label_val_inquotes);
		TextView date = (TextView) view.findViewById(R.id.date_label_val_inquotes);
		TextView type = (TextView) view.findViewById(R.id.type_label_val_inquotes);
		TextView amount = (TextView) view.findViewById(R.id.amount_label_val_inquotes);
		TextView comments = (TextView) view.findViewById(R.id.comments_label_val_inquotes);

		descriptions.setText(aDodQuoteItem.getDescription() + "");
		poNumber.setText(aDodQuoteItem.getPonumber() + "");

		date.setText(MPFPGlobals.convertLongToDate(aDodQuoteItem.getDate()) + "");

		type.setText(aDodQuoteItem.getQuoteTypeDescription());

		DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat);
		amount.setText("$" + df.format(aDodQuoteItem.getAmount()));
		comments.setText(aDodQuoteItem.getComment() + "");

		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		// The quote id is the dialog title, and the only button just dismisses it.
		builder.setView(view).setTitle(aDodQuoteItem.getId() + "").setPositiveButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				});
		builder.show();

	}

	// To reload the data using local variables
	// In case of back pressed we retrieve data using local variables
	public void reloadData() {
		clearData();
		// Copies element by element from the global list into the shared list, so the two lists
		// stay separate objects.
		for (DocumentListItem aDodQuoteItem : MPFPGlobals.aDodQuotesList) {
			filteredResults.add(aDodQuoteItem);
		}
		Refresh();
		// The layout is shown only when at least one row exists; an empty result leaves it hidden.
		if (mainDisplay.getCount() > 0) {
			mainLayout.setVisibility(View.VISIBLE);
		}
	}

	public class ViewHolder {
		public TextView id;
		public TextView descriptions;
		public TextView poNumber;
		public TextView date;
		public TextView type;
		public TextView amount;
		public TextView comments;
		public EditText setPos;
		public ImageView detailsIcon;

	}

	// create the menu of the Quotes Activity
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	// actions to be performed after options selected from the menu
	// which user clicks from the menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	// what happens when the user clicks the key anywhere
	// mainly the back key is to be done
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so the default finish never runs; the real action happens
		// on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// what happens when the user releases the key anywhere
	// mainly the back key is to be done
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is reported as handled after the tab group is told; other keys keep their
			// default handling.
			goBack();
		} else {
			returnVal = super.onKeyUp(keyCode, event);
		}

		return returnVal;
	}

	// actions to be performed when decided to go back from this page
	private void goBack() {
		// Back navigation is delegated to the top-level activity, three parents up.
		MyPlaceForPartsMain TabGroup = (MyPlaceForPartsMain) getParent().getParent().getParent();
		TabGroup.onBackPressedIs();
	}

	// get the value of breadcrumbs
	private String getBreadCrumbsText() {

		String breadCrumbString = MPFPConstants.ALL;

		// An empty search shows MPFPConstants.ALL; a null quoteSearchText would throw here.
		if (MPFPGlobals.quoteSearchText.length() != 0) {
			breadCrumbString = (MPFPGlobals.quoteSearchText);
		}
		return breadCrumbString;
	}

	// get the breadcrumb text and display in a user friendly format
	private void getBreadCrumbs() {
		// Segments are split on " : "; for "A : B : C", tapping "B" calls BreadCrumbs(3, 1).
		final CharSequence[] items = getBreadCrumbsText().split(" : ");
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				QuotesTab tabParent = (QuotesTab) getParent();
				tabParent.BreadCrumbs(items.length, item);
			}
		});
		builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

			}
		}).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Starting a new lookup is left to the top-level activity.
				MyPlaceForPartsMain TabGroup = (MyPlaceForPartsMain) getParent().getParent().getParent();
				TabGroup.newLookUp();
			}
		});
		builder.show();

	}

	@Override
	protected void onPostResume() {
		ProgressDialog mypDialog = null;
		// The loading dialog wraps only the breadcrumb update and is dismissed right away.
		mypDialog = ProgressDialog.show(toastContext, "", getString(R.string.loading));
		breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
		mypDialog.dismiss();
		super.onPostResume();
	}

	class ShowDodQuotes extends AsyncTask {

		private ProgressDialog dialog;
		private AlertDialog errorDlg;

		protected void onPreExecute() {

			// Cleared so onPostExecute reacts only to errors raised during this run.
			MPFPGlobals.lastErrMsg = "";

			dialog = new ProgressDialog(toastContext);

			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			// Not cancelable by back or outside touch, so only the Cancel button stops the fetch.
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// cancel(true) may interrupt the background thread; unless filtering, the user
					// is also sent back.
					showDodQuotes.cancel(true);
					if (!isfilter) {
						goBack();
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				MPFPGlobals.aDodQuotesList = DodDocumentNavigation.getDocumentList(MPFPConstants.QUOTE_QUERY,
						MPFPGlobals.quoteSearchText, mContext);
				// Sorting by DocumentListItem's natural order and then reversing leaves the list
				// in descending order.
				Collections.sort(MPFPGlobals.aDodQuotesList);
				Collections.reverse(MPFPGlobals.aDodQuotesList);
				// When the list fails Utils.isValidArrayList and no error was set during the
				// fetch, a zero-results message is set so the error path shows it.
				if (!Utils.isValidArrayList((ArrayList<DocumentListItem>) MPFPGlobals.aDodQuotesList)
						&& !Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
				}
			} catch (NumberFormatException e) {
				// A NumberFormatException overwrites any earlier message with its own text.
				Log.d("MYPLACE4PARTS",
						"Exception in DodQuotes" + e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());
				MPFPGlobals.lastErrMsg = e.toString();
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS",
						"Exception in DodQuotes" + e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());

				// Other exceptions keep a message already set during the fetch and use their own
				// text only when none exists.
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// Any non-empty error message takes the error path instead of showing the list.
			if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {

				// The force-upgrade message is matched case-insensitively and handed to
				// Utils.doForceUpgrade instead of an alert.
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))) {
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}

					Utils.doForceUpgrade(mContext);
				} else {

					errorDlg = new AlertDialog.Builder(Quotes.this.getParent().getParent().getParent()).create();
					errorDlg.setTitle(R.string.alert_dialog_title);
					errorDlg.setCancelable(false);

					errorDlg.setMessage(MPFPGlobals.lastErrMsg);
					// Cleared right after being copied into the dialog so the next run starts with
					// no error.
					MPFPGlobals.lastErrMsg = "";
					errorDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							errorDlg.dismiss();

							if (!isfilter) {
								goBack();
							}
							return;
						}
					});
					errorDlg.setIcon(R.drawable.failure);
					// The progress dialog is dismissed before the error dialog appears so the two
					// do not stack.
					dialog.dismiss();
					errorDlg.show();
				}
			} else {
				// On success the fetched global list fills the shared list before the progress
				// dialog closes.
				reloadData();
				dialog.dismiss();
			}
			Log.d("MYPLACE4PARTS", "Displaying DOD Quotes");
			super.onPostExecute(result);
		}

	}

}
