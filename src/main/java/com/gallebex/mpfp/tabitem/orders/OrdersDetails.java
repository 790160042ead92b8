/*
 * Shows the details of the order held in MPFPGlobals.selectedOrder: a header with confirmation,
 * description, date, amount and location, plus a list of the order's part lines drawn by
 * MyAdapter. In onCreate the part list comes from one of two places. It is the cached
 * MPFPGlobals.aDodOrderPartList when the user returns with isDodOrdersBack set and the cache is
 * not empty. Otherwise ShowOrdersData fetches the quote lines in the background, stores them in
 * that same global and calls reloadData. reloadData copies the items into the orders list that the
 * adapter wraps and notifies the adapter. Back key, breadcrumbs, new lookup and error dismissal go
 * to the activity three parents up or to the parent OrdersTab.
 */
package com.gallebex.mpfp.tabitem.orders;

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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.restpartlist.QuoteLineType;
import com.gallebex.mpfp.restpartlist.QuoteLinesType;
import com.gallebex.mpfp.restpartlist.QuoteType;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Name             : OrdersDetails
 * Description      : Activity which shows the DOD Order Details and various cost calculations
 */
public class OrdersDetails extends Activity {

    /**
     * Backing list shared with the adapter. It is only cleared and refilled, never reassigned, so
     * the adapter always reads the current contents.
     */
    private List<PartListItem> orders = new ArrayList<PartListItem>();
    private static ListView mainDisplay;
    private TextView confirmation;
    private TextView description;
    private TextView date;
    private TextView totalcost;
    private TextView location;
    private TextView headerText;
    private LinearLayout headerLayout;
    private RelativeLayout headerBar;
    private static Context toastContext;
    private MyAdapter adapter;
    private TextView breadcrumbs;
    private RelativeLayout mainLayout;
    private AsyncTask showOrdersData;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_details);
        mContext = this;
        // Requires this activity to sit three levels deep in parent activities; a missing level
        // makes getParent() return null and this line throw. The dialogs in this class are built
        // on this outermost context.
        toastContext = this.getParent().getParent().getParent();
        mainDisplay = (ListView) findViewById(R.id.OrdersDetails_ListView);
        mainLayout = (RelativeLayout) findViewById(R.id.ordersDetails_mainLayout);
        // The main layout and the expandable header stay hidden until reloadData has run.
        // reloadData then shows the main layout, and shows the header only for a non-empty list.
        mainLayout.setVisibility(View.GONE);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout_inOrders);
        headerLayout.setVisibility(View.GONE);
        headerBar = (RelativeLayout) findViewById(R.id.headerBar_inOrders);
        headerBar.setOnClickListener(headerBarListener);
        headerText = (TextView) findViewById(R.id.headerText_inOrders);
        breadcrumbs = (TextView) findViewById(R.id.ordersDetails_Breadcrumbs_textview);
        breadcrumbs.setOnClickListener(breadCrumbsListener);

        adapter = new MyAdapter(this, R.layout.orders_details_chlidview, orders);
        mainDisplay.setAdapter(adapter);
        confirmation = (TextView) findViewById(R.id.confirmation_inOrders);
        // Each header field is filled only if its view exists in the layout. selectedOrder must be
        // set before this activity starts, because it is dereferenced here without a check.
        if (confirmation != null) {
            confirmation.setText(MPFPGlobals.selectedOrder.getConfirmation().toString());
        }
        description = (TextView) findViewById(R.id.description_inheader_inOrders);
        if (description != null) {
            description.setText(MPFPGlobals.selectedOrder.getDescription());
        }
        date = (TextView) findViewById(R.id.date_inOrders);
        if (date != null) {
            date.setText(MPFPGlobals.convertLongToDate(MPFPGlobals.selectedOrder.getDate()));
        }
        totalcost = (TextView) findViewById(R.id.totalcost_inOrders);
        DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat);
        if (totalcost != null) {
            // The order amount is formatted with amountFormat and prefixed with "$", the same way
            // as the per-line prices in MyAdapter.
            totalcost.setText("$" + df.format(MPFPGlobals.selectedOrder.getAmount()));
        }
        location = (TextView) findViewById(R.id.location_inOrders);
        if (location != null) {
            location.setText(MPFPGlobals.selectedOrder.getLocation().getLocationDescription());
        }

        headerText.setText(String.valueOf(MPFPGlobals.selectedOrder.getId()));
        // Cached lines are reused only when coming back to this screen with a non-empty cache. An
        // empty cache left by a zero-result fetch still triggers a new fetch. The task handle is
        // kept so the progress dialog's cancel button can stop it.
        if (MPFPGlobals.isDodOrdersBack && (MPFPGlobals.aDodOrderPartList != null) && (MPFPGlobals.aDodOrderPartList.size() != 0)) {
            reloadData(MPFPGlobals.aDodOrderPartList);
        } else {
            showOrdersData = new ShowOrdersData().execute();
        }
    }

    /**
     * To refresh the List View with the current data.
     */
    private void Refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * To clear the data for having the new data if any new search is performed.
     */
    private void clearList() {
        if (orders != null) {
            orders.clear();
        }
        Refresh();
    }

    /**
     * To reload the data when activity is initially launched or resumed from the child activity.
     */
    private void reloadData(List<PartListItem> aDodOrdersPartList) {
        clearList();
        // Items are copied one by one into the adapter's list instead of replacing it. The adapter
        // holds a reference to orders, so it sees the new rows after Refresh.
        for (PartListItem part : aDodOrdersPartList) {
            orders.add(part);
        }
        if (orders.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        mainLayout.setVisibility(View.VISIBLE);
        Refresh();
    }

    /**
     * To get the text for Orders Bread Crumbs
     */
    private String getBreadCrumbsText() {
        String text = MPFPConstants.ALL;
        // Falls back to ALL when no search text was entered. orderSearchText must be non-null,
        // since its length is read. Example: search text "brake" and order id 1234 give "brake :
        // 1234".
        if (MPFPGlobals.orderSearchText.length() != 0) {
            text = MPFPGlobals.orderSearchText;
        }
        String val = (new StringBuilder(String.valueOf(text))).append(" : ").append(MPFPGlobals.selectedOrder.getId())
                .toString();
        return val;
    }

    /**
     * To disply the Bread Crumbs dialot box with list of views.
     */
    private void getBreadCrumbs() {
        // Splitting on the separator turns "brake : 1234" into two dialog entries. A search text
        // that itself contains " : " yields more entries, which changes the count passed on to
        // OrdersTab.
        final String[] items = getBreadCrumbsText().split(" : ");

        AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
        builder.setTitle(R.string.bread_crumbs);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                OrdersTab ordersTab = (OrdersTab) OrdersDetails.this.getParent();
                // Gives OrdersTab the number of crumbs and the tapped index. For example, tapping
                // the search text in a two-crumb list passes 2 and 0.
                ordersTab.BreadCrumbs(items.length, which);
            }
        });
        builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {

            // Starts a new lookup through the main activity three parents up, leaving this order
            // view.
            public void onClick(DialogInterface dialog, int id) {
                MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent().getParent().getParent();
                main.newLookUp();
            }
        });
        builder.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true with nothing added keeps the options menu empty, and
        // onOptionsItemSelected reports every selection as handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and acted on in onKeyUp. Because onKeyUp returns before
        // calling super for back, the framework's default back handling is not reached; navigation
        // goes through the main activity instead.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return (true);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * To go the Previous page on back key press.
     */
    private void goBack() {
        MyPlaceForPartsMain main = (MyPlaceForPartsMain) getParent().getParent().getParent();
        main.onBackPressedIs();
    }

    @Override
    protected void onPostResume() {
        // The breadcrumb text is rebuilt on every resume so it follows the latest orderSearchText.
        // A loading dialog is shown on the outer context and dismissed around that update.
        ProgressDialog progressDlg = ProgressDialog.show(this.toastContext, "", getString(R.string.loading));
        breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
        progressDlg.dismiss();
        super.onPostResume();
    }

    /**
     * Onclick listener for opening breadcrumbs
     */
    private View.OnClickListener breadCrumbsListener = new View.OnClickListener() {

        public void onClick(View view) {
            getBreadCrumbs();
        }
    };

    /**
     * Onclick listener for opening the header
     */
    private View.OnClickListener headerBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView headerIndicator = (ImageView) v.findViewById(R.id.headerIndicator_inOrders);
            // The indicator is looked up inside the clicked header bar. Its icon is switched to
            // match whether the header is being expanded or collapsed.
            if (headerLayout.getVisibility() == View.GONE) {
                headerIndicator.setImageResource(R.drawable.expander_ic_maximized);
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerIndicator.setImageResource(R.drawable.expander_ic_minimized);
                headerLayout.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Holds the views of one row of the order parts list.
     */
    public static class ViewHolder {

        public TextView partNumber;
        public TextView description;
        public TextView listPrice;
        public TextView costPrice;
        public TextView item_coreCostPrice_TextView;
        public TextView item_coreListPrice_TextView;
        /**
         * Row that holds both core prices; getView hides it when neither core price is above zero.
         */
        public TableRow item_corePrice_TableRow;
        public TextView qty;
        public TextView freight;
        public TextView total;
        public TextView location;

    }


    /**
     * Draws each PartListItem into the row layout given to the constructor, and reuses recycled
     * rows through ViewHolder.
     */
    public class MyAdapter extends ArrayAdapter<PartListItem> {
        private int layoutId;

        private LayoutInflater inflater;

        private Context mContext;


        public MyAdapter(Context context, int layoutId, List<PartListItem> aDodOrderParts) {

            // Resource id 0 is passed because getView inflates layoutId itself. The given list
            // becomes the adapter's data directly, which is why OrdersDetails changes orders in
            // place.
            super(context, 0, aDodOrderParts);

            mContext = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            View v = convertView;
            ViewHolder holder;

            // Only a freshly inflated row runs the view lookups. A recycled row gets its holder
            // back from the tag, so every field below must be set again for each position.
            if (v == null) {

                v = inflater.inflate(layoutId, parent, false);

                holder = new ViewHolder();
                holder.partNumber = (TextView) v.findViewById(R.id.item_PartNumber_TextView);
                holder.description = (TextView) v.findViewById(R.id.description_TextView);
                holder.listPrice = (TextView) v.findViewById(R.id.item_ListPrice_TextView);
                holder.costPrice = (TextView) v.findViewById(R.id.item_CostPrice_TextView);
                holder.item_coreCostPrice_TextView = (TextView) v.findViewById(R.id.item_coreCostPrice_TextView);
                holder.item_coreListPrice_TextView = (TextView) v.findViewById(R.id.item_coreListPrice_TextView);
                holder.item_corePrice_TableRow = (TableRow) v.findViewById(R.id.item_corePrice_TableRow);
                holder.qty = (TextView) v.findViewById(R.id.item_QtyShow_InCart_TextView);
                holder.freight = (TextView) v.findViewById(R.id.freight_TextView);
                holder.total = (TextView) v.findViewById(R.id.total_TextView);
                holder.location = (TextView) v.findViewById(R.id.part_AvailablilityShow_TextView);

                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }


            PartListItem aDodOrdersPartList = getItem(position);
            DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat);
            holder.partNumber.setText(aDodOrdersPartList.getPartNumberLineCode());
            holder.description.setText((new StringBuilder(String.valueOf(aDodOrdersPartList.getLine().getOrderItem()
                    .getDescription()))).toString());
            holder.listPrice.setText("$" + df.format(aDodOrdersPartList.getListPrice()));
            holder.costPrice.setText("$" + df.format(aDodOrdersPartList.getCostPrice()));
            // The core row is shown when either core price is above zero; for example, a core list
            // price of 0 with a core cost of 15 still shows both. Otherwise the texts are cleared
            // and the row hidden, so a recycled row doesn't keep the previous item's values.
            if (aDodOrdersPartList.getCoreListPrice().compareTo(BigDecimal.ZERO) > 0 || aDodOrdersPartList.getCoreCostPrice().compareTo(BigDecimal.ZERO) > 0) {
                holder.item_coreListPrice_TextView.setText("$" + df.format(aDodOrdersPartList.getCoreListPrice()));
                holder.item_coreCostPrice_TextView.setText("$" + df.format(aDodOrdersPartList.getCoreCostPrice()));
                holder.item_corePrice_TableRow.setVisibility(View.VISIBLE);
            } else {
                holder.item_coreListPrice_TextView.setText("");
                holder.item_coreCostPrice_TextView.setText("");
                holder.item_corePrice_TableRow.setVisibility(View.GONE);
            }
            // Quantity stays null when the line has no order quantity, which leaves the quantity
            // cell empty. That same possibly-null value is passed to getSuitableLocation.
            BigInteger qty = null;
            OrderQuantityType orderQuantity = aDodOrdersPartList.getLine().getOrderQuantity();
            if (orderQuantity != null)
                qty = orderQuantity.getValue();
            holder.qty.setText(qty == null ? "" : qty + "");
            holder.total.setText("$" + df.format(aDodOrdersPartList.getTotal()));

            String[] locations = aDodOrdersPartList.getLocationsAsString();
            int pos = aDodOrdersPartList.getSuitableLocation(qty);
            // The location text is set when the chosen index falls within the location array, and cleared otherwise.
            if (locations.length > pos)
                holder.location.setText(new StringBuilder(String.valueOf(locations[pos])).toString());
            else
                holder.location.setText("");

            return v;
        }
    }


    /**
     * Fetches the selected order's quote lines in the background. Failures are reported only
     * through MPFPGlobals.lastErrMsg, which onPostExecute reads on the UI thread.
     */
    @SuppressWarnings("rawtypes")
    class ShowOrdersData extends AsyncTask {
        private ProgressDialog dialog;
        private AlertDialog errorDlg;

        protected void onPreExecute() {
            // Cleared first so that onPostExecute reacts only to messages set during this run.
            MPFPGlobals.lastErrMsg = "";
            dialog = new ProgressDialog(toastContext);
            dialog.setMessage(getString(R.string.progress_dialog_msg));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            // Back-cancel is disabled, but this button dismisses the dialog, cancels the task with
            // interruption and leaves the screen.
            dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showOrdersData.cancel(true);
                    goBack();
                }
            });
            dialog.show();
        }

        protected Object doInBackground(Object... params) {
            try {
                List<PartListItem> parts = new ArrayList<PartListItem>();
                // Requests the order query for the selected order's id, using ordersSeqNumber.
                PODProductNavigationResponse data = DodQuoteNavigation.getQuoteNavigation(MPFPConstants.ORDER_QUERY,
                        String.valueOf(MPFPGlobals.selectedOrder.getId()), MPFPConstants.ordersSeqNumber, mContext);
                if (data != null) {
                    QuoteType p = data.getDataArea().getProducts();
                    if (p != null) {
                        QuoteLinesType l = p.getLines();
                        if (l != null) {
                            List<QuoteLineType> lines = l.getLine();
                            // Null entries are skipped, so parts holds one item per non-null line.
                            for (QuoteLineType item : lines) {
                                PartListItem part = null;
                                if (item != null) {
                                    part = new PartListItem(item, null);
                                }
                                if (part != null) {
                                    parts.add(part);
                                }
                            }
                        }
                    }
                }
                // Stored in the global cache that onCreate reuses when returning to this screen,
                // even when the list is empty.
                MPFPGlobals.aDodOrderPartList = parts;
                // An empty result with no message already set gets the zero_results message. It
                // then takes the error-dialog path in onPostExecute instead of showing an empty
                // list.
                if ((MPFPGlobals.aDodOrderPartList == null || MPFPGlobals.aDodOrderPartList.size() == 0) && !Utils.isValidString(MPFPGlobals.lastErrMsg))
                    MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
            } catch (NumberFormatException nfe) {
                Log.d("MYPLACE4PARTS", "Exception in DodOrders" + nfe.getMessage() + "," + nfe.toString() + "," + nfe.getLocalizedMessage());
                // A message already set during the call is kept; only when none exists does the
                // exception text become the message shown to the user.
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
                    MPFPGlobals.lastErrMsg = nfe.toString();
            } catch (Exception e) {
                Log.d("MYPLACE4PARTS", "Exception in DodOrders" + e.getMessage() + "," + e.toString() + "," + e.getLocalizedMessage());
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
                    MPFPGlobals.lastErrMsg = e.toString();
            }


            return null;
        }

        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            // Any non-empty message means failure and leads to either the force-upgrade path or an
            // error dialog. An empty message means success and the list is filled.
            if (null != MPFPGlobals.lastErrMsg && MPFPGlobals.lastErrMsg.length() > 0) {
                // A message equal to the force-upgrade text, compared ignoring case, closes the
                // progress dialog and calls Utils.doForceUpgrade instead of showing an error
                // dialog.
                if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utils.doForceUpgrade(mContext);
                } else {
                    errorDlg = new AlertDialog.Builder(getParent().getParent().getParent()).create();
                    errorDlg.setTitle(R.string.alert_dialog_title);
                    errorDlg.setCancelable(false);
                    errorDlg.setMessage(MPFPGlobals.lastErrMsg);
                    // The message is cleared once it has been copied into the dialog, so no stale
                    // error is left in the global.
                    MPFPGlobals.lastErrMsg = "";
                    errorDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            errorDlg.dismiss();
                            // Dismissing the error leaves the screen, since there are no lines to
                            // show.
                            goBack();
                        }
                    });
                    errorDlg.setIcon(R.drawable.failure);
                    dialog.dismiss();
                    errorDlg.show();
                }
            } else {
                // Success path: the list is filled before the progress dialog is closed.
                reloadData(MPFPGlobals.aDodOrderPartList);
                dialog.dismiss();
            }

            Log.d("MYPLACE4PARTS", "Displaying DOD Orders");
            super.onPostExecute(result);
        }
    }
}
