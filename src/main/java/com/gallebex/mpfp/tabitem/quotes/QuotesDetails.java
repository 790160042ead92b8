/*
 * Shows one quote, taken from MPFPGlobals.selectedQuote, as a collapsible header of quote fields
 * above a list of its part lines. The lines come from the cached MPFPGlobals.aDodQuotesPartList
 * when returning to this screen. Otherwise ShowQuotesData fetches them in the background, flattens
 * each quote line and its sublines into PartListItem objects, and stores them in globals together
 * with a PLObject copy built by convertPart. reloadData then copies them into the adapter's list.
 * The View cart button pushes every PLObject into the global order list and opens the cart.
 * Dialogs and navigation go through the activity three parents up, because this activity runs
 * nested under a QuotesTab.
 */
package com.gallebex.mpfp.tabitem.quotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.data.PartListItem;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.dod.DodQuoteNavigation;
import com.gallebex.mpfp.partorder.Order;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.restpartlist.QuoteLineType;
import com.gallebex.mpfp.restpartlist.QuoteLinesType;
import com.gallebex.mpfp.restpartlist.QuoteSubLineType;
import com.gallebex.mpfp.restpartlist.QuoteSublinesType;
import com.gallebex.mpfp.restpartlist.QuoteType;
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
 * The static fields toastContext and mainDisplay are shared by every instance, and each onCreate
 * overwrites them with its own values.
 */
public class QuotesDetails extends Activity {

