/*
 * Collects a part number as the search screen inside the PartNumberTab activity group, which
 * itself sits two levels below the MyPlaceForPartsMain activity. Both the keyboard Done action and
 * the Go button call go(), which stores the entered text in MPFPGlobals.selectedPartnumberValue
 * and asks the parent PartNumberTab to start PartNumberPartList under the id "PartListActivity".
 * Empty input shows an alert instead. The Back key and the menu items are passed up to the
 * MyPlaceForPartsMain activity, and the field is cleared each time the screen resumes.
 */
package com.gallebex.mpfp.tabitem.partnumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import com.gallebex.mpfp.util.MPFPGlobals;

/**
 * This class is responsible for the part number search criteria
 * 
 */

public class PartNumber extends Activity {

	private EditText inputValue = null;
	private TextView text = null;
	/**
	 * Replaced with a new dialog on every ShowError call.
	 */
	private AlertDialog errorDlg = null;
	private Context context = null;
	private Button goButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.interchange);

		inputValue = (EditText) findViewById(R.id.inputtext);

		// Added this part to listen to enter key
		inputValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean consumed = false;
				// Other editor actions return false so their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					go();
					consumed = true;
				}
				return consumed;
			}
		});
		inputValue.setHint(R.string.input_partinquiry);

		text = (TextView) findViewById(R.id.textView);
		text.setText(R.string.part_inquiry_textview);

		goButton = (Button) findViewById(R.id.gobutton_interchange);

		goButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				go();
			}

		});

	}

	/*
	 * Created the 'Go' method to reuse both on enter and button click
	 */
	private void go() {
		// Only the length is checked, so input such as " " (length 1) still starts a search.
		if (inputValue.getText().toString().length() != 0) {
			try {
				// Marks this as forward navigation; PartNumberTab.back_possible sets the flag to
				// true when going back.
				MPFPGlobals.isPartNumberBack = false;

				Intent setIntent = new Intent(getParent(),
						PartNumberPartList.class);
				// The value is stored in the shared global before the child activity is started.
				MPFPGlobals.selectedPartnumberValue = inputValue.getText()
						.toString();
				((PartNumberTab) this.getParent())
						.startChildActivity("PartListActivity", setIntent);

			} catch (Exception e) {
				// Three getParent calls reach the activity that onOptionsItemSelected casts to
				// MyPlaceForPartsMain, so the toast uses the top-level window.
				Toast.makeText(this.getParent().getParent().getParent(),
						e.getMessage(), Toast.LENGTH_LONG).show();
			}
			// Runs after both success and a caught exception.
			MPFPGlobals.dismissKeyboard(inputValue);
		} else {
			ShowError();
		}
	}

	/**
	 * To show the Alert and instruct the use to enter keyword in textbox
	 */
	private void ShowError() {
		Resources res = getResources();
		String intPrompt = res.getString(R.string.part_inquiry_textview);

		String okMsg = res.getString(R.string.ok_btn);

		// Create a Dialog using AlertDialog
		errorDlg = new AlertDialog.Builder(this.getParent().getParent()
				.getParent()).create();
		errorDlg.setTitle(R.string.alert_dialog_title);
		// Not cancelable, so only the OK button closes the alert.
		errorDlg.setCancelable(false);
		errorDlg.setMessage(intPrompt);
		errorDlg.setButton(okMsg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		errorDlg.setIcon(R.drawable.failure);
		errorDlg.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Ids 0 and 1 must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.exit_menu).setIcon(R.drawable.menu_exit);
		menu.add(0, 1, 0, R.string.new_lookup_menu).setIcon(
				R.drawable.menu_newlookup);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		MyPlaceForPartsMain parent = (MyPlaceForPartsMain) this.getParent()
				.getParent().getParent();

		switch (item.getItemId()) {

		case 0:
			// Here invoke the Parent Activity's Exit method
			parent.Exit();

			// Exit returns false, while New Lookup and unknown ids fall through to return true.
			return false;
		case 1:
			// Here invoke the Parent Activity's New Lookup method
			parent.newLookUp();
			break;

		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so that it is handled only once, on key up, through goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	/**
	 * Leaves back navigation to MyPlaceForPartsMain instead of finishing this child.
	 */
	private void goBack() {
		MyPlaceForPartsMain parent = (MyPlaceForPartsMain) this.getParent()
				.getParent().getParent();
		// Call the onBackPressedIs in Parent to take care
		parent.onBackPressedIs();

	}

	@Override
	protected void onPause() {
		// Hides the keyboard before the screen leaves, since go() only hides it after a non-empty
		// search.
		MPFPGlobals.dismissKeyboard(inputValue);
		super.onPause();
	}

	@Override
	protected void onPostResume() {

		// The loading dialog is shown and dismissed in the same call, around clearing the field.
		final ProgressDialog progressDlg = ProgressDialog.show(
				this.getParent().getParent().getParent(), "", getString(R.string.loading));

		if (inputValue != null) {
			inputValue.setText(""); // Empty the value in the search field once
									// it resumes from other activity
		}
		progressDlg.dismiss();

		super.onPostResume();
	}

}
