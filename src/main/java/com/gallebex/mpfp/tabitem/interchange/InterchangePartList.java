/*
 * Shows the parts found for the chosen interchange value as a paged, scrollable list, and lets the
 * user add parts to the cart, change or remove cart quantities, filter and sort the results, and
 * jump back through the lookup breadcrumbs. Loading runs through the ShowPartList task: getParts
 * resets the paging state and starts the first page, doInBackground fetches one page into
 * pageRows, and onPostExecute appends it to list and calls refresh. The scroll listener starts
 * each later page as the user nears the end. The fields pageNum, isFirstTimeSync,
 * isConcurrentQuery and lastQueryStartIndex are shared by the task, the scroll listener and the
 * lifecycle methods. Row click handlers pass the touched part and its row views through the
 * selected* fields, which every getView call also overwrites.
 */
package com.gallebex.mpfp.tabitem.interchange;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.gallebex.mpfp.data.InterchangeNavigation;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.fileutils.ImageLoader;
import com.gallebex.mpfp.partorder.Order;
import com.gallebex.mpfp.restpartlist.DigAssetMap;
import com.gallebex.mpfp.restpartlist.DigAssetType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restquery.IndexInputItem;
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
 * Runs nested three levels below the top-level activity; that activity, reached through getParent
 * three times, is kept in toastContext and is used for dialogs and for navigation calls on
 * MyPlaceForPartsMain.
 */
public class InterchangePartList extends PartList {

