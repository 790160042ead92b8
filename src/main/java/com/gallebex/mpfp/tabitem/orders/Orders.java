/*
 * Shows the user's orders from the document service in an expandable list with two groups, held
 * and archived. On creation it either rebuilds the list from the order list cached in MPFPGlobals
 * or starts ShowDodOrders, which fetches, sorts and stores that list on a background thread. After
 * the fetch, reloadData splits the list into groupsData and filteredResults, and
 * ExpandableListAdapter reads those two lists to draw rows. Tapping a row stores the order in
 * MPFPGlobals.selectedOrder and opens OrdersDetails in the parent OrdersTab. A long press or the
 * details icon shows a summary dialog instead.
 */
package com.gallebex.mpfp.tabitem.orders;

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
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * This activity Class is for Orders menu item. Screen will have the list of
 * Orders grouped as held and archived orders. User has the opportunity to view
 * the details of an Order.
 */
public class Orders extends Activity {

	/** The Context instance. */
	private Context mContext;
	/**
	 * Reads groupsData and filteredResults directly, so it must be notified after either list
	 * changes.
	 */
	private ExpandableListAdapter adapter;
	/**
	 * The activity three parents up in the nesting. Dialogs here are built on it rather than on
	 * this nested activity, and goBack casts it to MyPlaceForPartsMain.
	 */
	private static Context toastContext;
	/**
	 * Static group titles, shared by all instances. Index i here names the child list at index i
	 * of filteredResults, so the two lists must be filled in step.
	 */
	private static ArrayList<String> groupsData = new ArrayList<String>();
	/**
	 * Static per-group order lists parallel to groupsData. Group 0 holds held orders and group 1
	 * holds archived orders once getOrderList has run.
	 */
	private static ArrayList<ArrayList<DocumentListItem>> filteredResults = new ArrayList<ArrayList<DocumentListItem>>();
	private ExpandableListView mainDisplay;
	private TextView breadcrumbs;
	private RelativeLayout mainLayout;
	/**
	 * Kept so the progress dialog's cancel button can cancel the running fetch.
	 */
	private AsyncTask showDODOrders;
	/**
	 * When false, cancelling the fetch or dismissing its error dialog also leaves the screen
	 * through goBack.
	 */
	private boolean isfilter = false;

	// Callback when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView and the view lookups below.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orders);

		// Create a new adapter for this screen.
		mContext = this;
		// Needs exactly three levels of parent activities; with fewer, this throws a
		// NullPointerException.
		toastContext = getParent().getParent().getParent();
		adapter = new ExpandableListAdapter(mContext);

		// Wire the expandable list view to our adapter.
		mainDisplay = (ExpandableListView) findViewById(R.id.orders_ListView);
		breadcrumbs = (TextView) findViewById(R.id.Orders_Breadcrumbs);
		mainLayout = (RelativeLayout) findViewById(R.id.orders_mainLayout);
		// Stays hidden until reloadData has built the groups.
		mainLayout.setVisibility(View.GONE);
		mainDisplay.setOnChildClickListener(onChildClick);
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		mainDisplay.setAdapter(adapter);

