/*
 * Search screen of the part inquiry tab. It reads a search string from a text field, triggered by
 * the Go button or the keyboard's Done action. It stores the string in MPFPGlobals along with the
 * parts list that Utils builds from it, then asks the hosting PartInquiryTab to push the
 * PARTINQUIRY_PARTLIST screen. Blank input raises an error dialog instead, and the back key is
 * handed to MyPlaceForPartsMain three parents up.
 */
package com.gallebex.mpfp.tabitem.partinquiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.util.MPFPGlobals;

public class PartInquiry extends Activity {

	private EditText inputValue;
	private TextView text;
	/**
	 * Holds the most recent dialog built by ShowError; each call replaces it.
	 */
	private AlertDialog errorDlg;
	private Button goButton;
	private Context context;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.interchange);

		inputValue = (EditText) findViewById(R.id.inputtext);
		inputValue
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean bReturn = false;

						// Only the IME Done action runs the search and reports the action as
						// consumed; other actions return false and get default handling.
						switch (actionId) {
						case EditorInfo.IME_ACTION_DONE:
							go();
							bReturn = true;
							break;
						}

						return bReturn;
					}

				});
		inputValue.setHint(R.string.input_partinquiry);

		text = (TextView) findViewById(R.id.textView);
		text.setText(R.string.part_inquiry_textview);

		goButton = (Button) findViewById(R.id.gobutton_interchange);
		goButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				go();
			}
		});
	}

	/**
	 * Input that is empty after trimming shows the error dialog. Otherwise the untrimmed text is
	 * stored as selectedPartInquiryValue. isPartInquiryBack is cleared before the push to mark
	 * forward navigation. If any step in the try throws, the remaining steps are skipped and the
	 * exception message is toasted on the activity three parents up. The keyboard is dismissed
	 * either way.
	 */
	public void go() {
		if (inputValue.getText().toString().trim().length() != 0) {
			try {

				MPFPGlobals.isPartInquiryBack = false;

				Intent setIntent = new Intent(getParent(),
						PartInqPartList.class);

				MPFPGlobals.selectedPartInquiryValue = inputValue.getText().toString();

				MPFPGlobals.selectedPartInquiryList = Utils.getPartsBasketFromSearchString(MPFPGlobals.selectedPartInquiryValue);

				((PartInquiryTab) getParent()).startChildActivity(
						"PARTINQUIRY_PARTLIST", setIntent);

			} catch (Exception e) {
				Toast.makeText(getParent().getParent().getParent(), e.getMessage(), Toast.LENGTH_LONG).show();
			}

			 //make sure keyboard goes away
			MPFPGlobals.dismissKeyboard(inputValue);

		} else {
			ShowError();
		}
	}

	private void ShowError() {
		// Built on the activity three parents up, the same context the toast uses, rather than on
		// this embedded activity.
		AlertDialog dialog = new AlertDialog.Builder(getParent().getParent()
				.getParent()).create();

		errorDlg = dialog;

		errorDlg.setTitle(R.string.alert_dialog_title);
		// Not cancelable, so only the OK button closes it.
		errorDlg.setCancelable(false);
		errorDlg.setMessage(getString(R.string.part_inquiry_textview));
		errorDlg.setButton(getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.cancel();
					}
				});
		errorDlg.setIcon(R.drawable.failure);
		errorDlg.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, yet true still reports the menu as ready.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection is reported as handled.
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed on key down so the back action runs once, from onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Back from this screen is passed to MyPlaceForPartsMain three levels up instead of finishing
	 * this activity.
	 */
	private void goBack() {
		MyPlaceForPartsMain parent = (MyPlaceForPartsMain) getParent()
				.getParent().getParent();
		parent.onBackPressedIs();
	}

	protected void onPause() {
		// Hides the keyboard whenever the screen leaves the foreground.
		MPFPGlobals.dismissKeyboard(inputValue);
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		ProgressDialog progressDialog = ProgressDialog.show(getParent()
				.getParent().getParent(), "", getString(R.string.loading));

		// The field is cleared on every resume, so returning to this screen shows an empty search
		// box.
		if (inputValue != null)
			inputValue.setText("");

		progressDialog.dismiss();
		super.onPostResume();
	}
}
