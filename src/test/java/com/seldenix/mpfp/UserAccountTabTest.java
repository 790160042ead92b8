/*
 * Drives the signed-in shell's bottom tab bar, which appears once a page-2 home row is opened.
 * Each tap clicks a child of the bar and settles. The tests check which screen each tab shows,
 * that the chosen tab survives a pause and resume of the shell, and that returning to a tab gives
 * back the same screen object. One test signs in with an account whose page-2 list starts with
 * Orders and has no Quotes row; there the bar has one child fewer.
 */
package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallebex.mpfp.tabitem.contactus.ContactUs;
import com.gallebex.mpfp.tabitem.links.Links;
import com.gallebex.mpfp.tabitem.lists.Lists;
import com.gallebex.mpfp.tabitem.orders.Orders;
import com.gallebex.mpfp.tabitem.orders.OrdersSearch;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTabTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
	}

	@Test
	public void theBarSwitchesTabsAndKeepsTheChosenTabOnReturn() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity links = SignedIn.openRow(main, 2, 3);
		// Row 3 of page 2 opens a bar of six children; with quotes off, further down, the bar has
		// five.
		assertEquals(6, bar(main).getChildCount());

		tap(main, 5);
		assertEquals(ContactUs.class, SignedIn.tabScreen(main).getClass());
		// The tapped index is kept in the global selectedTabIdGroup2; the tapped child is marked
		// selected and the one at 4 is not.
		assertEquals(5, MPFPGlobals.selectedTabIdGroup2);
		assertEquals(true, bar(main).getChildAt(5).isSelected());
		assertEquals(false, bar(main).getChildAt(4).isSelected());

		// the shell goes away (another app, the scanner) and comes back
		Instrumentation system = new Instrumentation();
		// Instrumentation runs the shell's pause and resume callbacks without finishing it, so the
		// check below sees whether the shell restores the chosen tab.
		system.callActivityOnPause(main);
		system.callActivityOnResume(main);
		StartApp.settle();
		assertEquals(ContactUs.class, SignedIn.tabScreen(main).getClass());

		tap(main, 4);
		// assertSame: tab 4 gives back the very screen instance opened by the row, not a new one.
		assertSame(links, SignedIn.tabScreen(main));
	}

	@Test
	public void theHomeTabShowsTheHomeList() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		SignedIn.openRow(main, 2, 4);
		tap(main, 0);
		assertEquals(MPFPOptionsList.class, SignedIn.content(main).getClass());
		assertEquals(true, MPFPGlobals.isHome);
	}

	@Test
	public void withQuotesOffTheOrdersAndListsRowsAndTabsOpenTheirScreens() throws Exception {
		// account 44556677: allowDODQuotes false
		MyPlaceForPartsMain main = SignedIn.main("44556677");
		String rows = AccountSteps.rows((ListView) SignedIn.content(main).findViewById(R.id.tabOptionsList2));
		assertTrue(rows, rows.startsWith("Orders\n") && !rows.contains("Quotes"));

		Activity search = SignedIn.openRow(main, 2, 0);
		assertEquals(OrdersSearch.class, search.getClass());
		assertEquals(5, bar(main).getChildCount());
		assertEquals(Orders.class, AccountSteps.search(main, search, "sp44").getClass());
		// Back is sent to the tab-bar screen's onKeyUp; it must return to the same search instance
		// that led to Orders.
		SignedIn.content(main).onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartApp.settle();
		assertSame(search, SignedIn.tabScreen(main));

		tap(main, 2);
		assertEquals(Lists.class, SignedIn.tabScreen(main).getClass());
		// Goes back to the home list so that row 1 of page 2 can be opened from there.
		main.clickHomeScreen(false);
		StartApp.settle();
		Activity lists = SignedIn.openRow(main, 2, 1);
		assertEquals(Lists.class, lists.getClass());
		assertTrue(AccountSteps.rows((ListView) lists.findViewById(R.id.lists_ListView)).startsWith("Shop supplies\n"));
	}

	private static ViewGroup bar(MyPlaceForPartsMain main) {
		return (ViewGroup) SignedIn.content(main).findViewById(R.id.bottomMenu);
	}

	/**
	 * Settles after the click so the tab switch has finished before the caller asserts.
	 */
	private static void tap(MyPlaceForPartsMain main, int tab) throws Exception {
		bar(main).getChildAt(tab).performClick();
		StartApp.settle();
	}
}
