/*
 * Runs the quotes tab as an activity group that holds a stack of child screens. Each child's id is
 * pushed onto the static MPFPGlobals.dodQuotesActivitysIdList, and the group's
 * LocalActivityManager is also stored in MPFPGlobals so the static back_possible can reach
 * children. startChildActivity pushes a child, finishFromChild pops one and restores the one
 * below, and BreadCrumbs pops down to a chosen index. onPostResume rebuilds the stack as a lone
 * "QUOTES_SEARCH" screen when the list is empty, or when the home-to-change-tab flag is set while
 * group-2 tab 1 is selected. Horizontal flings trigger the top child's forward action or go back.
 */
package com.gallebex.mpfp.tabitem.quotes;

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

public class QuotesTab extends ActivityGroup implements GestureDetector.OnGestureListener {
	
	protected GestureDetector gestureScanner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is static, so it outlives this group instance and is created only once.
		if( MPFPGlobals.dodQuotesActivitysIdList == null )
		           MPFPGlobals.dodQuotesActivitysIdList = new ArrayList<String>();
		// Refreshed on each create and resume so static code always uses the current group's
		// manager.
		MPFPGlobals.dodQuotesLocalActivityManager = getLocalActivityManager();
		/** gesture event declaration **/
		gestureScanner = new GestureDetector(this);
	}
	
	@Override
	public void finishFromChild(Activity child) {
		
		LocalActivityManager manager = getLocalActivityManager();
		Intent lastIntent = null;
		Window newWindow = null;
		
		int index = MPFPGlobals.dodQuotesActivitysIdList.size() - 1;
		
		// With zero or one child there is nothing to return to, so the whole group finishes
		// instead.
		if (index < 1) {
		    finish();
		    return;
		}
		
		View view = MPFPGlobals.dodQuotesLocalActivityManager.getActivity(
            MPFPGlobals.dodQuotesActivitysIdList.get(index)).getWindow().getDecorView();
			view.setAnimation(MPFPGlobals.slide_out_to_left);
			// The child is destroyed and its id removed together, so the list keeps matching the
			// manager. For example, [QUOTES_SEARCH, QUOTES] destroys index 1 and restarts index 0.
			manager.destroyActivity(MPFPGlobals.dodQuotesActivitysIdList.get(index), true);
			MPFPGlobals.dodQuotesActivitysIdList.remove(index);
			index--;
			String lastId = MPFPGlobals.dodQuotesActivitysIdList.get(index);
			lastIntent = manager.getActivity(lastId).getIntent();
			// setFlags replaces every flag on the stored intent, which drops the
			// FLAG_ACTIVITY_CLEAR_TOP that startChildActivity added.
			lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			newWindow =  manager.startActivity(lastId, lastIntent);
			View newView = newWindow.getDecorView();
			newView.startAnimation(MPFPGlobals.slide_in_from_left);
			setContentView(newView);
	}
	
	public void startChildActivity(String Id, Intent intent) {
		// The id is recorded only when a window comes back. Starting an id that is already listed
		// adds a second entry.
		Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			MPFPGlobals.dodQuotesActivitysIdList.add(Id);
			 View newView = window.getDecorView();
			 // Checks the id just added: the root search screen appears without animation, and
			 // every other child is animated.
			 if(!MPFPGlobals.dodQuotesActivitysIdList.get(MPFPGlobals.dodQuotesActivitysIdList.size()-1).equalsIgnoreCase("QUOTES_SEARCH"))
				 newView.startAnimation(MPFPGlobals.slide_out_to_right);
			 setContentView(newView);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
        return handled;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean handled = getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
        return handled;
    }
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			return true;
		}else
		{
			return super.onKeyDown(keyCode, event);
		}
	}	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// The result is ignored, so the back key is consumed even when there is nothing to
			// pop.
			QuotesTab.back_possible();
			return true;
		}else
		{
			return super.onKeyUp(keyCode, event);
		}
	}
	
	/**
	 * Returns true only when group-2 tab 1 is selected and more than one child is stacked.
	 * Finishing the top child makes the platform call the group's finishFromChild, which pops the
	 * stack. isDodQuotesBack is set before that happens.
	 */
	public static boolean  back_possible()
	{

		boolean back = false;
		if (MPFPGlobals.selectedTabIdGroup2 == 1) {
			int activityCount = 0;
			if (MPFPGlobals.dodQuotesActivitysIdList != null)
				activityCount = MPFPGlobals.dodQuotesActivitysIdList.size();

			if (activityCount > 1) {
				MPFPGlobals.isDodQuotesBack = true;
				Activity activity = MPFPGlobals.dodQuotesLocalActivityManager
						.getActivity(MPFPGlobals.dodQuotesActivitysIdList
								.get(activityCount - 1));
				activity.finish();
				back = true;
			}
		}
		return back;
	}
	
	private void destroyAllActivity() {
		MyPlaceForPartsMain myPlaceForPartsMain = (MyPlaceForPartsMain) getParent().getParent();
		// The id list itself is left as is. Only the manager's activities are removed before the
		// search screen is started again.
		myPlaceForPartsMain.clearQuotesData();
		getLocalActivityManager().removeAllActivities();
		Intent setIntent = new Intent(QuotesTab.this, QuotesSearch.class);
		startChildActivity("QUOTES_SEARCH", setIntent);
		MPFPGlobals.isHomeToChangeTab = false;
	}
	
	/**
	 * Pops now minus target entries and then restarts the entry at index target, so target must
	 * still be a valid index afterwards. With three ids, now 2 and target 0, two ids are popped
	 * and index 0 comes back.
	 */
	public void BreadCrumbs(final int now,final int target)
    {
       int cnt = now;
       Intent lastIntent = null;
       LocalActivityManager manager = getLocalActivityManager();
       Window newWindow = null;
       int index; 
      
      for( int i = target; i < cnt; i++)
      {
         index = MPFPGlobals.dodQuotesActivitysIdList.size() - 1;
         manager.destroyActivity(MPFPGlobals.dodQuotesActivitysIdList.get(index), true);
         MPFPGlobals.dodQuotesActivitysIdList.remove(index);
         
      }
      Log.d("MPFP", "DodQuotesActivitysIdList Size : " + MPFPGlobals.dodQuotesActivitysIdList.size() + "  " + MPFPGlobals.dodQuotesActivitysIdList.toString());
      index = target;
      String lastId = MPFPGlobals.dodQuotesActivitysIdList.get(index);
      lastIntent = manager.getActivity(lastId).getIntent();
      // Replaces all flags on the stored intent, the same as in finishFromChild.
      lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      newWindow =  manager.startActivity(lastId, lastIntent);
      MPFPGlobals.isDodQuotesBack = true;
      setContentView(newWindow.getDecorView());
    }
	
	@Override
	protected void onPostResume() {
		ProgressDialog dialog = ProgressDialog.show(getParent().getParent(), "", getString(R.string.loading));
		MPFPGlobals.dodQuotesLocalActivityManager = getLocalActivityManager();
		// The list can be empty after destroyAllActivity or on first resume, and either case makes
		// the search screen the sole child.
		if((MPFPGlobals.isHomeToChangeTab &&  MPFPGlobals.selectedTabIdGroup2 == 1) || MPFPGlobals.dodQuotesActivitysIdList.size() == 0)
		{
			destroyAllActivity();
		}
		dialog.dismiss();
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
		boolean flag = false;
		try {
			// A vertical drift over 150 px rejects the fling. Otherwise it needs over 50 px of
			// horizontal travel at over 100 px/s. For example, x going from 300 to 200 with y
			// moving 20 and velocityX -400 calls showNext.
			if (Math.abs(e1.getY() - e2.getY()) > 150) {
				return flag;
			}
			// right to left swipe
			if (e1.getX() > e2.getX() && (Math.abs(e1.getX() - e2.getX()) > 50)
					&& Math.abs(velocityX) > 100) {
				showNext();
				flag = true;
			} else if (e1.getX() < e2.getX()
					&& (e2.getX() - e1.getX()) > 50
					&& Math.abs(velocityX) > 100) {
				showPrevious();
				flag = true;

			}
		} catch (Exception e) {
		}
		return flag;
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
		// Children still receive every touch through super. The returned value comes from the
		// gesture detector, not from the children.
		super.dispatchTouchEvent(ev);
		try
		{
			return gestureScanner.onTouchEvent(ev);
		}
		catch (Exception e) {
			return false;
		}
	}

	private void showNext() {
		int cnt = MPFPGlobals.dodQuotesActivitysIdList.size();
		String lastId = MPFPGlobals.dodQuotesActivitysIdList.get(cnt - 1);
		Log.d("MYPLACE4PARTS", "id" + lastId);
		// Only the search and detail screens have a forward action: search runs go() and detail
		// runs viewCartOnClick(). Any other top id is ignored.
		if (lastId.equalsIgnoreCase("QUOTES_SEARCH") || lastId.equalsIgnoreCase("QUOTES_DETAIL")) {
			if (lastId.equalsIgnoreCase("QUOTES_SEARCH")) {
				QuotesSearch searchTab = (QuotesSearch) getLocalActivityManager().getActivity(lastId);
				if (searchTab != null)
					searchTab.go();

			} else if (lastId.equalsIgnoreCase("QUOTES_DETAIL")) {
				QuotesDetails viewcart = (QuotesDetails) getLocalActivityManager().getActivity(lastId);
				if (viewcart != null)
					viewcart.viewCartOnClick();
			}
		}

	}

	private void showPrevious() {
		// A left-to-right fling acts like the back key, and its result is unused.
		back_possible();
	}
	

}
