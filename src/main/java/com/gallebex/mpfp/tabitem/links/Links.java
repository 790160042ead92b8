/*
 * Shows a placeholder tab screen: the tab_demo_activity layout with its text view set to the links
 * string and the coming_soon string on two lines. The options-menu callbacks return true without
 * adding or handling any item. onPostResume clears MPFPGlobals.isHomeToChangeTab before the
 * superclass resumes.
 */
package com.gallebex.mpfp.tabitem.links;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.seldenix.mpfp.R;
import com.gallebex.mpfp.util.MPFPGlobals;

public class Links extends Activity {
    /**
     * Called when the activity is first created.
     */
@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_demo_activity);
 
        TextView mTextView = (TextView) findViewById(R.id.DemoActivityTextView01);
    
        Resources res = getResources();
        String linkTxt = res.getString(R.string.links);
		String commSoonTxt = res.getString(R.string.coming_soon);
		
 
        // The newline puts the coming-soon text on its own line below the label.
        mTextView.setText(linkTxt + "\n" +  commSoonTxt);
        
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
    protected void onPostResume() {
    	//Home button actions handling
    	MPFPGlobals.isHomeToChangeTab=false;
    	super.onPostResume();
    }
 
}
