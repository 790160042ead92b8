/*
 * Hosts the SAT tab's screen stack as an ActivityGroup. Child activities run in its
 * LocalActivityManager, and their ids are kept in MPFPGlobals.SATActivitysIdList with the top
 * screen last. startChildActivity pushes a screen, and finishFromChild and BreadCrumbs pop screens
 * and restart the new top. back_possible finishes the top child when the SAT tab is selected and
 * more than one screen remains. onPostResume resets the stack to the Brand screen when asked to or
 * when it is empty, and horizontal flings trigger the next action or go back.
 */
package com.gallebex.mpfp.tabitem.sat;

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

public class SATTab extends ActivityGroup implements GestureDetector.OnGestureListener  {

	protected GestureDetector gestureScanner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id list is a static global, so it is created only when null and entries from earlier
		// instances are kept.
		if (MPFPGlobals.SATActivitysIdList == null) {
			MPFPGlobals.SATActivitysIdList = new ArrayList<String>();
		}
		gestureScanner = new GestureDetector(this);
	}

	/**
	 * Runs when a hosted child finishes. With fewer than two ids (index < 1), the group itself
	 * finishes. Otherwise it destroys the top child, drops its id, restarts the new top with its
	 * own intent flagged BROUGHT_TO_FRONT, and slides its view in. For example, ids [BRAND,
	 * SATGROUP, SATSEGMENT] end with SATSEGMENT destroyed and SATGROUP shown.
	 */
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = MPFPGlobals.SATActivitysIdList.size() - 1;
		// The logging sits in a try block so that an empty list (index -1) does not throw before
		// the check below.
		try {
			Log.d("MPFP", "now index is :" + index + " Value is :"
					+ MPFPGlobals.SATActivitysIdList.get(index).trim());
		} catch (Exception e) {
		}

		if (index < 1) {
			finish();
			return;
		}
		View oldView = MPFPGlobals.SATLocalActivityManager.getActivity(
				MPFPGlobals.SATActivitysIdList.get(index)).getWindow()
				.getDecorView();
		oldView.setAnimation(MPFPGlobals.slide_out_to_left);
		manager.destroyActivity(MPFPGlobals.SATActivitysIdList.get(index), true);

		MPFPGlobals.SATActivitysIdList.remove(index);

		index--;
		String lastId = MPFPGlobals.SATActivitysIdList.get(index);
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Log.d("MPFP", " back Id :" + lastIntent.toString());
		Log.d("MPFP", " back activity name :" + lastIntent.toString());
		Window newWindow = manager.startActivity(lastId, lastIntent);
		View newView = newWindow.getDecorView();
		newView.startAnimation(MPFPGlobals.slide_in_from_left);
		setContentView(newView);
	}

	public void startChildActivity(String id, Intent intent) {

		// Ids already on the stack, compared ignoring case, are not started again, so a screen
		// appears at most once.
		if (!ExistingID(id)) {

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Window window = getLocalActivityManager().startActivity(id,
					intent);
			// The id is recorded only when the manager returned a window.
			if (window != null) {
				MPFPGlobals.SATActivitysIdList.add(id);
				View newView = window.getDecorView();
				newView.startAnimation(MPFPGlobals.slide_out_to_right);
				setContentView(newView);
			}
		}
	}
	private boolean ExistingID(String id) {
		boolean existingID = false;
		if (MPFPGlobals.SATActivitysIdList.size() > 0) {
			for (String item : MPFPGlobals.SATActivitysIdList) {
				if (item.equalsIgnoreCase(id)) {
					existingID = true;
					break;
				}
			}
		}
		return existingID;
	}

	/**
	 * Menus are delegated to the child currently shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return getLocalActivityManager().getCurrentActivity()
				.onCreateOptionsMenu(menu);

	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return getLocalActivityManager().getCurrentActivity()
				.onMenuItemSelected(featureId, item);
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Consuming BACK on key down leaves its handling to onKeyUp alone.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(
				keyCode, msg);
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back_possible();
		} else {
			return super.onKeyUp(keyCode, msg);
		}
		return true;
	}

	/**
	 * Static so other screens can trigger a back step. Finishing a hosted child leads to
	 * finishFromChild on this group, which pops the stack. It returns false when the SAT tab is
	 * not selected, when one screen or none remains, or when the top activity is not found.
	 */
	public static boolean back_possible() {
		if(MPFPGlobals.selectedTabIdGroup1 == 2)
		{
			
			int length = 0;
			if (MPFPGlobals.SATActivitysIdList != null) {
				length = MPFPGlobals.SATActivitysIdList.size();
			}
	
			if (length > 1) {
				MPFPGlobals.isSATBack = true;
				Activity current = MPFPGlobals.SATLocalActivityManager
						.getActivity(MPFPGlobals.SATActivitysIdList
								.get(length - 1));
				Log.d("MPFP", "SATActivitysIdList Size : " + length +"  " + MPFPGlobals.SATActivitysIdList.toString()); 
				Log.d("MPFP", "SATIdlist :" +MPFPGlobals.SATActivitysIdList+"++\n++"
						+ " now id is :" + 
						MPFPGlobals.SATActivitysIdList.get(length-1).trim());
				if (current != null) {
					current.finish();
					return true;
				}
			}
		}
			
		return false;
		
	}

	/**
	 * Pops now minus target ids from the top, then restarts the screen at index target. For
	 * example, with four ids, now 3 and target 1, two ids are removed and index 1 is shown. This
	 * expects now to be the top index.
	 */
	public void BreadCrumbs(int now, int target) {
		LocalActivityManager manager = getLocalActivityManager();

		for (int i = target; i < now; i++) {
			int index = MPFPGlobals.SATActivitysIdList.size() - 1;
			manager.destroyActivity(
					MPFPGlobals.SATActivitysIdList.get(index), true);

			MPFPGlobals.SATActivitysIdList.remove(index);
		}

		Log.d("MPFP", "SATActivitysIdList Size : "
				+ MPFPGlobals.SATActivitysIdList.size() + "  "
				+ MPFPGlobals.SATActivitysIdList.toString());
		String lastId = MPFPGlobals.SATActivitysIdList.get(target);
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Window newWindow = manager.startActivity(lastId, lastIntent);


		MPFPGlobals.isSATBack = true;

		setContentView(newWindow.getDecorView());

	}

	/**
	 * Clears the app-level SAT data through the grandparent activity and removes all children,
	 * then pushes BRAND as the first screen.
	 */
	private void destroyAllActivity() {

		((MyPlaceForPartsMain) SATTab.this.getParent().getParent())
				.clearSATData();

		getLocalActivityManager().removeAllActivities();

		this.startChildActivity("BRAND", new Intent(this, Brand.class));

		MPFPGlobals.isHomeToChangeTab = false;
	}

	@Override
	protected void onPostResume() {
		final ProgressDialog progressDialog = ProgressDialog.show(getParent()
				.getParent(), "", getString(R.string.loading));

		// Refreshed on every resume so that back_possible and finishFromChild reach this group's
		// manager.
		MPFPGlobals.SATLocalActivityManager = this.getLocalActivityManager();

		// The stack is rebuilt only on the SAT tab, and only when a home-driven tab change is
		// pending or no screen is on the stack.
		if ((MPFPGlobals.selectedTabIdGroup1 == 2)
				&& (MPFPGlobals.isHomeToChangeTab || MPFPGlobals.SATActivitysIdList
						.size() == 0)) {
			destroyAllActivity();
		}

		progressDialog.dismiss();
		
		super.onPostResume();

	}

	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down lets the detector go on to report flings.
		return true;
	}

	/**
	 * A swipe with more than 150 px of vertical travel is ignored. A leftward swipe of over 50 px
	 * at over 100 px/s goes next, and a rightward one goes back. For example, x 400→300 with 20 px
	 * of vertical drift at -800 px/s calls showNext. Any exception is swallowed and reported as
	 * false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		try {
			// Ignore mostly vertical swipes
			if (Math.abs(e1.getY() - e2.getY()) > 150.0F)
				return result;
			if (e1.getX() > e2.getX()
					&& Math.abs(e1.getX() - e2.getX()) > 50.0F
					&& Math.abs(velocityX) > 100.0F) {
				showNext();
				result = true;
			}
			else if (e1.getX() < e2.getX()
					&& e2.getX() - e1.getX() > 50.0F
					&& Math.abs(velocityX) > 100.0F) {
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
		// Children get every event first, and the gesture detector then sees the same event and
		// decides the return value.
		super.dispatchTouchEvent(ev);
		return gestureScanner.onTouchEvent(ev);

	}

	/**
	 * Only the SATGROUP and SATSEGMENT screens react, through goNextOnClick; swipes on other
	 * screens do nothing.
	 */
	private void showNext() {

		final int length = MPFPGlobals.SATActivitysIdList.size();

		String id = MPFPGlobals.SATActivitysIdList.get(length - 1);
		Log.d("MYPLACE4PARTS", "id" + id);
		if ((id.equalsIgnoreCase("SATGROUP") || id
				.equalsIgnoreCase("SATSEGMENT"))) {
			if (id.equalsIgnoreCase("SATGROUP")) {
				SATGroup grp = (SATGroup) getLocalActivityManager().getActivity(
						id);
				if (grp != null) {
					grp.goNextOnClick();
				}

			} else if (id.equalsIgnoreCase("SATSEGMENT")) {
				SATSegment segment = (SATSegment) getLocalActivityManager()
						.getActivity(id);
				if (segment != null) {
					segment.goNextOnClick();
				}
			}

		}
	}

	private void showPrevious() {

		final int length = MPFPGlobals.SATActivitysIdList.size();
		String id = MPFPGlobals.SATActivitysIdList.get(length - 1);
		// A back swipe is ignored on the part list; anywhere else it acts like the back key.
		if (id.equalsIgnoreCase("SATPARTLIST")) {
			return;
		}
		back_possible();

	}
}
