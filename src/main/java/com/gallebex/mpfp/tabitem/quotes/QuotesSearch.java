/*
 * Runs the quote search screen that sits inside a QuotesTab activity group. The input field and Go
 * button are wired up and shown only when Globals.allowDODQuotes is set. A Done key or Go tap
 * passes the entered text through the static MPFPGlobals.quoteSearchText and asks the parent group
 * to start Quotes under the id "QUOTES". Back presses go to the MyPlaceForPartsMain activity three
 * parents up. The keyboard is dismissed on search and on pause, and the field is cleared on
 * resume.
 */
package com.gallebex.mpfp.tabitem.quotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.util.MPFPGlobals;

public class QuotesSearch extends Activity{
	private TextView text;
	private Button goButton;
	private EditText inputValue;
	private View view;
	private Context mContext;
	private Context toastContext;
	private MyPlaceForPartsMain main;
	private AlertDialog alertDialog;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The great-grandparent activity hosts the progress dialog and is cast to
		// MyPlaceForPartsMain in goBack, so this screen must be nested at least three levels deep.
		toastContext = this.getParent().getParent().getParent();
		
		LayoutInflater localayoutinflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = localayoutinflater.inflate(R.layout.interchange, (ViewGroup)findViewById(R.id.mainLayout_interchange));
		setContentView(view);

		// The layout stays hidden, and inputValue stays null, unless the flag below is set.
		view.setVisibility(View.GONE);

		if(Globals.allowDODQuotes)
		{			
			inputValue = (EditText)findViewById(R.id.inputtext);
			inputValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					// Only the Done action runs a search; any other action returns false so
					// default handling continues.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
					   go();
					   handled = true;
					}
					return handled;
				}
			});
			inputValue.setHint(R.string.quotes);
			text = (TextView)findViewById(R.id.textView);
			text.setText(R.string.please_enter_value);

			goButton = (Button)findViewById(R.id.gobutton_interchange);
			goButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					go();
				}
			});
			view.setVisibility(View.VISIBLE);
		}
	}

	public void go()
	{
		try
		{
			// Marks this as forward navigation; QuotesTab sets the flag to true when stepping
			// back.
			MPFPGlobals.isDodQuotesBack = false;
			
			Intent setIntent = new Intent(this.getParent(), Quotes.class);
			
			// The search text goes through a shared static field, set before the child is started.
			MPFPGlobals.quoteSearchText = inputValue.getText().toString();
			((QuotesTab)QuotesSearch.this.getParent()).startChildActivity("QUOTES",setIntent);

		} catch (Exception e) {

			// Any failure, including a ClassCastException when the parent is not a QuotesTab, is
			// shown as a long toast.
			Toast.makeText(this.getParent().getParent().getParent(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		// Runs whether or not the search started.
		MPFPGlobals.dismissKeyboard(inputValue);
		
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
		// The down event is consumed so that the back action happens once, on key up.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			return true;
		}else
		{
			return super.onKeyDown(keyCode, event);
		}
	}	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			goBack();
			return true;
		}else
		{
			return super.onKeyUp(keyCode, event);
		}
	}
	
	private void goBack()
	{	
		main = (MyPlaceForPartsMain)toastContext;
		main.onBackPressedIs();
	}
	
	@Override
	protected void onPause() {

		MPFPGlobals.dismissKeyboard(inputValue);
		super.onPause();
	}
	
	@Override
	protected void onPostResume() {
		ProgressDialog dialog = ProgressDialog.show(toastContext, "", getString(R.string.loading));
		dialog.dismiss();
		try
		{
			// inputValue is null when the search UI was never set up.
			if(inputValue != null)
				inputValue.setText("");
		}catch (Exception e) {
		}
		super.onPostResume();
	}
	
}
