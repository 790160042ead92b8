package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.ViewGroup;

import com.gallebex.mpfp.tabitem.contactus.ContactUs;
import com.gallebex.mpfp.tabitem.links.Links;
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
		assertEquals(6, bar(main).getChildCount());

		tap(main, 5);
		assertEquals(ContactUs.class, SignedIn.tabScreen(main).getClass());
		assertEquals(5, MPFPGlobals.selectedTabIdGroup2);
		assertEquals(true, bar(main).getChildAt(5).isSelected());
		assertEquals(false, bar(main).getChildAt(4).isSelected());

		// the shell goes away (another app, the scanner) and comes back
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(main);
		system.callActivityOnResume(main);
		StartApp.settle();
		assertEquals(ContactUs.class, SignedIn.tabScreen(main).getClass());

		tap(main, 4);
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

	private static ViewGroup bar(MyPlaceForPartsMain main) {
		return (ViewGroup) SignedIn.content(main).findViewById(R.id.bottomMenu);
	}

	private static void tap(MyPlaceForPartsMain main, int tab) throws Exception {
		bar(main).getChildAt(tab).performClick();
		StartApp.settle();
	}
}
