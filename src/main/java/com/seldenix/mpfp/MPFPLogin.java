package com.seldenix.mpfp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.seldenix.mpfp.datacache.DbWrapper;
import com.gallebex.mpfp.data.AesInstallApi;
import com.gallebex.mpfp.data.Encryption;
import com.gallebex.mpfp.fileutils.FileUtils;
import com.gallebex.mpfp.data.MyPartsException;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.List;

/**
 * @Description A simple activity for the user Authentication.
 *              
 *
 */

public class MPFPLogin extends Activity {

	private EditText inputPin;
	private RelativeLayout scanPinLayout;
	private Button goButton;
	private String pin ="";
	private AsyncTask authenticateUser;
	private Context context;
	private android.content.SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	private DbWrapper dbWrapper = new DbWrapper();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
			context = this;
			inputPin = (EditText) findViewById(R.id.inputPin);
			inputPin.setOnEditorActionListener(new OnEditorActionListener() {
                /**
                 * checks the action performed when 
                 * user hits the return button from the Keyboard
                 */
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						go();
						handled = true;
					}
					return handled;
				}

			});
			goButton = (Button) findViewById(R.id.btn_go);
			goButton.setOnClickListener(listener);

			scanPinLayout = (RelativeLayout) findViewById(R.id.layout_scan_crdentials);
			scanPinLayout.setOnClickListener(listener);
			
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_scan_crdentials:
				scanPin();
				break;
			case R.id.btn_go:
				go();
				break;
			}
		}
	};
	
	/**
	 * To Perform Scanning a pinNumber.
	 */
	private void scanPin(){
		if (isCameraAvailable()) {
			try {
				Intent intent = new Intent(context, ScanVin.class);
				// An empty match list means nothing is launched and the user gets no message; this
				// guard prevents startActivity from throwing when no activity handles the intent.
				if (isCallable(intent)) {
					// Request code 3 is the value onActivityResult checks to route the result to
					// setScanResult.
					startActivityForResult(intent,
							3);
				}
			} catch (Exception e) {
				Utils.logE(e.toString());
			}
		} else {
			Utils.showToast(context,
					getString(R.string.cred_scan_not_possible));
		}
	}
	
	/**
	 * checks whether the device has camera support
	 */
	public boolean isCameraAvailable() {
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	/**
	 * To check whether there is a vin scanning app is available to execute the
	 * request
	 */
	private boolean isCallable(Intent intent) {
		List<ResolveInfo> list = context.getPackageManager()
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	/**
	 * To get the callback after scanning
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request code 3 must match the one passed to startActivityForResult in scanPin; a
			// change to either must be made to both.
			if (requestCode == 3) {
				String scannedPin = data
						.getStringExtra("ScannedTag");
				setScanResult(scannedPin);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * To display scanning result on the screen
	 */
	private void setScanResult(String scanResult) {
		// A null or whitespace-only scan result is ignored, so no authentication starts.
		if (scanResult != null && scanResult.trim().length() > 0) {
			pin = scanResult.trim();
			// AuthenticateUser reads the PIN from inputPin, not from the pin field, so the text
			// must be set before execute is called.
			inputPin.setText(pin);
			authenticateUser = new AuthenticateUser().execute();
			MPFPGlobals.dismissKeyboard(inputPin);
		}
	}

	/**
	 * To enable on the click of the Go Button
	 */

	private void go() {
		if (!checkBlankPin()) {
			authenticateUser = new AuthenticateUser().execute();
			MPFPGlobals.dismissKeyboard(inputPin);
		}
		else{
			displayLastErrMsg();// display the error message if there is no pin
		}
	}
	
	private void displayLastErrMsg() {
		final AlertDialog errDlg = new AlertDialog.Builder(this)
				.create();
		errDlg.setTitle(R.string.alert_dialog_title);
		errDlg.setCancelable(true);
		errDlg.setMessage(MPFPGlobals.lastErrMsg);
		String okMsg = getResources().getString(R.string.ok_btn);
		errDlg.setButton(okMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inputPin.setText("");
				errDlg.dismiss();
			}
		});
		errDlg.setIcon(R.drawable.failure);
		// The message is already on the dialog, so the global is cleared here to keep it from
		// showing on a later failure.
		MPFPGlobals.lastErrMsg = "";
		errDlg.show();
	}

	/**
	 * Checks if the user has given a valid PIN
	 */
	private boolean checkBlankPin() {
		String pin = inputPin.getText().toString().trim();
		boolean result = false;
		//Checks for a valid pin text
		if (pin == null || pin.trim().length() == 0) {
			MPFPGlobals.lastErrMsg = getResources().getString(R.string.blank_pin_error_msg);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean stat = true;
		// The menu key is forwarded to onKeyDown, and the back key ends the whole process. Every
		// other key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			stat = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
		}
		return stat;

	}

	/**
	 * Simple Asynchronous task for Communicating with the AES Server and
	 * procuring the AESResponse for a particular pin The Login Page should
	 * proceed further only after completion of this task.
	 */
	class AuthenticateUser extends AsyncTask {
		private ProgressDialog dialog;
		private AlertDialog errDlg;
		/**
		 * PRE EXECUTE - Displays the progess Message before
		 * execution
		 */
		@Override
		protected void onPreExecute() {
			// Cleared first because doInBackground keeps any message already set and only falls
			// back to response_null when lastErrMsg is empty.
			MPFPGlobals.lastErrMsg = "";
			dialog = new ProgressDialog(MPFPLogin.this);
			dialog.setMessage(getString(R.string.progress_dialog_msg));
			dialog.setIndeterminate(true);
			// Back cannot dismiss the progress dialog, so the Cancel button is the only way to
			// stop the task.
			dialog.setCancelable(false);
			
			dialog.setButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After cancel, onCancelled runs instead of onPostExecute, which removes the
					// stored PIN.
					authenticateUser.cancel(true);
					dialog.dismiss();
				}
			});

			dialog.show();
		}

		/**
		 * DO IN BACKGROUND - Procures the aesResponse from the Server
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			boolean result = false;
			try {
				String tempPin = inputPin.getText().toString().trim();
				MPFPGlobals.aesResponse = AesInstallApi.getResponse(tempPin, context);
				// isCancelled is checked after the request returns, so a cancelled task stores
				// nothing.
				if (MPFPGlobals.aesResponse == null || isCancelled()
						|| MPFPGlobals.aesResponse.getBusinessInformation() == null
						|| MPFPGlobals.aesResponse.getCredentials() == null
						|| MPFPGlobals.aesResponse
								.getTargetConfigurations() == null) {

					if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
						MPFPGlobals.lastErrMsg = getString(R.string.response_null);
					}
				} else {

					String aesResponse = MPFPGlobals.aesResponse.toJson();
					// Success needs all three writes: the response JSON, the encrypted PIN and the
					// mpfp_authinfo file. If a later write throws, result stays false, but earlier
					// writes are not undone.
					dbWrapper.addSharedPref(context, "AESResponse",aesResponse);
					dbWrapper.addSharedPref(context, "PIN", Encryption.encrypt(context, tempPin));
					FileUtils.saveFilefromString(MPFPLogin.this, aesResponse,"mpfp_authinfo");
					result = true;

				}// end of else block if everything else is successful
			} catch (MyPartsException mfe) {
				// The shown text joins both parts with a comma, for example "Login failed,
				// timeout".
				MPFPGlobals.lastErrMsg = mfe.getDisplayMsg() + ", "
						+ mfe.getDetailedMsg();
			} catch (Exception e) {
				if (!Utils.isValidString(MPFPGlobals.lastErrMsg)) {
					MPFPGlobals.lastErrMsg = e.getMessage();
				}
			}
			return result;
		}
		@Override
		/**
		 * On cancel, removes the stored PIN from the Shared Preferences.
		 */
		protected void onCancelled() {
			Log.d("MYPLACE4PARTS", "cancel");
			// Only the PIN preference is removed here. The stored response and file are left as
			// they are.
			dbWrapper.deleteSharedPref(context, "PIN");
		}

		/**
		 * POST EXECUTE - Returns the aesResponse in case of success or an error
		 * message in case of failure
		 */
		@Override
		protected void onPostExecute(Object obj) {
			// doInBackground always returns a Boolean, so this cast holds.
			boolean result = (Boolean) obj;
			if (!result) {
				Resources res = getResources();
				if (MPFPGlobals.lastErrMsg == null
						|| MPFPGlobals.lastErrMsg.length() == 0) {
					MPFPGlobals.lastErrMsg = res.getString(R.string.response_null);
				}
				errDlg = new AlertDialog.Builder(MPFPLogin.this)
						.create();
				errDlg.setTitle(R.string.alert_dialog_title);
				errDlg.setCancelable(true);
				errDlg.setMessage(MPFPGlobals.lastErrMsg);
				// The message is read into the dialog before the global is reset for the next
				// attempt.
				MPFPGlobals.lastErrMsg = "";
				errDlg.setButton(getString(R.string.ok_btn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								inputPin.setText("");
								errDlg.dismiss();
							}
						});
				errDlg.setIcon(R.drawable.failure);
				dialog.dismiss();
				errDlg.show();
			} else {
				Intent login = new Intent(MPFPLogin.this,
						MyPlaceForPartsMain.class);
				startActivity(login);
				finish();
				dialog.dismiss();
			}
			super.onPostExecute(obj);
		}

	}

}
