package com.gallebex.mpfp.tabitem.partnumber;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.ArrayList;

/**
 * This class is used to switch / replace the activities and is responsible for
 * All activity changes [backward/forward] with intent passing to the next activity 
 * in the part number tab item
 * 
 */
public class PartNumberTab extends ActivityGroup {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The id list is a static global, so it is created only once and survives a new tab
		// instance.
		if (MPFPGlobals.partNumberActivitysIdList == null) {
			MPFPGlobals.partNumberActivitysIdList = new ArrayList<String>();
		}
		// Stored globally so the static back_possible can reach the child manager.
		MPFPGlobals.partNumberLocalActivityManager = getLocalActivityManager();
	}

	// Called when a child activity of our tab calls finish
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager mgr = getLocalActivityManager();
		// Index of the top child; below 1 means only the root child or none is left, so the whole
		// group finishes.
		int index = MPFPGlobals.partNumberActivitysIdList.size() - 1;

		if (index < 1) {
			finish();

		} else {
			// Destroys the top child and drops its id so the list keeps matching the running
			// children.
			mgr.destroyActivity(
					MPFPGlobals.partNumberActivitysIdList.get(index), true);
			MPFPGlobals.partNumberActivitysIdList.remove(index);
			index--;
			String lastId = MPFPGlobals.partNumberActivitysIdList.get(index);
			// Restarts the previous child with its own intent, so it comes back with the same
			// extras.
			Intent lastIntent = mgr.getActivity(lastId).getIntent();
			lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			Window newWindow = mgr.startActivity(lastId, lastIntent);
			setContentView(newWindow.getDecorView());
		}
	}

	// Startactivity to switch the activities
	public void startChildActivity(String Id, Intent intent) {
		// Ids are appended without a duplicate check, and only when a window was returned.
		Window window = getLocalActivityManager().startActivity(Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			MPFPGlobals.partNumberActivitysIdList.add(Id);
			setContentView(window.getDecorView());

		}
	}

	// Set the menu item to child activity
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getLocalActivityManager().getCurrentActivity()
				.onCreateOptionsMenu(menu);
	}

	// When the item is selected, it triggers the current activity menu
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return getLocalActivityManager().getCurrentActivity()
				.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed on key down; key up runs back_possible instead.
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
		} else
			return super.onKeyUp(keyCode, event);
	}

	/*
	 * Finishes the top child activity when more than one is running; returns
	 * whether a back step was possible
	 */
	public static boolean back_possible() {
		boolean isBackPossible = false;
		int runningActivity = 0;

		if (MPFPGlobals.partNumberActivitysIdList != null) {
			runningActivity = MPFPGlobals.partNumberActivitysIdList.size();
		} else {
			return false;
		}

		// Needs at least two children; finishing the top one goes through finishFromChild, which
		// removes it and shows the one below.
		if (runningActivity > 1) {
			// Added to validate/identify the back triggered
			MPFPGlobals.isPartNumberBack = true;

			LocalActivityManager mgr = MPFPGlobals.partNumberLocalActivityManager;

			Activity topActivity = mgr
					.getActivity(MPFPGlobals.partNumberActivitysIdList
							.get(runningActivity - 1));

			// finish the top activity and makes the previous activity to be
			// highlighted
			topActivity.finish();
			isBackPossible = true;
		}

		return isBackPossible;

	}

	// Destroy all current activities and load the default screen when resume
	private void destroyAllActivity() {

		MyPlaceForPartsMain parent = (MyPlaceForPartsMain) this.getParent()
				.getParent();

		LocalActivityManager mgr = getLocalActivityManager();

		mgr.removeAllActivities();
		MPFPGlobals.partNumberActivitysIdList.clear();

		// Every resume throws away all children and restarts at the search screen.
		startChildActivity("PartNumber", new Intent(this, PartNumber.class));

		MPFPGlobals.isHomeToChangeTab = false;

	}

	@Override
	protected void onPostResume() {
		// This group shows its dialog on its grandparent; PartNumber goes one level further up.
		final ProgressDialog progressDlg = ProgressDialog.show(this.getParent()
				.getParent(), "", getString(R.string.loading));

		// Refreshed on each resume so back_possible uses this instance's manager.
		MPFPGlobals.partNumberLocalActivityManager = getLocalActivityManager();
		destroyAllActivity();

		progressDlg.dismiss();
		super.onPostResume();
	}

}
