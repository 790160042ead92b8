/*
 * Shows a searchable list of brands inside a stack of nested parent activities and lets the user
 * pick one brand or all brands before moving on to a category screen. On creation it reuses the
 * brand list cached in MPFPGlobals when returning (isSATBack), or else runs ShowBrand to fetch it
 * off the UI thread. Both paths end in reloadData, which copies items into the list backing
 * MyAdapter. Typed text, voice matches and selections are passed between screens through static
 * MPFPGlobals fields, and dialogs and navigation go through the activity three parents up.
 */
package com.gallebex.mpfp.tabitem.sat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.data.BrandNavigation;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Brand extends Activity {

    private Context mContext;
    /**
     * The activity three parents up, not this one; it is static so the static setSearchInputText
     * can show dialogs and toasts, and it is also cast to MyPlaceForPartsMain for the new-lookup
     * and exit buttons.
     */
    private static Context toastContext;

    private ListView mainDisplay;
    private MyAdapter adapter;
    /**
     * Backing list held by the adapter; reloadData refills this same object instead of replacing
     * it, so the adapter keeps seeing the current rows.
     */
    private List<NavigationItem> list = new ArrayList<NavigationItem>();
    private ImageButton vrButton;
    private ImageButton clrSearchButton;
    /**
     * Static so setSearchInputText can write the sentinel text that switches the list to voice
     * results.
     */
    private static EditText searchText;

    List<NavigationItem> filteredResults = new ArrayList<NavigationItem>();
    /**
     * Filled by setSearchInputText and displayed while the search box holds exactly "VR RESULTS".
     */
    static List<NavigationItem> filteredVRResults = new ArrayList<NavigationItem>();

    /**
     * Kept so the progress dialog's cancel button can cancel the running fetch.
     */
    private AsyncTask showBrand;
    
    private Button selectAllBrandButton;
    
    private RelativeLayout mainLayout;
    
    private ImageButton exitButton;
    private ImageButton newLookupButton;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brand);
        
        mainLayout = (RelativeLayout) findViewById(R.id.Brand_mainLayout);
        // Stays hidden until reloadData finds at least one row, so an empty or failed load leaves
        // the screen blank.
        mainLayout.setVisibility(View.GONE);
            
        MPFPGlobals.allBrandsSelected = false;
        mContext = this;
        toastContext = getParent().getParent().getParent();
        adapter = new MyAdapter(mContext, R.layout.commonlist_childview, list);
        mainDisplay = (ListView) findViewById(R.id.Brand_ListView);
        mainDisplay.setAdapter(adapter);
        searchText = (EditText) findViewById(R.id.Brand_search);
        
        searchText.setOnEditorActionListener(new OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MPFPGlobals.dismissKeyboard(v);
                    handled = true;
                }
                return handled;
            }
        });
        
        // Reuse the cached brand list when coming back, otherwise load it
        if (MPFPGlobals.isSATBack && MPFPGlobals.BrandList != null && MPFPGlobals.BrandList.size() != 0) {
            // The text watcher is registered further down, so clearing here does not trigger
            // filtering; reloadData shows the cached list directly.
            searchText.setText("");
            reloadData(MPFPGlobals.BrandList);
        } else {
            // No usable cache: fetch in the background, and ShowBrand.onPostExecute fills the list
            // or shows an error.
            showBrand = new ShowBrand().execute();

        }

        mainDisplay.setOnItemClickListener(listViewOnItemClickListener);
        selectAllBrandButton = (Button) findViewById(R.id.Brand_selectAll);

        clrSearchButton = (ImageButton) findViewById(R.id.Brand_clrSearch_btn);
        clrSearchButton.setOnClickListener(clearSearchListener);
        
        selectAllBrandButton.setOnClickListener(allBrandClickListener);

        searchText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every change; the literal "VR RESULTS" shows the voice matches, any other
            // text rebuilds filteredResults from the full MPFPGlobals.BrandList, so an empty box
            // shows every brand.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchText.getText().toString().length() > 0) {
                    clrSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clrSearchButton.setVisibility(View.INVISIBLE);
                }
                filteredResults.clear();
                if (searchText.getText().toString().equals("VR RESULTS")) {
                    reloadData(filteredVRResults);
                } else {
                    filteredResults = Utils.filter(MPFPGlobals.BrandList,
                            searchText.getText().toString());
                    reloadData(filteredResults);
                }
            }
        });
        
        vrButton = (ImageButton) findViewById(R.id.Brand_search_voice_btn);
        vrButton.setOnClickListener(vrClickListener);
        
        newLookupButton = (ImageButton) findViewById(R.id.Brand_newLookup_btn);
        newLookupButton.setOnClickListener(new OnClickListener() {     
            public void onClick(View view) {                   
                // Only works while toastContext is a MyPlaceForPartsMain, which the cast assumes.
                MyPlaceForPartsMain parent = (MyPlaceForPartsMain)Brand.toastContext;
                parent.newLookUp();         
            }
        });
        
        exitButton = (ImageButton) findViewById(R.id.Brand_exit_btn);
        exitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                MyPlaceForPartsMain parent = (MyPlaceForPartsMain)Brand.toastContext;
                parent.Exit();  
            }
        });
       
    }

    private OnClickListener clearSearchListener = new OnClickListener() {

        public void onClick(View v) {
            searchText.setText("");
        }
    };
    
    private OnClickListener vrClickListener = new OnClickListener() {

        public void onClick(View view) {
            // When voice recognition is unsupported the button does nothing.
            if (MPFPGlobals.vrSupported) {
                
                MPFPGlobals.vrCaller = "BRAND";
                String vr_prompt = getResources().getString(R.string.vr_input_brand);
                Intent voiceIntent = new Intent();
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, vr_prompt);
                voiceIntent.setAction("android.speech.action.RECOGNIZE_SPEECH");
                // Started from the top ancestor with request code 2, so the recognizer result
                // arrives in that activity's onActivityResult, not in this one.
                getParent().getParent().getParent().startActivityForResult(voiceIntent, 2);                
            }
        }
    };
    
    /**
     * Rebuilds filteredVRResults from recognized phrases: a brand is kept if any phrase is a
     * case-insensitive substring of its value; e.g. phrases ["ford"] against Ford, Bradford and
     * Honda keep Ford and Bradford. Needs onCreate to have set toastContext and searchText and
     * BrandList to be non-null.
     */
    public static void setSearchInputText(ArrayList<String> inputMatches) {
        
        if (null == filteredVRResults) {
            filteredVRResults = new ArrayList<NavigationItem>();
        } else {
            filteredVRResults.clear();
        }
        // Shown and dismissed within this same call on the UI thread.
        ProgressDialog progressDialog = ProgressDialog.show(toastContext, "", toastContext.getString(R.string.loading));
        
        Iterator<NavigationItem> itBrand = MPFPGlobals.BrandList.iterator();
        
        while (itBrand.hasNext()) {
            NavigationItem itemBrand = itBrand.next();
            Iterator<String> itInputMatches = inputMatches.iterator();
            while (itInputMatches.hasNext()) {
                String result = itInputMatches.next();
                // The break stops checking phrases once a brand matches; the contains check keeps
                // equal brands from being added twice.
                if (itemBrand.getValue().toLowerCase().contains(result.toLowerCase()) && !filteredVRResults.contains(itemBrand)) {
                    filteredVRResults.add(itemBrand);
                    break;
                }
            }
        }
        if (filteredVRResults.size() > 0) {
            // Setting the sentinel fires the text watcher, which shows filteredVRResults; on no
            // match the box is cleared, restoring the full list, and a toast explains.
            searchText.setText("VR RESULTS");
        } else {
            searchText.setText("");
            Toast.makeText(toastContext, R.string.vr_noresults, Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();
    }
    
    private OnItemClickListener listViewOnItemClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            MPFPGlobals.allBrandsSelected = false;
            MPFPGlobals.isSATBack = false;
            // Taken from the adapter, so the position refers to the rows currently shown, filtered
            // or not.
            MPFPGlobals.selectedBrand = (NavigationItem) ((AdapterView) adapterView).getAdapter()
                    .getItem(position);

            Intent setIntent = new Intent(Brand.this.getParent(), SATCategory.class);

            // Clearing fires the text watcher and restores the full list before leaving the
            // screen.
            searchText.setText("");
            MPFPGlobals.dismissKeyboard(searchText);

            ((SATTab) Brand.this.getParent()).startChildActivity("SATCATEGORY", setIntent);

        }
    };

    private void clearList() {
        if (list != null)
            list.clear();
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies every item of the given list into the adapter's list and notifies it; a null argument
     * throws.
     */
    public void reloadData(List<NavigationItem> barnd) {
        clearList();
        for (NavigationItem item : barnd) {
            list.add(item);
        }
        refresh();
        // Only ever made visible here, never hidden again, so a filter with no matches leaves an
        // empty but visible list.
        if (mainDisplay.getCount() > 0)
            mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Passes 0 as the resource because getView inflates layoutId itself; rows use a ViewHolder
     * stored in the view tag so findViewById runs once per row view.
     */
    public class MyAdapter extends ArrayAdapter<NavigationItem> {

        private int layoutId;
        private LayoutInflater inflater;

        public MyAdapter(Context context, int layoutId, List<NavigationItem> objects) {
            super(context, 0, objects);

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows reuse the holder from their tag instead of looking the label up again.
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);

                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.cl_Label);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            NavigationItem BrandList = getItem(position);
            holder.label.setText(BrandList.getValue());

            return convertView;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    public static class ViewHolder {
        public TextView label;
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
     * Fetches brands in doInBackground, reporting errors through MPFPGlobals.lastErrMsg instead of
     * the return value; onPreExecute shows a blocking progress dialog and onPostExecute reads
     * lastErrMsg to decide between an error dialog, a forced upgrade or showing the list.
     */
    class ShowBrand extends AsyncTask {
        private ProgressDialog dialog;
        private AlertDialog errDlg;

        @Override
        protected void onPreExecute() {
            // Reset so only errors raised by this run are reported afterwards.
            MPFPGlobals.lastErrMsg = "";
            dialog = new ProgressDialog(toastContext);
            dialog.setMessage(getString(R.string.progress_dialog_msg));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling also clears the SAT activity id list and leaves the screen
                    // through the main activity, and resets isSATBack.
                    showBrand.cancel(true);
                    MPFPGlobals.SATActivitysIdList.clear();
                    goBack();
                    dialog.dismiss();
                    MPFPGlobals.isSATBack = false;
                }

            });
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                if (MPFPGlobals.BrandList != null) {
                    // The shared cache is emptied before the request, so an exception before it is
                    // reassigned leaves it empty.
                    MPFPGlobals.BrandList.clear();
                }
                NavigationResponse navigationResponse = BrandNavigation.getNavigationResponse("50", toastContext);
                List<IndexSelection> indexSelection = null;
                if (navigationResponse != null) {
                    if (navigationResponse.getIndexSelections() != null) {
                        indexSelection = navigationResponse.getIndexSelections().getIndexSelection();
                    }
                }
                // Flattens the navigation items of every index selection into one list; selections
                // whose items are null are skipped.
                List<NavigationItem> BrandList = new ArrayList<NavigationItem>();
                if (indexSelection != null) {
                    for (IndexSelection name : indexSelection) {
                        if (name.getNavigationItems() != null) {
                            BrandList.addAll(name.getNavigationItems().getNavigationItem());
                        }
                    }
                }
                MPFPGlobals.BrandList = Utils.cleanEncodedData(BrandList);
                // An empty result with no earlier error becomes the zero-results message, which
                // onPostExecute shows as an error dialog.
                if((MPFPGlobals.BrandList==null||MPFPGlobals.BrandList.size()==0)&&!Utils.isValidString(MPFPGlobals.lastErrMsg))
                    MPFPGlobals.lastErrMsg = getString(R.string.zero_results);
            } catch (NumberFormatException nfe) {
                Log.d("MYPLACE4PARTS", "Exception in Brand" + nfe.getMessage() + "," + nfe.toString() + ","
                        + nfe.getLocalizedMessage());
                // Keeps any message set earlier during the request and only falls back to the
                // exception text.
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
                    MPFPGlobals.lastErrMsg = nfe.toString();
            }catch (Exception e) {
                Log.d("MYPLACE4PARTS", "Exception in Brand" + e.getMessage() + "," + e.toString() + ","
                        + e.getLocalizedMessage());
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
                    MPFPGlobals.lastErrMsg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Any non-empty message is an error; one equal, ignoring case, to the force-upgrade
            // text triggers Utils.doForceUpgrade instead of an alert.
            if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
                if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext.getString(R.string.force_upgrade_msg))) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utils.doForceUpgrade(mContext);
                } else {
                    errDlg = new AlertDialog.Builder(Brand.this.getParent().getParent().getParent()).create();
                    errDlg.setTitle(R.string.alert_dialog_title);
                    errDlg.setCancelable(false);
                    errDlg.setMessage(MPFPGlobals.lastErrMsg);
                    // Cleared once copied into the dialog, so the same message is not reported
                    // again later.
                    MPFPGlobals.lastErrMsg = "";
                    errDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            errDlg.dismiss();
                            // Pressing OK leaves the screen the same way the cancel button does.
                            MPFPGlobals.SATActivitysIdList.clear();
                            goBack();
                        }

                    });
                    errDlg.setIcon(R.drawable.failure);
                    dialog.dismiss();
                    errDlg.show();
                }
            } else {
                // Success path: shows the freshly cached list and then closes the progress dialog.
                Brand.this.reloadData(MPFPGlobals.BrandList);
                dialog.dismiss();
            }
            Log.d("MYPLACE4PARTS", "Displaying Brand");
            super.onPostExecute(result);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows BACK on key down so the default finish does not run; the release is handled in
        // onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK is routed to the main activity through goBack rather than finishing this child
            // activity.
            goBack();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;

    }

    /**
     * Back navigation is delegated to the top ancestor's onBackPressedIs.
     */
    private void goBack() {
        ((MyPlaceForPartsMain) getParent().getParent().getParent()).onBackPressedIs();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the screen goes to the background.
        MPFPGlobals.dismissKeyboard(searchText);
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        // When selectedTabIdGroup1 is 2 the all-brands flag is reset; the progress dialog is
        // opened and closed in the same call.
        if (MPFPGlobals.selectedTabIdGroup1 == 2) {
            ProgressDialog progressDlg = ProgressDialog.show(toastContext, "", getString(R.string.loading));
            MPFPGlobals.allBrandsSelected = false;
            progressDlg.dismiss();
        }

        super.onPostResume();
    }
    
    /**
     * Picks every brand: sets allBrandsSelected, nulls selectedBrand and opens the category screen
     * the same way a row click does.
     */
    private OnClickListener allBrandClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View view) {
            MPFPGlobals.allBrandsSelected = true;
            MPFPGlobals.isSATBack = false;
            MPFPGlobals.selectedBrand = null;

            Intent setIntent = new Intent(Brand.this.getParent(), SATCategory.class);
            
            searchText.setText("");
            MPFPGlobals.dismissKeyboard(searchText);
            
            ((SATTab) Brand.this.getParent()).startChildActivity("SATCATEGORY", setIntent);
            
        }
    };

}
