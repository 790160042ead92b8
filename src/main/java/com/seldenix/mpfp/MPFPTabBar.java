/*
 * Builds a six-tab bar on the TabBar base class: tab 0 has no intent, while tabs 1 to 5 launch the
 * hard part, supplies and accessories, part inquiry, interchange and GSA activities. The tabs are
 * added in onCreate and committed, and each onPostResume then selects
 * MPFPGlobals.selectedTabIdGroup1. The menu is delegated to the current child activity, and the
 * back key to the hosting MyPlaceForPartsMain. The screen size is also recorded in MPFPGlobals.
 */
package com.seldenix.mpfp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.gallebex.mpfp.custom.tab.TabBar;
import com.gallebex.mpfp.tabitem.gsa.GSATab;
import com.gallebex.mpfp.tabitem.hardpart.HardPartTab;
import com.gallebex.mpfp.tabitem.interchange.InterchangeTab;
import com.gallebex.mpfp.tabitem.partinquiry.PartInquiryTab;
import com.gallebex.mpfp.tabitem.sat.SATTab;
import com.gallebex.mpfp.util.MPFPGlobals;

public class MPFPTabBar extends TabBar {
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDeviceScreenSize();
		// Its only override logs each tab change.
		setDelegate(new SliderBarActivityDelegateImpl());
		
		// item 0 is added without an intent. Selected tab is set in onPostResume()
		int [] imageOff = {
						    				R.drawable.home_icon_blue,
						    				R.drawable.hardpart_icon_blue,
						    				R.drawable.supplies_accessories_icon_blue,
						    				R.drawable.partinquiry_icon_blue1,
						    				R.drawable.interchange_icon_blue,
						    				R.drawable.gsa_icon_blue};
		
		// The same drawable ids as imageOff, so a tab's icon is alike whether selected or not.
		int [] imageOn = {
						    				R.drawable.home_icon_blue,
						    				R.drawable.hardpart_icon_blue,
						    				R.drawable.supplies_accessories_icon_blue,
						    				R.drawable.partinquiry_icon_blue1,
						    				R.drawable.interchange_icon_blue,
						    				R.drawable.gsa_icon_blue};
		
		 for (int idx = 0; idx < imageOn.length; idx++) {
			 
			 Intent tabIntent= null;
			 
			 if(idx == 0){
						// Tags are the index as text, "0" to "5"; tab 0 gets a null intent.
						addTab(idx+"", imageOff[idx], imageOn[idx],tabIntent);	 
			 }else{
				 if(idx == 1){
					 tabIntent = new Intent(this, HardPartTab.class);	
				 }else if(idx == 2){
					 tabIntent = new Intent(this, SATTab.class);
				 }else if(idx == 3){
					 tabIntent = new Intent(this, PartInquiryTab.class);
				 }else if(idx == 4){
					 tabIntent = new Intent(this, InterchangeTab.class);
				 }else if(idx == 5){
					 tabIntent = new Intent(this, GSATab.class);
				 }
				 addTab(idx+"", imageOff[idx], imageOn[idx], tabIntent);
			 }
		 }
		 
		// Runs once, after all six addTab calls.
		commit();
    }
    @Override
    protected void onPostResume() {

    // Runs on every resume, so the tab stored in MPFPGlobals wins over whichever tab was showing
    // before.
    setCurrentTab(MPFPGlobals.selectedTabIdGroup1);

    super.onPostResume();

    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The menu comes from the current tab's activity, for example MPFPOptionsList's exit and
    	// new lookup items.
    	return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
    }
    
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
    }
    
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		
		// Back is consumed on key down and handled on key up, as in MPFPOptionsList.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		return true;

		return super.onKeyDown(keyCode, event);

	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {

	if(keyCode == KeyEvent.KEYCODE_BACK)

	{

	BACK_in_Class();
	return true;

	}

	return super.onKeyUp(keyCode, event);
	}
	private void BACK_in_Class(){
		
		// Like MPFPOptionsList, this assumes its parent is MyPlaceForPartsMain.
		MyPlaceForPartsMain mainClass= (MyPlaceForPartsMain) getParent();
		mainClass.onBackPressedIs();
	}
    
	 private class SliderBarActivityDelegateImpl extends SliderBarActivityDelegate {
	        
		 @Override
		 protected void onTabChanged(int tabIndex) {
			 Log.d("MYPLACE4PARTS","onTabChanged" + tabIndex);
		 }		 
	 }
	
	 private void setDeviceScreenSize () {
		 Display display = getWindowManager().getDefaultDisplay();
		 // Stores the default display's size in pixels for code that reads MPFPGlobals.
		 MPFPGlobals.ScreenWidth = display.getWidth();
		 MPFPGlobals.ScreenHeight = display.getHeight();
	 }
}