    private LinearLayout headerLayout = null;
    private RelativeLayout headerBar = null;
    private TextView headerText = null;
    private MyAdapter adapter = null;
    /**
     * This list object is handed to the adapter, so the adapter shows whatever it holds; it is
     * only ever cleared and refilled in place, never replaced.
     */
    private List<PartListItem> quotes = new ArrayList<PartListItem>();
    private Context mContext = null;
    private TextView breadcrumbs = null;
    /**
     * The top-level activity, reached by three getParent calls in onCreate; progress, breadcrumb
     * and cart actions use it as their context and cast target.
     */
    private static Context toastContext = null;
    private TextView description = null;
    private TextView ponumber = null;
    private TextView date = null;
    private TextView comments = null;
    private TextView totalcost = null;
    private TextView type = null;
    private Button viewCart = null;
    private static ListView mainDisplay = null;
    private RelativeLayout mainLayout = null;
    /**
     * Holds the running load task so the Cancel button on its progress dialog can cancel it.
     */
    private AsyncTask showQuotesData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotes_details);
        mContext = this;
        // Top-level activity that hosts the nested tab activities
        toastContext = this.getParent().getParent().getParent();

        // The adapter gets the quotes list itself plus the row layout id, and inflates that layout
        // in getView.
        adapter = new MyAdapter(mContext, R.layout.orders_details_chlidview, quotes);
        mainDisplay = (ListView) findViewById(R.id.QuotesDetails_ListView);
        mainDisplay.setAdapter(adapter);

        viewCart = (Button) findViewById(R.id.viewCart_inQuotes);
        viewCart.setOnClickListener(viewCartListener);

        mainLayout = (RelativeLayout) findViewById(R.id.quotesDetails_mainLayout);
        // The content stays hidden until reloadData runs, so nothing shows while loading or after
        // a failed load.
        mainLayout.setVisibility(View.GONE);
        //HEADER SETTINGS
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout_inQuotes);
        // The quote details start collapsed; headerBarListener toggles them.
        headerLayout.setVisibility(View.GONE);
        headerBar = (RelativeLayout) findViewById(R.id.headerBar_inQuotes);
        headerBar.setOnClickListener(headerBarListener);
        headerText = (TextView) findViewById(R.id.headerText_inQuotes);

        breadcrumbs = (TextView) findViewById(R.id.quotesDetails_Breadcrumbs_textview);
        breadcrumbs.setOnClickListener(breadCrumbsListener);

        // Each header field is filled only when the layout contains its view; all values are read
        // from the quote already stored in MPFPGlobals.selectedQuote.
        comments = (TextView) findViewById(R.id.comments_inQuotes);
        if (comments != null) {
            comments.setText(MPFPGlobals.selectedQuote.getComment().toString());
        }

        description = (TextView) findViewById(R.id.description_inheader_inQuotes);
        if (description != null) {
            description.setText(MPFPGlobals.selectedQuote.getDescription());
        }

        date = (TextView) findViewById(R.id.date_inQuotes);
        if (date != null) {
            date.setText(MPFPGlobals.convertLongToDate(MPFPGlobals.selectedQuote.getDate()));
        }

        totalcost = (TextView) findViewById(R.id.totalcost_inQuotes);
        // US symbols keep the decimal separator a period whatever the device locale, so "$" plus
        // the formatted amount reads the same everywhere.
        DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat, new DecimalFormatSymbols(Locale.US));
        if (totalcost != null) {
            totalcost.setText("$" + df.format(MPFPGlobals.selectedQuote.getAmount()));
        }

        ponumber = (TextView) findViewById(R.id.poNumber_inQuotes);
        if (ponumber != null) {
            ponumber.setText(MPFPGlobals.selectedQuote.getPonumber().toString());
        }

        type = (TextView) findViewById(R.id.type_inQuotes);
        if (type != null) {
            type.setText(MPFPGlobals.selectedQuote.getQuoteTypeDescription().toString());
        }

        // The header bar always shows the quote id, even while the details are collapsed.
        headerText.setText(String.valueOf(MPFPGlobals.selectedQuote.getId()));


        // When coming back to this screen with a non-empty cached line list, the lines are shown
        // at once without a network call; an empty or missing cache forces a fresh fetch.
        if (MPFPGlobals.isDodQuotesBack == true
                && MPFPGlobals.aDodQuotesPartList != null
                && MPFPGlobals.aDodQuotesPartList.size() != 0) {
            reloadData(MPFPGlobals.aDodQuotesPartList);
        } else {
            showQuotesData = new ShowQuotesData().execute();
        }
    }


    /**
     * Marks every PLObject in MPFPGlobals.dodQuotesPartList as added, copies the line's order
     * quantity into it when there is one, and places an Order for it in MPFPGlobals.orderList. It
     * then updates the total and opens the cart. The list used is the one convertPart built on the
     * last fetch, so on the cached path it is the copy from that earlier load.
     */
    public void viewCartOnClick() {
        ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", toastContext.getString(R.string.loading));
        for (PLObject selectedPartListItem : MPFPGlobals.dodQuotesPartList) {
            selectedPartListItem.setAddedToCart(true);
            if (selectedPartListItem.getLine().getOrderQuantity() != null) {
                selectedPartListItem.setOrderedQty(selectedPartListItem.getLine().getOrderQuantity().getValue());
            }
            Order orderItem = new Order(1, selectedPartListItem.getPartUniqueKey(), selectedPartListItem);
            MPFPGlobals.orderList.placeOrder(orderItem);
        }
        MyPlaceForPartsMain.setTotal();
        // toastContext must be a MyPlaceForPartsMain for this cast to succeed.
        MyPlaceForPartsMain main = (MyPlaceForPartsMain) toastContext;
        main.myCart();
        progressDlg.dismiss();
    }

    /**
     * Tells the adapter to redraw from the current contents of quotes.
     */
    public void Refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties quotes in place so the adapter keeps the same list reference.
     */
    private void clearList() {
        if (quotes != null) {
            quotes.clear();
        }
        Refresh();
    }

    /**
     * Copies the given items into quotes element by element rather than swapping the reference,
     * because the adapter still holds quotes. The detail header opens only when there is at least
     * one line. The main layout is shown even for an empty list.
     */
    private void reloadData(List<PartListItem> aDodQuotesPartList) {
        clearList();
        for (PartListItem part : aDodQuotesPartList) {
            quotes.add(part);
        }
        if (quotes.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        mainLayout.setVisibility(View.VISIBLE);
        Refresh();
    }

    /**
     * List adapter that renders each PartListItem into a row, reusing row views through ViewHolder
     * tags.
     */
    public class MyAdapter extends ArrayAdapter<PartListItem> {
        private LayoutInflater inflater;
        private int layoutId;
        private Context mContext;

        public MyAdapter(Context context, int layoutID, List<PartListItem> aDodQuoteParts) {
            // Passing 0 as the resource is harmless here because getView is overridden and
            // inflates layoutId itself.
            super(context, 0, aDodQuoteParts);
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutId = layoutID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its subviews looked up only when there is no recycled
            // view. A recycled view already carries its holder in the tag, which saves repeating
            // the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);
                holder = new ViewHolder();

                holder.partNumber = (TextView) convertView.findViewById(R.id.item_PartNumber_TextView);
                holder.description = (TextView) convertView.findViewById(R.id.description_TextView);
                holder.listPrice = (TextView) convertView.findViewById(R.id.item_ListPrice_TextView);
                holder.costPrice = (TextView) convertView.findViewById(R.id.item_CostPrice_TextView);
                holder.item_coreCostPrice_TextView = (TextView) convertView.findViewById(R.id.item_coreCostPrice_TextView);
                holder.item_coreListPrice_TextView = (TextView) convertView.findViewById(R.id.item_coreListPrice_TextView);
                holder.item_corePrice_TableRow = (TableRow) convertView.findViewById(R.id.item_corePrice_TableRow);
                holder.qty = (TextView) convertView.findViewById(R.id.item_QtyShow_InCart_TextView);
                holder.freight = (TextView) convertView.findViewById(R.id.freight_TextView);
                holder.total = (TextView) convertView.findViewById(R.id.total_TextView);
                holder.location = (TextView) convertView.findViewById(R.id.part_AvailablilityShow_TextView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PartListItem aDodQuotesPartList = getItem(position);
            DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat, new DecimalFormatSymbols(Locale.US));

            holder.partNumber.setText(aDodQuotesPartList.getPartNumberLineCode());
            // Concatenating with an empty string turns the description into text; a null
            // description would show as the word null.
            holder.description.setText(aDodQuotesPartList.getLine().getOrderItem().getDescription() + "");
            holder.listPrice.setText("$" + df.format(aDodQuotesPartList.getListPrice()));
            holder.costPrice.setText("$" + df.format(aDodQuotesPartList.getCostPrice()));

            // The core price row is hidden only when both core prices are zero or below. If either
            // is positive, both are shown; for example core list 0 and core cost 12.50 shows the
            // row with both values.
            if (aDodQuotesPartList.getCoreListPrice().compareTo(BigDecimal.ZERO) <= 0 && aDodQuotesPartList.getCoreCostPrice().compareTo(BigDecimal.ZERO) <= 0) {
                holder.item_coreListPrice_TextView.setText("");
                holder.item_coreCostPrice_TextView.setText("");
                holder.item_corePrice_TableRow.setVisibility(View.GONE);
            } else {
                holder.item_coreListPrice_TextView.setText("$" + df.format(aDodQuotesPartList.getCoreListPrice()));
                holder.item_coreCostPrice_TextView.setText("$" + df.format(aDodQuotesPartList.getCoreCostPrice()));
                holder.item_corePrice_TableRow.setVisibility(View.VISIBLE);
            }

            // The quantity defaults to zero when the line has no order quantity; the same value
            // drives both the displayed count and the stock location chosen below.
            BigInteger qty = BigInteger.ZERO;
            OrderQuantityType orderQuantity = aDodQuotesPartList.getLine().getOrderQuantity();
            if (orderQuantity != null) {
                qty = orderQuantity.getValue();
            }

            holder.qty.setText(qty + "");
            holder.total.setText("$" + df.format(aDodQuotesPartList.getTotal()));

            String[] locations = aDodQuotesPartList.getLocationsAsString();
            int pos = aDodQuotesPartList.getSuitableLocation(qty);
            // The location text is set when the suggested index falls inside the locations
            // array, and cleared otherwise.
            if (locations.length > pos) {
                holder.location.setText(locations[pos] + "");
            } else {
                holder.location.setText("");
            }

            return convertView;
        }
    }

    /**
     * Listener fields are set by field initializers, which run at construction, so they already
     * exist when onCreate attaches them.
     */
    private OnClickListener viewCartListener = new OnClickListener() {
        public void onClick(View view) {
            viewCartOnClick();
        }
    };

    /**
     * Caches a row's subviews in the row's tag so recycled rows skip the lookups.
     */
    public static class ViewHolder {
        public TextView partNumber = null;
        public TextView description = null;
        public TextView listPrice = null;
        public TextView costPrice = null;
        public TextView item_coreListPrice_TextView = null;
        public TextView item_coreCostPrice_TextView = null;
        public TableRow item_corePrice_TableRow = null;
        public TextView qty = null;
        public TextView freight = null;
        public TextView total = null;
        public TextView location = null;
    }

    /**
     * Builds one PLObject for each PartListItem, in the same order, copying the line, description,
     * part number, quantity, first line code, the four prices, cart flag, location index and
     * location names. A missing order quantity becomes zero, as in getView.
     */
    public static List<PLObject> convertPart(List<PartListItem> list) {
        List<PLObject> newList = new ArrayList<PLObject>();
        for (PartListItem item : list) {
            PLObject plObject = new PLObject();
            plObject.setLine(item.getLine());
            plObject.setDescription(item.getLine().getOrderItem().getDescription());
            plObject.setPartnumber(item.getLine().getOrderItem().getPartNumber());
            BigInteger qty = BigInteger.ZERO;
            OrderQuantityType orderQuantity = item.getLine().getOrderQuantity();
            if (orderQuantity != null) {
                qty = orderQuantity.getValue();
            }
            plObject.setOrderedQty(qty);
            // Takes the first line code only, so every line needs at least one. An empty list
            // throws here, and inside doInBackground that lands in the generic catch and is
            // reported as the load error.
            plObject.setLineCode((String) item.getLine().getOrderItem().getLineCodes().getLineCode().get(0));
            plObject.setListPrice(item.getListPrice());
            plObject.setCostPrice(item.getCostPrice());
            plObject.setCoreListPrice(item.getCoreListPrice());
            plObject.setCoreCostPrice(item.getCoreCostPrice());
            plObject.setAddedToCart(item.isAddedToCart());
            plObject.setLocationIndex(item.getLocationIndex());
            plObject.setLocations(item.getLocationsAsString());
            newList.add(plObject);
        }
        return newList;
    }

    /**
     * Toggles the detail header and swaps the expander icon; the icon is looked up inside the
     * clicked bar view.
     */
    private OnClickListener headerBarListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView headerIndicator = (ImageView) v.findViewById(R.id.headerIndicator_inQuotes);
            if (headerLayout.getVisibility() == View.GONE) {
                headerIndicator.setImageResource(R.drawable.expander_ic_maximized);
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerIndicator.setImageResource(R.drawable.expander_ic_minimized);
                headerLayout.setVisibility(View.GONE);
            }
        }
    };

    private OnClickListener breadCrumbsListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getBreadCrumbs();
        }
    };

    /**
     * Builds the breadcrumb path as the search text, or MPFPConstants.ALL when there is none,
     * followed by " : " and the quote id. For example, search text "brake" and id 42 give "brake :
     * 42". quoteSearchText must be non-null.
     */
    private String getBreadCrumbsText() {

        String text = MPFPConstants.ALL;
        if (MPFPGlobals.quoteSearchText.length() != 0) {
            text = MPFPGlobals.quoteSearchText;
        }
        String val = text + " : " + MPFPGlobals.selectedQuote.getId();
        return val;
    }

    private void getBreadCrumbs() {

        // Splits the path back into its entries, so "brake : 42" gives two items. A search text
        // that itself contains " : " would add further items.
        final String[] items = getBreadCrumbsText().split(" : ");

        AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
        builder.setTitle(R.string.bread_crumbs);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The direct parent must be a QuotesTab; it receives the number of entries and the
                // index tapped, so it can decide how far to go back.
                QuotesTab quotesTab = (QuotesTab) getParent();
                quotesTab.BreadCrumbs(items.length, which);

            }
        });

        builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Starts a new lookup from the top-level activity.
                MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent().getParent().getParent();
                main.newLookUp();

            }
        });
        builder.show();
    }

    /***********************************MENU/KEYDOWN MANAGEMENT*******************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Back is consumed on key down so the default handling does not finish this nested activity;
     * the navigation itself happens in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnVal = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnVal = true;
        } else {
            returnVal = super.onKeyDown(keyCode, event);
        }
        return returnVal;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean returnVal = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            returnVal = true;
        } else {
            returnVal = super.onKeyUp(keyCode, event);
        }
        return returnVal;
    }

    /**
     * Navigation back is delegated to the top-level activity rather than finishing this one.
     */
    private void goBack() {
        MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent().getParent().getParent();
        main.onBackPressedIs();
    }

    /**
     * Recomputes the underlined breadcrumb text from the current globals on every resume.
     */
    @Override
    protected void onPostResume() {
        ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", getString(R.string.loading));

        breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
        progressDlg.dismiss();

        super.onPostResume();
    }

    /**
     * Loads the quote's lines off the UI thread. Errors are passed through MPFPGlobals.lastErrMsg,
     * not the result, which is always null. onPreExecute and onPostExecute run on the UI thread,
     * doInBackground on a worker thread.
     */
    class ShowQuotesData extends AsyncTask {
        private ProgressDialog dialog;
        private AlertDialog errorDlg = null;

        @Override
        protected void onPreExecute() {
            // Clears the shared message first, because the background code only writes it when it
            // is empty; a leftover message would otherwise be shown as this load's error.
            MPFPGlobals.lastErrMsg = "";
            dialog = new ProgressDialog(toastContext);
            dialog.setMessage(getString(R.string.progress_dialog_msg));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling the task means onPostExecute is not called, so neither the list
                    // nor an error dialog is shown; goBack leaves the screen instead.
                    showQuotesData.cancel(true);
                    goBack();
                }
            });
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                List<PartListItem> parts = new ArrayList<PartListItem>();

                // Requests the quote by its id as text, with MPFPConstants.QUOTE_QUERY and
                // MPFPConstants.quotesSeqNumber; a null response leaves parts empty.
                PODProductNavigationResponse data = DodQuoteNavigation.getQuoteNavigation(MPFPConstants.QUOTE_QUERY, String.valueOf(MPFPGlobals.selectedQuote.getId()), MPFPConstants.quotesSeqNumber, mContext);

                if (data != null) {
                    QuoteType products = data.getDataArea().getProducts();
                    if (products != null) {
                        QuoteLinesType linesType = products.getLines();

                        if (linesType != null) {
                            List<QuoteLineType> lines = linesType.getLine();
                            int index = 0;
                            // Each line is followed directly by its own sublines, so line A with
                            // sublines A1 and A2, then line B, gives [A, A1, A2, B].
                            for (QuoteLineType item : lines) {
                                PartListItem part = new PartListItem(item, null);
                                if (part != null) {
                                    parts.add(part);
                                }

                                QuoteSublinesType subLines = item.getSublines();
                                if (subLines != null) {
                                    List<QuoteSubLineType> subLine = subLines.getSubLine();
                                    for (QuoteSubLineType sLine : subLine) {
                                        index++;
                                        PartListItem subLinePart = new PartListItem(sLine, null);
                                        parts.add(subLinePart);
                                    }
                                }
                                index++;
                            }
                        }
                    }
                }

                // The new list replaces the global cache even when it is empty. The cached path in
                // onCreate and viewCartOnClick both read these globals later.
                MPFPGlobals.aDodQuotesPartList = parts;
                MPFPGlobals.dodQuotesPartList = convertPart(MPFPGlobals.aDodQuotesPartList);

                // An empty result with no error recorded gets the zero-results message, so
                // onPostExecute shows an error dialog instead of an empty screen.
                if (!Utils.isValidArrayList((ArrayList) MPFPGlobals.aDodQuotesPartList) && !Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                    MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
                }
            } catch (NumberFormatException e) {
                Log.d("MYPLACE4PARTS", "Exception in DodQuotes" + e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());
                // Only the first error is kept; a message already set, for example by the fetch,
                // is not overwritten.
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                    MPFPGlobals.lastErrMsg = e.toString();
                }
            } catch (Exception e) {
                Log.d("MYPLACE4PARTS", "Exception in DodQuotes" + e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                    MPFPGlobals.lastErrMsg = e.toString();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any non-empty message takes the error path. A message equal to the force-upgrade
            // text, ignoring case, triggers the upgrade flow instead of the dialog.
            if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {

                if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))) {
                    // Force upgrade.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    Utils.doForceUpgrade(mContext);
                } else {

                    // The error dialog is built on the top-level activity. The shared message is
                    // cleared once it is copied in, so it is not reported again, and OK leaves the
                    // screen through goBack.
                    errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
                    errorDlg.setTitle(R.string.alert_dialog_title);
                    errorDlg.setCancelable(false);
                    errorDlg.setMessage(MPFPGlobals.lastErrMsg);
                    MPFPGlobals.lastErrMsg = "";
                    errorDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            errorDlg.dismiss();
                            goBack();
                        }
                    });
                    errorDlg.setIcon(R.drawable.failure);
                    dialog.dismiss();
                    errorDlg.show();
                }
            } else {
                // On success the fetched lines fill the list before the progress dialog closes.
                reloadData(MPFPGlobals.aDodQuotesPartList);
                dialog.dismiss();
            }

            Log.d("MYPLACE4PARTS", "Displaying DOD Quotes");
            super.onPostExecute(result);
        }

    }
}
