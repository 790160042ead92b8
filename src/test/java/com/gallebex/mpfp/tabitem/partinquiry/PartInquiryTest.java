/*
 * Covers the Part Inquiry tab: each test opens the PartInquiry search screen, enters part numbers
 * separated by spaces and reads the resulting PartInqPartList rows. A token may name its line code
 * before a "+", blank or unknown input is answered with an alert, and the cart tests check the
 * shell's item count and total.
 */
package com.gallebex.mpfp.tabitem.partinquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.gallebex.mpfp.tabitem.Screens;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PartInquiryTest {

	private MyPlaceForPartsMain main;
	private Activity search;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		main = SignedIn.home();
		search = Screens.search(main, 2, PartInquiry.class);
	}

	@Test
	public void partNumbersGiveTheirPricesAndStock() throws Exception {
		String rows = Screens.rows(Screens.partList(main, search, "BP123 WB-18", PartInqPartList.class));
		// Two numbers in one search list both parts; $30.00 is BP123's price.
		assertTrue(rows, rows.contains("BP123 (ACM)") && rows.contains("WB-18 (CLV)") && rows.contains("$30.00"));
	}

	@Test
	public void aTokenMayCarryTheLineCodeBeforeAPlus() throws Exception {
		// Line codes match regardless of case; BP123 exists only under ACM, so "STW+BP123" adds
		// nothing and no STW row appears.
		String rows = Screens.found(main, search, "acm+bp123 STW+BP123");
		assertTrue(rows, rows.contains("BP123 (ACM)"));
		assertFalse(rows.contains("STW"));
	}

	@Test
	public void theCartIconAddsTheRowsPartAndTheShellTotalFollows() throws Exception {
		Screens.cart(Screens.partList(main, search, "WB-18", PartInqPartList.class), "WB-18");
		// One WB-18 at $17.49.
		assertEquals("1 $17.49", Screens.shellCart(main));
	}

	@Test
	public void blankInputAndUnknownNumbersAreTold() throws Exception {
		// A single space counts as blank and gets the prompt text.
		Screens.go(search, " ");
		assertEquals(search.getString(R.string.part_inquiry_textview), Screens.alert());
		Screens.go(search, "NOPART");
		assertEquals(search.getString(R.string.no_parts_found), Screens.alert());
	}

	@Test
	public void aRedrawWhileTheStockQuestionIsOpenLeavesItOnTheTappedPart() throws Exception {
		Activity parts = Screens.partList(main, search, "BP123 WB-18", PartInqPartList.class);
		Screens.cart(parts, "BP123");
		Screens.picker(parts, "BP123", "999", R.id.pref_addtocart);
		Screens.addAnyway(parts);
		// 999 × $30.00 = $29,970.00.
		assertEquals("999 $29,970.00", Screens.shellCart(main));
	}
}
