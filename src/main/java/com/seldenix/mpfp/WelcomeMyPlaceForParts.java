/*
 * Splash screen that plays an animation, copies display and device details into shared global
 * holders, and then routes the user onward. onCreate fills those globals, then either starts
 * AsyncTaskProgress or shows a dialog that ends the process. The task only counts up in the
 * background. Its onPostExecute, on the UI thread, calls authenticate, which opens the main screen
 * when the stored PIN reads back as non-blank text and the terms of use screen otherwise. Any
 * message left in MPFPGlobals.lastErrMsg is then shown in a dialog whose only button exits.
 */
package com.seldenix.mpfp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.seldenix.mpfp.datacache.DbWrapper;
import com.gallebex.mpfp.data.Encryption;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.MyPartsException;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.net.UnknownHostException;

/**
 * Splash screen activity.
 * <br>
 * Shows the start animation and then opens the main screen or the terms of use screen.
 */

public class WelcomeMyPlaceForParts extends Activity {

	// Application type of this build
	private static final String APPLICATION_TYPE = "AndroidCell";

	private Context context;
	/**
	 * Used only by authenticate, to read the stored PIN preference.
	 */
	private DbWrapper dbWrapper = new DbWrapper();
	private ImageView splashImageView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Splash Screen
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.splashscreen);

		// Runs before the device check, so it happens even on a device that then gets the
		// incompatibility dialog.
		Utils.setStrings(context);
		DbWrapper.addDefaultGroups(context);

		// Splash screen image
		splashImageView = (ImageView) this.findViewById(R.id.splashscreenImg);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.my_anim);

		splashImageView.setVisibility(View.VISIBLE);

		splashImageView.startAnimation(anim);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		int w = displayMetrics.widthPixels;
		int h = displayMetrics.heightPixels;

		float f = displayMetrics.density;

		// Density is stored as a whole-number percentage: 1.5 becomes 150, and 2.625 becomes 262
		// because the cast truncates.
		Globals.screenDensity = (int) (f * 100);

		MPFPGlobals.model = Build.MODEL;
		MPFPGlobals.version = Build.VERSION.RELEASE;
		MPFPGlobals.make = Build.MANUFACTURER;

		// Keeps the shorter side, so a 1080 x 1920 screen records 1080 in either orientation.
		if (w < h) {
			MPFPGlobals.width = w;
		} else {
			MPFPGlobals.width = h;
		}

		// With APPLICATION_TYPE set to "AndroidCell", the task starts only when isTab returns
		// false; otherwise the dialog below is shown instead.
		if ((APPLICATION_TYPE.equals("AndroidCell") && !isTab())
				|| (APPLICATION_TYPE.equals("AndroidTab") && isTab()))
			new AsyncTaskProgress().execute();
		else
			displayIncompatibleDevice();
	}

	private void displayIncompatibleDevice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.confirm);
		builder.setIcon(getResources().getDrawable(
				R.drawable.ic_menu_info_details));

		builder.setMessage("You are using a phone application.Please use the tablet application");

		// The only button ends the whole process, not just this activity.
		builder.setPositiveButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stop the application
						System.exit(0);
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Pacing task: doInBackground adds 5 percent per step with a 100 ms sleep, so 20 steps take
	 * about two seconds. onPostExecute then does the real routing on the UI thread, and the
	 * published progress values are ignored.
	 */
	public class AsyncTaskProgress extends AsyncTask<Void, Integer, Void> {
		int progress;
		private AlertDialog errDialog;

		@Override
		protected void onPostExecute(Void result) {

			try {
				// A declared exception is only printed; the error-message check below still runs
				// either way.
				authenticate(context);
			} catch (MyPartsException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

			// The message is a global set elsewhere. It is cleared before display so the same text
			// is not shown a second time.
			if ((MPFPGlobals.lastErrMsg != null)
					&& (MPFPGlobals.lastErrMsg.length() > 0)) {
				errDialog = new AlertDialog.Builder(
						WelcomeMyPlaceForParts.this).create();
				String errMsg = MPFPGlobals.lastErrMsg;
				MPFPGlobals.lastErrMsg = "";
				errDialog.setTitle(R.string.alert_dialog_title);
				// Not cancelable, so the OK button, which exits the process, is the only way out.
				errDialog.setCancelable(false);
				errDialog.setMessage(errMsg);
				errDialog.setButton(getString(R.string.ok_btn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								errDialog.dismiss();
								System.exit(0);
							}
						});
				errDialog.setIcon(R.drawable.failure);
				errDialog.show();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progress = 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			while (progress < 100) {
				progress += 5;
				publishProgress(progress);
				SystemClock.sleep(100);
			}
			return null;
		}
	}

	/**
	 * Gets the PIN from the shared preferences. If a PIN exists, the main screen
	 * is shown; otherwise the terms of use screen is shown.
	 */
	private void authenticate(Context context) throws MyPartsException,
			UnknownHostException {

		// Starts empty, so if the preference read throws, the PIN stays blank and the terms of use
		// screen opens.
		String pin = "";
		try {
			pin = dbWrapper.getSharedPrefValue(context, "PIN");
			pin = Encryption.decrypt(context, pin); // Decrypt the stored PIN
			Log.d("MYPLACE4PARTS", "decrypted pin");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A null or whitespace-only value counts as no PIN. Both branches call finish, so the
		// splash screen does not stay on the back stack.
		if ((pin != null) && (pin.trim().length() > 0)) {
			Intent i = new Intent(this, MyPlaceForPartsMain.class);
			startActivity(i);
			finish();
		} else {
			// Start the activity
			Intent i = new Intent(context, TermsOfUseNew.class);
			startActivity(i);
			finish();
		}
	}

	private boolean isTab() {

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// Pixels divided by dots per inch give inches, truncated by integer division: 1080 / 480
		// gives 2.
		int width = displayMetrics.widthPixels / displayMetrics.densityDpi;
		int height = displayMetrics.heightPixels / displayMetrics.densityDpi;

		Log.d("MYPLACE4PARTS", "resolution : " + MPFPGlobals.width);
		double screenSize = Math.sqrt(width * width + height * height);
		if (screenSize >= 6) {
		}
		return false;
	}

	/**
	 * Consumes every key press so no key navigates on key down
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Exits the application when the Back key is released
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Any other key is swallowed without effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
		}

		return true;
	}
}
