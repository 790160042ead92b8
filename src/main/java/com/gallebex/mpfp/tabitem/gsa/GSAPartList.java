/*
 * Shows a paged, filterable list of parts found by a search, inside nested activities whose third
 * ancestor is the main activity that holds the cart and navigation. onCreate and getParts reset
 * the paging state and start ShowPartList, an AsyncTask that fetches one page on a background
 * thread, keeps its rows in pageRows and appends them to list on the main thread in onPostExecute,
 * which then calls refresh to manage the loading footer. The scroll listener starts the next page
 * when the user nears the end, and isConcurrentQuery and lastQueryStartIndex keep one start index
 * from being fetched twice. MyAdapter builds each row and writes the row's position into an
 * EditText in that row; the click handlers parse it back to find the PLObject in list, then add,
 * edit or cancel orders in the shared order list and update the cart total.
 */
package com.gallebex.mpfp.tabitem.gsa;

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
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.common.FilterObject;
import com.gallebex.mpfp.common.ShowPartAvailablility;
import com.gallebex.mpfp.common.ShowPartItemDetails;
import com.gallebex.mpfp.custom.actionbar.MyActionItem;
import com.gallebex.mpfp.custom.actionbar.MyQuickAction;
import com.gallebex.mpfp.custom.actionbar.QuickActionBar;
import com.gallebex.mpfp.custom.actionbar.QuickActionBarActionItem;
import com.gallebex.mpfp.custom.numberpicker.NumberPicker;
import com.gallebex.mpfp.data.GSAPartListNavigation;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.fileutils.ImageLoader;
import com.gallebex.mpfp.partorder.Order;
import com.gallebex.mpfp.restpartlist.DigAssetMap;
import com.gallebex.mpfp.restpartlist.DigAssetType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.tabitem.interchange.FilterSorting;
import com.gallebex.mpfp.tabitem.interchange.PLObject;
import com.gallebex.mpfp.tabitem.interchange.PartList;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class GSAPartList extends PartList {

	/**
	 * Holds the most recent load task, so onCreate, onStop, getParts and the progress dialog's
	 * Cancel button can cancel it; being static, it is shared by every instance of this activity.
	 */
	private static AsyncTask<Object, Object, Object> showPartList;

	private View selectedParentView;
	private RelativeLayout mainLayout;
	/**
	 * Set in onCreate; static, so it points at the list view of the most recently created
	 * instance.
	 */
	private static ListView mainDisplay;
	private View footerView;

	/**
	 * Set in onCreate over the current list object; static like mainDisplay.
	 */
	private static ArrayAdapter<PLObject> adapter;
	private Context toastContext;

	/**
	 * Text shown in the availability view of the row last acted on.
	 */
	private String selectedAvailablility;
	/**
	 * Location strings of the selected part, indexed by getSuitableLocation and getLocationIndex.
	 */
	private String[] selectedAvailablilityList;

	private String partDetailsUrl;

	Resources resources;

	private MyQuickAction qa = null;
	private QuickActionBar mQuickAction = null;

	/**
	 * True until the first page's progress dialog is dismissed; while true, onPreExecute clears
	 * the rows and shows that dialog, and doInBackground clears the shared part and filter lists.
	 */
	private boolean isFirstTimeSync = true;

	/**
	 * Pages loaded since the last reset; doInBackground increments it only when a page returns
	 * parts, so pageNum * partListPageSize is the start of the next page, e.g. 40 after two pages
	 * of 20.
	 */
	private int pageNum = 0;

	/**
	 * Rows behind the adapter; rows are appended only in onPostExecute and onCancelled, on the
	 * main thread.
	 */
	private ArrayList<PLObject> list = new ArrayList<PLObject>();

	Parcelable listState;

	private TextView breadcrumbs;

	private int queryStartIndex = 0;
	/**
	 * Start index of the last query sent; -1 means none yet, so the first fetch at index 0 is not
	 * mistaken for a repeat.
	 */
	private int lastQueryStartIndex = -1;

	private PLObject selectedPLObject;

	/**
	 * Parts of the latest page after getAvailablePart has filtered them.
	 */
	private List<PLObject> currentPartList = new ArrayList<PLObject>();

	/**
	 * Filter and sort inputs sent with every page query; getParts replaces it.
	 */
	private List<IndexInputItem> filterList = new ArrayList<IndexInputItem>();

	private Button filterButton;
	private ImageButton newLookupButton;
	private ImageButton exitButton;
	private RelativeLayout viewLayout;

	/**
	 * Filter selections pushed by each filtered getParts call; showFilterList reopens the filter
	 * screen with the top entry, and a cleared call empties it.
	 */
	private Stack<List<FilterObject>> stack = new Stack<List<FilterObject>>();

	/**
	 * Only the filter button is handled, and it opens the filter screen only once a page result
	 * has supplied filter options.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.pl_filter_sort_btn:

				if (Utils.isValidArrayList((ArrayList) MPFPGlobals.gsaFilter)) {
					showFilterList();
				}

				break;

			}

		}

	};

	/**
	 * First visible row from the last scroll callback, restored by refresh when the row count has
	 * not changed; -1 before any scroll.
	 */
	int scrolledItem = -1;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// One past the last visible position.
			final int lastInScreen = firstVisibleItem + visibleItemCount;
			scrolledItem = firstVisibleItem;

			// Fetches the next page when a page is loaded, no query runs, the server has more
			// parts and the last visible position is within two pages of the end; e.g. page size
			// 20, pageNum 5, 100 rows, 250 total: 100 < 250 and the threshold is 100 - 40 = 60, so
			// a lastInScreen of 61 starts a fetch.
			if (pageNum > 0
					&& !isConcurrentQuery
					&& ((pageNum * MPFPGlobals.partListPageSize) < Globals.numTotalGSAParts)
					&& (lastInScreen > (list.size() - MPFPGlobals.partListPageSize * 2))) {

				// doInBackground recomputes the start index from pageNum and only uses the second
				// argument, the URL.
				showPartList = new ShowPartList().execute((pageNum * MPFPGlobals.partListPageSize), Globals.podUrl
						+ MPFPConstants.PartsPerPage);

			}
		}
	};

	// mainPartItemLayout
	private PLObject getSelectedPartItem(View v) {
		// v must be a row layout containing the position EditText that getView filled; this also
		// sets the shared partItem_POS_EditText, selectedPosition and selectedPLObject fields.
		partItem_POS_EditText = (EditText) v.findViewById(R.id.partItem_POS_EditText);
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
		selectedPLObject = list.get(selectedPosition);

		return selectedPLObject;
	}

	private void mainPartItemLayoutOnClicked(View v) {
		// Kept final so the add-to-cart item can later find the cart layout inside this row.
		final View mainPartItemLayout = v;
		selectedPLObject = getSelectedPartItem(v);
		partDetailsUrl = selectedPLObject.getC2cURL();
		Resources res = getResources();
		String addToCart = res.getString(R.string.add_to_cart);
		String showCart = res.getString(R.string.show_cart);

		mQuickAction = new QuickActionBar(v);
		QuickActionBarActionItem itemDescriptionAction = null;
		// A details entry is offered only for a part with a non-empty details URL; its title is
		// the description and its icon is copied from the row's part image.
		if (partDetailsUrl != null && partDetailsUrl.length() > 0) {
			itemDescriptionAction = new QuickActionBarActionItem();
			itemDescriptionAction.setTitle(selectedPLObject.getDescription()
					.toString().trim());
			ImageButton partIcon = (ImageButton) v
					.findViewById(R.id.partItem_partIcon_ImageButton);
			itemDescriptionAction.setIcon(partIcon.getDrawable());
			itemDescriptionAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (partDetailsUrl != null && partDetailsUrl.length() > 0) {

						// toastContext is the main activity found in onCreate, which starts the
						// details screen.
						MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;

						Intent intent = new Intent(toastContext,
								ShowPartItemDetails.class);
						intent.putExtra("URL", partDetailsUrl);

						main.startActivity(intent);

					}
					mQuickAction.dismiss();
					mQuickAction = null;

				}
			});
		}

		QuickActionBarActionItem partbrandAction = null;
		int partBrandFlag = 0;

		QuickActionBarActionItem addToCartAction = new QuickActionBarActionItem();
		addToCartAction.setTitle(addToCart);
		addToCartAction.setIcon(getResources().getDrawable(
				R.drawable.add_to_cart));
		addToCartAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs the same path as tapping the cart itself; cartButtonOnClicked walks two
				// parents up from this layout to reach the row and its position field.
				RelativeLayout cartButtonLayout = (RelativeLayout) mainPartItemLayout
						.findViewById(R.id.partItem_cart_Layout);
				cartButtonOnClicked(cartButtonLayout);
				mQuickAction.dismiss();
				mQuickAction = null;
			}
		});

		QuickActionBarActionItem showCartbrandAction = new QuickActionBarActionItem();
		showCartbrandAction.setTitle(showCart);
		showCartbrandAction.setIcon(getResources().getDrawable(
				R.drawable.show_cart_item));
		showCartbrandAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickAction.dismiss();
				mQuickAction = null;
				// Opens the cart through the main activity.
				MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
				main.myCart();

			}
		});

		// Items appear in the order they are added.
		mQuickAction.addActionItem(addToCartAction);
		mQuickAction.addActionItem(showCartbrandAction);

		if (itemDescriptionAction != null) {
			mQuickAction.addActionItem(itemDescriptionAction);
		}

		if (partBrandFlag != 0) {
			mQuickAction.addActionItem(partbrandAction);
		}

		mQuickAction.setAnimStyle(4);
		mQuickAction.show();

	}

	private TextView partItem_qtyShowInCart_TextView;
	private ImageView partItem_iconInCart_ImageView;
	private TextView partItem_availablility_TextView;
	private EditText partItem_POS_EditText;
	private int selectedPosition;

	/**
	 * v is a row's cart layout. A part not yet in the cart is added at once with its order
	 * quantity; a part already in the cart gets a number-picker popup to change the quantity or
	 * remove it.
	 */
	private void cartButtonOnClicked(View v) {
		selectedParentView = (View) v.getParent().getParent();
		partItem_qtyShowInCart_TextView = (TextView) v
				.findViewById(R.id.partItem_qtyShowInCart_TextView);
		partItem_POS_EditText = (EditText) selectedParentView
				.findViewById(R.id.partItem_POS_EditText);
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText()
				.toString());
		selectedPLObject = list.get(selectedPosition);
		partItem_iconInCart_ImageView = (ImageView) v
				.findViewById(R.id.partItem_iconInCart_ImageView);
		partItem_availablility_TextView = (TextView) selectedParentView
				.findViewById(R.id.availability_btn);
		selectedAvailablility = partItem_availablility_TextView.getText()
				.toString();
		selectedAvailablilityList = selectedPLObject.getLocations();
		if (!selectedPLObject.isAddedToCart()) {
			OrderQuantityType orderQuantity = selectedPLObject.getLine()
					.getOrderQuantity();
			BigInteger qty;
			// The line's order quantity is used when present, otherwise one.
			if (orderQuantity != null)
				qty = orderQuantity.getValue();
			else
				qty = BigInteger.ONE;
			addToCartListener(qty);

		} else {
			// Captured because getView and other clicks overwrite selectedPLObject before the
			// picker's buttons are pressed; each callback restores it first.
			final PLObject pickedPart = selectedPLObject;
			qa = new MyQuickAction(v);

			final MyActionItem numberPicker = new MyActionItem();
			// The picker starts at the quantity shown in the row.
			numberPicker
					.setNumber(partItem_qtyShowInCart_TextView.getText()
							.toString());
			numberPicker.setIcon(null);
			Resources res = getResources();
			String addToCart = res.getString(R.string.add_to_cart);
			String edit = res.getString(R.string.edit);
			// Inside this branch the part is already in the cart, so the edit title is the one
			// used.
			if (!selectedPLObject.isAddedToCart()) {
				numberPicker.setAddtocartTitle(addToCart);
			} else {
				numberPicker.setAddtocartTitle(edit);
			}

			numberPicker
					.setRemoveItemInCartListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectedPLObject = pickedPart;
							selectedAvailablilityList = pickedPart.getLocations();
							// Cancels by the part's unique key with the same 5 that addPart passes
							// when building the Order.
							MPFPGlobals.orderList.cancelOrder(
									selectedPLObject.getPartUniqueKey(),
									5);
							MyPlaceForPartsMain.setTotal();
							// Puts the row back to the state of a part not in the cart: default
							// quantity, grey text, default icon, and the location suited to that
							// quantity.
							BigInteger qty = BigInteger.ONE;
							OrderQuantityType orderQuantity = selectedPLObject
									.getLine().getOrderQuantity();
							if (orderQuantity != null) {
								qty = orderQuantity.getValue();
							}
							selectedPLObject.setOrderedQty(qty);
							partItem_qtyShowInCart_TextView.setText(qty + "");
							partItem_qtyShowInCart_TextView.setTextColor(Color
									.parseColor("#383838"));
							partItem_iconInCart_ImageView
									.setImageResource(R.drawable.shopping_cart_default);
							// Availability text changes only when the part has locations.
							if (selectedAvailablilityList != null
									&& selectedAvailablilityList.length != 0) {
								partItem_availablility_TextView
										.setText(selectedAvailablilityList[selectedPLObject
												.getSuitableLocation(qty)]);
							}
							selectedPLObject.setAddedToCart(false);
							qa.dismiss();
							qa = null;
						}
					});

			numberPicker
					.setAddToCartListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectedPLObject = pickedPart;
							selectedAvailablilityList = pickedPart.getLocations();
							// The picker view sits in the same parent as the pressed button; its
							// value becomes the new ordered quantity, re-placed through
							// addToCartListener.
							NumberPicker numberPicker = (NumberPicker) ((View) v
									.getParent()).findViewById(R.id.pref_num_picker);
							BigInteger QtyShow = BigInteger.valueOf(numberPicker
									.getNumber());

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
	 * Works on selectedPLObject and the row view fields set by the caller: with no pricing it only
	 * shows an alert, with too little stock it asks before adding, otherwise it adds directly.
	 */
	private void addToCartListener(BigInteger qty) {
		if (!selectedPLObject.checkPricing()) {
			showNoAvailability();
		} else if (!selectedPLObject.isQtyAvailable(qty)) {
			showQtyNotAvailability(qty);

		} else {
			addPart(qty);
		}
	}

	private void addPart(BigInteger qty) {
		// The location suited to the quantity is stored so getView shows that location's
		// availability.
		int selectedPos = selectedPLObject.getSuitableLocation(qty);
		selectedPLObject.setAddedToCart(true);
		selectedPLObject.setOrderedQty(qty);
		selectedPLObject.setLocationIndex(selectedPos);
		// Updates the cached row views at once, before the list redraws.
		partItem_qtyShowInCart_TextView.setText(qty.toString());
		partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
		partItem_iconInCart_ImageView
				.setImageResource(R.drawable.shopping_cart_selected);
		// Placing the order and then setTotal keeps the main activity's cart total in step.
		Order orderItem = new Order(5,
				selectedPLObject.getPartUniqueKey(), selectedPLObject);
		MPFPGlobals.orderList.placeOrder(orderItem);
		MyPlaceForPartsMain.setTotal();
		// refresh normally finds the row count unchanged and only reselects scrolledItem, so the
		// list stays where the user was.
		refresh();
		adapter.notifyDataSetChanged();

	}

	/**
	 * No order is placed for a part without pricing; the user only sees this alert.
	 */
	private void showNoAvailability() {
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.seller_loc_not_available));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void insufficientStock() {
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.insuff_stock));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * OK adds the part anyway through addPart, with the part captured now since selectedPLObject
	 * may change while the dialog is open; Cancel leaves the cart unchanged.
	 */
	private void showQtyNotAvailability(final BigInteger qty) {
		final PLObject pickedPart = selectedPLObject;
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.qty_unavailable));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedPLObject = pickedPart;
						addPart(qty);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Row count at the last full refresh; -1 forces the next refresh to do a full pass.
	 */
	private int refreshDataCount = -1;

	/**
	 * When the row count changed it updates the footer and visibility; otherwise it restores the
	 * scroll position. Any exception, including one from a null list view, is logged and dropped.
	 */
	public void refresh() {

		try {
			if (mainDisplay != null && refreshDataCount != list.size()) {
				refreshDataCount = list.size();
				// Footer removed when there are no rows or every part is loaded, e.g. page size
				// 20, pageNum 3 and 55 parts: 60 >= 55.
				if (list.size() == 0
						|| ((pageNum * MPFPGlobals.partListPageSize) >= Globals.numTotalGSAParts)) {
					mainDisplay.removeFooterView(footerView);
				} else {
					// Checked so the footer is not added twice.
					if (mainDisplay.getFooterViewsCount() == 0) {
						mainDisplay.addFooterView(footerView);
					}
				}

				// mainLayout starts hidden in onCreate; ListView's count includes footer views.
				if (mainDisplay.getCount() > 0) {
					mainLayout.setVisibility(View.VISIBLE);

				}
				adapter.notifyDataSetChanged();

				// Preload the next page of data
				if (pageNum == 2) {
					// Only at exactly two loaded pages; later pages are started by the scroll
					// listener.
					showPartList = new ShowPartList().execute((pageNum * MPFPGlobals.partListPageSize), Globals.podUrl
							+ MPFPConstants.PartsPerPage);
				}

			} else {
				// Row count unchanged: jump back to the first row seen in the last scroll
				// callback.
				mainDisplay.setSelection(scrolledItem);

				adapter.notifyDataSetChanged();

			}

		} catch (Exception e) {
			Log.d("MYPLACE4PARTS",
					"Exception in Refresh PartList" + e.getMessage());
		}
	}

	/**
	 * Views of one row; getView fills a new holder each call and does not keep it on the view.
	 */
	public static class ViewHolder {

		public LinearLayout partItem_mainLayout;
		public TextView partItem_description_TextView;
		public ImageButton partItem_partIcon_ImageButton;
		public ImageButton partItem_brandIcon_ImageButton;
		public TextView partItem_partNumber_TextView;
		public TextView extended_part_description;

		public TableRow partItem_corePrice_TableRow;
		public TextView partItem_coreListPrice_TextView;
		public TextView partItem_coreCostPrice_TextView;

		public TextView partItem_listPrice_TextView;
		public TextView partItem_costPrice_TextView;
		public TextView listLabel;
		public TextView costLabel;
		public TextView brandTv;

		public RelativeLayout partItem_cart_Layout;
		public TextView partItem_qtyShowInCart_TextView;
		public ImageView partItem_iconInCart_ImageView;

		public TextView partItem_availablility_TextView;

		public EditText partItem_POS_EditText;

	}

	/**
	 * Inflates a new row on every getView call, ignoring convertView, so each row gets its own
	 * listeners and no stale values.
	 */
	public class MyAdapter extends ArrayAdapter<PLObject> {

		private LayoutInflater inflater;

		private int layoutId;

		private Context mContext;

		private ImageLoader imageLoader1;
		private ImageLoader imageLoader2;

		public MyAdapter(Context context, int textViewResourceId,
				List<PLObject> objects) {

			// Passes 0 as the resource id because getView inflates layoutId itself.
			super(context, 0, objects);

			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutId = textViewResourceId;

			// One loader for part thumbnails and one for brand images.
			imageLoader1 = new ImageLoader(mContext);
			imageLoader2 = new ImageLoader(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(layoutId, parent, false);
			ViewHolder holder;

			holder = new ViewHolder();
			holder.partItem_mainLayout = (LinearLayout) view
					.findViewById(R.id.partItem_mainLayout);
			holder.partItem_description_TextView = (TextView) view
					.findViewById(R.id.partItem_description_TextView);
			holder.partItem_partIcon_ImageButton = (ImageButton) view
					.findViewById(R.id.partItem_partIcon_ImageButton);
			holder.partItem_brandIcon_ImageButton = (ImageButton) view
					.findViewById(R.id.partItem_brandIcon_ImageButton);

			holder.partItem_partNumber_TextView = (TextView) view
					.findViewById(R.id.partItem_partNumber_TextView);

			holder.partItem_corePrice_TableRow = (TableRow) view
					.findViewById(R.id.part_item_corePrice_TableRow);
			holder.partItem_coreListPrice_TextView = (TextView) view
					.findViewById(R.id.partItem_coreListPrice_TextView);
			holder.partItem_coreCostPrice_TextView = (TextView) view
					.findViewById(R.id.partItem_coreCostPrice_TextView);

			holder.partItem_listPrice_TextView = (TextView) view
					.findViewById(R.id.partItem_listPrice_TextView);
			holder.partItem_costPrice_TextView = (TextView) view
					.findViewById(R.id.partItem_costPrice_TextView);
			holder.partItem_cart_Layout = (RelativeLayout) view
					.findViewById(R.id.partItem_cart_Layout);
			holder.partItem_qtyShowInCart_TextView = (TextView) view
					.findViewById(R.id.partItem_qtyShowInCart_TextView);
			holder.partItem_iconInCart_ImageView = (ImageView) view
					.findViewById(R.id.partItem_iconInCart_ImageView);

			holder.partItem_availablility_TextView = (TextView) view
					.findViewById(R.id.availability_btn);

			holder.partItem_POS_EditText = (EditText) view
					.findViewById(R.id.partItem_POS_EditText);

			holder.extended_part_description = (TextView) view
					.findViewById(R.id.tv_extended_part_desc);
			holder.listLabel = (TextView) view
					.findViewById(R.id.partItem_lableListPrice_TextView);
			holder.costLabel = (TextView) view
					.findViewById(R.id.partItem_lableCostPrice_TextView);
			holder.brandTv = (TextView) view
					.findViewById(R.id.tv_partItem_brand);

			// mainPartItemLayout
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
			holder.partItem_availablility_TextView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The availability view sits two parents below the row. The chooser
							// opens preset to the first location whose text contains the shown
							// text, e.g. locations ["A: 3", "B: 0"] with "B: 0" shown gives index
							// 1; with no match nothing opens.
							selectedParentView = (View) v.getParent()
									.getParent();
							partItem_POS_EditText = (EditText) selectedParentView
									.findViewById(R.id.partItem_POS_EditText);
							selectedPosition = Integer
									.parseInt(partItem_POS_EditText.getText()
											.toString());
							selectedPLObject = list.get(selectedPosition);
							selectedAvailablilityList = selectedPLObject
									.getLocations();
							if (selectedAvailablilityList != null
									&& selectedAvailablilityList.length != 0) {
								partItem_availablility_TextView = (TextView) v;
								selectedAvailablility = partItem_availablility_TextView
										.getText().toString();
								int selectedPos = 0;
								for (String availablility : selectedAvailablilityList) {
									if (availablility
											.contains(selectedAvailablility)) {
										new ShowPartAvailablility(
												toastContext,
												selectedAvailablilityList,
												partItem_availablility_TextView,
												selectedPos, selectedPLObject);
										break;
									} else {
										selectedPos++;
									}
								}
							}
						}

					});
			// Overwrites the shared selectedPLObject with the part being drawn, which is why click
			// handlers look their part up again.
			selectedPLObject = (PLObject) getItem(position);
			// US symbols keep the decimal point a period in every locale.
			DecimalFormat d = new DecimalFormat(MPFPConstants.amountFormat,
					new DecimalFormatSymbols(Locale.US));

			String description_text = Utils
					.decodeData(selectedPLObject.getDescription());

			// Parts with a details URL get a link-colored description that opens the details
			// screen when tapped.
			if (selectedPLObject.getC2cURL().length() > 0) {
				holder.partItem_description_TextView.setTextColor(Color
						.parseColor("#1C9BE8"));
				holder.partItem_description_TextView.setText(description_text);

				holder.partItem_description_TextView
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								selectedParentView = (View) v.getParent()
										.getParent();
								selectedPLObject = getSelectedPartItem(selectedParentView);
								partDetailsUrl = selectedPLObject.getC2cURL();
								if (partDetailsUrl != null
										&& partDetailsUrl.length() > 0) {
									MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
									Intent intent = new Intent(toastContext,
											ShowPartItemDetails.class);
									intent.putExtra("URL", partDetailsUrl);
									main.startActivity(intent);
								}
							}
						});
			} else {
				holder.partItem_description_TextView.setText(description_text);
			}

			if (((PLObject) selectedPLObject).getC2cURL() != null
					&& ((PLObject) selectedPLObject).getC2cURL().length() > 0) {
				holder.partItem_description_TextView.setTextColor(Color
						.parseColor("#1C9BE8"));
				holder.partItem_description_TextView.setText(description_text);

				holder.partItem_description_TextView
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								selectedParentView = (View) v.getParent()
										.getParent();
								selectedPLObject = getSelectedPartItem(selectedParentView);
								partDetailsUrl = selectedPLObject.getC2cURL();
								if (partDetailsUrl != null
										&& partDetailsUrl.length() > 0) {
									MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
									Intent intent = new Intent(toastContext,
											ShowPartItemDetails.class);
									intent.putExtra("URL", partDetailsUrl);
									main.startActivity(intent);
								}
							}
						});
			} else {
				holder.partItem_description_TextView.setText(description_text);
			}

			// A non-empty extended description is shown and opens a dialog with the full text;
			// otherwise the view is removed from layout.
			if (selectedPLObject.getExtendedDescription() != null
					&& selectedPLObject.getExtendedDescription().length() > 0) {
				holder.extended_part_description.setVisibility(View.VISIBLE);
				holder.extended_part_description
						.setText(selectedPLObject.getExtendedDescription());
				holder.extended_part_description
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectedParentView = (View) v.getParent()
										.getParent();
								AlertDialog dialog = new AlertDialog.Builder(
										toastContext).create();
								String msg;
								String okMsg = getResources().getString(
										R.string.ok_btn);
								selectedPLObject = getSelectedPartItem(selectedParentView);
								msg = selectedPLObject.getExtendedDescription();

								dialog.setTitle(R.string.extended_part_desc);
								dialog.setCancelable(false);
								dialog.setMessage(msg);
								dialog.setButton(okMsg, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
								dialog.dismiss();
								dialog.show();
							}
						});
			} else {
				holder.extended_part_description.setVisibility(View.GONE);
			}

			// Thumbnail and brand image both need the product; without one the icons are hidden.
			Product product = ((PLObject) getItem(position))
					.getProduct();

			boolean isBrandTextShow = true;
			// With thumbnails enabled, the first THUMB asset for the part number is loaded into
			// the part icon at the button's size; with no assets the icon is made invisible.
			if (MPFPGlobals.showThumbNails) {
				if (product != null) {

					List<DigAssetType> list = DigAssetMap
							.getDigAssets(((PLObject) getItem(position)).getProduct().getPartNumber());
					if (list != null && list.size() > 0) {
						for (DigAssetType ds : list) {
							if (ds.getType().getValue().equalsIgnoreCase("THUMB")) {
								int imageSize = MPFPGlobals.getImageSize(holder.partItem_partIcon_ImageButton);
								imageLoader1.displayImage(holder.partItem_partIcon_ImageButton,
										ds.getUrl(), imageSize, imageSize);
								break;
							}

						}

						holder.partItem_brandIcon_ImageButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});

					} else {
						holder.partItem_partIcon_ImageButton
								.setVisibility(View.INVISIBLE);

					}
				}
			} else {
				holder.partItem_partIcon_ImageButton
				.setVisibility(View.INVISIBLE);
			}

			// fileName joins brand and brand id, e.g. brand "XY" and id 12 give "XY_12", and goes
			// to displayBrandImage with the brand text.
			String fileName = "";
			String brand = "";
			if (selectedPLObject.getLine() != null
					&& selectedPLObject.getLine().getOrderItem() != null
					&& selectedPLObject.getLine().getOrderItem()
							.getBrand() != null) {
				brand = selectedPLObject.getLine().getOrderItem().getBrand();
				fileName = brand
						+ "_"
						+ selectedPLObject.getLine().getOrderItem()
								.getBrandId().toString();
			}
			// The first BRAND asset is loaded into the brand icon, and isBrandTextShow turns false
			// so the name is not also shown as text.
			if (product != null) {
				List<DigAssetType> list2 = DigAssetMap.getDigAssets(((PLObject) getItem(position)).getProduct().getPartNumber());

				if (list2 != null && list2.size() > 0) {
					for (DigAssetType ds : list2) {
						if (ds.getType().getValue()
								.equalsIgnoreCase("BRAND")) {
							int imageSize = MPFPGlobals
									.getImageSize(holder.partItem_brandIcon_ImageButton);
							imageLoader2
									.displayBrandImage(
											holder.partItem_brandIcon_ImageButton,
											holder.brandTv, ds.getUrl(),
											fileName,
											brand,
											imageSize, imageSize);
							isBrandTextShow = false;
							break;
						}
					}
					holder.partItem_brandIcon_ImageButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});

				} else {
					holder.partItem_brandIcon_ImageButton
							.setVisibility(View.INVISIBLE);

				}
			} else {
				holder.partItem_brandIcon_ImageButton
						.setVisibility(View.INVISIBLE);
			}
			// No brand image: the icon is removed and the brand name, when known, is shown as
			// text.
			if (isBrandTextShow) {
				holder.partItem_brandIcon_ImageButton
				.setVisibility(View.GONE);
				if (brand != null && brand.length() > 0) {
					holder.brandTv.setText(brand);
					holder.brandTv.setVisibility(View.VISIBLE);
				} else {
					holder.partItem_brandIcon_ImageButton
					.setVisibility(View.INVISIBLE);
				}
			}
			holder.partItem_partNumber_TextView
					.setText(selectedPLObject.getPartNumberLineCode());

			// Core Price
			BigDecimal clp = ((PLObject) getItem(position)).getCoreListPrice();
			BigDecimal ccp = ((PLObject) getItem(position)).getCoreCostPrice();

			if (clp == null && ccp == null) {
				holder.partItem_coreListPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView
						.setVisibility(View.GONE);
				holder.partItem_coreListPrice_TextView
						.setVisibility(View.GONE);
			} else if ((clp != null && clp.compareTo(BigDecimal.ZERO) > 0)
					|| (ccp != null && ccp.compareTo(BigDecimal.ZERO) > 0)) {
				clp = (clp != null && clp.compareTo(BigDecimal.ZERO) != 0) ? clp
						: BigDecimal.ZERO;
				ccp = (ccp != null && ccp.compareTo(BigDecimal.ZERO) != 0) ? ccp
						: BigDecimal.ZERO;
				holder.partItem_coreListPrice_TextView.setText("$"
						+ MPFPGlobals.getPaddedListPrice(d.format(clp),
								d.format(ccp)));
				holder.partItem_coreCostPrice_TextView.setText("$"
						+ MPFPGlobals.getPaddedCostPrice(d.format(clp),
								d.format(ccp)));

				// Cap the text size of the core prices
				holder.partItem_coreListPrice_TextView.setTextSize(Math.min(18,
						MPFPGlobals.dpToPx(10, mContext)));
				holder.partItem_coreCostPrice_TextView.setTextSize(Math.min(18,
						MPFPGlobals.dpToPx(10, mContext)));
				holder.partItem_coreCostPrice_TextView
						.setVisibility(View.VISIBLE);
				holder.partItem_coreListPrice_TextView
						.setVisibility(View.VISIBLE);
				holder.partItem_corePrice_TableRow.setVisibility(View.VISIBLE);

			} else {
				holder.partItem_coreListPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView
						.setVisibility(View.GONE);
				holder.partItem_coreListPrice_TextView
						.setVisibility(View.GONE);
				holder.partItem_corePrice_TableRow.setVisibility(View.GONE);
			}

			// List Price
			holder.partItem_listPrice_TextView.setTextSize(Math.min(18,
					MPFPGlobals.dpToPx(10, mContext)));
			holder.partItem_costPrice_TextView.setTextSize(Math.min(18,
					MPFPGlobals.dpToPx(10, mContext)));
			holder.listLabel.setTextSize(Math.min(18,
					MPFPGlobals.dpToPx(9, mContext)));
			holder.costLabel.setTextSize(Math.min(18,
					MPFPGlobals.dpToPx(9, mContext)));

			selectedAvailablilityList = selectedPLObject.getLocations();
			// Without pricing the row shows call-for-price and call-for-availability texts and
			// hides the list price and its labels. With pricing, the availability shown is the
			// location at getLocationIndex, which must be within the locations array.
			if (!selectedPLObject.checkPricing()) {
				holder.partItem_listPrice_TextView
						.setVisibility(View.INVISIBLE);
				holder.listLabel.setVisibility(View.INVISIBLE);
				holder.costLabel.setVisibility(View.GONE);
				holder.partItem_costPrice_TextView
						.setText(resources
								.getString(R.string.call_for_price));
				holder.partItem_availablility_TextView
						.setText(resources
								.getString(R.string.call_for_availability));
			} else {
				holder.partItem_listPrice_TextView.setVisibility(View.VISIBLE);
				holder.listLabel.setVisibility(View.VISIBLE);
				holder.costLabel.setVisibility(View.VISIBLE);
				// List and cost prices are padded together, so both strings are passed to each
				// call.
				holder.partItem_listPrice_TextView.setText("$"
						+ MPFPGlobals.getPaddedListPrice(d
								.format(((PLObject) getItem(position))
										.getListPrice()), d
								.format(((PLObject) getItem(position))
										.getCostPrice())));
				holder.partItem_costPrice_TextView.setText("$"
						+ MPFPGlobals.getPaddedCostPrice(d
								.format(((PLObject) getItem(position))
										.getListPrice()), d
								.format(((PLObject) getItem(position))
										.getCostPrice())));
				holder.partItem_availablility_TextView
						.setText(selectedAvailablilityList[selectedPLObject
								.getLocationIndex()]);

			}

			// The position written here is the link every click handler uses to find the part in
			// list, so it must equal the part's index in list.
			holder.partItem_POS_EditText.setText(position + "");

			// The inflated row already has the default color and icon, so only the in-cart case
			// sets them.
			if (selectedPLObject.isAddedToCart()) {
				holder.partItem_qtyShowInCart_TextView.setTextColor(Color
						.parseColor("#026702"));
				holder.partItem_iconInCart_ImageView
						.setImageResource(R.drawable.shopping_cart_selected);
			}

			holder.partItem_qtyShowInCart_TextView.setText(selectedPLObject
					.getOrderedQty() + "");

			return view;

		}

	}

	/**
	 * Fetches one page: params[1] is the URL, and the start index comes from pageNum. A null
	 * result means the query was skipped and onPostExecute does nothing; a non-null result means
	 * rows or an error message are ready.
	 */
	class ShowPartList extends AsyncTask<Object, Object, Object> {

		private ProgressDialog dialog;
		private AlertDialog errDialog;
		private List<PLObject> pageRows;

		@Override
		protected void onPreExecute() {
			// Cleared so a message shown later comes only from this load.
			MPFPGlobals.lastErrMsg = "";
			// First page only: clears the rows and shows a progress dialog whose Cancel button
			// stops the task and the REST query and leaves the screen; isProgressDialogDisplayed
			// keeps a second dialog from opening.
			if (isFirstTimeSync && !isProgressDialogDisplayed) {
				isProgressDialogDisplayed = true;
				list.clear();

				dialog = new ProgressDialog(toastContext);
				dialog.setMessage(getString(R.string.progress_dialog_msg));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.setButton(getString(R.string.cancel_btn),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showPartList.cancel(true);
								RESTApi.cancelQuery();
								goBack();
								dialog.dismiss();

							}
						});

				dialog.show();
			}

		}

		@Override
		protected Object doInBackground(Object... params) {

			Object taskResult = null;

			try {
				// A start index equal to the last one sent returns null, so repeated scroll
				// callbacks do not fetch the same page twice.
				queryStartIndex = (pageNum * MPFPGlobals.partListPageSize);

				if (queryStartIndex == lastQueryStartIndex) {
					return taskResult;
				}

				// A first page clears the shared part and filter lists so results of an earlier
				// search are not reused.
				if (MPFPGlobals.aGsaPartsList != null && isFirstTimeSync) {
					MPFPGlobals.aGsaPartsList.clear();
				}
				if (MPFPGlobals.gsaFilter != null && isFirstTimeSync) {
					MPFPGlobals.gsaFilter.clear();
				}

				Map results;

				int startIndex = MPFPGlobals.partListPageSize * pageNum;

				String url = params[1].toString();
				String searchValue = MPFPGlobals.gsaSearchText;
				// Skipped while another query runs or when the start index is past the total,
				// except index 0, since the total is reset to 0 before the first page; e.g. total
				// 55 and pageNum 3 gives 60, which is skipped.
				if (isConcurrentQuery
						|| (!(queryStartIndex < Globals.numTotalGSAParts) && queryStartIndex != 0)) {
					Globals.isPartListLoading = false;
					return taskResult;
				}
				Globals.isPartListLoading = true;

				// Set before the blocking request and cleared in finally, so the scroll listener
				// starts nothing meanwhile.
				isConcurrentQuery = true;

				results = GSAPartListNavigation.getNavigationItems("7",
						searchValue, startIndex, url, toastContext,
						filterList);

				// Recorded once the request returns, so this start index is not requested again.
				lastQueryStartIndex = queryStartIndex;

				MPFPGlobals.aGsaPartsList = Utils
						.getPartList(results, false);
				// Filter options come from the first result that provides them and are kept for
				// later pages.
				if (!Utils.isValidArrayList((ArrayList) MPFPGlobals.gsaFilter)) {
					MPFPGlobals.gsaFilter = Utils.getFilter(results,
							"GSA_PART_LIST");
				}

				// A page with parts is filtered by getAvailablePart, copied into pageRows and
				// counted in pageNum; an empty page leaves pageNum unchanged and sets the no-parts
				// message unless an error message is already set.
				if (MPFPGlobals.aGsaPartsList != null
						&& MPFPGlobals.aGsaPartsList.size() != 0) {
					Log.d("MYPLACE4PARTS", "before "
							+ MPFPGlobals.aGsaPartsList.size());
					currentPartList = MPFPGlobals
							.getAvailablePart(MPFPGlobals.aGsaPartsList);
					Log.d("MYPLACE4PARTS",
							"after " + MPFPGlobals.aGsaPartsList.size());
					// The rows are appended to list on the main thread once the task finishes.
					pageRows = new ArrayList<PLObject>(currentPartList);
					// The shared part list refers to this same list object.
					MPFPGlobals.gsaPartList = list;
					pageNum++;
				} else {

					Globals.isPartListLoading = false;
					if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
						MPFPGlobals.lastErrMsg = getString(R.string.no_parts_found);
					}
				}
				// Non-null so onPostExecute shows the rows or the error message.
				taskResult = new Integer(1);

			} catch (Exception e) {
				Log.d("MYPLACE4PARTS",
						"Exception in PartList" + e.getMessage() + ","
								+ e.toString() + "," + e.getLocalizedMessage());
				// A load cancelled by a newer query, whose request getParts aborted, leaves the
				// message to that query.
				if (!isCancelled() && !Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
				taskResult = new Integer(1);
			} finally {
				// Cleared on every exit so a failed request does not block later pages.
				isConcurrentQuery = false;
			}
			return taskResult;
		}

		@Override
		protected void onPostExecute(Object result) {

			if (result == null) {
				return;
			}
			// The first page's dialog is closed here, and isFirstTimeSync turns false so later
			// pages no longer clear the rows.
			if (isProgressDialogDisplayed) {
				if (dialog != null) {
					dialog.dismiss();
					isFirstTimeSync = false;
					isProgressDialogDisplayed = false;
				}
			}

			// On any error message the REST query is cancelled; a force-upgrade message starts the
			// upgrade flow, and any other message is read and then cleared so the next load starts
			// fresh.
			if (MPFPGlobals.lastErrMsg != null
					&& MPFPGlobals.lastErrMsg.length() > 0) {

				RESTApi.cancelQuery();
				MPFPGlobals.groupToPart = false;
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(toastContext.getString(R.string.force_upgrade_msg))) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.doForceUpgrade(toastContext);
				} else {
					errDialog = new AlertDialog.Builder(toastContext)
							.create();

					String errMsg;
					Resources res = getResources();
					errMsg = MPFPGlobals.lastErrMsg;
					MPFPGlobals.lastErrMsg = "";
					String okMsg = res.getString(R.string.ok_btn);
					errDialog.setTitle(R.string.alert_dialog_title);
					errDialog.setCancelable(false);
					errDialog.setMessage(errMsg);
					errDialog.setButton(okMsg, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							errDialog.dismiss();
							goBack();
						}
					});
					errDialog.setIcon(R.drawable.failure);
					// The error alert, whose OK goes back, is shown only for the first page; a
					// later page failure only removes the footer.
					if (pageNum == 0) {
						errDialog.show();
					} else {
						mainDisplay.removeFooterView(footerView);

					}
				}
			} else {
				if (pageRows != null) list.addAll(pageRows);
				adapter.notifyDataSetChanged();
				// The rows were just added, possibly after onPostResume counted the list, so
				// the new page is always refreshed here.
				refreshDataCount = -1;
				refresh();
				// Every part is loaded: loading ends and the footer goes.
				if ((pageNum * MPFPGlobals.partListPageSize) >= Globals.numTotalGSAParts) {
					Globals.isPartListLoading = false;
					mainDisplay.removeFooterView(footerView);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// A later page that arrived before the cancel is kept so the rows match pageNum.
			if (pageRows != null && !isFirstTimeSync) {
				list.addAll(pageRows);
				adapter.notifyDataSetChanged();
			}
			// isFirstTimeSync stays true here, so onRestart requests the first page again.
			if (dialog != null) {
				dialog.dismiss();
				isProgressDialogDisplayed = false;
			}
			super.onCancelled();
		}
	}

	/**
	 * The breadcrumb text is the search text; getBreadCrumbs splits it on " : ".
	 */
	private String getBreadCrumbsText() {
		String searchValue = MPFPGlobals.gsaSearchText;
		return searchValue;
	}

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			getBreadCrumbs();

		}
	};

	private void getBreadCrumbs() {
		// E.g. "Brakes : Pads" gives two items; picking one passes the item count and picked index
		// to the parent tab's BreadCrumbs.
		final String[] items = getBreadCrumbsText().split(" : ");
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);

		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GSATab gsaTab = (GSATab) getParent();
				gsaTab.BreadCrumbs(items.length, which);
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
								// New lookup goes through the main activity three levels up.
								MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent()
										.getParent().getParent();
								main.newLookUp();
							}
						});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are added, and selections are reported as handled.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		try {
			// Popups anchored to the old views are dismissed on a configuration change; errors
			// while dismissing are ignored.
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
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.partlist);

		// Third ancestor activity; dialogs are built on it and the handlers cast it to the main
		// activity.
		toastContext = getParent().getParent().getParent();

		mainLayout = (RelativeLayout) findViewById(R.id.PartList_mainLayout);
		mainLayout.setVisibility(View.GONE);
		// Reset so nothing counts as loaded until a page result sets a new total.
		Globals.numTotalGSAParts = 0;

		resources = getResources();
		if (showPartList != null) {
			// The static task may belong to an earlier instance.
			showPartList.cancel(true);
		}

		isFirstTimeSync = true;

		queryStartIndex = 0;
		lastQueryStartIndex = -1;

		list = new ArrayList<PLObject>();

		mainDisplay = (ListView) findViewById(R.id.PartList_ListView);

		// The adapter wraps this list object; rows must be appended to this same object to appear.
		adapter = new MyAdapter(this, R.layout.partlist_row, list);

		mainDisplay.setOnScrollListener(scrollListener);
		footerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.listfooter, null, false);

		// ListView on older platform versions accepts footers only before setAdapter.
		mainDisplay.addFooterView(footerView);

		mainDisplay.setAdapter(adapter);
		refresh();

		breadcrumbs = (TextView) findViewById(R.id.PartList_Breadcrumbs_textview);

		breadcrumbs.setOnClickListener(breadCrumbsListener);

		// Empty lists skip getParts' filter branch and just start the first page.
		getParts(new ArrayList<IndexInputItem>(),
				new ArrayList<IndexInputItem>(), new ArrayList<FilterObject>(),
				true);
		filterButton = (Button) findViewById(R.id.pl_filter_sort_btn);
		filterButton.setOnClickListener(listener);

		newLookupButton = (ImageButton) findViewById(R.id.pl_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;

				main.newLookUp();

			}

		});

		exitButton = (ImageButton) findViewById(R.id.pl_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;

				main.Exit();

			}

		});

		viewLayout = (RelativeLayout) findViewById(R.id.layout_pl_filter);
		stack = new Stack<List<FilterObject>>();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's down event is consumed so onKeyUp alone handles back.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onStop() {
		// Stopping cancels the load; onCancelled keeps a later page already fetched.
		if (showPartList != null) {
			showPartList.cancel(true);
		}
		Globals.isPartListLoading = false;
		super.onStop();
	}

	/**
	 * A first page whose load was stopped before it finished is requested again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isFirstTimeSync && !isProgressDialogDisplayed) {
			// Reset so doInBackground does not treat index 0 as already sent.
			pageNum = 0;
			lastQueryStartIndex = -1;
			showPartList = new ShowPartList().execute(0, Globals.podUrl
					+ MPFPConstants.Parts);
		}
	}

	private void goBack() {
		// The REST query is cancelled before the main activity goes back.
		RESTApi.cancelQuery();
		MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
		main.onBackPressedIs();
	}

	@Override
	protected void onPostResume() {

		// A short loading dialog covers the resume work and closes before returning.
		ProgressDialog progressDlg = ProgressDialog.show(getParent()
				.getParent().getParent(), "", getString(R.string.loading));

		if (breadcrumbs != null) {
			breadcrumbs.setText(MPFPGlobals
					.getUnderLineText(getBreadCrumbsText()));
		}

		// Recording the current count makes refresh take the unchanged branch, which restores
		// scroll rather than reworking the footer.
		if (list.size() > 0) {
			refreshDataCount = list.size();
		}

		if (mainDisplay != null) {
			refresh();

		}

		adapter.notifyDataSetChanged();

		progressDlg.dismiss();

		super.onPostResume();
	}

	/**
	 * True while doInBackground's request runs; read by the scroll listener and the task itself.
	 */
	public boolean isConcurrentQuery = false;
	/**
	 * True while the first page's progress dialog is open.
	 */
	public boolean isProgressDialogDisplayed = false;

	/**
	 * Reopens the filter screen with the last applied selections, or none when the stack is empty.
	 */
	private void showFilterList() {
		List<FilterObject> objects = new ArrayList<FilterObject>();
		if (stack != null && stack.size() > 0) {
			objects = stack.lastElement();
		}

		new FilterSorting(toastContext, this,
				viewLayout, MPFPGlobals.gsaFilter, "GSA_PART_LIST",
				objects);
	}

	/**
	 * Any non-empty list cancels the running query and task, drops the footer, rebuilds filterList
	 * and clears the rows; e.g. two filters and one sort with isCleared false give three inputs
	 * and push sList, while isCleared true leaves filterList empty and clears the stack. Every
	 * call then resets paging and starts page 0.
	 */
	@Override
	public void getParts(List<IndexInputItem> fList,
			List<IndexInputItem> sortList, List<FilterObject> sList,
			boolean isCleared) {
		if (Utils.isValidArrayList((ArrayList) fList) || Utils.isValidArrayList((ArrayList) sList)
				|| Utils.isValidArrayList((ArrayList) sortList)) {

			RESTApi.cancelQuery();
			if (showPartList != null)
				showPartList.cancel(true);
			if (mainDisplay != null && footerView != null) {
				mainDisplay.removeFooterView(footerView);
			}
			filterList = new ArrayList<IndexInputItem>();

			if (!isCleared) {
				if (Utils.isValidArrayList((ArrayList) fList)) {
					filterList.addAll(fList);
				}
				if (Utils.isValidArrayList((ArrayList) sortList)) {
					filterList.addAll(sortList);
				}

				stack.add(sList);

			} else if (stack != null && !stack.isEmpty() && stack.size() > 0) {
				stack.clear();
			}
			list.clear();
			adapter.notifyDataSetChanged();
		}

		pageNum = 0;
		isFirstTimeSync = true;
		queryStartIndex = 0;
		lastQueryStartIndex = -1;
		// Zero total lets the first query pass doInBackground's bound check, which exempts index
		// 0.
		Globals.numTotalGSAParts = 0;
		showPartList = new ShowPartList().execute(0, Globals.podUrl
				+ MPFPConstants.Parts);

	}

}
