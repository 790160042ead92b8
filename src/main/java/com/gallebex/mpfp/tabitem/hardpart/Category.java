/*
 * Shows a multi-select list of part categories for the current vehicle and passes the chosen ones
 * on to a part-group screen. Categories come from a local cache when present, otherwise from a
 * background fetch, and are kept in MPFPGlobals.aCatList. The static list backs the adapter and
 * selectedList holds the chosen values, so picks survive filtering. Every display change goes
 * through reloadData and refresh, which re-derive the check marks from selectedList. onCreate must
 * assign adapter, mainDisplay, mainLayout and selectAll before any static method runs, because
 * those methods use them directly.
 */
package com.gallebex.mpfp.tabitem.hardpart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.Mapper;
import com.gallebex.mpfp.data.CategoryNavigation;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs embedded in a HardPartTab parent, with a MyPlaceForPartsMain activity three parents up;
 * several casts below depend on that nesting.
 */
public class Category extends Activity {

    /**
     * Assigned in onCreate so the static methods can load strings and drawables.
     */
    private static Context mContext;
    /**
     * The activity three parents up; dialogs, toasts, the speech intent and the new-lookup, exit
     * and back actions all go through it.
     */
    private static Context toastContext;

    private static Button selectAll;

    private static RelativeLayout mainLayout;
    private static ListView mainDisplay;
    private static ArrayAdapter<String> adapter;
    List<NavigationItem> filteredResults = new ArrayList<NavigationItem>();
    /**
     * Static so setSearchInputText can fill it; the text watcher shows it when the search text is
     * the sentinel "VR RESULTS".
     */
    static List<NavigationItem> filteredVRResults = new ArrayList<NavigationItem>();
    /**
     * Chosen category values as strings, matched case-insensitively in refresh; static and cleared
     * in onCreate, so stale picks from an earlier instance are dropped.
     */
    private static ArrayList<String> selectedList = new ArrayList<String>();

    /**
     * The adapter holds this exact object, so it is cleared and refilled in place; assigning a new
     * list would detach it from the screen.
     */
    private static List<String> list = new ArrayList<String>();
    private TextView breadcrumbs;

    private String query;
    private String breadCrumbs = "";
    private String serverQuery = "";
    private boolean isFromYMMENav  = false;
    private boolean isShortHandNav  = false;
    /**
     * Comes from the intent, from addVehicle, or from the VIN globals; forwarded to the group
     * screen.
     */
    private int vehId;

    private DbWrapper dbWrapper = new DbWrapper();
    private NavigationResponse data = null;
    /**
     * Kept so the progress dialog's cancel button can cancel the running fetch.
     */
    private static android.os.AsyncTask showCategory;

