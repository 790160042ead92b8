/*
 * Runs the app's main screen as an ActivityGroup. A fixed header shows branding and a cart
 * summary, and a child container swaps between embedded activities through replaceContentView and
 * the LocalActivityManager. At start it loads stored credentials, then runs GetToken in the
 * background to obtain a token and, when due, a fresh install response through doAesUpdate; its
 * result decides whether an upgrade prompt or the options list appears. A VIN overlay takes a
 * typed or camera-scanned VIN, looks it up in the local vehicle store or remotely, and then saves
 * the vehicle locally or pushes it to a server group. Shared state is kept in static fields on
 * MPFPGlobals and Globals, which the tab screens also read and write. Background tasks report
 * failures to the UI thread through MPFPGlobals.lastErrMsg.
 */
package com.seldenix.mpfp;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.DownloadCacheIntentService;
import com.seldenix.mpfp.datacache.SaveHistorySelection;
import com.seldenix.mpfp.datacache.Vehicle;
import com.google.gson.Gson;
import com.gallebex.mpfp.aesinstall.AesInstallResponse;
import com.gallebex.mpfp.aesinstall.TargetConfiguration;
import com.gallebex.mpfp.custom.tab.UserAccountTabBar;
import com.gallebex.mpfp.data.AesInstallApi;
import com.gallebex.mpfp.data.CategoryNavigation;
import com.gallebex.mpfp.fileutils.FileUtils;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.MyPartsException;
import com.gallebex.mpfp.data.RESTApi;
import com.gallebex.mpfp.data.SaveGroups;
import com.gallebex.mpfp.data.TokenRequest;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.data.VINSearch;
import com.gallebex.mpfp.partorder.MyCart;
import com.gallebex.mpfp.partorder.OrderList;
import com.gallebex.mpfp.resthistory.CatGroup;
import com.gallebex.mpfp.resthistory.CatGroups;
import com.gallebex.mpfp.resthistory.GroupsResponse;
import com.gallebex.mpfp.resthistory.HistoryNavigationItem;
import com.gallebex.mpfp.resthistory.HistoryNavigationItems;
import com.gallebex.mpfp.resthistory.PartHistories;
import com.gallebex.mpfp.resthistory.PartHistory;
import com.gallebex.mpfp.resthistory.Value;
import com.gallebex.mpfp.resthistory.Values;
import com.gallebex.mpfp.resthistory.VehCategory;
import com.gallebex.mpfp.resthistory.VehicleHistory;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.restquery.IndexLevelSelection;
import com.gallebex.mpfp.restquery.IndexSelection;
import com.gallebex.mpfp.restquery.RestQuery;
import com.gallebex.mpfp.restquery.SelectedItem;
import com.gallebex.mpfp.tabitem.gsa.GSATab;
import com.gallebex.mpfp.tabitem.hardpart.Category;
import com.gallebex.mpfp.tabitem.hardpart.HardPartGroup;
import com.gallebex.mpfp.tabitem.hardpart.HardPartModel;
import com.gallebex.mpfp.tabitem.hardpart.HardPartSegment;
import com.gallebex.mpfp.tabitem.hardpart.HardPartTab;
import com.gallebex.mpfp.tabitem.hardpart.Make;
import com.gallebex.mpfp.tabitem.hardpart.Year;
import com.gallebex.mpfp.tabitem.interchange.InterchangeTab;
import com.gallebex.mpfp.tabitem.lists.ListsTab;
import com.gallebex.mpfp.tabitem.orders.OrdersTab;
import com.gallebex.mpfp.tabitem.partinquiry.PartInquiryTab;
import com.gallebex.mpfp.tabitem.quotes.QuotesTab;
import com.gallebex.mpfp.tabitem.sat.Brand;
import com.gallebex.mpfp.tabitem.sat.SATCategory;
import com.gallebex.mpfp.tabitem.sat.SATGroup;
import com.gallebex.mpfp.tabitem.sat.SATSegment;
import com.gallebex.mpfp.tabitem.sat.SATTab;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Menu creation and item selection are handed to whichever child activity is current. The Back key
 * is held until key-up so that tabs can step back inside their own screens before the home screen
 * or an exit prompt is reached.
 */
public class MyPlaceForPartsMain extends ActivityGroup {

    /**
     * Set to this activity in onCreate and used as the context for dialogs, toasts, preferences
     * and background calls. Because it is static, it points at the most recently created instance.
     */
    public static Context mContext;

    /**
     * Holds the last result of AesInstallApi.checkUpgrades. Callers treat 2 as a forced upgrade, 1
     * as a recommended upgrade, and any other value as no upgrade.
     */
    private static int upgradeStatus = 0;
    /**
     * These are static so that the static setTotal can refresh the cart summary from other
     * screens. They are bound only once onCreate has run, so setTotal must not be called before
     * then.
     */
    private static TextView tvItemQty, tvSubTotal;
    private RelativeLayout myCartLayout;
    private RelativeLayout brandImageLayout;
    private RelativeLayout childLayout;
    private TextView myCartTitle;
    private LocalActivityManager localActivityManager;
    private View setView;

    /**
     * A single progress dialog reference shared by the update, VIN-search and push flows. Each
     * flow's show method replaces it, and each onPostExecute checks that it is still showing
     * before going on.
     */
    private ProgressDialog pDialog;
    /**
     * Error dialog built by showErrorDialog and showUpdateErrorDialog. It is kept in a field so
     * that the OK listener can dismiss it.
     */
    private AlertDialog errDlg;
    /**
     * Handle to the startup token task that onCreate launches.
     */
    private AsyncTask getToken;
    private AsyncTask<SaveHistorySelection, Object, Object> pushData;
    /**
     * Static handle to the running VIN search, so that the Cancel button in showVinProgressDialog
     * can reach it.
     */
    private static AsyncTask vinsearch;

    /* Initialize vin scan variables */

    private Resources res;
    /**
     * Created here and created again in initializeVinScanScreen. Both are fresh instances, so
     * either one serves the preference and vehicle-store calls.
     */
    private DbWrapper dbWrapper = new DbWrapper();
    private RelativeLayout scanMainLayout;
    private View blurView;
    private RelativeLayout scanLayout;
    private ImageView vinScan;
    private Button decode;
    private EditText vinSearch;
    private ImageView closeScanIv;
    private RelativeLayout detailLayout;
    private EditText vinNumberEt;
    private View vinNumLayout;
    private TextView ymmeTv;
    private EditText vehNameEt;
    private ImageView closeDetailsIv;
    private Button reScanBtn;
    private Button saveBtn;
    private Button sendBtn;
    /**
     * The VIN and the year/make/model/engine text shown in the detail panel. showVinScanScreen
     * empties them, and a lookup or scan result fills them.
     */
    private String vin = "";
    private String ymme = "";
    private boolean isGroupSaved = false;
    /**
     * True from the moment doVinScan launches the scanner until a scan result or a Decode press
     * clears it. While true, Decode uses MPFPGlobals.VINValue instead of the typed text.
     */
    private boolean isScan = false;
    /**
     * Set when checkForVin finds the VIN in the local vehicle store. Save then renames that record
     * instead of adding a new one.
     */
    private boolean isExistingVin = false;
    /**
     * Local id of the matched vehicle. A value of 0 forces Save to add a new record even when
     * isExistingVin is true.
     */
    private int vehId = 0;

