/*
 * Shows the hard-part list for the selected vehicle and part categories, groups and segments,
 * loads it from the parts service one page at a time, and lets the user add parts to the cart,
 * check availability, and filter or sort the results. onCreate reads the intent extras and sets up
 * the list with its loading footer. It then either saves the selection as a recent navigation or
 * restores the vehicle from the replayed server query, and calls getParts, which resets paging and
 * starts a ShowPartList task. That task fetches the page starting at pageNum times the page size.
 * It stores the results in MPFPGlobals and, back on the main thread, appends them to list and
 * calls refresh, which decides whether the footer stays. The scroll listener and refresh start
 * further pages while isConcurrentQuery is false and more parts remain. Each row writes its list
 * index into a hidden EditText, and the click handlers read that index back to find the PLObject
 * and the row views that addPart later updates.
 */
package com.gallebex.mpfp.tabitem.hardpart;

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
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.seldenix.mpfp.datacache.DbWrapper;
import com.gallebex.mpfp.common.FilterObject;
import com.gallebex.mpfp.common.ShowPartAvailablility;
import com.gallebex.mpfp.common.ShowPartItemDetails;
import com.gallebex.mpfp.custom.actionbar.MyActionItem;
import com.gallebex.mpfp.custom.actionbar.MyQuickAction;
import com.gallebex.mpfp.custom.actionbar.QuickActionBar;
import com.gallebex.mpfp.custom.actionbar.QuickActionBarActionItem;
import com.gallebex.mpfp.custom.numberpicker.NumberPicker;
import com.gallebex.mpfp.data.CategoryNavigation;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.PartListNavigation;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.fileutils.ImageLoader;
import com.gallebex.mpfp.partorder.Order;
import com.gallebex.mpfp.resthistory.CatGroups;
import com.gallebex.mpfp.resthistory.GroupSegments;
import com.gallebex.mpfp.resthistory.SpecConditions;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restpartlist.DigAssetMap;
import com.gallebex.mpfp.restpartlist.DigAssetType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restquery.IndexInputItem;
import com.gallebex.mpfp.restquery.IndexSelection;
import com.gallebex.mpfp.restquery.RestQuery;
import com.gallebex.mpfp.tabitem.interchange.FilterSorting;
import com.gallebex.mpfp.tabitem.interchange.PLObject;
import com.gallebex.mpfp.tabitem.interchange.PartList;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Runs as a child of HardPartTab, which getBreadCrumbs reaches through getParent. Dialogs and
 * navigation go to the main activity three parents up. getParts overrides the PartList method and
 * starts every new query from the first page.
 */