    /**
     * Shows the underlined breadcrumb text from getBreadCrumbsText; tapping it opens the
     * breadcrumb dialog.
     */
    private TextView breadcrumbs;
    /**
     * Row views of the part last touched; cartButtonOnClicked fills them, and addPart and the
     * remove listener then write the new quantity, cart icon and availability into that row.
     */
    private TextView partItem_qtyShowInCart_TextView;
    private EditText partItem_POS_EditText;
    private ImageView partItem_iconInCart_ImageView;
    /**
     * Index into list, parsed from the hidden position field that getView writes into each row.
     */
    private int selectedPosition;
    /**
     * The part the current action works on. Click handlers set it, but getView also sets it for
     * every row it draws, so any listener that runs later first restores its own captured part.
     */
    private PLObject selectedPLObject;
    private String partDetailsUrl;
    private TextView partItem_availablility_TextView;
    private String selectedAvailablility;
    private String[] selectedAvailablilityList;
    private View selectedParentView;
	Resources resources;
	/**
	 * Top-level MyPlaceForPartsMain activity, three parents up, used as the dialog context and for
	 * cart, lookup and exit navigation.
	 */
	private Context toastContext;
	Parcelable listState;
    /**
     * onCreate replaces the list view and its adapter each time the screen is created.
     */
    private static ListView mainDisplay;
    private static ArrayAdapter<PLObject> adapter;
    private MyQuickAction qa = null;
    /**
     * Popup opened by tapping a row; it is set to null once dismissed, and onConfigurationChanged
     * dismisses it if still open.
     */
    private QuickActionBar mQuickAction = null;
    /**
     * Loading footer, kept on the list only while more pages remain to be fetched.
     */
    private View footerView;
    /**
     * True until the first page's result has been handled. While true, a load clears list and the
     * shared search lists and shows the blocking progress dialog.
     */
    private boolean isFirstTimeSync = true;
    /**
     * Number of pages loaded so far. The next page starts at pageNum*partListPageSize; with a page
     * size of 20 and pageNum 2 the next request starts at 50.
     */
    private int pageNum = 0;
    /**
     * Rows backing the adapter. Pages are appended only on the main thread, in onPostExecute or
     * onCancelled.
     */
    private ArrayList<PLObject> list = new ArrayList<PLObject>();
    private int queryStartIndex = 0; 
    /**
     * Start index of the last request that returned. It starts at -1, so the first request at
     * index 0 never matches it, and doInBackground skips a request whose start equals it.
     */
    private int lastQueryStartIndex = -1;
    /**
     * The page task currently running; a new query, onCreate and onStop cancel it.
     */
    private static AsyncTask<Object, Object, Object> showPartList;
    private RelativeLayout mainLayout;
    private List<PLObject> currentPartList = new ArrayList<PLObject>();
    /**
     * Filter and sort items sent with every page request; getParts rebuilds it when a filter or
     * sort is applied.
     */
    private List<IndexInputItem> filterList = new ArrayList<IndexInputItem>();
	private RelativeLayout viewLayout;
	private Button filterButton;
    private ImageButton newLookupButton;
	/**
	 * Each applied filter selection is pushed here, so showFilterList can reopen the dialog with
	 * the latest one; clearing the filters empties it.
	 */
	private Stack<List<FilterObject>> stack = new Stack<List<FilterObject>>();
	private ImageButton exitButton;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partlist);
        // The dialog and navigation context is the activity three levels up, not this nested one.
        toastContext = this.getParent().getParent().getParent();
        mainLayout = (RelativeLayout)findViewById(R.id.PartList_mainLayout);
        // Hidden until refresh finds rows to show.
        mainLayout.setVisibility(View.GONE);
        // The total part count is reset before any page loads; doInBackground lets the request at
        // start 0 through even though the total is still zero.
        Globals.numTotalINTParts = 0;
        resources = getResources();
        // A task from an earlier creation of this screen may still be running and is stopped
        // before the new list is built.
        if(showPartList != null){
        	showPartList.cancel(true);
        }
        isFirstTimeSync = true;
        queryStartIndex = 0;
        lastQueryStartIndex = -1;
        list = new ArrayList<PLObject>();
        mainDisplay = (ListView) this.findViewById(R.id.PartList_ListView);
        adapter = new MyAdapter(this, R.layout.partlist_row, list);
        mainDisplay.setOnScrollListener(scrollListener);
        footerView =  ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter, null, false);
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        mainDisplay.addFooterView(footerView);
        mainDisplay.setAdapter(adapter);
        // With list empty the footer is taken off at once, so nothing shows as loading before the
        // first request starts.
        refresh();
        breadcrumbs = (TextView)findViewById(R.id.PartList_Breadcrumbs_textview); 
        breadcrumbs.setOnClickListener(breadCrumbsListener);
        // Empty filter and sort lists, passed with isCleared set, start an unfiltered first-page
        // load.
        getParts(new ArrayList<IndexInputItem>(), new ArrayList<IndexInputItem>(), new ArrayList<FilterObject>(), true);
        filterButton = (Button)findViewById(R.id.pl_filter_sort_btn); 
        filterButton.setOnClickListener(listener);
        newLookupButton = (ImageButton)findViewById(R.id.pl_newLookup_btn); 
        newLookupButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
                main.newLookUp();  
            }
        });
        exitButton = (ImageButton)findViewById(R.id.pl_exit_btn); 
        exitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
                main.Exit();  
            }
        });
        viewLayout = (RelativeLayout)findViewById(R.id.layout_pl_filter);
        // A new screen starts with no saved filter selections.
        stack = new Stack<List<FilterObject>>();
    }    


	/**
	 * Reads the position that getView wrote into the row's hidden field and uses it to pick the
	 * part from list; a row whose field holds "7" maps to list.get(7). The result is also stored
	 * in selectedPosition and selectedPLObject.
	 */
	private PLObject getSelectedPartItem(View v) {
		partItem_POS_EditText = (EditText)v.findViewById(R.id.partItem_POS_EditText);
		selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
		selectedPLObject = list.get(selectedPosition);
		return selectedPLObject;
	}

    /**
     * Tapping the breadcrumb text opens the breadcrumb chooser.
     */
    private OnClickListener breadCrumbsListener = new OnClickListener() {
        public void onClick(View arg0) {
            getBreadCrumbs();
        }
    };
    
    /**
     * Builds the popup shown when a row is tapped: add to cart, show cart, and an item that opens
     * the part details page when the part has a details URL. The add-to-cart item hands the row's
     * cart layout to cartButtonOnClicked, so the popup and the cart button follow the same
     * quantity rules.
     */
    private void mainPartItemLayoutOnClicked(View v){
    	// Kept final so the add-to-cart listener can find this row's cart layout after the popup
    	// opens.
    	final View mainPartItemLayout = v;
        selectedPLObject = getSelectedPartItem(v);
        partDetailsUrl = selectedPLObject.getC2cURL();
        Resources res = getResources();
        String addToCart = res.getString(R.string.add_to_cart);
        String showCart = res.getString(R.string.show_cart); 
        mQuickAction = new QuickActionBar(v);
        QuickActionBarActionItem itemDescriptionAction = null;
        // The details item is added only for parts with a non-empty details URL; it uses the
        // part's description as its title and the row's part image as its icon.
        if (partDetailsUrl != null && (partDetailsUrl.length() > 0)) { 
            itemDescriptionAction = new QuickActionBarActionItem();   
            itemDescriptionAction.setTitle(selectedPLObject.getDescription().toString().trim());
            ImageButton partIcon = (ImageButton)v.findViewById(R.id.partItem_partIcon_ImageButton);
            itemDescriptionAction.setIcon(partIcon.getDrawable());
            itemDescriptionAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(partDetailsUrl != null && (partDetailsUrl.length() > 0)){
                		MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
                		String url = partDetailsUrl;
           	            Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
           	            intent.putExtra("URL", url);
           	            main.startActivity(intent);
                	}
                	// Set to null after dismissal so onConfigurationChanged does not dismiss the
                	// popup a second time.
                	mQuickAction.dismiss();
                	mQuickAction = null;
                }
            });
        }
        
        int i = 0; 
        QuickActionBarActionItem partbrandAction = null;
        
        // Passes the row's cart layout, not the popup item, because cartButtonOnClicked looks up
        // the quantity and cart icon views inside that layout.
        QuickActionBarActionItem addToCartAction = new QuickActionBarActionItem();   
        addToCartAction.setTitle(addToCart);
        addToCartAction.setIcon(getResources().getDrawable(R.drawable.add_to_cart));
        addToCartAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	RelativeLayout cartButtonLayout = (RelativeLayout)mainPartItemLayout.findViewById(R.id.partItem_cart_Layout);
            	cartButtonOnClicked(cartButtonLayout);
                mQuickAction.dismiss();
                mQuickAction = null;
            }
        });
        
        QuickActionBarActionItem showCartbrandAction = new QuickActionBarActionItem();   
        showCartbrandAction.setTitle(showCart);
        showCartbrandAction.setIcon(getResources().getDrawable(R.drawable.show_cart_item));
        showCartbrandAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The popup is closed before the cart screen opens.
            	mQuickAction.dismiss();
            	mQuickAction = null;
                MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
                main.myCart();
                
            }
        });
        
        mQuickAction.addActionItem(addToCartAction);
        mQuickAction.addActionItem(showCartbrandAction);
        if (itemDescriptionAction != null){
            mQuickAction.addActionItem(itemDescriptionAction);
        }
        if (i != 0) {
            mQuickAction.addActionItem(partbrandAction);
        }
        mQuickAction.setAnimStyle(4);
        mQuickAction.show();
    }
    
    /**
     * Handles the cart button of a row. A part not yet in the cart is added at once with its
     * default quantity; a part already in the cart opens a number picker to change the quantity or
     * remove the part. v is the cart layout, and its grandparent is the row that holds the
     * position field and the availability button.
     */
    private void cartButtonOnClicked(View v){
    	selectedParentView = (View)v.getParent().getParent();
        partItem_qtyShowInCart_TextView = (TextView)v.findViewById(R.id.partItem_qtyShowInCart_TextView);
        partItem_POS_EditText = (EditText)selectedParentView.findViewById(R.id.partItem_POS_EditText);
        selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
        selectedPLObject = list.get(selectedPosition);
        partItem_iconInCart_ImageView = (ImageView)v.findViewById(R.id.partItem_iconInCart_ImageView);
        partItem_availablility_TextView = (TextView)selectedParentView.findViewById(R.id.availability_btn);
        selectedAvailablility = partItem_availablility_TextView.getText().toString();
        selectedAvailablilityList = selectedPLObject.getLocations();
    	// Parts not yet in the cart skip the picker and go straight through the pricing and stock
    	// checks.
    	if(!(selectedPLObject.isAddedToCart())){
			OrderQuantityType orderQuantity = selectedPLObject.getLine().getOrderQuantity();
			BigInteger qty;
			// The line's order quantity is the starting amount when it has one. Otherwise a
			// single unit is added.
			if(orderQuantity != null){
				qty = orderQuantity.getValue();
			}else{
				qty = BigInteger.ONE;
			}
			addToCartListener(qty);
    	}else{
            // Captured because getView overwrites selectedPLObject whenever the list redraws while
            // the picker is open.
            final PLObject pickedPart = selectedPLObject;
            qa = new MyQuickAction(v);
            MyActionItem numberPicker = new MyActionItem();
            // The picker starts at the quantity the row shows now.
            numberPicker.setNumber(partItem_qtyShowInCart_TextView.getText().toString());
            numberPicker.setIcon(null);
            Resources res = getResources();
            String addToCart = res.getString(R.string.add_to_cart);
            String edit = res.getString(R.string.edit);
            if(!(selectedPLObject.isAddedToCart())){
                numberPicker.setAddtocartTitle(addToCart);
            }else{
                numberPicker.setAddtocartTitle(edit);
            }
            numberPicker.setRemoveItemInCartListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                // The captured part is restored, since a redraw may have pointed selectedPLObject
                // at another row.
                selectedPLObject = pickedPart;
                selectedAvailablilityList = pickedPart.getLocations();
                // Cancels the order under the same part key and order type 4 that addPart uses for
                // the Order it places, then updates the cart total.
                MPFPGlobals.orderList.cancelOrder(selectedPLObject.getPartUniqueKey(), 4);
                MyPlaceForPartsMain.setTotal();
                // The part falls back to its line's order quantity, and qty stays 1 when the
                // line has none. The availability text is reset to the location suited to that
                // quantity.
                BigInteger qty = BigInteger.ONE;
                OrderQuantityType orderQuantity = selectedPLObject.getLine().getOrderQuantity();
    			if(orderQuantity != null){
    				qty = orderQuantity.getValue();
    			}
                selectedPLObject.setOrderedQty(qty);
                    partItem_qtyShowInCart_TextView.setText(""+qty);
                    partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#383838"));
                    partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_default);
                    // The location text is changed only when the part has locations; otherwise the
                    // row keeps its text.
                    if (selectedAvailablilityList != null && selectedAvailablilityList.length != 0) {
                    	partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getSuitableLocation(qty)]);
                    }
                    // The grey quantity and the default icon above, together with this flag,
                    // return the row to its not-in-cart look.
                    selectedPLObject.setAddedToCart(false);
                    qa.dismiss();
                    qa = null;
                }
            });
            numberPicker.setAddToCartListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Restores the captured part before the chosen quantity is checked, for the
                    // same reason as in the remove listener.
                    selectedPLObject = pickedPart;
                    selectedAvailablilityList = pickedPart.getLocations();
                    // The picker view is a sibling of the tapped button, so it is looked up
                    // through the button's parent.
                    NumberPicker numberPicker = (NumberPicker)((View)(v.getParent())).findViewById(R.id.pref_num_picker);
                    BigInteger QtyShow = BigInteger.valueOf(numberPicker.getNumber());
                    // An edited quantity goes through the same pricing and stock checks as a first
                    // add.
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
	 * Gives three outcomes: a part without pricing shows the no-availability alert; a quantity the
	 * part cannot supply asks for confirmation, and the user can still add it; otherwise the part
	 * is added directly.
	 */
	private void addToCartListener(final BigInteger qty) {
		if (!selectedPLObject.checkPricing()) {
			showNoAvailability();
		} else {
			if (!selectedPLObject.isQtyAvailable(qty)) {
				showQtyNotAvailability(qty);
			} else {
				addPart(qty);
			}
		}
	}
	
	/**
	 * Records qty on the selected part, picks the location suited to that quantity, marks the
	 * clicked row green with the selected cart icon, places an Order under the part's unique key
	 * and updates the cart total. The row views used here are the ones cartButtonOnClicked looked
	 * up, so it must run after that method for the same row.
	 */
	private void addPart(final BigInteger qty) {
		final int selectedPos = selectedPLObject.getSuitableLocation(qty);
		selectedPLObject.setAddedToCart(true);
		selectedPLObject.setOrderedQty(qty);
		selectedPLObject.setLocationIndex(selectedPos);
		partItem_qtyShowInCart_TextView.setText(qty.toString());
		partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
		partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
		Order orderItem = new Order(4, selectedPLObject.getPartUniqueKey(), selectedPLObject);
		MPFPGlobals.orderList.placeOrder(orderItem);
		MyPlaceForPartsMain.setTotal();
		// The list size is unchanged, so refresh takes its else branch and restores the scroll
		// position before the redraw.
		refresh();
		adapter.notifyDataSetChanged();
	}
    
	/**
	 * Shown when the part has no pricing, so no seller location can supply it; the OK button only
	 * closes the alert.
	 */
	private void showNoAvailability() {
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.seller_loc_not_available));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Insufficient Stock
	 */
	@SuppressWarnings("unused")
	private void insufficientStock() {
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.insuff_stock));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Warns that the quantity is unavailable. OK still adds the part at that quantity, and Cancel
	 * leaves the cart unchanged.
	 */
	private void showQtyNotAvailability(final BigInteger qty) {
		// Captured because the list can redraw, and change selectedPLObject, while the dialog is
		// open.
		final PLObject pickedPart = selectedPLObject;
		AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
		builder.setMessage(getString(R.string.qty_unavailable));
		builder.setIcon(R.drawable.failure);
		builder.setTitle(R.string.alert_dialog_title);
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectedPLObject = pickedPart;
						addPart(qty);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

    /**
     * List size at the last full refresh; -1 forces the next call to run in full.
     */
    private int refreshDataCount = -1;
	/**
	 * Runs in full only when list has grown or shrunk since the last full refresh. It then shows
	 * the footer while pages remain, reveals the main layout once the list has rows, and redraws.
	 * With the count unchanged it only restores the last scrolled position and redraws. Any
	 * exception is logged and ignored.
	 */
	public void refresh(){
    	try{
    		if(mainDisplay != null && refreshDataCount != list.size()){
                refreshDataCount = list.size();
                // The footer goes once the loaded pages cover the total; with a page size of 20,
                // pageNum 3 and 55 parts, 60 >= 55 removes it.
                if((list.size() == 0) || ((pageNum*MPFPGlobals.partListPageSize) >= Globals.numTotalINTParts) ) {
                    mainDisplay.removeFooterView(footerView);
                } else {
                    // Re-added only when missing, so the footer never appears twice.
                    if(mainDisplay.getFooterViewsCount() == 0) {
                        mainDisplay.addFooterView(footerView);
                    }
                }
                if (mainDisplay.getCount() > 0) {
                    mainLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
    			// With exactly two pages loaded, the next page is requested here without waiting
    			// for the scroll listener.
    			if(pageNum == 2) {
	    			showPartList = new ShowPartList().execute(pageNum*MPFPGlobals.partListPageSize, Globals.podUrl+MPFPConstants.PartsPerPage);
	    		}
    		} else {
                mainDisplay.setSelection(scrolledItem);
                adapter.notifyDataSetChanged();            
            }
    	}catch(Exception e){
    		Log.d("MYPLACE4PARTS","Exception in Refresh PartList" + e.getMessage());
    	}	
    }

	/**
	 * Builds the breadcrumb as the interchange value, followed by " : " and the selected option's
	 * trimmed value when an option is chosen.
	 */
	private String getBreadCrumbsText() {
		String interchangeValue = MPFPGlobals.selectedInterchangeValue;
		if (MPFPGlobals.selectedIntrchngOption != null) {
			interchangeValue = interchangeValue + " : "+ MPFPGlobals.selectedIntrchngOption.getValue().trim();
		}
		return interchangeValue;		
	}	
	
    private void getBreadCrumbs(){
        // Splitting on the same " : " separator turns the breadcrumb into one dialog item per
        // level.
        final String[] items = getBreadCrumbsText().split(" : ");
        AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
        builder.setTitle(R.string.bread_crumbs);
        builder.setCancelable(true);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The item count and the tapped index go to the parent tab, which handles moving
                // back to that level.
                InterchangeTab interchangeTab = (InterchangeTab)getParent();
                interchangeTab.BreadCrumbs(items.length, which);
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
               // Reaches the top-level activity through three parents, the same one held in
               // toastContext.
               MyPlaceForPartsMain main = (MyPlaceForPartsMain)getParent().getParent().getParent();
               main.newLookUp();
              }
          });
        builder.show();
    }

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Back is consumed on key down, so the back action runs once, on key up.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back goes through goBack; other keys keep their default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * The running request is cancelled before the main activity handles back navigation.
	 */
	private void goBack(){
		RESTApi.cancelQuery();
		MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
		main.onBackPressedIs();
	}
	
	/**
	 * Popups anchored to row views are closed on a configuration change; errors from dismissing
	 * them are ignored.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if(mQuickAction != null)
                mQuickAction.dismiss();
            if (qa != null)
                qa.dismiss();
        } catch (Exception e) {
        }
    }

	@Override
	protected void onStop() {
		// Stopping the screen ends the page task and clears the shared loading flag.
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
		// Runs only while the first page has not been handled and no progress dialog is up.
		// pageNum and lastQueryStartIndex are reset so doInBackground does not skip the request at
		// index 0.
		if (isFirstTimeSync && !isProgressDialogDisplayed) {
			pageNum = 0;
			lastQueryStartIndex = -1;
			showPartList = new ShowPartList().execute(0, Globals.podUrl+MPFPConstants.Parts);
		}
	}

	@Override
	protected void onPostResume() {
		// The loading dialog covers only the synchronous work in this method and is dismissed
		// before it returns.
		ProgressDialog progressDlg = ProgressDialog.show(getParent().getParent().getParent(), "", getString(R.string.loading));
		if (breadcrumbs != null) {
			breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
		}
		// Matching refreshDataCount to a non-empty list makes refresh only restore the scroll
		// position; a list of 40 rows sets it to 40, and refresh then selects scrolledItem.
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
     * First visible row from the last scroll, used by refresh to restore the position.
     */
    int scrolledItem = -1;
    private OnScrollListener scrollListener = new OnScrollListener() {         
        
        @Override 
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
            
        }
        
        // Requests the next page when at least one page is loaded, no request is running, more
        // parts remain, and the last visible row is within two pages of the end. With a page size
        // of 20 and 60 rows, showing rows up to 25 passes, since 25 > 60 - 40.
        @Override 
        public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
            int lastInScreen = firstVisibleItem + visibleItemCount;
            // Recorded on every scroll so a redraw can return to this row.
            scrolledItem = firstVisibleItem;
            if((pageNum > 0) && !isConcurrentQuery &&
                    ((pageNum*MPFPGlobals.partListPageSize) < Globals.numTotalINTParts) &&  //PageWise 
                    (lastInScreen > ((list.size()) - (MPFPGlobals.partListPageSize*2)))) {  //ListSize - (2*PageSize)

                showPartList = new ShowPartList().execute(pageNum*MPFPGlobals.partListPageSize, Globals.podUrl+MPFPConstants.PartsPerPage);
            }
        }         
    };
    
   /**
    * Loads one page of interchange results. onPreExecute prepares the first load, doInBackground
    * fetches the page into pageRows, and onPostExecute appends it or shows the error. The shared
    * list is touched only on the main thread.
    */
   class ShowPartList extends AsyncTask<Object, Object, Object> {
         private ProgressDialog dialog;
         private AlertDialog errDialog;
         /**
          * Rows of the fetched page, held until the main thread appends them to list.
          */
         private List<PLObject> pageRows;
        
        protected void onPreExecute() {
            // Clears any previous error so only failures from this load are reported.
            MPFPGlobals.lastErrMsg = "";
            // Only the first load, with no dialog already up, clears the rows and shows the
            // blocking dialog; later pages load behind the list footer.
            if (isFirstTimeSync && !isProgressDialogDisplayed) {
                isProgressDialogDisplayed = true;
                list.clear();
                dialog = new ProgressDialog(toastContext);
                dialog.setMessage(getString(R.string.progress_dialog_msg));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the first load stops the task, aborts the request and leaves
                        // the screen.
                        showPartList.cancel(true);
                        RESTApi.cancelQuery();
                        goBack();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
                 
        protected Object doInBackground(Object... params) {
            try{           
                // Same start index as start below, kept for the duplicate and end-of-results
                // checks.
                queryStartIndex = pageNum*MPFPGlobals.partListPageSize;
                 // A page already fetched is not requested again; a null result makes
                 // onPostExecute do nothing.
                 if(queryStartIndex == lastQueryStartIndex) {
                     return null;
                 }
                 
                 // A first load starts from an empty shared result list and filter set.
                 if(MPFPGlobals.aInterchange_PartSearchList != null && isFirstTimeSync) {
                     MPFPGlobals.aInterchange_PartSearchList.clear();
                 }
                 
                 if (MPFPGlobals.intFilter != null && isFirstTimeSync) {
                     MPFPGlobals.intFilter.clear();
                 }
                 
                 int start = MPFPGlobals.partListPageSize * pageNum;
                 String url = params[1].toString();
                 String interchangeValue = MPFPGlobals.selectedInterchangeValue;
                 // The chosen option's value replaces the interchange value as the search text,
                 // unlike the breadcrumb, which joins the two.
                 if (MPFPGlobals.selectedIntrchngOption != null) {
                     interchangeValue = MPFPGlobals.selectedIntrchngOption.getValue().trim();
                 }

                 // Stops when another request is running or the start is past the total. Start 0
                 // is let through because the total is reset to 0 before each first page; with 45
                 // parts and a page size of 20, start 60 stops here.
                 if(isConcurrentQuery || (queryStartIndex >= Globals.numTotalINTParts
                         && queryStartIndex != 0)) {
                     Globals.isPartListLoading = false;
                     return null;
                 }
                 Globals.isPartListLoading = true;                
                 // Marks a request as running; the finally block clears it on both success and
                 // failure.
                 isConcurrentQuery = true;
                 // The search text is split on spaces, and each word becomes one search term.
                 String[] strList = interchangeValue.split(" ");
                 List<String> l = new ArrayList<String>();
                 for(String s : strList) {
                     l.add(s);
                 }
                 Map resultMap = InterchangeNavigation.getNavigationItems(
                         "11", l, start, url, toastContext, filterList);
                 // Set only after the request returns; a call that throws leaves it unchanged, so
                 // the same page can be requested again.
                 lastQueryStartIndex = queryStartIndex;
                 
                 MPFPGlobals.aInterchange_PartSearchList = Utils.getPartList(resultMap, false);
                 // Filter options are taken only when none are held yet, so the first response of
                 // a search supplies them.
                 if (!Utils.isValidArrayList((ArrayList)MPFPGlobals.intFilter)) {
                     MPFPGlobals.intFilter = Utils.getFilter(resultMap, "INTERCHANGE_PARTLIST");
                 }
                 
                 // An empty page ends loading and reports no parts found, unless an earlier error
                 // message is already set; returning 1 sends onPostExecute into its error branch.
                 if (MPFPGlobals.aInterchange_PartSearchList == null || MPFPGlobals.aInterchange_PartSearchList.size() == 0) {
                     Globals.isPartListLoading = false;
                     if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                         MPFPGlobals.lastErrMsg = getString(R.string.no_parts_found);
                     }
                     return new Integer(1);
                 }             
                 
                 Log.d("MYPLACE4PARTS", "before "+MPFPGlobals.aInterchange_PartSearchList.size()); 
                 currentPartList = MPFPGlobals.getAvailablePart(MPFPGlobals.aInterchange_PartSearchList);
                 Log.d("MYPLACE4PARTS", "after "+MPFPGlobals.aInterchange_PartSearchList.size());
                 
                 // The rows are appended to list on the main thread once the task finishes.
                 pageRows = new ArrayList<PLObject>(currentPartList);
                 MPFPGlobals.intPartList = list;                
                 // Incremented only after a page was fetched and kept, so a failed or empty
                 // request can be retried at the same start.
                 pageNum++;			
            } catch(Exception e) {
            	Log.d("MYPLACE4PARTS", "Exception in PartList" + e.getMessage() + ","+e.toString()+","+ e.getLocalizedMessage());
                // The first error message is kept, and later failures do not overwrite it. A load
                // cancelled by a newer query, whose request getParts aborted, leaves it alone.
                if (!isCancelled() && !Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                    MPFPGlobals.lastErrMsg = e.toString();
                }
            } finally {
                 isConcurrentQuery = false;
            }
            // Returned after an exception as well, so onPostExecute shows the recorded error.
            return new Integer(1);
        }
         
         /**
          * A null result, from a skipped request, changes nothing. Otherwise the first result
          * closes the progress dialog and ends the first-load state. Then either the error is
          * shown or the page is appended and the footer removed once all parts are loaded.
          */
         protected void onPostExecute(Object result) {
             if(result != null) {
                 if(isProgressDialogDisplayed && dialog != null) {
                     dialog.dismiss();    
                     isFirstTimeSync = false;    
                     isProgressDialogDisplayed = false;
                 }
                 if(MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0){
                     // An error aborts the request and resets the groupToPart flag before it is
                     // reported.
                     RESTApi.cancelQuery();
                     MPFPGlobals.groupToPart = false;
                         // The force-upgrade message leads to the upgrade flow instead of an error
                         // dialog.
                         if(MPFPGlobals.lastErrMsg.equalsIgnoreCase(toastContext.getString(R.string.force_upgrade_msg))){
                             if(dialog != null && dialog.isShowing()){
                                 dialog.dismiss();
                             } 
                             Utils.doForceUpgrade(toastContext);
                         }else{
                         errDialog = new AlertDialog.Builder(toastContext).create();
                         Resources res = getResources();
                         String errMsg = MPFPGlobals.lastErrMsg;
                         // Cleared once copied, so the next load starts without this error.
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
                         // The error dialog is shown only when no page has loaded; a failure on a
                         // later page only removes the footer and keeps the rows already shown.
                         if(pageNum == 0){
                             errDialog.show();
                         }else{
                             mainDisplay.removeFooterView(footerView);
                         }
                     }
                 }else{
                     if (pageRows != null) list.addAll(pageRows);
                     adapter.notifyDataSetChanged();
                     // The rows were just added, possibly after onPostResume counted the list, so
                     // the new page is always refreshed here.
                     refreshDataCount = -1;
                     refresh();             
                     // Once the loaded pages reach the total, the loading flag is cleared and the
                     // footer removed.
                     if((pageNum*MPFPGlobals.partListPageSize) >= Globals.numTotalINTParts) {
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
             // Clearing the flag lets a later load show its own progress dialog.
             if (dialog != null) {
                 dialog.dismiss();
                 isProgressDialogDisplayed = false;
             }
             super.onCancelled();
         }
    }

	/**
	 * Builds each part row: description, images, brand, core and regular prices, availability and
	 * cart state. Every call inflates a new row and attaches its click listeners. The row's
	 * position is written into its hidden field so the handlers can find the part again.
	 */
	public class MyAdapter extends ArrayAdapter<PLObject> {

        private int layoutId;
		private Context mContext;
		private LayoutInflater inflater;
        private ImageLoader imageLoader1;
        private ImageLoader imageLoader2;

		public MyAdapter(Context context, int layoutId, List<PLObject> objects) {
			// Resource id 0 is passed because getView inflates layoutId itself.
			super(context, 0, objects);
			mContext = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
            // Separate loaders are used for part thumbnails and for brand images.
            this.imageLoader1 = new ImageLoader(mContext);
            this.imageLoader2 = new ImageLoader(mContext);
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(layoutId, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.partItem_mainLayout = (LinearLayout)view.findViewById(R.id.partItem_mainLayout);
			holder.partItem_description_TextView = (TextView)view.findViewById(R.id.partItem_description_TextView);
            holder.partItem_partIcon_ImageButton = (ImageButton)view.findViewById(R.id.partItem_partIcon_ImageButton);
            holder.partItem_brandIcon_ImageButton = (ImageButton)view.findViewById(R.id.partItem_brandIcon_ImageButton);
			holder.partItem_partNumber_TextView = (TextView)view.findViewById(R.id.partItem_partNumber_TextView);
			holder.partItem_corePrice_TableRow = (TableRow)view.findViewById(R.id.part_item_corePrice_TableRow);
			holder.partItem_coreListPrice_TextView = (TextView)view.findViewById(R.id.partItem_coreListPrice_TextView);
            holder.partItem_coreCostPrice_TextView = (TextView)view.findViewById(R.id.partItem_coreCostPrice_TextView);
            holder.partItem_listPrice_TextView = (TextView)view.findViewById(R.id.partItem_listPrice_TextView);
            holder.partItem_costPrice_TextView = (TextView)view.findViewById(R.id.partItem_costPrice_TextView);
			holder.partItem_cart_Layout = (RelativeLayout)view.findViewById(R.id.partItem_cart_Layout);
			holder.partItem_qtyShowInCart_TextView= (TextView)view.findViewById(R.id.partItem_qtyShowInCart_TextView);
            holder.partItem_iconInCart_ImageView = (ImageView)view.findViewById(R.id.partItem_iconInCart_ImageView);
            holder.partItem_availablility_TextView = (TextView)view.findViewById(R.id.availability_btn);
            holder.partItem_POS_EditText = (EditText)view.findViewById(R.id.partItem_POS_EditText);
            holder.extended_part_description = (TextView)view.findViewById(R.id.tv_extended_part_desc);
            
            holder.listLabel = (TextView)view.findViewById(R.id.partItem_lableListPrice_TextView);
            holder.costLabel = (TextView)view.findViewById(R.id.partItem_lableCostPrice_TextView);
            
            holder.brandTv = (TextView)view.findViewById(R.id.tv_partItem_brand);
			holder.partItem_mainLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
                    mainPartItemLayoutOnClicked(v);
			    }
			});
			
			holder.partItem_cart_Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    cartButtonOnClicked(v);
				}
			});

			// Opens the location chooser at the location matching the text the button shows. With
			// locations ["A 3", "B 0"] and the text "B 0", selectedPos is 1. If no location
			// contains the text, nothing opens.
			holder.partItem_availablility_TextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						selectedParentView = (View)v.getParent().getParent();
					    partItem_POS_EditText = (EditText)selectedParentView.findViewById(R.id.partItem_POS_EditText);
					    selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
					    selectedPLObject = list.get(selectedPosition);
					    selectedAvailablilityList = selectedPLObject.getLocations();
						if (selectedAvailablilityList != null && selectedAvailablilityList.length != 0) {
							partItem_availablility_TextView = (TextView)v;
							selectedAvailablility = partItem_availablility_TextView.getText().toString();
						    int selectedPos = 0;	
						    for(String availablility:selectedAvailablilityList){
								if(availablility.contains(selectedAvailablility)){
									new ShowPartAvailablility(toastContext, selectedAvailablilityList, partItem_availablility_TextView, selectedPos,selectedPLObject);
									break;
								}
								selectedPos++;
							}
						}
				}
			});
						
			// Overwrites the shared selected part with the row being drawn, which is why the click
			// handlers capture their own part first.
			selectedPLObject = (PLObject) getItem(position);
			// US symbols keep a period as the decimal separator in every locale.
			DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat, new DecimalFormatSymbols(Locale.US));
            String description_text = Utils.decodeData(selectedPLObject.getDescription());
            // A part with a details URL gets blue, clickable description text that opens the
            // details screen.
            if (selectedPLObject.getC2cURL().length() > 0){
                holder.partItem_description_TextView.setTextColor(Color.parseColor("#1C9BE8"));
                holder.partItem_description_TextView.setText(description_text);
                holder.partItem_description_TextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	selectedParentView = (View)v.getParent().getParent();
                        selectedPLObject =  getSelectedPartItem(selectedParentView);
                        partDetailsUrl = selectedPLObject.getC2cURL();
                        if(partDetailsUrl != null && (partDetailsUrl.length() > 0)){
                            MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
                            String url = partDetailsUrl;
                            Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
                            intent.putExtra("URL", url);
                            main.startActivity(intent);
                        }		
                    }
                });

            }else{
                holder.partItem_description_TextView.setText(description_text);
            }  
            if (selectedPLObject.getC2cURL() != null && (selectedPLObject.getC2cURL().length() > 0)){
                    holder.partItem_description_TextView.setTextColor(Color.parseColor("#1C9BE8"));
                    holder.partItem_description_TextView.setText(description_text);
                    holder.partItem_description_TextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	selectedParentView = (View)v.getParent().getParent();
                            selectedPLObject =  getSelectedPartItem(selectedParentView);
                            partDetailsUrl = selectedPLObject.getC2cURL();
                            if(partDetailsUrl != null && (partDetailsUrl.length() > 0)){
                                MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
                                String url = partDetailsUrl;
                                Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
                                intent.putExtra("URL", url);
                                main.startActivity(intent);
                            }
                        }
                    });

                }else{
                    holder.partItem_description_TextView.setText(description_text);
                }
                // The extended description line is shown only when the part has one; tapping it
                // shows the full text in a dialog.
                if (selectedPLObject.getExtendedDescription() != null && (selectedPLObject.getExtendedDescription().length() > 0)){
                    holder.extended_part_description.setVisibility(View.VISIBLE);
                    holder.extended_part_description.setText(selectedPLObject.getExtendedDescription());
                    holder.extended_part_description.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	selectedParentView = (View)v.getParent().getParent();
                        	AlertDialog dialog = new AlertDialog.Builder(toastContext).create();
                        	String okMsg = getResources().getString(R.string.ok_btn);
                        	selectedPLObject =  getSelectedPartItem(selectedParentView);
                        	String msg  = selectedPLObject.getExtendedDescription();
            				dialog.setTitle(R.string.extended_part_desc);
            				dialog.setCancelable(false);
            				dialog.setMessage(msg);
            				dialog.setButton(okMsg, new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog, int which){
            						dialog.dismiss();
            					}
            				});
            				dialog.dismiss();
            				dialog.show();
                        }
                    });
            
                }else{
                    holder.extended_part_description.setVisibility(View.GONE);
                }
            
			//Display the brandImage here
            boolean isBrandTextShow = true;
			Product product = ((PLObject) getItem(position)).getProduct();
			// Thumbnails load only when the setting is on; the first asset of type THUMB is shown
			// at the button's size.
			if(MPFPGlobals.showThumbNails){
				if (product != null) {
					List<DigAssetType> list = DigAssetMap.getDigAssets(((PLObject) getItem(position)).getProduct().getPartNumber());
					if (list != null && list.size() > 0) {
						for (DigAssetType assetItem : list) {
							if (assetItem.getType().getValue().equalsIgnoreCase("THUMB")) {
								final int imageSize = MPFPGlobals.getImageSize(holder.partItem_partIcon_ImageButton);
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
						holder.partItem_partIcon_ImageButton.setVisibility(View.INVISIBLE);;
					}
				}
			} else {
			    holder.partItem_partIcon_ImageButton.setVisibility(View.INVISIBLE);
			}
			
            String fileName = "";
            String brand = "";
            // The brand name, and a file name built as brand + "_" + brand id, are used only when
            // the line's order item has a brand.
            if (selectedPLObject.getLine() != null && selectedPLObject.getLine().getOrderItem() != null
                    && selectedPLObject.getLine().getOrderItem().getBrand() != null) {
                brand = selectedPLObject.getLine().getOrderItem().getBrand();
                fileName = brand+"_"+selectedPLObject.getLine().getOrderItem().getBrandId().toString();
            }
            if (product != null) {
                List<DigAssetType> list = DigAssetMap.getDigAssets(((PLObject) getItem(position)).getProduct().getPartNumber());
                if (list != null && list.size() > 0) {
                    for (DigAssetType assetItem : list) {
                        // The first BRAND asset is loaded as the brand image, and the brand text
                        // is then not used.
                        if (assetItem.getType().getValue().equalsIgnoreCase("BRAND")) {
                            final int imageSize = MPFPGlobals.getImageSize(holder.partItem_brandIcon_ImageButton);
                            imageLoader2.displayBrandImage(holder.partItem_brandIcon_ImageButton, holder.brandTv, assetItem.getUrl(), fileName, brand, imageSize, imageSize);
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
            // Without a brand image the button is removed and the brand name is shown as text.
            // With no brand name either, the button is set to INVISIBLE instead, so it keeps its
            // space.
            if(isBrandTextShow) {
                holder.partItem_brandIcon_ImageButton.setVisibility(View.GONE);
                if(brand != null && brand.length() > 0) {
                    holder.brandTv.setText(brand);
                    holder.brandTv.setVisibility(View.VISIBLE);
                } else {
                    holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);
                }
            }

            holder.partItem_partNumber_TextView.setText(selectedPLObject.getPartNumberLineCode());
			BigDecimal clp = ((PLObject) getItem(position)).getCoreListPrice();
			BigDecimal ccp = ((PLObject) getItem(position)).getCoreCostPrice();
			// Core prices are shown when either one is above zero, with a missing or zero value
			// shown as 0. With both missing or neither above zero they are hidden.
			if (clp == null && ccp == null){
			    holder.partItem_coreListPrice_TextView.setText("");
                holder.partItem_coreCostPrice_TextView.setText("");
                holder.partItem_coreCostPrice_TextView.setVisibility(View.GONE);
                holder.partItem_coreListPrice_TextView.setVisibility(View.GONE);
			} else if ((clp != null && clp.compareTo(BigDecimal.ZERO) > 0)
			        || (ccp != null && ccp.compareTo(BigDecimal.ZERO) > 0)) {
			    if (clp == null || (clp.compareTo(BigDecimal.ZERO) == 0)) {
			        clp = BigDecimal.ZERO;
			    }
                if (ccp == null || (ccp.compareTo(BigDecimal.ZERO) == 0)) {
                    ccp = BigDecimal.ZERO;
                }
                holder.partItem_coreListPrice_TextView.setText("$" + MPFPGlobals.getPaddedListPrice(df.format(clp), df.format(ccp)));
                holder.partItem_coreCostPrice_TextView.setText("$" + MPFPGlobals.getPaddedCostPrice(df.format(clp), df.format(ccp)));
                // Text size is 10 dp in pixels, capped at 18.
                holder.partItem_coreListPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
                holder.partItem_coreCostPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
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
			holder.partItem_listPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
            holder.partItem_costPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
            holder.listLabel.setTextSize(Math.min(18, MPFPGlobals.dpToPx(9, mContext)));
            holder.costLabel.setTextSize(Math.min(18, MPFPGlobals.dpToPx(9, mContext)));
            selectedAvailablilityList = selectedPLObject.getLocations();
			// A part without pricing shows the call-for-price and call-for-availability texts
			// instead of prices and a location.
			if (!selectedPLObject.checkPricing()){
				holder.partItem_listPrice_TextView.setVisibility(View.INVISIBLE);
                holder.listLabel.setVisibility(View.INVISIBLE);
                holder.costLabel.setVisibility(View.GONE);
				holder.partItem_costPrice_TextView.setText(resources.getString(R.string.call_for_price));
				holder.partItem_availablility_TextView.setText(resources.getString(R.string.call_for_availability));
			}else{
				holder.partItem_listPrice_TextView.setVisibility(View.VISIBLE);
                holder.listLabel.setVisibility(View.VISIBLE);
                holder.costLabel.setVisibility(View.VISIBLE);
                holder.partItem_listPrice_TextView.setText("$"+MPFPGlobals.getPaddedListPrice(df.format(((PLObject) getItem(position)).getListPrice()), df.format(((PLObject) getItem(position)).getCostPrice()) ));
				holder.partItem_costPrice_TextView.setText("$"+MPFPGlobals.getPaddedCostPrice(df.format(((PLObject) getItem(position)).getListPrice()), df.format(((PLObject) getItem(position)).getCostPrice()) ));
				// A priced part shows the location at its stored index, the index addPart sets for
				// the ordered quantity.
				holder.partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getLocationIndex()]);
	        }			
			// getSelectedPartItem and the cart handlers read this position to find the row's part.
			holder.partItem_POS_EditText.setText(""+position);
			// Only parts already in the cart get the green quantity and the selected cart icon;
			// the quantity is shown either way.
			if(selectedPLObject.isAddedToCart()){
				holder.partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
				holder.partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
			}
			holder.partItem_qtyShowInCart_TextView.setText(""+selectedPLObject.getOrderedQty());
			return view;
		}
	}
    // Data Holder Class
    public static class ViewHolder {
        // PartItem Values    
    	public LinearLayout partItem_mainLayout;
        public ImageButton partItem_partIcon_ImageButton;
        public ImageButton partItem_brandIcon_ImageButton;
        public TextView partItem_partNumber_TextView;
        public TextView partItem_listPrice_TextView;
        public TextView partItem_costPrice_TextView;
        public TextView partItem_availablility_TextView;
        public RelativeLayout partItem_cart_Layout;
        public TextView partItem_qtyShowInCart_TextView;
        public ImageView partItem_iconInCart_ImageView;
        public EditText partItem_POS_EditText;
        public TextView partItem_description_TextView;
        public TextView partItem_coreListPrice_TextView;
        public TextView partItem_coreCostPrice_TextView;
        public TableRow partItem_corePrice_TableRow;
        public TextView extended_part_description;
        public TextView listLabel;
        public TextView costLabel;
        public TextView brandTv;
    }
    
    /**
     * True while doInBackground is fetching a page; the scroll listener and doInBackground check
     * it so that only one page request runs at a time.
     */
    public boolean isConcurrentQuery = false;
    /**
     * True while the first-load progress dialog is open, so a second dialog is not opened and
     * onRestart does not reload over it.
     */
    public boolean isProgressDialogDisplayed = false;
	
    private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pl_filter_sort_btn:
				// The filter dialog opens only when the results supplied filter options.
				if (Utils.isValidArrayList((ArrayList) MPFPGlobals.intFilter)) {
				    showFilterList();
				}				
				break;
			default:
				break;
			}		
		}
	};
	
	/**
	 * Reopens the filter dialog with the latest pushed selection, or with none when no filter has
	 * been applied.
	 */
	private void showFilterList() {
		List<FilterObject> objects = new ArrayList<FilterObject>();
		if (stack != null && stack.size() > 0) {
			objects = stack.lastElement();
		}		
		new FilterSorting(toastContext, this, viewLayout, MPFPGlobals.intFilter, "INTERCHANGE_PARTLIST", objects);
	}

    @Override
    public void getParts(List<IndexInputItem> fList, List<IndexInputItem> sortList, List<FilterObject> sList, boolean isCleared) {
        if (Utils.isValidArrayList((ArrayList)fList)
                || Utils.isValidArrayList((ArrayList)sList)
                || Utils.isValidArrayList((ArrayList)sortList)) {
            RESTApi.cancelQuery();
            if (showPartList != null)
                showPartList.cancel(true);
            if (mainDisplay != null && footerView != null) {
                mainDisplay.removeFooterView(footerView);
            } 
            filterList = new ArrayList<IndexInputItem>();
            // Filters come before sort items in filterList, and the selection is pushed so the
            // filter dialog can show it again.
            if (!isCleared) {
                if (Utils.isValidArrayList((ArrayList)fList)) {
                    filterList.addAll(fList);    
                }
                if (Utils.isValidArrayList((ArrayList)sortList)) {
                    filterList.addAll(sortList);    
                }
                stack.add(sList);
            } else  {
                if (stack != null && !stack.isEmpty() && stack.size() > 0) {
                    stack.clear();
                }
            }
            // Old rows are cleared at once, so they are not shown above the new search's results.
            list.clear();
            adapter.notifyDataSetChanged();
        } 
        // These resets let doInBackground request start 0 again and treat it as a first load with
        // the progress dialog.
        pageNum = 0;
        isFirstTimeSync = true;
        queryStartIndex = 0; 
        lastQueryStartIndex = -1;
        Globals.numTotalINTParts = 0;
        showPartList = new ShowPartList().execute(0, Globals.podUrl+MPFPConstants.Parts);        
    }
}