    /**
     * The order of these steps matters. mContext and MPFPGlobals.resource are assigned first
     * because the VIN overlay setup, getCredentials and checkVRSupport read them. GetToken's
     * onPreExecute runs synchronously inside execute, but its onPostExecute runs on the UI thread
     * only after onCreate returns. By then childLayout is bound, which replaceContentView needs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cart_mainlayout);
        MPFPGlobals.resource = getResources();
        mContext = this;

        setDeviceScreenSize();

        initializeVinScanScreen();

        getCredentials();

        // The task's result decides what fills the child container. Until it finishes, the
        // container stays empty behind the progress dialog.
        getToken = new GetToken().execute();

        checkVRSupport();

        localActivityManager = getLocalActivityManager();

        // A new, empty cart is created on every launch. setTotal below reads it, so it must exist
        // before that call.
        MPFPGlobals.orderList = new OrderList();

        brandImageLayout = (RelativeLayout) findViewById(R.id.branding_image_layout);
        // Integer arithmetic multiplies first. A display size of 800 gives 800*4/10 = 320 pixels,
        // and 799 gives 319. Dividing first would truncate further.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MPFPGlobals.getDisplaySize() * 4 / 10,
                RelativeLayout.LayoutParams.FILL_PARENT);
        brandImageLayout.setLayoutParams(params);
        brandImageLayout.setOnClickListener(brandImageListener);
        childLayout = (RelativeLayout) findViewById(R.id.set_childview_layout);
        tvItemQty = (TextView) findViewById(R.id.showItemQty_TextView);
        tvSubTotal = (TextView) findViewById(R.id.showSubTotal_TextView);
        myCartLayout = (RelativeLayout) findViewById(R.id.my_cart_main_layout);
        myCartLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myCart();
            }
        });
        // Shows the starting totals from the empty cart, which are a zero quantity and a zero
        // amount in whatever format OrderList produces.
        setTotal();
        myCartTitle = (TextView) findViewById(R.id.my_cart_title);
        String my = MPFPGlobals.resource.getString(R.string.my);
        String cart = MPFPGlobals.resource.getString(R.string.cart);
        myCartTitle.setText(my + "\n" + cart);
        myCartTitle.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    /**
     * Rebuilds the credential and endpoint globals from the install response saved in shared
     * preferences under "AESResponse". doAesUpdate writes that entry. This method runs at startup
     * and again after GetToken or Update finishes, so the globals follow whatever was last stored.
     * Any exception is printed and swallowed, so fields set before the failure keep their new
     * values and later fields keep their old ones.
     */
    private void getCredentials() {

        try {

            String aesResponse = dbWrapper.getSharedPrefValue(mContext, "AESResponse");

            // On a first run nothing is stored, so MPFPGlobals.aesResponse and the Globals fields
            // stay as they were.
            if (aesResponse != null && aesResponse.length() > 0) {
                MPFPGlobals.aesResponse = (AesInstallResponse) RESTApi.parseResponse(
                        URLDecoder.decode(aesResponse), AesInstallResponse.class);

                if (MPFPGlobals.aesResponse != null) {
                    if (MPFPGlobals.aesResponse.getCredentials() != null) {
                        Globals.partnerId = MPFPGlobals.aesResponse.getCredentials().getPartnerId();
                        Globals.sellerId = MPFPGlobals.aesResponse.getCredentials().getSellerId();
                        Globals.buyerId = MPFPGlobals.aesResponse.getCredentials().getBuyerId();
                        Globals.password = MPFPGlobals.aesResponse.getCredentials().getNode();
                        Globals.licenseType = MPFPGlobals.aesResponse.getCredentials().getLicenseType();
                    }

                    // Each target configuration is a name/value pair. A matching name routes the
                    // value to one global: URLs, version strings, feature flags or the cache
                    // timestamp.
                    List<TargetConfiguration> targetConfigList = MPFPGlobals.aesResponse
                            .getTargetConfigurations();

                    if (Utils.isValidArrayList((ArrayList) targetConfigList)) {
                        // The PIN is fetched once and passed to Utils.getUrl for every URL-valued
                        // property in the loop.
                        String pin = AesInstallApi.getPIN(mContext);

                        for (TargetConfiguration targetConfig : targetConfigList) {
                            if (targetConfig != null) {
                                String propertyName = targetConfig.getPropertyName();
                                String propertyValue = targetConfig.getPropertyValue();

                                // Entries with an invalid name or value are skipped, and names
                                // that match nothing are ignored. Names are compared without
                                // regard to case, so "CODURL" and "codURL" both set codUrl.
                                if (Utils.isValidString(propertyName)
                                        && Utils.isValidString(propertyValue)) {

                                    if (propertyName.equalsIgnoreCase("codURL")) {
                                        Globals.codUrl = Utils.getUrl(propertyValue, pin);
                                    } else if (propertyName.equalsIgnoreCase("podURL")) {
                                        Globals.podUrl = Utils.getUrl(propertyValue, pin);
                                    } else if (propertyName.equalsIgnoreCase("dodURL")) {
                                        Globals.dodUrl = Utils.getUrl(propertyValue, pin);
                                    } else if (propertyName.equalsIgnoreCase("cacheYmmeURL")) {
                                        Globals.cacheYmmeUrl = Utils.getUrl(propertyValue, pin);
                                    } else if (propertyName.equalsIgnoreCase("cacheCgsURL")) {
                                        Globals.cacheCgsUrl = Utils.getUrl(propertyValue, pin);
                                    } else if (propertyName.equalsIgnoreCase("droidCell.current")) {
                                        Globals.droidCellCurrent = propertyValue;
                                    } else if (propertyName.equalsIgnoreCase("droidCell.minimum")) {
                                        Globals.droidCellMinimum = propertyValue;
                                    } else if (propertyName.equalsIgnoreCase("debugOn")) {
                                        // Boolean.parseBoolean gives true only for the text "true"
                                        // in any letter case. Any other value, such as "yes" or
                                        // "1", gives false.
                                        Globals.debugOn = Boolean.parseBoolean(propertyValue);
                                    } else if (propertyName.equalsIgnoreCase("allowDODLists")) {
                                        Globals.allowDODLists = Boolean.parseBoolean(propertyValue);
                                    } else if (propertyName.equalsIgnoreCase("allowDODOrders")) {
                                        Globals.allowDODOrders = Boolean.parseBoolean(propertyValue);
                                    } else if (propertyName.equalsIgnoreCase("allowDODQuotes")) {
                                        Globals.allowDODQuotes = Boolean.parseBoolean(propertyValue);
                                    } else if (propertyName.equalsIgnoreCase("cacheUpdatedOn")) {
                                        // Long.parseLong throws on text that is not a number. The
                                        // throw leaves the loop for the outer catch, so entries
                                        // after it in the list are not applied.
                                        Globals.cacheUpdateOn = Long.parseLong(propertyValue);
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // Logs the partner id only.
            Log.d("MYPLACE4PARTS", "partnerId" + Globals.partnerId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the upgrade dialog. With cancellable false it is the forced form: it cannot be
     * dismissed, it has only the Upgrade button, and after the store page opens the app exits.
     * With cancellable true it is the recommended form, with a Cancel button that leads on to the
     * options list.
     */
    public void ShowError(boolean isAesResponseNull,final boolean cancellable)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        if(!cancellable)
            builder.setMessage(getString(R.string.version_confirmation));
        else
            builder.setMessage(getString(R.string.recommeded_upgrade));
        // In the forced case this also blocks the Back key, so Upgrade is the only way out of the
        // dialog.
        builder.setCancelable(cancellable);

        builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Opens the app's store listing. NEW_TASK lets the store start from mContext.
                    // If no activity can handle the intent, the catch shows a toast and the app
                    // stays open, even in the forced case.
                    i.setData(Uri.parse("market://details?id=com.seldenix.mpfp"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(i);
                    // Exits only in the forced case. A recommended upgrade leaves the app running
                    // behind the store page.
                    if(!cancellable)
                        appExit();
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(mContext, getString(R.string.could_not_open_market), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Only the recommended form gets Cancel. The forced form leaves no way past the dialog
        // except upgrading.
        if(cancellable)
        {
            builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {


                    // Reloads the business details and puts a fresh options list in the container
                    // before closing the dialog. When the update check reaches this point, the
                    // options list has not been shown yet.
                    setBusinessInformationfromResponse();
                    Intent MpFp_OptionList_setIntent = new Intent(mContext, MPFPOptionsList.class);

                    replaceContentView("OPTION_LIST", MpFp_OptionList_setIntent);
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
    /**
     * Stores the dialog in pDialog. Update.onPostExecute goes on only while this same dialog is
     * still showing.
     */
    private void showUpdateProgressDialog() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(getString(R.string.checking_for_updates));
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Returns true when no error is pending. Otherwise it shows the message in a dialog that
     * cannot be cancelled, clears lastErrMsg so the message is not shown twice, closes the
     * progress dialog and returns false. Unlike showErrorDialog, this method has no special case
     * for the force-upgrade message.
     */
    private boolean showUpdateErrorDialog() {

        boolean isNotErr = true;

        if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
            errDlg = new AlertDialog.Builder(mContext).create();
            errDlg.setTitle(R.string.alert_dialog_title);
            errDlg.setCancelable(false);
            errDlg.setMessage(MPFPGlobals.lastErrMsg);
            // The message is consumed here, before the dialog appears.
            MPFPGlobals.lastErrMsg = "";
            errDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    errDlg.dismiss();
                }
            });
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            isNotErr = false;
            errDlg.show();

        }
        return isNotErr;
    }

    /**
     * Request codes are matched by value. Code 3 is the one doVinScan passes to
     * startActivityForResult. Other codes fall through to the superclass only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 2: // voice recognition
                voiceRecogResult(resultCode, data);
                break;
            case 3: // vin scan
                scanVinResult(resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends recognised phrases to the search screen that started recognition, chosen by
     * MPFPGlobals.vrCaller. A caller name that matches nothing is ignored. Result code 0 is the
     * platform's RESULT_CANCELED value.
     */
    private void voiceRecogResult(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (matches == null || matches.size() == 0) {
                Toast speechNotRecognized = Toast.makeText(mContext, R.string.vr_noresults,
                        Toast.LENGTH_SHORT);
                speechNotRecognized.show();
            } else {

                Log.d("MYPLACE4PARTS", "VR Result: " + matches.toString());

                // vrCaller is compared without regard to case. For example "model" reaches
                // HardPartModel, while the SAT screens use their own names such as "SATGROUP".
                if ((MPFPGlobals.vrCaller).equalsIgnoreCase("YEAR")) {
                    Year.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("MAKE")) {
                    Make.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("MODEL")) {
                    HardPartModel.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("HARDPART_CATEGORY")) {
                    Category.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("HARDPART_GROUP")) {
                    HardPartGroup.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("HARDPART_SEGMENT")) {
                    HardPartSegment.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("BRAND")) {
                    Brand.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("SATCATEGORY")) {
                    SATCategory.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("SATGROUP")) {
                    SATGroup.setSearchInputText(matches);
                } else if ((MPFPGlobals.vrCaller).equalsIgnoreCase("SATSEGMENT")) {
                    SATSegment.setSearchInputText(matches);
                }

            }
        } else if (resultCode == 0) {
            // Result codes other than OK and canceled are not handled.
            Log.i("MYPLACE4PARTS", "Voice Recognition cancelled by user");
        }

    }

    /**
     * A successful scan gives a VIN that is cleaned and then looked up. A canceled scan reopens
     * the overlay with all fields emptied.
     */
    private void scanVinResult(int resultCode, Intent data) {

        // The scan is over either way, so the next Decode reads the typed text.
        isScan = false;

        if (resultCode == RESULT_OK) {
            // Reads the "ScannedTag" extra that the scanner activity returns.
            MPFPGlobals.VINValue = data.getStringExtra("ScannedTag");
            Log.d("MYPLACE4PARTS", "Barcode value : " + MPFPGlobals.VINValue);

            if (MPFPGlobals.VINValue.startsWith("i"))
                MPFPGlobals.VINValue = MPFPGlobals.VINValue.replace("i", "");
            else if (MPFPGlobals.VINValue.startsWith("I"))
                MPFPGlobals.VINValue = MPFPGlobals.VINValue.replace("I", "");

            // setScanResult also writes the VIN into the entry field and starts the lookup, so the
            // user does not need to press Decode.
            setScanResult(MPFPGlobals.VINValue);

        } else if (resultCode == 0) {
            // Clears the shared VIN before showVinScanScreen empties the fields.
            MPFPGlobals.VINValue = "";
            showVinScanScreen();
        }

    }

    /**
     * Runs on a background thread from GetToken and Update. If the live request returns null, the
     * copy saved in "mpfp_authinfo" is used instead. A failure in either path keeps the previous
     * aesResponse, and sets lastErrMsg only when there is no aesResponse at all.
     */
    public void doAesUpdate() {
        // Holds the JSON text that is finally written to the "AESResponse" preference, which
        // getCredentials reads.
        String cacheAESResponse = null;

        try {
            AesInstallResponse aesResponse = AesInstallApi.getResponse(mContext);

            if (aesResponse == null) {
                // fall back to the AES response stored in a local file
                cacheAESResponse = FileUtils.readAFileAsString("mpfp_authinfo", this);
                // The one-argument URLDecoder.decode uses the platform default charset. A null
                // file result makes it throw, and the generic catch below handles that.
                cacheAESResponse = URLDecoder.decode(cacheAESResponse);

                Gson gson = new Gson();
                MPFPGlobals.aesResponse = gson.fromJson(cacheAESResponse, AesInstallResponse.class);

                // Parsing and then serialising again stores the response in the same toJson form
                // as the live path. If Gson returns null, for example for empty text, aesResponse
                // has already been set to null when toJson throws, so the catch below records an
                // error message.
                cacheAESResponse = MPFPGlobals.aesResponse.toJson();

                dbWrapper.addSharedPref(mContext, "AESResponse", cacheAESResponse);
            } else {
                MPFPGlobals.aesResponse = aesResponse;
                cacheAESResponse = MPFPGlobals.aesResponse.toJson();

                // While a cache download is running, the stored preference is left alone, but the
                // in-memory response is still replaced.
                if (!Globals.cacheUpdateInProgress)
                    dbWrapper.addSharedPref(mContext, "AESResponse", cacheAESResponse);
            }

            // Update business information object with data from AES Response
            setBusinessInformationfromResponse();

            // When a cache refresh is due, DownloadCacheIntentService is started from the
            // application context rather than the activity.
            if (AesInstallApi.needCacheUpdate(mContext, MPFPGlobals.aesResponse)) {
                Intent dodIntent = new Intent(getApplicationContext(),
                        DownloadCacheIntentService.class);
                getApplicationContext().startService(dodIntent);
            }

        } catch (MyPartsException e) {
            e.printStackTrace();
            // An error is recorded only when no response is held in memory, so an earlier response
            // lets startup go on without a message.
            if (MPFPGlobals.aesResponse == null)
                MPFPGlobals.lastErrMsg = e.getDisplayMsg() + ", " + e.getDetailedMsg();
        } catch (Exception e) {
            e.printStackTrace();
            // The generic error keeps any message that is already set, such as one from
            // TokenRequest.
            if (MPFPGlobals.aesResponse == null && !Utils.isValidString(MPFPGlobals.lastErrMsg))
                MPFPGlobals.lastErrMsg = getResources().getString(R.string.tokreq_processing_error);
        }
    }

    /**
     * Can be called from any screen once onCreate has bound the two text views. The amount is
     * shown with a "$" in front of OrderList's formatted total.
     */
    public static void setTotal() {
        tvItemQty.setText(String.valueOf(MPFPGlobals.orderList.getTotalOrderQnty()));
        tvSubTotal.setText("$" + MPFPGlobals.orderList.getTotalAmountFormatted());
    }

    /* Show the home option list */

    public void clickHomeScreen(boolean isNewLookup) {

        // Leaving for home always ends the cart-from-tab state, so a later Back press is not
        // routed back into a tab group.
        if (MPFPGlobals.isMYCART)
            MPFPGlobals.isMYCART = false;

        // Nothing is reloaded when the options list is already showing. A new lookup adds
        // CLEAR_TOP, which makes LocalActivityManager destroy and recreate the existing
        // "OPTION_LIST" child instead of reusing it.
        if (!MPFPGlobals.isHome) {
            Intent MpFp_OptionList_setIntent = new Intent(mContext, MPFPOptionsList.class);
            if(isNewLookup)
                MpFp_OptionList_setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.replaceContentView("OPTION_LIST", MpFp_OptionList_setIntent);
        }

    }// clickHomeScreen()

    /**
     * Shows the child activity registered under id. Only "OPTION_LIST", in any letter case, marks
     * the app as home. LocalActivityManager keeps one activity per id and can hand back the
     * existing one. That is why other code destroys ids such as "LIST_CLICK" when the state must
     * be rebuilt.
     */
    public void replaceContentView(String id, Intent newIntent) {
        if (id.equalsIgnoreCase("OPTION_LIST"))
            MPFPGlobals.isHome = true;
        else
            MPFPGlobals.isHome = false;

        // Old views are removed first so that only one child decor view is in the container.
        if (childLayout != null)
            childLayout.removeAllViews();

        // The child's window decor view is added to fill the container. Other key and menu code
        // relies on this child being the current activity.
        setView = getLocalActivityManager().startActivity(id, newIntent).getDecorView();
        setView.invalidate();
        childLayout.addView(setView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        childLayout.invalidate();
    }

    /**
     * Display.getWidth and getHeight report pixels for the current orientation. The values are
     * read once at startup and are not updated on rotation.
     */
    private void setDeviceScreenSize() {

        Display display = getWindowManager().getDefaultDisplay();
        MPFPGlobals.ScreenWidth = display.getWidth();
        MPFPGlobals.ScreenHeight = display.getHeight();

    } // setDeviceScreenSize

    /*************************************
     * onClick newLookUp
     *************************************/

    public void newLookUp() {

        ProgressDialog plzWaitDlg = ProgressDialog
                .show(MyPlaceForPartsMain.this, "", getString(R.string.cancel_btn));
        plzWaitDlg.dismiss();
        // A cart with items asks for confirmation before anything is cleared. An empty cart is
        // reset at once.
        if (MPFPGlobals.orderList != null && MPFPGlobals.orderList.getSize() > 0)
            clearOrderList();
        else
            clearData();
    }

    /**
     * Resets only the tab groups that were opened, as recorded by isTabBar1 and isTabBar2. Each
     * group's host activity is destroyed so it starts fresh next time. The method then clears
     * lookup flags and the cart, returns home with a rebuilt options list, and refreshes the cart
     * totals.
     */
    private void clearData() {

        // Hard-part, SAT, interchange, GSA and part-inquiry data all live in the group hosted
        // under "LIST_CLICK".
        if (MPFPGlobals.isTabBar1) {
            clearHardPartData();
            clearSATData();
            clearInterchangeData();
            clearGSAData();
            clearPartInquiryData();

            // The second argument finishes the activity as well as removing it from the manager.
            getLocalActivityManager().destroyActivity("LIST_CLICK", true);
        }
        // Quotes, orders and lists data live in the group hosted under "USER_ACCOUNT_TAB".
        if (MPFPGlobals.isTabBar2) {
            clearQuotesData();
            clearOrderData();
            clearListsData();

            getLocalActivityManager().destroyActivity("USER_ACCOUNT_TAB", true);
        }
        // Also resets the static newLookUp flag on the options list, so that screen does not start
        // a second reset.
        MPFPGlobals.newLookupPossible = false;
        MPFPOptionsList.newLookUp = false;
        // The cart is emptied here in both the confirmed path and the direct path.
        MPFPGlobals.orderList.clearOrderList();

        // Passing true makes clickHomeScreen recreate the options list instead of reusing it.
        clickHomeScreen(true);
        setTotal();
    }

    /**
     * Asks before discarding a non-empty cart. OK runs the same clearData used for an empty cart,
     * and Cancel only closes the dialog.
     */
    private void clearOrderList() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setIcon(getResources().getDrawable(R.drawable.ic_menu_info_details));
        builder.setMessage(getString(R.string.confirmation_msg_to_clear));
        builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearData();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*************************************
     * click MyCart
     *************************************/

    public void myCart() {
        // Does nothing while the cart is already the active screen, as flagged by
        // isMyCartActivity. isMYCART records whether the cart was opened from a tab screen; Back
        // uses it to reopen that tab group instead of going home.
        if (!MPFPGlobals.isMyCartActivity) {
            if (MPFPGlobals.isHome)
                MPFPGlobals.isMYCART = false;
            else
                MPFPGlobals.isMYCART = true;
            Intent MpFp_OrderList_setIntent = new Intent(mContext, MyCart.class);
            MpFp_OrderList_setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.replaceContentView("MyCart", MpFp_OrderList_setIntent);
        }// if()

    } // myCart()

	/* Exit */

    public void Exit() {

        ProgressDialog plzWaitDlg = ProgressDialog.show(MyPlaceForPartsMain.this, "",
                getString(R.string.loading));
        plzWaitDlg.dismiss();

        // A non-empty cart gets the unordered-parts warning. An empty cart gets the plain exit
        // confirmation.
        if (MPFPGlobals.orderList != null && MPFPGlobals.orderList.getSize() > 0)
            exit();
        else {
            showConfirmToExit();
        }
    }

    /**
     * Warns that the cart still holds parts. OK exits through appExit, which finishes the activity
     * and ends the process.
     */
    private void exit() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setIcon(getResources().getDrawable(R.drawable.ic_menu_info_details));
        builder.setMessage(getString(R.string.unordered_parts));
        builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appExit();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Delegates to the current child activity, so the menu changes with the screen. A child must
     * already be showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return (getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item));
    }

    /**
     * Consumes Back on key-down so the default handling does not finish this activity. The actual
     * action happens on key-up in onKeyUp.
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
            onBackPressedIs();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Back first goes to the selected tab, and a true result from its back_possible ends handling.
     * Otherwise: a cart opened from a tab returns to that tab group, any other non-home screen
     * goes home, and on the home screen Back closes the VIN overlay if it is open or else asks to
     * exit. For example, on the Orders tab (group 2, id 2), a false result from
     * OrdersTab.back_possible leads to clickHomeScreen(false).
     */
    public void onBackPressedIs() {

        boolean isBack = false;

        try {

            // Tabs are asked only when a tab screen is showing. On the home screen or in the cart,
            // the fallback below handles Back directly.
            if (!MPFPGlobals.isHome && !MPFPGlobals.isMYCART) {

                // goTabBar sets currentTabBar to 1010101 for the hard-part group and 2020202 for
                // the account group. The tab ids come from the same method.
                if (MPFPGlobals.currentTabBar == 1010101) {
                    switch (MPFPGlobals.selectedTabIdGroup1) {

                        case 1:
                            isBack = HardPartTab.back_possible();
                            break;

                        case 2:
                            isBack = SATTab.back_possible();
                            break;

                        case 3:
                            isBack = PartInquiryTab.back_possible();
                            break;

                        case 4:
                            isBack = InterchangeTab.back_possible();
                            break;

                        case 5:
                            isBack = GSATab.back_possible();
                            break;

                        default:
                            isBack = false;
                            break;
                    }// switch()
                }// if()
                else if (MPFPGlobals.currentTabBar == 2020202) {
                    // UserAccountTabBar.tabId, called in goTabBar, maps the group-2 ids. Ids
                    // outside 1 to 3 count as not handled.
                    switch (MPFPGlobals.selectedTabIdGroup2) {

                        case 1:
                            isBack = QuotesTab.back_possible();
                            break;

                        case 2:
                            isBack = OrdersTab.back_possible();
                            break;

                        case 3:
                            isBack = ListsTab.back_possible();
                            break;

                        default:
                            isBack = false;
                            break;
                    }// switch()
                }// else if()
            }
        } catch (Exception e) {
        }

        // An exception thrown by a tab's back_possible is swallowed above and treated here as not
        // handled.
        if (!isBack) {
            // The cart was opened from a tab, so the hosting group is shown again. LIST_CLICK is
            // the default, and it is swapped for the account group when that group is current.
            if (MPFPGlobals.isMYCART && !MPFPGlobals.isHome) {
                Intent btnClickIntent = new Intent(this, MPFPTabBar.class);
                String id = "LIST_CLICK";
                if (MPFPGlobals.currentTabBar == 2020202) {
                    // The same id that goTabBar used, so LocalActivityManager can return the child
                    // already registered under it.
                    btnClickIntent = new Intent(this, UserAccountTab.class);
                    id = "USER_ACCOUNT_TAB";
                }
                this.replaceContentView(id, btnClickIntent);
                MPFPGlobals.isMYCART = false;
            } else {
                if (!MPFPGlobals.isHome) {
                    clickHomeScreen(false);
                } else {
                    // On the home screen the open VIN overlay is closed before any exit prompt.
                    if(isViewVisible())
                        hideVinScanScreen();
                    else
                        showConfirmToExit();
                }
            }
        }

    }

    /**
     * OK ends the process directly with System.exit, without calling finish first the way appExit
     * does.
     */
    private void showConfirmToExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setMessage(getString(R.string.confirm_to_exit));
        builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

	/* Check if voice recognition is supported by device */

    private void checkVRSupport() {

        // Sets vrSupported to true when at least one activity can handle speech recognition. This
        // method only ever sets it to true, never back to false.
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() != 0)
            MPFPGlobals.vrSupported = true;
    }

    /**
     * Resets all hard-part search state. Responses are set to null, while lists are cleared in
     * place, so any other holder of those list objects sees them empty. Embedded tab activities
     * are removed and their id list is cleared, keeping the two in step.
     */
    public void clearHardPartData() {

        if (MPFPGlobals.yearResponse != null)
            MPFPGlobals.yearResponse = null;
        if (MPFPGlobals.makeResponse != null)
            MPFPGlobals.makeResponse = null;
        if (MPFPGlobals.modelResponse != null)
            MPFPGlobals.modelResponse = null;
        if (MPFPGlobals.engineResponse != null)
            MPFPGlobals.engineResponse = null;
        if (MPFPGlobals.categoryResponse != null)
            MPFPGlobals.categoryResponse = null;
        if (MPFPGlobals.groupResponse != null)
            MPFPGlobals.groupResponse = null;
        if (MPFPGlobals.segmentResponse != null)
            MPFPGlobals.segmentResponse = null;
        if (MPFPGlobals.specCndtnsResponse != null)
            MPFPGlobals.specCndtnsResponse = null;
        if (MPFPGlobals.partListResponse != null)
            MPFPGlobals.partListResponse = null;
        if (MPFPGlobals.aYearList != null)
            MPFPGlobals.aYearList.clear();
        if (MPFPGlobals.aMakeList != null)
            MPFPGlobals.aMakeList.clear();
        if (MPFPGlobals.aModelList != null)
            MPFPGlobals.aModelList.clear();
        if (MPFPGlobals.aEngineList != null)
            MPFPGlobals.aEngineList.clear();
        if (MPFPGlobals.aCatList != null)
            MPFPGlobals.aCatList.clear();
        if (MPFPGlobals.aGroupList != null)
            MPFPGlobals.aGroupList.clear();
        if (MPFPGlobals.aSegmentList != null)
            MPFPGlobals.aSegmentList.clear();
        if (MPFPGlobals.aSpecificConditionList != null)
            MPFPGlobals.aSpecificConditionList.clear();
        if (MPFPGlobals.aHardPart_PartSearchList != null)
            MPFPGlobals.aHardPart_PartSearchList.clear();

        // After a VIN scan the decoded year, make, model and engine are kept, so the hard-part
        // flow starts from that vehicle.
        if (!MPFPGlobals.isVINScan) {
            if (MPFPGlobals.selectedYear != null)
                MPFPGlobals.selectedYear = null;
            if (MPFPGlobals.selectedMake != null)
                MPFPGlobals.selectedMake = null;
            if (MPFPGlobals.selectedModel != null)
                MPFPGlobals.selectedModel = null;
            if (MPFPGlobals.selectedEngine != null)
                MPFPGlobals.selectedEngine = null;
        }
        // The category is set to null, while the group, segment and condition lists are emptied in
        // place.
        if (MPFPGlobals.selectedPartCategories != null)
            MPFPGlobals.selectedPartCategories = null;
        if (MPFPGlobals.selectedPartGroups != null)
            MPFPGlobals.selectedPartGroups.clear();
        if (MPFPGlobals.selectedPartSegments != null)
            MPFPGlobals.selectedPartSegments.clear();
        if (MPFPGlobals.selectedSpecConds != null)
            MPFPGlobals.selectedSpecConds.clear();

        if (MPFPGlobals.hardPartLocalActivityManager != null)
            MPFPGlobals.hardPartLocalActivityManager.removeAllActivities();
        if (MPFPGlobals.hardPartActivitysIdList != null)
            MPFPGlobals.hardPartActivitysIdList.clear();

        // Clears the tab's back-navigation flag along with its data.
        MPFPGlobals.isHardPartBack = false;
    }

    /**
     * Resets brand-based search state in the same way: responses set to null, lists emptied in
     * place, embedded activities removed. It also clears the all-brands flag.
     */
    public void clearSATData() {

        if (MPFPGlobals.brandResponse != null)
            MPFPGlobals.brandResponse = null;
        if (MPFPGlobals.SATCategoryResponse != null)
            MPFPGlobals.SATCategoryResponse = null;
        if (MPFPGlobals.SATGroupResponse != null)
            MPFPGlobals.SATGroupResponse = null;
        if (MPFPGlobals.SATSegmentResponse != null)
            MPFPGlobals.SATSegmentResponse = null;

        if (MPFPGlobals.aSAT_PartSearchList != null)
            MPFPGlobals.aSAT_PartSearchList.clear();
        if (MPFPGlobals.BrandList != null)
            MPFPGlobals.BrandList.clear();
        if (MPFPGlobals.bCatList != null)
            MPFPGlobals.bCatList.clear();
        if (MPFPGlobals.bGroupList != null)
            MPFPGlobals.bGroupList.clear();
        if (MPFPGlobals.bSegmentList != null)
            MPFPGlobals.bSegmentList.clear();

        if (MPFPGlobals.selectedBrand != null)
            MPFPGlobals.selectedBrand = null;
        if (MPFPGlobals.selectedSATCategory != null)
            MPFPGlobals.selectedSATCategory = null;
        if (MPFPGlobals.selectedSATGroups != null)
            MPFPGlobals.selectedSATGroups.clear();
        if (MPFPGlobals.selectedSATSegments != null)
            MPFPGlobals.selectedSATSegments.clear();

        if (MPFPGlobals.SATActivitysIdList != null)
            MPFPGlobals.SATActivitysIdList.clear();
        if (MPFPGlobals.SATLocalActivityManager != null)
            MPFPGlobals.SATLocalActivityManager.removeAllActivities();

        MPFPGlobals.isSATBack = false;
        MPFPGlobals.allBrandsSelected = false;
    }

    public void clearInterchangeData() {

        if (MPFPGlobals.interchangeResponse != null)
            MPFPGlobals.interchangeResponse = null;
        if (MPFPGlobals.interchangeOptionResponse != null)
            MPFPGlobals.interchangeOptionResponse = null;
        // The part-inquiry response is cleared with the interchange data. clearPartInquiryData
        // clears only the part-inquiry list and activities.
        if (MPFPGlobals.partInquiryResponse != null)
            MPFPGlobals.partInquiryResponse = null;

        if (MPFPGlobals.aInterchange_PartSearchList != null)
            MPFPGlobals.aInterchange_PartSearchList.clear();
        if (MPFPGlobals.interchangeOptionList != null)
            MPFPGlobals.interchangeOptionList.clear();

        if (MPFPGlobals.selectedIntrchngOption != null)
            MPFPGlobals.selectedIntrchngOption = null;

        if (MPFPGlobals.interchangeActivitysIdList != null)
            MPFPGlobals.interchangeActivitysIdList.clear();
        if (MPFPGlobals.interchangeLocalActivityManager != null)
            MPFPGlobals.interchangeLocalActivityManager.removeAllActivities();

        if (MPFPGlobals.intPartList != null)
            MPFPGlobals.intPartList.clear();

        MPFPGlobals.isInterchangeBack = false;
    }

    public void clearGSAData() {
        if (MPFPGlobals.aGsaPartsList != null)
            MPFPGlobals.aGsaPartsList.clear();

        if (MPFPGlobals.GSAActivitysIdList != null)
            MPFPGlobals.GSAActivitysIdList.clear();
        if (MPFPGlobals.GSALocalActivityManager != null)
            MPFPGlobals.GSALocalActivityManager.removeAllActivities();

        MPFPGlobals.isGSABack = false;
    }

    public void clearPartInquiryData() {
        if (MPFPGlobals.aPartInquiry_PartSearchList != null)
            MPFPGlobals.aPartInquiry_PartSearchList.clear();

        if (MPFPGlobals.partInquiryActivitysIdList != null)
            MPFPGlobals.partInquiryActivitysIdList.clear();
        if (MPFPGlobals.partInquiryLocalActivityManager != null)
            MPFPGlobals.partInquiryLocalActivityManager.removeAllActivities();

        MPFPGlobals.isPartInquiryBack = false;
    }

    public void clearQuotesData() {
        if (MPFPGlobals.aDodQuotesList != null)
            MPFPGlobals.aDodQuotesList.clear();

        if (MPFPGlobals.dodQuotesActivitysIdList != null)
            MPFPGlobals.dodQuotesActivitysIdList.clear();
        if (MPFPGlobals.dodQuotesLocalActivityManager != null)
            MPFPGlobals.dodQuotesLocalActivityManager.removeAllActivities();

        MPFPGlobals.isDodQuotesBack = false;
    }

    /**
     * The order part list is set to null rather than emptied, unlike the other lists here.
     */
    public void clearOrderData() {
        if (MPFPGlobals.aDodOrdersList != null)
            MPFPGlobals.aDodOrdersList.clear();
        if (MPFPGlobals.aDodOrderPartList != null)
            MPFPGlobals.aDodOrderPartList = null;

        if (MPFPGlobals.dodOrdersActivitysIdList != null)
            MPFPGlobals.dodOrdersActivitysIdList.clear();
        if (MPFPGlobals.dodOrdersLocalActivityManager != null)
            MPFPGlobals.dodOrdersLocalActivityManager.removeAllActivities();

        MPFPGlobals.isDodOrdersBack = false;
    }

    /**
     * Resets lists-tab data and activities. It also clears isStockList so the next visit does not
     * start in stock-list mode.
     */
    public void clearListsData() {
        if (MPFPGlobals.aDodListsDetails != null)
            MPFPGlobals.aDodListsDetails.clear();

        if (MPFPGlobals.aLists_PartSearchList != null)
            MPFPGlobals.aLists_PartSearchList.clear();
        if (MPFPGlobals.aDodGeneralList != null)
            MPFPGlobals.aDodGeneralList.clear();
        if (MPFPGlobals.aDodStockList != null)
            MPFPGlobals.aDodStockList.clear();

        if (MPFPGlobals.selectedListsItem != null)
            MPFPGlobals.selectedListsItem = null;
        if (MPFPGlobals.selectedListsItemList != null)
            MPFPGlobals.selectedListsItemList.clear();
        if (MPFPGlobals.dodListsActivitysIdList != null)
            MPFPGlobals.dodListsActivitysIdList.clear();
        if (MPFPGlobals.dodListsLocalActivityManager != null)
            MPFPGlobals.dodListsLocalActivityManager.removeAllActivities();

        MPFPGlobals.isDodListsBack = false;
        MPFPGlobals.isStockList = false;
    }

    /**
     * Copies the install response's business details into Globals.bi. Name, address1, city and
     * state are copied even when null. Address2, zip and phone are copied only when present, so a
     * missing one keeps its earlier value. MPFPGlobals.aesResponse and its business information
     * must be non-null.
     */
    private void setBusinessInformationfromResponse() {

        // A call from doAesUpdate sits inside its try, so a missing response there becomes a
        // recorded error.
        Globals.bi.setBusinessName(MPFPGlobals.aesResponse.getBusinessInformation()
                .getBusinessName());
        Globals.bi.setAddress1(MPFPGlobals.aesResponse.getBusinessInformation().getAddress1());
        if (MPFPGlobals.aesResponse.getBusinessInformation().getAddress2() != null)
            Globals.bi.setAddress2(MPFPGlobals.aesResponse.getBusinessInformation().getAddress2());
        Globals.bi.setCity(MPFPGlobals.aesResponse.getBusinessInformation().getCity());
        Globals.bi.setState(MPFPGlobals.aesResponse.getBusinessInformation().getState());
        if (MPFPGlobals.aesResponse.getBusinessInformation().getZip() != null)
            Globals.bi.setZip(MPFPGlobals.aesResponse.getBusinessInformation().getZip());
        if (MPFPGlobals.aesResponse.getBusinessInformation().getPhoneNum() != null)
            Globals.bi.setPhoneNum(MPFPGlobals.aesResponse.getBusinessInformation().getPhoneNum());
    }

    /* Initialize vin scan screen */

    private void initializeVinScanScreen() {

        // The overlay has two panels inside scanMainLayout: an entry panel (scanLayout) for typing
        // or scanning, and a detail panel for the decoded vehicle. Only one is visible at a time.
        res = mContext.getResources();
        dbWrapper = new DbWrapper();
        scanMainLayout = (RelativeLayout) findViewById(R.id.scan_mainlayout);
        blurView = findViewById(R.id.view_blur);
        // consume touches so views behind the overlay don't receive them
        blurView.setOnTouchListener(touchListener);

        // Most buttons share the single listener, which branches on view id. The detail close icon
        // has its own listener below because it must also hide the keyboard for the name field.
        scanLayout = (RelativeLayout) findViewById(R.id.layout_scan_popup);
        vinScan = (ImageView) findViewById(R.id.iv_scan_vin);
        vinScan.setOnClickListener(listener);
        decode = (Button) findViewById(R.id.btn_decode);
        decode.setOnClickListener(listener);
        vinSearch = (EditText) findViewById(R.id.et_vin);
        closeScanIv = (ImageView) findViewById(R.id.iv_close_scan_popup);
        closeScanIv.setOnClickListener(listener);

        // The detail panel starts hidden. setData shows it once a vehicle is known.
        detailLayout = (RelativeLayout) findViewById(R.id.layout_scan_detail);
        detailLayout.setVisibility(View.GONE);
        vinNumberEt = (EditText) findViewById(R.id.et_vin_number);
        ymmeTv = (TextView) findViewById(R.id.tv_ymme);
        vehNameEt = (EditText) findViewById(R.id.et_veh_name);
        closeDetailsIv = (ImageView) findViewById(R.id.iv_close);
        reScanBtn = (Button) findViewById(R.id.btn_re_scan);
        reScanBtn.setOnClickListener(listener);
        saveBtn = (Button) findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(listener);
        sendBtn = (Button) findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(listener);
        vinNumLayout = findViewById(R.id.et_vin_number_view);

        closeDetailsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPFPGlobals.dismissKeyboard(vehNameEt);
                hideVinScanScreen();
            }
        });

        // The tag is the copy state passed to Utils.copyVin. It starts at 101, becomes 202 after a
        // successful copy, and setData resets it for each new result.
        vinNumberEt.setTag(Integer.valueOf(101));
        vinNumberEt.setTextColor(Color.BLACK);

        // A long press on the VIN area passes the current text and tag to Utils.copyVin. Only a
        // true result turns the text green and changes the tag.
        vinNumLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int currentTag = (Integer) vinNumberEt.getTag();
                String vin = vinNumberEt.getText().toString();
                if (Utils.copyVin(mContext, vin, currentTag)) {
                    vinNumberEt.setTextColor(Color.GREEN);
                    vinNumberEt.setTag(Integer.valueOf(202));
                }
                return true;
            }
        });

        // set language based vin scan image
        if (vinScan != null) {
            // Picks the overlay image by the language code of the default locale. For example "es"
            // gives the Spanish image and "fr" the French one; any other language gives the
            // default.
            Locale currentLanguage = Locale.getDefault();
            if (currentLanguage != null) {
                if (currentLanguage.getLanguage().contains("es"))
                    vinScan.setImageResource(R.drawable.scan_vin_bg_spanish);
                else if (currentLanguage.getLanguage().contains("fr"))
                    vinScan.setImageResource(R.drawable.scan_vin_bg_french);
                else
                    vinScan.setImageResource(R.drawable.scan_vin_bg);
            }

        }

        // Keeps the soft keyboard closed when the window opens, even though the screen contains
        // text fields.
        MyPlaceForPartsMain.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Tapping the branding area acts as a Home button without starting a new lookup.
     */
    private View.OnClickListener brandImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clickHomeScreen(false);
        }
    };

    /**
     * Looks the VIN up in the local vehicle store under the selected group first. A match fills
     * the detail panel at once, using the stored breadcrumbs and name, and reloads the year, make,
     * model and engine from the stored query. A miss starts a remote VINsearch, whose
     * onPostExecute fills the panel later.
     */
    private void checkForVin(String vin) {

        // Globals.selectedGroupId is narrowed to int for the lookup.
        Vehicle vehicle = dbWrapper.getVehicle(mContext, (int) Globals.selectedGroupId, vin);

        if (vehicle == null)
            vinsearch = new VINsearch().execute(vin);
        else {
            // These fields make Save rename the stored record instead of adding a duplicate.
            String ymme = vehicle.getBreadCrumbs();
            isExistingVin = true;
            this.vin = vin;
            vehId = vehicle.getVehicleId();
            getData(vehicle.getServerQuery());
            setData(ymme, vin, vehicle.getName());
        }
    }

    /**
     * Rebuilds the four vehicle selections from a stored query. The query text is URL-decoded and
     * parsed. The first selected item of each level becomes a NavigationItem, and the first four
     * fill year, make, model and engine in that order. Exceptions are printed and swallowed.
     */
    private void getData(String serverQuery) {

        try {
            // A null parse result leaves all four selections unchanged.
            RestQuery sel = (RestQuery) RESTApi.parseResponse(URLDecoder.decode(serverQuery),
                    RestQuery.class);

            if (sel != null) {
                List<IndexSelection> indexSelections = sel.getIndexSelection();

                List<IndexLevelSelection> indexLevelSelections = new ArrayList<IndexLevelSelection>();
                List<SelectedItem> items = new ArrayList<SelectedItem>();
                List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();

                // Each pass replaces the list, so only the last IndexSelection's levels are used.
                for (IndexSelection selection : indexSelections) {
                    indexLevelSelections = selection.getIndexLevelSelection();
                }

                // Takes only the first selected item of each level.
                for (IndexLevelSelection s : indexLevelSelections) {
                    items.add((SelectedItem) s.getSelectItems().getSelection().get(0));
                }

                for (SelectedItem item : items) {
                    navigationItems.add(new NavigationItem(0, item.getServerItemId(), null, item
                            .getValue()));
                }

                // With fewer than four levels, get throws part way through. For example, with
                // three levels the year, make and model are set and the engine keeps its old
                // value.
                MPFPGlobals.selectedYear = navigationItems.get(0);
                MPFPGlobals.selectedMake = navigationItems.get(1);
                MPFPGlobals.selectedModel = navigationItems.get(2);
                MPFPGlobals.selectedEngine = navigationItems.get(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a tab group. pos is zero-based. For the hard-part group the tab id is pos + 1, so pos
     * 0 opens tab 1, which onBackPressedIs sends to HardPartTab. The isTabBar flags record which
     * groups were opened so clearData knows what to reset.
     */
    public void goTabBar(int pos, boolean isHardpart) {

        MPFPGlobals.isHome = false;
        MPFPGlobals.newLookupPossible = true;
        MPFPGlobals.isHomeToChangeTab = true;

        if(isHardpart) {
            MPFPGlobals.isTabBar1 = true;
            MPFPGlobals.currentTabBar = 1010101;
            Intent btnClickIntent = new Intent(mContext, MPFPTabBar.class);
            // The tab id must be set before the group activity starts, since that activity can
            // read it when it is created.
            MPFPGlobals.selectedTabIdGroup1 = pos + 1;
            this.replaceContentView("LIST_CLICK", btnClickIntent);
        }
        else {
            MPFPGlobals.isTabBar2 = true;
            MPFPGlobals.currentTabBar = 2020202;
            Intent btnClickIntent = new Intent(mContext, UserAccountTab.class);
            // Account-group ids go through UserAccountTabBar.tabId rather than pos + 1 directly.
            MPFPGlobals.selectedTabIdGroup2 = UserAccountTabBar.tabId(pos + 1);
            this.replaceContentView("USER_ACCOUNT_TAB", btnClickIntent);
        }
    }

    /**
     * Returning true marks each touch on the blur layer as handled.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    };

    /* On click listeners */

    private View.OnClickListener listener = new View.OnClickListener() {
        // Handles every button in the VIN overlay, branching on view id. Lookups and pushes
        // started here report back through the AsyncTasks, which fill the detail panel or change
        // screens.
        public void onClick(View view) {

            Intent i = new Intent();

            switch (view.getId()) {
                case R.id.iv_close_scan_popup:
                    hideVinScanScreen();
                    MPFPGlobals.dismissKeyboard(vinSearch);
                    break;
                case R.id.btn_decode:

                    // Typed text is used unless a scan is in progress, in which case the scanned
                    // VINValue is used.
                    if (!isScan)
                        MPFPGlobals.VINValue = vinSearch.getText().toString();
                    // Checks the entry field, not VINValue. After a scan, setScanResult writes the
                    // VIN into the field, so this check passes.
                    if (vinSearch.length() > 0)
                        checkForVin(MPFPGlobals.VINValue);
                    else
                        Utils.showToast(mContext, getString(R.string.enter_vin));
                    // Cleared after every Decode press, so the next one reads the typed text
                    // again.
                    isScan = false;
                    MPFPGlobals.dismissKeyboard(vinSearch);
                    break;
                case R.id.iv_scan_vin:

                    // Scanning needs a camera. Errors from starting the scanner are only logged.
                    if (isCameraAvailable()) {
                        try {
                            MPFPGlobals.dismissKeyboard(vinSearch);
                            doVinScan();
                        } catch (Exception e) {
                            Utils.logE(e.toString());
                        }
                    } else {
                        Utils.showToast(mContext, getString(R.string.scan_not_possible));
                    }
                    break;

                case R.id.btn_re_scan:

                    if (isCameraAvailable()) {
                        try {
                            MPFPGlobals.dismissKeyboard(vehNameEt);
                            doVinScan();
                            break;
                        } catch (Exception e) {
                            Utils.logE(e.toString());
                        }
                    } else {
                        Utils.showToast(mContext, getString(R.string.scan_not_possible));
                    }
                    break;

                // Saves the decoded vehicle, then goes straight to hard-part search. A new VIN, or
                // a record with vehId 0, is added through addToDb. A known VIN gets the new name
                // and a new access time.
                case R.id.btn_save:
                    MPFPGlobals.dismissKeyboard(vehNameEt);
                    String vehName = vehNameEt.getText().toString().trim();

                    // When the record is added, a blank name is stored as an empty string.
                    if (!isExistingVin || vehId == 0) {
                        addToDb(vehName);
                    } else {
                        dbWrapper.setName(vehId, vehName, mContext);
                        dbWrapper.updateVehicleAccessTime(mContext, vehId);
                    }
                    // isVINScan true makes clearHardPartData keep the decoded selections. The
                    // first hard-part tab is opened and the overlay hidden.
                    MPFPGlobals.isRecentNav = false;
                    MPFPGlobals.isVINScan = true;
                    goTabBar(0, true);
                    scanMainLayout.setVisibility(View.GONE);
                    break;

                // Stores the vehicle locally and also sends it to the server group. Navigation
                // waits for PushData.onPostExecute, which first reports success or failure.
                case R.id.btn_send:

                    String vehicleName = vehNameEt.getText().toString();
                    // addToDb adds a new local record here even when the VIN was found earlier.
                    VehicleHistory vh = addToDb(vehicleName);

                    SaveHistorySelection saveHistorySelection = new SaveHistorySelection();
                    HistoryNavigationItem navigationItem = new HistoryNavigationItem();
                    PartHistories partHistories = new PartHistories();
                    navigationItem.setPartHistories(partHistories);
                    navigationItem.setVehicleHistory(vh);
                    saveHistorySelection.setNavigationItem(navigationItem);
                    // Group id 0 with a fixed group name is the target group for mobile scans in
                    // the request that SaveGroups sends.
                    saveHistorySelection.setSaveGroupId(0);
                    saveHistorySelection.setSaveGroupName("Mobile VIN Scans");

                    MPFPGlobals.dismissKeyboard(vehNameEt);
                    MPFPGlobals.dismissKeyboard(vinNumberEt);
                    MPFPGlobals.isRecentNav = false;
                    MPFPGlobals.isVINScan = true;
                    MPFPGlobals.dismissKeyboard(vehNameEt);
                    // The handle is kept so the progress dialog's Cancel can stop this push.
                    pushData = new PushData().execute(saveHistorySelection);
                    break;
            }
        }
    };

    /**
     * Adds the decoded vehicle to the local store and returns it as a VehicleHistory for pushing.
     * Nothing is stored unless all four selections and a non-empty VINValue exist; in that case
     * the VehicleHistory returned has no fields set.
     */
    private VehicleHistory addToDb(String vehName) {

        VehicleHistory vh = new VehicleHistory();

        if (MPFPGlobals.selectedYear != null && MPFPGlobals.selectedMake != null && MPFPGlobals.selectedModel != null && MPFPGlobals.selectedEngine != null && MPFPGlobals.VINValue != null
                && MPFPGlobals.VINValue.length() > 0) {

            // Example: year "2010", make "MakeA", model "ModelB", engine "2.0L" give "2010 : MakeA
            // : ModelB(2.0L)". This format differs from the " : "-joined ymme that VINsearch
            // builds.
            String breadcrumbs = MPFPGlobals.selectedYear.getValue().trim() + " : " + MPFPGlobals.selectedMake.getValue().trim() + " : " + MPFPGlobals.selectedModel.getValue().trim()
                    + "(" + MPFPGlobals.selectedEngine.getValue().trim() + ")";

            // The query built here is the text that getData later parses back into the four
            // selections for a stored VIN.
            String query = CategoryNavigation.getIndexSelectionItem(MPFPGlobals.selectedYear, MPFPGlobals.selectedMake, MPFPGlobals.selectedModel, MPFPGlobals.selectedEngine);

            String description = vehName;
            // With name "Van 1" and the breadcrumbs above, the description is "Van 1 ( 2010 :
            // MakeA : ModelB(2.0L) )".
            description = description + " ( " + breadcrumbs + " )";

            vh.setId(0);
            vh.setYear(MPFPGlobals.selectedYear.getValue());
            // Server item ids must be decimal integers. Text that is not a number makes
            // Integer.parseInt throw out of this method.
            vh.setYearCode(Integer.parseInt(MPFPGlobals.selectedYear.getServerItemId()));
            vh.setMake(MPFPGlobals.selectedMake.getValue());
            vh.setMakeCode(Integer.parseInt(MPFPGlobals.selectedMake.getServerItemId()));
            vh.setModel(MPFPGlobals.selectedModel.getValue());
            vh.setModelCode(Integer.parseInt(MPFPGlobals.selectedModel.getServerItemId()));
            vh.setSubModel("No Sub Models Available");
            vh.setSubModelCode(0);
            vh.setEngine(MPFPGlobals.selectedEngine.getValue());
            vh.setEngineCode(Integer.parseInt(MPFPGlobals.selectedEngine.getServerItemId()));
            vh.setDescription(description);
            vh.setVin(vin);

            // A name that is not valid is stored as an empty string.
            String name = !Utils.isValidString(vehName) ? "" : vehName;

            // Stored in the transient group, and the returned long id is narrowed to int for
            // vinVehId.
            long vehicleId = dbWrapper.addVehicle(mContext, breadcrumbs, query, (int) Globals.TRANSIENT_GROUP_ID, MPFPGlobals.VINValue, name);
            MPFPGlobals.vinVehId = (int) vehicleId;
        }

        return vh;
    }

    /**
     * Fills and shows the detail panel. An empty VIN or ymme does not overwrite the text already
     * there, and the name is written only when valid. The entry panel is hidden in the same step.
     */
    private void setData(String ymme, String vin, String name) {

        // A new result starts with the copy state reset and black text.
        vinNumberEt.setTag(Integer.valueOf(101));
        vinNumberEt.setTextColor(Color.BLACK);

        if (vin != null && vin.length() > 0)
            vinNumberEt.setText(vin);
        if (ymme != null && ymme.length() > 0)
            ymmeTv.setText(ymme);
        if (Utils.isValidString(name))
            vehNameEt.setText(name);

        String save = getString(R.string.save);
        String toHistory = getString(R.string.to_history);
        // Each button label has two lines, the second in small type, built through Html.fromHtml.
        saveBtn.setText(Html.fromHtml(save + "<br/><small>" + toHistory + "</small>"));

        String send = getString(R.string.send);
        String toMyPlace = getString(R.string.to_myplace);
        sendBtn.setText(Html.fromHtml(send + "<br/><small>" + toMyPlace + "</small>"));

        scanLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    /* AsyncTask to get token */

    class GetToken extends AsyncTask {

        /**
         * The startup dialog is shown in onPreExecute and closed in onPostExecute on every path.
         * On the generic error path the error dialog replaces it, and its OK exits the app.
         */
        private ProgressDialog dialog;
        private AlertDialog errorDlg;

        @Override
        protected void onPreExecute() {

            // Cleared first so that only errors from this run decide the outcome.
            MPFPGlobals.lastErrMsg = "";
            dialog = new ProgressDialog(MyPlaceForPartsMain.this);

            // The message depends on whether the install service was called today, which is when
            // doInBackground also runs the update.
            if (!AesInstallApi.checkIfCalledToday(mContext))
                dialog.setMessage(MyPlaceForPartsMain.this
                        .getString(R.string.checking_for_updates));
            else
                dialog.setMessage(MyPlaceForPartsMain.this.getString(R.string.getting_token));

            dialog.setIndeterminate(true);
            dialog.setCancelable(false);

            dialog.show();
        }

        /**
         * Requests a token. If none comes back, it records the rejection message. If a token
         * arrives and the install call is due (not yet called today, or no response held), it runs
         * doAesUpdate on this background thread. All errors end up in lastErrMsg; even a Throwable
         * is caught so the task still returns.
         */
        @Override
        protected Object doInBackground(Object... arg0) {

            String tokenResponse = null;
            try {
                try {
                    Log.d("MYPLACE4PARTS", "Requesting Token");
                    tokenResponse = TokenRequest.getToken(mContext);
                    Log.d("MYPLACE4PARTS", "Token Received: " + (tokenResponse != null));

                    // The rejection text is used only when no earlier error message exists.
                    if (tokenResponse == null) {
                        if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                            String errMsg = MyPlaceForPartsMain.this.getResources().getString(
                                    R.string.token_rejected);
                            MPFPGlobals.lastErrMsg = errMsg + ", " + MPFPGlobals.lastErrMsg;
                        }
                    } else if (!AesInstallApi.checkIfCalledToday(mContext)
                            || MPFPGlobals.aesResponse == null) {
                        // not called today, or called today but no AES Response
                        doAesUpdate();
                    }
                } catch (MyPartsException e) {
                    // A MyPartsException message replaces any earlier one.
                    MPFPGlobals.lastErrMsg = e.getDisplayMsg() + ", " + e.getDetailedMsg();
                } catch (Exception e) {
                    if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
                        String errMsg = getResources().getString(R.string.tokreq_processing_error);
                        MPFPGlobals.lastErrMsg = errMsg;
                    }
                }
            } catch (Throwable e) {
            }

            // The token is returned only for completeness. onPostExecute decides using lastErrMsg
            // and stored state.
            return tokenResponse;
        }

        /**
         * Outcomes on the UI thread. The force-upgrade message starts the forced upgrade flow, and
         * any other error shows a dialog whose OK exits. On success, the first launch of the day
         * checks upgrades and records the outcome in the "VersionCheck" preference. Later launches
         * that day read that preference: "true" shows the options list, "false" checks again, so
         * the forced prompt appears on each launch.
         */
        @Override
        protected void onPostExecute(Object result) {

            if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {

                // The message text is compared, case-insensitively, with the force_upgrade_msg
                // string resource.
                if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext
                        .getString(R.string.force_upgrade_msg))) {

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    // Credentials are reloaded after the forced-upgrade step so the globals match
                    // what is stored.
                    Utils.doForceUpgrade(mContext);
                    getCredentials();
                } else {

                    errorDlg = new AlertDialog.Builder(MyPlaceForPartsMain.this).create();
                    errorDlg.setTitle(R.string.alert_dialog_title);
                    // This dialog can be dismissed with Back, but its OK button exits the app.
                    errorDlg.setCancelable(true);
                    errorDlg.setMessage(MPFPGlobals.lastErrMsg);
                    MPFPGlobals.lastErrMsg = "";
                    errorDlg.setButton(getString(R.string.ok_btn),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    errorDlg.dismiss();
                                    appExit();
                                }
                            });

                    errorDlg.setIcon(R.drawable.failure);
                    dialog.dismiss();
                    errorDlg.show();
                }
            } else {
                // The stored response is loaded into the globals before upgrades are checked.
                dialog.dismiss();

                // update business information object from AES response

                getCredentials();

                // The upgrade check runs once a day. updateTimeStamp below records the call, so
                // later launches that day take the else branch.
                if (!AesInstallApi.checkIfCalledToday(mContext)) {

                    // For example, a status of 2 blocks the app behind the forced dialog without
                    // showing the options list.
                    upgradeStatus = AesInstallApi.checkUpgrades(MPFPGlobals.aesResponse);

                    if (upgradeStatus == 2) // force upgrade
                    {
                        // "false" makes later launches the same day check upgrades again.
                        dbWrapper.addSharedPref(mContext, "VersionCheck", "false");

                        ShowError(false,false);
                    } else if (upgradeStatus == 1) // Recommended update
                    {
                        // A recommended upgrade shows the options list first and then puts the
                        // dialog over it.
                        dbWrapper.addSharedPref(mContext, "VersionCheck", "true");

                        setBusinessInformationfromResponse();
                        Intent MpFp_OptionList_setIntent = new Intent(mContext,
                                MPFPOptionsList.class);
                        replaceContentView("OPTION_LIST", MpFp_OptionList_setIntent);

                        ShowError(false,true);
                    } else {
                        setBusinessInformationfromResponse();
                        Intent MpFp_OptionList_setIntent = new Intent(mContext,
                                MPFPOptionsList.class);
                        replaceContentView("OPTION_LIST", MpFp_OptionList_setIntent);
                        dbWrapper.addSharedPref(mContext, "VersionCheck", "true");
                    }

                    // Runs for every upgrade status, including the forced one.
                    AesInstallApi.updateTimeStamp(mContext);
                } else {
                    // Holds the outcome recorded by the first launch of the day.
                    String isUpdateRequired = dbWrapper.getSharedPrefValue(mContext,
                            "VersionCheck");

                    // A missing preference, for example when the daily check never finished, leads
                    // to the options list without an upgrade check.
                    if (Utils.isValidString(isUpdateRequired)) {
                        if (isUpdateRequired.equalsIgnoreCase("true")) {
                            setBusinessInformationfromResponse();
                            Intent MpFp_OptionList_setIntent = new Intent(mContext,
                                    MPFPOptionsList.class);
                            replaceContentView("OPTION_LIST", MpFp_OptionList_setIntent);

                        } else {
                            // Only a stored "false" (forced upgrade) rechecks, so a forced upgrade
                            // is enforced on every launch that day.
                            upgradeStatus = AesInstallApi.checkUpgrades(MPFPGlobals.aesResponse);

                            if (upgradeStatus == 2) // force upgrade
                            {
                                dbWrapper.addSharedPref(mContext, "VersionCheck", "false");

                                ShowError(false,false);
                            } else if (upgradeStatus == 1) // Recommended update
                            {
                                dbWrapper.addSharedPref(mContext, "VersionCheck", "true");

                                setBusinessInformationfromResponse();
                                Intent MpFp_OptionList_setIntent = new Intent(mContext,
                                        MPFPOptionsList.class);
                                replaceContentView("OPTION_LIST", MpFp_OptionList_setIntent);

                                ShowError(false,true);
                            } else {
                                setBusinessInformationfromResponse();
                                Intent MpFp_OptionList_setIntent = new Intent(mContext,
                                        MPFPOptionsList.class);
                                replaceContentView("OPTION_LIST", MpFp_OptionList_setIntent);
                                dbWrapper.addSharedPref(mContext, "VersionCheck", "true");
                            }
                        }
                    } else {
                        // Same result as the "true" case.
                        setBusinessInformationfromResponse();
                        Intent MpFp_OptionList_setIntent = new Intent(mContext,
                                MPFPOptionsList.class);
                        replaceContentView("OPTION_LIST", MpFp_OptionList_setIntent);
                    }
                }

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends a scanned vehicle to the server group and checks the response for confirmation.
     * doInBackground walks the nested groups, histories, categories and values, and sets
     * isGroupSaved when any value named "save" holds "saved". onPostExecute then shows a success
     * or failure toast and opens the hard-part tab. An error shows a dialog instead.
     */
    class PushData extends AsyncTask<SaveHistorySelection, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Reset before each push so an earlier success does not carry over.
            isGroupSaved = false;
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(SaveHistorySelection... params) {

            try {
                // The response is parsed into nested objects. Most levels are null-checked, and an
                // exception becomes the error message.
                GroupsResponse data = SaveGroups.getGroupsResponse("11", params[0], mContext);

                if (data != null) {

                    HistoryNavigationItems items = data.getNavigationItems();
                    // Exceptions from a null navigation-items object or a null value name are
                    // caught below and become lastErrMsg.
                    List<HistoryNavigationItem> item = items.getNavigationItem();

                    if (item != null && item.size() > 0) {
                        for (HistoryNavigationItem nav : item) {

                            PartHistories histories = nav.getPartHistories();

                            if (histories != null) {

                                List<PartHistory> history = histories.getPartHistory();

                                if (history != null && history.size() > 0) {
                                    for (PartHistory hist : history) {

                                        CatGroups catGroups = hist.getCatGroups();

                                        if (catGroups != null) {

                                            List<CatGroup> catGroup = catGroups.getCatGroup();

                                            if (catGroup != null && catGroup.size() > 0) {
                                                for (CatGroup grp : catGroup) {

                                                    VehCategory vehCategory = grp.getCategory();
                                                    if (vehCategory != null) {

                                                        Values values = vehCategory.getValues();

                                                        if (values != null) {

                                                            List<Value> value = values.getValue();

                                                            if (value != null && value.size() > 0) {

                                                                for (Value val : value) {

                                                                    String name = val.getName();
                                                                    String v = val.getValue();

                                                                    // The flag becomes true once any save/saved pair is
                                                                    // visited, and later pairs do not clear it.
                                                                    if (name.equalsIgnoreCase("save")
                                                                            && v.equalsIgnoreCase("saved")) {
                                                                        isGroupSaved = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                }

            } catch (Exception e) {
                // Keeps an earlier, more specific message when one is already set.
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
                    MPFPGlobals.lastErrMsg = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // showErrorDialog returns true only when no error is pending.
            if (showErrorDialog()) {
                // If the user canceled through the progress dialog, AsyncTask calls onCancelled
                // instead of this method, so no toast or navigation follows.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                    if (isGroupSaved)
                        Utils.showToast(mContext, getString(R.string.forwarded_to_my_place));
                    else
                        Utils.showToast(mContext, getString(R.string.forwarding_to_my_place_failed));

                    goTabBar(0, true);
                    scanMainLayout.setVisibility(View.GONE);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Checks for updates on demand without requesting a token first: it runs doAesUpdate, reloads
     * credentials and shows an upgrade prompt when one applies. Unlike GetToken, the recommended
     * path does not load the options list here; only the dialog's Cancel does.
     */
    public class Update extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // pDialog must be the dialog shown here, since onPostExecute goes on only while it is
            // showing.
            showUpdateProgressDialog();
        }

        @Override
        protected Object doInBackground(Object... arg0) {

            String tokenResponse = null;
            try {
                try {
                    // doAesUpdate catches its own errors. This catch handles only what escapes it.
                    doAesUpdate();
                } catch (Exception e) {
                    if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
                        MPFPGlobals.lastErrMsg = e.toString();
                }
            } catch (Throwable e) {
            }

            // Always null. Callers use lastErrMsg and the stored response instead.
            return tokenResponse;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Uses the update-specific error dialog, which has no force-upgrade special case.
            if (showUpdateErrorDialog()) {

                // getCredentials loads into the globals what doAesUpdate just stored.
                if (pDialog != null && pDialog.isShowing()) {
                    // update business information object from AES response
                    getCredentials();

                    // Same status values as in GetToken. Here "VersionCheck" is "false" only for a
                    // forced upgrade.
                    upgradeStatus = AesInstallApi.checkUpgrades(MPFPGlobals.aesResponse);

                    if (upgradeStatus == 2) // force upgrade
                    {
                        dbWrapper.addSharedPref(mContext, "VersionCheck", "false");

                        ShowError(false,false);
                    } else if (upgradeStatus == 1) // Recommended update
                    {
                        dbWrapper.addSharedPref(mContext, "VersionCheck", "true");

                        // The dialog appears over the current screen. Its Cancel then opens the
                        // options list.
                        ShowError(false,true);
                    } else {
                        dbWrapper.addSharedPref(mContext, "VersionCheck", "true");

                    }

                    // Records the check so GetToken skips the daily upgrade check later that day.
                    AesInstallApi.updateTimeStamp(mContext);

                    pDialog.dismiss();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Searches for a VIN remotely and fills the four vehicle selections by position. Results flow
     * through MPFPGlobals: doInBackground writes the selections and any error, and onPostExecute
     * either shows the error or fills the detail panel. It is started only when checkForVin finds
     * no local match.
     */
    class VINsearch extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
            // The progress dialog clears lastErrMsg before the search starts.
            showVinProgressDialog();
        }

        @Override
        protected Object doInBackground(String... params) {

            try {

                String vinStr = params[0];
                int length = 0;
                Log.d("MYPLACE4PARTS", "VIN Search");
                // The "11", "VIN" and 5 arguments go to VINSearch unchanged.
                NavigationResponse data = VINSearch.getNavigationResponse("11", vinStr, "VIN",
                        5, mContext);
                Log.d("MYPLACE4PARTS", "Response :" + data);

                // Only the first IndexSelection is read. Its navigation items carry the vehicle
                // levels.
                if (data != null && data.getIndexSelections() != null) {
                    length = ((com.gallebex.mpfp.restmodel.IndexSelection) data.getIndexSelections()
                            .getIndexSelection().get(0)).getNavigationItems().getNavigationItem().size();
                    if (length != 0) {
                        // All four are cleared before filling, so an earlier vehicle's values
                        // cannot fill gaps in a short result.
                        MPFPGlobals.selectedYear = null;
                        MPFPGlobals.selectedMake = null;
                        MPFPGlobals.selectedModel = null;
                        MPFPGlobals.selectedEngine = null;
                        // Items 0 to 3 fill year, make, model and engine. Any item after index 3
                        // is ignored.
                        for (int i = 0; i < length; i++) {
                            if (i == 0) {

                                MPFPGlobals.selectedYear = (NavigationItem) ((com.gallebex.mpfp.restmodel.IndexSelection) data.getIndexSelections()
                                        .getIndexSelection().get(0)).getNavigationItems()
                                        .getNavigationItem().get(i);

                            } else if (i == 1) {

                                MPFPGlobals.selectedMake = (NavigationItem) ((com.gallebex.mpfp.restmodel.IndexSelection) data.getIndexSelections()
                                        .getIndexSelection().get(0)).getNavigationItems()
                                        .getNavigationItem().get(i);
                            } else if (i == 2) {

                                MPFPGlobals.selectedModel = (NavigationItem) ((com.gallebex.mpfp.restmodel.IndexSelection) data.getIndexSelections()
                                        .getIndexSelection().get(0)).getNavigationItems()
                                        .getNavigationItem().get(i);
                            } else if (i == 3) {

                                MPFPGlobals.selectedEngine = (NavigationItem) ((com.gallebex.mpfp.restmodel.IndexSelection) data.getIndexSelections()
                                        .getIndexSelection().get(0)).getNavigationItems()
                                        .getNavigationItem().get(i);
                            }
                        }
                    }
                }

                // With no items, the zero-results text goes in front of any existing message. The
                // selections keep their earlier values because they were not cleared.
                if (length == 0) {
                    String zeroResults = res.getString(R.string.zero_results);
                    MPFPGlobals.lastErrMsg = zeroResults + " " + MPFPGlobals.lastErrMsg;
                }

                // When items came back, all four selections must have text. Otherwise the message
                // is replaced with the invalid-VIN text.
                boolean isValid1 = MPFPGlobals.selectedYear != null
                        && Utils.isValidString(MPFPGlobals.selectedYear.getValue());
                        boolean isValid2 = MPFPGlobals.selectedMake != null
                        && Utils.isValidString(MPFPGlobals.selectedMake.getValue());
                        boolean isValid3 = MPFPGlobals.selectedModel != null
                        && Utils.isValidString(MPFPGlobals.selectedModel.getValue());
                        boolean isValid4 = MPFPGlobals.selectedEngine != null && Utils.isValidString(MPFPGlobals.selectedEngine.getValue());

                // Example: three items leave the engine null, so isValid4 is false and the
                // invalid-VIN text replaces any earlier message. With zero items this check is
                // skipped.
                if (length != 0 && (!isValid1 || !isValid2 || !isValid3 || !isValid4))
                    MPFPGlobals.lastErrMsg = getString(R.string.invalid_vin);

            } catch (MyPartsException e) {
                MPFPGlobals.lastErrMsg = e.getDisplayMsg() + ", " + e.getDetailedMsg();
            } catch (Exception e) {
                if (!Utils.isValidString(MPFPGlobals.lastErrMsg))
                    MPFPGlobals.lastErrMsg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (showErrorDialog()) {

                if (pDialog != null && pDialog.isShowing()) {
                    // Joins the four values with " : ". This runs only when no error is pending,
                    // and the validity check above ensures all four are set in that case.
                    ymme = MPFPGlobals.selectedYear.getValue() + " : "
                            + MPFPGlobals.selectedMake.getValue() + " : "
                            + MPFPGlobals.selectedModel.getValue() + " : "
                            + MPFPGlobals.selectedEngine.getValue();

                    // Takes the VIN that was searched, from the shared VINValue.
                    vin = MPFPGlobals.VINValue;

                    pDialog.dismiss();
                    // A remote result is treated as a new vehicle, so Save adds a record and the
                    // name field starts empty.
                    isExistingVin = false;
                    vehId = 0;
                    vehNameEt.setText("");
                    setData(ymme, vin, "");
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Clears any earlier error so only this search's errors are reported. The Cancel button
     * cancels the static vinsearch task with interruption. A canceled task skips onPostExecute, so
     * the detail panel does not appear.
     */
    private void showVinProgressDialog() {

        MPFPGlobals.lastErrMsg = "";
        pDialog = new ProgressDialog(mContext);
        pDialog.setTitle(R.string.loading);
        pDialog.setMessage(getString(R.string.progress_dialog_msg));
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Relies on vinsearch being the task that this dialog was shown for.
                vinsearch.cancel(true);
                dialog.dismiss();
            }
        });
        pDialog.show();
    }

    /**
     * Same as the VIN dialog, but Cancel stops the pushData task and the message says data is
     * being sent.
     */
    private void showProgressDialog() {

        MPFPGlobals.lastErrMsg = "";
        pDialog = new ProgressDialog(mContext);
        pDialog.setTitle(getString(R.string.loading));
        pDialog.setMessage(getString(R.string.pushing_data));
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pushData.cancel(true);
                dialog.dismiss();
            }
        });
        pDialog.show();
    }

    /**
     * Returns true when no error is pending. The force-upgrade message starts the forced upgrade
     * and leaves lastErrMsg set. Any other message is shown in a dialog that cannot be canceled,
     * and is cleared so it appears only once.
     */
    private boolean showErrorDialog() {

        boolean isNotErr = true;

        if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0) {
            // The message text is compared, case-insensitively, with the force_upgrade_msg string
            // resource.
            if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(mContext
                    .getString(R.string.force_upgrade_msg))) {

                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();

                Utils.doForceUpgrade(mContext);
                isNotErr = false;
            } else {
                errDlg = new AlertDialog.Builder(mContext).create();
                errDlg.setTitle(getString(R.string.alert_dialog_title));
                errDlg.setCancelable(false);
                errDlg.setMessage(MPFPGlobals.lastErrMsg);
                // Cleared before the dialog shows, so a later task starts with no leftover
                // message.
                MPFPGlobals.lastErrMsg = "";
                errDlg.setButton(getString(R.string.ok_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                errDlg.dismiss();
                            }
                        });

                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
                isNotErr = false;
                errDlg.show();

            }
        }
        return isNotErr;
    }

    /**
     * True when at least one activity can handle the intent, so startActivityForResult will find
     * one.
     */
    private boolean isCallable(Intent intent) {

        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Checks only that the device declares a camera, not that the camera is free.
     */
    public boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Opens the overlay on its entry panel and clears every field and the stored vin and ymme.
     * Nothing from an earlier lookup remains.
     */
    public void showVinScanScreen() {
        scanMainLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
        vinNumberEt.setText("");
        vinSearch.setText("");
        vehNameEt.setText("");
        ymme = "";
        vin = "";
    }

    /**
     * Only hides the overlay. Field contents stay until the next showVinScanScreen.
     */
    public void hideVinScanScreen() {
        scanMainLayout.setVisibility(View.GONE);
    }

    /**
     * Launches the scanner with request code 3, which onActivityResult sends to scanVinResult.
     * isScan becomes true even when no activity can be launched.
     */
    private void doVinScan() {
        isScan = true;
        Intent i = new Intent(mContext, ScanVin.class);

        if (isCallable(i))
            startActivityForResult(i, 3);

    }

    public void setScanResult(String scanResult) {

        // Blank or whitespace-only text is ignored.
        if (scanResult != null && scanResult.trim().length() > 0) {
            scanLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);

            // The trimmed VIN fills both the field and the stored vin before the lookup runs.
            vin = scanResult.trim();
            vinSearch.setText(vin);
            checkForVin(vin);
        }
    }

    /**
     * True while the overlay is showing. Back uses it to close the overlay before offering to
     * exit.
     */
    public boolean isViewVisible() {
        if (scanMainLayout.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    /**
     * Finishes the activity and then ends the process, so static state in MPFPGlobals and Globals
     * starts fresh on the next launch.
     */
    private void appExit() {
        finish();
        System.exit(0);
    }
}
