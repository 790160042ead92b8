/*
 * Lets the user type a value and, on the keyboard's Done action or the go button, opens a
 * follow-up screen inside the hosting tab. `go()` routes the input: blank input shows an error
 * dialog, input containing "*" opens `InterchangeOption`, and anything else opens
 * `InterchangePartList`. The value travels to the next screen through `MPFPGlobals` rather than
 * Intent extras. The activity expects a nested parent chain: its parent is an `InterchangeTab`,
 * and the activity three levels up is `MyPlaceForPartsMain`, which shows dialogs and toasts and
 * handles Back.
 */
package com.gallebex.mpfp.tabitem.interchange;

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
import com.gallebex.mpfp.util.MPFPGlobals;

public class Interchange extends Activity {
	private EditText inputValue;
	private TextView text;
	private Context context;
	private AlertDialog errDlg;
	private Button goButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interchange);
		context=this;
		inputValue=(EditText)findViewById(R.id.inputtext);
		inputValue.setHint(R.string.input_interchange);
		inputValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // Only the Done action is consumed; any other action returns false so the
		        // keyboard's default handling still runs.
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
					go();
		            handled = true;
		        }
		        return handled;
		    }
		});
		text=(TextView)findViewById(R.id.textView);
		text.setText(R.string.interchange_textview);
		goButton=(Button) findViewById(R.id.gobutton_interchange);
		goButton.setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v) {
        	   go();
       	  }
        });
		
	
	}

	/**
	 * Whitespace-only input counts as empty, but the stored value is the untrimmed text. For
	 * example, "AB*12" goes to the option screen and "AB12" goes straight to the part list.
	 */
	public void go() {
		if(inputValue.getText().toString().trim().length()!= 0)
		{
			if(inputValue.getText().toString().contains("*"))
			{
				try {
					// Both branches put the value in shared globals and start the child with a
					// data-free Intent, so the child reads its input from MPFPGlobals.
					MPFPGlobals.isInterchangeBack= false;
					Intent setIntent = new Intent(getParent(), InterchangeOption.class);
					MPFPGlobals.selectedInterchangeValue=inputValue.getText().toString();
					((InterchangeTab) getParent()).startChildActivity("INTERCHANGE_OPTION", setIntent);
				} catch (Exception e) {
					// Toasts and dialogs use the activity three parents up, the same outermost
					// activity used for Back handling.
					Toast.makeText(getParent().getParent().getParent(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			else
			{
				try {
					MPFPGlobals.isInterchangeBack= false;
			    	Intent setIntent = new Intent(getParent(), InterchangePartList.class);
			    	MPFPGlobals.selectedInterchangeValue=inputValue.getText().toString();
			    	// Only the direct route clears the stored option; the wildcard route leaves it
			    	// unchanged.
			    	MPFPGlobals.selectedIntrchngOption =null;
			    	
			    	((InterchangeTab) getParent()).startChildActivity("INTERCHANGE_PARTLIST", setIntent);
			} catch (Exception e) {
				Toast.makeText(getParent().getParent().getParent(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
			}
			// The keyboard is hidden after either branch, including when the launch threw and a
			// toast was shown.
			MPFPGlobals.dismissKeyboard(inputValue);
		}
		else
		{
			ShowError();
		}
	}

	private void ShowError() {
		getResources();
   	 	// The dialog is not cancelable, so only its OK button closes it.
   	 	errDlg  = new AlertDialog.Builder(getParent().getParent().getParent()).create();
		errDlg.setTitle(R.string.alert_dialog_title);
		errDlg.setCancelable(false);
		errDlg.setMessage(getString(R.string.interchange_textview));
		errDlg.setButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		});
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
	/**
	 * Back is consumed on key down so the default finish never runs; the actual action happens on
	 * key up.
	 */
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event)  {  
	   //Handle the back button  
	   if(keyCode == KeyEvent.KEYCODE_BACK)  {  
	         return true;  
	  
	   }  
	    else  {  
	         return super.onKeyDown(keyCode, event);  
	    }  
	}  
	  
	  
	@Override   
	public boolean onKeyUp(int keyCode, KeyEvent event)  {  
	   //Handle the back button  
	   if(keyCode == KeyEvent.KEYCODE_BACK)  {  
	         // After delegating, this falls through to the final return true, so Back is always
	         // consumed here.
	         goBack();
	  
	   }  
	    else  {  
	         return super.onKeyUp(keyCode, event);  
	    }  
		return true;  
	}
	private void goBack() {
		// The cast requires the third ancestor to be `MyPlaceForPartsMain`; any other host throws
		// ClassCastException.
		MyPlaceForPartsMain _parent= (MyPlaceForPartsMain) getParent().getParent().getParent();
		_parent.onBackPressedIs();
	}
	@Override
	protected void onPause() {
		MPFPGlobals.dismissKeyboard(inputValue);
		super.onPause();
	}
	@Override
	protected void onPostResume() {
		ProgressDialog progressDlg= ProgressDialog.show(getParent().getParent().getParent(), "", getString(R.string.loading));
		progressDlg.dismiss();
		try {
			if (inputValue != null) {
				// Returning to this screen from a child activity clears the field, so the previous
				// value is not shown again.
				inputValue.setText("");
			}
		} catch (Exception e) {

		}
		super.onPostResume();
	}

}
