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
		search = SignedIn.openRow(main, 1, 4);
		assertEquals(GSASearch.class, search.getClass());
	}

	@Test
	public void aKeywordFindsTheGsaPartsWhoseTextHasIt() throws Exception {
		Screens.go(search, "fire");
		Activity parts = SignedIn.tabScreen(main);
		assertEquals(GSAPartList.class, parts.getClass());
		String rows = Screens.rows(parts);
		assertTrue(rows, rows.contains("Fire Extinguisher, 5 lb ABC") && rows.contains("GS-310 (GSA)"));
		assertFalse(rows.contains("GS-100"));
	}

	@Test
	public void theMatchIgnoresCaseAndNeedsEveryWord() throws Exception {
		Screens.go(search, "FIRE blanket");
		String rows = Screens.rows(SignedIn.tabScreen(main));
		assertTrue(rows, rows.contains("GS-310") && !rows.contains("GS-300"));
	}

	@Test
	public void blankInputAndNoMatchAreTold() throws Exception {
		Screens.go(search, "");
		assertEquals(search.getString(R.string.please_enter_value), Screens.alert());
		Screens.go(search, "brake");
		assertEquals(search.getString(R.string.no_parts_found), Screens.alert());
	}
}
