/*
 * Hosts the interchange tab as an ActivityGroup that keeps its children on a stack of ids in
 * MPFPGlobals.interchangeActivitysIdList. It publishes its LocalActivityManager in MPFPGlobals so
 * that the static back_possible can reach the children. startChildActivity pushes an id and shows
 * that child's window, finishFromChild pops one child and re-shows the one below, and BreadCrumbs
 * pops several at once. onPostResume rebuilds the stack from a fresh Interchange child when it is
 * empty or when the app comes from home with this tab selected. Horizontal flings move forward
 * through Interchange.go or back through back_possible.
 */
package com.gallebex.mpfp.tabitem.interchange;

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

public class InterchangeTab extends ActivityGroup implements GestureDetector.OnGestureListener {
	/**
	 * Receives every touch through dispatchTouchEvent as well as onTouchEvent.
	 */
	protected GestureDetector gestureScanner;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id stack is global and created only once, so it survives this group being recreated.
		if (com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList == null) {
			com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList = new ArrayList<String>();
		}

		// Published so back_possible and other screens can reach the current children.
		com.gallebex.mpfp.util.MPFPGlobals.interchangeLocalActivityManager = getLocalActivityManager();
		gestureScanner = new GestureDetector(this);
	}

	/**
	 * Called when any child finishes; it always pops the top id, whichever child called. With one
	 * id or none, the whole group finishes. Otherwise, with stack [A, B, C], C is destroyed and
	 * removed and B is restarted and shown.
	 */
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = 0;
		index = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.size() - 1;
		if (index < 1) {
			finish();
		} else {
			View oldView = com.gallebex.mpfp.util.MPFPGlobals.interchangeLocalActivityManager
					.getActivity(com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
							.get(index)).getWindow().getDecorView();
			oldView.setAnimation(com.gallebex.mpfp.util.MPFPGlobals.slide_out_to_left);
			manager.destroyActivity(
					com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
							.get(index), true);
			com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
					.remove(index);
			index--;
			String lastId = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
					.get(index);
			Intent lastIntent = manager.getActivity(lastId).getIntent();
			// Restarts the surviving child under its id with its own intent so its window becomes
			// the current content again.
			lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			Window newWindow = manager.startActivity(lastId, lastIntent);
			View newView = newWindow.getDecorView();
			newView.startAnimation(com.gallebex.mpfp.util.MPFPGlobals.slide_in_from_left);
			setContentView(newView);
		}
	}

	public void startChildActivity(String id, Intent intent) {
	
		// CLEAR_TOP asks the manager to start a fresh instance for this id even if one already
		// exists.
		Window window = getLocalActivityManager().startActivity(id,intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// The id is pushed only when a window was returned; otherwise the stack is unchanged.
		if (window != null) {
			com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.add(id);
			View newView = window.getDecorView();
			//If it's the interchange first load do not add animation
			if(!com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.get(com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.size() -1).equalsIgnoreCase("INTERCHANGE"))
				newView.startAnimation(com.gallebex.mpfp.util.MPFPGlobals.slide_out_to_right);
			setContentView(newView);
		}
	}

	/**
	 * Menu handling is forwarded to the current child, so a current child must exist.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		LocalActivityManager manager = getLocalActivityManager();
		Activity current = manager.getCurrentActivity();
		return current.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		LocalActivityManager manager = getLocalActivityManager();
		Activity current = manager.getCurrentActivity();
		return current.onMenuItemSelected(featureId, item);
	}

	/**
	 * Back is consumed on key down and acted on once in onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			back_possible();

			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;

	}

	/**
	 * Acts only when MPFPGlobals.selectedTabIdGroup1 equals 4 and the stack holds more than one
	 * id. It marks the move as a return and finishes the top child, which reaches finishFromChild
	 * to pop it. It returns whether a child was finished.
	 */
	public static boolean back_possible() {
	    if(MPFPGlobals.selectedTabIdGroup1==4) {
		int intrchngActiID = 0;
		if (com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList != null)
			intrchngActiID = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
					.size();
		if (intrchngActiID > 1) {
			com.gallebex.mpfp.util.MPFPGlobals.isInterchangeBack = true;
			Activity current = com.gallebex.mpfp.util.MPFPGlobals.interchangeLocalActivityManager
					.getActivity(com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
							.get(intrchngActiID - 1));
			current.finish();
			return true;
		} else {
			return false;
		}
	    }
	    else {
		return false;
	    }

	}

	/**
	 * Clears the root's interchange data two levels up, removes every child, starts a fresh
	 * Interchange under "Interchange" and clears the home flag so the reset happens only once.
	 */
	private void destroyAllActivity() {

		MyPlaceForPartsMain root = (MyPlaceForPartsMain) this.getParent()
				.getParent();
		root.clearInterchangeData();
		LocalActivityManager manager = getLocalActivityManager();
		manager.removeAllActivities();
		Intent new_intent = new Intent(this, Interchange.class);
		startChildActivity("Interchange", new_intent);
		com.gallebex.mpfp.util.MPFPGlobals.isHomeToChangeTab = false;
	}

	/**
	 * Pops length - i ids from the top, then shows the id at index i. With stack [A, B, C, D],
	 * length 3 and i 1, C and D are destroyed and B is shown.
	 */
	public void BreadCrumbs(int length, int i) {

		LocalActivityManager manager = getLocalActivityManager();
		for (int j = i; j < length; j++) {
			int interchangeActivitysIdSize = 0;

			interchangeActivitysIdSize = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
					.size() - 1;
			manager.destroyActivity(
					com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
							.get(interchangeActivitysIdSize), true);
			com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
					.remove(interchangeActivitysIdSize);
		}
		Log.d("MPFP",
				"InterchangeActivitysIdList Size : "
						+ com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
								.size()
						+ "  "
						+ com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
								.toString());

		String lastId = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList
				.get(i);
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Window newWindow = manager.startActivity(lastId, lastIntent);
		// Marks the navigation as a return so a recreated InterchangeOption reuses the cached
		// list.
		com.gallebex.mpfp.util.MPFPGlobals.isInterchangeBack = true;
		setContentView(newWindow.getDecorView());
	}

	protected void onPostResume() {


		ProgressDialog dialog =  ProgressDialog.show(this.getParent().getParent(), "", getString(R.string.loading));
		com.gallebex.mpfp.util.MPFPGlobals.interchangeLocalActivityManager = getLocalActivityManager();
		// The stack is rebuilt when coming from home while this tab (id 4) is selected, or when
		// the stack is empty on first display.
		if (com.gallebex.mpfp.util.MPFPGlobals.isHomeToChangeTab && com.gallebex.mpfp.util.MPFPGlobals.selectedTabIdGroup1==4) {
			destroyAllActivity();
		} else if (com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.size() == 0) {

			destroyAllActivity();
		}
		dialog.dismiss();
		super.onPostResume();
	}

	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		try {
			// A swipe counts only with under 150 px of vertical drift, over 50 px of horizontal
			// travel and over 100 px/s horizontal speed; an 80 px right-to-left fling at 300 px/s
			// calls showNext.
			if (Math.abs(e1.getY() - e2.getY()) > 150 /* SWIPE_MAX_OFF_PATH */)
				return false;
			// right to left swipe
			if (e1.getX() > e2.getX()
					&& Math.abs(e1.getX() - e2.getX()) > 50
					&& Math.abs(velocityX) > 100 /* SWIPE_THRESHOLD_VELOCITY */) {
				showNext();
				result = true;
			} else if (e1.getX() < e2.getX()
					&& e2.getX() - e1.getX() > 50
					&& Math.abs(velocityX) > 100 /* SWIPE_THRESHOLD_VELOCITY */) {
				showPrevious();
				result = true;

			}

		} catch (Exception e) {
		}
		// Any exception above leaves result as it was and the fling is not reported further.
		return result;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Children receive the touch first through super, but the gesture detector's result is what is
	 * returned.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureScanner.onTouchEvent(ev);
	}

	private void showNext() {

		String id = "";
		int length = 0;

		length = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.size();
		id = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.get(length - 1);
		Log.d("MYPLACE4PARTS", "id" + id);

		// Forward swipes act only on the first interchange screen, asking it to proceed through
		// go().
		if (id.equalsIgnoreCase("INTERCHANGE")) {
			LocalActivityManager manager = getLocalActivityManager();
			Interchange interchange = (Interchange) manager.getActivity(id);
			if (interchange != null) {
				interchange.go();
			}

		}

	}

	private void showPrevious() {

		String id = "";
		int length = 0;
		length = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.size();
		id = com.gallebex.mpfp.util.MPFPGlobals.interchangeActivitysIdList.get(length - 1);

		// A backward swipe is ignored on the part list screen; everywhere else it attempts a back
		// step.
		if (!id.equalsIgnoreCase("INTERCHANGE_PARTLIST")) {
			back_possible();
		}

	}
}
