/*
 * Keeps a stack of child activities for one tab inside an activity group, holding their ids in a
 * shared static list whose last entry is the child on screen. startChildActivity pushes a child. A
 * child finishing, the back key, a left-to-right swipe or a breadcrumb jump pops children, then
 * restarts the new top with FLAG_ACTIVITY_BROUGHT_TO_FRONT and shows its window. Menu calls go to
 * the current child. On resume with tab id 3 selected, the stack is rebuilt from a single
 * "DODLISTS" root when it is empty or the home-to-change-tab flag is set.
 */
package com.gallebex.mpfp.tabitem.lists;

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

public class ListsTab extends ActivityGroup  implements GestureDetector.OnGestureListener{
	protected GestureDetector gestureScanner;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The id list is static, so it is created only once and keeps its entries when this group
		// is created again.
		if(MPFPGlobals.dodListsActivitysIdList == null)
			MPFPGlobals.dodListsActivitysIdList = new ArrayList<String>();
		
		// The static back_possible reaches the children through this stored manager rather than
		// through an instance.
		MPFPGlobals.dodListsLocalActivityManager = getLocalActivityManager();
		gestureScanner = new GestureDetector(this);
	}
	
	
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager mgr = getLocalActivityManager();
		int size = MPFPGlobals.dodListsActivitysIdList.size();
		
		// With a single id left (the root), the whole group finishes instead of popping.
		if (size - 1 < 1) {
			finish();
			return;
		} else {
			View view = MPFPGlobals.dodListsLocalActivityManager.getActivity(MPFPGlobals.dodListsActivitysIdList.get(size-1)).getWindow().getDecorView();
		
		view.setAnimation(MPFPGlobals.slide_out_to_left);
		
		mgr.destroyActivity(MPFPGlobals.dodListsActivitysIdList.get(size-1), true);
		MPFPGlobals.dodListsActivitysIdList.remove(size-1);
		// After the removal, index size-1 is the new top: for ids [DODLISTS, A, B], B is destroyed
		// and A is restarted and shown.
		size--;
		String newId = MPFPGlobals.dodListsActivitysIdList.get(size-1);
	    Intent newIntent = mgr.getActivity(newId).getIntent();
	    // setFlags replaces every flag on the child's stored intent, not just adding this one.
	    newIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	    Window w = mgr.startActivity(newId, newIntent);
	    View v = w.getDecorView();
	    v.startAnimation(MPFPGlobals.slide_in_from_left);
	    ListsTab.this.setContentView(v);
		
		}
	}

	public void startChildActivity(String Id, Intent intent) {
		
		
		// CLEAR_TOP is added to the caller's intent. The id is recorded only when a window comes
		// back, so a failed start leaves the stack unchanged.
		Window window = getLocalActivityManager().startActivity(Id, 
		                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			MPFPGlobals.dodListsActivitysIdList.add(Id);
			View view = window.getDecorView();
			// This checks the id just added, so only the root "DODLISTS" appears without the slide
			// animation.
			if(!MPFPGlobals.dodListsActivitysIdList.get(MPFPGlobals.dodListsActivitysIdList.size()-1).equalsIgnoreCase("DODLISTS"))
				view.startAnimation(MPFPGlobals.slide_out_to_right);
			ListsTab.this.setContentView(view);
			
		}		
	}
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Relies on a current child existing; the menu is built entirely by that child.
		return getLocalActivityManager().getCurrentActivity()
		.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		return getLocalActivityManager().getCurrentActivity()
		.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is swallowed on key down and handled on key up, so the group's default back
		// handling never runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			back_possible();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Returns true only when tab id 3 is selected and more than one id is stacked. Finishing a
	 * child inside an ActivityGroup calls the parent's finishFromChild, which performs the pop.
	 */
	public static boolean back_possible() {
		if (MPFPGlobals.selectedTabIdGroup2 == 3) {

				int count = 0;
				if (MPFPGlobals.dodListsActivitysIdList != null)
					count = MPFPGlobals.dodListsActivitysIdList.size();

				if (count > 1) {

					MPFPGlobals.isDodListsBack = true;
					Activity currentActivity = MPFPGlobals.dodListsLocalActivityManager.getActivity(MPFPGlobals.dodListsActivitysIdList.get(count - 1));
					currentActivity.finish();
					
					return true;
				} else {
				    return false;
				}
				
		}
		
		return false;
	}

	/**
	 * Removes level_back minus l_frm_paerntid ids from the top, then shows the id at index
	 * l_frm_paerntid. For example, with [R, A, B, C], level_back 3 and l_frm_paerntid 1, C and B
	 * are destroyed and A is shown.
	 */
	public void BreadCrumbs(int level_back, int l_frm_paerntid) {

			LocalActivityManager mgr = getLocalActivityManager();
			for (int i = l_frm_paerntid; i < level_back ; i++) {
				
			int count = MPFPGlobals.dodListsActivitysIdList.size()-1;
			
			mgr.destroyActivity(MPFPGlobals.dodListsActivitysIdList.get(count), true);
			MPFPGlobals.dodListsActivitysIdList.remove(count);
			
			}
		    
		    Log.d("MPFP", "DODListsActivitysIdList Size : " + MPFPGlobals.dodListsActivitysIdList.size() + "  " + MPFPGlobals.dodListsActivitysIdList.toString());
		    
		    String newId = MPFPGlobals.dodListsActivitysIdList.get(l_frm_paerntid);
		    Intent newIntent = mgr.getActivity(newId).getIntent();
		    
		    newIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		    
		    Window w = mgr.startActivity(newId, newIntent);
		    MPFPGlobals.isDodListsBack = true;
		    setContentView(w.getDecorView());
		    
		}

	private void destroyAllActivity()
	{
		// The grandparent must be MyPlaceForPartsMain, or this cast throws.
		MyPlaceForPartsMain parent = (MyPlaceForPartsMain)(getParent().getParent());
		
		parent.clearListsData();
		getLocalActivityManager().removeAllActivities();
		

		startChildActivity("DODLISTS", new Intent(ListsTab.this,
				Lists.class));
		
		MPFPGlobals.isHomeToChangeTab= false;
		
		
	}
	
	@Override
	protected void onPostResume() {
		// The dialog belongs to the grandparent's window and is dismissed within this same call.
		final ProgressDialog myProg = ProgressDialog.show(getParent().getParent(), "",
				this.getString(R.string.loading));
		
		MPFPGlobals.dodListsLocalActivityManager = this.getLocalActivityManager();
		
		if(MPFPGlobals.selectedTabIdGroup2 == 3)
		{
			if(MPFPGlobals.isHomeToChangeTab || MPFPGlobals.dodListsActivitysIdList.size() == 0)
			
				destroyAllActivity();
		
		}
		myProg.dismiss();
		super.onPostResume();
	}
	
	

	@Override
	public boolean onTouchEvent(MotionEvent me) {
	    return gestureScanner.onTouchEvent(me);
	}
	


	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	 
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		try {
			// A gesture counts as a horizontal swipe only if it drifts at most 150 px vertically,
			// travels over 50 px horizontally and exceeds 100 px/s. A 200 px leftward move at 300
			// px/s with 40 px of drift calls showNext.
			if (Math.abs(e1.getY() - e2.getY()) > 150)
				return result;

			// right to left swipe
			if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) > 50
					&& Math.abs(velocityX) > 100) {

				showNext();

				result = true;
			}

			// left to right swipe
			else if (e1.getX() < e2.getX() && (e2.getX() - e1.getX()) > 50
					&& Math.abs(velocityX) > 100) {
				showPrevious();

				result = true;

			}

		} catch (Exception e) {
		}
		return result;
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
		// Children receive every event first; the detector then sees it too, and only the
		// detector's result is returned.
		super.dispatchTouchEvent(ev);
        return gestureScanner.onTouchEvent(ev);
        
	}
	
	
	private void showNext() {

		int count = MPFPGlobals.dodListsActivitysIdList.size();
		String currentAcitvity = MPFPGlobals.dodListsActivitysIdList
				.get(count - 1);
		Log.d("MYPLACE4PARTS", "id" + currentAcitvity);
		// A right-to-left swipe has an effect only when the top child is the detail screen, which
		// is then asked to advance.
		if (currentAcitvity
				.equalsIgnoreCase("LISTS_DETAIL")) {

			ListsDetails listDetails = (ListsDetails) getLocalActivityManager()
					.getActivity(currentAcitvity);
			if (listDetails != null) {
				listDetails.goNextOnClick();
			}
		}
	}
	
	private void showPrevious() {
		int count = MPFPGlobals.dodListsActivitysIdList.size();
		String currentAcitvity = MPFPGlobals.dodListsActivitysIdList
				.get(count - 1);
		// A left-to-right swipe pops the stack from any screen except the part list.
		if (!currentAcitvity
				.equalsIgnoreCase("LISTS_PARTLIST"))
		{
						
			back_possible();			
		}
	}

	
}
