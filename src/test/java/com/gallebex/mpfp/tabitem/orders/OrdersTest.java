/*
 * Covers the Orders tab: a search from OrdersSearch leads to an Orders screen whose expandable
 * list has a held group and an archived group, each header carrying its count. A long press on an
 * order row shows a summary dialog and a tap opens OrdersDetails with its lines; the second test
 * checks that a search with no match gets the zero_results alert.
 */
package com.gallebex.mpfp.tabitem.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.seldenix.mpfp.AccountSteps;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
	}

	@Test
	public void ordersSearchedByPartNumberGroupHeldAndArchivedWithSummaryOnLongPressAndLinesOnTap() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity search = SignedIn.openRow(main, 2, 1);
		assertEquals(OrdersSearch.class, search.getClass());
		// Lower-case "sp44" finds the order holding part SP44.
		Activity orders = AccountSteps.search(main, search, "sp44");
		assertEquals(Orders.class, orders.getClass());
		ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.orders_ListView);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Group 0 is held orders, group 1 archived; the sought order is the only archived one.
		assertEquals(2, groups.getGroupCount());
		assertTrue(StartApp.screenText(groups.getGroupView(0, true, null, list)).startsWith("Held Orders (0"));
		assertTrue(StartApp.screenText(groups.getGroupView(1, true, null, list)).startsWith("Archived Orders (1"));
		View row = groups.getChildView(1, 0, true, null, list);
		String text = StartApp.screenText(row);
		// $42.18 is the sum of the two lines shown in details: 10.98 + 31.20.
		assertTrue(text, text.contains("100123") && text.contains("C100123") && text.contains("Main Store") && text.contains("$42.18"));

		row.performLongClick();
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("100123", Shadows.shadowOf(summary).getTitle().toString());
		// The summary shows the order's PO and its note together.
		assertTrue(StartApp.screenText(summary.getWindow().getDecorView()).contains("PO-77 Leave at back door"));
		summary.dismiss();

		row.performClick();
		StartApp.settle();
		Activity details = SignedIn.tabScreen(main);
		assertEquals(OrdersDetails.class, details.getClass());
		String lines = AccountSteps.rows((ListView) details.findViewById(R.id.OrdersDetails_ListView));
		// Oil filter quantity 2 for $10.98 and spark plug quantity 4 for $31.20, in that order.
		assertTrue(lines, lines.matches("(?s)Oil Filter\nOF10 \\(STW\\)\n.*2\n.*\\$10\\.98\n.*--\nSpark Plug, Iridium\nSP44 \\(ACM\\)\n.*4\n.*\\$31\\.20\n.*--\n"));
	}

	@Test
	public void searchTextNobodyHasGivesTheNoRecordsMessage() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity orders = AccountSteps.search(main, SignedIn.openRow(main, 2, 1), "no-such-order");
		assertEquals(orders.getString(R.string.zero_results), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