		// Coming back from details with a non-empty cached list skips the network call. Any other
		// case fetches again.
		if (MPFPGlobals.isDodOrdersBack
				&& MPFPGlobals.aDodOrdersList != null
				&& MPFPGlobals.aDodOrdersList.size() != 0) {
			reloadData();
		} else {
			getData();
		}
	}

	/**
	 * Clears the list first so stale rows are not shown while the fetch runs; ShowDodOrders calls
	 * reloadData when it succeeds.
	 */
	private void getData() {
		// Clears the existing list view data and call DoD API.
		clearData();
		isfilter = false;
		showDODOrders = new ShowDodOrders().execute();
	}

	/**
	 * Builds a read-only summary dialog for one order from the same fields a list row shows. Any
	 * exception, such as an order with no location, is swallowed, so no dialog appears.
	 */
	private void showHeaderDetails(DocumentListItem obj) {
		try {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.orders_headerdetails,
					(ViewGroup) findViewById(R.id.details_mainLayout_inorders));
			DocumentListItem item = obj;
			TextView descriptions = (TextView) v
					.findViewById(R.id.description_label_val_inorders);
			if (descriptions != null) {
				// Appending "" turns a null value into the text "null" instead of throwing.
				descriptions.setText(item.getDescription() + "");
			}
			TextView confirmation = (TextView) v
					.findViewById(R.id.confirmation_label_val_inorders);
			if (confirmation != null) {
				confirmation.setText(item.getConfirmation() + "");
			}

			TextView date = (TextView) v
					.findViewById(R.id.date_label_val_inorders);
			if (date != null) {
				date.setText(MPFPGlobals.convertLongToDate(item.getDate()) + "");
			}

			TextView location = (TextView) v
					.findViewById(R.id.location_label_val_inorders);
			if (location != null) {
				location.setText(item.getLocation().getLocationDescription()
						+ "");
			}

			TextView totalCost = (TextView) v
					.findViewById(R.id.total_cost_label_val_inorders);
			if (totalCost != null) {
				// US symbols keep the decimal point a dot whatever the device locale.
				DecimalFormat df = new DecimalFormat(
						MPFPConstants.amountFormat,
						new DecimalFormatSymbols(Locale.US));
				totalCost.setText("$" + df.format(item.getAmount()));
			}

			// Built on toastContext because the dialog needs a top-level window.
			AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
			builder.setView(v)
					.setTitle(item.getId() + "")
					.setPositiveButton(R.string.cancel_btn,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
		}
	}

	/***
	 * This method will notify the adaper about the data change and collapse and
	 * expand all the items.
	 */

	private void Refresh() {
		// Expands the groups only when every group but the last has at most six orders. The loop
		// bound size() - 1 leaves the last group's size out of the check. Example: held with 4 and
		// archived with 20 still expands both.
		adapter.notifyDataSetChanged();
		// With no rows, as just after clearData, this step is skipped.
		if (mainDisplay != null && mainDisplay.getCount() > 0) {
			// Expand all the records which have less data.
			boolean isExpandGroup = true;
			for (int groupPos = 0, len = groupsData.size() - 1; groupPos < len; groupPos++) {
				if (filteredResults.get(groupPos).size() > 6) {
					isExpandGroup = false;
					break;
				}
			}
			// A lone group is always expanded, even when it is large.
			if (isExpandGroup || groupsData.size() == 1) {
				for (int groupPosition = 0; groupPosition < groupsData.size(); groupPosition++) {
					// Collapsing first makes the expand take effect on groups that are already
					// open.
					mainDisplay.collapseGroup(groupPosition);
					mainDisplay.expandGroup(groupPosition);
				}
			}
		}
	}

	/**
	 * Empties both shared lists in place and redraws, leaving an empty list on screen.
	 */
	private void clearData() {
		if (filteredResults != null) {
			filteredResults.clear();
		}
		if (groupsData != null) {
			groupsData.clear();
		}
		Refresh();
	}

	/**
	 * Rebuilds both groups from MPFPGlobals.aDodOrdersList, which must be non-null because
	 * getOrderList iterates it.
	 */
	public void reloadData() {
		// Reload data from existing result selected.
		clearData();
		// Swaps in a new outer list. The adapter reads the static field on each call, so it sees
		// the new list after Refresh.
		filteredResults = getOrderList();
		Refresh();
		mainLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds the two group titles and returns one list per title, in the same order. The first pass
	 * keeps orders whose type contains the held query text and the second the archived query text,
	 * with case ignored. An order equal to one already in the list is added once.
	 */
	private ArrayList<ArrayList<DocumentListItem>> getOrderList() {
		// Coverts total list of orders into filtered results.
		groupsData.add(getString(R.string.held_orders));
		groupsData.add(getString(R.string.archived_orders));
		ArrayList<ArrayList<DocumentListItem>> results = new ArrayList<ArrayList<DocumentListItem>>();
		int i = 0;
		String orderType = MPFPConstants.HELD_QUERY;
		for (@SuppressWarnings("unused")
		String s : groupsData) {
			ArrayList<DocumentListItem> lists = new ArrayList<DocumentListItem>();
			for (DocumentListItem item : MPFPGlobals.aDodOrdersList) {

				// The type switches on the second pass; the check sits inside the item loop, but
				// its effect is the same.
				if (i == 1) {
					orderType = MPFPConstants.ARCHIVED_QUERY;
				}
				if (item.getOrderType().toLowerCase()
						.contains(orderType.toLowerCase())) {
					if (!lists.contains(item))
						lists.add(item);
				}
			}
			results.add(lists);
			i++;
		}
		return results;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key-down stops the default finish; the back action happens in
		// onKeyUp.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(
				keyCode, event);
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
	 * Hands back navigation to the top-level activity instead of finishing this nested one.
	 */
	private void goBack() {
		MyPlaceForPartsMain main = ((MyPlaceForPartsMain) getParent().getParent().getParent());
		main.onBackPressedIs();
	}

	/**
	 * With no search text, the crumb is the ALL constant; otherwise it is the saved search text.
	 */
	private String getBreadCrumbsText() {
		String text = MPFPConstants.ALL;
		if (MPFPGlobals.orderSearchText.length() != 0) {
			text = MPFPGlobals.orderSearchText;
		}
		return text;
	}


	/**
	 * Lists the crumbs split on " : ". Example: "A : B" gives two entries. A tap passes the count
	 * and tapped index to OrdersTab.BreadCrumbs, and the negative button starts a new lookup on
	 * the main activity.
	 */
	private void getBreadCrumbs() {
		// Builds the Bread Crumb Array list and displays in UI.
		final String items[] = getBreadCrumbsText().split(" : ");
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Assumes this activity is hosted directly by an OrdersTab.
				OrdersTab ordersTab=(OrdersTab)getParent();
				ordersTab.BreadCrumbs(items.length, which);
			}
		}).setPositiveButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.new_lookup_menu,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						((MyPlaceForPartsMain) getParent().getParent().getParent()).newLookUp();
					}
				});
				builder.show();
	}
	
	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Calls the breadcrumb functionality.
			getBreadCrumbs();
		}
	};

	/**
	 * Refreshes shared strings and redraws the underlined crumb text each time the screen resumes,
	 * so a changed search shows up. The progress dialog is closed on the same thread right after
	 * it is shown.
	 */
	protected void onPostResume() {

		if (toastContext != null)
			Utils.setStrings(toastContext);
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "",
				getString(R.string.loading));
		breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
		progressDlg.dismiss();
		super.onPostResume();
	}

	// Opens the details of the clicked order.
	private ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			MPFPGlobals.isDodOrdersBack = false;
			MPFPGlobals.selectedOrder = (DocumentListItem) ((ArrayList<?>) filteredResults
					.get(groupPosition)).get(childPosition);
			
			Intent setIntent = new Intent(getParent(), OrdersDetails.class);
			((OrdersTab)getParent()).startChildActivity("ORDER_DETAIL", setIntent);
			
			// Returning false leaves the click unconsumed by this listener.
			return false;
		}
	};
	

	
	
	/**
	 * Fetches the order list off the UI thread and reports the result through
	 * MPFPGlobals.lastErrMsg. An empty message after the fetch means success.
	 */
	class ShowDodOrders extends AsyncTask {
		private ProgressDialog dialog;
		private AlertDialog errorDlg;

		@Override
		protected void onPreExecute() {
			// Cleared so doInBackground can tell whether the fetch itself set an error.
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			// Not cancelable by back or outside touch; only the Cancel button stops the wait.
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling means onPostExecute is not called, so no reload or error
							// dialog follows.
							showDODOrders.cancel(true);
							if (!isfilter) {
								goBack();
							}
							dialog.dismiss();
						}
					});

			dialog.show();
		}

		protected Object doInBackground(Object... urls) {

			try {
				MPFPGlobals.aDodOrdersList = DodDocumentNavigation
						.getDocumentList(MPFPConstants.ORDER_QUERY,
								MPFPGlobals.orderSearchText, mContext);
				// Sorted by the items' natural order and then reversed, giving descending order.
				if (MPFPGlobals.aDodOrdersList != null) {
					Collections.sort(MPFPGlobals.aDodOrdersList);
					Collections.reverse(MPFPGlobals.aDodOrdersList);
				}
				// A list with items clears any error. A null or empty list reports zero results,
				// unless the fetch already left its own message.
				if (MPFPGlobals.aDodOrdersList != null
						&& MPFPGlobals.aDodOrdersList.size() != 0) {
					int num = MPFPGlobals.aDodOrdersList.size();
					Log.d("MYPLACE4PARTS", "Number of items retrieved are : "
							+ num);
					MPFPGlobals.lastErrMsg = "";
				} else if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
				}
			} catch (NumberFormatException e) {
				Log.d("MYPLACE4PARTS", "Exception in DodOrders"
						+ e.getMessage() + "," + e.toString() + ","
						+ e.getLocalizedMessage());
				// A message set by the fetch comes before the exception text.
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS", "Exception in DodOrders"
						+ e.getMessage() + "," + e.toString() + ","
						+ e.getLocalizedMessage());
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, where the shared lists and dialogs can be touched.
			if (MPFPGlobals.lastErrMsg != null
					&& MPFPGlobals.lastErrMsg.length() > 0) {
				// there is an error
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext
						.getString(R.string.force_upgrade_msg))) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					Utils.doForceUpgrade(mContext);
				} else {
					// there is an error

					errorDlg = new AlertDialog.Builder(
							getParent().getParent().getParent()).create();
					errorDlg.setTitle(R.string.alert_dialog_title);
					errorDlg.setCancelable(false);
					errorDlg.setMessage(MPFPGlobals.lastErrMsg);
					// Cleared after copying into the dialog so the next fetch starts without an
					// error.
					MPFPGlobals.lastErrMsg = "";
					errorDlg.setButton(getString(R.string.ok_btn),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									errorDlg.dismiss();
									if (!isfilter) {
										goBack();
									}
								}
							});
					errorDlg.setIcon(R.drawable.failure);
					dialog.dismiss();
					errorDlg.show();
				}

			} else {
				// Success path: build the groups and show the list before closing the progress
				// dialog.
				reloadData();
				dialog.dismiss();
			}
			Log.d("MYPLACE4PARTS", "Displaying DOD Orders");
			super.onPostExecute(result);
		}

	}

	/**
	 * Adapts the static groupsData and filteredResults to the list view. Each row stores its own
	 * group and child position so its click handlers can find the order again.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;

		private LayoutInflater inflater;

		public ExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		// //// Child Contracts ////

		// Methods that define the child data

		public Object getChild(int groupPosition, int childPosition) {
			return filteredResults.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Packs both positions into one id. Example: group 1, child 3 gives 1027. Ids stay
			// distinct while a group has fewer than 1024 children.
			return groupPosition * 1024 + childPosition;
		}

		// Methods that return the actual view to be displayed
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater
						.inflate(R.layout.orders_childview, parent, false);
			}

			// Positions are stored on the view because recycled views change position; the click
			// listeners below read them back.
			v.setTag(R.string.groupPosKey, groupPosition);
			v.setTag(R.string.childPosKey, childPosition);

			DocumentListItem item = (DocumentListItem) getChild(groupPosition,
					childPosition);

			TextView id = (TextView) v.findViewById(R.id.id_inorders);
			if (id != null) {
				id.setText(item.getId() + "");
			}

			TextView descriptions = (TextView) v
					.findViewById(R.id.descriptions_inorders);
			if (descriptions != null) {
				descriptions.setText(item.getDescription() + "");
			}

			TextView confirmation = (TextView) v
					.findViewById(R.id.confirmation_inorders);
			if (confirmation != null) {
				confirmation.setText(item.getConfirmation() + "");
			}

			TextView date = (TextView) v.findViewById(R.id.date_inorders);
			if (date != null) {
				date.setText(MPFPGlobals.convertLongToDate(item.getDate()) + "");
			}

			TextView location = (TextView) v.findViewById(R.id.location_inorders);
			if (location != null) {
				location.setText(item.getLocation().getLocationDescription()
						+ "");
			}

			TextView totalCost = (TextView) v.findViewById(R.id.totalCost_inorders);
			if (totalCost != null) {
				DecimalFormat df = new DecimalFormat(
						MPFPConstants.amountFormat,
						new DecimalFormatSymbols(Locale.US));
				totalCost.setText("$" + df.format(item.getAmount()));
			}

			EditText setPos = (EditText) v.findViewById(R.id.pos_inorders);
			if (setPos != null) {
				// Stores the position as text, for example "1 : 4". The details icon parses it
				// back into group 1, child 4.
				setPos.setText(groupPosition + " : " + childPosition);
			}

			ImageView detailsIcon = (ImageView) v
					.findViewById(R.id.detailsIcon_inorders);
			detailsIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Finds the position field through the icon's direct parent, so the icon and
					// the field must share a parent in the layout.
					EditText getPos = (EditText) ((View) v.getParent())
							.findViewById(R.id.pos_inorders);
					String[] pos = getPos.getText().toString().split(" : ");
					// Text that does not split into two parts is ignored.
					if (pos.length == 2) {
						int gPos = Integer.parseInt(pos[0]);
						int cPos = Integer.parseInt(pos[1]);
						DocumentListItem item = ((ArrayList<DocumentListItem>) filteredResults
								.get(gPos)).get(cPos);
						if (item != null) {
							showHeaderDetails(item);
						}
					}
				}
			});

			v.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					int groupPosition = (Integer) v
							.getTag(R.string.groupPosKey);
					int childPosition = (Integer) v
							.getTag(R.string.childPosKey);
					MPFPGlobals.isDodOrdersBack = false;
					MPFPGlobals.selectedOrder = ((ArrayList<DocumentListItem>) filteredResults
							.get(groupPosition)).get(childPosition);
					
					Intent setIntent = new Intent(getParent(), OrdersDetails.class);
					((OrdersTab)getParent()).startChildActivity("ORDER_DETAIL", setIntent);
					
				}
			});

			// A long press shows the summary dialog and returns true, so no click follows.
			v.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {
					int groupPosition = (Integer) v
							.getTag(R.string.groupPosKey);
					int childPosition = (Integer) v
							.getTag(R.string.childPosKey);
					DocumentListItem item = ((ArrayList<DocumentListItem>) filteredResults
							.get(groupPosition)).get(childPosition);
					if (item != null) {
						showHeaderDetails(item);
					}
					return true;
				}
			});
			return v;
		}

		public int getChildrenCount(int groupPosition) {
			// Expects filteredResults to hold a list for every index of groupsData.
			return filteredResults.get(groupPosition).size();
		}

		// //// Group Contracts ////

		// Methods that define the group data
		public Object getGroup(int groupPosition) {
			return groupsData.get(groupPosition);
		}

		public int getGroupCount() {
			return groupsData.size();
		}

		public long getGroupId(int groupPosition) {
			// Shares the 1024 stride with getChildId, so group 1 has id 1024.
			return groupPosition * 1024;
		}

		// Method that returns the actual view to be displayed
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v;

			if (convertView != null) {
				v = convertView;
			} else {
				v = inflater
						.inflate(R.layout.common_groupview, parent, false);
			}
			String item = (String) getGroup(groupPosition);

			ImageView groupIndicator = (ImageView) v
					.findViewById(R.id.common_el_Group_Indicator);
			// The indicator follows the list view's own expanded state for this group.
			if (mainDisplay.isGroupExpanded(groupPosition))
				groupIndicator.setImageResource(R.drawable.expander_ic_maximized);
			else
				groupIndicator.setImageResource(R.drawable.expander_ic_minimized);

			TextView group_TextView = ((TextView) v
					.findViewById(R.id.common_el_Group_TextView));
			// The title is built from the group name and its order count.
			group_TextView.setText(MPFPGlobals.getGroupTitle(context, item,
					getChildrenCount(groupPosition)));
			return v;
		}

		// // Unapplied Contracts ////
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			// Ids depend only on position, which the list view accepts as stable here.
			return true;
		}

		public void onGroupCollapsed(int groupPosition) {
		}

		public void onGroupExpanded(int groupPosition) {
		}
	}

}
