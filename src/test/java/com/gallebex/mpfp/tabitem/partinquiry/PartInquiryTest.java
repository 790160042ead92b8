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
		search = SignedIn.openRow(main, 1, 2);
		assertEquals(PartInquiry.class, search.getClass());
	}

	@Test
	public void partNumbersGiveTheirPricesAndStock() throws Exception {
		Screens.go(search, "BP123 WB-18");
		Activity parts = SignedIn.tabScreen(main);
		assertEquals(PartInqPartList.class, parts.getClass());
		String rows = Screens.rows(parts);
		assertTrue(rows, rows.contains("BP123 (ACM)") && rows.contains("WB-18 (CLV)") && rows.contains("$30.00"));
	}

	@Test
	public void aTokenMayCarryTheLineCodeBeforeAPlus() throws Exception {
		Screens.go(search, "acm+bp123 STW+BP123");
		String rows = Screens.rows(SignedIn.tabScreen(main));
		assertTrue(rows, rows.contains("BP123 (ACM)"));
		assertFalse(rows.contains("STW"));
	}

	@Test
	public void blankInputAndUnknownNumbersAreTold() throws Exception {
		Screens.go(search, " ");
		assertEquals(search.getString(R.string.part_inquiry_textview), Screens.alert());
		Screens.go(search, "NOPART");
		assertEquals(search.getString(R.string.no_parts_found), Screens.alert());
	}
}
