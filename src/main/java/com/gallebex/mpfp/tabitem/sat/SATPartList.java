/*
 * Shows a paged, filterable list of parts for the brand, category, groups and segments chosen
 * earlier, and lets the user add parts to the shared order list or change their quantities.
 * onCreate and getParts reset the paging state and start a ShowPartList task, which fetches one
 * page in the background and appends its rows to list on the main thread. The scroll listener and
 * refresh start further pages while more parts remain, and MyAdapter draws each row from list. The
 * row click handlers find their part by reading the row position that getView writes into a hidden
 * field, then act through the shared selected* fields, so these must be set before addPart and the
 * dialogs run.
 */
package com.gallebex.mpfp.tabitem.sat;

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
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.SATPartSearchNavigation;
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
 * Activity for one tab of the SAT search; the main screen is reached through toastContext, and the
 * breadcrumb dialog reaches the hosting SATTab through getParent().
 */
public class SATPartList extends PartList {
	
    /**
     * Detail-page URL of the part last picked; the description quick action reads it when tapped,
     * not when built.
     */
    private String partDetailsUrl;
    /**
     * Row views cached by CartButtonOnClicked so addPart and the remove handler can update the row
     * the user tapped.
     */
    private TextView partItem_availablility_TextView;
    private TextView partItem_qtyShowInCart_TextView;
    private ImageView partItem_iconInCart_ImageView;
    private EditText partItem_POS_EditText;
    private String selectedAvailablility;
    private String[] selectedAvailablilityList;
    /**
     * Static, like mainDisplay and showPartList, so a newly created instance replaces the values
     * of any earlier one.
     */
    private static ArrayAdapter<PLObject> adapter;
    /**
     * Part the current action works on; getView overwrites it for every row it draws, so click
     * handlers capture the part in a final local and restore this field before they act.
     */
    private PLObject selectedPLObject;
    private int selectedPosition;
	private View selectedParentView;
	private TextView breadcrumbs;
	private View footerView;
	Parcelable listState;
	Resources resources;	
	private Context toastContext;
	private Button filterButton;
	private ImageButton newLookupButton;
	private ImageButton exitButton;
	
	private static RelativeLayout mainLayout;
	private RelativeLayout viewLayout;
	private static ListView mainDisplay;
	/**
	 * Most recently started page load; kept static so onCreate, onStop and getParts can cancel a
	 * load that is still running.
	 */
	private static AsyncTask<Object, Object, Object> showPartList;
	
	private MyQuickAction qa = null;
	private QuickActionBar mQuickAction = null;
	
	/**
	 * When true, getBreadCrumbsText leaves the segment level out of the breadcrumbs.
	 */
	private boolean isFromGroups = false;
	/**
	 * True until the first page has been shown; while it holds, a load clears the old rows and
	 * global results and shows a blocking progress dialog.
	 */
	private boolean isFirstTimeSync = true;
	/**
	 * Number of pages fetched so far; the next page starts at pageNum *
	 * MPFPGlobals.partListPageSize.
	 */
	private int pageNum = 0;
	private ArrayList<PLObject> list = new ArrayList<PLObject>();
	
	/**
	 * Start index of the load in progress, and of the last load that reached the server;
	 * doInBackground returns early when the two match, so a page is never requested twice.
	 */
	private int queryStartIndex = 0;
	private int lastQueryStartIndex = -1;
	
	
	private List<PLObject> currentPartList = new ArrayList<PLObject>();

    /**
     * Filter and sort inputs sent with every page request; getParts rebuilds it.
     */
    private List<IndexInputItem> filterList = new ArrayList<IndexInputItem>();
     
    
    /**
     * Each entry is the filter selection of one applied filter; the top entry preloads the filter
     * screen and getParts clears the stack when filters are cleared.
     */
    private Stack <List<FilterObject>> stack = new Stack<List<FilterObject>>();
    
    /**
     * Set while a page request is running in the background, so the scroll listener and
     * doInBackground do not start a second one.
     */
    public boolean isConcurrentQuery = false;
    public boolean isProgressDialogDisplayed = false;
    
	
	/**
	 * The order below matters: the footer is added before the adapter is set, and the paging
	 * fields are reset before getParts starts the first load.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partlist);

		// The main screen is the activity three parents up; the listeners below cast it to
		// MyPlaceForPartsMain.
		toastContext = getParent().getParent().getParent();
		mainLayout = (RelativeLayout) findViewById(R.id.PartList_mainLayout);
		
		// Stays hidden until refresh finds rows to show.
		mainLayout.setVisibility(View.GONE);
		
		Globals.numTotalSATParts = 0;
		resources = getResources();
		
		// Stops a page load left by an earlier instance, since showPartList is static.
		if (showPartList != null)
			showPartList.cancel(true);

		isFirstTimeSync = true;
		queryStartIndex = 0;
		lastQueryStartIndex = -1;
		list = new ArrayList<PLObject>();
		mainDisplay = (ListView) findViewById(R.id.PartList_ListView);
		adapter = new MyAdapter(this, R.layout.partlist_row, list);
		mainDisplay.setOnScrollListener(scrollListener);
		
	    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    footerView = inflater.inflate(R.layout.listfooter, null, false); 
	    
		mainDisplay.addFooterView(footerView);
		mainDisplay.setAdapter(adapter);

		refresh();

		breadcrumbs = (TextView) findViewById(R.id.PartList_Breadcrumbs_textview);
		
		breadcrumbs.setOnClickListener(breadCrumbsListener);
		
		// All lists are empty, so getParts skips its cancel-and-clear step and only resets paging
		// and loads page 0.
		getParts(new ArrayList<IndexInputItem>(), new ArrayList<IndexInputItem>(), new ArrayList<FilterObject>(), true);		
		
		filterButton = (Button)findViewById(R.id.pl_filter_sort_btn);
		filterButton.setOnClickListener(listener );
		
		newLookupButton = (ImageButton)findViewById(R.id.pl_newLookup_btn);
		newLookupButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
				main.newLookUp();
			}
		});
		
		exitButton = (ImageButton)findViewById(R.id.pl_exit_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
				main.Exit();
			}
		});
		
		viewLayout = (RelativeLayout)findViewById(R.id.layout_pl_filter);
		
		// getParts above was called with isCleared true and pushed nothing, so starting a fresh
		// stack loses no filter state.
		stack = new Stack<List<FilterObject>>();
		
	}

	/**
	 * Reads the adapter position that getView wrote into the row's hidden POS field and returns
	 * the matching part; v must be the row view, and a field that is not a number makes parseInt
	 * throw.
	 */
	private PLObject getSelectedPartItem(View v) {
		partItem_POS_EditText = (EditText) v.findViewById(R.id.partItem_POS_EditText);
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
		selectedPLObject = list.get(selectedPosition);
		return selectedPLObject;
	}

