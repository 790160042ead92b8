package com.gallebex.mpfp.tabitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

/** Steps the catalog-tab tests share: tap a row, tick an item, type and go, read an alert. */
public class Screens {

	/** Opens row pos of home page 1 and returns its search screen, checked to be of the given class. */
	public static Activity search(MyPlaceForPartsMain main, int pos, Class<? extends Activity> screen) throws Exception {
		Activity search = SignedIn.openRow(main, 1, pos);
		org.junit.Assert.assertEquals(screen, search.getClass());
		return search;
	}

	/** Types text into the search screen, presses Go and returns the part list shown, checked to be of the given class. */
	public static Activity partList(MyPlaceForPartsMain main, Activity search, String text, Class<? extends Activity> list) throws Exception {
		go(search, text);
		Activity parts = SignedIn.tabScreen(main);
		org.junit.Assert.assertEquals(list, parts.getClass());
		return parts;
	}

	/** Types text into the search screen, presses Go and returns the text of the rows of the part list shown. */
	public static String found(MyPlaceForPartsMain main, Activity search, String text) throws Exception {
		go(search, text);
		return rows(SignedIn.tabScreen(main));
	}

	/** Taps the cart icon of the shown row of the part with this number. */
	public static void cart(Activity partList, String partNumber) throws Exception {
		ListView rows = (ListView) partList.findViewById(R.id.PartList_ListView);
		layOut(rows);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (StartApp.screenText(rows.getChildAt(i)).contains(partNumber + " (")) {
				rows.getChildAt(i).findViewById(R.id.partItem_cart_Layout).performClick();
				StartApp.settle();
				return;
			}
		throw new AssertionError(partNumber + " not in " + StartApp.screenText(rows));
	}

	/** Lays the rows of the part list out again, as a page that finishes loading makes it do. */
	public static void redraw(Activity partList) throws Exception {
		ListView rows = (ListView) partList.findViewById(R.id.PartList_ListView);
		rows.requestLayout();
		layOut(rows);
	}

	/** In the quantity popup of a part in the cart: the quantity typed (unless null), a redraw of the rows, then the given button. */
	public static void picker(Activity partList, String partNumber, String quantity, int button) throws Exception {
		cart(partList, partNumber);
		View p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		if (quantity != null)
			((EditText) p.findViewById(R.id.reva_numberpicker_input)).setText(quantity);
		redraw(partList);
		p.findViewById(button).performClick();
		StartApp.settle();
	}

	/** Redraws the rows while the stock question is open, then answers OK. */
	public static void addAnyway(Activity partList) throws Exception {
		org.junit.Assert.assertEquals(partList.getString(R.string.qty_unavailable), alert());
		redraw(partList);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();
	}

	/** The cart count and subtotal the shell shows. */
	public static String shellCart(MyPlaceForPartsMain main) {
		return ((TextView) main.findViewById(R.id.showItemQty_TextView)).getText() + " "
				+ ((TextView) main.findViewById(R.id.showSubTotal_TextView)).getText();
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

	/** The text of a part list's rows, checked to be on screen. */
	public static String rows(Activity partList) {
		org.junit.Assert.assertTrue("row area hidden", partList.findViewById(R.id.PartList_mainLayout).isShown());
		ListView list = (ListView) partList.findViewById(R.id.PartList_ListView);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			text.append(StartApp.screenText(list.getAdapter().getView(i, null, list)));
		return text.toString();
	}
}
