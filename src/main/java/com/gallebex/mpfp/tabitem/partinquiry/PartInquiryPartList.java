/*
 * Fetches a part list on a background task, shows it in a ListView and lets the user add parts to
 * the cart, change their quantity or remove them. ShowPartList builds a request from
 * MPFPGlobals.selectedPartInquiryList, stores the result in MPFPGlobals.partInqPartList and hands
 * that list to MyAdapter, which draws one row per PLObject. Each row writes its list position into
 * an EditText, and every click handler parses that text back to find its PLObject in the same
 * global list. Cart clicks first capture the clicked row's views into fields, and
 * addToCartListener and the remove listener then update those views, the PLObject,
 * MPFPGlobals.orderList and the totals. Dialogs and navigation go through toastContext, the
 * activity three parent levels up, cast to MyPlaceForPartsMain.
 */
package com.gallebex.mpfp.tabitem.partinquiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.common.ShowPartAvailablility;
import com.gallebex.mpfp.common.ShowPartItemDetails;
import com.gallebex.mpfp.custom.actionbar.MyActionItem;
import com.gallebex.mpfp.custom.actionbar.MyQuickAction;
import com.gallebex.mpfp.custom.actionbar.QuickActionBar;
import com.gallebex.mpfp.custom.actionbar.QuickActionBarActionItem;
import com.gallebex.mpfp.custom.numberpicker.NumberPicker;
import com.gallebex.mpfp.data.PODQuoteRequest;
import com.gallebex.mpfp.data.PartListItem;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.fileutils.ImageLoader;
import com.gallebex.mpfp.partorder.Order;
import com.gallebex.mpfp.restpartlist.DigAssetMap;
import com.gallebex.mpfp.restpartlist.DigAssetType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.tabitem.interchange.PLObject;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs nested inside other activities, and several methods walk getParent() chains, so it only
 * works when hosted three levels deep under MyPlaceForPartsMain with a PartInquiryTab as its
 * direct parent.
 */
public class PartInquiryPartList extends Activity {

	/** Holds a reference to the ListView which displays results of activity. */
	private static ListView mainDisplay;
	/** Contextual part list item qty picker */
	private MyQuickAction qa = null;

	/** Contextual part list item menu */
	private QuickActionBar mQuickAction = null;

	/** Limited number of search items when more than 500 are found */
	private List<PartListItem> limitedPartSearchList = new ArrayList<PartListItem>();
	/** represents an object of PLObject class */
	private PLObject selectedPLObject;
	/** represents an selected Position of listItem */
	private int selectedPosition;
	/** represents url of an selected item */
	private String partDetailsUrl;
	/** background task loading the part list */
	private AsyncTask showPartList;
	/** Part list screen main ui */
	private RelativeLayout mainLayout;
	/** linear layout holds search list view */
	private LinearLayout filterLayout;
	/** part list top text view showing bread crumbs */
	private TextView breadcrumbs;
	// view references
	private View selectedParentView;
	/**
	 * These four row views are captured by cartButtonOnClicked or the availability listener, so
	 * addToCartListener and the remove listener can only run after one of those has filled them
	 * for the same row.
	 */
	private EditText partItem_POS_EditText;
	private TextView partItem_qtyShowInCart_TextView;
	private ImageView partItem_iconInCart_ImageView;
	private TextView partItem_availablility_TextView;
	/** represents an selected Availability */
	private String selectedAvailablility;
	/** represents an selected AvailabilityList */
	private String[] selectedAvailablilityList;

