/*
 * Exercises the interchange search tab: each test signs in, opens the Interchange search screen
 * through Screens.search and enters input through the Screens helpers. A plain number leads
 * straight to an InterchangePartList, a pattern ending in * to an InterchangeOption list of
 * matching numbers, several space-separated numbers to their combined parts, and blank or unknown
 * input to an alert while the search screen stays shown. Further tests cover adding to the cart
 * with the shell total, swipe and breadcrumb moves between the three screens, and the quantity
 * popup with its stock question.
 */
package com.gallebex.mpfp.tabitem.interchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;

import com.gallebex.mpfp.tabitem.Screens;
import com.seldenix.mpfp.HardParts;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class InterchangeTest {

	private MyPlaceForPartsMain main;
	/**
	 * The Interchange search screen opened in host, the starting point of every test.
	 */
	private Activity search;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		main = SignedIn.home();
		search = Screens.search(main, 3, Interchange.class);
	}

	@Test
	public void aNumberGoesStraightToItsParts() throws Exception {
		String rows = Screens.rows(Screens.partList(main, search, "AB1234", InterchangePartList.class));
		// AB1234 maps to BP123 only; BP200 belongs to another number.
		assertTrue(rows, rows.contains("BP123 (ACM)") && rows.contains("Brake Pad Set, Front"));
		assertFalse(rows.contains("BP200"));
	}

	@Test
	public void aStarPatternListsTheMatchingNumbersFirst() throws Exception {
		Screens.go(search, "AB12*");
		Activity options = SignedIn.tabScreen(main);
		assertEquals(InterchangeOption.class, options.getClass());
		ListView list = (ListView) options.findViewById(R.id.cl_ListView);
		// The pattern lists the three numbers that start with AB12, in ascending order.
		assertEquals("AB1234\nAB1240\nAB1299\n", StartApp.screenText(list));

		// Choosing one number lists only its parts: BP124, not BP123 from AB1234.
		HardParts.tap(list, "AB1240");
		Activity parts = SignedIn.tabScreen(main);
		assertEquals(InterchangePartList.class, parts.getClass());
		String rows = Screens.rows(parts);
		assertTrue(rows, rows.contains("BP124 (ACM)") && !rows.contains("BP123"));
	}

	@Test
	public void severalNumbersSeparatedBySpacesGiveAllTheirParts() throws Exception {
		String rows = Screens.found(main, search, "AB1234 AB1299 PH3600");
		// The parts of all three numbers are combined; BP124, which comes from AB1240, is absent.
		assertTrue(rows, rows.contains("BP123 (ACM)") && rows.contains("BP200 (STW)") && rows.contains("OF10 (STW)"));
		assertFalse(rows.contains("BP124"));
	}

	@Test
	public void theCartIconAddsTheRowsPartAndTheShellTotalFollows() throws Exception {
		Screens.cart(Screens.partList(main, search, "AB1299", InterchangePartList.class), "BP200");
		// One BP200 makes the shell read one item and $44.00, BP200's price.
		assertEquals("1 $44.00", Screens.shellCart(main));
	}

	@Test
	public void blankInputAndUnknownNumbersOrPatternsAreTold() throws Exception {
		// Input of only spaces counts as blank and gets the prompt text, with the search screen
		// left in place.
		Screens.go(search, "   ");
		assertEquals(search.getString(R.string.interchange_textview), Screens.alert());
		assertEquals(Interchange.class, SignedIn.tabScreen(main).getClass());

		Screens.go(search, "QQ*");
		// A pattern with no matches gets zero_results; after its OK button the search screen is
		// still shown.
		assertEquals(search.getString(R.string.zero_results), Screens.alert());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();
		assertEquals(Interchange.class, SignedIn.tabScreen(main).getClass());

		Screens.go(search, "ZZ999");
		// A number with no parts gets a different message, no_parts_found.
		assertEquals(search.getString(R.string.no_parts_found), Screens.alert());
	}

	@Test
	public void swipesGoForwardFromTheSearchAndBreadcrumbsGoBackToAnEarlierScreen() throws Exception {
		((android.widget.EditText) search.findViewById(R.id.inputtext)).setText("AB12*");
		// The search screen's parent is the tab that takes the swipes; a -300 swipe moves forward
		// using the text already typed.
		InterchangeTab tab = (InterchangeTab) search.getParent();
		Screens.swipe(tab, -300);
		HardParts.tap((ListView) SignedIn.tabScreen(main).findViewById(R.id.cl_ListView), "AB1234");
		Activity parts = SignedIn.tabScreen(main);
		Screens.swipe(tab, 300);
		// A +300 swipe on the part list leaves the part list shown.
		assertEquals(InterchangePartList.class, SignedIn.tabScreen(main).getClass());

		parts.findViewById(R.id.PartList_Breadcrumbs_textview).performClick();
		// Item 1 of the breadcrumb dialog leads back to the option list.
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		StartApp.settle();
		assertEquals(InterchangeOption.class, SignedIn.tabScreen(main).getClass());
		Screens.swipe(tab, 300);
		// From the option list, a +300 swipe returns to the search screen.
		assertEquals(Interchange.class, SignedIn.tabScreen(main).getClass());
	}

	@Test
	public void aRedrawWhileThePopupOrTheStockQuestionIsOpenLeavesThemOnTheTappedPart() throws Exception {
		Activity parts = Screens.partList(main, search, "AB1234 AB1299", InterchangePartList.class);
		Screens.cart(parts, "BP123");
		// Removing through the quantity popup empties the cart to 0 items and $0.00.
		Screens.picker(parts, "BP123", null, R.id.pref_remove);
		assertEquals("0 $0.00", Screens.shellCart(main));
		Screens.cart(parts, "BP123");
		Screens.picker(parts, "BP123", "999", R.id.pref_addtocart);
		Screens.addAnyway(parts);
		// 999 is picked and confirmed past the stock question; at BP123's $30.00 that is 999 ×
		// 30.00 = $29,970.00.
		assertEquals("999 $29,970.00", Screens.shellCart(main));
	}
}
