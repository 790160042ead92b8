/*
 * Shows one text view holding the contact_us string and, on the next line, the coming_soon string.
 * Options-menu creation and item selection are swallowed, and each resume clears the shared
 * isHomeToChangeTab flag.
 */
package com.gallebex.mpfp.tabitem.contactus;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.seldenix.mpfp.R;
import com.gallebex.mpfp.util.MPFPGlobals;

public class ContactUs extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_demo_activity);

		TextView textview = (TextView) findViewById(R.id.DemoActivityTextView01);
		Resources resources = getResources();
		String comingsoon = resources.getString(R.string.contact_us);
		String cmngSoon = resources.getString(R.string.coming_soon);
		// The char '\n' joins into the String here, so the two resources show on separate lines.
		textview.setText(comingsoon+'\n'+cmngSoon);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added means this screen shows no options menu items.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
		}
	
	@Override
	protected void onPostResume() {
		MPFPGlobals.isHomeToChangeTab = false;
		super.onPostResume();
	}
}
