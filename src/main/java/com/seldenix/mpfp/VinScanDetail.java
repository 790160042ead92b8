/*
 * Lets the user type or camera-scan a VIN, decode it on a background task into year, make, model
 * and engine selections, then save the vehicle locally or also send it to a remote save group. A
 * decode runs VINsearch, which stores the first four returned navigation items in the MPFPGlobals
 * selection fields; on success setData hides the scan popup and shows the details layout. Save and
 * Send both call addToDb, which reads those same globals together with MPFPGlobals.VINValue, so a
 * decode must succeed before either button gives a filled record. Send then posts the record
 * through PushData, and both paths end by switching the main activity to its tab bar and
 * finishing. Background errors travel through MPFPGlobals.lastErrMsg and are shown by
 * showErrorDialog.
 */
package com.seldenix.mpfp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.SaveHistorySelection;
import com.gallebex.mpfp.data.CategoryNavigation;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.MyPartsException;
import com.gallebex.mpfp.data.SaveGroups;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.data.VINSearch;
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
import com.gallebex.mpfp.restmodel.IndexSelection;
import com.gallebex.mpfp.restmodel.NavigationItem;
import com.gallebex.mpfp.restmodel.NavigationResponse;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.List;

public class VinScanDetail extends Activity {

	/**
	 * Recreated by every showProgressDialog call; the tasks' onPostExecute methods only act on
	 * results while this dialog is still showing.
	 */
	private ProgressDialog pDialog;
	private AlertDialog errDlg;
	Resources res;
	private ImageView closeScanIv,closeDetailsIv;
	private Context context;
	private Button decode;


	private RelativeLayout scanLayout,detailLayout;
	private TextView ymmeTv;
	private EditText vehNameEt,vinSearch,vinNumberEt;
	private Button reScanBtn,saveBtn,sendBtn;
	private String VIN ="";
	private String vin="",ymme="";
	private boolean isGroupSaved = false;