	/**
	 * Opens a quick action bar for a tapped row: add to cart, show cart, and a part-details item
	 * only when the part has a non-empty detail URL, added in that order.
	 */
	private void mainPartItemLayoutOnClicked (View v) {
		final View mainPartItemLayout = v; 
		
		
		selectedPLObject = getSelectedPartItem(v);
		partDetailsUrl = selectedPLObject.getC2cURL();

		Resources res = getResources();
		String addToCart = res.getString(R.string.add_to_cart); 
		String showCart = res.getString(R.string.show_cart);

		mQuickAction = new QuickActionBar(v);

		QuickActionBarActionItem partbrandAction = null;
		QuickActionBarActionItem itemDescriptionAction = null;
		int i = 0;

		if (partDetailsUrl != null && partDetailsUrl.length() > 0) {
			itemDescriptionAction = new QuickActionBarActionItem();
			itemDescriptionAction.setTitle(selectedPLObject.getDescription().toString().trim());
			ImageButton partIcon;
			partIcon = (ImageButton) v.findViewById(R.id.partItem_partIcon_ImageButton);
			itemDescriptionAction.setIcon(partIcon.getDrawable());
			itemDescriptionAction.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (partDetailsUrl != null && partDetailsUrl.length() > 0) {
						MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
						String url = 	partDetailsUrl ;
						listState = mainDisplay.onSaveInstanceState();
						Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
						intent.putExtra("URL", url);	
						main.startActivity(intent);
					}
					mQuickAction.dismiss();
					mQuickAction = null;	
				}
			});
		}
		QuickActionBarActionItem addToCartAction;
		addToCartAction = new QuickActionBarActionItem();
		addToCartAction.setTitle(addToCart);
		addToCartAction.setIcon(getResources().getDrawable(R.drawable.add_to_cart));
		addToCartAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the tap through CartButtonOnClicked with the row's own cart layout, so it
				// behaves exactly like tapping the cart icon.
				RelativeLayout cartButtonLayout = (RelativeLayout) mainPartItemLayout.findViewById(R.id.partItem_cart_Layout);
				CartButtonOnClicked(cartButtonLayout);
				mQuickAction.dismiss();
				mQuickAction = null;
			}
		});

		QuickActionBarActionItem showCartbrandAction;
		showCartbrandAction = new QuickActionBarActionItem();
		showCartbrandAction.setTitle(showCart);
		showCartbrandAction.setIcon(getResources().getDrawable(R.drawable.show_cart_item));
		showCartbrandAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mQuickAction.dismiss();
				mQuickAction = null;
				MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
				main.myCart();
			}
		});
		mQuickAction.addActionItem(addToCartAction);
		mQuickAction.addActionItem(showCartbrandAction);
		if (itemDescriptionAction != null)
			mQuickAction.addActionItem(itemDescriptionAction);
		if (i != 0)
			mQuickAction.addActionItem(partbrandAction);
		mQuickAction.setAnimStyle(4);
		mQuickAction.show();
	}

	/**
	 * v is the row's cart layout; its grandparent is the row, which holds the POS field and the
	 * availability text. A part not yet in the cart is added at once with its default quantity,
	 * while a part already in the cart opens a number picker to edit or remove it.
	 */
	private void CartButtonOnClicked (View v) {
		selectedParentView = (View) v.getParent().getParent();
		partItem_qtyShowInCart_TextView = (TextView) v.findViewById(R.id.partItem_qtyShowInCart_TextView);
		partItem_iconInCart_ImageView = (ImageView) v.findViewById(R.id.partItem_iconInCart_ImageView);

		partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
		selectedPLObject = list.get(selectedPosition);


		partItem_availablility_TextView = (TextView) selectedParentView.findViewById(R.id.availability_btn);
		selectedAvailablility = partItem_availablility_TextView.getText().toString();

		selectedAvailablilityList = selectedPLObject.getLocations();

		// Default quantity is the line's order quantity, or 1 when the line gives none, e.g. an
		// order quantity of 4 adds 4.
		if (! selectedPLObject.isAddedToCart()) {
			
			OrderQuantityType orderQuantity = selectedPLObject.getLine().getOrderQuantity();
			//default quantity - 1
			BigInteger qty;
			if (orderQuantity != null)
				qty = orderQuantity.getValue();
			else 
				qty = BigInteger.ONE;
			
			addToCartListener(qty);

		} else {
			// Captured because getView may overwrite selectedPLObject before the picker is used.
			final PLObject pickedPart = selectedPLObject;
			qa = new MyQuickAction(v);
			MyActionItem numberPicker = new MyActionItem();
			numberPicker.setNumber( partItem_qtyShowInCart_TextView.getText().toString());
			numberPicker.setIcon(null);
			Resources res = getResources();
			String addToCart = res.getString(R.string.add_to_cart); 
			String edit = res.getString(R.string.edit);
			if (! selectedPLObject.isAddedToCart()) {
				numberPicker.setAddtocartTitle(addToCart);	
			} else {
				numberPicker.setAddtocartTitle(edit);
			}

			numberPicker.setRemoveItemInCartListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedPLObject = pickedPart;
					selectedAvailablilityList = pickedPart.getLocations();

					// Removes the order by the part's key; the 2 matches the type used when
					// addPart places the order.
					MPFPGlobals.orderList.cancelOrder(selectedPLObject.getPartUniqueKey(), 2);
					
					MyPlaceForPartsMain.setTotal();
					BigInteger qty = BigInteger.ONE;
					OrderQuantityType orderQuantity = selectedPLObject.getLine().getOrderQuantity();
					
					// After removal the row shows the default quantity again, and the availability
					// text moves to the location that suits that quantity.
					if (orderQuantity != null)
					    qty  = orderQuantity.getValue();
					selectedPLObject.setOrderedQty(qty);
					partItem_qtyShowInCart_TextView.setText("" + qty);
					partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#383838"));
					partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_default);
					if ((selectedAvailablilityList != null) && (selectedAvailablilityList.length != 0))
						partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getSuitableLocation(qty)]);

					selectedPLObject.setAddedToCart(false);
					qa.dismiss();
					qa = null;
				}
			});

			numberPicker.setAddToCartListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedPLObject = pickedPart;
					selectedAvailablilityList = pickedPart.getLocations();
					NumberPicker numberPicker;
					numberPicker = (NumberPicker) ((View) v.getParent()).findViewById(R.id.pref_num_picker);
					// The number picker sits in the same parent as the tapped button; its value
					// becomes the quantity to order.
					BigInteger QtyShow = BigInteger.valueOf(numberPicker.getNumber()); 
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
	 * Parts without pricing get the no-availability dialog; priced parts are added at once when
	 * the quantity is available, otherwise the user is asked to confirm.
	 */
	private void addToCartListener(BigInteger qty) {
		if (selectedPLObject.checkPricing()) {
			if (selectedPLObject.isQtyAvailable(qty)) {
				addPart(qty);
			} else {
				showQtyNotAvailability(qty);
			}
		}
		else  	{
			showNoAvailability();
		}

	}

	/**
	 * Relies on selectedPLObject and the cached row views having been set by CartButtonOnClicked.
	 * It picks the location that suits the quantity, records the order in MPFPGlobals.orderList
	 * and updates the running total.
	 */
	private void addPart(BigInteger qty) {
		int selectedPos = selectedPLObject.getSuitableLocation(qty) ;
		selectedPLObject.setAddedToCart(true);
		selectedPLObject.setOrderedQty(qty);
		selectedPLObject.setLocationIndex(selectedPos);

		partItem_qtyShowInCart_TextView.setText(qty.toString());
		partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
		partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
		
		Order orderItem =  new Order(2, selectedPLObject.getPartUniqueKey(), selectedPLObject );
		MPFPGlobals.orderList.placeOrder(orderItem);
		
		MyPlaceForPartsMain.setTotal();
		// The list size is unchanged here, so refresh only restores the scroll position and
		// redraws.
		refresh();
		adapter.notifyDataSetChanged();

	}

	private void showNoAvailability() {
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.seller_loc_not_available));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);

		builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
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

		builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * pickedPart is captured because the field can change while the dialog is open; OK restores it
	 * and adds the part anyway.
	 */
	private void showQtyNotAvailability(final BigInteger qty) {
		final PLObject pickedPart = selectedPLObject;
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.qty_unavailable));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);

		builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selectedPLObject = pickedPart;
				addPart(qty);
				dialog.dismiss();
			}
		});


		builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});



		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * List size at the last full refresh, -1 before any; refresh redoes its footer and visibility
	 * work only when the size has changed.
	 */
	private int refreshDataCount = -1;
	
	/**
	 * With a new list size it updates the footer, shows the layout and redraws; otherwise it only
	 * restores the scroll position. Example with a page size of 50 and 120 parts in total: at
	 * pageNum 2, 100 < 120 keeps the footer, and at pageNum 3, 150 >= 120 removes it.
	 */
	public void refresh() {
		try {
			if (mainDisplay != null && refreshDataCount != list.size()) {
 				refreshDataCount = list.size(); 
				if (list.size() == 0 || ((pageNum * MPFPGlobals.partListPageSize) >= Globals.numTotalSATParts)) {
					mainDisplay.removeFooterView(footerView);
				} else {
					if (mainDisplay.getFooterViewsCount() == 0) {
						mainDisplay.addFooterView(footerView);
					}
				}
				if (mainDisplay.getCount() > 0) {
					mainLayout.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				
				// Once two pages are loaded, the third page, starting at 2 * page size, is
				// requested here.
				if (pageNum == 2) 
					showPartList = new ShowPartList().execute(pageNum*MPFPGlobals.partListPageSize, Globals.podUrl+MPFPConstants.PartsPerPage);
			} else {
				// scrolledItem is the first visible row recorded by the scroll listener, so the
				// redraw keeps the user's place.
				mainDisplay.setSelection(scrolledItem);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.d("MYPLACE4PARTS","Exception in Refresh PartList" + e.getMessage());
		}
	}


	/**
	 * Builds "brand : category : groups : segments". With true, each level shows only its first
	 * value plus " + " when there are more, e.g. groups [G1, G2] and segments [S1] give "X : C :
	 * G1 +  : S1"; with false, MPFPGlobals builds the fuller text. Any exception gives "".
	 */
	private String getBreadCrumbsText(boolean isSetBreadCrumbs) {
		String val;

		try {
			String selectedSATGroups = "";
			if (MPFPGlobals.selectedSATGroups != null && MPFPGlobals.selectedSATGroups.size() != 0) { 
			    if (isSetBreadCrumbs) {
			    	selectedSATGroups = MPFPGlobals.selectedSATGroups.get(0).getValue();
			    	if (MPFPGlobals.selectedSATGroups.size() > 1 )
				    	selectedSATGroups += " + ";
			    } else 
			        selectedSATGroups = MPFPGlobals.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedSATGroups);
			}
			
			
			String selectedSATSegments = "";
			if (MPFPGlobals.selectedSATSegments != null && !isFromGroups && MPFPGlobals.selectedSATSegments.size() != 0) { 
			    if (isSetBreadCrumbs) {
			    	selectedSATSegments = " : " + MPFPGlobals.selectedSATSegments.get(0).getValue();
			    	if (MPFPGlobals.selectedSATSegments.size() > 1 )
			    		selectedSATSegments += " + ";
			    } else 
			    	selectedSATSegments = " : " + MPFPGlobals.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedSATSegments);
			}
			
			// MPFPConstants.ALL stands for the brand unless a single brand was chosen.
			String selectedBrand = MPFPConstants.ALL ;
			if (!MPFPGlobals.allBrandsSelected) {
				selectedBrand = MPFPGlobals.selectedBrand.getValue(); 
			}
			
			val = selectedBrand + " : " + MPFPGlobals.selectedSATCategory.getValue() + " : " + selectedSATGroups + selectedSATSegments;
			val = val.trim();
		} catch (Exception e) {
			val = "";
		}
		return val;
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
        return true;
	}

	/**
	 * Splits the full breadcrumb on " : " so each level is one dialog item; tapping an item passes
	 * the item count and its index to SATTab.BreadCrumbs.
	 */
	private void getBreadCrumbs() {
		final String items[] = getBreadCrumbsText(false).split(" : ");
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setTitle(R.string.bread_crumbs);
		builder.setCancelable(true);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				Log.d("MYPLACE4PARTS","SAT Activitys ID List size "+ MPFPGlobals.SATActivitysIdList.size()+"\n AND Value :"+MPFPGlobals.SATActivitysIdList.toString() );
			
				SATTab satTabGroupActivity = (SATTab) getParent();
				satTabGroupActivity.BreadCrumbs(items.length ,which);
			}
		});

		builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
				main.newLookUp();
			}
		});
		builder.show();
	}

	/**
	 * Back is consumed on key down so it is handled only once, in onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Stops any running REST query before the main screen handles the back step.
	 */
	private void goBack() {
		RESTApi.cancelQuery();
		MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
		main.onBackPressedIs();
	}

	/**
	 * The open quick action popups are tied to the old views, so they are closed; a failure while
	 * closing them is ignored.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			if (mQuickAction != null) 
				mQuickAction.dismiss();
			if (qa != null)
				qa.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Draws rows from list. Each getView call inflates a new row, so the holder is local to that
	 * call and every listener is attached again.
	 */
	public class MyAdapter extends ArrayAdapter<PLObject> {

		private Context mContext;
		private LayoutInflater inflater;
		private int layoutId;
		private ImageLoader imageLoader1;
		private ImageLoader imageLoader2;
		public MyAdapter(Context context, int layoutId, List<PLObject> objects) {
			// Resource id 0 is passed because getView inflates layoutId itself; imageLoader1 loads
			// thumbnails and imageLoader2 loads brand images.
			super(context, 0, objects);
			mContext = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
			imageLoader1 = new ImageLoader(mContext);
			imageLoader2 = new ImageLoader(mContext);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(layoutId, parent, false) ;
						
			ViewHolder holder = new ViewHolder();
			holder.partItem_mainLayout = (LinearLayout) view.findViewById(R.id.partItem_mainLayout);
			holder.partItem_description_TextView = (TextView) view.findViewById(R.id.partItem_description_TextView);
			holder.partItem_partIcon_ImageButton = (ImageButton) view.findViewById(R.id.partItem_partIcon_ImageButton);
			holder.partItem_brandIcon_ImageButton = (ImageButton) view.findViewById(R.id.partItem_brandIcon_ImageButton);
			holder.partItem_partNumber_TextView = (TextView) view.findViewById(R.id.partItem_partNumber_TextView);
		
			holder.partItem_corePrice_TableRow = (TableRow) view.findViewById(R.id.part_item_corePrice_TableRow);
			holder.partItem_coreListPrice_TextView = (TextView)view.findViewById(R.id.partItem_coreListPrice_TextView);
			holder.partItem_coreCostPrice_TextView = (TextView)view.findViewById(R.id.partItem_coreCostPrice_TextView);
			
			holder.partItem_listPrice_TextView = (TextView) view.findViewById(R.id.partItem_listPrice_TextView);
			holder.partItem_costPrice_TextView = (TextView) view.findViewById(R.id.partItem_costPrice_TextView);
			holder.partItem_cart_Layout = (RelativeLayout) view.findViewById(R.id.partItem_cart_Layout);
			holder.partItem_qtyShowInCart_TextView = (TextView) view.findViewById(R.id.partItem_qtyShowInCart_TextView);
			holder.partItem_iconInCart_ImageView = (ImageView) view.findViewById(R.id.partItem_iconInCart_ImageView);
			holder.partItem_availablility_TextView = (TextView) view.findViewById(R.id.availability_btn);
			holder.partItem_POS_EditText = (EditText) view.findViewById(R.id.partItem_POS_EditText);
			holder.extended_part_description = (TextView) view.findViewById(R.id.tv_extended_part_desc);
			holder.listLabel= (TextView) view.findViewById(R.id.partItem_lableListPrice_TextView);
			holder.costLabel = (TextView) view.findViewById(R.id.partItem_lableCostPrice_TextView);
			holder.brandTv = (TextView) view.findViewById(R.id.tv_partItem_brand);		
			
			holder.partItem_mainLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mainPartItemLayoutOnClicked(v);
				}
			});
			
			holder.partItem_cart_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CartButtonOnClicked (v);						
				}
			});

			// Finds the first location whose text contains the row's current availability text and
			// opens the location picker at that index; with no locations, or no match, nothing
			// opens.
			holder.partItem_availablility_TextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedParentView = (View) v.getParent().getParent();
					partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);
					selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
					selectedPLObject = list.get(selectedPosition);
					selectedAvailablilityList = selectedPLObject.getLocations();
					if ((selectedAvailablilityList == null) || (selectedAvailablilityList.length == 0))
						return;
					else {
						partItem_availablility_TextView = (TextView) v;
						selectedAvailablility = partItem_availablility_TextView.getText().toString();
						int selectedPos = 0;
						for (String availablility : selectedAvailablilityList ) {
							if (availablility.contains(selectedAvailablility)) {
								@SuppressWarnings("unused")
								ShowPartAvailablility showPartAvailablility = 
									new ShowPartAvailablility(toastContext, selectedAvailablilityList, partItem_availablility_TextView, selectedPos,selectedPLObject);
								break;
							} else {
								selectedPos++;
							}
						}
					}
				}
			});

			// From here the row is filled from its own part, which also sets the shared
			// selectedPLObject.
			selectedPLObject = getItem(position);
			
			DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat,new DecimalFormatSymbols(Locale.US));

			String description_text = Utils.decodeData(selectedPLObject.getDescription());

			// Parts with a detail URL show their description in blue, and tapping it opens the
			// details page.
			if (selectedPLObject.getC2cURL() != null && selectedPLObject.getC2cURL().length() > 0) {
				holder.partItem_description_TextView.setTextColor(Color.parseColor("#1C9BE8"));
				holder.partItem_description_TextView.setText(description_text);
				holder.partItem_description_TextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectedParentView = (View) v.getParent().getParent();
						selectedPLObject = getSelectedPartItem(selectedParentView);
						partDetailsUrl = selectedPLObject.getC2cURL();
						if (partDetailsUrl != null && partDetailsUrl.length() > 0) {
							MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
							String url = 	partDetailsUrl ;
							// The list's scroll state is saved before leaving for the details
							// page.
							listState = mainDisplay.onSaveInstanceState();
							Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
							intent.putExtra("URL", url);	
							main.startActivity(intent);
						}
					}
				});
			} else 
				holder.partItem_description_TextView.setText(description_text);

			if (selectedPLObject.getExtendedDescription() != null && selectedPLObject.getExtendedDescription().length() > 0 ) {
			    holder.extended_part_description.setVisibility(View.VISIBLE);
			    holder.extended_part_description.setText(selectedPLObject.getExtendedDescription());  	
			    holder.extended_part_description.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
						selectedParentView = (View) v.getParent().getParent();
						AlertDialog dialog = new AlertDialog.Builder(toastContext).create();
					  
						// The part is looked up again from the row's position because the field
						// may now point at another row.
						selectedPLObject = getSelectedPartItem(selectedParentView);
						String msg = selectedPLObject.getExtendedDescription();
					
						dialog.setTitle(R.string.extended_part_desc);
						dialog.setCancelable(false);
						dialog.setMessage(msg);
						dialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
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

			Product product = selectedPLObject.getProduct();
			// The first asset of type THUMB becomes the part icon; with thumbnails off, or no
			// assets for the part, the icon is hidden.
			if (MPFPGlobals.showThumbNails) { 
				if (product != null ) {
					List<DigAssetType> list = DigAssetMap.getDigAssets(selectedPLObject.getProduct().getPartNumber());
					if (list != null && list.size() > 0) {
						for (DigAssetType assetItem: list ) {
							if(assetItem.getType().getValue().equalsIgnoreCase("THUMB")) {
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
						holder.partItem_partIcon_ImageButton.setVisibility(Button.INVISIBLE);
					} 
				}
			} else {
				holder.partItem_partIcon_ImageButton.setVisibility(Button.INVISIBLE);
			}
			String brand = "";
			String fileName = "";
			// fileName is "brand_brandId", passed to the brand-image loader together with the
			// brand name.
			if (selectedPLObject.getLine() != null && selectedPLObject.getLine().getOrderItem() != null && selectedPLObject.getLine().getOrderItem().getBrand() != null ) { 
				brand = selectedPLObject.getLine().getOrderItem().getBrand();
				fileName = brand + "_" + selectedPLObject.getLine().getOrderItem().getBrandId().toString();
			}
			boolean isBrandTextShow = true;
			// A BRAND asset shows the brand as an image and hides the text; without one, the brand
			// name is shown as text if there is one.
			if (product != null) {
				List<DigAssetType> list = DigAssetMap.getDigAssets(selectedPLObject.getProduct().getPartNumber());
				if (list != null && list.size() > 0) {
					for (DigAssetType assetItem: list ) {
						if(assetItem.getType().getValue().equalsIgnoreCase("BRAND")) {
							int imageSize = MPFPGlobals.getImageSize(holder.partItem_brandIcon_ImageButton);				
							imageLoader2.displayBrandImage(holder.partItem_brandIcon_ImageButton,holder.brandTv, assetItem.getUrl(),fileName, brand, imageSize, imageSize);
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
				    holder.partItem_brandIcon_ImageButton.setVisibility(Button.INVISIBLE);
				} 
		    } else {
				holder.partItem_brandIcon_ImageButton.setVisibility(Button.INVISIBLE);
			}
		// The image button is removed first; if there is no brand name either, the button is set
		// invisible instead.
		if (isBrandTextShow) {
			holder.partItem_brandIcon_ImageButton.setVisibility(View.GONE);			
			if (brand != null && brand.length() > 0) {
				holder.brandTv.setText(brand);
				holder.brandTv.setVisibility(View.VISIBLE);	
			} else {
				holder.partItem_brandIcon_ImageButton.setVisibility(Button.INVISIBLE);
			}
		} 
			
			//set part number or line code 
			holder.partItem_partNumber_TextView.setText(selectedPLObject.getPartNumberLineCode());
			
			// Core prices: both null hides the core texts; if either is above zero, a missing or
			// zero value is shown as 0, e.g. core list 12.50 with no core cost shows 12.50 and
			// 0.00; otherwise the whole core row is hidden.
			BigDecimal clp = getItem(position).getCoreListPrice();
			BigDecimal ccp = getItem(position).getCoreCostPrice();
			if (clp == null && ccp == null) {
				holder.partItem_coreListPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setVisibility(View.GONE);
				holder.partItem_coreListPrice_TextView.setVisibility(View.GONE);
			} else {
			
			if ((clp != null && clp.compareTo(BigDecimal.ZERO) > 0) || (ccp != null && ccp.compareTo(BigDecimal.ZERO) > 0)) {
			     if (clp == null || clp.compareTo(BigDecimal.ZERO) == 0) {
			    	 clp = BigDecimal.ZERO;
			     } 
			     if (ccp == null || ccp.compareTo(BigDecimal.ZERO) == 0) {
			    	 ccp = BigDecimal.ZERO;
			     }
				 // The list and cost strings are padded against each other by MPFPGlobals so the
				 // two columns line up.
				 holder.partItem_coreListPrice_TextView.setText("$"+ MPFPGlobals.getPaddedListPrice(df.format(clp),df.format(ccp)));							
				 holder.partItem_coreCostPrice_TextView.setText("$"+MPFPGlobals.getPaddedCostPrice(df.format(clp),df.format(ccp)));
				 // The text size is the smaller of 18 and the value MPFPGlobals.dpToPx gives for
				 // 10.
				 holder.partItem_coreListPrice_TextView.setTextSize(Math.min(18,MPFPGlobals.dpToPx(10, mContext)));
				 holder.partItem_coreCostPrice_TextView.setTextSize(Math.min(18,MPFPGlobals.dpToPx(10, mContext)));
			     holder.partItem_coreCostPrice_TextView.setVisibility(View.VISIBLE);
				 holder.partItem_coreListPrice_TextView.setVisibility(View.VISIBLE);
				 holder.partItem_corePrice_TableRow.setVisibility(View.VISIBLE);
			} else {
				holder.partItem_coreListPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setText("");
				holder.partItem_coreCostPrice_TextView.setVisibility(View.GONE);
				holder.partItem_coreListPrice_TextView.setVisibility(View.GONE);
				holder.partItem_corePrice_TableRow.setVisibility(View.GONE);
			}
			}
			
			holder.partItem_listPrice_TextView.setTextSize(Math.min(18,MPFPGlobals.dpToPx(10, mContext)));
			holder.partItem_costPrice_TextView.setTextSize(Math.min(18,MPFPGlobals.dpToPx(10, mContext)));
			holder.listLabel.setTextSize(Math.min(18,MPFPGlobals.dpToPx(9, mContext)));
			holder.costLabel.setTextSize(Math.min(18,MPFPGlobals.dpToPx(9, mContext)));
			
			selectedAvailablilityList = selectedPLObject.getLocations();
			// Parts without pricing show call-for-price and call-for-availability texts; priced
			// parts show both prices and the location chosen by their location index.
			if (! selectedPLObject.checkPricing()) { 
				holder.partItem_listPrice_TextView.setVisibility(View.INVISIBLE);
				holder.listLabel.setVisibility(View.INVISIBLE);
				holder.costLabel.setVisibility(View.GONE);
				holder.partItem_costPrice_TextView.setText(resources.getString(R.string.call_for_price));	
				holder.partItem_availablility_TextView.setText(resources.getString(R.string.call_for_availability));
			} else {
				holder.partItem_listPrice_TextView.setVisibility(View.VISIBLE);
				holder.listLabel.setVisibility(View.VISIBLE);
				holder.costLabel.setVisibility(View.VISIBLE);
				holder.partItem_listPrice_TextView.setText("$"+ MPFPGlobals.getPaddedListPrice(df.format(getItem(position).getListPrice()),df.format(getItem(position).getCostPrice()))); 
				holder.partItem_costPrice_TextView.setText("$" +MPFPGlobals.getPaddedCostPrice(df.format(getItem(position).getListPrice()),df.format(getItem(position).getCostPrice())));	
				holder.partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getLocationIndex()]);
			}

			// The hidden position field that every click handler reads to find this row's part.
			holder.partItem_POS_EditText.setText( position + "");

			// Parts already in the cart turn green with the selected cart icon; the ordered
			// quantity is shown either way.
			if (selectedPLObject.isAddedToCart()) {
				holder.partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
				holder.partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
			} 
			holder.partItem_qtyShowInCart_TextView.setText(selectedPLObject.getOrderedQty()+"");
			return view;
		}
	}
	
	
	/**
	 * Loads one page of parts: params[0] is the start index and params[1] the URL. The first page
	 * runs under a blocking progress dialog; rows are added to list only on the main thread, in
	 * onPostExecute or onCancelled.
	 */
	class ShowPartList extends AsyncTask<Object, Object, Object> {
		private ProgressDialog dialog;
		private AlertDialog errDialog;
		private List<PLObject> pageRows;

		/**
		 * The dialog's cancel button stops the task and the query and leaves the screen.
		 */
		protected void onPreExecute() {
			MPFPGlobals.lastErrMsg = "";
			if (isFirstTimeSync && !isProgressDialogDisplayed) {
				isProgressDialogDisplayed = true;
				list.clear();
				dialog = new ProgressDialog(toastContext);
				dialog.setMessage(getString(R.string.progress_dialog_msg));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.setButton(getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showPartList.cancel(true);
						RESTApi.cancelQuery();
						goBack();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}

		/**
		 * Returns null when the page was already requested, so onPostExecute does nothing; returns
		 * 1 when a page, an empty result or an error needs handling.
		 */
		protected Object doInBackground(Object... params) {
			Integer intValue = null;
			
			try {
				// The start index comes from pageNum, not from params[0].
				queryStartIndex =  pageNum * MPFPGlobals.partListPageSize; 
				if (queryStartIndex == lastQueryStartIndex) {
					return intValue;
				}
				// A new search drops the previous results and filter.
				if (MPFPGlobals.aSAT_PartSearchList != null && isFirstTimeSync) {
					MPFPGlobals.aSAT_PartSearchList.clear();
				} 
				if (MPFPGlobals.satFilter != null && isFirstTimeSync) {
					MPFPGlobals.satFilter.clear();
				}
				
				int startIndex = MPFPGlobals.partListPageSize * pageNum;

				String url = params[1].toString();

				// Page 0 is allowed while the total is still 0; later pages only while their start
				// is below the total.
				if (!isConcurrentQuery && (queryStartIndex < Globals.numTotalSATParts || queryStartIndex == 0)) {
					Globals.isPartListLoading = true;
					isConcurrentQuery = true;
					// The request covers the chosen brand, category, groups and segments, the
					// start index and the active filter and sort inputs.
					Map map = 
						SATPartSearchNavigation.getNavigationItems("50", MPFPGlobals.selectedBrand, MPFPGlobals.selectedSATCategory,MPFPGlobals.selectedSATGroups, MPFPGlobals.selectedSATSegments, startIndex, url, toastContext,filterList);
					lastQueryStartIndex = queryStartIndex;
					MPFPGlobals.aSAT_PartSearchList = Utils.getPartList(map, false);
					// get filter only if not already got it
					if (!Utils.isValidArrayList((ArrayList) MPFPGlobals.satFilter))
					    MPFPGlobals.satFilter = Utils.getFilter(map, "SATPARTLIST");
					
					Log.d("MYPLACE4PARTS","part list size before checking status: " + MPFPGlobals.aSAT_PartSearchList.size());

					// An empty page becomes a no-parts error unless an error message was already
					// set; pageNum is not advanced, so the error is shown as a first-page error.
					if (MPFPGlobals.aSAT_PartSearchList != null && MPFPGlobals.aSAT_PartSearchList.size() == 0) {
						Globals.isPartListLoading = false;
						if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
							MPFPGlobals.lastErrMsg = getString(R.string.no_parts_found);
						return new Integer(1);
					}
					
					// The rows are appended to list, the adapter's backing list, on the main thread
					// once the task finishes. pageNum advances only after a page was fetched.
					currentPartList = MPFPGlobals.getAvailablePart(MPFPGlobals.aSAT_PartSearchList);
	
					// A copy, so the rows added later do not depend on currentPartList being
					// reused.
					pageRows = new ArrayList<PLObject>(currentPartList);

					MPFPGlobals.satPartList = list;
					pageNum++;
					intValue = 1;
				} else {
					Globals.isPartListLoading = false;
				}
			} catch (Exception e) {
				Log.d("MYPLACE4PARTS", "Exception in PartList" + e.getMessage() + "," + e.toString() + ","+ e.getLocalizedMessage());
				// A load cancelled by a newer query, whose request getParts aborted, leaves the
				// message to that query.
				if (!isCancelled() && !Utils.isValidString(MPFPGlobals.lastErrMsg))
				    MPFPGlobals.lastErrMsg = e.toString();
				intValue = 1;
			} finally {
				// Cleared on every exit so the next scroll or refresh can start a load.
				isConcurrentQuery = false;
			}
			return intValue;
		}

		/**
		 * The progress dialog closes only after the first page, which also ends the first sync.
		 */
		protected void onPostExecute(Object result) {

			if (result != null) {
				if (isProgressDialogDisplayed && dialog!=null) {		 
					dialog.dismiss();
					isFirstTimeSync = false;
					isProgressDialogDisplayed= false; 
				}

				if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
					RESTApi.cancelQuery();
					MPFPGlobals.groupToPart = false;
					// The force-upgrade message starts the upgrade flow instead of an error
					// dialog.
					if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(toastContext.getString(R.string.force_upgrade_msg))) {
					    if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						Utils.doForceUpgrade(toastContext);
					} else {
						errDialog = new AlertDialog.Builder(toastContext).create();

						Resources res = getResources();
						String errMsg = MPFPGlobals.lastErrMsg;
						// The message is cleared before showing so the next load starts without
						// it.
						MPFPGlobals.lastErrMsg = "";
						String okMsg = res.getString(R.string.ok_btn); 

						errDialog.setTitle(R.string.alert_dialog_title);
						errDialog.setCancelable(false);
						errDialog.setMessage(errMsg);
						errDialog.setButton(okMsg, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								errDialog.dismiss();	
								goBack();
							}
						});			
						errDialog.setIcon(R.drawable.failure);
						// Only a failed first page shows the dialog, whose OK leaves the screen; a
						// failed later page just drops the loading footer.
						if (pageNum == 0)
							errDialog.show();
						else 
							mainDisplay.removeFooterView(footerView);
						
					}
				} else {
					if (pageRows != null) list.addAll(pageRows);
				    adapter.notifyDataSetChanged();
					// The rows were just added, possibly after onPostResume counted the list, so
					// the new page is always refreshed here.
					refreshDataCount = -1;
					refresh();
					// Once every part is loaded the footer goes away and loading is marked done.
					if ((pageNum * MPFPGlobals.partListPageSize) >= Globals.numTotalSATParts) {
						Globals.isPartListLoading = false;
						mainDisplay.removeFooterView(footerView);
					}
				}		


				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			// A later page that arrived before the cancel is kept so the rows match pageNum.
			if (pageRows != null && !isFirstTimeSync) {
				list.addAll(pageRows);
				adapter.notifyDataSetChanged();
			}
			if (dialog != null) {
				dialog.dismiss();
				isProgressDialogDisplayed = false;
			}
			super.onCancelled();
		}
	}

	//To keep track of current scroll view
    int scrolledItem = -1;
    
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// Example with a page size of 50 and 150 rows: the next page starts once the last
			// visible position passes 50, i.e. within two pages of the end.
			int lastInScreen = firstVisibleItem + visibleItemCount;
			scrolledItem = firstVisibleItem;
			// Needs a first page loaded, no request running, and parts left on the server.
			if ((pageNum > 0) && (!isConcurrentQuery) && 
					(pageNum * MPFPGlobals.partListPageSize) < Globals.numTotalSATParts && lastInScreen > (list.size() - (MPFPGlobals.partListPageSize * 2))) {
				showPartList = new ShowPartList().execute(pageNum*MPFPGlobals.partListPageSize,Globals.podUrl + MPFPConstants.PartsPerPage);
			}
		}
	};
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			switch (v.getId()) {
			
			case R.id.pl_filter_sort_btn:
				// Opens the filter screen only once a filter came back with the first page.
				if (Utils.isValidArrayList((ArrayList) MPFPGlobals.satFilter)) 
				    showFilterList();
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener breadCrumbsListener = new View.OnClickListener () {
	public void onClick (View arg0) {
		getBreadCrumbs();
		
	     }
	};
	/**
	 * Stopping cancels the load and clears the loading flag; onRestart may start the first page
	 * again.
	 */
	protected void onStop() {
		if (showPartList != null) 
			showPartList.cancel(true);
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
			pageNum = 0;
			// Reset so doInBackground's duplicate check does not skip start index 0.
			lastQueryStartIndex = -1;
			showPartList = new ShowPartList().execute(0, Globals.podUrl + MPFPConstants.Parts);
		}
	}

	/**
	 * A short loading dialog covers the breadcrumb update and redraw. Setting refreshDataCount to
	 * the current size makes refresh only restore the scroll position, so resuming does not redo
	 * the footer work or restart the page-2 load.
	 */
	protected void onPostResume() {
		ProgressDialog progressDlg =  
			ProgressDialog.show(toastContext, "", getString(R.string.loading));
		breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText(true))); 
		if (list.size() > 0)
			refreshDataCount = list.size();
		if (mainDisplay != null) 
			refresh();
		adapter.notifyDataSetChanged();
		progressDlg.dismiss();
		super.onPostResume();
	}

    /**
     * The most recent filter selection, if any, is passed to FilterSorting so the screen opens
     * with the previous choices.
     */
    private void showFilterList() {
    	List<FilterObject> objects = new ArrayList<FilterObject>();
    	if (stack != null && stack.size() > 0)
    		objects = stack.lastElement();
	    new FilterSorting(toastContext, this, viewLayout, MPFPGlobals.satFilter, "SATPARTLIST",objects);
	}

    /**
     * Starts a new search with the given filters. When any list is non-empty, it cancels the
     * running load, clears the rows and rebuilds filterList from fList and then sortList, pushing
     * sList; with isCleared the filters and stack are cleared instead. It then resets paging and
     * loads page 0 from the Parts URL, while later pages use PartsPerPage.
     */
    public void getParts(List<IndexInputItem> fList, List<IndexInputItem> sortList, 
    		List<FilterObject> sList, boolean isCleared) {
    	
    	if (Utils.isValidArrayList((ArrayList<IndexInputItem>) fList) ||  Utils.isValidArrayList((ArrayList<FilterObject>) sList) ||
    			 Utils.isValidArrayList((ArrayList<IndexInputItem>) sortList)) {
    		
    	    RESTApi.cancelQuery();
    	    if (showPartList != null)
    	    	showPartList.cancel(true);
    	    if (mainDisplay != null && footerView != null)
    	    	mainDisplay.removeFooterView(footerView);
    	    filterList = new ArrayList<IndexInputItem>();
    	    if (!isCleared) {
				if (Utils.isValidArrayList((ArrayList<IndexInputItem>) fList))
				    filterList.addAll(fList);
				if (Utils.isValidArrayList((ArrayList<IndexInputItem>) sortList))
				    filterList.addAll(sortList);
    	    	stack.add(sList);
    	    } else {
    	    	if (stack != null && ! stack.isEmpty() && stack.size() > 0)
    	    	    stack.clear();
    	    }
    		list.clear();
    		adapter.notifyDataSetChanged();
    	}
    	pageNum = 0;
		isFirstTimeSync = true;
		queryStartIndex = 0;
		lastQueryStartIndex = -1;
    	Globals.numTotalSATParts = 0;
    	showPartList = new ShowPartList().execute(0,Globals.podUrl + MPFPConstants.Parts);
    }

	/**
	 * Views of one row, looked up once per getView call.
	 */
	public static class ViewHolder {
		public LinearLayout partItem_mainLayout;
		public TextView partItem_description_TextView;
		public ImageButton partItem_partIcon_ImageButton;
		public ImageButton partItem_brandIcon_ImageButton;
		public TextView partItem_partNumber_TextView;
		public TextView partItem_listPrice_TextView;
		public TextView partItem_costPrice_TextView;
		public TableRow partItem_corePrice_TableRow;
		public TextView partItem_coreListPrice_TextView;
		public TextView partItem_coreCostPrice_TextView;
		public TextView partItem_qtyShowInCart_TextView;
		public RelativeLayout partItem_cart_Layout;
		public ImageView partItem_iconInCart_ImageView;
		public TextView partItem_availablility_TextView;
		public TextView extended_part_description;
		public EditText partItem_POS_EditText;
	    public TextView listLabel;
	    public TextView costLabel;
	    public TextView brandTv;
	}
}
