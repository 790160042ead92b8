/*
 * Shows one page of parts for the current part inquiry, lets the user put those parts in the cart,
 * and handles navigation back to the host screens. onCreate binds a MyAdapter to the field list
 * and calls getParts, which starts a ShowPartList task. In the background the task splits
 * MPFPGlobals.selectedPartInquiryValue into words, queries PartInquiryNavigation with filterList,
 * and stores the rows it finds in pageRows and the filter in MPFPGlobals.partInqFilter.
 * onPostExecute then either appends the rows to list and rebinds the adapter, or shows an error
 * dialog. Each rendered row keeps its position in a hidden EditText, and the click handlers use it
 * to look up the row's part again. cartButtonOnClicked caches that row's widgets and part in
 * fields, and addPart writes to them, so addPart relies on cartButtonOnClicked having run first.
 */
package com.gallebex.mpfp.tabitem.partinquiry;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.PartInquiryNavigation;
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

/**
 * Extends PartList and overrides its getParts. The host activity is reached three getParent()
 * calls up, and the breadcrumb dialog casts the immediate parent to PartInquiryTab.
 */
public class PartInqPartList extends PartList {
	/**
	 * Static, so a new instance's onCreate replaces both the list view and the adapter that
	 * earlier instances point to.
	 */
	private static ListView mainDisplay;
	private static ArrayAdapter<PLObject> adapter;
	/**
	 * The activity three parent levels up. It owns the dialogs and is cast to MyPlaceForPartsMain
	 * for new lookup, exit, back, the cart view and starting the details activity.
	 */
	private Context toastContext;
	private RelativeLayout mainLayout;
	Resources resources;
	/**
	 * Written by the click handlers and also by getView for every row it draws, so it may point at
	 * the last rendered row. Each handler reassigns it before use.
	 */
	private PLObject selectedPLObject;
	private int selectedPosition;
	/**
	 * These three row widgets are cached by cartButtonOnClicked and later written by addPart and
	 * by the number picker's remove listener.
	 */
	private EditText partItem_POS_EditText;
	private TextView partItem_qtyShowInCart_TextView;
	private ImageView partItem_iconInCart_ImageView;
	/**
	 * The cart number-picker popup (qa) and the row action bar (mQuickAction);
	 * onConfigurationChanged dismisses whichever one exists.
	 */
	private MyQuickAction qa = null;
	private QuickActionBar mQuickAction = null;
	private View selectedParentView;
	private TextView breadcrumbs;
	private String selectedAvailablility;
	private String[] selectedAvailablilityList;
	private TextView partItem_availablility_TextView;
	private LinearLayout filterLayout;
	private Button filterButton;
	private RelativeLayout viewLayout;
	private ImageButton newLookupButton;
	private ImageButton exitButton;
	private View footerView;

	/**
	 * Set true by getParts and false by onPostExecute. onRestart reads it to restart a load that
	 * onStop cancelled before it delivered a result.
	 */
	private boolean isFirstTimeSync = true;
	private int pageNum = 0;
	/**
	 * Static handle on the running load, so a new onCreate, onStop, the progress dialog's cancel
	 * button and the error dialog can all cancel it.
	 */
	private static AsyncTask<Object, Object, Object> showPartList;
	/**
	 * The adapter's backing list. Rows are added only on the main thread in onPostExecute, and
	 * getParts clears it when it receives any filter input.
	 */
	private ArrayList<PLObject> list = new ArrayList<PLObject>();
	/**
	 * Parts from the latest page after MPFPGlobals.getAvailablePart has filtered them; copied into
	 * pageRows.
	 */
	private List<PLObject> currentPartList = new ArrayList<PLObject>();
	/**
	 * Filter items, followed by sort items, sent with every query; getParts rebuilds it.
	 */
	private List<IndexInputItem> filterList = new ArrayList<IndexInputItem>();
	/**
	 * getParts pushes one filter-object list onto this stack each time it runs with filters that
	 * are not cleared.
	 */
	private Stack<List<FilterObject>> stack = new Stack<List<FilterObject>>();