	/**
	 * Parent of the parent of this activity's parent; used as the context for every dialog and
	 * cast to MyPlaceForPartsMain for navigation and cart calls.
	 */
	private Context toastContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.partlist);

		// getParent() returns null for an activity with no parent, so this chain throws unless the
		// screen is hosted three levels deep.
		toastContext = this.getParent().getParent().getParent();
		mainLayout = (RelativeLayout) this.findViewById(R.id.PartList_mainLayout);
		// The main layout stays hidden until onPostExecute finds at least one row to show.
		mainLayout.setVisibility(View.GONE);
		mainDisplay = (ListView) findViewById(R.id.PartList_ListView);

		breadcrumbs = (TextView) findViewById(R.id.PartList_Breadcrumbs_textview);
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		filterLayout = (LinearLayout) findViewById(R.id.pl_search_bar);
		filterLayout.setVisibility(View.GONE);

		// A new fetch starts on every onCreate; the handle is kept for cancelling.
		showPartList = new ShowPartList().execute();
	}

	/**
	 * Get the selected PLObject by view
	 * 
	 * @param v
	 *            selected view
	 * @return PLobject
	 */
	private PLObject getSelectedPartItem(View v) {
		// getView stores the row's adapter position as text, e.g. "3" for the fourth row, so
		// parsing it gives the index into partInqPartList, the list the adapter was built from;
		// non-numeric text would throw NumberFormatException.
		partItem_POS_EditText = (EditText) v.findViewById(R.id.partItem_POS_EditText);
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
		selectedPLObject = MPFPGlobals.partInqPartList.get(selectedPosition);
		return selectedPLObject;
	}

	/**
	 * part row clicked to display actionBar
	 */
	private void mainPartItemLayoutOnClicked(final View v) {
		final View mainPartItemLayout = v;
		selectedPLObject = getSelectedPartItem(v);
		partDetailsUrl = selectedPLObject.getC2cURL();
		Resources res = getResources();
		String addToCart = res.getString(R.string.add_to_cart);
		String showCart = res.getString(R.string.show_cart);

		// A new quick action bar anchored to the clicked row is built on every tap.
		mQuickAction = new QuickActionBar(v);

		QuickActionBarActionItem itemDescriptionAction = null;
		// The description entry, which opens the detail page, is offered only when the part has a
		// non-empty URL.
		if (partDetailsUrl != null && partDetailsUrl.length() > 0) {
			itemDescriptionAction = new QuickActionBarActionItem();
			itemDescriptionAction.setTitle(selectedPLObject.getDescription().toString().trim());
			ImageButton partIcon = (ImageButton) v.findViewById(R.id.partItem_partIcon_ImageButton);
			itemDescriptionAction.setIcon(partIcon.getDrawable());
			itemDescriptionAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (partDetailsUrl != null && partDetailsUrl.length() > 0) {
						MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
						String url = partDetailsUrl;
						Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
						intent.putExtra("URL", url);
						main.startActivity(intent);
					}
					// Nulling after dismiss stops onConfigurationChanged from dismissing the same
					// bar again.
					mQuickAction.dismiss();
					mQuickAction = null;
				}
			});
		}

		boolean hasPartBrand = false;
		QuickActionBarActionItem partbrandAction = null;

		QuickActionBarActionItem addToCartAction = new QuickActionBarActionItem();
		addToCartAction.setTitle(addToCart);
		addToCartAction.setIcon(getResources().getDrawable(R.drawable.add_to_cart));
		addToCartAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the row's cart layout, so this entry behaves exactly like tapping the
				// cart button: a direct add first, the quantity picker after that.
				RelativeLayout cartButtonLayout = (RelativeLayout) mainPartItemLayout.findViewById(R.id.partItem_cart_Layout);
				cartButtonOnClicked(cartButtonLayout);
				mQuickAction.dismiss();
				mQuickAction = null;
			}

		});

		QuickActionBarActionItem showCartbrandAction = new QuickActionBarActionItem();
		showCartbrandAction.setTitle(showCart);
		showCartbrandAction.setIcon(getResources().getDrawable(R.drawable.show_cart_item));
		showCartbrandAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuickAction.dismiss();
				mQuickAction = null;
				MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
				main.myCart();
			}
		});

		// The items appear in this order: add to cart, show cart, then the description entry if
		// there is one.
		mQuickAction.addActionItem(addToCartAction);
		mQuickAction.addActionItem(showCartbrandAction);
		if (itemDescriptionAction != null) {
			mQuickAction.addActionItem(itemDescriptionAction);
		}
		if (hasPartBrand == true) {
			mQuickAction.addActionItem(partbrandAction);
		}


		mQuickAction.setAnimStyle(4);
		mQuickAction.show();
	}

	/**
	 * cart button clicked to add the part or display the quantity picker
	 * 
	 * @param v
	 *            cart button view
	 */
	private void cartButtonOnClicked(final View v) {
		// The cart layout's grandparent is assumed to be the row container that holds the position
		// EditText; a change to the row layout's nesting breaks this lookup.
		selectedParentView = (View) v.getParent().getParent();
		partItem_qtyShowInCart_TextView = (TextView) v.findViewById(R.id.partItem_qtyShowInCart_TextView);// to access the selected row
		partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
		selectedPLObject = MPFPGlobals.partInqPartList.get(selectedPosition);
		partItem_iconInCart_ImageView = (ImageView) v.findViewById(R.id.partItem_iconInCart_ImageView);// to access the selected row
		partItem_availablility_TextView = (TextView) selectedParentView.findViewById(R.id.availability_btn);
		selectedAvailablility = partItem_availablility_TextView.getText().toString();
		selectedAvailablilityList = selectedPLObject.getLocations();
		// The first tap on a part not yet in the cart adds it at once, using the line's order
		// quantity or 1 when none is given; later taps open the quantity picker instead.
		if (selectedPLObject.isAddedToCart() == false) {
			OrderQuantityType orderQuantity = selectedPLObject.getLine().getOrderQuantity();
			BigInteger qty = null;
			if (orderQuantity != null) {
				qty = orderQuantity.getValue();
			} else {
				qty = BigInteger.ONE;
			}
			addToCartListener(qty);
		} else {

			// Captured because getView and other row clicks overwrite selectedPLObject before a
			// picker button is pressed; both picker listeners restore it from this copy.
			final PLObject pickedPart = selectedPLObject;
			qa = new MyQuickAction(v);
			MyActionItem numberPicker = new MyActionItem();
			numberPicker.setNumber(partItem_qtyShowInCart_TextView.getText().toString());
			numberPicker.setIcon(null);
			Resources res = getResources();
			String addToCart = res.getString(R.string.add_to_cart);
			String edit = res.getString(R.string.edit);
			if (selectedPLObject.isAddedToCart() == false) {
				numberPicker.setAddtocartTitle(addToCart);
			} else {
				numberPicker.setAddtocartTitle(edit);
			}
			numberPicker.setRemoveItemInCartListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancels the order by the part's unique key with the same order type 3 that
					// addToCartListener uses when placing it, then updates the totals.
					MPFPGlobals.orderList.cancelOrder(pickedPart.getPartUniqueKey(), 3);
					selectedPLObject = pickedPart;
					selectedAvailablilityList = pickedPart.getLocations();

					MyPlaceForPartsMain.setTotal();
					// Puts the row back to its not-in-cart look: the default quantity, the default
					// text colour, the default cart icon and a location recomputed for that
					// quantity.
					BigInteger qty = null;
					OrderQuantityType orderQuantity = selectedPLObject.getLine().getOrderQuantity();
					if (orderQuantity != null) {
						qty = orderQuantity.getValue();
					} else {
						qty = BigInteger.ONE;
					}
					selectedPLObject.setOrderedQty(qty);
					partItem_qtyShowInCart_TextView.setText(qty + "");
					partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#383838"));
					partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_default);

					if (selectedAvailablilityList != null && selectedAvailablilityList.length != 0) {
						partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getSuitableLocation(qty)]);
					}
					selectedPLObject.setAddedToCart(false);
					qa.dismiss();
					qa = null;
				}
			});

			numberPicker.setAddToCartListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number picker is found as a sibling of the pressed button inside the
					// action item's view.
					NumberPicker numberPicker = (NumberPicker) ((View) v.getParent()).findViewById(R.id.pref_num_picker);
					BigInteger QtyShow = BigInteger.valueOf(numberPicker.getNumber());
					selectedPLObject = pickedPart;
					addToCartListener(QtyShow);
					qa.dismiss();
					qa = null;
				}
			});

			qa.addActionItem(numberPicker);
			qa.setAnimStyle(4);
			qa.show();
		}

	}

	/**
	 * add_to_cart From menu action
	 * 
	 * @param qty
	 *            add to cart qty
	 */
	private void addToCartListener(BigInteger qty) {
		// Check availability
		if (selectedPLObject.checkAvailability()) {

			// May be a locationIndex is changed due to change in quantity
			// locationIndex revalidation
			int selectedPos = selectedPLObject.getSuitableLocation(qty);

			// Set order Quantity
			selectedPLObject.setAddedToCart(true);
			// The location index is recomputed for the new quantity, because a larger quantity can
			// need a different seller location; e.g. a quantity one location cannot cover moves
			// the index to another entry in getLocations().
			selectedPLObject.setOrderedQty(qty);
			selectedPLObject.setLocationIndex(selectedPos);

			// Writes into the row views captured by cartButtonOnClicked, which gives immediate
			// feedback before the list redraws.
			partItem_qtyShowInCart_TextView.setText(qty.toString());
			partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
			partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);

			// The order is registered under the part's unique key; the global total is then
			// recalculated, and refresh() redraws the rows so getView shows the in-cart state.
			Order orderItem = new Order(3, selectedPLObject.getPartUniqueKey(), selectedPLObject);
			MPFPGlobals.orderList.placeOrder(orderItem);
			MyPlaceForPartsMain.setTotal();

			refresh();

		} else {
			// When no seller location is available, nothing in the cart or the row is changed and
			// only the alert is shown.
			showNoAvailability();
		}
	}

	/**
	 * seller location not available
	 */
	private void showNoAvailability() {
		// Uses toastContext, not this activity, as the dialog's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(this.getString(R.string.seller_loc_not_available));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(this.getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Refresh the PartList
	 */
	public static void refresh() {
		// The adapter is null until onPostExecute sets it, so a call made before the load ends
		// throws inside the try; that exception and any other one are logged and ignored.
		try {
			if (mainDisplay != null) {
				@SuppressWarnings({ "unchecked" })
				ArrayAdapter<PLObject> mAdapter = (ArrayAdapter<PLObject>) mainDisplay.getAdapter();
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.d("MYPLACE4PARTS", "Exception in Refresh PartList" + e.getMessage());
		}
	}

	/**
	 * The argument has no effect; both callers get the same global inquiry text.
	 */
	private String getBreadCrumbsText(boolean isSetBreadCrumbs) {
		return MPFPGlobals.selectedPartInquiryValue;
	}

	/**
	 * Display OptionsMenu for BreadCrumbs button
	 */
	private void getBreadCrumbs() {
		String breadcrumbs = getBreadCrumbsText(false);
		// The inquiry text is split on " : ", e.g. "A : B : C" gives three entries; tapping one
		// passes the count and the tapped index to the parent tab.
		final String[] items = breadcrumbs.split(" : ");

		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The direct parent must be a PartInquiryTab, or this cast throws.
				PartInquiryTab interchangeTab = (PartInquiryTab) getParent();
				interchangeTab.BreadCrumbs(items.length, which);
			}
		});

		builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Starts a new lookup through the main activity reached by the parent chain.
				MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent().getParent().getParent();
				main.newLookUp();
			}
		});
		builder.show();
	}

	/**
	 * Shows the bread crumbs dialog
	 */
	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
		public void onClick(View v) {
			getBreadCrumbs();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed on key down so that only onKeyUp acts on it, and the default finish
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back navigation is delegated to the main activity instead of finishing this one.
			goBack();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * Switches to the previous screen
	 */
	private void goBack() {
		// Delegates to the main activity, which decides which screen comes next.
		MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
		main.onBackPressedIs();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Open popups are dismissed on rotation, and any exception while dismissing is ignored.
		try {
			if (mQuickAction != null) {
				mQuickAction.dismiss();
			}
			if (qa != null) {
				qa.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPostResume() {
		// The progress dialog is shown and dismissed within this one call on the UI thread, around
		// the breadcrumb update and the list refresh.
		ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", getString(R.string.loading));
		if (breadcrumbs != null) {
			// Breadcrumbs show the underlined global inquiry text each time the screen resumes.
			breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText(true)));
		}
		refresh();
		progressDlg.dismiss();
		super.onPostResume();
	}

	/**
	 * Performs the Part list fetching and display
	 */
	class ShowPartList extends AsyncTask {

		private ProgressDialog dialog;
		private AlertDialog errDialog;

		@Override
		protected void onPreExecute() {
			// Cleared first so that onPostExecute's error check reflects only this load.
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			// Cancel stops the task and leaves the screen.
			dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showPartList.cancel(true);
					goBack();
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {

				// Clears the previous global list object before the reference is replaced, so any
				// other holder of that same list sees it empty.
				if (MPFPGlobals.aPartInquiry_PartSearchList != null) {
					MPFPGlobals.aPartInquiry_PartSearchList.clear();
				}
				// The network request is built from the selected inquiry values and sent on the
				// background thread.
				MPFPGlobals.aPartInquiry_PartSearchList = Utils
						.getPartList(PODQuoteRequest.makePODQuoteRequest(MPFPGlobals.selectedPartInquiryList, toastContext), true);
				// An empty result is reported as "no parts found" unless the fetch already left
				// its own error message.
				if (MPFPGlobals.aPartInquiry_PartSearchList != null && MPFPGlobals.aPartInquiry_PartSearchList.size() == 0) {
					if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
						MPFPGlobals.lastErrMsg = getString(R.string.no_parts_found);
					}
				} else {
					// The adapter's data comes from getAvailablePart over the full result;
					// separately, results above 500 are cut to a 500-item sublist, e.g. 750
					// results give 500.
					MPFPGlobals.partInqPartList = MPFPGlobals.getAvailablePart(MPFPGlobals.aPartInquiry_PartSearchList);
					if (MPFPGlobals.aPartInquiry_PartSearchList.size() > 500) {
						limitedPartSearchList = MPFPGlobals.getSubList(MPFPGlobals.aPartInquiry_PartSearchList, 500);
						Log.d("MYPLACE4PARTS", "limited part list size : " + limitedPartSearchList.size());
					} else {
						limitedPartSearchList = MPFPGlobals.aPartInquiry_PartSearchList;
						Log.d("MYPLACE4PARTS", "part list sizeeee :  " + limitedPartSearchList.size());
					}

				}
			} catch (Exception e) {
				// Any exception keeps an earlier error message, or else uses the exception text,
				// so onPostExecute takes the error path.
				Log.d("MYPLACE4PARTS", "Exception in PartList" + e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());
				if (!com.gallebex.mpfp.data.Utils.isValidString(MPFPGlobals.lastErrMsg))
					MPFPGlobals.lastErrMsg = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// A non-empty lastErrMsg selects the error path and clears groupToPart.
			if ((MPFPGlobals.lastErrMsg != null) && (MPFPGlobals.lastErrMsg.length() > 0)) {
				MPFPGlobals.groupToPart = false;
				// The force-upgrade message is compared case-insensitively with the resource
				// string and starts the upgrade flow instead of the error dialog.
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(toastContext.getString(R.string.force_upgrade_msg))) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					com.gallebex.mpfp.data.Utils.doForceUpgrade(toastContext);
				} else {
					errDialog = new AlertDialog.Builder(toastContext).create();
					errDialog.setTitle(R.string.alert_dialog_title);
					errDialog.setCancelable(false);
					errDialog.setMessage(MPFPGlobals.lastErrMsg);
					// Cleared once copied into the dialog so that the next load starts without an
					// error.
					MPFPGlobals.lastErrMsg = "";
					errDialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK cancels the task and goes back to the previous screen.
							showPartList.cancel(true);
							errDialog.dismiss();
							goBack();
						}
					});
					errDialog.setIcon(R.drawable.failure);
					dialog.dismiss();
					errDialog.show();
				}
			} else {
				// The adapter is built on MPFPGlobals.partInqPartList, the same list that every
				// click handler indexes with the row's stored position.
				mainDisplay.setAdapter(new MyAdapter(PartInquiryPartList.this, R.layout.partlist_row, MPFPGlobals.partInqPartList));
				// With zero rows the main layout stays hidden.
				if (mainDisplay.getCount() > 0) {
					mainLayout.setVisibility(View.VISIBLE);

				} 
				Log.d("MYPLACE4PARTS", "Part list size " + limitedPartSearchList.size());
				dialog.dismiss();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Class to hold the Values of the fields in the ListView
	 */
	public static class ViewHolder {
		public LinearLayout partItem_mainLayout;
		public TextView partItem_description_TextView;
		public ImageButton partItem_partIcon_ImageButton;
		public ImageButton partItem_brandIcon_ImageButton;
		public TextView partItem_partNumber_TextView;
		public TextView partItem_coreListPrice_TextView;
		public TextView partItem_coreCostPrice_TextView;
		public TextView partItem_listPrice_TextView;
		public TextView partItem_costPrice_TextView;
		public RelativeLayout partItem_cart_Layout;
		public TextView partItem_qtyShowInCart_TextView;
		public ImageView partItem_iconInCart_ImageView;
		public TextView partItem_availablility_TextView;
		public EditText partItem_POS_EditText;
		public TextView extended_part_description;
		public TextView listLabel;
		public TextView listCoreLabel;
		public TextView costLabel;
		public TextView costCoreLabel;
		public TextView brandTv;
	}

	/**
	 * Handles displaying products on the ListView.
	 */
	public class MyAdapter extends ArrayAdapter<PLObject> {

		private LayoutInflater inflater;
		private int layoutId;
		private Context mContext;
		/**
		 * One loader draws part thumbnails and the other draws brand images.
		 */
		private ImageLoader imageLoader1, imageLoader2;

		public MyAdapter(Context context, int layoutId, List<PLObject> objects) {
			// Passes 0 as the resource id because getView inflates layoutId itself.
			super(context, 0, objects);
			mContext = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
			imageLoader1 = new ImageLoader(mContext);
			imageLoader2 = new ImageLoader(mContext);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not used, so every view
			// starts from the layout's defaults.
			final View view = inflater.inflate(layoutId, parent, false);
			final ViewHolder holder = new ViewHolder();

			holder.partItem_mainLayout = (LinearLayout) view.findViewById(R.id.partItem_mainLayout);
			holder.partItem_description_TextView = (TextView) view.findViewById(R.id.partItem_description_TextView);
			holder.partItem_partIcon_ImageButton = (ImageButton) view.findViewById(R.id.partItem_partIcon_ImageButton);
			holder.partItem_brandIcon_ImageButton = (ImageButton) view.findViewById(R.id.partItem_brandIcon_ImageButton);
			holder.partItem_partNumber_TextView = (TextView) view.findViewById(R.id.partItem_partNumber_TextView);
			holder.partItem_coreListPrice_TextView = (TextView) view.findViewById(R.id.partItem_coreListPrice_TextView);
			holder.partItem_coreCostPrice_TextView = (TextView) view.findViewById(R.id.partItem_coreCostPrice_TextView);
			holder.partItem_listPrice_TextView = (TextView) view.findViewById(R.id.partItem_listPrice_TextView);
			holder.partItem_costPrice_TextView = (TextView) view.findViewById(R.id.partItem_costPrice_TextView);
			holder.partItem_cart_Layout = (RelativeLayout) view.findViewById(R.id.partItem_cart_Layout);
			holder.partItem_qtyShowInCart_TextView = (TextView) view.findViewById(R.id.partItem_qtyShowInCart_TextView);
			holder.partItem_iconInCart_ImageView = (ImageView) view.findViewById(R.id.partItem_iconInCart_ImageView);
			holder.partItem_availablility_TextView = (TextView) view.findViewById(R.id.availability_btn);
			holder.partItem_POS_EditText = (EditText) view.findViewById(R.id.partItem_POS_EditText);
			holder.extended_part_description = (TextView) view.findViewById(R.id.tv_extended_part_desc);
			holder.listLabel = (TextView) view.findViewById(R.id.partItem_lableListPrice_TextView);
			holder.costLabel = (TextView) view.findViewById(R.id.partItem_lableCostPrice_TextView);
			holder.listCoreLabel = (TextView) view.findViewById(R.id.partItem_lableCoreListPrice_TextView);
			holder.costCoreLabel = (TextView) view.findViewById(R.id.partItem_lableCoreCostPrice_TextView);
			holder.brandTv = (TextView) view.findViewById(R.id.tv_partItem_brand);

			holder.partItem_mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainPartItemLayoutOnClicked(v);
				}
			});

			holder.partItem_cart_Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cartButtonOnClicked(v);
				}
			});

			holder.partItem_availablility_TextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same grandparent lookup as cartButtonOnClicked; a part with no
					// locations does nothing.
					selectedParentView = (View) v.getParent().getParent();
					partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);
					selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
					selectedPLObject = MPFPGlobals.partInqPartList.get(selectedPosition);
					selectedAvailablilityList = selectedPLObject.getLocations();
					if (selectedAvailablilityList == null || selectedAvailablilityList.length == 0) {
						return;
					}
					partItem_availablility_TextView = (TextView) v;
					selectedAvailablility = partItem_availablility_TextView.getText().toString();
					// Finds the index of the first location whose text contains the row's current
					// label, e.g. a label matching the second entry gives 1, and opens the chooser
					// at that index; with no match, nothing opens.
					int selectedPos = 0;
					for (String availablility : selectedAvailablilityList) {
						if (availablility.contains(selectedAvailablility)) {
							new ShowPartAvailablility(toastContext, selectedAvailablilityList, partItem_availablility_TextView, selectedPos,
									selectedPLObject);
							return;
						}
						selectedPos += 1;
					}
				}
			});

			// Overwrites the shared selectedPLObject with this row's item; this is why click
			// handlers look the part up again by the stored position.
			selectedPLObject = getItem(position);
			// US symbols keep '.' as the decimal separator whatever the device locale, which suits
			// the "$" prefix.
			DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat, new DecimalFormatSymbols(Locale.US));
			String description_text = Utils.decodeData(selectedPLObject.getDescription());
			// The description is link-coloured and clickable only when a non-empty URL is present.
			if (selectedPLObject.getC2cURL() != null && selectedPLObject.getC2cURL().length() > 0) {
				holder.partItem_description_TextView.setTextColor(Color.parseColor("#1C9BE8"));
				holder.partItem_description_TextView.setText(description_text);
				holder.partItem_description_TextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedParentView = (View) v.getParent().getParent();
						selectedPLObject = getSelectedPartItem(selectedParentView);

						partDetailsUrl = selectedPLObject.getC2cURL();
						if (partDetailsUrl != null && partDetailsUrl.length() > 0) {
							MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
							String url = partDetailsUrl;
							Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
							intent.putExtra("URL", url);
							main.startActivity(intent);
						}
					}
				});
			} else {
				holder.partItem_description_TextView.setText(description_text);
			}

			if ((selectedPLObject.getExtendedDescription() != null) && (selectedPLObject.getExtendedDescription().length() > 0)) {
				holder.extended_part_description.setVisibility(View.VISIBLE);
				holder.extended_part_description.setText(selectedPLObject.getExtendedDescription());
				holder.extended_part_description.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The grandparent is the row container whose position EditText identifies
						// the part.
						selectedParentView = (View) v.getParent().getParent();
						AlertDialog alertDialog = new AlertDialog.Builder(toastContext).create();
						String okMsg = getResources().getString(R.string.ok_btn);
						selectedPLObject = getSelectedPartItem(selectedParentView);
						String msg = selectedPLObject.getExtendedDescription();
						alertDialog.setTitle(R.string.extended_part_desc);
						alertDialog.setCancelable(false);
						alertDialog.setMessage(msg);
						alertDialog.setButton(okMsg, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						alertDialog.dismiss();
						alertDialog.show();
					}
				});

			} else {
				holder.extended_part_description.setVisibility(View.GONE);
			}

			Product product = selectedPLObject.getProduct();
			// When thumbnails are enabled, the first asset of type "THUMB" is loaded at the icon's
			// measured size; a product with no assets hides the icon.
			if (MPFPGlobals.showThumbNails) {
				if (product != null) {
					List<DigAssetType> list = DigAssetMap.getDigAssets(selectedPLObject.getProduct().getPartNumber());
					if (list != null && list.size() > 0) {
						for (DigAssetType assetItem : list) {
							if (assetItem.getType().getValue().equalsIgnoreCase("THUMB")) {
								int imageSize = MPFPGlobals.getImageSize(holder.partItem_partIcon_ImageButton);
								imageLoader1.displayImage(holder.partItem_partIcon_ImageButton, assetItem.getUrl(), imageSize, imageSize);
								break;
							}
						}
						holder.partItem_brandIcon_ImageButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
					} else {
						holder.partItem_partIcon_ImageButton.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.partItem_partIcon_ImageButton.setVisibility(View.INVISIBLE);
			}
			// The cache file name joins the brand and its id, e.g. brand "X" with id 12 gives
			// "X_12".
			String fileName = "";
			String brand = "";
			if (selectedPLObject.getLine() != null && selectedPLObject.getLine().getOrderItem() != null
					&& selectedPLObject.getLine().getOrderItem().getBrand() != null) {
				brand = selectedPLObject.getLine().getOrderItem().getBrand();
				fileName = brand + "_" + selectedPLObject.getLine().getOrderItem().getBrandId().toString();
			}
			// Becomes false only when a "BRAND" asset is found and handed to the loader; otherwise
			// the brand name is shown as text.
			boolean isBrandTextShow = true;
			if (product != null) {
				List<DigAssetType> list = DigAssetMap.getDigAssets(selectedPLObject.getProduct().getPartNumber());
				if (list != null && list.size() > 0) {
					for (DigAssetType assetItem : list) {
						if (assetItem.getType().getValue().equalsIgnoreCase("BRAND")) {
							int imageSize = MPFPGlobals.getImageSize(holder.partItem_brandIcon_ImageButton);
							imageLoader2.displayBrandImage(holder.partItem_brandIcon_ImageButton, holder.brandTv, assetItem.getUrl(), fileName,
									brand, imageSize, imageSize);
							isBrandTextShow = false;
							break;
						}
					}
					holder.partItem_brandIcon_ImageButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				} else {
					holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);
			}

			// Without a brand image, the icon is removed and the brand text is shown; with no
			// brand text either, the icon is set back to INVISIBLE so it still takes up its space.
			if (isBrandTextShow) {
				holder.partItem_brandIcon_ImageButton.setVisibility(View.GONE);
				if (brand != null && brand.length() > 0) {
					holder.brandTv.setText(brand);
					holder.brandTv.setVisibility(View.VISIBLE);
				} else {
					holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);
				}
			}

			holder.partItem_partNumber_TextView.setText(selectedPLObject.getPartNumberLineCode());
			BigDecimal clp = getItem(position).getCoreListPrice();
			BigDecimal ccp = getItem(position).getCoreCostPrice();
			// When both core prices are null they are hidden. When either one is positive, both
			// are shown and a missing or zero value becomes 0, e.g. 12.50 and null show 12.50 and
			// 0.00. Otherwise the prices and their labels are hidden.
			if (clp == null && ccp == null) {
				holder.partItem_coreListPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setVisibility(View.GONE);
				holder.partItem_coreListPrice_TextView.setVisibility(View.GONE);
			} else {
				if ((clp != null && clp.compareTo(BigDecimal.ZERO) > 0)
						|| (ccp != null && ccp.compareTo(BigDecimal.ZERO) > 0)) {
					if (clp == null || clp.compareTo(BigDecimal.ZERO) == 0) {
						clp = BigDecimal.ZERO;
					}
					if (ccp == null || ccp.compareTo(BigDecimal.ZERO) == 0) {
						ccp = BigDecimal.ZERO;
					}
					holder.partItem_coreListPrice_TextView.setText("$" + MPFPGlobals.getPaddedListPrice(df.format(clp), df.format(ccp)));
					holder.partItem_coreCostPrice_TextView.setText("$" + MPFPGlobals.getPaddedCostPrice(df.format(clp), df.format(ccp)));
					// Text sizes come from dpToPx, capped at 18.
					holder.partItem_coreListPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
					holder.partItem_coreCostPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
					holder.listCoreLabel.setTextSize(Math.min(18, MPFPGlobals.dpToPx(9, mContext)));
					holder.costCoreLabel.setTextSize(Math.min(18, MPFPGlobals.dpToPx(9, mContext)));
					// Screens wider than 480 get the full core label, narrower ones the short
					// form.
					if (MPFPGlobals.width > 480) {
						holder.listCoreLabel.setText(getString(R.string.core_label));
						holder.costCoreLabel.setText(getString(R.string.core_label));
					} else {
						holder.listCoreLabel.setText(getString(R.string.core_label_mini));
						holder.costCoreLabel.setText(getString(R.string.core_label_mini));
					}
					holder.partItem_coreCostPrice_TextView.setVisibility(View.VISIBLE);
					holder.partItem_coreListPrice_TextView.setVisibility(View.VISIBLE);
				} else {
					holder.partItem_coreListPrice_TextView.setText("");
					holder.partItem_coreCostPrice_TextView.setText("");
					holder.partItem_coreCostPrice_TextView.setVisibility(View.GONE);
					holder.partItem_coreListPrice_TextView.setVisibility(View.GONE);
					holder.costCoreLabel.setVisibility(View.GONE);
					holder.listCoreLabel.setVisibility(View.GONE);
				}
			}

			holder.partItem_listPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
			holder.partItem_costPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
			holder.listLabel.setTextSize(Math.min(18, MPFPGlobals.dpToPx(9, mContext)));
			holder.costLabel.setTextSize(Math.min(18, MPFPGlobals.dpToPx(9, mContext)));
			selectedAvailablilityList = selectedPLObject.getLocations();
			// Parts without pricing and availability show the call-for messages
			if (selectedPLObject.checkPricing() == false && selectedPLObject.checkAvailability() == false) {
				// Only when both pricing and availability checks fail do the call-for texts
				// replace the price and location; if either check passes, prices are shown.
				holder.partItem_listPrice_TextView.setVisibility(View.INVISIBLE);
				holder.listLabel.setVisibility(View.INVISIBLE);
				holder.costLabel.setVisibility(View.GONE);
				holder.partItem_costPrice_TextView.setText(getString(R.string.call_for_price));
				holder.partItem_availablility_TextView.setText(getResources().getString(R.string.call_for_availability));
			} else {
				holder.partItem_listPrice_TextView.setVisibility(View.VISIBLE);
				holder.listLabel.setVisibility(View.VISIBLE);
				holder.costLabel.setVisibility(View.VISIBLE);
				holder.partItem_listPrice_TextView.setText("$" + MPFPGlobals.getPaddedListPrice(df.format(getItem(position).getListPrice()),
						df.format(getItem(position).getCostPrice())));
				holder.partItem_costPrice_TextView.setText(
						"$" + MPFPGlobals.getPaddedCostPrice(df.format(getItem(position).getListPrice()), df.format(getItem(position).getCostPrice())));
				if (selectedAvailablilityList != null && selectedAvailablilityList.length != 0) {
					// Shows the location at the part's stored index, which addToCartListener
					// updates through getSuitableLocation.
					holder.partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getLocationIndex()]);
				} else {
					holder.partItem_availablility_TextView.setText(getResources().getString(R.string.call_for_availability));
				}
			}

			// The row's position is stored as text here; every click handler parses it back to
			// find this row's part.
			holder.partItem_POS_EditText.setText(position + "");
			// Only in-cart parts get the in-cart colour and icon; others keep the layout defaults,
			// because each row is freshly inflated.
			if (selectedPLObject.isAddedToCart() == true) {
				holder.partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
				holder.partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
			}
			// The ordered quantity is shown whether or not the part is in the cart.
			holder.partItem_qtyShowInCart_TextView.setText(selectedPLObject.getOrderedQty() + "");
			return view;
		}
	}

}