    private static EditText searchText;
    private ImageButton clrSearchButton;
    private ImageButton vrButton;
    private ImageButton newLookupButton;
    private ImageButton exitButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multiple_categories);

        mContext = this;
        // Requires three levels of parent activities; a shallower nesting makes the chained call
        // fail on a null parent.
        toastContext = this.getParent().getParent().getParent();

        // Wraps the static list directly, so reloadData changes appear after notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(mContext, R.layout.multiple_selections, list);

        mainLayout = (RelativeLayout)findViewById(R.id.mul_cat_mainLayout);
        // Stays hidden until reloadData finds at least one row to show.
        mainLayout.setVisibility(View.GONE);

        if (Utils.isValidArrayList(selectedList)) {
            selectedList.clear();
        }

        Intent intent = getIntent();
        if (intent != null) {
            breadCrumbs = intent.getStringExtra("breadcrumbs");
            serverQuery = intent.getStringExtra("serverquery");
            isFromYMMENav = intent.getBooleanExtra("isFromYMMENav", false);
            // Defaults to 0 when the extra is absent.
            vehId = intent.getIntExtra("vehId",0);
            isShortHandNav = intent.getBooleanExtra("isShortHandNav", false);
        }

        mainDisplay = (ListView)findViewById(R.id.mul_cat_listview);
        mainDisplay.setAdapter(adapter);
        // The ListView's own check toggling is overwritten by refresh, which re-applies checks
        // from selectedList after every tap.
        mainDisplay.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        selectAll = (Button)findViewById(R.id.mul_cat_selectall);
        selectAll.setOnClickListener(allListener);

        // set currently selected vehicle
        breadcrumbs = (TextView)findViewById(R.id.mul_cat_Breadcrumbs_textview);

        // goNext is a public field declared further down in the class.
        goNext = (Button)findViewById(R.id.mul_cat_gonext);
        goNext.setOnClickListener(goNextListener);

        //Search Field
        searchText = (EditText)findViewById(R.id.mul_cat_search);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            MPFPGlobals.dismissKeyboard(v);
                            handled = true;
                        }

                        return handled;
                    }
        });

        // Loads in three tiers: the full cached category list, then a cached NavigationResponse
        // that is parsed and cleaned, and only when neither exists a background fetch with a
        // progress dialog.
        ArrayList<NavigationItem> navItemList = dbWrapper.getFullAllCategories(getApplicationContext());
        if (navItemList == null || navItemList.size() == 0) {
            data = dbWrapper.getAllCategories(getApplicationContext());
            if (data == null) {
                showCategory = new ShowCategory().execute();
            } else {
                MPFPGlobals.aCatList = Utils.cleanEncodedData(Utils.getNavigationItemsList(data));
                reloadData(MPFPGlobals.aCatList);
            }
        } else {
            MPFPGlobals.aCatList = navItemList;
            reloadData(MPFPGlobals.aCatList);
        }

        // After returning from the group screen, clearing the search also fires the text watcher
        // with an empty filter; the list is then reloaded in full.
        if(MPFPGlobals.isHardPartBack && MPFPGlobals.aCatList != null && MPFPGlobals.aCatList.size() >0) {
            searchText.setText("");
            reloadData(MPFPGlobals.aCatList);
        }

        breadcrumbs.setOnClickListener(breadCrumbsListener);
        mainDisplay.setOnItemClickListener(listViewOnItemClickListener);

        //ClearSearch Button
        clrSearchButton = (ImageButton)findViewById(R.id.mul_cat_clrSearch_btn);
        clrSearchButton.setOnClickListener(clearSearchListener);

        searchText.setHint(R.string.search_part_category);

        //Text watcher
        searchText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Rebuilds the list on every keystroke. Only the exact sentinel text shows the speech
            // matches; any other text is passed to Utils.filter over aCatList.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(searchText.getText().toString().length()>0) {
                    clrSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clrSearchButton.setVisibility(View.INVISIBLE);
                }
                filteredResults.clear();
                if (searchText.getText().toString().equals("VR RESULTS")) {
                    Category.reloadData(filteredVRResults);
                } else {
                    filteredResults = Utils.filter(MPFPGlobals.aCatList, searchText.getText().toString());
                    Category.reloadData(filteredResults);
                }
            }
        });

        //VR button
        vrButton = (ImageButton) findViewById(R.id.mul_cat_vrSearch_btn);
        vrButton.setOnClickListener(vrClickListener);

        //NewLoookup button
        newLookupButton = (ImageButton) findViewById(R.id.mul_cat_newLookup_btn);
        newLookupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast needs toastContext to be a MyPlaceForPartsMain.
                MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;
                parent.newLookUp();
            }
        });

        //Exit Button
        exitButton = (ImageButton) findViewById(R.id.mul_cat_exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyPlaceForPartsMain parent = (MyPlaceForPartsMain) toastContext;
                parent.Exit();
            }
        });

        // For a year/make/model/engine pick outside a VIN scan, builds a query and registers the
        // vehicle to get vehId. Otherwise, when a VIN value exists, it takes the VIN vehicle id
        // and resets both VIN globals so the next visit does not reuse them.
        if (!isFromYMMENav && !MPFPGlobals.isVINScan) {
            query = CategoryNavigation.getIndexSelectionItem(MPFPGlobals.selectedYear, MPFPGlobals.selectedMake, MPFPGlobals.selectedModel, MPFPGlobals.selectedEngine);
            addToCache(query);
            
        }else if (Utils.isValidString(MPFPGlobals.VINValue)) {
        	vehId = MPFPGlobals.vinVehId; 
        	MPFPGlobals.vinVehId = 0;
        	MPFPGlobals.VINValue = "";
        }
    }

    /**
     * Stores the vehicle with the breadcrumb text, the query, the transient group id and a
     * "NO_VIN" marker; the long id returned is narrowed to int.
     */
    private void addToCache(String query2) {
        String breadCrumbs = getBreadCrumbsText();
        DbWrapper db=new DbWrapper();
        String vinCode = "NO_VIN";
        long vehid = db.addVehicle(toastContext, breadCrumbs, query2, (int) Globals.TRANSIENT_GROUP_ID, vinCode,"");
        vehId = (int) vehid;
    }

    /**
     * Takes recognized phrases and keeps each category whose value contains any phrase, ignoring
     * case. For phrases ["brake", "pad"], the value "Brake Pads" matches "brake", is added once,
     * and the inner loop stops. When there are matches, setting the sentinel text makes the text
     * watcher display them; otherwise the search is cleared and a toast reports no results.
     */
    public static void setSearchInputText(ArrayList<String> vrInput) {
        if (filteredVRResults == null) {
            filteredVRResults = new ArrayList<NavigationItem>();
        } else {
            filteredVRResults.clear();
        }
        // Shown and dismissed within this same synchronous call.
        ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", mContext.getString(R.string.loading));
        for (NavigationItem item : MPFPGlobals.aCatList) {
            for (String vr : vrInput){
                if (item.getValue().toLowerCase().contains(vr.toLowerCase())){
                    if (!filteredVRResults.contains(item)) {
                        filteredVRResults.add(item);
                        break;
                    }
                }
            }
        }
        if (filteredVRResults.size() > 0) {
            searchText.setText("VR RESULTS");
        } else {
            searchText.setText("");
            Toast.makeText(toastContext, R.string.vr_noresults, Toast.LENGTH_SHORT).show();
        }
        progressDlg.dismiss();
    }

    /**
     * Opens the breadcrumb dialog, except during a VIN scan.
     */
    private android.view.View.OnClickListener breadCrumbsListener = new android.view.View.OnClickListener() {
        public void onClick(View arg0) {
            if (!MPFPGlobals.isVINScan) {
                getBreadCrumbs();
            }
        }
    };
    /**
     * If every visible row is checked it clears them all; otherwise it checks every visible row.
     * refresh then re-applies the checks and swaps the button image.
     */
    private android.view.View.OnClickListener allListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            if (isAllSelected()) {
                unselectAll();
            } else {
                selectAll();
            }
            refresh();
        }
    };

    private android.view.View.OnClickListener clearSearchListener = new View.OnClickListener() {      
        @Override
        public void onClick(View v) {
        	searchText.setText("");
        }
    };
    
    /**
     * Acts only when speech recognition is flagged as supported. The caller tag lets the result be
     * routed back here. The intent is started from toastContext with request code 2, so the result
     * goes to that activity rather than this one.
     */
    private android.view.View.OnClickListener vrClickListener = new View.OnClickListener() {     
        @Override
        public void onClick(View v) {
        	if (MPFPGlobals.vrSupported) {
        		MPFPGlobals.vrCaller = "HARDPART_CATEGORY";
        	
        		String prompt = getResources().getString(R.string.vr_input_part_category);
        		Intent intent = new Intent();
        		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        		intent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        		((Activity) toastContext).startActivityForResult(intent, 2);
        	}
        }
    };

    /**
     * Toggles the tapped value in selectedList; refresh then recomputes every row's check from
     * that list.
     */
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            String item = list.get(position);

            if (selectedList.contains(item)) {
                selectedList.remove(item);
            } else {
                selectedList.add(list.get(position));
            }
            refresh();
        }
    };

    public Button goNext;

    public View.OnClickListener goNextListener = new View.OnClickListener() {

        public void onClick(View v) {
            Log.d("MYPLACE4PARTS", "Go next from categories: ");
            goNextOnClick();
        }
    };

    /**
     * Maps the selected strings back to NavigationItems in aCatList, ignoring case. An item is
     * added at most once even if several selected strings match it, and if no item matches, the
     * error dialog is shown instead of moving on.
     */
    public void goNextOnClick() {
        if (MPFPGlobals.selectedPartCategories == null) {
            MPFPGlobals.selectedPartCategories = new ArrayList<NavigationItem>();
        } else {
            MPFPGlobals.selectedPartCategories.clear();
        }
        for (NavigationItem item : MPFPGlobals.aCatList) {
            for (int index=0; index < selectedList.size(); index++) {
                if (item.getValue().equalsIgnoreCase(selectedList.get(index))) {
                    MPFPGlobals.selectedPartCategories.add(item);
                    break;
                }
            }
        }
        if (MPFPGlobals.selectedPartCategories.size() > 0) {
            goGroupActivity();
        } else {
            showError();
        }
    }
    
    /**
     * Resets the back flag, clears the selection and search so a return shows a fresh list, hides
     * the keyboard, and asks the HardPartTab parent to start the group screen with the vehicle
     * extras.
     */
    private void goGroupActivity() {
     	MPFPGlobals.isHardPartBack = false;
        Intent setIntent = new Intent(this.getParent(), HardPartGroup.class);
        setIntent.putExtra("serverquery", serverQuery);
        setIntent.putExtra("isFromYMMENav", isFromYMMENav);
        setIntent.putExtra("isShortHandNav", isShortHandNav);
        setIntent.putExtra("vehId", vehId);
        unselectAll();searchText.setText("");
        MPFPGlobals.dismissKeyboard(searchText);
        ((HardPartTab) this.getParent()).startChildActivity("HARDPART_GROUP" , setIntent);
    }

    /**
     * Empties the shared list in place and refreshes so the adapter sees the change.
     */
    private static void clearList() {
        if (list != null) {
            list.clear();
        }
        refresh();
    }

    /**
     * Adds the distinct values of cat in order, then appends any selected value not already
     * present, so earlier picks stay visible under a filter. With a filter leaving ["Brakes"] and
     * selectedList ["Filters"], the list becomes ["Brakes", "Filters"]. The presence check here is
     * case-sensitive, while refresh matches ignoring case.
     */
    public static void reloadData(List<NavigationItem> cat) {
        clearList();
        //add each value only once
        for (NavigationItem item : cat) {
            String val = item.getValue();
            if (!list.contains(val)) {
                list.add(val);
            }
        }
        //Add previously selected values
        for (String selectedItem : selectedList) {
            if (list.contains(selectedItem)) {
                continue;
            }
            list.add(selectedItem);
        }
        refresh();
        // getCount reflects the adapter after the notify in refresh. The layout is made visible
        // here but never hidden again.
        if (mainDisplay.getCount() > 0 ) {
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the list has rows and every row is checked; an empty or absent list gives
     * false.
     */
    private static boolean isAllSelected() {
        if (mainDisplay != null && mainDisplay.getCount() > 0 ) {
            for (int index = 0; index < mainDisplay.getCount(); index++) {
                if (mainDisplay.isItemChecked(index) == false) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies only the visible rows into selectedList after clearing it, so under a filter any
     * earlier picks that are not shown are dropped.
     */
    private void selectAll() {
        selectedList.clear();
        if (mainDisplay != null && mainDisplay.getCount() > 0 ) {
            for (int index = 0; index < mainDisplay.getCount(); index++) {
                selectedList.add(list.get(index));
                mainDisplay.setItemChecked(index, true);
            }
        }
    }

    /**
     * Clears the selection and every visible check without calling refresh; callers refresh
     * afterwards.
     */
    private void unselectAll() {
        selectedList.clear();
        if (mainDisplay != null && mainDisplay.getCount() > 0 ) {
            for (int index = 0; index < mainDisplay.getCount(); index++) {
                mainDisplay.setItemChecked(index, false);
            }
        }
    }

    /**
     * Notifies the adapter, unchecks every row, then checks each row whose value equals a selected
     * value ignoring case. When all rows end up checked the button shows the unselect-all image,
     * otherwise the select-all image.
     */
    private static void refresh() {
        adapter.notifyDataSetChanged();
        if (mainDisplay != null && mainDisplay.getCount() > 0 ) {
            for (int index = 0; index < mainDisplay.getCount(); index++) {
                mainDisplay.setItemChecked(index, false);
            }
        }
        for (int outIndex = 0; outIndex < mainDisplay.getCount(); outIndex++) {
            for (int inIndex = 0; inIndex < selectedList.size(); inIndex++) {
                if (list.get(outIndex).equalsIgnoreCase(selectedList.get(inIndex))) {
                    mainDisplay.setItemChecked(outIndex, true);
                }
            }
        }
        if (selectAll != null) {
            if (isAllSelected() && mainDisplay.getCount() > 0) {
                setUnselectedImgBtn();
            } else {
                setSelectedImgBtn();
            }
        }
    }

    /**
     * Both image setters apply the same text color; only the drawable differs.
     */
    private static void setSelectedImgBtn() {
        Drawable allDrawable = MPFPGlobals.getSelectAllImg(mContext);
        selectAll.setCompoundDrawables(allDrawable, null, null, null);
        selectAll.setTextColor(Color.parseColor("#026702"));
    }

    private static void setUnselectedImgBtn() {
        Drawable allDrawable = MPFPGlobals.getUnselectAllImg(mContext);
        selectAll.setCompoundDrawables(allDrawable, null, null, null);
        selectAll.setTextColor(Color.parseColor("#026702"));
    }

    /**
     * Built on the activity three parents up, like the other dialogs, and dismissed only by its OK
     * button.
     */
    private void showError() {
        AlertDialog errDlg = new AlertDialog.Builder(this.getParent().getParent().getParent()).create();
        errDlg.setTitle(R.string.alert_dialog_title);
        errDlg.setCancelable(false);
        errDlg.setMessage(getString(R.string.select_options));

        errDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        errDlg.setIcon(R.drawable.failure);
        errDlg.show();
    }

    /**
     * Returns true without adding items, so no option entries are created here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Consumes every option selection without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Outside YMME navigation it builds "year : make : model(engine)" from the globals, for
     * example "2010 : Make : Model(Engine)", or an empty string when no year is set. In YMME
     * navigation it uses the breadcrumb text from the intent.
     */
    private String getBreadCrumbsText(){
        String breadCrumbsText = "";

        if (!isFromYMMENav) {
            if (MPFPGlobals.selectedYear != null) {
                breadCrumbsText = (MPFPGlobals.selectedYear.getValue().trim()+ " : ");
                breadCrumbsText = breadCrumbsText + (MPFPGlobals.selectedMake.getValue().trim() + " : ");
                breadCrumbsText = breadCrumbsText + (MPFPGlobals.selectedModel.getValue().trim() + "(");
                breadCrumbsText = breadCrumbsText + (MPFPGlobals.selectedEngine.getValue().trim() + ")");
            }
        } else if (isFromYMMENav){
            breadCrumbsText = breadCrumbs;
        }
        breadCrumbsText = breadCrumbsText.trim();

        return breadCrumbsText;
    }

    /**
     * For shorthand or YMME navigation the dialog lists the whole text as a single entry.
     * Otherwise it splits on " : ", so "2010 : Make : Model(Engine)" gives three entries. A tap
     * passes the entry count and the chosen index to HardPartTab.BreadCrumbs.
     */
    private void getBreadCrumbs() {

        String breadCrumbsText = getBreadCrumbsText();
        final String[] item = {breadCrumbsText};

        final String[] items = breadCrumbsText.split(" : ");

        AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
        builder.setTitle(R.string.bread_crumbs);
        builder.setCancelable(true);

        if (isShortHandNav || isFromYMMENav) {
            builder.setItems(item, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HardPartTab hardPartTabGroupActivity = (HardPartTab) Category.this.getParent();
                    hardPartTabGroupActivity.BreadCrumbs(item.length, which);
                }
            });
        } else {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HardPartTab hardPartTabGroupActivity = (HardPartTab) Category.this.getParent();
                    hardPartTabGroupActivity.BreadCrumbs(items.length, which);
                }
            });
        }

        // The positive button carries the cancel label and only closes the dialog; the negative
        // button starts a new lookup.
        builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).
        setNegativeButton(R.string.new_lookup_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MyPlaceForPartsMain parent = (MyPlaceForPartsMain) Category.this.getParent().getParent().getParent();
                parent.newLookUp();
            }
        });
        builder.show();
    }

    /**
     * Consumes the back key on key down, so the back action runs once, on key up.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Delegates back navigation to the top-level activity's onBackPressedIs.
     */
    private static void goBack() {
        MyPlaceForPartsMain phoneTabActivity = (MyPlaceForPartsMain) toastContext;
        phoneTabActivity.onBackPressedIs();
    }

    /**
     * Rewrites the underlined breadcrumb label on every resume. If the field is unset, it looks up
     * the label under a different view id.
     */
    protected void onPostResume() {
        ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", getString(R.string.loading));
    	if(breadcrumbs == null) {
    		breadcrumbs = (TextView)findViewById(R.id.ms_el_breadcrumbs);
    	}
        breadcrumbs.setText(MPFPGlobals.getUnderLineText(getBreadCrumbsText()));
        progressDlg.dismiss();
        super.onPostResume();
    }

    /**
     * List Adapter
     */
    public class MyAdapter extends ArrayAdapter<NavigationItem> {
        private LayoutInflater inflater;
        private int layoutId;

        /**
         * Passes 0 as the resource to the superclass, because getView inflates layoutId itself.
         */
        public MyAdapter(Context context, int textViewResourceId,
                         List<NavigationItem> objects) {
            super(context, 0, objects);
            inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Inflates and tags a holder only for new rows; recycled rows reuse the tagged holder
            // and skip findViewById.
            if (convertView == null) {
                view = inflater.inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.cl_Label);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            NavigationItem navItem = getItem(position);
            holder.label.setText(navItem.getValue());
            return view;
        }
    }

    /**
     * Caches the label view of a row for MyAdapter.
     */
    public static class ViewHolder {
        public TextView label;
    }

    /**
     * Fetches categories off the UI thread when no cache exists, behind a progress dialog. Errors
     * travel through MPFPGlobals.lastErrMsg, not through the task's result.
     */
    private class ShowCategory extends AsyncTask {
        private ProgressDialog dialog;
        private AlertDialog errDlg;

        protected void onPreExecute() {
            // Reset so that only messages from this run are shown in onPostExecute.
            MPFPGlobals.lastErrMsg = "";
            dialog = new ProgressDialog(toastContext);
            dialog.setMessage(getString(R.string.progress_dialog_msg));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            // Cancelling aborts the task and navigates back as well as closing the dialog.
            dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showCategory.cancel(true);
                    goBack();
                    dialog.dismiss();

                }
            });
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            try {

            	if(MPFPGlobals.aCatList != null) {
            		// Cleared in place, so any other reference to this list object also sees it
            		// empty.
            		MPFPGlobals.aCatList.clear();
            	}
            	if(data == null) {
	                if (!isFromYMMENav) {
	                    data = CategoryNavigation.getNavigationResponse("11", MPFPGlobals.selectedYear, MPFPGlobals.selectedMake, MPFPGlobals.selectedModel, MPFPGlobals.selectedEngine, null, false, mContext);
	                } else {
	                    data = CategoryNavigation.getNavigationResponse("11", null, null, null, null, serverQuery, isFromYMMENav, mContext);
	                }
            	}
                if(data != null) {
                    MPFPGlobals.aCatList = Utils.cleanEncodedData(Utils.getNavigationItemsList(data));
                    if(MPFPGlobals.aCatList != null && MPFPGlobals.aCatList.size() > 0 ) {
                        // The raw response is cached only when it yields at least one category, so
                        // an empty answer is fetched again next time.
                        dbWrapper.cacheAllCategories(Mapper.getString(data), getApplicationContext());
                    }
                }
                // Records the zero-results message only when no earlier error message was set.
                if ((MPFPGlobals.aCatList == null || MPFPGlobals.aCatList.size() == 0) && !Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                        MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
                }
            } catch (Exception e) {
                Log.d("MYPLACE4PARTS","Exception in Category " + e.getMessage() + "," + e.toString() + "," +  e.getLocalizedMessage());
                // An exception keeps any message already set and otherwise records the exception
                // text.
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                    MPFPGlobals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        /**
         * A force-upgrade message, compared ignoring case, closes the progress dialog and starts
         * the upgrade. Any other message shows an alert whose OK navigates back. With no message,
         * the fetched list is displayed.
         */
        protected void onPostExecute(Object result) {
            if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
                if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utils.doForceUpgrade(mContext);
                } else {
                    errDlg = new AlertDialog.Builder(toastContext).create();
                    errDlg.setTitle(R.string.alert_dialog_title);
                    errDlg.setCancelable(false);
                    errDlg.setMessage(MPFPGlobals.lastErrMsg);
                    // Cleared once copied into the dialog, so a later run does not show it again.
                    MPFPGlobals.lastErrMsg ="";

                    errDlg.setButton(getString(R.string.ok_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                errDlg.dismiss();
                                goBack();
                            }
                        });

                    errDlg.setIcon(R.drawable.failure);
                    dialog.dismiss();
                    errDlg.show();
                }
            } else {
                reloadData(MPFPGlobals.aCatList);
                dialog.dismiss();
            }
            Log.d("MYPLACE4PARTS","Displaying Category");

            super.onPostExecute(result);
        }
    }
}
