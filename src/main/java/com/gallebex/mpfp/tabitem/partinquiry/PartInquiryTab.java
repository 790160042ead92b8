/*
 * Hosts the part inquiry screens of one tab as a stack of embedded child activities. Their ids are
 * kept in MPFPGlobals.partInquiryActivitysIdList, with the group's LocalActivityManager stored
 * beside them for static access. startChildActivity pushes a screen. Finishing the top child,
 * whether from back_possible, the back key or a right swipe, reaches finishFromChild, which pops
 * it and revives the screen below. onPostResume rebuilds the stack around a PARTINQUIRY root when
 * it is empty or when isHomeToChangeTab is set while tab 3 of group 1 is selected.
 */
package com.gallebex.mpfp.tabitem.partinquiry;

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

public class PartInquiryTab extends ActivityGroup implements
GestureDetector.OnGestureListener{

	/**
	 * Receives events from dispatchTouchEvent and onTouchEvent and reports gestures to this
	 * class's listener methods.
	 */
	protected GestureDetector gestureScanner;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created only on first use, so an existing stack in MPFPGlobals survives a new instance
		// of this group.
		if (MPFPGlobals.partInquiryActivitysIdList == null)
			MPFPGlobals.partInquiryActivitysIdList = new ArrayList<String>();
		
		// Lets the static back_possible reach child activities without an instance.
		MPFPGlobals.partInquiryLocalActivityManager = getLocalActivityManager();
		gestureScanner = new GestureDetector(this);
	}

	/**
	 * Runs when a child calls finish(). With at most one id on the stack, the group itself
	 * finishes. Otherwise the top child is destroyed and popped, and the next one is restarted.
	 * Example: [PARTINQUIRY, PARTINQUIRY_PARTLIST] gives index 1, so the parts list is destroyed
	 * and PARTINQUIRY is shown again.
	 */
	public void finishFromChild(Activity child) {

		LocalActivityManager manager = getLocalActivityManager();
		int index = MPFPGlobals.partInquiryActivitysIdList.size() - 1;
		if (index < 1) {
			finish();
		} else {
			Window w = MPFPGlobals.partInquiryLocalActivityManager.getActivity(MPFPGlobals.partInquiryActivitysIdList.get(index)).getWindow();
			View driver = w.getDecorView();
			// The animation is set on the outgoing view before its activity is destroyed.
			driver.setAnimation(MPFPGlobals.slide_out_to_left);
			manager.destroyActivity(MPFPGlobals.partInquiryActivitysIdList.get(index),true);
			// Removed only after destroyActivity, which still needs the id from the list.
			MPFPGlobals.partInquiryActivitysIdList.remove(index);
			index = index - 1;
			String id = MPFPGlobals.partInquiryActivitysIdList.get(index);
			Intent lastIntent = manager.getActivity(id).getIntent();
			// setFlags overwrites all flags, so the CLEAR_TOP added by startChildActivity is
			// dropped from the stored intent.
			lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			Window newWindow = manager.startActivity(id, lastIntent);
			View newView = newWindow.getDecorView();
			newView.startAnimation(MPFPGlobals.slide_in_from_left);
			setContentView(newView);
		}
	}

	/**
	 * The Id is recorded only when a window comes back, so a failed start does not grow the stack.
	 */
	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(Id,intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			MPFPGlobals.partInquiryActivitysIdList.add(Id);
			View newView = window.getDecorView();
			// The last entry is the Id just added. Only the PARTINQUIRY root skips the slide-in
			// animation.
			if(!MPFPGlobals.partInquiryActivitysIdList.get(MPFPGlobals.partInquiryActivitysIdList.size()-1).equalsIgnoreCase("PARTINQUIRY"))
				newView.startAnimation(MPFPGlobals.slide_out_to_right);
			
			setContentView(newView);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation and selection are both delegated to the current child screen.
		return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId,item);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed on key down; the back action itself runs in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back_possible();

			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	/**
	 * Acts only when selectedTabIdGroup1 is 3 and more than one id is stacked. It sets
	 * isPartInquiryBack and finishes the top child, which triggers finishFromChild. Returns false
	 * otherwise, including when the list is null.
	 */
	public static boolean back_possible()
	{
		if (MPFPGlobals.selectedTabIdGroup1 == 3){ // Part Inquiry

			int count = 0;
			if (MPFPGlobals.partInquiryActivitysIdList != null)
				count = MPFPGlobals.partInquiryActivitysIdList.size();
			if(count > 1){
				MPFPGlobals.isPartInquiryBack = true;
				Activity activity = MPFPGlobals.partInquiryLocalActivityManager.getActivity(MPFPGlobals.partInquiryActivitysIdList.get(count-1));
				activity.finish();
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Pops now_count - target_count entries, then revives the one at index target_count. Example:
	 * four ids with now_count 3 and target_count 1 pop two, and the id at index 1 becomes current.
	 * More than target_count entries must remain.
	 */
	public void BreadCrumbs( int now_count, int target_count)
    {
            LocalActivityManager manager = getLocalActivityManager();
            for(int i=target_count;i<now_count;i++)
            {
                    int index = MPFPGlobals.partInquiryActivitysIdList.size()-1;
                    manager.destroyActivity(MPFPGlobals.partInquiryActivitysIdList.get(index),true);
                    MPFPGlobals.partInquiryActivitysIdList.remove(index);
            }
            Log.d("MPFP","HardPartActivitysIdList Size : " + MPFPGlobals.partInquiryActivitysIdList.size()+"  " + MPFPGlobals.partInquiryActivitysIdList.toString());
            int index = target_count;
            String id = MPFPGlobals.partInquiryActivitysIdList.get(index);
            Intent lastIntent = manager.getActivity(id).getIntent();
            lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            Window lastActivity = manager.startActivity(id, lastIntent);

            // Marks the revived screen as reached by going back, as back_possible does.
            MPFPGlobals.isPartInquiryBack = true;
            setContentView(lastActivity.getDecorView());
    }

	/**
	 * Clears part inquiry data in the MyPlaceForPartsMain two parents up and drops every child. It
	 * then starts a fresh PARTINQUIRY root and clears isHomeToChangeTab so later resumes keep the
	 * stack.
	 */
	private void destroyAllActivity()
	{
		MyPlaceForPartsMain parent = (MyPlaceForPartsMain)getParent().getParent();
		
		parent.clearPartInquiryData();
		
		getLocalActivityManager().removeAllActivities();
		
		startChildActivity("PARTINQUIRY", new Intent(this, PartInquiry.class));
		
		MPFPGlobals.isHomeToChangeTab = false;
		
	}
	
	protected void onPostResume()
	{
		// The loading dialog uses the activity two parents up and is dismissed before super runs.
		ProgressDialog progressDialog = ProgressDialog.show(getParent().getParent(), "", getString(R.string.loading)); 
		
		MPFPGlobals.partInquiryLocalActivityManager = getLocalActivityManager();

		// Evaluates as (flag and tab 3 selected) or empty stack, because && binds tighter than ||.
		if( MPFPGlobals.isHomeToChangeTab && (MPFPGlobals.selectedTabIdGroup1 == 3)
				|| MPFPGlobals.partInquiryActivitysIdList.size() == 0)
		{
			destroyAllActivity();
		}

		progressDialog.dismiss();
		super.onPostResume();
	}
	
	// ///////// Gesture Handlng //////////
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Over 150 px of vertical travel rejects the fling. Otherwise more than 50 px horizontally at
	 * over 100 px/s counts as a swipe. A leftward swipe calls showNext, and a rightward one calls
	 * showPrevious. Exceptions are logged under the MPFP tag and return false.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean result = false;
		try {
			if(Math.abs(e1.getY() - e2.getY()) > 150)
			    return false;
			if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) > 50 && Math.abs(velocityX) > 100) {
				// swipe from right to left
				showNext();
				result = true;
			} else if (e1.getX() < e2.getX() && e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 100) {
				showPrevious();
				result = true;
			}
			
		} catch (Exception e) {
			Log.e("MPFP", "Swipe handling failed", e);
		}
		return result;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children handle the event first; the return value comes from the gesture detector.
		super.dispatchTouchEvent(ev);
		return gestureScanner.onTouchEvent(ev);
	}

	/**
	 * A left swipe on the PARTINQUIRY root runs its go(), the same as tapping Go; other screens
	 * ignore it.
	 */
	private void showNext() {
		int nCount = MPFPGlobals.partInquiryActivitysIdList.size();
		String sTopID = MPFPGlobals.partInquiryActivitysIdList.get(nCount-1);
		Log.d("MYPLACE4PARTS", "id" + sTopID);
		if (sTopID.equalsIgnoreCase("PARTINQUIRY"))
		{
			PartInquiry cTarget = (PartInquiry)getLocalActivityManager().getActivity(sTopID);
			cTarget.go();
		}
	}
	
	/**
	 * A right swipe acts as back, except when the parts list is on top, where it does nothing.
	 */
	private void showPrevious() {
		int nCount=MPFPGlobals.partInquiryActivitysIdList.size();
		String sTopID = MPFPGlobals.partInquiryActivitysIdList.get(nCount-1);
		if(!sTopID.equalsIgnoreCase("PARTINQUIRY_PARTLIST"))
			back_possible();		
	}
	
	///////// End of Gesture ////////////
	

}