	/**
	 * Acts only on the filter/sort button, and opens the filter panel only when the last load
	 * produced filter entries.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pl_filter_sort_btn:
				if (Utils.isValidArrayList((ArrayList) MPFPGlobals.partInqFilter)) {
					showFilterList();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.partlist);
		// The host activity sits three parent levels up; the dialogs and the casts to
		// MyPlaceForPartsMain use this context.
		toastContext = getParent().getParent().getParent();
		// keep the main view hidden until it gets downloaded with parts to
		// avoid flick
		mainLayout = (RelativeLayout) findViewById(R.id.PartList_mainLayout);
		// The whole list area stays hidden until onPostExecute finds at least one row.
		mainLayout.setVisibility(View.GONE);

		resources = getResources();
		// cancel old search
		if (showPartList != null) {
			// The task handle is static, so it may belong to an earlier instance of this screen.
			showPartList.cancel(true);
		}
		// The finished task appends to this same list object, and the adapter is bound to it.
		// Replacing it elsewhere would detach the rows from the display.
		list = new ArrayList<PLObject>();
		mainDisplay = (ListView) findViewById(R.id.PartList_ListView);
		// The adapter shares the same list object that onPostExecute appends to.
		adapter = new MyAdapter(this, R.layout.partlist_row, list);
		mainDisplay.setAdapter(adapter);
		refresh();
		breadcrumbs = (TextView) findViewById(R.id.PartList_Breadcrumbs_textview);
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		// All three lists are empty, so getParts skips its clearing branch and keeps filterList as
		// it is, then starts the first load at index 0.
		getParts(new ArrayList<IndexInputItem>(),
				new ArrayList<IndexInputItem>(), new ArrayList<FilterObject>(),
				true);

		filterLayout = (LinearLayout) findViewById(R.id.pl_search_bar);
		// The search/filter bar is never shown on this screen.
		filterLayout.setVisibility(View.GONE);

		newLookupButton = (ImageButton) findViewById(R.id.pl_newLookup_btn);
		newLookupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;
				parent.newLookUp();
			}
		});

		exitButton = (ImageButton) findViewById(R.id.pl_exit_btn);
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;
				parent.Exit();
			}
		});
		// The container that showFilterList hands to FilterSorting.
		viewLayout = (RelativeLayout) findViewById(R.id.layout_pl_filter);

	}

	/**
	 * Reads the hidden POS text that getView set to the row position and returns that element of
	 * list. For example, a row drawn at position 4 holds "4", so this returns list.get(4).
	 * Non-numeric text throws NumberFormatException, and a position past the end of list throws
	 * IndexOutOfBoundsException.
	 */
	private PLObject getSelectedPartItem(View v) {
		// Get POS
		partItem_POS_EditText = (EditText) v
				.findViewById(R.id.partItem_POS_EditText);
		// Get an int from a string
		selectedPosition = Integer.parseInt((partItem_POS_EditText.getText()
				.toString()));
		selectedPLObject = list.get(selectedPosition);
		return selectedPLObject;
	}

	/**
	 * The details URL of the most recently tapped part. The action-bar item and the description
	 * listeners read it when clicked, not when they are built.
	 */
	private String partDetailsUrl;

