/*
 * Hosts the orders screens of one tab as a stack of embedded child activities. Their string ids
 * live in the shared MPFPGlobals.dodOrdersActivitysIdList, and the group's LocalActivityManager is
 * published in MPFPGlobals so static code can reach the children. startChildActivity pushes a
 * screen and shows its window. Finishing the top child, whether from the back key, a right swipe
 * or back_possible, ends in finishFromChild, which pops that child and brings back the one beneath
 * it. onPostResume rebuilds the stack from an ORDER_SEARCH root when needed, and BreadCrumbs jumps
 * back several levels at once.
 */
package com.gallebex.mpfp.tabitem.orders;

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

public class OrdersTab extends ActivityGroup implements
		GestureDetector.OnGestureListener {
	/**
	 * Fed from both dispatchTouchEvent and onTouchEvent; it reports gestures to this class's
	 * OnGestureListener methods.
	 */
	protected GestureDetector gestureScanner;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shared list is created only on first use, so a stack already held in MPFPGlobals
		// survives a new instance of this group.
		if (MPFPGlobals.dodOrdersActivitysIdList == null)
			MPFPGlobals.dodOrdersActivitysIdList = new ArrayList<String>();

		// Published so the static back_possible can look up child activities without an instance
		// of this class.
		MPFPGlobals.dodOrdersLocalActivityManager = getLocalActivityManager();
		gestureScanner = new GestureDetector(this);
	}

	/**
	 * Runs when a child calls finish(). With zero or one id on the stack (index < 1), the whole
	 * group finishes. Otherwise the top child is destroyed and popped, and the one beneath is
	 * revived. Example: ids [ORDER_SEARCH, X] give index 1, so X is destroyed and ORDER_SEARCH
	 * becomes the content view again.
	 */
	public void finishFromChild(Activity child) {

		LocalActivityManager manager = getLocalActivityManager();
		int index = MPFPGlobals.dodOrdersActivitysIdList.size() - 1;
		if (index < 1) {
			finish();
		} else {
			Window w = MPFPGlobals.dodOrdersLocalActivityManager.getActivity(
					MPFPGlobals.dodOrdersActivitysIdList.get(index))
					.getWindow();
			View driver = w.getDecorView();
			// The animation is set on the outgoing view before its activity is destroyed.
			driver.setAnimation(MPFPGlobals.slide_out_to_left);
			manager.destroyActivity(
					MPFPGlobals.dodOrdersActivitysIdList.get(index), true);
			// Popped only after destroyActivity, because that call still reads the id from the
			// list.
			MPFPGlobals.dodOrdersActivitysIdList.remove(index);
			index = index - 1;
			String id = MPFPGlobals.dodOrdersActivitysIdList.get(index);
			Intent lastIntent = manager.getActivity(id).getIntent();
			// setFlags replaces every flag, so the CLEAR_TOP added in startChildActivity no longer
			// travels with this stored intent.
			lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			Window newWindow = manager.startActivity(id, lastIntent);
			View newView = newWindow.getDecorView();
			newView.startAnimation(MPFPGlobals.slide_in_from_left);
			// Swaps the group's content to the revived child's decor view.
			setContentView(newView);
		}
	}

	/**
	 * The Id is pushed only when the manager returns a window, so a failed start leaves the stack
	 * unchanged.
	 */
	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			MPFPGlobals.dodOrdersActivitysIdList.add(Id);
			View newView = window.getDecorView();
			// The last entry is the Id just added, so this compares Id itself. The ORDER_SEARCH
			// root appears without animation, and every other screen slides in.
			if (!MPFPGlobals.dodOrdersActivitysIdList.get(
					MPFPGlobals.dodOrdersActivitysIdList.size() - 1)
					.equalsIgnoreCase("ORDER_SEARCH")) {
				newView.startAnimation(MPFPGlobals.slide_out_to_right);
			}
			setContentView(newView);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menus come from whichever child is current, so each screen supplies its own options.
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
		// Back is consumed on key down so that the back action runs only once, from onKeyUp.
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
	 * Acts only when selectedTabIdGroup2 is 2 and the stack holds more than one id. In that case
	 * it sets isDodOrdersBack and finishes the top child, which leads to finishFromChild popping
	 * it. Returns false when nothing was done, including a null list or a lone root screen.
	 */
	public static boolean back_possible() {
		if (MPFPGlobals.selectedTabIdGroup2 == 2) { // Orders & DOD

			int count = 0;
			if (MPFPGlobals.dodOrdersActivitysIdList != null)
				count = MPFPGlobals.dodOrdersActivitysIdList.size();
			if (count > 1) {
				MPFPGlobals.isDodOrdersBack = true;
				Activity activity = MPFPGlobals.dodOrdersLocalActivityManager
						.getActivity(MPFPGlobals.dodOrdersActivitysIdList
								.get(count - 1));
				activity.finish();
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets the tab. It clears order data in the MyPlaceForPartsMain two parents up, removes
	 * every child and starts a new ORDER_SEARCH root. It then clears isHomeToChangeTab so the next
	 * resume does not reset again.
	 */
	private void destroyAllActivity() {
		MyPlaceForPartsMain parent = (MyPlaceForPartsMain) getParent()
				.getParent();

		parent.clearOrderData();

		getLocalActivityManager().removeAllActivities();

		startChildActivity("ORDER_SEARCH", new Intent(this, OrdersSearch.class));

		MPFPGlobals.isHomeToChangeTab = false;

	}

	/**
	 * Drops now_count - target_count entries from the top, then revives the entry at index
	 * target_count. Example: ids [A, B, C, D] with now_count 3 and target_count 1 pop D and C,
	 * leaving [A, B], and B is shown. The list must still hold more than target_count entries
	 * after the loop.
	 */
	public void BreadCrumbs(int now_count, int target_count) {
		LocalActivityManager manager = getLocalActivityManager();
		for (int i = target_count; i < now_count; i++) {
			int index = MPFPGlobals.dodOrdersActivitysIdList.size() - 1;
			manager.destroyActivity(
					MPFPGlobals.dodOrdersActivitysIdList.get(index), true);
			MPFPGlobals.dodOrdersActivitysIdList.remove(index);
		}
		Log.d("MPFP", "DodOrdersActivitysIdList Size : "
				+ MPFPGlobals.dodOrdersActivitysIdList.size() + "  "
				+ MPFPGlobals.dodOrdersActivitysIdList.toString());
		int index = target_count;
		String id = MPFPGlobals.dodOrdersActivitysIdList.get(index);
		Intent lastIntent = manager.getActivity(id).getIntent();
		lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Window lastActivity = manager.startActivity(id, lastIntent);

		// The same flag back_possible sets, marking the revived screen as reached by going back.
		MPFPGlobals.isDodOrdersBack = true;
		setContentView(lastActivity.getDecorView());
	}

	protected void onPostResume() {
		// The dialog is attached to the activity two parents up and is dismissed before this
		// method returns.
		ProgressDialog progressDialog = ProgressDialog.show(getParent()
				.getParent(), "", getString(R.string.loading));

		MPFPGlobals.dodOrdersLocalActivityManager = getLocalActivityManager();

		// && binds tighter than ||, so a rebuild happens when the flag is set while tab 2 is
		// selected, or whenever the stack is empty, as on first display.
		if (MPFPGlobals.isHomeToChangeTab
				&& (MPFPGlobals.selectedTabIdGroup2 == 2)
				|| MPFPGlobals.dodOrdersActivitysIdList.size() == 0) {
			destroyAllActivity();
		}

		progressDialog.dismiss();
		super.onPostResume();
	}

	// ///////// Gesture Handlng //////////
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Thresholds are in pixels. More than 150 of vertical travel cancels the fling. Otherwise,
	 * over 50 of horizontal travel at more than 100 px/s counts. Example: 80 leftward at velocity
	 * -300 calls showNext, and 80 rightward calls showPrevious. Any exception leaves result false.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		try {
			if (Math.abs(e1.getY() - e2.getY()) > 150)
				return false;
			if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) > 50
					&& Math.abs(velocityX) > 100) {
				// swipe from right to left
				showNext();
				result = true;
			} else if (e1.getX() < e2.getX()
					&& e2.getX() - e1.getX() > 50
					&& Math.abs(velocityX) > 100) {
				showPrevious();
				result = true;
			}

		} catch (Exception e) {
			// nothing
		}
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children receive the event first, but the value returned is the detector's, not whether
		// a child consumed the event.
		super.dispatchTouchEvent(ev);
		return gestureScanner.onTouchEvent(ev);
	}

	/**
	 * A left swipe acts only on the ORDER_SEARCH root, where it runs that screen's go(); other
	 * screens ignore it.
	 */
	private void showNext() {
		int nCount = MPFPGlobals.dodOrdersActivitysIdList.size();
		String sTopID = MPFPGlobals.dodOrdersActivitysIdList.get(nCount - 1);
		Log.d("MYPLACE4PARTS", "id" + sTopID);
		if (sTopID.equalsIgnoreCase("ORDER_SEARCH")) {
			OrdersSearch cTarget = (OrdersSearch) getLocalActivityManager()
					.getActivity(sTopID);
			if (cTarget != null)
				cTarget.go();
		}
	}

	/**
	 * A right swipe behaves like the back key.
	 */
	private void showPrevious() {
		back_possible();
	}

	// /////// End of Gesture ////////////

}
