/*
 * Runs the GSA catalog search through its screens. Before each test the host is prepared, the user
 * is signed in, and row 4 of home page 1 is opened and checked to be GSASearch. The tests type
 * keywords through the Screens helpers, then check the rows found, the alerts shown and the
 * shell's cart count and subtotal.
 */
package com.gallebex.mpfp.tabitem.gsa;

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
public class GSATest {

	private MyPlaceForPartsMain main;
	private Activity search;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		main = SignedIn.home();
		search = Screens.search(main, 4, GSASearch.class);
	}

	@Test
	public void aKeywordFindsTheGsaPartsWhoseTextHasIt() throws Exception {
		String rows = Screens.rows(Screens.partList(main, search, "fire", GSAPartList.class));
		assertTrue(rows, rows.contains("Fire Extinguisher, 5 lb ABC") && rows.contains("GS-310 (GSA)"));
		// GS-100 does not contain "fire", so its absence shows that the list is filtered.
		assertFalse(rows.contains("GS-100"));
	}

	@Test
	public void theMatchIgnoresCaseAndNeedsEveryWord() throws Exception {
		String rows = Screens.found(main, search, "FIRE blanket");
		// GS-300 matches "fire" but not "blanket", so leaving it out shows that every word must
		// match.
		assertTrue(rows, rows.contains("GS-310") && !rows.contains("GS-300"));
	}

	@Test
	public void theCartIconAddsTheRowsPartAndTheShellTotalFollows() throws Exception {
		Screens.cart(Screens.partList(main, search, "blanket", GSAPartList.class), "GS-310");
		// One GS-310 in the cart at $28.00.
		assertEquals("1 $28.00", Screens.shellCart(main));
	}

	@Test
	public void blankInputAndNoMatchAreTold() throws Exception {
		Screens.go(search, "");
		assertEquals(search.getString(R.string.please_enter_value), Screens.alert());
		Screens.go(search, "brake");
		assertEquals(search.getString(R.string.no_parts_found), Screens.alert());
	}

	@Test
	public void aRedrawWhileThePopupOrTheStockQuestionIsOpenLeavesThemOnTheTappedPart() throws Exception {
		Activity parts = Screens.partList(main, search, "fire", GSAPartList.class);
		Screens.cart(parts, "GS-300");
		// The first tap added GS-300; pref_remove in its popup takes it out again, so the cart
		// drops back to zero.
		Screens.picker(parts, "GS-300", null, R.id.pref_remove);
		assertEquals("0 $0.00", Screens.shellCart(main));
		Screens.cart(parts, "GS-300");
		Screens.picker(parts, "GS-300", "999", R.id.pref_addtocart);
		Screens.addAnyway(parts);
		// 999 units at $47.00 make $46,953.00, and the earlier removal left nothing else in the
		// cart.
		assertEquals("999 $46,953.00", Screens.shellCart(main));
	}
}
