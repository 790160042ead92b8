/*
 * Search-entry screen that runs as a child of GSATab. Pressing Done on the keyboard and tapping
 * the go button both lead to go(). go() rejects blank input with a modal dialog. Otherwise it
 * stores the raw text, and a value derived from it, in shared MPFPGlobals fields, then asks the
 * parent GSATab to push the part list under the id GSA_PART_LIST. The back key is consumed here
 * and passed on key-up to the top-level main activity. Dialogs and toasts use the activity three
 * levels up as their context.
 */
package com.gallebex.mpfp.tabitem.gsa;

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

public class GSASearch extends Activity {
	private EditText inputValue;
	private Button goButton;
	private TextView text;
	private AlertDialog errDlg;
	private Context toastContext;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interchange);
		// Needs this screen to sit at least three parents deep: a null getParent() anywhere in the
		// chain throws here.
		toastContext = this.getParent().getParent().getParent();
		inputValue = (EditText) findViewById(R.id.inputtext);
		inputValue.setHint(R.string.search);
		inputValue.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action is handled; other actions return false and get default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					go();
					handled = true;
				}
				return handled;
			}
		});
		
		text = (TextView) findViewById(R.id.textView);
		text.setText(getString(R.string.please_enter_value));
		goButton = (Button) findViewById(R.id.gobutton_interchange);
		goButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				go();
			}
		});

	}

	// Go to the GSA part list screen
	public void go() {
		// The check uses the trimmed length, so input of "   " has length 0 and goes to ShowError,
		// while the text stored below stays untrimmed.
		if (inputValue.getText().toString().trim().length() != 0) {
			try {
				// Marks this as forward navigation; GSATab sets the flag to true when it goes back
				// through back_possible or BreadCrumbs.
				MPFPGlobals.isGSABack = false;
				Intent setIntent = new Intent(this.getParent(), GSAPartList.class);
				MPFPGlobals.gsaSearchText =  inputValue.getText().toString();
				// Both globals are written before the child is started, so the part list can read
				// them when it is created.
				MPFPGlobals.searchText = Utils.getNavItemFromSearchString(MPFPGlobals.gsaSearchText); 
				((GSATab) this.getParent()).startChildActivity("GSA_PART_LIST", setIntent);
			} catch (Exception e) {
				// Any failure, including a parent that is not a GSATab, is reported as a long
				// toast with the exception message.
				Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			// The keyboard is hidden after both success and failure, but not when the input was
			// empty.
			MPFPGlobals.dismissKeyboard(inputValue);
		} else {
			ShowError();
		}
	}
	
	
	/**
	 * Builds a new non-cancelable alert on each call; only its OK button closes it.
	 */
	private void ShowError() {
		
		errDlg = new AlertDialog.Builder(toastContext).create();
		errDlg.setTitle(R.string.alert_dialog_title);
		errDlg.setCancelable(false);
		errDlg.setMessage(getString(R.string.please_enter_value));
		errDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}});
		errDlg.setIcon(R.drawable.failure);
		errDlg.show();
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
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed on key-down so the default finish does not run; the real action happens
		// on key-up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, msg);
	}
	
	/**
	 * The third ancestor must be a MyPlaceForPartsMain, which handles the back action.
	 */
	private void goBack() {
		MyPlaceForPartsMain main = (MyPlaceForPartsMain)getParent().getParent().getParent();
		main.onBackPressedIs();
	}
	
	@Override
	protected void onPause() {
		MPFPGlobals.dismissKeyboard(inputValue);
		super.onPause();
	}


	@Override
	protected void onPostResume() {
		ProgressDialog progressDialog = ProgressDialog.show(toastContext, "", getString(R.string.loading));
		progressDialog.dismiss();
		try{
			// Clears the field on every resume, so returning to this screen shows an empty search
			// box.
			if(inputValue != null) {
				inputValue.setText("");
			}
		}catch(Exception e){
			
		}
		super.onPostResume();
	}
}