public class HardPartPartList extends PartList
{
    Parcelable listState;
    Resources resources;
    private Button filterButton;
    private View selectedParentView;
    private PLObject selectedPLObject;
    private ImageButton newLookupButton;
    private ImageButton exitButton;
    private RelativeLayout viewLayout;
    private TextView partItem_availablility_TextView;
    /**
     * The text currently on the tapped availability button. It is matched against the part's
     * location strings to find the index the availability dialog opens at.
     */
    private String selectedAvailablility;
    private String[] selectedAvailablilityList;
    private View footerView;
    private RelativeLayout mainLayout;
    /**
     * Start index of the page being requested, always pageNum times the page size. doInBackground
     * compares it with lastQueryStartIndex.
     */
    private int queryStartIndex = 0;
    /**
     * Start index of the last page actually requested; -1 means none. A task whose start equals it
     * returns at once, so the same page is never fetched twice. Every reset sets it back to -1 so
     * the first page can be requested again.
     */
    private int lastQueryStartIndex = -1;
    private String partDetailsUrl;
    private TextView partItem_qtyShowInCart_TextView;
    private ImageView partItem_iconInCart_ImageView;
    /**
     * Row index parsed from a row's hidden position field. It is used directly as an index into
     * list.
     */
    private int selectedPosition;
    private EditText partItem_POS_EditText;
    /**
     * Popup with the quantity picker for a part already in the cart. It is kept in a field so the
     * picker's buttons and onConfigurationChanged can dismiss it.
     */
    private MyQuickAction qa = null;
    private TextView breadcrumbs;
    /**
     * Popup of row actions (add to cart, show cart, part details). It is kept so its own actions
     * and onConfigurationChanged can dismiss it.
     */
    private QuickActionBar mQuickAction = null;
    /**
     * When true, getCGSBreadCrumbs leaves the segment part out of the breadcrumb text.
     */
    private boolean isFromGroups = false;
    /**
     * True until the first page of the current query has been shown. While true, onPreExecute
     * clears the rows and shows the blocking progress dialog, and doInBackground clears the global
     * result and filter lists. onPostExecute sets it false when it dismisses that dialog.
     */
    private boolean isFirstTimeSync = true;
    /**
     * Number of pages loaded so far for the current query. It is incremented only after a
     * non-empty page. pageNum times the page size is the next start index: with a page size of 25,
     * two loaded pages give a start index of 50.
     */
    private int pageNum = 0;
    /**
     * showPartList is static, so it is shared by every instance of this screen. onCreate cancels a
     * task left running by an earlier instance before starting its own.
     */
    private ListView mainDisplay;
    /**
     * Rows shown by the adapter, in load order. A row's position here is the number stored in its
     * hidden EditText, so rows are only appended or cleared as a whole. Appending happens on the
     * main thread.
     */
    private ArrayList<PLObject> list = new ArrayList<PLObject>();
    /**
     * Rows of the most recent page, after getAvailablePart has processed the raw search results.
     */
    private List<PLObject> currentPartList = new ArrayList<PLObject>();
    private ArrayAdapter<PLObject> adapter;
    private static AsyncTask<Object, Object, Object> showPartList;
    /**
     * The main activity, three parents up. It is used as the window for every dialog and popup,
     * and it is cast to MyPlaceForPartsMain for navigation and cart actions.
     */
    private Context toastContext;
    private String query;
    private String breadCrumbs = "";
    /**
     * Query replayed when the screen is opened from a recent navigation. getParts may replace it
     * with a version that carries the current filters.
     */
    private String serverQuery = "";
    /**
     * The unfiltered query from the intent. Filters are always rebuilt on top of this string, so
     * they replace each other instead of piling up.
     */
    private String recentNavQuery = "";
    private int vehId;
    private boolean isFromRecentNavs = false;
    private boolean isShowBreadCrumbsPopUp = true;
    private boolean isFromYMMENav = false;
    private DbWrapper dbWrapper = new DbWrapper();
    private boolean isShortHandNav = false;
    /**
     * Filter and sort input items sent with every page request of the current query. getParts
     * rebuilds it.
     */
    private List<IndexInputItem> filterList = new ArrayList<IndexInputItem>();
    /**
     * Filter selections applied with getParts, newest on top. showFilterList reopens the filter
     * panel with the top entry, and a cleared getParts empties the stack.
     */
    private Stack<List<FilterObject>> stack = new Stack<List<FilterObject>>();
    /**
     * List size seen by the last refresh that did work; -1 forces the next refresh to run. refresh
     * returns early while this equals list.size().
     */
    private int refreshDataCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partlist);
        // Dialogs need an activity window, and this screen sits inside nested tab activities, so
        // the topmost parent serves as the context everywhere below.
        toastContext = this.getParent().getParent().getParent();
        // With the total at zero, refresh and the scroll listener ask for no further pages until a
        // response gives the real count.
        Globals.numTotalHPParts = 0;
        mainLayout = (RelativeLayout) this.findViewById(R.id.PartList_mainLayout);
        // The whole list area stays hidden until refresh finds at least one item in the ListView.
        mainLayout.setVisibility(View.GONE);

        resources = getResources();

        if (showPartList != null) showPartList.cancel(true);
        
        Intent intent = getIntent();
        if (intent != null) {
            breadCrumbs = intent.getStringExtra("breadcrumbs");
            serverQuery = intent.getStringExtra("serverquery");
            // A copy of the query as received, kept before getParts can overwrite serverQuery with
            // filtered versions.
            recentNavQuery = serverQuery;
            isFromRecentNavs = intent.getBooleanExtra("isFromRecentNavs", false);
            isShowBreadCrumbsPopUp = intent.getBooleanExtra("isShowBreadCrumbsPopUp", true);
            isFromYMMENav = intent.getBooleanExtra("isFromYMMENav", false);
            isShortHandNav = intent.getBooleanExtra("isShortHandNav", false);
            vehId = intent.getIntExtra("vehId", 0);
        }
                
        // Paging state starts at the first page: start index 0 and no page requested yet.
        isFirstTimeSync = true;
        queryStartIndex = 0;
        lastQueryStartIndex = -1;
        
        list = new ArrayList<PLObject>();
        mainDisplay = (ListView) this.findViewById(R.id.PartList_ListView);
        adapter = new MyAdapter(this, R.layout.partlist_row, list);
		// The footer is added before setAdapter because older Android ListView versions accept
		// footers only before an adapter is set.
		mainDisplay.setOnScrollListener(scrollListener);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		mainDisplay.addFooterView(footerView);

        mainDisplay.setAdapter(adapter);
        // With the list still empty, this refresh removes the footer and records a count of zero.
        refresh();
        mainDisplay = (ListView) this.findViewById(R.id.PartList_ListView);
        
        breadcrumbs = (TextView) this.findViewById(R.id.PartList_Breadcrumbs_textview);
        breadcrumbs.setOnClickListener(breadCrumbsListener);
        
        // A fresh navigation is saved to the recent-navigation store using the global selections.
        // A replayed one instead restores year, make, model and engine into the globals from its
        // saved server query, because the breadcrumbs and error handling read them from there.
        if (!isFromRecentNavs) {
            String query = PartListNavigation.getIndexSelectionItem(MPFPGlobals.selectedYear, MPFPGlobals.selectedMake, MPFPGlobals.selectedModel, MPFPGlobals.selectedEngine, MPFPGlobals.selectedPartGroups, MPFPGlobals.selectedPartSegments, MPFPGlobals.selectedSpecConds, new ArrayList<IndexInputItem>());
            
            String queryYMME = CategoryNavigation.getIndexSelectionItem(MPFPGlobals.selectedYear, MPFPGlobals.selectedMake, MPFPGlobals.selectedModel, MPFPGlobals.selectedEngine);
                        
            addRecentNavigations(query, queryYMME, vehId);
        } else {
            getData(serverQuery);
        }

        // All lists are empty, so getParts skips its cancel-and-clear block and only resets paging
        // and starts loading page 0.
        getParts(new ArrayList<IndexInputItem>(), new ArrayList<IndexInputItem>(), new ArrayList<FilterObject>(), true);
        
        filterButton = (Button) findViewById(R.id.pl_filter_sort_btn);
        filterButton.setOnClickListener(listener);
        newLookupButton = (ImageButton) this.findViewById(R.id.pl_newLookup_btn);
        newLookupButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext; 
                main.newLookUp();
            }
        });
        exitButton = (ImageButton) findViewById(R.id.pl_exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext; 
                main.Exit();
            }
        });
        viewLayout = (RelativeLayout)findViewById(R.id.layout_pl_filter);
        // Filter history starts empty for this screen instance.
        stack = new Stack<List<FilterObject>>();
    }

    
    /**
     * Rebuilds the vehicle selection from a saved query. The string is URL-decoded and parsed as a
     * RestQuery, and each input item whose node type is YEAR, MAKE, MODEL or ENGINE (any case)
     * becomes the matching global selection. The item keeps its server id and value. Other node
     * types are ignored. Any exception is printed, and the globals set before it stay as they are.
     */
    private void getData(String serverQuery)
    {
        try
        {
            RestQuery sel = (RestQuery) RESTApi.parseResponse(URLDecoder.decode(serverQuery), RestQuery.class);
            if (sel != null) 
            {
                List<IndexSelection> indexSelections = sel.getIndexSelection();
                List<IndexInputItem> groups = new ArrayList<IndexInputItem>();
                List<IndexInputItem> segments = new ArrayList<IndexInputItem>();
                List<IndexInputItem> specList = new ArrayList<IndexInputItem>();
                List<IndexInputItem> indexInputItems = new ArrayList<IndexInputItem>();

                // When several index selections are present, only the input items of the last one
                // are examined.
                for (IndexSelection selection : indexSelections) {
                    indexInputItems = selection.getIndexInputItem();
                }

                for (IndexInputItem s : indexInputItems) {
                    String str = s.getIndexTermNodeTypeName();
                    NavigationItem item = new NavigationItem(0, s.getServerItemId(), null, s.getIndexTermNodeValue());
                    if (str.equalsIgnoreCase("YEAR")) {
                        MPFPGlobals.selectedYear = item;
                        continue;
                    }
                    if (str.equalsIgnoreCase("MAKE")) {
                        MPFPGlobals.selectedMake = item;
                        continue;
                    }
                    if (str.equalsIgnoreCase("MODEL")) {
                        MPFPGlobals.selectedModel = item;
                        continue;
                    }
                    if (str.equalsIgnoreCase("ENGINE")) {
                        MPFPGlobals.selectedEngine = item; 
                        continue;
                    }
                }
                Utils.logD("Year : " + MPFPGlobals.selectedYear + "Make : "+MPFPGlobals.selectedMake + "Model : "+MPFPGlobals.selectedModel + "Engine : "+MPFPGlobals.selectedEngine);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved query with extra input items added, as a JSON string. The query is decoded
     * and parsed, the given items are appended after those of its last index selection, and the
     * combined list is placed on the first selection before Jackson writes it back out. For
     * example, a query holding year and make items plus a filter list of one brand item yields
     * year, make and brand. Any failure returns an empty string.
     */
    private String getQuery(String sQuery, List<IndexInputItem> indexInputItemsList)
    {
        String query = "";
        try
        {
            RestQuery sel = (RestQuery) RESTApi.parseResponse(URLDecoder.decode(sQuery), RestQuery.class);
            if (sel != null) 
            {
                List<IndexSelection> indexSelections = sel.getIndexSelection();
                List<IndexInputItem> indexInputItems = new ArrayList<IndexInputItem>();
                for (IndexSelection selection : indexSelections) indexInputItems = selection.getIndexInputItem();
                for(IndexInputItem item : indexInputItemsList) indexInputItems.add(item);
                indexSelections.get(0).setIndexInputItem(indexInputItems);
                sel.setIndexSelection(indexSelections);
                ObjectMapper mapper = new ObjectMapper();
                query = mapper.writeValueAsString(sel);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * The filter and sort panel only opens once the first response has supplied filter options in
     * MPFPGlobals.hpFilter.
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.pl_filter_sort_btn:
                if(Utils.isValidArrayList((ArrayList) MPFPGlobals.hpFilter)){
                    showFilterList();
                }
                break;
            }
        }
    };

    /**
     * Adapter for the part rows. It holds two image loaders, one for part thumbnails and one for
     * brand images.
     */
    public class MyAdapter extends ArrayAdapter<PLObject>
    {
        private Context mContext;
        private LayoutInflater inflater;
        private int layoutId;
        private ImageLoader imageLoader1;
        private ImageLoader imageLoader2;
        
        public MyAdapter(Context context, int layoutId, List<PLObject> objects)
        {
            // The resource id given to the superclass is 0 because getView inflates the layout id
            // kept in this adapter itself.
            super(context, 0, objects);
            mContext = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
            imageLoader1 = new ImageLoader(mContext);
            imageLoader2 = new ImageLoader(mContext);
        }

        
        @Override
        public View getView(int position, View convertView, final ViewGroup parent)
        {
            // The recycled view is not reused: every call inflates a new row, so visibility and
            // listeners set for an earlier item never carry over to this one.
            View view = inflater.inflate(layoutId, parent, false);
            final ViewHolder holder = new ViewHolder();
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
            holder.partItem_qtyShowInCart_TextView = (TextView)view.findViewById(R.id.partItem_qtyShowInCart_TextView);
            holder.partItem_iconInCart_ImageView = (ImageView)view.findViewById(R.id.partItem_iconInCart_ImageView);
            holder.partItem_availablility_TextView = (TextView)view.findViewById(R.id.availability_btn);
            holder.partItem_POS_EditText = (EditText)view.findViewById(R.id.partItem_POS_EditText);
            holder.extended_part_description = (TextView) view.findViewById(R.id.tv_extended_part_desc);
            holder.listLabel = (TextView)view.findViewById(R.id.partItem_lableListPrice_TextView);
            holder.costLabel = (TextView)view.findViewById(R.id.partItem_lableCostPrice_TextView);
            holder.brandTv = (TextView) view.findViewById(R.id.tv_partItem_brand);
            
            holder.partItem_mainLayout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    mainPartItemLayoutOnClicked(v);
                }
            });
            holder.partItem_cart_Layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CartButtonOnClicked(v);
                }
            });
            holder.partItem_availablility_TextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The availability button sits two levels below the row root, and the row's
                    // hidden field gives the list index. The dialog opens at the first location
                    // string that contains the button's current text. For example, with locations
                    // "Main: 4" and "East: 0" and the button showing "East: 0", the index passed
                    // is 1.
                    selectedParentView = (View)v.getParent().getParent();
                    partItem_POS_EditText = (EditText)selectedParentView.findViewById(R.id.partItem_POS_EditText);
                    selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
                    selectedPLObject = list.get(selectedPosition);
                    selectedAvailablilityList = selectedPLObject.getLocations();
                    // A part without locations gets no availability dialog.
                    if(selectedAvailablilityList == null || selectedAvailablilityList.length == 0) return;
                    partItem_availablility_TextView = (TextView)v;
                    selectedAvailablility =partItem_availablility_TextView.getText().toString();
                    
                    int selectedPos = 0;
                    for(String availablility:selectedAvailablilityList)
                    {   
                        if(availablility.contains(selectedAvailablility))
                        {
                            new ShowPartAvailablility(toastContext,
                                    selectedAvailablilityList,
                                    partItem_availablility_TextView, selectedPos, selectedPLObject);
                            break;
                        }
                        selectedPos++;
                    }
                }
            });
            
            // Binding a row overwrites the shared selectedPLObject field. Click handlers therefore
            // reload the part from their own row, or from a captured copy, before they use it.
            selectedPLObject = getItem(position); 
            // US symbols keep the decimal separator a period whatever the device locale is.
            DecimalFormat df = new DecimalFormat(MPFPConstants.amountFormat,
                    new DecimalFormatSymbols(Locale.US));
            String description_text = Utils.decodeData(selectedPLObject.getDescription());
            String extended_desc = Utils.decodeData(selectedPLObject.getExtendedDescription());
            
            // Only parts with a details URL get the colored, clickable description, which opens
            // ShowPartItemDetails with that URL. Other parts show plain text.
            if(selectedPLObject.getC2cURL()!= null && selectedPLObject.getC2cURL().length()>0)
            {
                holder.partItem_description_TextView.setTextColor(Color.parseColor("#1C9BE8"));
                holder.partItem_description_TextView.setText(description_text);
                holder.partItem_description_TextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectedParentView = (View)v.getParent().getParent();
                        selectedPLObject = getSelectedPartItem(selectedParentView);
                        partDetailsUrl = selectedPLObject.getC2cURL();
                        if(partDetailsUrl != null && partDetailsUrl.length()>0)
                        {
                            MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext; 
                            String url = partDetailsUrl;
                            Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
                            intent.putExtra("URL", url);
                            main.startActivity(intent);
                        }
                    }
                });
            } 
            else {
                holder.partItem_description_TextView.setText(description_text); 
            }

            // The extended description is rendered as HTML in the row and hidden when empty.
            // Tapping it opens the full text in a dialog that is closed only with its OK button.
            if(selectedPLObject.getExtendedDescription() != null && selectedPLObject.getExtendedDescription().length() > 0) {
                holder.extended_part_description.setVisibility(View.VISIBLE);
                holder.extended_part_description.setText(Html.fromHtml(selectedPLObject.getExtendedDescription()));
                holder.extended_part_description.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectedParentView = (View)v.getParent().getParent();
                        AlertDialog dialog = new AlertDialog.Builder(toastContext).create();
                        String okMsg = getResources().getString(R.string.ok_btn);
                        selectedPLObject = getSelectedPartItem(selectedParentView);
                        String msg = selectedPLObject.getExtendedDescription();
                        dialog.setTitle(R.string.extended_part_desc);
                        dialog.setCancelable(false);
                        dialog.setMessage(Html.fromHtml(msg));
                        dialog.setButton(okMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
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
            // Thumbnails are shown only when the global thumbnail setting is on. The first digital
            // asset of type THUMB for the part number is loaded at the size measured from the
            // icon. A part with no assets gets an invisible icon, and a part with no product keeps
            // the layout's icon state.
            if(MPFPGlobals.showThumbNails)
                {
                   if(product != null)
                   {
                       List<DigAssetType> list = DigAssetMap.getDigAssets(selectedPLObject.getProduct().getPartNumber());
                        if (list != null && list.size()>0)
                        {
                            for (DigAssetType assetItem : list)
                            {
                                if (assetItem.getType().getValue().equalsIgnoreCase("THUMB"))
                                {
                                    int imageSize = MPFPGlobals.getImageSize(holder.partItem_partIcon_ImageButton);

                                    imageLoader1.displayImage(holder.partItem_partIcon_ImageButton, 
                                            assetItem.getUrl(), imageSize, imageSize);
                                    break;
                                }
                            }

                            holder.partItem_brandIcon_ImageButton.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                }
                            });
                        }
                        else 
                        {
                            holder.partItem_partIcon_ImageButton.setVisibility(View.INVISIBLE);

                        }
                   }
                }
                else 
                {
                    holder.partItem_partIcon_ImageButton.setVisibility(View.INVISIBLE);
                }
            
            
            // The brand name and a file name of brand, underscore and brand id. For example, brand
            // "Acme" with id 42 gives "Acme_42". Both are passed to the brand image loader, and
            // the name also serves as a text fallback.
            String fileName = "";
            String brand = "";
            
            if(selectedPLObject.getLine()!= null && selectedPLObject.getLine().getOrderItem() != null && selectedPLObject.getLine().getOrderItem().getBrand() != null)
            {
                brand = selectedPLObject.getLine().getOrderItem().getBrand();
                fileName = brand + "_" +selectedPLObject.getLine().getOrderItem().getBrandId().toString();
            }
            // Stays true unless a BRAND asset was found and handed to the image loader. In that
            // case the loader handles the brand text view and the fallback below is skipped.
            boolean isBrandTextShow = true;
            if(product != null)
            {
                List<DigAssetType> list = DigAssetMap.getDigAssets(selectedPLObject.getProduct().getPartNumber());
                if (list != null && list.size()>0)
                {
                    for (DigAssetType assetItem : list)
                    {
                        if (assetItem.getType().getValue().equalsIgnoreCase("BRAND"))
                        {
                            int imageSize = MPFPGlobals.getImageSize(holder.partItem_brandIcon_ImageButton);

                            imageLoader2.displayBrandImage(holder.partItem_brandIcon_ImageButton, holder.brandTv,assetItem.getUrl(),fileName, brand, imageSize,imageSize);
                            isBrandTextShow = false;
                            break;
                        }
                    }

                    holder.partItem_brandIcon_ImageButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                }
                else 
                {
                    holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);

                }
            }
            // Without a brand image the icon is removed from the layout, and the brand name is
            // shown as text when there is one.
            if(isBrandTextShow)
            {
                holder.partItem_brandIcon_ImageButton.setVisibility(View.GONE);
                if(brand != null && brand.length() >0)
                {
                    holder.brandTv.setText(brand);
                    holder.brandTv.setVisibility(View.VISIBLE);
                }
                else 
                {
                    holder.partItem_brandIcon_ImageButton.setVisibility(View.INVISIBLE);
                }
            }
            
            holder.partItem_partNumber_TextView.setText(selectedPLObject.getPartNumberLineCode());

            // Core prices have three outcomes. Both null hides the two texts. At least one above
            // zero shows both, with a missing or zero value shown as zero. Anything else, such as
            // both zero, hides the whole core price row. For example, a core list price of 15.00
            // and a null core cost show 15.00 and 0.00.
            BigDecimal clp = getItem(position).getCoreListPrice();
            BigDecimal ccp = getItem(position).getCoreCostPrice();
            if(clp == null && ccp == null) {
                holder.partItem_coreListPrice_TextView.setText("");
                holder.partItem_coreCostPrice_TextView.setText("");
                holder.partItem_coreCostPrice_TextView.setVisibility(View.GONE);
                holder.partItem_coreListPrice_TextView.setVisibility(View.GONE);
            } else if ((clp != null && clp.compareTo(BigDecimal.ZERO) > 0) || (ccp != null && ccp.compareTo(BigDecimal.ZERO) > 0)) {
                if(clp == null || clp.compareTo(BigDecimal.ZERO) == 0 ) clp = BigDecimal.ZERO;
                if(ccp == null || ccp.compareTo(BigDecimal.ZERO) == 0 ) ccp = BigDecimal.ZERO;
                
                // The padding helpers receive both formatted amounts, for the core prices here and
                // for the regular prices below.
                holder.partItem_coreListPrice_TextView.setText("$"+MPFPGlobals.getPaddedListPrice(df.format(clp), df.format(ccp)));
                holder.partItem_coreCostPrice_TextView.setText("$"+MPFPGlobals.getPaddedCostPrice(df.format(clp), df.format(ccp)));
                // setTextSize with one argument takes scaled-pixel units. The value from dpToPx is
                // passed as that size and capped at 18.
                holder.partItem_coreListPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
                holder.partItem_coreCostPrice_TextView.setTextSize(Math.min(18, MPFPGlobals.dpToPx(10, mContext)));
                holder.partItem_coreCostPrice_TextView.setVisibility(View.VISIBLE);
                holder.partItem_coreListPrice_TextView.setVisibility(View.VISIBLE);
                holder.partItem_corePrice_TableRow.setVisibility(View.VISIBLE);
            }
            else {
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
            // A part that fails checkPricing shows only the call-for-price and
            // call-for-availability texts. A priced part shows both prices and the location string
            // at its current location index.
            if(!selectedPLObject.checkPricing())
            {
                holder.partItem_listPrice_TextView.setVisibility(View.INVISIBLE);
                holder.listLabel.setVisibility(View.INVISIBLE);
                holder.costLabel.setVisibility(View.GONE);
                holder.partItem_costPrice_TextView.setText(resources.getString(R.string.call_for_price));
                holder.partItem_availablility_TextView.setText(resources.getString(R.string.call_for_availability));
            }
            else {
                holder.partItem_listPrice_TextView.setVisibility(View.VISIBLE);
                holder.listLabel.setVisibility(View.VISIBLE);
                holder.costLabel.setVisibility(View.VISIBLE);
                holder.partItem_listPrice_TextView.setText("$"+MPFPGlobals.getPaddedListPrice(df.format(getItem(position).getListPrice()), df.format(getItem(position).getCostPrice())));
                holder.partItem_costPrice_TextView.setText("$"+MPFPGlobals.getPaddedCostPrice(df.format(getItem(position).getListPrice()), df.format(getItem(position).getCostPrice())));
                holder.partItem_availablility_TextView.setText(selectedAvailablilityList[selectedPLObject.getLocationIndex()]);
            }
            // The row's list index is stored in a hidden field. Every click handler reads it back
            // to find the PLObject and to reach this row's views.
            holder.partItem_POS_EditText.setText(""+position);
            
            // Parts in the cart get the highlighted quantity color and the selected cart icon.
            // Every row shows the part's ordered quantity.
            if(selectedPLObject.isAddedToCart())
            {
                holder.partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
                holder.partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
            }
            holder.partItem_qtyShowInCart_TextView.setText(""+ selectedPLObject.getOrderedQty());
            return view;
        }
    }
    
    /**
     * Resolves a row view to its part through the hidden position field. As a side effect it
     * updates the shared selection fields.
     */
    private PLObject getSelectedPartItem(View v)
    {
        partItem_POS_EditText = (EditText)v.findViewById(R.id.partItem_POS_EditText);
        selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
        selectedPLObject = list.get(selectedPosition);
        return selectedPLObject;
    }
    
    /**
     * Builds the popup for a tapped row, always with add-to-cart and show-cart actions. A
     * part-details action with the description and the row's part icon is added only when the part
     * has a details URL. final mainPartItemLayout lets the add action find this row's cart button
     * later.
     */
    private void mainPartItemLayoutOnClicked(View v)
    {
        final View mainPartItemLayout = v;
        selectedPLObject = getSelectedPartItem(v);
        partDetailsUrl = selectedPLObject.getC2cURL();
        Resources res = getResources();
        String addToCart = res.getString(R.string.add_to_cart);
        String showCart = res.getString(R.string.show_cart);
        mQuickAction = new QuickActionBar(v);
        QuickActionBarActionItem itemDescriptionAction = null;
        if(partDetailsUrl != null && partDetailsUrl.length()>0)
        {
            itemDescriptionAction = new QuickActionBarActionItem();
            itemDescriptionAction.setTitle(selectedPLObject.getDescription().toString().trim());
            ImageButton partIcon = (ImageButton)v.findViewById(R.id.partItem_partIcon_ImageButton);
            itemDescriptionAction.setIcon(partIcon.getDrawable());
            itemDescriptionAction.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    if(partDetailsUrl != null && partDetailsUrl.length()>0)
                    {
                        MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext; 
                        String url = partDetailsUrl;
                        Intent intent = new Intent(toastContext, ShowPartItemDetails.class);
                        intent.putExtra("URL", url);
                        main.startActivity(intent);
                    }
                    mQuickAction.dismiss();
                    mQuickAction = null;
                }
            });
        }
        int brandActionFlag = 0;
        QuickActionBarActionItem partbrandAction = null;
        QuickActionBarActionItem addToCartAction = new QuickActionBarActionItem();
        addToCartAction.setTitle(addToCart);
        addToCartAction.setIcon(getResources().getDrawable(R.drawable.add_to_cart));
        addToCartAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Adding from the popup goes through the same handler as tapping the row's cart
                // button, so the quantity and availability checks are identical.
                RelativeLayout cartButtonLayout = (RelativeLayout)mainPartItemLayout.findViewById(R.id.partItem_cart_Layout);
                CartButtonOnClicked(cartButtonLayout);
                mQuickAction.dismiss();
                mQuickAction = null;
            }
        });
        QuickActionBarActionItem showCartbrandAction = new QuickActionBarActionItem();
        showCartbrandAction.setTitle(showCart);
        showCartbrandAction.setIcon(getResources().getDrawable(R.drawable.show_cart_item));
        showCartbrandAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mQuickAction.dismiss();
                mQuickAction = null;
                MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext; 
                main.myCart();
            }
        });
        mQuickAction.addActionItem(addToCartAction);
        mQuickAction.addActionItem(showCartbrandAction);
        if(itemDescriptionAction !=null) 
            mQuickAction.addActionItem(itemDescriptionAction);
        if(brandActionFlag != 0)
            mQuickAction.addActionItem(partbrandAction);
       mQuickAction.setAnimStyle(4);
        mQuickAction.show();
    }
    
    /**
     * v is the cart button layout and its grandparent is the row root. The row's quantity text,
     * cart icon and availability button are cached in fields, because addPart and the remove
     * handler update those views after this method returns. A part not yet in the cart is added
     * with the line's order quantity, or 1 if the line has none. A part already in the cart opens
     * the quantity picker instead.
     */
    private void CartButtonOnClicked(View v)
    {
        selectedParentView = (View)v.getParent().getParent();
        partItem_qtyShowInCart_TextView = (TextView)v.findViewById(R.id.partItem_qtyShowInCart_TextView);
        partItem_POS_EditText = (EditText)selectedParentView.findViewById(R.id.partItem_POS_EditText);
        selectedPosition = Integer.parseInt(partItem_POS_EditText.getText().toString());
        selectedPLObject = list.get(selectedPosition);
        partItem_iconInCart_ImageView = (ImageView)v.findViewById(R.id.partItem_iconInCart_ImageView);
        partItem_availablility_TextView = (TextView)selectedParentView.findViewById(R.id.availability_btn);
        selectedAvailablility = partItem_availablility_TextView.getText().toString();
        selectedAvailablilityList = selectedPLObject.getLocations();
        if(!selectedPLObject.isAddedToCart())
        {
            BigInteger qty = null;
            OrderQuantityType orderQuantity = 
                selectedPLObject.getLine().getOrderQuantity();
            if(orderQuantity != null)
            {
                qty = orderQuantity.getValue();   
            }
            else 
            {
                qty = BigInteger.ONE;
            }
            addToCartListener(qty);
        }
        else 
        {
            // Captured because rows bound while the picker is open overwrite selectedPLObject.
            // Both picker buttons restore it from this copy.
            final PLObject pickedPart = selectedPLObject;
            qa = new MyQuickAction(v);
           
            MyActionItem numberPicker = new MyActionItem();
            numberPicker.setNumber(partItem_qtyShowInCart_TextView.getText().toString());
            numberPicker.setIcon(null);
            Resources res = getResources();
            String addToCart = res.getString(R.string.add_to_cart);
            String edit = res.getString(R.string.edit);
            // This branch runs only for parts already in the cart, so the button title becomes the
            // edit text.
            if (!selectedPLObject.isAddedToCart()) 
            numberPicker.setAddtocartTitle(addToCart);
            else
            numberPicker.setAddtocartTitle(edit);
           
            numberPicker.setRemoveItemInCartListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    selectedPLObject = pickedPart;
                    selectedAvailablilityList = pickedPart.getLocations();
                    // Removing resets the ordered quantity to the line's default order quantity,
                    // which is 1 when the line has none. The availability text is then moved to
                    // the location that suits that quantity.
                    MPFPGlobals.orderList.cancelOrder(selectedPLObject.getPartUniqueKey(),1);
                    MyPlaceForPartsMain.setTotal();
                    BigInteger qty = BigInteger.ONE;
                    OrderQuantityType orderQuantity = 
                        selectedPLObject.getLine().getOrderQuantity();
                    if(orderQuantity != null)
                    {
                        qty = orderQuantity.getValue();   
                    }
                    selectedPLObject.setOrderedQty(qty);
                    partItem_qtyShowInCart_TextView.setText(""+qty);
                    partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#383838"));
                    partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_default);
                    
                    if(selectedAvailablilityList == null || selectedAvailablilityList.length == 0) 
                    {    
                        //do nothing
                    }
                    else 
                    {
                        partItem_availablility_TextView.setText(
                                selectedAvailablilityList[selectedPLObject.getSuitableLocation(qty)]);
                    }
                    selectedPLObject.setAddedToCart(false);
                    qa.dismiss();
                    qa = null;
                }});
            numberPicker.setAddToCartListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    selectedPLObject = pickedPart;
                    selectedAvailablilityList = pickedPart.getLocations();
                    // The picker widget sits beside the tapped button in the same parent. Its
                    // number becomes the new quantity and goes through the same checks as a first
                    // add.
                    NumberPicker numberPicker = (NumberPicker)((View) v.getParent()).findViewById(R.id.pref_num_picker);
                    BigInteger QtyShow = BigInteger.valueOf(numberPicker.getNumber());
                    addToCartListener(QtyShow);
                    qa.dismiss();
                    qa = null;
                }});
            qa.addActionItem(numberPicker);
            qa.setAnimStyle(4);
            qa.show();    
        }
    }
    
    /**
     * Chooses one of three outcomes. A part without pricing shows the seller-location message. A
     * quantity the part cannot supply asks the user to confirm. Any other quantity is added
     * directly.
     */
    private void addToCartListener(BigInteger qty)
    {
        
        if(!selectedPLObject.checkPricing())
            showNoAvailability();
        else if(!selectedPLObject.isQtyAvailable(qty))
            showQtyNotAvailability(qty);
        else 
        {
            addPart(qty);
        }
    }
    
    /**
     * Puts the part in the cart at the location that suits the quantity. It updates the row views
     * cached by CartButtonOnClicked, places an order keyed by the part's unique key in the global
     * order list, and updates the total. It relies on selectedPLObject and the cached views all
     * belonging to the same row.
     */
    private void addPart(BigInteger qty)
    {
        int selectedPos = selectedPLObject.getSuitableLocation(qty);
        selectedPLObject.setAddedToCart(true);
        selectedPLObject.setOrderedQty(qty);
        selectedPLObject.setLocationIndex(selectedPos);
        partItem_qtyShowInCart_TextView.setText(qty.toString());
        partItem_qtyShowInCart_TextView.setTextColor(Color.parseColor("#026702"));
        partItem_iconInCart_ImageView.setImageResource(R.drawable.shopping_cart_selected);
        Order orderItem = new Order(1, selectedPLObject.getPartUniqueKey(), selectedPLObject);
        MPFPGlobals.orderList.placeOrder(orderItem);
        MyPlaceForPartsMain.setTotal();
        refresh();
        adapter.notifyDataSetChanged();
    }
    private void showNoAvailability()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(toastContext);
        builder.setMessage(getString(R.string.seller_loc_not_available))
               .setIcon(R.drawable.failure)
               .setTitle(R.string.alert_dialog_title);
               builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener()
            {
                 
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
        AlertDialog dialog=builder.create();
           
                dialog.show();
    }
    private void insufficientStock()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(toastContext);
        builder.setMessage(getString(R.string.insuff_stock))
               .setIcon(R.drawable.failure)
               .setTitle(R.string.alert_dialog_title);
            builder.setPositiveButton(getString(R.string.ok_btn),new DialogInterface.OnClickListener()
            {
                  
                 public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
            });
        AlertDialog dialog=builder.create();
        
         dialog.show();
    }

    /**
     * Confirming still adds the part with the requested quantity. selectedPLObject is restored
     * from the captured part first, because row binding may have replaced it while the dialog was
     * open.
     */
    private void showQtyNotAvailability(final BigInteger qty)
    {
        final PLObject pickedPart = selectedPLObject;
        AlertDialog.Builder builder=new AlertDialog.Builder(toastContext);
        builder.setMessage(getString(R.string.qty_unavailable))
               .setIcon(R.drawable.failure)
               .setTitle(R.string.alert_dialog_title);
        builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    selectedPLObject = pickedPart;
                    addPart(qty);
                    dialog.dismiss();
                }
            });
        builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Views of one row. A new holder is filled for each getView call and is not stored as a tag.
     */
    public static class ViewHolder
    {
        public LinearLayout partItem_mainLayout;
        public TextView partItem_description_TextView;
        public TextView partItem_partNumber_TextView;
        public TextView partItem_coreListPrice_TextView;
        public TextView partItem_coreCostPrice_TextView;
        public TextView partItem_listPrice_TextView;
        public TextView partItem_costPrice_TextView;
        public RelativeLayout partItem_cart_Layout;
        public TextView partItem_qtyShowInCart_TextView;
        public TextView partItem_availablility_TextView;
        public EditText partItem_POS_EditText;
        public ImageButton partItem_partIcon_ImageButton;
        public ImageButton partItem_brandIcon_ImageButton;
        public TableRow partItem_corePrice_TableRow;
        public ImageView partItem_iconInCart_ImageView;
        public TextView extended_part_description;
        public TextView listLabel;
        public TextView costLabel;
        public TextView brandTv;
    }

    /**
     * Does work only when the list size changed since its last run. The footer stays while rows
     * exist and more parts remain: with a page size of 25 and 60 parts, pageNum 2 keeps it (50 <
     * 60) and pageNum 3 removes it (75 ≥ 60). Exceptions are logged and dropped.
     */
    public void refresh()
    {
        try
        {
            if (mainDisplay != null && refreshDataCount != list.size())
            {
                refreshDataCount = list.size();
                if (list.size() != 0 && pageNum * MPFPGlobals.partListPageSize < Globals.numTotalHPParts)
                {
                    if(mainDisplay.getFooterViewsCount() == 0) {
                        mainDisplay.addFooterView(footerView);
                    }
                }
                else
                {
                    mainDisplay.removeFooterView(footerView);
                }

                // getCount includes the footer, so a visible footer alone also reveals the list
                // area.
                if(mainDisplay.getCount()>0) {
                	mainLayout.setVisibility(View.VISIBLE); 
                }

                adapter.notifyDataSetChanged();

                // Right after the second page, the third page is requested at once from index 2
                // times the page size. Otherwise the list returns to the last first-visible row
                // recorded by the scroll listener.
                if (pageNum == 2)
                    showPartList = new ShowPartList().execute(Integer.valueOf(pageNum * MPFPGlobals.partListPageSize),Globals.podUrl + MPFPConstants.PartsPerPage);
                else {
                    mainDisplay.setSelection(scrolledItem);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e)
        {
            Log.d("MYPLACE4PARTS", "Exception in refresh PartList" + e.getMessage());
        }
    }

    /**
     * First visible row from the latest scroll event; refresh restores it with setSelection. It is
     * -1 before any scrolling.
     */
    int scrolledItem = -1;

    /**
     * Starts the next page while the user scrolls. This needs at least one page loaded, no query
     * in flight, and fewer pages than the total. The last visible row must also be past list size
     * minus two pages. With a page size of 25 and 100 rows loaded, scrolling past row 50 requests
     * the page at 100.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            int lastInScreen = firstVisibleItem + visibleItemCount;
            scrolledItem = firstVisibleItem;
            if ((pageNum > 0) && !isConcurrentQuery && pageNum * MPFPGlobals.partListPageSize < Globals.numTotalHPParts && (lastInScreen > (list.size() - (MPFPGlobals.partListPageSize * 2))))
            {
                Utils.logD("S Index : " + (pageNum * MPFPGlobals.partListPageSize));
                showPartList = new ShowPartList().execute(Integer.valueOf(pageNum * MPFPGlobals.partListPageSize),Globals.podUrl + MPFPConstants.PartsPerPage);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
        
        }};
    
        /**
         * Returns "year : make : model(engine) :", a line break, then the category, group and
         * segment text. Any exception, such as a missing vehicle selection, returns an empty
         * string.
         */
        private String getBreadCrumbsText(boolean isSetBreadCrumbs)
        {
            String val = "";
            try 
            {
                String CatGroupandSegments = getCGSBreadCrumbs(isSetBreadCrumbs);
                if(MPFPGlobals.isVINScan || isShortHandNav || isFromYMMENav)
                {
                    val = MPFPGlobals.selectedYear.getValue() + " : " + MPFPGlobals.selectedMake.getValue() + " : " + MPFPGlobals.selectedModel.getValue() + "(" + MPFPGlobals.selectedEngine.getValue() + ")" + " : " + "\n" + CatGroupandSegments;
                }
                else 
                {
                    val = MPFPGlobals.selectedYear.getValue() + " : " + MPFPGlobals.selectedMake.getValue() + " : " + MPFPGlobals.selectedModel.getValue() + "(" + MPFPGlobals.selectedEngine.getValue() + ")" + " : " + "\n" + CatGroupandSegments;
                }
                val = val.trim();
            } catch (Exception e)
            {
            }
            return val;
        }

        /**
         * Joins the category, group, segment and special-condition parts of the breadcrumb with "
         * : ". In short form (isSetBreadCrumbs true) each level shows its first value followed by
         * " + " when more are selected, for example "Brakes +  : Pads : " and the segment value.
         * Otherwise MPFPGlobals shortens each whole list. Segments are left out for group-to-part
         * navigation. When none are selected, the generic segments label is used. Any exception
         * yields an empty string.
         */
        private String getCGSBreadCrumbs(boolean isSetBreadCrumbs)
        {
            String val = "";
            try
            {
                String SelectPartCatValue = "";
                if (MPFPGlobals.selectedPartCategories != null && MPFPGlobals.selectedPartCategories.size() != 0)
                {
                    if(isSetBreadCrumbs){
                        SelectPartCatValue = MPFPGlobals.selectedPartCategories.get(0).getValue();
                        if(MPFPGlobals.selectedPartCategories.size()>1) SelectPartCatValue += " + ";
                    }
                    else{
                        SelectPartCatValue = MPFPGlobals.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartCategories);
                    }
                }
                String selectedHardPartGroups = "";
                if (MPFPGlobals.selectedPartGroups != null && MPFPGlobals.selectedPartGroups.size() != 0)
                {
                    if(isSetBreadCrumbs){
                        selectedHardPartGroups = MPFPGlobals.selectedPartGroups.get(0).getValue();
                        if(MPFPGlobals.selectedPartGroups.size()>1) selectedHardPartGroups += " + ";
                    }else{
                        selectedHardPartGroups = MPFPGlobals.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartGroups);
                    }
                }
                String selectedHardPartSegments = "";
                if (!isFromGroups && !MPFPGlobals.groupToPart) {
                    if (MPFPGlobals.selectedPartSegments != null && MPFPGlobals.selectedPartSegments.size() != 0)
                    {
                        if(isSetBreadCrumbs){
                            selectedHardPartSegments = " : " + MPFPGlobals.selectedPartSegments.get(0).getValue();
                            if(MPFPGlobals.selectedPartSegments.size()>1) selectedHardPartSegments += " + ";
                        }else{
                            selectedHardPartSegments = " : " + MPFPGlobals.getBreadCrumbsMaximumLengthString(MPFPGlobals.selectedPartSegments);
                        }
                    } else {
                        selectedHardPartSegments = " : " + getString(R.string.segments);
                    }
                }
                String SpecificConditions = "";
                if (MPFPGlobals.aSpecificConditionList != null && MPFPGlobals.aSpecificConditionList.size() > 0)
                {
                    SpecificConditions = " : " + getString(R.string.spec_cond);
                }
                val = SelectPartCatValue + " : " + selectedHardPartGroups + selectedHardPartSegments + SpecificConditions;
                val = val.trim();
            } catch (Exception e)
            {
                val = "";
            }
            return val;
        }

    /**
     * Tapping the breadcrumbs opens the breadcrumb menu, except on screens replayed from recent
     * navigations.
     */
    private View.OnClickListener breadCrumbsListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View arg0)
        {
            if (!isFromRecentNavs) {
                getBreadCrumbs();
            }
        }
    };

    /**
     * Saves the current selection as a recent navigation. The vehicle breadcrumb is "year : make :
     * model(engine)". The full text joins vehicle, categories, groups and segments with commas,
     * each level's values joined by " : " and the trailing separator cut off, so groups Brakes and
     * Pads give "Brakes : Pads". Category groups, group segments and specs are stored as JSON, or
     * as an empty string when absent or when serialization fails.
     */
    private void addRecentNavigations(String query, String queryYMME, int vehId) {
        String s = URLDecoder.decode(query);
        String breadCrumbsYMME = MPFPGlobals.selectedYear.getValue().trim() + " : " + MPFPGlobals.selectedMake.getValue().trim() + " : " + MPFPGlobals.selectedModel.getValue().trim() + "(" + MPFPGlobals.selectedEngine.getValue().trim() + ")";
        breadCrumbsYMME = breadCrumbsYMME.trim();
        
        String selectedCategories = "";
        String selectedPartGroups = "";
        String selectedPartSegments = "";
        String specificConditions = "";
        
        if (MPFPGlobals.selectedPartCategories != null && MPFPGlobals.selectedPartCategories.size() >0)
        {
            for (NavigationItem item:MPFPGlobals.selectedPartCategories)
            {
                selectedCategories += item.getValue().trim() + "" + " : ";
            }
            StringBuilder sb = new StringBuilder(selectedCategories);
            sb.replace(selectedCategories.lastIndexOf(" : "), selectedCategories.lastIndexOf(" : ") + " : ".length() , "");
            selectedCategories = sb.toString();
        }
        
        if (MPFPGlobals.selectedPartGroups != null && MPFPGlobals.selectedPartGroups.size() >0)
        {
            for (NavigationItem item:MPFPGlobals.selectedPartGroups)
            {
                selectedPartGroups += item.getValue().trim() + "" + " : ";
            }
            StringBuilder sb = new StringBuilder(selectedPartGroups);
            sb.replace(selectedPartGroups.lastIndexOf(" : "), selectedPartGroups.lastIndexOf(" : ") + " : ".length() , "");
            selectedPartGroups = sb.toString();
        }

        if (MPFPGlobals.selectedPartSegments != null && MPFPGlobals.selectedPartSegments.size() >0)
        {
            for (NavigationItem item:MPFPGlobals.selectedPartSegments)
            {
                selectedPartSegments += item.getValue().trim() + "" + " : ";
            }
            StringBuilder sb = new StringBuilder(selectedPartSegments);
            sb.replace(selectedPartSegments.lastIndexOf(" : "), selectedPartSegments.lastIndexOf(" : ") + " : ".length() , "");
            selectedPartSegments = sb.toString();
        }

        if(MPFPGlobals.aSpecificConditionList != null && MPFPGlobals.aSpecificConditionList.size() >0)
        {
            specificConditions = "," + getString(R.string.spec_cond);
        }
        
        // For example "Y,M,Mo(E),Cats,Groups,Segs" followed by the special-conditions label when
        // conditions exist. An empty level still leaves its comma.
        String fullQuery = MPFPGlobals.selectedYear.getValue().trim() + "," + MPFPGlobals.selectedMake.getValue().trim() +  "," + MPFPGlobals.selectedModel.getValue().trim() + "(" + MPFPGlobals.selectedEngine.getValue().trim() + ")" + "," +selectedCategories+","+ selectedPartGroups+ ","+ selectedPartSegments + specificConditions;
    
        Log.d("MYPLACE4PARTS","Breadcrumbs : "+breadCrumbsYMME);
        Log.d("MYPLACE4PARTS","Full Breadcrumbs : "+fullQuery);
        Log.d("MYPLACE4PARTS","Server Query : "+s);

        String breadcrumbsCGS = getCGSBreadCrumbs(true);
        
        // A local DbWrapper that hides the field of the same name.
        DbWrapper dbWrapper = new DbWrapper();
        ObjectMapper mapper = new ObjectMapper();
        
        String catGroups ="";
        if(MPFPGlobals.selectedCatGroups != null && MPFPGlobals.selectedCatGroups.size() > 0) {
            CatGroups caGroups = new CatGroups(MPFPGlobals.selectedCatGroups);
            try {
                catGroups = mapper.writeValueAsString(caGroups);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        String groupSegments ="";
        if(MPFPGlobals.selectedGroupSegments != null && MPFPGlobals.selectedGroupSegments.size() > 0) {
            GroupSegments segments = new GroupSegments(MPFPGlobals.selectedGroupSegments);
            try {
                groupSegments = mapper.writeValueAsString(segments);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        String specs ="";
        if(MPFPGlobals.selectedSpecs != null && MPFPGlobals.selectedSpecs.size() > 0) {
            SpecConditions specConditions = new SpecConditions(MPFPGlobals.selectedSpecs);
            try {
                specs = mapper.writeValueAsString(specConditions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dbWrapper.addNavigations(toastContext, breadCrumbsYMME, queryYMME, breadcrumbsCGS, fullQuery, s, catGroups, groupSegments, specs, vehId);
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }



    /**
     * Builds the items of the breadcrumb menu. For ordinary navigation the long breadcrumb text is
     * split on " : ", so "Y : M : Mo(E) : Brakes : Pads" gives five items. For VIN scan, shorthand
     * and YMME navigation the displayed text's first line stays one item and only its second line
     * is split. Trailing colons are then removed. Choosing an item hands the item count and the
     * chosen index to HardPartTab.BreadCrumbs.
     */
    private void getBreadCrumbs() {
        String[] items = null;
        int index;
        
        if(!MPFPGlobals.isVINScan && !isShortHandNav && !isFromYMMENav) {
            items = getBreadCrumbsText(false).replace("\n", "").split(" : ");
        } else {
            String[] lines = breadcrumbs.getText().toString().trim().split("\n");
            String secondLine = lines[1];
            if(Utils.isValidString(secondLine)) {
                String[] subItems = secondLine.split(" : ");
                items = new String[subItems.length+1];
                items[0] = lines[0];
                index=0;
                for(String s: subItems) {
                    items[index+1] = subItems[index]; 
                    index++;
                }
            }
        }
        // arr and items are the same array, so the cleanup loop rewrites the items in place.
        final String[] arr = items;
        index=0;
        for(String s: items){
            if(s.trim().endsWith(":")) {
                s = s.trim().replaceAll(":$", "");
            }
            arr[index] = s;
            index++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.toastContext);
        builder.setTitle(R.string.bread_crumbs);
        builder.setCancelable(true);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("MYPLACE4PARTS", "Hard Part Activitys ID List size "+MPFPGlobals.hardPartActivitysIdList.size() + "\n AND Value :"+MPFPGlobals.hardPartActivitysIdList.toString());
                HardPartTab hardPartTabGroupActivity = (HardPartTab)getParent();
                hardPartTabGroupActivity.BreadCrumbs(arr.length, which, isShortHandNav);
            }
        });
        builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext;
                        main.newLookUp();
                    }
                });
        builder.show();
    }



    /**
     * Loads one page of parts. doInBackground takes the start index from pageNum and the request
     * URL from the second parameter. It leaves the rows in pageRows, or an error in
     * MPFPGlobals.lastErrMsg, for onPostExecute to apply on the main thread.
     */
    class ShowPartList extends AsyncTask<Object, Object, Object>
    {
        private ProgressDialog dialog;
        private AlertDialog errDialog;
        private List<PLObject> pageRows;

        @Override
        protected void onPreExecute()
        {
            MPFPGlobals.lastErrMsg = "";
            // Only the first page of a query clears the rows and blocks the screen. Its cancel
            // button stops the task, aborts the running request and leaves the screen. Later pages
            // load behind the list footer.
            if (isFirstTimeSync && !isProgressDialogDisplayed)
            {
                isProgressDialogDisplayed = true;
                list.clear();
                dialog = new ProgressDialog(toastContext);
                dialog.setMessage(getString(R.string.progress_dialog_msg));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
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
        
        @Override
        protected Object doInBackground(Object... params)
        {
            try
            {
                queryStartIndex = pageNum * MPFPGlobals.partListPageSize;
                // The duplicate-page guard; see lastQueryStartIndex.
                if(queryStartIndex == lastQueryStartIndex) return null;
                
                // On the first page the global result and filter lists are emptied, so filter
                // options are rebuilt from this query's response.
                if(MPFPGlobals.aHardPart_PartSearchList != null && isFirstTimeSync)
                {
                    MPFPGlobals.aHardPart_PartSearchList.clear();
                }
                
                if(MPFPGlobals.hpFilter != null && isFirstTimeSync){
                    MPFPGlobals.hpFilter.clear();
                }
                
                int startIndex = MPFPGlobals.partListPageSize * pageNum;
                Utils.logD("Start Index : "+startIndex);
                String url = params[1].toString();
                // No request is made while another one is running, when the start index is past a
                // known total (index 0 is exempt because the total is still zero then), or when an
                // error is already pending.
                if(isConcurrentQuery || ((queryStartIndex >= Globals.numTotalHPParts)&& queryStartIndex != 0) || MPFPGlobals.lastErrMsg != ""){
                    Globals.isPartListLoading = false;
                    return null;
                }
                Globals.isPartListLoading = true;
                // Set before the request and cleared in the finally block. The scroll listener
                // reads it so it does not start a parallel page.
                isConcurrentQuery = true;
                
                Map map;
                // A fresh navigation builds the request from the global selections. A replayed one
                // sends serverQuery, which may already carry filters. Both pass filterList and the
                // start index.
                if (!isFromRecentNavs) {
                    map = PartListNavigation.getNavigationItems("11", MPFPGlobals.selectedYear, MPFPGlobals.selectedMake, MPFPGlobals.selectedModel, MPFPGlobals.selectedEngine, 
                            MPFPGlobals.selectedPartCategory, MPFPGlobals.selectedPartGroups, 
                            MPFPGlobals.selectedPartSegments, MPFPGlobals.selectedSpecConds, startIndex, false, null, url, toastContext, filterList);
                } else {
                    map = PartListNavigation.getNavigationItems("11", null, null, null, null, null, null, null, null, startIndex, true, serverQuery, url, toastContext, filterList);
                }
                // Recorded before the response is examined, so even a failed or empty page at this
                // start is not requested again unless a reset sets the field back to -1.
                lastQueryStartIndex = queryStartIndex;
                MPFPGlobals.aHardPart_PartSearchList = Utils.getPartList(map, false);
                // Filter options come from the first response that has them and are kept for the
                // rest of the query.
                if(!Utils.isValidArrayList((ArrayList) MPFPGlobals.hpFilter)) MPFPGlobals.hpFilter = Utils.getFilter(map, "HARDPART_PARTLIST");
                
                if(MPFPGlobals.aHardPart_PartSearchList == null || MPFPGlobals.aHardPart_PartSearchList.size() == 0)
                {
                    Globals.isPartListLoading = false;
                    // An empty page becomes the zero-results error unless the request already left
                    // a message.
                    if(!Utils.isValidString(MPFPGlobals.lastErrMsg)) MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
                }
                else 
                {
                    currentPartList = MPFPGlobals.getAvailablePart(MPFPGlobals.aHardPart_PartSearchList);

                    // The rows are appended to list on the main thread once the task finishes.
                    pageRows = new ArrayList<PLObject>(currentPartList);
                    // The global entry refers to this same row list, so it reflects every later
                    // append or clear.
                    MPFPGlobals.hardPartPartList = list;
                    // Incremented only for a non-empty page, so pageNum counts the pages actually
                    // received.
                    pageNum++;
                    Utils.logD("Page Num : "+pageNum);
                }
                
            }
            catch (Exception e)
            {
                Log.d("MYPLACE4PARTS", "Exception in PartList"+e.getMessage() + "," + e.toString()+","+e.getLocalizedMessage());
                // A load cancelled by a newer query, whose request getParts aborted, leaves the
                // message to that query.
                if(!isCancelled() && !Utils.isValidString(MPFPGlobals.lastErrMsg)) MPFPGlobals.lastErrMsg = e.toString();
            } finally{
                isConcurrentQuery = false;
            }
            // A cancelled task returns null, and so does a page skipped by the guards above.
            // onPostExecute ignores both.
            return isCancelled() ? null : new Integer(1);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            if (!isCancelled())
            {
                if(result == null) return;
                
                // The first page's progress dialog is closed here, and from now on the query
                // counts as synced.
                if (isProgressDialogDisplayed && dialog != null)
                {
                    dialog.dismiss();
                    isFirstTimeSync = false;
                    isProgressDialogDisplayed = false;
                }

                if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0)
                {
                    RESTApi.cancelQuery();
                    errDialog = new AlertDialog.Builder(toastContext).create();
                    
                    Resources res = getResources();
                    // A bad vehicle or engine code while "All Engine" is selected opens an engine
                    // picker instead of an error. The engine list is reloaded from the incomplete
                    // model cache after YMME navigation or from the full model cache after
                    // shorthand navigation. The "All Engine" entry is dropped.
                    if (MPFPGlobals.lastErrMsg.contains("Invalid vehicle code") || MPFPGlobals.lastErrMsg.contains("engine code is not correct"))
                    {
                        if(MPFPGlobals.selectedEngine != null && MPFPGlobals.selectedEngine.getValue().equalsIgnoreCase("All Engine"))
                        {
                            if(isFromYMMENav) {
                                NavigationResponse engineData = dbWrapper.getIncModelCache(MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(), MPFPGlobals.selectedModel.getServerItemId(), getApplicationContext());
                                MPFPGlobals.aEngineList = Utils.getNavigationItemsList(engineData);
                            }
                            if(isShortHandNav) {
                                MPFPGlobals.aEngineList = dbWrapper.getFullModelCache(MPFPGlobals.selectedYear.getServerItemId(), MPFPGlobals.selectedMake.getServerItemId(), MPFPGlobals.selectedModel.getServerItemId(), getApplicationContext());
                            }

                            // This local list shadows the row list field and holds only engines.
                            List<NavigationItem> list =new ArrayList<NavigationItem>();
                            if(MPFPGlobals.aEngineList != null)
                            for(NavigationItem item : MPFPGlobals.aEngineList )
                            {
                                if(!item.getValue().equalsIgnoreCase("All Engine"))
                                    list.add(item);
                            }
                            
                            MPFPGlobals.aEngineList = list;
                            
                            String engineMsg = res.getString(R.string.select_engine);
                            LayoutInflater adbInflater = LayoutInflater.from(toastContext);
                            View engineLayoutView = adbInflater.inflate(R.layout.engine, null);
                            ListView engineListView = (ListView)engineLayoutView.findViewById(R.id.Engine_ListView); 
                            engineListView.setAdapter(new EngineAdapter(toastContext, R.layout.commonlist_childview, MPFPGlobals.aEngineList));
                            engineListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                 public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                                  {
                                    MPFPGlobals.selectedEngine = MPFPGlobals.aEngineList.get(position);
                                    errDialog.dismiss();
                                    // Choosing an engine reloads from index 0. The guard value is
                                    // reset first so the duplicate-page check does not stop the
                                    // request.
                                    lastQueryStartIndex = -1;
                                    showPartList = new ShowPartList().execute(Integer.valueOf(0), Globals.podUrl + MPFPConstants.Parts);
                                  }
                              });
                            errDialog = new AlertDialog.Builder(toastContext).setTitle(engineMsg)
                                     .setCancelable(false)
                                     .setView(engineLayoutView)
                                     .setPositiveButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               goBack();
                                               dialog.dismiss();
                                           }
                                       })
                                       .create();
                             dialog.dismiss();
                             errDialog.show();
                        }
                        else 
                        {
                            errDialog.setTitle(R.string.alert_dialog_title);
                            errDialog.setCancelable(false);
                            errDialog.setMessage(MPFPGlobals.lastErrMsg);
                            MPFPGlobals.lastErrMsg = "";
                            errDialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        errDialog.dismiss();
                                        goBack();
                                    }
                                });
                            errDialog.setIcon(R.drawable.failure);
                            errDialog.show();
                        }
                    }
                    else
                    {
                    	// The force-upgrade message starts the upgrade flow. Other errors show a
                    	// dialog that returns to the previous screen, but only on the first page.
                    	// For a later page the footer is removed and the rows already loaded stay.
                    	if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(toastContext.getString(R.string.force_upgrade_msg))) {
                    		if(dialog != null && dialog.isShowing()) dialog.dismiss();
                    		Utils.doForceUpgrade(toastContext);
                    	} else {
                            MPFPGlobals.groupToPart = false;
                            errDialog.setTitle(R.string.alert_dialog_title);
                            errDialog.setCancelable(false);
                            errDialog.setMessage(MPFPGlobals.lastErrMsg);
                            MPFPGlobals.lastErrMsg = "";
                            errDialog.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        errDialog.dismiss();
                                        goBack();
                                    }
                                });
                            errDialog.setIcon(R.drawable.failure);
                            if(pageNum == 0) errDialog.show();
                            else mainDisplay.removeFooterView(footerView);
                    	}
                    }
                }
                else
                {
                    // The page rows are added here, on the main thread, so the adapter never sees
                    // list change from the worker thread.
                    list.addAll(pageRows);
                    adapter.notifyDataSetChanged();
                    // The rows were just added, possibly after onPostResume counted the list, so
                    // the new page is always refreshed here.
                    refreshDataCount = -1;
                    refresh();
                    Log.d("MYPLACE4PARTS", "Displaying Partlist");
                    // Once every part is loaded the loading flag is cleared and the footer
                    // removed. For example, with a page size of 25 and 40 parts, pageNum 2 gives
                    // 50 ≥ 40.
                    if(pageNum * MPFPGlobals.partListPageSize >= Globals.numTotalHPParts) {
                        Globals.isPartListLoading = false;
                        mainDisplay.removeFooterView(footerView); 
                    }
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled()
        {
            // A later page that arrived before the cancel is kept so the rows match pageNum.
            if (pageRows != null && !isFirstTimeSync) {
                list.addAll(pageRows);
                adapter.notifyDataSetChanged();
            }
            // The first-page dialog is closed here as well, and the flag lets onRestart request
            // that page again.
            if (dialog != null) {
                dialog.dismiss();
                isProgressDialogDisplayed = false;
            }
            super.onCancelled();
        }
    }


    /**
     * Adapter for the engine picker. It reuses recycled rows through their tag and shows each
     * engine's value.
     */
    public class EngineAdapter extends ArrayAdapter<NavigationItem> {

        private LayoutInflater inflater;
        private int layoutId;

        public EngineAdapter(Context context, int layoutId,
                List<NavigationItem> objects) {
            super(context, 0, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            EngineViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);
                holder = new EngineViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.cl_Label);
                convertView.setTag(holder);
            } else {
                holder = (EngineViewHolder) convertView.getTag();
            }

            NavigationItem aModelList = getItem(position);

            holder.label.setText(aModelList.getValue());

            return convertView;
        }
    }
    public class EngineViewHolder {

        public TextView label;
    }
    
    
    /**
     * Back presses are consumed on key down so that the back action in onKeyUp runs once per
     * press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) { 
        boolean rval = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            rval = true;
        } else {
            rval = super.onKeyUp(keyCode, event);
        }
        return rval;
    }
    
    /**
     * Any running request is aborted first. A screen opened from a recent navigation simply
     * finishes, while the normal flow lets the main activity handle back navigation.
     */
    private void goBack()
    {
        RESTApi.cancelQuery();
    	if(!isFromRecentNavs) {
            MyPlaceForPartsMain main = (MyPlaceForPartsMain)toastContext; 
            main.onBackPressedIs();
        } else {
            finish();
        }
    }

    /**
     * Open row popups are closed when the configuration changes. Exceptions from closing them are
     * ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        try
        {
            if(mQuickAction != null) mQuickAction.dismiss();
            if(qa != null) qa.dismiss();
        }catch (Exception e) {
        }
    }

    /**
     * Leaving the screen cancels the page load and clears the global loading flag.
     */
    @Override
    protected void onStop() {
        if(showPartList != null) showPartList.cancel(true);
        Globals.isPartListLoading = false;
        super.onStop();
    }

    /**
     * A first page whose load was stopped before it finished is requested again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // pageNum and lastQueryStartIndex are reset so the request starts at index 0 and passes
        // the duplicate-page guard.
        if (isFirstTimeSync && !isProgressDialogDisplayed) {
            pageNum = 0;
            lastQueryStartIndex = -1;
            showPartList = new ShowPartList().execute(Integer.valueOf(0), Globals.podUrl + MPFPConstants.Parts);
        }
    }

	@Override
	protected void onPostResume() {
	    // A brief loading dialog covers the breadcrumb and list update. Replayed navigations show
	    // the breadcrumb text from the intent, and others rebuild it from the globals.
	    ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", getString(R.string.loading));
        if(!isFromRecentNavs) breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText(true)));
        else breadcrumbs.setText(MPFPGlobals.getUnderLineText(breadCrumbs));
        // With rows present the count is made equal to the list size, so the refresh below leaves
        // the footer and scroll position as they are. Only an empty list whose count was recorded
        // differently is refreshed.
        if(list.size() > 0) refreshDataCount = list.size();
        if(mainDisplay != null) refresh();
		adapter.notifyDataSetChanged();
        progressDlg.dismiss();
		super.onPostResume();
	}


    /**
     * Opens the filter and sort panel with the most recently applied selection, or with none.
     */
    private void showFilterList()
    {
        
        List<FilterObject> objects = new ArrayList<FilterObject>();
        if(stack != null && stack.size()>0 ) objects = stack.lastElement();
        new FilterSorting(toastContext, this, viewLayout, MPFPGlobals.hpFilter, "HARDPART_PARTLIST", objects);
    }

    /**
     * Starts a new query from page 0. When any of the lists has entries, the running request and
     * task are stopped and the footer is removed. The filter items are then rebuilt: filters
     * followed by sorts, with the selection pushed on the stack, or emptied along with the stack
     * when isCleared is set. The rows are cleared too. For example, a brand filter plus a price
     * sort send both items with every page.
     */
    @Override
    public void getParts(List<IndexInputItem> fList, List<IndexInputItem> sortList, List<FilterObject> sList, boolean isCleared){
        if (Utils.isValidArrayList((ArrayList) fList) || Utils.isValidArrayList((ArrayList) sList) || Utils.isValidArrayList((ArrayList) sortList)) {
            RESTApi.cancelQuery();
            if (showPartList != null)
                showPartList.cancel(true);
            if(mainDisplay != null && footerView != null) mainDisplay.removeFooterView(footerView);
            filterList = new ArrayList<IndexInputItem>();
            
            if(!isCleared){
                if (Utils.isValidArrayList((ArrayList) fList)) filterList.addAll(fList);
                if(Utils.isValidArrayList((ArrayList) sortList)) filterList.addAll(sortList);
                stack.add(sList);
            } else {
                if(stack != null && !stack.isEmpty() && stack.size()>0) stack.clear();
            }
            list.clear();
            adapter.notifyDataSetChanged();
            if(isFromRecentNavs){
                // Filters are appended to the query the navigation was replayed with, so each call
                // replaces the previous filters. A query that cannot be rebuilt is kept as it is.
                String filteredQuery = getQuery(recentNavQuery, filterList);
                if (filteredQuery.length() > 0) serverQuery = filteredQuery;
                Utils.logD("SQuery : "+serverQuery);
            }
        }
        
        // This reset happens on every call, with or without filters, and gives the new query a
        // fresh first page with the progress dialog.
        pageNum = 0;
        isFirstTimeSync = true;
        queryStartIndex = 0;
        lastQueryStartIndex = -1;
        // Zero until the new response arrives, so the scroll listener requests no page for the old
        // total.
        Globals.numTotalHPParts=0;
        showPartList = new ShowPartList().execute(Integer.valueOf(0),Globals.podUrl + MPFPConstants.Parts);
    }
    
    /**
     * True while a page request is in flight. The scroll listener and doInBackground both check it
     * before starting another request.
     */
    public boolean isConcurrentQuery = false;
    /**
     * True while the first-page progress dialog is open. It keeps onPreExecute from opening a
     * second one and tells onRestart whether to reload.
     */
    public boolean isProgressDialogDisplayed = false;

}
