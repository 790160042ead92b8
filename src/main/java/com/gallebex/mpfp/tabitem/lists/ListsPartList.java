/*
 * Shows the parts quoted for the selected list item and lets the user add them to the shared
 * order. onCreate hides the layout and starts ShowPartList. That task builds a quote request from
 * MPFPGlobals.selectedParts in the background, stores the results in MPFPGlobals, then on the UI
 * thread either binds MyAdapter to MPFPGlobals.dodListsPartList or shows an error. Each row stores
 * its list position in a hidden EditText, and click handlers parse it back to find the PLObject,
 * so row index and global list must stay in step. Cart actions pass through addToCartListener's
 * checks before addPart places an Order in MPFPGlobals.orderList and redraws the list.
 */
package com.gallebex.mpfp.tabitem.lists;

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
import android.widget.TableRow;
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
import com.gallebex.mpfp.restpartlist.DigAssetType;
import com.gallebex.mpfp.restpartlist.DigAssets;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restpartlist.QuoteLineType;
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
 * Parts Search List. This activity displays the part list for the selected
 * list item.
 */
public class ListsPartList extends Activity {
    /**
     * Cached in onCreate; the adapter reads the call-for-price and call-for-availability strings
     * from it.
     */
    Resources resources;
    /**
     * Activity three levels up the parent chain, set in onCreate. Dialogs are built on it, and it
     * is cast to MyPlaceForPartsMain for navigation, cart display and back handling.
     */
    private Context toastContext;

    private LinearLayout filterLayout;
    private RelativeLayout mainLayout;
    /**
     * Static so that the static refresh() can reach the list; whichever instance ran onCreate last
     * owns it.
     */
    private static ListView mainDisplay = null;
    /**
     * Quantity popup opened for a part already in the cart; its buttons dismiss it and set it to
     * null, and onConfigurationChanged dismisses it if still set.
     */
    private MyQuickAction qa = null;
    /**
     * Row action bar built by mainPartItemLayoutOnClicked; each of its actions dismisses it and
     * sets the field to null.
     */
    private QuickActionBar mQuickAction = null;
    private TextView breadcrumbs;
    private String selectedAvailablility;
    private String[] selectedAvailablilityList;
    /**
     * Set by ShowPartList to the search results, cut to the first 500 entries when the results are
     * longer.
     */
    private List<PartListItem> limitedPartSearchList = new ArrayList<PartListItem>();

    private String partDetailsUrl;

    /**
     * The selected-row fields below are written by the row click handlers and read later by
     * addToCartListener, addPart and popup callbacks. They describe whichever row was clicked
     * last, so deferred callbacks first restore selectedPLObject from a captured final copy.
     */
    private PLObject selectedPLObject;
    private TextView partItem_qtyShowInCart_TextView;
    private EditText partItem_POS_EditText;
    private int selectedPosition;
    private View selectedParentView;
    private TextView partItem_availablility_TextView;
    private ImageView partItem_iconInCart_ImageView;
    /**
     * Kept so the progress dialog's Cancel button can cancel the running load.
     */
    private AsyncTask showPartList;

    /**
     * Tapping the breadcrumb bar opens the breadcrumb chooser dialog.
     */
    private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {
        public void onClick(View v) {
            getBreadCrumbs();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partlist);
        resources = getResources();
        // Three getParent() hops; if this activity is not nested that deeply, one of them returns
        // null and the chain throws a NullPointerException.
        toastContext = getParent().getParent().getParent();

        mainLayout = (RelativeLayout) this.findViewById(R.id.PartList_mainLayout);
        // Stays hidden until ShowPartList's onPostExecute finds at least one row to show.
        mainLayout.setVisibility(View.GONE);
        mainDisplay = (ListView) this.findViewById(R.id.PartList_ListView);
        breadcrumbs = (TextView) this.findViewById(R.id.PartList_Breadcrumbs_textview);

        breadcrumbs.setOnClickListener(breadCrumbsListener);

        filterLayout = (LinearLayout) this.findViewById(R.id.pl_search_bar);
        filterLayout.setVisibility(View.GONE);
        // Starts the background load; the handle is stored for cancellation from the progress
        // dialog.
        showPartList = new ShowPartList().execute();
    }

