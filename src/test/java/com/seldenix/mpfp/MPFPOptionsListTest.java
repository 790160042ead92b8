package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.gallebex.mpfp.tabitem.contactus.ContactUs;
import com.gallebex.mpfp.tabitem.links.Links;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MPFPOptionsListTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
	}

	@Test
	public void homeListShowsTheStoreAndItsSecondPageRowsOpenTheAccountTabs() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity home = SignedIn.content(main);
		assertEquals(MPFPOptionsList.class, home.getClass());
		String text = StartApp.screenText(home.getWindow().getDecorView());
		assertTrue(text, text.contains("Main St Auto Parts\n1 Main St\nSpringfield, IL\n(217) 555-0123"));
		assertTrue(text, text.contains("Hard Parts"));

		Activity links = SignedIn.openRow(main, 2, 3);
		assertEquals(Links.class, links.getClass());
		assertEquals(UserAccountTab.class, SignedIn.content(main).getClass());
		assertEquals("Links\nComing soon\n", StartApp.screenText(links.getWindow().getDecorView()));

		main.clickHomeScreen(false);
		StartApp.settle();
		Activity contact = SignedIn.openRow(main, 2, 4);
		assertEquals(ContactUs.class, contact.getClass());
		assertEquals("Contact Us\nComing soon\n", StartApp.screenText(contact.getWindow().getDecorView()));
	}
}