	/**
	 * Builds the row's quick action bar. Add to cart and show cart are always added, in that
	 * order, followed by a description item that opens the details page, but only when the part
	 * has a non-empty c2c URL.
	 */
	private void mainPartItemLayoutOnClicked(View v) {
		final View mainPartItemLayout = v;
		selectedPLObject = getSelectedPartItem(v);
		partDetailsUrl = selectedPLObject.getC2cURL();

		// Resources for translation
		Resources res = getResources();

		String addToCart = res.getString(R.string.add_to_cart);
		String showCart = res.getString(R.string.show_cart);

		mQuickAction = new QuickActionBar(v);
		QuickActionBarActionItem itemDescriptionAction = null;
		if (partDetailsUrl != null && partDetailsUrl.length() > 0) {
			itemDescriptionAction = new QuickActionBarActionItem();
			// The item is titled with the trimmed description and uses the row's current part
			// thumbnail as its icon.
			itemDescriptionAction.setTitle(selectedPLObject
					.getDescription().toString().trim());
			ImageButton partIcon = (ImageButton) v
					.findViewById(R.id.partItem_partIcon_ImageButton);
			itemDescriptionAction.setIcon(partIcon.getDrawable());
			itemDescriptionAction
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checked again on click because partDetailsUrl is a field that
							// another row's tap may have reassigned.
							if (partDetailsUrl != null
									&& partDetailsUrl.length() > 0) {
								final MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;

								// Show part details
								final String url = partDetailsUrl;
								Intent intent = new Intent(toastContext,
										ShowPartItemDetails.class);
								intent.putExtra("URL", url);
								parent.startActivity(intent);
							}
							// The bar is dismissed and the field set to null whether or not the
							// details page opened.
							mQuickAction.dismiss();
							mQuickAction = null;
							return;
						}
					});
		}

		// the brand action is never shown
		boolean hasBrandAction = false;
		QuickActionBarActionItem partbrandAction = null;

		QuickActionBarActionItem addToCartAction = new QuickActionBarActionItem();
		addToCartAction.setTitle(addToCart);
		addToCartAction.setIcon(getResources().getDrawable(
				R.drawable.add_to_cart));
		addToCartAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the cart layout inside the tapped row and follows the same path as tapping
				// the cart directly. cartButtonOnClicked treats the cart layout's grandparent as
				// the row root.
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
		showCartbrandAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bar is dismissed before the cart screen opens.
				mQuickAction.dismiss();
				mQuickAction = null;
				final MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;
				parent.myCart();
			}
		});
		mQuickAction.addActionItem(addToCartAction);
		mQuickAction.addActionItem(showCartbrandAction);

		if (itemDescriptionAction != null) {
			mQuickAction.addActionItem(itemDescriptionAction);
		}
		if (hasBrandAction) {
			mQuickAction.addActionItem(partbrandAction); // brandAction
		}

		mQuickAction.setAnimStyle(4);
		mQuickAction.show();
	}

	/**
	 * v is a row's cart layout, and its grandparent is the row root that holds the POS and
	 * availability views. The method caches the row's widgets and part for addPart. A part not yet
	 * in the cart is added straight away; a part already in the cart opens a number picker preset
	 * to the quantity shown.
	 */
	private void cartButtonOnClicked(View v) {
		selectedParentView = (View) v.getParent().getParent();

		partItem_qtyShowInCart_TextView = (TextView) v
				.findViewById(R.id.partItem_qtyShowInCart_TextView);
		// Get POS
		partItem_POS_EditText = (EditText) selectedParentView
				.findViewById(R.id.partItem_POS_EditText);
		// Get an int from a string
		selectedPosition = Integer.parseInt((partItem_POS_EditText.getText()
				.toString()));
		selectedPLObject = list.get(selectedPosition);
		partItem_iconInCart_ImageView = (ImageView) v
				.findViewById(R.id.partItem_iconInCart_ImageView);

		partItem_availablility_TextView = (TextView) selectedParentView
				.findViewById(R.id.availability_btn);
		selectedAvailablility = partItem_availablility_TextView.getText()
				.toString();
		// The locations array; its index matches getSuitableLocation and getLocationIndex.
		selectedAvailablilityList = selectedPLObject.getLocations();

		// For a first add, the quantity is the line's order quantity when it has one, and one
		// otherwise.
		if (selectedPLObject.isAddedToCart() == false) {
			// For example, an order quantity of 4 adds 4, and a line with no order quantity adds
			// 1.
			OrderQuantityType orderQuantity = selectedPLObject.getLine()
					.getOrderQuantity();
			BigInteger qty;
			if (orderQuantity != null) {
				qty = orderQuantity.getValue();
			} else {
				qty = BigInteger.ONE;
			}
			addToCartListener(qty);
		} else {
			// Captured so the popup's buttons act on this part even if getView or another tap has
			// changed selectedPLObject in the meantime. Both listeners restore it.
			final PLObject pickedPart = selectedPLObject;
			qa = new MyQuickAction(v);
			MyActionItem numberPicker = new MyActionItem();
			numberPicker.setNumber(partItem_qtyShowInCart_TextView.getText()
					.toString());
			numberPicker.setIcon(null); // invisible
			// Resources for translation
			Resources res = getResources();

			String addToCart = res.getString(R.string.add_to_cart);
			String edit = res.getString(R.string.edit);

			if (selectedPLObject.isAddedToCart() == false) {
				numberPicker.setAddtocartTitle(addToCart);
			} else {
				numberPicker.setAddtocartTitle(edit);
			}
			// Cancels the order for this part's unique key, updates the total, resets the shown
			// quantity to the order quantity (or 1), turns the text grey, restores the default
			// cart icon and clears the added flag. It uses the row widgets cached when the popup
			// opened.
			numberPicker.setRemoveItemInCartListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPLObject = pickedPart;
					selectedAvailablilityList = pickedPart.getLocations();
					MPFPGlobals.orderList.cancelOrder(
							selectedPLObject.getPartUniqueKey(), 3);
					MyPlaceForPartsMain.setTotal();
					BigInteger qty = BigInteger.ONE;
					OrderQuantityType orderQuantity = selectedPLObject.getLine()
							.getOrderQuantity();
					if (orderQuantity != null) {
						qty = orderQuantity.getValue();
					}
					selectedPLObject.setOrderedQty(qty);
					partItem_qtyShowInCart_TextView.setText("" + qty);
					partItem_qtyShowInCart_TextView.setTextColor(Color
							.parseColor("#383838"));
					partItem_iconInCart_ImageView
							.setImageResource(R.drawable.shopping_cart_default);
					// The availability text is only reset when the part has locations. It then
					// shows the location that getSuitableLocation picks for the reset quantity.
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

			// Reads the picker's number from the parent of the clicked button and sends it through
			// addToCartListener, which applies the same pricing and stock checks as a first add.
			numberPicker.setAddToCartListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPLObject = pickedPart;
					selectedAvailablilityList = pickedPart.getLocations();
					View ancestor1 = (View) v.getParent();
					NumberPicker numberPicker = (NumberPicker) ancestor1
							.findViewById(R.id.pref_num_picker);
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
	 * Pricing is checked first: a part without pricing shows an alert and nothing is added. If the
	 * quantity is short, a confirmation dialog appears whose OK button still adds the part.
	 * Otherwise the part is added directly.
	 */
	private void addToCartListener(BigInteger qty) {
		if (!selectedPLObject.checkPricing()) {
			showNoAvailability();
			return;
		}
		if (!selectedPLObject.isQtyAvailable(qty)) {
			showQtyNotAvailability(qty);
		} else {
			// if quantityavailable
			addPart(qty);
		}
	}

	/**
	 * Picks the location index suited to qty and marks the part as in the cart. It then updates
	 * the row widgets cached by cartButtonOnClicked, records an Order of type 3 under the part's
	 * unique key (the same 3 that cancelOrder receives), updates the grand total and refreshes the
	 * list.
	 */
	private void addPart(BigInteger qty) {
		int selectedPos = selectedPLObject.getSuitableLocation(qty);
		// These flags are set before refresh so that getView redraws the row with the selected
		// color, icon and quantity.
		selectedPLObject.setAddedToCart(true);
		selectedPLObject.setOrderedQty(qty);
		selectedPLObject.setLocationIndex(selectedPos);

		partItem_qtyShowInCart_TextView.setText(qty.toString()); // add item to
																	// cart
																	// correct
																	// QTY
		partItem_qtyShowInCart_TextView.setTextColor(Color
				.parseColor("#026702"));
		partItem_iconInCart_ImageView
				.setImageResource(R.drawable.shopping_cart_selected);
		Order orderItem = new Order(3,
				selectedPLObject.getPartUniqueKey(), selectedPLObject);
		MPFPGlobals.orderList.placeOrder(orderItem);
		MyPlaceForPartsMain.setTotal(); // change grand total
		refresh();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shown when checkPricing fails. OK only closes the dialog, so the cart stays unchanged.
	 */
	private void showNoAvailability() {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.seller_loc_not_available));

		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							final int which) {
						// nothing, let them select again
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Same dialog layout as showNoAvailability, but with the insufficient-stock message.
	 */
	private void insufficientStock() {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.insuff_stock));

		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							final int which) {
						// nothing, let them select again
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Asks whether to add a quantity that isPartQtyAvailable rejected. OK restores the captured
	 * part and calls addPart with the same qty; Cancel leaves the cart unchanged.
	 */
	private void showQtyNotAvailability(final BigInteger qty) {
		final PLObject pickedPart = selectedPLObject;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.qty_unavailable));

		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							final int which) {
						selectedPLObject = pickedPart;
						addPart(qty);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							final int which) {
						// nothing, let them select again
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Refresh display
	 */
	public void refresh() {
		// Notifies whichever adapter is currently attached; after a load onPostExecute keeps
		// that one in the static field too. Exceptions are only logged.
		try {
			if (mainDisplay != null) {
				@SuppressWarnings("unchecked")
				ArrayAdapter<PLObject> mAdapter = (ArrayAdapter<PLObject>) mainDisplay
						.getAdapter();

				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.d("MYPLACE4PARTS", "Exception in Refresh PartList"
					+ e.getMessage());
		}
	}

	/**
	 * Tapping the breadcrumb text opens the breadcrumb chooser dialog.
	 */
	private OnClickListener breadCrumbsListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			getBreadCrumbs();

		}

	};

	/**
	 * The breadcrumbs and the query words both come from the same global inquiry string.
	 */
	private String getBreadCrumbsText() {
		String partInqValue = MPFPGlobals.selectedPartInquiryValue;
		return partInqValue;
	}

	/**
	 * Set by onPostResume to list.size() when the list has rows; otherwise it keeps -1.
	 */
	private int refreshDataCount = -1;

	/**
	 * Splits the inquiry string on " : " into one dialog entry per level. For example, "A : B : C"
	 * gives three entries, and choosing "B" calls BreadCrumbs(3, 1) on the parent tab. The
	 * negative button starts a new lookup through the host activity.
	 */
	private void getBreadCrumbs() {

		final String inputData = this.getBreadCrumbsText();
		final String[] items = inputData.split(" : ");

		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				PartInquiryTab partInqTab = (PartInquiryTab) getParent();
				partInqTab.BreadCrumbs(items.length, which);

			}
		});

		builder.setPositiveButton(R.string.cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.new_lookup_menu,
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
	 * The menu gets no items, and every selection is reported as handled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Back is consumed on key down so the default handling never runs; onKeyUp then performs the
	 * navigation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	/**
	 * Cancels any REST query in progress before handing back navigation to the host activity.
	 */
	private void goBack() {
		RESTApi.cancelQuery();
		MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;
		parent.onBackPressedIs();
	}

	/**
	 * Both popups were built on row views, so they are dismissed when the configuration changes.
	 * Any exception from dismiss is ignored.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			if (mQuickAction != null) {
				mQuickAction.dismiss();
			}
			if (qa != null) {
				qa.dismiss();
			}
		} catch (Exception ignore) {

		}
	}

	/**
	 * Stop search if app closes
	 * 
	 */
	@Override
	protected void onStop() {

		if (showPartList != null) {
			showPartList.cancel(true);
		}
		// Also clears the shared loading flag, even if no task was running.
		Globals.isPartListLoading = false;
		super.onStop();
	}

	/**
	 * A load that was stopped before it finished is requested again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// isFirstTimeSync is still true only when onPostExecute never ran, for example when onStop
		// cancelled the task. The load then restarts from index 0.
		if (isFirstTimeSync) {
			showPartList = new ShowPartList().execute(0, Globals.podUrl
					+ MPFPConstants.Parts);
		}
	}

	/**
	 * Shows a progress dialog on the host activity, underlines the breadcrumb text, records the
	 * row count and notifies the adapter, then dismisses the dialog within the same call.
	 */
	@Override
	protected void onPostResume() {
		final ProgressDialog progressDlg = ProgressDialog.show(getParent()
				.getParent().getParent(), "", getString(R.string.loading));
		if (breadcrumbs != null) {
			breadcrumbs.setText(MPFPGlobals.getUnderLineText(this
					.getBreadCrumbsText()));
		}

		if (list.size() > 0)
			refreshDataCount = list.size();

		if (mainDisplay != null) {
			refresh();
		}

		// Uses the static adapter, which onPostExecute may have replaced.
		adapter.notifyDataSetChanged();
		progressDlg.dismiss();

		super.onPostResume();
	}

	/**
	 * When any of the three lists has entries, it cancels the current REST query and resets
	 * filterList. Unless isCleared is set, it fills filterList with the filter items and then the
	 * sort items, and pushes sList onto the stack. It then clears list. In every case it starts a
	 * new load at index 0. For example, isCleared true with a non-empty fList leaves filterList
	 * empty, so the next query runs without filters.
	 */
	@Override
	public void getParts(List<IndexInputItem> fList,
			List<IndexInputItem> sortList, List<FilterObject> sList,
			boolean isCleared) {

		if (Utils.isValidArrayList((ArrayList) fList) || Utils.isValidArrayList((ArrayList) sList)
				|| Utils.isValidArrayList((ArrayList) sortList)) {

			RESTApi.cancelQuery();

			filterList = new ArrayList<IndexInputItem>();
			if (!isCleared) {
				if (Utils.isValidArrayList((ArrayList) fList)) {
					filterList.addAll(fList);
				}
				if (Utils.isValidArrayList((ArrayList) sortList)) {
					filterList.addAll(sortList);
				}
				stack.add(sList);
			}

			list.clear();
			// Notifying right after clear empties the visible list before the new page arrives.
			adapter.notifyDataSetChanged();
		}
		isFirstTimeSync = true;
		// The URL is Globals.podUrl with MPFPConstants.Parts appended.
		showPartList = new ShowPartList().execute(0, Globals.podUrl
				+ MPFPConstants.Parts);
	}

	/**
	 * Loads the part list in the background
	 * 
	 */
	class ShowPartList extends AsyncTask<Object, Object, Object> {
		/**
		 * Modal progress dialog. Its cancel button cancels this task through the static handle,
		 * cancels the REST query and navigates back.
		 */
		private ProgressDialog dialog;
		private AlertDialog errDialog;
		/**
		 * Filled on the background thread and read on the main thread in onPostExecute. It stays
		 * null when no parts came back or an exception was caught.
		 */
		private List<PLObject> pageRows;

		@Override
		protected void onPreExecute() {

			// Cleared so that onPostExecute reports only errors raised during this run.
			MPFPGlobals.lastErrMsg = "";

			dialog = new ProgressDialog(toastContext);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.cancel_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								final int which) {
							showPartList.cancel(true);
							RESTApi.cancelQuery();
							goBack();
							dialog.dismiss();
						}
					});
			dialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {

			try {

				if (MPFPGlobals.aPartInquiry_PartSearchList != null) {
					MPFPGlobals.aPartInquiry_PartSearchList.clear();
				}
				// Reset the previous filter object.
				if (MPFPGlobals.partInqFilter != null) {
					MPFPGlobals.partInqFilter.clear();
				}

				// params[0] is the start index and params[1] is the URL; both are read through
				// toString.
				final int startIndex = Integer.parseInt(params[0].toString());
				final String url = params[1].toString();

				// The query words are the inquiry string split on single spaces. For example,
				// "Brakes : Pads" gives the words "Brakes", ":" and "Pads".
				String[] strList = MPFPGlobals.selectedPartInquiryValue
						.split(" ");

				List<String> l = new ArrayList<String>();
				for (String s : strList) {
					l.add(s);
				}
				Map map;

				map = PartInquiryNavigation.getNavigationItems("99", l,
						startIndex, url, toastContext, filterList);
				MPFPGlobals.aPartInquiry_PartSearchList = Utils.getPartList(map,
						false);

				// The filter is rebuilt from this response only when partInqFilter holds no
				// entries according to Utils.isValidArrayList.
				if (!Utils.isValidArrayList((ArrayList) MPFPGlobals.partInqFilter)) {
					MPFPGlobals.partInqFilter = Utils.getFilter(map,
							"PARTINQUIRY_PARTLIST");
				}

				if (MPFPGlobals.aPartInquiry_PartSearchList != null
						&& MPFPGlobals.aPartInquiry_PartSearchList.size() != 0) {
					Log.d("MYPLACE4PARTS","before "+ MPFPGlobals.aPartInquiry_PartSearchList.size() );
					// Parts returned by the query are narrowed by MPFPGlobals.getAvailablePart
					// before they are shown.
					currentPartList = MPFPGlobals
							.getAvailablePart(MPFPGlobals.aPartInquiry_PartSearchList);
					Log.d("MYPLACE4PARTS","after "+ MPFPGlobals.aPartInquiry_PartSearchList.size() );
					// The rows are appended to list on the main thread once the task finishes.
					pageRows = new ArrayList<PLObject>(currentPartList);
					// Publishes the list object itself, so the global sees the rows that
					// onPostExecute appends later.
					MPFPGlobals.partInqPartList = list;
				} else {

					// An empty result becomes a "no parts found" error, unless a message was
					// already set while querying.
					if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
						MPFPGlobals.lastErrMsg = getString(R.string.no_parts_found);
					}

				}

			} catch (Exception e) {
				// Exceptions are not rethrown. They become lastErrMsg, unless a message is already
				// set, and onPostExecute shows that message.
				Log.d("MYPLACE4PARTS", "Exception in PartList" + e.getMessage()
						+ "," + e.toString() + ","
						+ e.getLocalizedMessage());

				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.toString();
				}
			}

			return new Integer(1);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Cleared even when the run ends with an error, so onRestart will not reload after
			// that.
			isFirstTimeSync = false;

			if (MPFPGlobals.lastErrMsg != null
					&& MPFPGlobals.lastErrMsg.length() > 0) {
				// A case-insensitive match against the localized force-upgrade text leads to the
				// upgrade flow instead of an error dialog.
				if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(toastContext
						.getString(R.string.force_upgrade_msg))) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.doForceUpgrade(toastContext);
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					errDialog = new AlertDialog.Builder(toastContext).create();
					final Resources res = getResources();
					// The message is copied before the global is cleared, so the dialog keeps its
					// text.
					final String errMsg = MPFPGlobals.lastErrMsg;
					MPFPGlobals.lastErrMsg = "";
					final String okMsg = res.getString(R.string.ok_btn);

					errDialog.setTitle(R.string.alert_dialog_title);
					errDialog.setCancelable(false);
					errDialog.setMessage(errMsg);
					errDialog.setButton(okMsg,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
									// OK cancels the finished task, closes the dialog and
									// navigates back.
									showPartList.cancel(true);
									errDialog.dismiss();
									goBack();
								}
							});

					errDialog.setIcon(R.drawable.failure);

					errDialog.show();

				}
			} else {

				// Appends to the existing list, so earlier rows stay. After getParts has cleared
				// the list, only this page appears.
				if (pageRows != null) list.addAll(pageRows);
				// A fresh adapter is bound over the same list and kept in the field, so that a
				// later notification reaches the adapter the list view shows.
				adapter = new MyAdapter(PartInqPartList.this,
						R.layout.partlist_row, list);
				mainDisplay.setAdapter(adapter);

				// If getAvailablePart removed every part, no error is set and no rows are added,
				// so the layout stays hidden and only the progress dialog is dismissed.
				if (mainDisplay.getCount() > 0)
					mainLayout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				refresh();
				dialog.dismiss();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			if (dialog != null) dialog.dismiss();
			super.onCancelled();
		}
	}

	/**
	 * Passes this activity, the container layout, the filter from the last load and a new empty
	 * list of filter objects to FilterSorting.
	 */
	private void showFilterList() {

		List<FilterObject> objects = new ArrayList<FilterObject>();
		new FilterSorting(toastContext, this, viewLayout,
				MPFPGlobals.partInqFilter, "PARTINQUIRY_PARTLIST",
				objects);
	}

	/**
	 * Inflates a new row on every getView call and ignores convertView, so each row's widgets and
	 * listeners are bound from scratch. imageLoader1 loads part thumbnails and imageLoader2 loads
	 * brand images.
	 */
	public class MyAdapter extends ArrayAdapter<PLObject> {
		private Context mContext;
		private LayoutInflater inflater;
		private int layoutId;
		private ImageLoader imageLoader1;
		private ImageLoader imageLoader2;

		public MyAdapter(Context context, int rowResource,
				List<PLObject> plobjList) {

			// The resource id passed up is 0 because getView inflates layoutId itself.
			super(context, 0, plobjList);
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutId = rowResource;
			imageLoader1 = new ImageLoader(mContext);
			imageLoader2 = new ImageLoader(mContext);
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final View view = inflater.inflate(layoutId, parent, false);
			// The holder is only a local grouping of the row's views; it is never attached to the
			// row as a tag.
			final ViewHolder holder = new ViewHolder();

			// Main layout
			holder.partItem_mainLayout = (LinearLayout) view
					.findViewById(R.id.partItem_mainLayout);
			// Description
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
			// Cart qty
			holder.partItem_qtyShowInCart_TextView = (TextView) view
					.findViewById(R.id.partItem_qtyShowInCart_TextView);
			// img (cart or button)
			holder.partItem_iconInCart_ImageView = (ImageView) view
					.findViewById(R.id.partItem_iconInCart_ImageView);
			// availability
			holder.partItem_availablility_TextView = (TextView) view
					.findViewById(R.id.availability_btn);
			// POS (not visible)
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

			// These listeners find their part through the row's hidden POS text rather than by
			// capturing position.
			holder.partItem_mainLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					mainPartItemLayoutOnClicked(v);
				}
			});

			holder.partItem_cart_Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					cartButtonOnClicked(v);
				}
			});

			holder.partItem_availablility_TextView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {

							// The row root is the grandparent of the tapped availability view. The
							// loop finds the index of the first location whose text contains the
							// shown availability and opens the location chooser at that index. For
							// example, with locations "Main 5" and "East 2", shown text "East 2"
							// opens at index 1. If nothing matches, nothing opens.
							selectedParentView = (View) v.getParent()
									.getParent();
							// Get POS
							partItem_POS_EditText = (EditText) selectedParentView
									.findViewById(R.id.partItem_POS_EditText);
							// Get an int from a string
							selectedPosition = Integer
									.parseInt((partItem_POS_EditText.getText()
											.toString()));
							selectedPLObject = list.get(selectedPosition); // get
																			// part
																			// object
							selectedAvailablilityList = selectedPLObject
									.getLocations(); // list of locations with
														// stock

							if (selectedAvailablilityList != null
									&& selectedAvailablilityList.length != 0) {
								partItem_availablility_TextView = (TextView) v;
								selectedAvailablility = partItem_availablility_TextView
										.getText().toString();
								// get index of selectedAvaliablility
								int selectedPos = 0; // default to main location
								for (String availablility : selectedAvailablilityList) {
									if (availablility
											.contains(selectedAvailablility)) {
										new ShowPartAvailablility(toastContext,
												selectedAvailablilityList,
												partItem_availablility_TextView,
												selectedPos, selectedPLObject);
										break;
									}
									selectedPos++;
								}
							}
						}// end onclick

					});

			// Get the current part object
			selectedPLObject = getItem(position);
			// US symbols keep the decimal separator a dot in every locale.
			final DecimalFormat df = new DecimalFormat(
					MPFPConstants.amountFormat,
					new DecimalFormatSymbols(Locale.US));

			String description_text = Utils
					.decodeData(selectedPLObject.getDescription());
			// With a details URL, the description is shown in blue and a tap opens the details
			// page; without one it is plain text.
			if (selectedPLObject.getC2cURL().length() > 0) {
				holder.partItem_description_TextView.setTextColor(Color
						.parseColor("#1C9BE8"));
				holder.partItem_description_TextView
						.setText(description_text);
				// OnClick of description
				holder.partItem_description_TextView
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								// The description view's grandparent is the row root that holds
								// the POS text read by getSelectedPartItem.
								selectedParentView = (View) v.getParent()
										.getParent();
								selectedPLObject = getSelectedPartItem(selectedParentView);
								partDetailsUrl = selectedPLObject
										.getC2cURL();

								if (partDetailsUrl != null
										&& partDetailsUrl.length() > 0) {
									final MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;

									// Show part details
									final String url = partDetailsUrl;
									Intent intent = new Intent(
											toastContext,
											ShowPartItemDetails.class);
									intent.putExtra("URL", url);
									parent.startActivity(intent);
								}
							}
						});

			} else {
				holder.partItem_description_TextView
						.setText(description_text);
			}

			if (selectedPLObject.getC2cURL() != null
					&& selectedPLObject.getC2cURL().length() > 0) {
				holder.partItem_description_TextView.setTextColor(Color
						.parseColor("#1C9BE8"));
				holder.partItem_description_TextView
						.setText(description_text);
				// OnClick of description
				holder.partItem_description_TextView
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								selectedParentView = (View) v.getParent()
										.getParent();
								selectedPLObject = getSelectedPartItem(selectedParentView);
								partDetailsUrl = selectedPLObject
										.getC2cURL();

								if (partDetailsUrl != null
										&& partDetailsUrl.length() > 0) {
									final MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;

									// Show part details
									final String url = partDetailsUrl;
									Intent intent = new Intent(
											toastContext,
											ShowPartItemDetails.class);
									intent.putExtra("URL", url);
									parent.startActivity(intent);
								}
							}
						});

			} else {
				holder.partItem_description_TextView
						.setText(description_text);
			}
			// The extended description is shown only when it is non-empty. A tap opens a dialog
			// that cannot be cancelled and is closed with OK.
			if (selectedPLObject.getExtendedDescription() != null
					&& selectedPLObject.getExtendedDescription().length() > 0) {
				holder.extended_part_description.setVisibility(View.VISIBLE);
				holder.extended_part_description
						.setText(selectedPLObject
								.getExtendedDescription());

				// To Handle the click event of the extended Description TextView
				holder.extended_part_description
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								selectedParentView = (View) view.getParent()
										.getParent();
								final AlertDialog dialog = new AlertDialog.Builder(
										toastContext).create();
								final String okMsg = getResources().getString(
										R.string.ok_btn);
								selectedPLObject = getSelectedPartItem(selectedParentView);
								final String msg = selectedPLObject
										.getExtendedDescription();

								dialog.setTitle(R.string.extended_part_desc);
								dialog.setCancelable(false);
								dialog.setMessage(msg);
								dialog.setButton(
										okMsg,
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int which) {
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

			// Stays true unless a BRAND asset is found, in which case the brand text fallback
			// below is skipped.
			boolean isBrandTextShow = true;

			// PART IMAGE (THUMBNAIL)
			final Product product = getItem(position).getProduct();
			// Thumbnails load only when the global setting allows them and the part has a product.
			// The first asset of type THUMB (case-insensitive) is loaded as a square at the size
			// getImageSize reports.
			if (MPFPGlobals.showThumbNails) {
				if (product != null) {
					final List<DigAssetType> list = DigAssetMap
							.getDigAssets((getItem(position)).getProduct()
									.getPartNumber());
					if (list != null && list.size() > 0) {
						for (DigAssetType assetItem : list) {
							if (assetItem.getType().getValue()
									.equalsIgnoreCase("THUMB")) {
								final int imageSize = MPFPGlobals
										.getImageSize(holder.partItem_partIcon_ImageButton);
								imageLoader1.displayImage(
										holder.partItem_partIcon_ImageButton,
										assetItem.getUrl(), imageSize,
										imageSize);
								break;
							}
						}
						holder.partItem_brandIcon_ImageButton
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(final View v) {

									}
								});
					} else {
						// no image, set to invisible.
						holder.partItem_partIcon_ImageButton
								.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.partItem_partIcon_ImageButton
						.setVisibility(View.INVISIBLE);

			}

			// For example, brand "ABC" with brand id 12 gives the file name "ABC_12", which is
			// handed to displayBrandImage along with the brand.
			String fileName = "";
			String brand = "";
			if (selectedPLObject.getLine() != null
					&& selectedPLObject.getLine().getOrderItem() != null
					&& selectedPLObject.getLine().getOrderItem().getBrand() != null) {
				brand = selectedPLObject.getLine().getOrderItem().getBrand();
				fileName = brand
						+ "_"
						+ selectedPLObject.getLine().getOrderItem()
								.getBrandId().toString();
			}

			// brand image
			if (product != null) {
				final List<DigAssetType> list = DigAssetMap
						.getDigAssets((getItem(position)).getProduct()
								.getPartNumber());
				if (list != null && list.size() > 0) {

					for (DigAssetType assetItem : list) {
						if (assetItem.getType().getValue()
								.equalsIgnoreCase("BRAND")) {
							final int imageSize = MPFPGlobals
									.getImageSize(holder.partItem_brandIcon_ImageButton);
							imageLoader2.displayBrandImage(
									holder.partItem_brandIcon_ImageButton,
									holder.brandTv, assetItem.getUrl(),
									fileName, brand, imageSize, imageSize);
							isBrandTextShow = false;
							break;
						}
					}
					holder.partItem_brandIcon_ImageButton
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(final View v) {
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

			// Without a brand image the button is removed from layout, and the brand name is shown
			// as text instead. With no brand name the button is set to INVISIBLE.
			if (isBrandTextShow) {

				holder.partItem_brandIcon_ImageButton.setVisibility(View.GONE);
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

			// Core List Price and Cost Price
			BigDecimal clp = getItem(position).getCoreListPrice();
			BigDecimal ccp = getItem(position).getCoreCostPrice();
			if (clp == null && ccp == null) {
				holder.partItem_coreListPrice_TextView.setText(""); // No core
																	// price
				holder.partItem_coreCostPrice_TextView.setText(""); // No core
																	// price
				holder.partItem_coreCostPrice_TextView
						.setVisibility(View.GONE);
				holder.partItem_coreListPrice_TextView
						.setVisibility(View.GONE);
			} else if ((clp != null && clp.compareTo(BigDecimal.ZERO) > 0)
					|| (ccp != null && ccp.compareTo(BigDecimal.ZERO) > 0)) {
				if (clp == null || clp.compareTo(BigDecimal.ZERO) == 0) {
					clp = BigDecimal.ZERO;
				}
				if (ccp == null || ccp.compareTo(BigDecimal.ZERO) == 0) {
					ccp = BigDecimal.ZERO;
				}

				holder.partItem_coreListPrice_TextView.setText(
						"$" + MPFPGlobals.getPaddedListPrice(df.format(clp), df.format(ccp)));
				holder.partItem_coreCostPrice_TextView.setText(
						"$" + MPFPGlobals.getPaddedCostPrice(df.format(clp), df.format(ccp)));

				// The text size is dpToPx(10) but never more than 18.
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

			// Part List Price and Cost Price
			holder.partItem_listPrice_TextView.setTextSize(Math.min(18,
					MPFPGlobals.dpToPx(10, mContext)));
			holder.partItem_costPrice_TextView.setTextSize(Math.min(18,
					MPFPGlobals.dpToPx(10, mContext)));
			holder.listLabel.setTextSize(Math.min(18, MPFPGlobals.dpToPx(9,
					mContext)));
			holder.costLabel.setTextSize(Math.min(18, MPFPGlobals.dpToPx(9,
					mContext)));

			// Indexed below by the part's stored location index.
			selectedAvailablilityList = selectedPLObject.getLocations();
			// A part without pricing hides the list price and labels, and shows call-for-price and
			// call-for-availability texts instead. Otherwise the padded list and cost prices are
			// shown, along with the location chosen when the part was added.
			if (!selectedPLObject.checkPricing()) {
				holder.partItem_listPrice_TextView.setVisibility(View.INVISIBLE);
				holder.listLabel.setVisibility(View.INVISIBLE);
				holder.costLabel.setVisibility(View.GONE);
				holder.partItem_costPrice_TextView.setText(resources
						.getString(R.string.call_for_price));
				holder.partItem_availablility_TextView.setText(getResources()
						.getString(R.string.call_for_availability));

			} else {
				holder.partItem_listPrice_TextView.setVisibility(View.VISIBLE);
				holder.listLabel.setVisibility(View.VISIBLE);
				holder.costLabel.setVisibility(View.VISIBLE);
				holder.partItem_listPrice_TextView.setText("$"
						+ MPFPGlobals.getPaddedListPrice(df.format(getItem(position)
								.getListPrice()),df.format(getItem(position)
								.getCostPrice())));
				holder.partItem_costPrice_TextView.setText("$"
						+ MPFPGlobals.getPaddedCostPrice(df.format(getItem(position)
								.getListPrice()),df.format(getItem(position)
								.getCostPrice())));
				holder.partItem_availablility_TextView
						.setText(selectedAvailablilityList[selectedPLObject
								.getLocationIndex()]);
			}

			// POS not Visible
			holder.partItem_POS_EditText.setText(position + "");
			// Only an in-cart part changes the color and icon. Other rows keep the defaults of the
			// freshly inflated layout.
			if (selectedPLObject.isAddedToCart()) {
				holder.partItem_qtyShowInCart_TextView
						.setTextColor(Color.parseColor("#026702"));
				holder.partItem_iconInCart_ImageView
						.setImageResource(R.drawable.shopping_cart_selected);
			}
			// The ordered quantity is shown for every row, whether or not the part is in the cart.
			holder.partItem_qtyShowInCart_TextView
					.setText(selectedPLObject.getOrderedQty() + "");

			return view;
		}
	}

	/**
	 * Holds the views of one row so getView can set them up; each getView call creates a new
	 * instance.
	 */
	public static class ViewHolder {
		public LinearLayout partItem_mainLayout;
		public TextView partItem_description_TextView;
		public ImageButton partItem_partIcon_ImageButton; // Image
		public ImageButton partItem_brandIcon_ImageButton; // Image
		public TextView partItem_partNumber_TextView;

		public TableRow partItem_corePrice_TableRow;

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
		public TextView costLabel;
		public TextView brandTv;
	}
}