    /**
     * Reads the position text that getView wrote into the row's hidden EditText, parses it and
     * looks the part up in MPFPGlobals.dodListsPartList. For example, a row bound at position 3
     * holds "3" and resolves to get(3). Non-numeric text throws NumberFormatException. The fields
     * it sets are left for later handlers to read.
     */
    private PLObject getSelectedPartItem(View selectedParentView) {
        partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);
        selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
        selectedPLObject = MPFPGlobals.dodListsPartList.get(selectedPosition);
        return selectedPLObject;
    }

    /**
     * Builds and shows a QuickActionBar anchored at the tapped row. It always offers add-to-cart
     * and show-cart, and adds a description item that opens the part details page when the part
     * has a non-empty c2c URL.
     */
    private void mainPartItemLayoutOnClicked(View v) {

        final View mainPartItemLayout = v;
        QuickActionBarActionItem itemDescriptionAction;

        selectedPLObject = getSelectedPartItem(v);

        partDetailsUrl = selectedPLObject.getC2cURL();

        Resources res = getResources();
        String addToCart = res.getString(R.string.add_to_cart);
        String showCart = res.getString(R.string.show_cart);

        // A new bar replaces the field each time; the action callbacks dismiss it through this
        // field and then clear it.
        mQuickAction = new QuickActionBar(v);

        // The description item appears only when a URL exists. Its title is the trimmed
        // description, and tapping it starts ShowPartItemDetails with the URL in the "URL" extra
        // via the main activity.
        if ((partDetailsUrl != null) && (partDetailsUrl.length() > 0)) {
            itemDescriptionAction = new QuickActionBarActionItem();
            itemDescriptionAction.setTitle(selectedPLObject.getDescription().toString().trim());
            itemDescriptionAction.setIcon(getResources().getDrawable(R.drawable.image_null));
            itemDescriptionAction.setOnClickListener(new View.OnClickListener() {

                public void onClick(final View v) {
                    // Reads the partDetailsUrl field at tap time, so it reflects the most recent
                    // row selection, not necessarily the row this bar was built for.
                    if ((partDetailsUrl != null) && (partDetailsUrl.length() > 0)) {
                        MyPlaceForPartsMain mypartsMain = (MyPlaceForPartsMain) toastContext;
                        String url = partDetailsUrl;
                        Intent myIntent = new Intent(toastContext,
                                ShowPartItemDetails.class);
                        myIntent.putExtra("URL", url);
                        mypartsMain.startActivity(myIntent);
                    }

                    mQuickAction.dismiss();
                    mQuickAction = null;
                }
            });
        } else
            itemDescriptionAction = null;

        QuickActionBarActionItem partbrandAction = null;
        int brandActionCount = 0;

        QuickActionBarActionItem addToCartAction = new QuickActionBarActionItem();
        addToCartAction.setTitle(addToCart);
        addToCartAction.setIcon(getResources().getDrawable(R.drawable.add_to_cart));
        addToCartAction.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Finds this row's cart layout and goes through CartButtonOnClicked, the same path
                // as tapping the cart icon directly.
                RelativeLayout cartButtonLayout = (RelativeLayout) mainPartItemLayout.findViewById(R.id.partItem_cart_Layout);
                CartButtonOnClicked(cartButtonLayout);
                mQuickAction.dismiss();
                mQuickAction = null;
            }
        });

        QuickActionBarActionItem showCartbrandAction = new QuickActionBarActionItem();
        showCartbrandAction.setTitle(showCart);
        showCartbrandAction.setIcon(getResources().getDrawable(R.drawable.show_cart_item));
        showCartbrandAction.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mQuickAction.dismiss();
                mQuickAction = null;

                // The bar is dismissed before the main activity switches to the cart view.
                MyPlaceForPartsMain mainActivity = (MyPlaceForPartsMain) toastContext;
                mainActivity.myCart();
            }
        });

        // Item order in the bar is add-to-cart, show cart, then the optional description.
        mQuickAction.addActionItem(addToCartAction);
        mQuickAction.addActionItem(showCartbrandAction);

        if (itemDescriptionAction != null) {
            mQuickAction.addActionItem(itemDescriptionAction);
        }

        if (brandActionCount != 0)
            mQuickAction.addActionItem(partbrandAction);

        mQuickAction.setAnimStyle(4);
        mQuickAction.show();
    }

    /**
     * v is the row's cart layout. Its row root is two parents up, and the hidden position text
     * there identifies the part. A part not yet in the cart is added directly with its default
     * quantity. A part already in the cart opens a quantity popup offering edit or remove.
     */
    private void CartButtonOnClicked(View v) {
        // The two getParent() hops depend on the nesting in the row layout; the availability
        // handler in getView uses the same hops.
        selectedParentView = (View) v.getParent().getParent();
        partItem_qtyShowInCart_TextView = (TextView) v.findViewById(R.id.partItem_qtyShowInCart_TextView);

        partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);
        selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());

        selectedPLObject = MPFPGlobals.dodListsPartList.get(selectedPosition);

        partItem_iconInCart_ImageView = (ImageView) v.findViewById(R.id.partItem_iconInCart_ImageView);
        partItem_availablility_TextView = (TextView) selectedParentView.findViewById(R.id.availability_btn);

        selectedAvailablility = partItem_availablility_TextView.getText().toString();
        // Array of location labels; indexes from getSuitableLocation and getLocationIndex select
        // an entry from it for the availability label.
        selectedAvailablilityList = selectedPLObject.getLocations();

        if (!selectedPLObject.isAddedToCart()) {
            // Default quantity is the quote line's order quantity when present, otherwise 1. For
            // example, a line ordering 4 calls addToCartListener(4).
            BigInteger qty;
            if (selectedPLObject.getLine().getOrderQuantity() != null) {
                qty = selectedPLObject.getLine().getOrderQuantity().getValue();
            } else {
                qty = BigInteger.ONE;
            }
            addToCartListener(qty);
        } else {

            // Captured so the popup callbacks act on this part even if another row's click
            // overwrites selectedPLObject before the user presses a button.
            final PLObject pickedPart = selectedPLObject;
            qa = new MyQuickAction(v);
            MyActionItem numberPicker = new MyActionItem();

            // The picker starts at the quantity currently shown in the row.
            numberPicker.setNumber(partItem_qtyShowInCart_TextView.getText().toString());
            numberPicker.setIcon(null);

            Resources res = getResources();
            String addToCart = res.getString(R.string.add_to_cart);
            String edit = res.getString(R.string.edit);

            // This branch is entered only when the part is already in the cart, so the edit string
            // is the title set here.
            if (!selectedPLObject.isAddedToCart())
                numberPicker.setAddtocartTitle(addToCart);
            else
                numberPicker.setAddtocartTitle(edit);

            // Remove cancels the order keyed by the part's unique key and updates the total. It
            // resets the ordered quantity to the default, restores the default color and cart
            // icon, points the availability label at the location suited to that quantity, and
            // clears the in-cart flag.
            numberPicker.setRemoveItemInCartListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedPLObject = pickedPart;
                    selectedAvailablilityList = pickedPart.getLocations();
                    // The 3 matches the first argument given to Order in addPart, so the same
                    // order entry is removed.
                    MPFPGlobals.orderList.cancelOrder(selectedPLObject.getPartUniqueKey(), 3);
                    MyPlaceForPartsMain.setTotal();
                    BigInteger qty = BigInteger.ONE;
                    if (selectedPLObject.getLine().getOrderQuantity() != null) {
                        qty = selectedPLObject.getLine().getOrderQuantity().getValue();
                    }
                    selectedPLObject.setOrderedQty(qty);
                    partItem_qtyShowInCart_TextView.setText("" + qty);
                    partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#383838"));
                    partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_default);
                    // The availability label is updated only when the part has locations; an empty
                    // or null array leaves it unchanged.
                    if ((selectedAvailablilityList != null) && (selectedAvailablilityList.length != 0)) {
                        partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getSuitableLocation(qty)]);
                    }
                    selectedPLObject.setAddedToCart(false);
                    qa.dismiss();
                    qa = null;
                }
            });

            // The NumberPicker is a sibling of the pressed button, found through its parent. Its
            // value goes through the same pricing and quantity checks as a first add.
            numberPicker.setAddToCartListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedPLObject = pickedPart;
                    selectedAvailablilityList = pickedPart.getLocations();
                    View view = (View) v.getParent();

                    NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.pref_num_picker);
                    int numVal = numberPicker.getNumber();
                    BigInteger QtyShow = BigInteger.valueOf(numVal);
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
     * The checks run in order. A part without pricing shows the no-availability dialog and is not
     * added. If the quantity is unavailable, a dialog offers to add it anyway. Otherwise the part
     * is added at once. For example, pricing present but 10 not available calls
     * showQtyNotAvailability(10), whose OK still calls addPart(10).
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

    /**
     * Marks the part as in the cart with its quantity and chosen location, updates the row views
     * cached by CartButtonOnClicked, places the order, updates the total and redraws the list.
     * Those cached views must be set before this runs, or the setText calls throw.
     */
    private void addPart(BigInteger qty) {
        Order orderItem;
        // The index selects an entry in getLocations(); storing it lets getView show that location
        // in the availability label.
        int selectedPos = selectedPLObject.getSuitableLocation(qty);
        selectedPLObject.setAddedToCart(true);
        selectedPLObject.setOrderedQty(qty);
        selectedPLObject.setLocationIndex(selectedPos);
        partItem_qtyShowInCart_TextView.setText(qty.toString());
        partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
        partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);

        // The order is keyed by the part's unique key with type 3, the same pair that cancelOrder
        // uses on removal.
        orderItem = new Order(3, selectedPLObject.getPartUniqueKey(), selectedPLObject);
        MPFPGlobals.orderList.placeOrder(orderItem);
        MyPlaceForPartsMain.setTotal();
        // Redraws the rows so each availability label shows its stored location index.
        refresh();
    }

    /**
     * Binds each PLObject to a fresh row. It wires the row's click handlers, loads the thumbnail
     * and brand images, and fills prices, availability and cart state. Prices are formatted with
     * US symbols.
     */
    public class MyAdapter extends ArrayAdapter<PLObject> {

        private Context mContext;
        private LayoutInflater inflater;
        private int layoutId;

        /**
         * One loader handles part thumbnails through displayImage; the other handles brand images
         * through displayBrandImage.
         */
        private ImageLoader imageLoader1;
        private ImageLoader imageLoader2;

        public MyAdapter(final Context context, final int layoutId, final List<PLObject> objects) {
            // Resource id 0 goes to the superclass because getView inflates layoutId itself.
            super(context, 0, objects);
            this.mContext = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
            this.imageLoader1 = new ImageLoader(mContext);
            this.imageLoader2 = new ImageLoader(mContext);
        }

        public View getView(final int position, final View convertView, final ViewGroup parent) {

            // A new row is inflated on every call and convertView is not used, so no state from an
            // earlier row carries over.
            final View view = inflater.inflate(this.layoutId, parent, false);
            final ViewHolder holder = new ViewHolder();

            holder.partItem_mainLayout = (LinearLayout) view.findViewById(R.id.partItem_mainLayout);
            holder.partItem_description_TextView = (TextView) view.findViewById(R.id.partItem_description_TextView);

            holder.partItem_partIcon_ImageButton = (ImageButton) view.findViewById(R.id.partItem_partIcon_ImageButton);
            holder.partItem_brandIcon_ImageButton = (ImageButton) view.findViewById(R.id.partItem_brandIcon_ImageButton);

            holder.partItem_partNumber_TextView = (TextView) view.findViewById(R.id.partItem_partNumber_TextView);

            holder.partItem_corePrice_TableRow = (TableRow) view.findViewById(R.id.part_item_corePrice_TableRow);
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
            holder.brandTv = (TextView) view.findViewById(R.id.tv_partItem_brand);

            // Tapping the body of the row opens the quick action bar for that part.
            holder.partItem_mainLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mainPartItemLayoutOnClicked(v);
                }
            });

            holder.partItem_cart_Layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    CartButtonOnClicked(v);
                }
            });

            // Tapping the availability label resolves the part through the hidden position text
            // and returns when it has no locations. It then looks for the first location whose
            // text contains the current label and opens ShowPartAvailablility at that index. For
            // example, locations ["A: 2", "B: 5"] with label "B: 5" open at index 1. With no
            // match, nothing opens.
            holder.partItem_availablility_TextView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    selectedParentView = (View) v.getParent().getParent();
                    partItem_POS_EditText = (EditText) selectedParentView.findViewById(R.id.partItem_POS_EditText);
                    selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());

                    selectedPLObject = MPFPGlobals.dodListsPartList.get(selectedPosition);

                    selectedAvailablilityList = selectedPLObject.getLocations();
                    if ((selectedAvailablilityList == null) || (selectedAvailablilityList.length == 0)) {
                        return;
                    }
                    partItem_availablility_TextView = (TextView) v;
                    selectedAvailablility = partItem_availablility_TextView.getText().toString();

                    int selectedPos = 0;
                    final int length = selectedAvailablilityList.length;
                    // selectedPos advances once per unmatched entry, so at a match it equals i.
                    for (int i = 0; i < length; i++) {

                        String availablility = selectedAvailablilityList[i];
                        if (availablility.contains(selectedAvailablility)) {
                            new ShowPartAvailablility(toastContext, selectedAvailablilityList, partItem_availablility_TextView, selectedPos, selectedPLObject);
                            break;
                        }
                        selectedPos += 1;
                    }
                }
            });

            // Binding overwrites the shared selectedPLObject; click handlers look the part up
            // again from the hidden position rather than relying on this value.
            selectedPLObject = getItem(position);
            // US symbols give a "." decimal separator whatever the device locale; the pattern
            // comes from MPFPConstants.amountFormat.
            DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat, new DecimalFormatSymbols(Locale.US));

            // The quote line's description is passed through Utils.decodeData before display.
            String description_text = Utils.decodeData(selectedPLObject.getLine().getOrderItem().getDescription());

            // With a details URL, the description gets a link color and opens the details page
            // when tapped. The handler finds its row two parents up.
            if ((selectedPLObject.getC2cURL() != null)
                    && (selectedPLObject.getC2cURL().length() > 0)) {
                holder.partItem_description_TextView.setTextColor(Color.parseColor("#1C9BE8"));
                holder.partItem_description_TextView.setText(description_text);
                holder.partItem_description_TextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        selectedParentView = (View) v.getParent().getParent();
                        selectedPLObject = getSelectedPartItem(selectedParentView);
                        partDetailsUrl = selectedPLObject.getC2cURL();

                        if ((partDetailsUrl != null) && (partDetailsUrl.length() > 0)) {
                            MyPlaceForPartsMain mypartsMain = (MyPlaceForPartsMain) toastContext;
                            String url = partDetailsUrl;
                            Intent myIntent = new Intent(toastContext,
                                    ShowPartItemDetails.class);
                            myIntent.putExtra("URL", url);
                            mypartsMain.startActivity(myIntent);

                        }
                    }
                });

            } else {
                holder.partItem_description_TextView.setText(description_text);
            }

            // The extended description line is shown only when non-empty. Tapping it opens a
            // dialog that cannot be cancelled and is closed with its OK button.
            if ((selectedPLObject.getExtendedDescription() != null) && (selectedPLObject.getExtendedDescription().length() > 0)) {
                holder.extended_part_description.setVisibility(View.VISIBLE);
                holder.extended_part_description.setText(selectedPLObject.getExtendedDescription());
                holder.extended_part_description.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        selectedParentView = (View) v.getParent().getParent();
                        AlertDialog miniPartDetailsDialog = new AlertDialog.Builder(toastContext).create();
                        selectedPLObject = getSelectedPartItem(selectedParentView);

                        String msg = selectedPLObject.getExtendedDescription();

                        miniPartDetailsDialog.setTitle(R.string.extended_part_desc);
                        miniPartDetailsDialog.setCancelable(false);
                        miniPartDetailsDialog.setMessage(msg);
                        miniPartDetailsDialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        miniPartDetailsDialog.dismiss();
                        miniPartDetailsDialog.show();
                    }
                });
            } else {
                holder.extended_part_description.setVisibility(View.GONE);
            }

            Product product = selectedPLObject.getProduct();
            // Thumbnails load only when MPFPGlobals.showThumbNails is set. The first digital asset
            // typed THUMB, matched ignoring case, is loaded square at the size getImageSize gives
            // for the button. An empty asset list hides the icon.
            if (MPFPGlobals.showThumbNails) {
                if (product != null) {
                    DigAssets digAssets = product.getDigAssets();
                    if (digAssets != null) {
                        List<DigAssetType> list = digAssets.getDigAsset();
                        if ((list != null) && (list.size() > 0)) {
                            for (DigAssetType assetItem : list) {
                                if (assetItem.getType().getValue().equalsIgnoreCase("THUMB")) {
                                    // The log line is prefixed with the product's first line code,
                                    // or nothing when it has none.
                                    Log.d("MYPLACE4PARTS", (product.getLineCodes() != null
                                            && product.getLineCodes().getLineCode() != null
                                            && product.getLineCodes().getLineCode().size() > 0
                                            ? product.getLineCodes().getLineCode().get(0) : "") + " Image URL = " + assetItem.getUrl());
                                    int imgH = MPFPGlobals.getImageSize(holder.partItem_partIcon_ImageButton);
                                    imageLoader1.displayImage(holder.partItem_partIcon_ImageButton, assetItem.getUrl(), imgH, imgH);

                                    break;
                                }
                            }

                            holder.partItem_brandIcon_ImageButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                }
                            });
                        } else {
                            holder.partItem_partIcon_ImageButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                holder.partItem_partIcon_ImageButton.setVisibility(View.INVISIBLE);
            }

            // fileName joins the brand and its id with an underscore and is passed to the brand
            // image loader. For example, brand "X" with id 12 gives "X_12". Both strings stay
            // empty when the line has no brand.
            String fileName = "";
            String brand = "";
            if ((selectedPLObject.getLine() != null) && (selectedPLObject.getLine().getOrderItem() != null) && (selectedPLObject.getLine().getOrderItem().getBrand() != null)) {
                brand = selectedPLObject.getLine().getOrderItem().getBrand();
                fileName = brand + "_" + selectedPLObject.getLine().getOrderItem().getBrandId().toString();
            }
            // Cleared only when a BRAND asset is found and handed to imageLoader2, which also
            // receives brandTv.
            boolean isBrandTextShow = true;
            if (product != null) {
                DigAssets digAssets = product.getDigAssets();
                if (digAssets != null) {
                    List<DigAssetType> list = digAssets.getDigAsset();
                    if ((list != null) && (list.size() > 0)) {
                        for (DigAssetType assetItem : list) {
                            if (assetItem.getType().getValue().equalsIgnoreCase("BRAND")) {
                                int imgH = MPFPGlobals.getImageSize(holder.partItem_brandIcon_ImageButton);

                                imageLoader2.displayBrandImage(holder.partItem_brandIcon_ImageButton, holder.brandTv, assetItem.getUrl(), fileName, brand, imgH, imgH);

                                isBrandTextShow = false;
                                break;
                            }

                        }

                        holder.partItem_brandIcon_ImageButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);
            }

            // Without a brand image, the brand name is shown as text. When the name is also empty,
            // the button is set invisible, so it keeps its space instead of collapsing.
            if (isBrandTextShow) {
                holder.partItem_brandIcon_ImageButton.setVisibility(View.GONE);
                if ((brand != null) && (brand.length() > 0)) {
                    holder.brandTv.setText(brand);
                    holder.brandTv.setVisibility(View.VISIBLE);
                } else {
                    holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);
                }
            }

            holder.partItem_partNumber_TextView.setText(selectedPLObject.getPartNumberLineCode());
            // Both core prices null hides the two text views. If either price is above zero, both
            // are shown, with a missing or zero value treated as 0. For example, clp null and ccp
            // 12.50 show 0 and 12.50. Any other case hides the views and their table row.
            BigDecimal clp = getItem(position).getCoreListPrice();
            BigDecimal ccp = getItem(position).getCoreCostPrice();
            if ((clp == null) && (ccp == null)) {
                holder.partItem_coreListPrice_TextView.setText("");
                holder.partItem_coreCostPrice_TextView.setText("");

                holder.partItem_coreCostPrice_TextView.setVisibility(View.GONE);
                holder.partItem_coreListPrice_TextView.setVisibility(View.GONE);
            } else if (((clp != null) && (clp.compareTo(BigDecimal.ZERO) > 0)) || ((ccp != null) && (ccp.compareTo(BigDecimal.ZERO) > 0))) {
                if ((clp == null) || (clp.compareTo(BigDecimal.ZERO) == 0)) {
                    clp = BigDecimal.ZERO;
                }
                if ((ccp == null) || (ccp.compareTo(BigDecimal.ZERO) == 0)) {
                    ccp = BigDecimal.ZERO;
                }

                // The padding helpers receive both formatted values for the list and the cost
                // strings alike.
                holder.partItem_coreListPrice_TextView.setText("$" + MPFPGlobals.getPaddedListPrice(df.format(clp), df.format(ccp)));
                holder.partItem_coreCostPrice_TextView.setText("$" + MPFPGlobals.getPaddedCostPrice(df.format(clp), df.format(ccp)));

                // Text size is 10dp converted to pixels, capped at 18.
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
            // Without pricing, list price and labels are hidden and the call-for-price and
            // call-for-availability strings are shown. Otherwise both prices are shown, and the
            // availability label is the location at the part's stored index.
            if (!selectedPLObject.checkPricing()) {
                holder.partItem_listPrice_TextView.setVisibility(View.INVISIBLE);
                holder.listLabel.setVisibility(View.INVISIBLE);
                holder.costLabel.setVisibility(View.GONE);
                holder.partItem_costPrice_TextView.setText(resources.getString(R.string.call_for_price));
                holder.partItem_availablility_TextView.setText(resources.getString(R.string.call_for_availability));
            } else {
                holder.partItem_listPrice_TextView.setVisibility(View.VISIBLE);
                holder.listLabel.setVisibility(View.VISIBLE);
                holder.costLabel.setVisibility(View.VISIBLE);
                holder.partItem_listPrice_TextView.setText("$" + MPFPGlobals.getPaddedListPrice(df.format(getItem(position).getListPrice()), df.format(getItem(position).getCostPrice())));
                holder.partItem_costPrice_TextView.setText("$" + MPFPGlobals.getPaddedCostPrice(df.format(getItem(position).getListPrice()), df.format(getItem(position).getCostPrice())));
                // The index is the one stored by addPart through setLocationIndex.
                holder.partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getLocationIndex()]);
            }
            // Handlers parse this text back into an index for MPFPGlobals.dodListsPartList, which
            // matches only because onPostExecute builds the adapter over that same list.
            holder.partItem_POS_EditText.setText(position + "");
            // In-cart color and icon are applied only for parts in the cart; other rows keep the
            // defaults from the freshly inflated layout.
            if (selectedPLObject.isAddedToCart()) {
                holder.partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
                holder.partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
            }

            // Shows the ordered quantity, whether or not the part is in the cart.
            holder.partItem_qtyShowInCart_TextView.setText("" + selectedPLObject.getOrderedQty());

            return view;
        }
    }

    /**
     * Shown by addToCartListener when the part has no pricing; it only closes.
     */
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
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same alert layout as the other dialogs, with the insufficient-stock message.
     */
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
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * OK restores the captured part and adds it with the requested quantity anyway. Cancel only
     * closes the dialog.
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
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Redraws the list through the static ListView. The adapter is cast to ArrayAdapter. Any
     * exception, such as a null adapter before loading finishes, is logged and ignored.
     */
    public static void refresh() {
        try {
            if (mainDisplay != null) {
                ArrayAdapter<PLObject> mAdapter = (ArrayAdapter<PLObject>) mainDisplay.getAdapter();
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Log.d("MYPLACE4PARTS", "Exception in Refresh PartList" + ex.getMessage());
        }
    }

    /**
     * Show Part List.
     */
    class ShowPartList extends AsyncTask {
        /**
         * Progress dialog shown while loading, and the error dialog built in onPostExecute.
         */
        private ProgressDialog dialog;
        private AlertDialog errDialog;

        @Override
        protected void onPreExecute() {
            // Cleared first so only errors from this run decide what onPostExecute shows.
            MPFPGlobals.lastErrMsg = "";
            dialog = new ProgressDialog(toastContext);
            dialog.setMessage(getString(R.string.progress_dialog_msg));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            // Cancel stops the task, navigates back and closes the dialog.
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
        protected Object doInBackground(Object... arg0) {
            // Clears the previous results before the new request replaces them.
            if (MPFPGlobals.aLists_PartSearchList != null) {
                MPFPGlobals.aLists_PartSearchList.clear();
            }
            try {

                // The request is built from the selected parts; Utils.getPartList runs it with its
                // flag set to true.
                java.util.Map podQuoteRequest = PODQuoteRequest.makePODQuoteRequest(MPFPGlobals.selectedParts, toastContext);

                MPFPGlobals.aLists_PartSearchList = Utils.getPartList(podQuoteRequest, true);

                // An empty result sets the no-parts message. Otherwise dodListsPartList, which the
                // adapter shows, is built from the results by getAvailablePart.
                if ((MPFPGlobals.aLists_PartSearchList != null) && (MPFPGlobals.aLists_PartSearchList.size() == 0)) {
                    MPFPGlobals.lastErrMsg = getString(R.string.no_parts_found);
                } else {
                    MPFPGlobals.dodListsPartList = MPFPGlobals.getAvailablePart(MPFPGlobals.aLists_PartSearchList);
                    // Results longer than 500 are cut to the first 500 by getSubList for
                    // limitedPartSearchList.
                    if (MPFPGlobals.aLists_PartSearchList.size() > 500) {
                        limitedPartSearchList = MPFPGlobals.getSubList(MPFPGlobals.aLists_PartSearchList, 500);
                        Log.d("MYPLACE4PARTS", "limited part list size : " + limitedPartSearchList.size());
                    } else {
                        limitedPartSearchList = MPFPGlobals.aLists_PartSearchList;
                        Log.d("MYPLACE4PARTS", "part list sizeeee :  " + limitedPartSearchList.size());
                    }
                }

            } catch (Exception e) {
                Log.d("MYPLACE4PARTS", "Exception in PartList" + e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());
                // An error message already set during the request is kept; only when none is set
                // does the exception text become the message.
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                    MPFPGlobals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        protected void onPostExecute(Object result) {

            // Any error message clears groupToPart. A message equal to the force-upgrade string,
            // ignoring case, dismisses the progress dialog and starts the upgrade flow. Any other
            // message is moved into an error dialog and the global is cleared. That dialog's OK
            // navigates back.
            if ((MPFPGlobals.lastErrMsg != null) && (MPFPGlobals.lastErrMsg.length() > 0)) {
                MPFPGlobals.groupToPart = false;
                if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(toastContext.getString(R.string.force_upgrade_msg))) {
                    if ((dialog != null) && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utils.doForceUpgrade(toastContext);
                } else {
                    errDialog = new AlertDialog.Builder(toastContext).create();
                    errDialog.setTitle(R.string.alert_dialog_title);
                    errDialog.setCancelable(false);
                    errDialog.setMessage(MPFPGlobals.lastErrMsg);
                    MPFPGlobals.lastErrMsg = "";
                    errDialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            errDialog.dismiss();
                            goBack();
                        }
                    });
                    errDialog.setIcon(R.drawable.failure);
                    dialog.dismiss();
                    errDialog.show();

                }
            } else {
                // On success the list is bound to MPFPGlobals.dodListsPartList, and the layout
                // becomes visible only when it has rows.
                mainDisplay.setAdapter(new MyAdapter(ListsPartList.this, R.layout.partlist_row, MPFPGlobals.dodListsPartList));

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
     * With true, the text is the first selected line's description, followed by " + " when there
     * are more lines. With false, it comes from getBreadCrumbsMaxLenString. Either is prefixed
     * with the list item description and " : ". For example, list "Brakes" with lines "Pads" and
     * "Rotors" gives "Brakes : Pads + ". Without selected parts, only the list description
     * remains.
     */
    private String getBreadCrumbsText(boolean isSetBreadCrumbs) {
        String val;
        String selectedParts = "";
        if (MPFPGlobals.selectedParts != null) {
            if (isSetBreadCrumbs) {
                selectedParts = ((QuoteLineType) MPFPGlobals.selectedParts.getLines().getLine().get(0)).getOrderItem().getDescription();
                if ((selectedParts.length() != 0) && (MPFPGlobals.selectedParts.getLines().getLine().size() > 1)) {
                    selectedParts = selectedParts + " + ";
                }
            } else {
                selectedParts = MPFPGlobals.getBreadCrumbsMaxLenString(MPFPGlobals.selectedParts.getLines().getLine());
            }
        }
        if (selectedParts.length() != 0) {
            val = MPFPGlobals.selectedListsItem.getDescription() + " : " + selectedParts;
        } else {
            val = MPFPGlobals.selectedListsItem.getDescription();
        }
        return val;
    }

    /**
     * Display the bread crumbs in a dialog; selecting an entry navigates back to it.
     */
    private void getBreadCrumbs() {

        // Newlines are removed and the text is split on " : ". For example, "Brakes : Pads" gives
        // two entries, and tapping the first calls ListsTab.BreadCrumbs(2, 0).
        final String[] items = getBreadCrumbsText(false).replace("\n", "").split(" : ");
        AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
        builder.setTitle(R.string.bread_crumbs);
        builder.setCancelable(true);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ListsTab mGroup = (ListsTab) getParent();
                mGroup.BreadCrumbs(items.length, which);
            }
        });

        // The positive button only closes; the negative button asks the main activity for a new
        // lookup.
        builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MyPlaceForPartsMain mypartsMain = (MyPlaceForPartsMain) getParent().getParent().getParent();
                mypartsMain.newLookUp();
            }
        });
        builder.show();
    }

    /**
     * Returns true without adding any items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Returns true for every item, so no item is passed on to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and acted on in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on release delegates to the main activity instead of finishing this activity.
            goBack();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * Casts toastContext to the main activity and calls its onBackPressedIs.
     */
    private void goBack() {
        MyPlaceForPartsMain mypartsMain = (MyPlaceForPartsMain) toastContext;
        mypartsMain.onBackPressedIs();
    }

    /*
     * Dismisses any open quick action bars when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popups are dismissed but their fields keep their references, and any exception
        // thrown by dismissing is swallowed.
        super.onConfigurationChanged(newConfig);
        try {
            if (mQuickAction != null) {
                mQuickAction.dismiss();
            }
            if (qa != null) {
                qa.dismiss();
            }

        } catch (Exception ex) {
            // Ignored; not fatal.
        }
    }

    @Override
    protected void onPostResume() {
        // A loading dialog is shown around the breadcrumb update, and the bar gets the short form
        // of the text, underlined.
        ProgressDialog dialog = ProgressDialog.show(toastContext, "", getString(R.string.loading));
        breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText(true)));
        dialog.dismiss();
        super.onPostResume();
    }

    /**
     * References to one row's child views. getView creates a new holder per call and does not
     * attach it to the row as a tag.
     */
    public static class ViewHolder {
        public LinearLayout partItem_mainLayout;
        public TextView partItem_description_TextView;
        public ImageButton partItem_partIcon_ImageButton;
        public ImageButton partItem_brandIcon_ImageButton;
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
