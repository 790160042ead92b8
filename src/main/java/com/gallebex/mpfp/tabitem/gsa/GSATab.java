/*
 * Keeps a stack of child activities inside one tab. The children run in this group's
 * LocalActivityManager, and the shared list MPFPGlobals.GSAActivitysIdList records their ids, with
 * the last entry as the visible screen. startChildActivity pushes an id and shows its window.
 * finishFromChild pops the top child when a child finishes and restarts the one below. BreadCrumbs
 * pops several at once. The static back_possible works through
 * MPFPGlobals.GSALocalActivityManager, which onPostResume refreshes. Every touch also goes to a
 * GestureDetector, and a right-to-left fling on the search screen calls its go().
 */
package com.gallebex.mpfp.tabitem.gsa;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;

public class GSATab extends ActivityGroup implements GestureDetector.OnGestureListener {
	/**
	 * Fed from both dispatchTouchEvent and onTouchEvent; this class is its listener.
	 */
	protected GestureDetector gestureScanner;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id list is static and is created only once, so it survives across instances of this
		// group.
		if(MPFPGlobals.GSAActivitysIdList == null) MPFPGlobals.GSAActivitysIdList = new ArrayList<String>();
		gestureScanner = new GestureDetector(this); 
	}

	@Override
	public void finishFromChild(Activity child) {
		// logic on back pressed only
		LocalActivityManager manager = getLocalActivityManager();
		int index = MPFPGlobals.GSAActivitysIdList.size()-1;
		
		try{
			Log.d("MPFP","now index is :"+index+" Value is :"+MPFPGlobals.GSAActivitysIdList.get(index).trim());
		}catch( Exception e){
			
			}
		
		// With one entry or none (index 0 or -1) the whole group finishes instead of popping; a
		// stack of just [GSA_SEARCH] gives index 0.
		if(index < 1) {
			finish();
		}else{
			// The top child is found through the global manager, which onPostResume sets to this
			// group's manager, and gets its slide-out animation before it is destroyed.
			Window window = MPFPGlobals.GSALocalActivityManager.getActivity(MPFPGlobals.GSAActivitysIdList.get(index)).getWindow();
			View view = window.getDecorView();
			view.setAnimation(MPFPGlobals.slide_out_to_left);
			manager.destroyActivity(MPFPGlobals.GSAActivitysIdList.get(index), true);
			// Removing the id right after destroying the activity keeps the list matched to the
			// manager's children.
			MPFPGlobals.GSAActivitysIdList.remove(index);
			index--;
			String id = MPFPGlobals.GSAActivitysIdList.get(index);
			Intent lintent = manager.getActivity(id).getIntent();
			// The entry below is restarted under its existing id with the intent it was first
			// started with, flagged as brought to front.
			lintent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			Log.d("MPFP"," back Id :"+lintent.toString());
			Log.d("MPFP"," back activity name :"+lintent.toString());
			window = manager.startActivity(id, lintent);
			view = window.getDecorView();
			view.startAnimation(MPFPGlobals.slide_in_from_left);
			setContentView(view);
		}
		

	}

	/**
	 * Ids act as a set: a request for an id already in the list, compared ignoring case, does
	 * nothing, so a second GSA_PART_LIST push is dropped while one is on the stack.
	 * FLAG_ACTIVITY_CLEAR_TOP is added to the caller's intent. The id is recorded only when the
	 * manager returns a window.
	 */
	public void startChildActivity(String Id, Intent intent) {
		// logic of startActivity only
		if(!ExistingID(Id)) {
			Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			if (window != null) {
				MPFPGlobals.GSAActivitysIdList.add(Id);	
				View view = window.getDecorView();
				int index = MPFPGlobals.GSAActivitysIdList.size()-1;
				// Slide animation for every screen except the search screen
				if(!MPFPGlobals.GSAActivitysIdList.get(index).equalsIgnoreCase("GSA_SEARCH")){
					view.startAnimation(MPFPGlobals.slide_out_to_right);
				}
				setContentView(view);
			}
		}
	}

	/**
	 * Case-insensitive linear search of the id stack that returns at the first match.
	 */
	private boolean ExistingID(String Id) {
		boolean ret = false;
		if(MPFPGlobals.GSAActivitysIdList.size() > 0) {
			for(String pid : MPFPGlobals.GSAActivitysIdList) {
				if(pid.equalsIgnoreCase(Id)) {
					ret = true;
					return ret;
				}
			}
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation and selection go to the child currently shown.
		return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed on key-down; popping is decided on key-up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When back_possible pops a child the key is consumed; otherwise default handling
			// runs.
			if (back_possible()) return true;
		}
		return super.onKeyUp(keyCode, msg);
	}

	/**
	 * Acts only when tab 5 is selected and the stack holds more than one id. It sets isGSABack and
	 * finishes the top child, and the framework then calls finishFromChild, which pops it. For
	 * [GSA_SEARCH, GSA_PART_LIST] the size is 2, so GSA_PART_LIST is finished and the method
	 * returns true. With a size of 1, or no list at all, it returns false.
	 */
	public static boolean back_possible() {
		if(MPFPGlobals.selectedTabIdGroup1 == 5) {
			int gsStackSize = 0;
			if(MPFPGlobals.GSAActivitysIdList != null){
				gsStackSize = MPFPGlobals.GSAActivitysIdList.size();
			}
			Activity rActivity;
			if(gsStackSize > 1) {
				MPFPGlobals.isGSABack = true;
				rActivity = MPFPGlobals.GSALocalActivityManager.getActivity(MPFPGlobals.GSAActivitysIdList.get(gsStackSize-1));
				Log.d("MPFP","GSAActivitysIdList Size : "+gsStackSize+"  "+MPFPGlobals.GSAActivitysIdList.toString());
				Log.d("MPFP","GSAIdlist :"+MPFPGlobals.GSAActivitysIdList+"++\n++ now id is :"+MPFPGlobals.GSAActivitysIdList.get(gsStackSize-1).trim());
				if(rActivity != null) {
					rActivity.finish();
					return true;
				}
			}
			}
		
		
		return false;
	}
	
	/*
	 * Bread crumbs logic goes here
	 */
	public void BreadCrumbs(int current, int destination) {
		// remove data on bread crumbs call
		LocalActivityManager manager = getLocalActivityManager();
		// current and destination are stack positions, so current - destination entries are popped
		// from the top; current 3 and destination 1 remove two, and the entry at index 1 is then
		// restarted.
		for(int i=destination;i<current;i++){
			int index = MPFPGlobals.GSAActivitysIdList.size()-1;
			manager.destroyActivity(MPFPGlobals.GSAActivitysIdList.get(index), true);
			MPFPGlobals.GSAActivitysIdList.remove(index);
		}
		Log.d("MPFP","GSAActivitysIdList Size : "+MPFPGlobals.GSAActivitysIdList.size()+"  "+MPFPGlobals.GSAActivitysIdList.toString());
		String id = MPFPGlobals.GSAActivitysIdList.get(destination);
		Intent lintent = manager.getActivity(id).getIntent();
		lintent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Window window = manager.startActivity(id, lintent);
		MPFPGlobals.isGSABack = true;
		setContentView(window.getDecorView());
	}
	
	/**
	 * The main activity is two levels above this group, which is three above its GSASearch child.
	 * All children are removed, and then the GSA_SEARCH screen is requested.
	 */
	private void destroyAllActivity() {
		MyPlaceForPartsMain main = (MyPlaceForPartsMain)getParent().getParent();
		 main.clearGSAData();
		 getLocalActivityManager().removeAllActivities();
		 Intent setIntent = new Intent(this, GSASearch.class);
		 startChildActivity("GSA_SEARCH", setIntent);
		 // With the flag cleared, the next resume rebuilds only if the stack is empty.
		 MPFPGlobals.isHomeToChangeTab = false;
	}

	@Override
	protected void onPostResume() {
		ProgressDialog progressDialog = ProgressDialog.show(getParent().getParent(), "", getString(R.string.loading));
		// Refreshed on every resume so that the static back_possible and finishFromChild look up
		// children in this group's manager.
		MPFPGlobals.GSALocalActivityManager = this.getLocalActivityManager();
		if(MPFPGlobals.selectedTabIdGroup1 == 5) {
			if(MPFPGlobals.isHomeToChangeTab || MPFPGlobals.GSAActivitysIdList.size() == 0){
				destroyAllActivity();
			}
		} 
		progressDialog.dismiss();
		super.onPostResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down lets the detector follow the rest of the gesture, so onFling can
		// fire.
		return true;		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A fling that drifts more than 150 px vertically is ignored. A horizontal fling needs
			// more than 50 px of travel and a speed above 100, so x going from 400 to 300 with
			// velocityX -800 counts as right to left.
			if (Math.abs(e1.getY() - e2.getY()) > 150)
				return false;
			
			boolean ret = false;
			// right to left swipe
			if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) > 50 && Math.abs(velocityX) > 100) {
				showNext();
				ret = true;
			}
			// left to right swipe
			else if (e1.getX() < e2.getX() && (e2.getX()- e1.getX()) > 50 && Math.abs(velocityX) > 100) {
				showPrevious();
				ret = true;
			}
			return ret;
		} catch (Exception e) {
		}
		return false;
	    }

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Children get the event first, but the return value comes from the gesture detector, not
	    // from the children.
	    super.dispatchTouchEvent(ev);
	    return gestureScanner.onTouchEvent(ev); // Redirect MotionEvents to the gestureScanner
	}
	
	/**
	 * Acts only when the top of the stack is GSA_SEARCH; it then runs that screen's go(), so the
	 * fling submits the search just as the go button does.
	 */
	private void showNext() {
			int gsStackSize = 0;
			gsStackSize = MPFPGlobals.GSAActivitysIdList.size();
			String id = MPFPGlobals.GSAActivitysIdList.get(gsStackSize-1);
			
			Log.d("MYPLACE4PARTS","id"+id);
			if(id.equalsIgnoreCase("GSA_SEARCH")){
				if(id.equalsIgnoreCase("GSA_SEARCH")) {
					GSASearch activity = (GSASearch) getLocalActivityManager().getActivity(id);
					if(activity != null)activity.go();
				}
			}
	}
	
	private void showPrevious() {
	}
}