	private ImageView vinScan;
	private boolean isScan =false;
	/**
	 * Holds the most recent VIN search task, whether started by the decode button or by a scan
	 * result.
	 */
	private static AsyncTask vinsearch;
	private DbWrapper dbWrapper;
	/**
	 * Stays null until Send is first tapped; the progress dialog's cancel button checks it before
	 * cancelling.
	 */
	private AsyncTask<SaveHistorySelection, Object, Object> pushData;
	private View vinNumLayout;
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scan_and_details);

		context =this;
		res = context.getResources();

		dbWrapper = new DbWrapper();

		// scan popup 
		scanLayout = (RelativeLayout) findViewById(R.id.layout_scan_popup);
		vinScan = (ImageView) findViewById(R.id.iv_scan_vin);
		vinScan.setOnClickListener(listener);

		decode  = (Button) findViewById(R.id.btn_decode);
		decode.setOnClickListener(listener);
		vinSearch = (EditText) findViewById(R.id.et_vin);

		closeScanIv = (ImageView) findViewById(R.id.iv_close_scan_popup);
		closeScanIv.setOnClickListener(listener);

		// details view
		detailLayout = (RelativeLayout)  findViewById(R.id.layout_scan_detail);
		detailLayout.setVisibility(View.GONE);
		vinNumberEt =  (EditText) findViewById(R.id.et_vin_number);
		ymmeTv =  (TextView) findViewById(R.id.tv_ymme);
		vehNameEt = (EditText) findViewById(R.id.et_veh_name);
		closeDetailsIv =  (ImageView) findViewById(R.id.iv_close);

		reScanBtn = (Button) findViewById(R.id.btn_re_scan);
		reScanBtn.setOnClickListener(listener);
		saveBtn = (Button) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(listener);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(listener);

		vinNumLayout = (View) findViewById(R.id.et_vin_number_view);

		closeDetailsIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// The tag records the text colour state and is handed to Utils.copyVin; a long press that
		// copies the VIN switches it to green and tag 202.
		vinNumberEt.setTag(101);
		vinNumberEt.setTextColor(Color.BLACK);
		vinNumLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				int currentColor = (Integer) vinNumberEt.getTag();
				String vin = vinNumberEt.getText().toString();
				if(Utils.copyVin(context,vin, currentColor)) {
					/*
					 * Need to change tag and color after copying VIN if data is in original color
					 */
					vinNumberEt.setTextColor(Color.GREEN);
					vinNumberEt.setTag(202);
				}
				return true;
			}
		});

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	private View.OnClickListener listener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.iv_close_scan_popup:
					goBack();
					break;
				case R.id.btn_decode:

					// After a scan isScan stays true until the next decode tap, so that tap keeps
					// the scanned MPFPGlobals.VINValue instead of re-reading the field; the flag
					// is then cleared so later taps read what the user typed.
					if(!isScan){
						MPFPGlobals.VINValue=vinSearch.getText().toString();
					}

					// An empty field only shows a toast and starts no search.
					if(vinSearch.length()>0){
						vinsearch=new VINsearch().execute();
					}else{ 
						Utils.showToast(context,getString(R.string.enter_vin));
					}
					isScan= false;

					break;
				case R.id.iv_scan_vin:
					if(isCameraAvailable()) {
						try {
							// Starts the scanner only when some activity can handle the intent,
							// otherwise nothing happens.
							doVinScan();
						} catch (Exception e) {
							Utils.logE(e.toString());
						}
					}else {
						Utils.showToast(context,getString(R.string.scan_not_possible));
					}
					break;
				case R.id.btn_re_scan:
					doVinScan();
					break;
				case R.id.btn_save:
					String vehName=vehNameEt.getText().toString();
					// addToDb returns an empty VehicleHistory and writes nothing when no decode
					// has filled the selection globals.
					addToDb(vehName);
					goTabBar(0, true);
					finish();
					break;
				case R.id.btn_send:
					String vehiclName=vehNameEt.getText().toString();
					VehicleHistory his =addToDb(vehiclName);
					// Wraps the new vehicle in a history selection for save group 0, named "Mobile
					// VIN Scans", with an empty part history list.
					SaveHistorySelection saveHistorySelection=new SaveHistorySelection();
					HistoryNavigationItem navigationItem=new HistoryNavigationItem();
					PartHistories partHistories=new PartHistories();
					navigationItem.setPartHistories(partHistories);
					navigationItem.setVehicleHistory(his);
					saveHistorySelection.setNavigationItem(navigationItem);
					saveHistorySelection.setSaveGroupId(0);
					saveHistorySelection.setSaveGroupName("Mobile VIN Scans");
					MPFPGlobals.dismissKeyboard(vehNameEt);
					MPFPGlobals.dismissKeyboard(vinNumberEt);
					pushData=new PushData().execute(saveHistorySelection);
					break;
			}
		}
	};

	/**
	 * Sets the MPFPGlobals navigation flags and asks the main activity held in
	 * MPFPGlobals.activity to show the tab bar; the selected tab id is pos plus one, so pos 0
	 * selects tab 1.
	 */
	public void goTabBar(int pos, boolean isPageOne){
		MPFPGlobals.isHome = false;
		MPFPGlobals.newLookupPossible = true;
		MPFPGlobals.isHomeToChangeTab = true;
		MPFPGlobals.isTabBar1 = true;
		MPFPGlobals.currentTabBar =  1010101;
		Intent intent = new Intent(MPFPGlobals.activity , MPFPTabBar.class);
		MPFPGlobals.selectedTabIdGroup1 = pos+1;
		((MyPlaceForPartsMain) MPFPGlobals.activity).replaceContentView("LIST_CLICK", intent);
	}



	private void doVinScan(){
		isScan = true;
		// Request code 3 is the code onActivityResult matches to handle the scan result.
		Intent intent = new Intent(context,ScanVin.class); 
		if(isCallable(intent)){
			startActivityForResult(intent, 3);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				// Handle the data from bar code
				Utils.logD("Barcode value : " + data.getStringExtra("SCAN_RESULT"));
				// The VIN is read from the "ScannedTag" extra; "SCAN_RESULT" is only logged.
				MPFPGlobals.VINValue = data.getStringExtra("ScannedTag");
				Utils.logD("Barcode value : " + MPFPGlobals.VINValue);
				// String.replace removes every occurrence of that one letter case, not only the
				// leading character.
				if(MPFPGlobals.VINValue.startsWith("i")){
					MPFPGlobals.VINValue  =MPFPGlobals.VINValue.replace("i", "");
				}else if(MPFPGlobals.VINValue.startsWith("I")){
					MPFPGlobals.VINValue  =MPFPGlobals.VINValue.replace("I", "");

				}
				setScanResult(MPFPGlobals.VINValue);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Ignores null or blank results; otherwise stores the trimmed VIN in both the field and the
	 * global and starts a search at once without waiting for the decode button.
	 */
	public void setScanResult(String scanResult) {
		if(scanResult != null && scanResult.trim().length() > 0) {
			// Keeps the scan popup visible while the search runs; setData swaps to the details
			// layout when it succeeds.
			scanLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			vin = scanResult.trim();
			MPFPGlobals.VINValue = vin;
			vinSearch.setText(vin);
			// The search reads MPFPGlobals.VINValue, which holds the trimmed vin.
			vinsearch=new VINsearch().execute();
		}
	}

	/**
	 * Builds a VehicleHistory from the selection globals and adds the vehicle to the local
	 * database under the transient group. Example: year 2010, make A, model B, engine C and name
	 * "Van" give the ymme "2010 : A : B(C)" and the description "Van ( 2010 : A : B(C) )".
	 * Integer.parseInt throws NumberFormatException if a server item id is not numeric.
	 */
	private VehicleHistory addToDb(String vehName) {

		VehicleHistory h=new VehicleHistory();
		if(MPFPGlobals.selectedYear!=null && MPFPGlobals.selectedMake!=null
				&& MPFPGlobals.selectedModel!=null && MPFPGlobals.selectedEngine!=null
				&& MPFPGlobals.VINValue!=null && MPFPGlobals.VINValue.length()>0){

			String ymme=MPFPGlobals.selectedYear.getValue()+" : "+MPFPGlobals.selectedMake.getValue()
					+" : "+MPFPGlobals.selectedModel.getValue()+"("+MPFPGlobals.selectedEngine.getValue()+")";

			String ymmeID = CategoryNavigation.getIndexSelectionItem(MPFPGlobals.selectedYear, 
					MPFPGlobals.selectedMake, MPFPGlobals.selectedModel, MPFPGlobals.selectedEngine);



			String description=vehName;
			description=description+" ( "+ymme+" )";
			h.setId(0);
			h.setYear(MPFPGlobals.selectedYear.getValue());
			h.setYearCode(Integer.parseInt(MPFPGlobals.selectedYear.getServerItemId()));
			h.setMake(MPFPGlobals.selectedMake.getValue());
			h.setMakeCode(Integer.parseInt(MPFPGlobals.selectedMake.getServerItemId()));
			h.setModel(MPFPGlobals.selectedModel.getValue());
			h.setModelCode(Integer.parseInt(MPFPGlobals.selectedModel.getServerItemId()));
			h.setSubModel("No Sub Models Available");
			h.setSubModelCode(0);
			h.setEngine(MPFPGlobals.selectedEngine.getValue());
			h.setEngineCode(Integer.parseInt(MPFPGlobals.selectedEngine.getServerItemId()));
			h.setDescription(description);
			// The record takes the vin field, while the database call below takes
			// MPFPGlobals.VINValue; setScanResult and the search's onPostExecute keep the two
			// equal.
			h.setVin(vin);
			
			// Runs after the description is built, so only the database entry gets the normalised
			// name.
			if (!Utils.isValidString(vehName))
				vehName = "";

			//adding to database
			dbWrapper.addVehicle(context, ymme, ymmeID,(int) Globals.TRANSIENT_GROUP_ID ,MPFPGlobals.VINValue, vehName);
		}

		return h;
	}

	/**
	 * Leaves the VIN or YMME text unchanged when the given value is null or empty, then always
	 * switches from the scan popup to the details layout.
	 */
	private void setData(String ymme, String vin) {
		if(vin != null && vin.length() > 0) {
			vinNumberEt.setText(vin);
		}
		if(ymme != null && ymme.length() > 0) {
			ymmeTv.setText(ymme);
		}
		saveBtn.setText(Html.fromHtml("Save<br/>"+"<small>to History</small>"));
		sendBtn.setText(Html.fromHtml("Send<br/>"+"<small>to MyPlaceForParts</small>"));
		scanLayout.setVisibility(View.GONE);
		detailLayout.setVisibility(View.VISIBLE);
	}

	class VINsearch extends AsyncTask{

		@Override
		protected void onPreExecute() {
			showProgressDialog();

		};

		@Override
		protected Object doInBackground(Object... params) {


			try{
				Log.d("MYPLACE4PARTS", "VIN Search");
				// Looks up the VIN stored in MPFPGlobals.VINValue, so callers must set that global
				// before executing.
				NavigationResponse response=VINSearch.getNavigationResponse("11",
						MPFPGlobals.VINValue,"VIN",5, context);
				Log.d("MYPLACE4PARTS", "Response :"+response);
				int size=0;
				if(response!=null && response.getIndexSelections()!=null ){

					// Only the first index selection is read; an empty selection list throws here
					// and is reported through the generic catch below.
					size =	response.getIndexSelections().getIndexSelection().get(0).getNavigationItems().getNavigationItem().size();
					if (size != 0){

						// Items at positions 0 to 3 become year, make, model and engine; extra
						// items are ignored, and with fewer than four the remaining globals keep
						// values from earlier searches.
						for (int i=0; i<size;i++)
						{
							if(i==0){
								MPFPGlobals.selectedYear=response.
										getIndexSelections().getIndexSelection().get(0).
										getNavigationItems().getNavigationItem().get(i);
							}else if(i==1){
								MPFPGlobals.selectedMake=response.
										getIndexSelections().getIndexSelection().get(0).
										getNavigationItems().getNavigationItem().get(i);
							}else if(i==2){
								MPFPGlobals.selectedModel=response.
										getIndexSelections().getIndexSelection().get(0).
										getNavigationItems().getNavigationItem().get(i);
							}else if(i==3){
								MPFPGlobals.selectedEngine=response.
										getIndexSelections().getIndexSelection().get(0).
										getNavigationItems().getNavigationItem().get(i);
							}
						}
					}

				}

				// A null response also leaves size at 0, so it reports zero results; the message
				// is put in front of any text already in lastErrMsg.
				if (0 == size) {
					String noRecords = res.getString(R.string.zero_results);
					MPFPGlobals.lastErrMsg = noRecords + " " + MPFPGlobals.lastErrMsg;
				}
			}catch (MyPartsException err) {
				MPFPGlobals.lastErrMsg = err.getDisplayMsg() + ", " + err.getDetailedMsg();
			} catch(Exception err) {
				MPFPGlobals.lastErrMsg = err.toString();        
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// showErrorDialog runs first, so errors are shown even when the user has cancelled the
			// progress dialog; results are shown only when there is no error and the dialog is
			// still open.
			if (showErrorDialog() && pDialog != null && pDialog.isShowing()) {
				// Unlike addToDb, this display string separates the engine with " : " rather than
				// parentheses.
				ymme=MPFPGlobals.selectedYear.getValue()+" : "+MPFPGlobals.selectedMake.getValue()
						+" : "+MPFPGlobals.selectedModel.getValue()+" : "+
						MPFPGlobals.selectedEngine.getValue();
				vin = MPFPGlobals.VINValue;
				pDialog.dismiss();
				setData(ymme,vin);
			}
			super.onPostExecute(result);
		}

	}


	/**
	 * Used both by the VIN search and by PushData, so the cancel button must handle the case where
	 * no push exists.
	 */
	private void showProgressDialog() {
		pDialog = new ProgressDialog(context);
		pDialog.setTitle(R.string.loading);
		pDialog.setMessage(getString(R.string.pushing_data));
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		pDialog.setButton(getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// the dialog is also shown during a VIN search, before any push was started
						if (pushData != null)
							pushData.cancel(true);
						dialog.dismiss();
					}
				});
		pDialog.show();
	}



	/**
	 * Returns true when lastErrMsg is null or empty. A message equal to the force upgrade string
	 * starts the upgrade flow; any other message is shown in an alert. Both of these cases dismiss
	 * the progress dialog and return false.
	 */
	private boolean showErrorDialog()
	{
		boolean isNotErr = true;

		if (MPFPGlobals.lastErrMsg != null && MPFPGlobals.lastErrMsg.length() > 0)
		{ 
			if (MPFPGlobals.lastErrMsg.equalsIgnoreCase(context.getString(R.string.force_upgrade_msg)))
			{
				if (pDialog != null && pDialog.isShowing())
					pDialog.dismiss();

				Utils.doForceUpgrade(context);
				isNotErr = false;
			}
			else
			{
				errDlg = new AlertDialog.Builder(context).create();		
				errDlg.setTitle(R.string.alert_dialog_title);
				errDlg.setCancelable(false);
				errDlg.setMessage(MPFPGlobals.lastErrMsg);
				// Clearing the message here stops the next check from showing it again.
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

	private void goBack() {
		finish(); 
	}
	class PushData extends AsyncTask<SaveHistorySelection, Object, Object> {		

		protected void onPreExecute() {
			// Reset before each push, since the background walk only ever sets it to true.
			isGroupSaved = false;
			showProgressDialog();
		};

		@Override
		protected Object doInBackground(SaveHistorySelection... params ) {

			try {
				// Sends the selection built by the Send button and walks the returned navigation
				// items, part histories, category groups and category values looking for a
				// name/value pair of "save" and "saved".
				GroupsResponse groupsResponse = SaveGroups.getGroupsResponse(
						"11", params[0], context);
				if (groupsResponse != null) {
					HistoryNavigationItems navigationItems = groupsResponse.getNavigationItems();
					List<HistoryNavigationItem> item = navigationItems.getNavigationItem();
					if (item != null && item.size() > 0) {
						for (HistoryNavigationItem navigationItem : item) {
							PartHistories histories = navigationItem.getPartHistories();

							if (histories != null) {
								List<PartHistory> history = histories.getPartHistory();
								if (history != null && history.size() > 0) {
									for (PartHistory categoryHistory : history) {
										CatGroups catGroups = categoryHistory.getCatGroups();
										if (catGroups != null) {
											List<CatGroup> cat = catGroups.getCatGroup();
											if (cat != null && cat.size() > 0) {
												for (CatGroup catGroup : cat) {
													VehCategory category = catGroup.getCategory();
													if (category != null) {
														Values values = category.getValues();
														if (values != null) {
															List<Value> value = values.getValue();
															if (value != null && value.size() > 0) {
																for (Value val : value) {
																	String name = val.getName();
																	String nameValue = val.getValue();
																	// isGroupSaved becomes true once any "save"/"saved"
																	// pair is visited across all nested lists, and later
																	// pairs do not clear it. When no such pair appears,
																	// the field keeps its earlier value, which starts as
																	// false.
																	if (name
																			.equalsIgnoreCase("save")
																			&& nameValue
																			.equalsIgnoreCase("saved")) {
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
			}catch(Exception err) {			
				// Keeps an error message already set elsewhere and only falls back to the
				// exception text when none exists.
				if (Utils.isValidString(MPFPGlobals.lastErrMsg) == false)
					MPFPGlobals.lastErrMsg = err.toString();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A cancelled push does not reach onPostExecute, and a dismissed progress dialog also
			// skips the toast and navigation.
			if (showErrorDialog() && pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
				// Any error has already been shown by showErrorDialog, so this branch only tells
				// apart a confirmed save from a response that lacked the saved marker.
				if(isGroupSaved){
					Toast.makeText(context, "Forwarded to My Place", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "Forwarding to MyPlace Failed", Toast.LENGTH_SHORT).show();
				}

				goTabBar(0, true);
				finish();
			}
			super.onPostExecute(result);
		}


	}

	/**
	 * Returns true when the package manager resolves at least one activity for the intent.
	 */
	private boolean isCallable(Intent intent) {

		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,0x10000);
		return list.size()>0;
	}

	/**
	 * FEATURE_CAMERA reports whether the device has a back-facing camera.
	 */
	public boolean isCameraAvailable(){

		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

}
