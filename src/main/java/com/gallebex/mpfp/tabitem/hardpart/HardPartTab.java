/*
 * Hosts the hard-part browsing screens as a stack of child activities inside one tab. The stack is
 * tracked as ids in the shared MPFPGlobals.hardPartActivitysIdList, and the LocalActivityManager
 * is published through MPFPGlobals so the static back_possible can reach it. startChildActivity
 * pushes a screen; a child's finish() lands in finishFromChild, which pops back to the previous
 * screen; BreadCrumbs jumps down several levels at once. The back key and horizontal swipes both
 * drive this stack, and onPostResume rebuilds it from a root screen when it is empty or a
 * home-triggered tab change is pending.
 */
package com.gallebex.mpfp.tabitem.hardpart;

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
import java.util.Iterator;

public class HardPartTab extends ActivityGroup implements GestureDetector.OnGestureListener {

	protected GestureDetector gestureScanner;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The id list is static and outlives this activity, so it is only created when missing.
		if(MPFPGlobals.hardPartActivitysIdList==null)
			MPFPGlobals.hardPartActivitysIdList = new ArrayList<String>();
		gestureScanner = new GestureDetector(this);
	}

	/**
	 * Method to finish a child activity from child
	 */
	@Override
	public void finishFromChild(Activity child)
	{
		LocalActivityManager mgr = getLocalActivityManager();
		//current activity index
		int now_index =  MPFPGlobals.hardPartActivitysIdList.size()-1;
		// With an empty list now_index is -1 and get throws; the catch keeps the log line from
		// ending the method.
		try
		{
			Log.d("MPFP"	,  "now index is :"+now_index    +" Value is :"   +MPFPGlobals.hardPartActivitysIdList.get(now_index).trim() );
		}catch(Exception e){}
		// When only the root screen or none is left, the whole tab group finishes.
		if(now_index < 1)
			finish();
		else
		{	
			View currentView = MPFPGlobals.hardPartLocalActivityManager.getActivity(MPFPGlobals.hardPartActivitysIdList.get(now_index)).getWindow().getDecorView();
			currentView.setAnimation(MPFPGlobals.slide_out_to_left);
			// The manager entry and the list id are removed together to keep them in step; after
			// the decrement, the new top id is restarted with BROUGHT_TO_FRONT so its existing
			// instance is shown.
			mgr.destroyActivity(MPFPGlobals.hardPartActivitysIdList.get(now_index), true);
			MPFPGlobals.hardPartActivitysIdList.remove(now_index);
			--now_index;
			String id = MPFPGlobals.hardPartActivitysIdList.get(now_index);
			Intent intent = (mgr.getActivity(id)).getIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			Log.d("MPFP"	,  " back Id :" +intent.toString());
			Log.d("MPFP"	,  " back activity name :" +intent.toString());

			Window w = mgr.startActivity(id, intent);

			View newview = w.getDecorView();
			newview.startAnimation(MPFPGlobals.slide_in_from_left);
			setContentView(newview);
		}
	}
	//To start a new Activity
	public void startChildActivity(String Id, Intent intent) {

		// An id already on the stack, compared ignoring case, is not started again, so one screen
		// cannot appear twice.
		if (ExistingID(Id)==false) {
			final Window w = getLocalActivityManager().startActivity(Id,
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			if (w != null) {
				// The id is pushed only when the manager returned a window.
				MPFPGlobals.hardPartActivitysIdList.add(Id);
				final View view = w.getDecorView();
				view.startAnimation(MPFPGlobals.slide_in_from_right);//animation
				setContentView(view);
			}
		}
	}

	private boolean ExistingID(String id)
	{
		boolean isExisitingID = false;
		if(MPFPGlobals.hardPartActivitysIdList.size()>0)
		{
			Iterator<String>  it = MPFPGlobals.hardPartActivitysIdList.iterator();
			while(it.hasNext())
			{
				String s = (String) it.next();
				if(s.equalsIgnoreCase(id))
				{
					isExisitingID = true;
					break;
				}
			}

		}
		return isExisitingID;
	}

	//for options and menu item
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) 
	{
		// Back is consumed on key down so that onKeyUp alone performs back navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{		
			back_possible();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Goes back only when tab 1 is selected and more than one screen is stacked. It finishes the
	 * top child activity, which reports to the ActivityGroup's finishFromChild, where the pop
	 * happens. Returns true only if that activity was found and finished.
	 */
	public static boolean back_possible()
	{
		boolean toReturn= false;
		int tabId = MPFPGlobals.selectedTabIdGroup1;

		if(tabId==1)
		{
			int count =0;
			if(MPFPGlobals.hardPartActivitysIdList!=null)
			{
				count =MPFPGlobals.hardPartActivitysIdList.size();
			}
			if(count>1)
			{	
				MPFPGlobals.isHardPartBack= true;

				Activity hardPartNow = MPFPGlobals.hardPartLocalActivityManager.getActivity(MPFPGlobals.hardPartActivitysIdList.get(count-1));
				Log.d("MPFP","HardPartActivitysIdList Size : " +count+"  "+MPFPGlobals.hardPartActivitysIdList.toString()   );

				Log.d("MPFP","HardpartIdlist :" +MPFPGlobals.hardPartActivitysIdList+"++\n++ now id is :"+MPFPGlobals.hardPartActivitysIdList.get(count-1).trim());
				if(hardPartNow != null)
				{	
					hardPartNow.finish();
					toReturn = true;
				}	
			}	
		}
		return toReturn;
	}


	/**
	 * Pops now - target screens off the top, then restarts the id at index target. With five ids
	 * (indexes 0 to 4), now 4 and target 1 pop three, leaving indexes 0 and 1, and index 1 is
	 * brought to front. The pop count comes from the arguments, so now must be the top index.
	 */
	public void BreadCrumbs(int now, int target){
		LocalActivityManager mgr = getLocalActivityManager();
		for (int i=target; i < now; i++) {
			int now_index =  MPFPGlobals.hardPartActivitysIdList.size()-1;
			mgr.destroyActivity(MPFPGlobals.hardPartActivitysIdList.get(now_index), true);
			MPFPGlobals.hardPartActivitysIdList.remove(now_index);
		}
		Log.d("MPFP","HardPartActivitysIdList Size : " +MPFPGlobals.hardPartActivitysIdList.size()+"  "+MPFPGlobals.hardPartActivitysIdList.toString()   );

		String id = MPFPGlobals.hardPartActivitysIdList.get(target);
		Intent intent = (mgr.getActivity(id)).getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		Window w = mgr.startActivity(id, intent);
		MPFPGlobals.isHardPartBack	= true;

		setContentView(w.getDecorView());
	}

	public void BreadCrumbs(int now, int target, boolean isShortHand){
		// A VIN scan starts the stack at Category, one screen below the vehicle crumb.
		if (MPFPGlobals.isVINScan) { now--; target = Math.max(target - 1, 0); }
		LocalActivityManager mgr = getLocalActivityManager();
		for (int i=target; i < now; i++) {
			int now_index =  MPFPGlobals.hardPartActivitysIdList.size()-1;
			mgr.destroyActivity(MPFPGlobals.hardPartActivitysIdList.get(now_index), true);
			MPFPGlobals.hardPartActivitysIdList.remove(now_index);
		}
		Log.d("MPFP","HardPartActivitysIdList Size : " +MPFPGlobals.hardPartActivitysIdList.size()+"  "+MPFPGlobals.hardPartActivitysIdList.toString()   );

		String id = MPFPGlobals.hardPartActivitysIdList.get(target);
		Intent intent = (mgr.getActivity(id)).getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		Window w = mgr.startActivity(id, intent);
		MPFPGlobals.isHardPartBack	= true;

		setContentView(w.getDecorView());
	}


	//to destroy All activities
	private void destroyAllActivity() 
	{
		// The cast requires this group to sit two levels below MyPlaceForPartsMain.
		MyPlaceForPartsMain myPlaceForPartsMain = (MyPlaceForPartsMain)getParent().getParent();
		myPlaceForPartsMain.clearHardPartData();
		// destroy all the activities
		LocalActivityManager mgr = getLocalActivityManager();
		mgr.removeAllActivities();
		// relaunch the top level activity
		if (MPFPGlobals.isVINScan) 
		{
			startChildActivity("HARDPART_CATEGORY", new Intent((HardPartTab) this,Category.class)); 
		} 
		else
		{
			if (MPFPGlobals.isRecentNav) 
			{
				startChildActivity("RECENT_NAVIGATIONS", new Intent(HardPartTab.this, RecentNavigations.class));
			} 
			else
			{
				startChildActivity("YEAR", new Intent(HardPartTab.this, Year.class));
			}
		}
		// Clearing the flag stops the next onPostResume from rebuilding again unless the stack is
		// empty.
		MPFPGlobals.isHomeToChangeTab = false;
	}

	@Override
	protected void onPostResume() 
	{
		ProgressDialog dialog = ProgressDialog.show(getParent().getParent(), "", getString(R.string.loading));
		// Published before any rebuild, since back_possible and finishFromChild read this global
		// manager.
		MPFPGlobals.hardPartLocalActivityManager =  getLocalActivityManager();
		if(MPFPGlobals.selectedTabIdGroup1 == 1)
		{
			// Rebuilds only while tab 1 is selected, and only on a pending home tab change or an
			// empty stack.
			if(MPFPGlobals.isHomeToChangeTab || MPFPGlobals.hardPartActivitysIdList.size() == 0)
			{
				destroyAllActivity();
			}
		}
		dialog.dismiss();
		super.onPostResume();
	}

	public boolean onTouchEvent(MotionEvent me)
	{
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean toReturn = false;
		try 
		{
			//too much vertical movement for a horizontal swipe
			if (Math.abs(e1.getY() - e2.getY()) > 150)
				return false;

			//right to left swipe
			if(e1.getX() > e2.getX() && Math.abs(e1.getX()  - e2.getX()) > 50 && Math.abs(velocityX) > 100){
				showNext();
				toReturn = true;
			}  
			//left to right swipe 
			else if (e1.getX() < e2.getX() && e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 100) {
				showPrevious();
				toReturn = true;
			}
		} catch (Exception e) 
		{
			//nothing

		}		

		return toReturn;

	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Each event goes through the normal view dispatch first, then to the gesture detector,
		// whose result is what this method returns.
		super.dispatchTouchEvent(ev);
		return  gestureScanner.onTouchEvent(ev);

	}

	private void showNext()
	{
		int now_index =  MPFPGlobals.hardPartActivitysIdList.size()-1;
		String id = MPFPGlobals.hardPartActivitysIdList.get(now_index);
		Log.d("MYPLACE4PARTS", "id"+id);
		
		// Only these four browsing screens respond to a left swipe, each through its own
		// goNextOnClick; any other top screen ignores it.
		if(id.equalsIgnoreCase("HARDPART_CATEGORY") || id.equalsIgnoreCase("HARDPART_GROUP") 
				|| id.equalsIgnoreCase("HARDPART_SEGMENT") || id.equalsIgnoreCase("SPECIFIC_CONDITION")  )
		{

			if(id.equalsIgnoreCase("HARDPART_CATEGORY"))
			{
				Category c =  (Category)(getLocalActivityManager().getActivity(id)); 
				if(c!=null)
					c.goNextOnClick();
			}

			else if(id.equalsIgnoreCase("HARDPART_GROUP"))
			{
				HardPartGroup g =  (HardPartGroup)(getLocalActivityManager().getActivity(id)); 
				if(g!=null)
					g.goNextOnClick();
			}

			else if(id.equalsIgnoreCase("HARDPART_SEGMENT"))
			{
				HardPartSegment s =    (HardPartSegment)(getLocalActivityManager().getActivity(id)); 
				if(s!=null)
					s.goNextOnClick();
			}

			else if(id.equalsIgnoreCase("SPECIFIC_CONDITION"))
			{
				SpecificConditions sc = (SpecificConditions)(getLocalActivityManager().getActivity(id)); 
				if(sc!=null)
					sc.goNextOnClick();
			}

		}

	}
	
	

	private void showPrevious() 
	{
		int now_index =  MPFPGlobals.hardPartActivitysIdList.size()-1;
		String id = MPFPGlobals.hardPartActivitysIdList.get(now_index);
		// A right swipe goes back like the back key, except on the part list screen.
		if(!id.equalsIgnoreCase("HARDPART_PARTLIST"))
		{
			back_possible();
		}
	}
}
