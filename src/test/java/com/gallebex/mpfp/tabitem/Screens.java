package com.gallebex.mpfp.tabitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

import com.seldenix.mpfp.R;
import com.seldenix.mpfp.start.StartApp;

/** Steps the catalog-tab tests share: tap a row, tick an item, type and go, read an alert. */
public class Screens {

	/** Taps the row of the list whose text is label. */
	public static void tapRow(ListView list, String label) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (StartApp.screenText(row).trim().equals(label)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				StartApp.settle();
				return;
			}
		}
		throw new AssertionError(label + " not in " + StartApp.screenText(list));
	}

	/** Ticks child c of group g of a multi-select list. */
	public static void tick(Activity screen, int g, int c) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.ms_el_expandablelist);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getAdapter().getItemId(flat));
	}

	/** Types text into a search screen and presses Go. */
	public static void go(Activity screen, String text) throws Exception {
		((EditText) screen.findViewById(R.id.inputtext)).setText(text);
		screen.findViewById(R.id.gobutton_interchange).performClick();
		StartApp.settle();
	}

	/** Swipes 300 px across the tab (positive: left to right) as its gesture detector reports it. */
	public static void swipe(GestureDetector.OnGestureListener tab, float dx) throws Exception {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240 - dx / 2, 400, 0);
		MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 240 + dx / 2, 400, 0);
		tab.onFling(down, up, dx * 5, 0);
		StartApp.settle();
	}

	/** The message of the alert on display, or null. */
	public static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? org.robolectric.Shadows.shadowOf(d).getMessage().toString() : null;
	}

	/** Lays the list out on a 480x800 screen, as drawing it would; a list tells its scroll listener then. */
	public static void layOut(ListView list) throws Exception {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		StartApp.settle();
	}

	/** The text of a part list's rows. */
	public static String rows(Activity partList) {
		ListView list = (ListView) partList.findViewById(R.id.PartList_ListView);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			text.append(StartApp.screenText(list.getAdapter().getView(i, null, list)));
		return text.toString();
	}
}
