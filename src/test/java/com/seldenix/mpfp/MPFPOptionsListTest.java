/*
 * Tests of the signed-in home list and what hangs off it: the store address, the two pages of
 * option rows and the account rows they open, the about dialog with its terms and upgrade buttons,
 * the options menu, and the settings dialog. The private helpers open each dialog from the main
 * activity's home content and take the newest dialog from Robolectric's shadow, so each helper
 * must run right after the action that shows its dialog. Settings are checked through the static
 * MPFPGlobals fields after OK is pressed.
 */
package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gallebex.mpfp.tabitem.contactus.ContactUs;
import com.gallebex.mpfp.tabitem.links.Links;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MPFPOptionsListTest {

	@Before
	public void host() throws Exception {
		// Only the host is prepared here; there is no process reset, and each test signs in
		// through SignedIn.
		StartApp.prepareHost();
	}

	@Test
	public void homeListShowsTheStoreAndItsSecondPageRowsOpenTheAccountTabs() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity home = SignedIn.content(main);
		assertEquals(MPFPOptionsList.class, home.getClass());
		String text = StartApp.screenText(home.getWindow().getDecorView());
		// The address lines are matched as one newline-joined block, so any change in their order
		// or line breaks fails the test.
		assertTrue(text, text.contains("Main St Auto Parts\n1 Main St\nSpringfield, IL\n(217) 555-0123"));
		assertTrue(text, text.contains("Hard Parts"));

		ViewFlipper pages = (ViewFlipper) home.findViewById(R.id.pages);
		// The right and left slide buttons move the flipper between child 0 and child 1; the
		// second page's row titles are compared as one space-joined string.
		home.findViewById(R.id.slideRight_btn).performClick();
		assertEquals(1, pages.getDisplayedChild());
		assertEquals("Quotes Orders Lists Links Contact Us", titles((ListView) home.findViewById(R.id.tabOptionsList2)));
		home.findViewById(R.id.slideLeft_btn).performClick();
		assertEquals(0, pages.getDisplayedChild());

		// Row 3 of page 2 opens Links inside the user account tab, so the tab becomes the main
		// content while Links is the tab's own screen.
		Activity links = SignedIn.openRow(main, 2, 3);
		assertEquals(Links.class, links.getClass());
		assertEquals(UserAccountTab.class, SignedIn.content(main).getClass());
		assertEquals("Links\nComing soon\n", StartApp.screenText(links.getWindow().getDecorView()));

		// clickHomeScreen(false) goes back to the home list first, so Contact Us is opened from
		// home and not from inside the Links tab.
		main.clickHomeScreen(false);
		StartApp.settle();
		Activity contact = SignedIn.openRow(main, 2, 4);
		assertEquals(ContactUs.class, contact.getClass());
		assertEquals("Contact Us\nComing soon\n", StartApp.screenText(contact.getWindow().getDecorView()));
	}

	@Test
	public void aboutShowsVersionAndBuildAndOffersTheTermsAgain() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		AlertDialog about = about(main);
		// Version and build are read from the about dialog's two text views, labels included.
		assertEquals("Version : 1.1.1", text(about, R.id.tv_version));
		assertEquals("Build : 1", text(about, R.id.tv_build_number));

		// The reattempt link starts TermsOfUseNew with EULA_REATTEMPT set to true and dismisses
		// the about dialog.
		about.findViewById(R.id.tv_reattempt).performClick();
		Intent terms = Shadows.shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(TermsOfUseNew.class.getName(), terms.getComponent().getClassName());
		assertTrue(terms.getBooleanExtra("EULA_REATTEMPT", false));
		assertFalse(about.isShowing());
	}

	@Test
	public void aboutUpgradeChecksTheAccountForANewerVersion() throws Exception {
		// Account 11223344 shows an upgrade recommendation at sign-in; its negative button is
		// pressed so that the upgrade button can be shown to raise a second, separate dialog with
		// the same message.
		MyPlaceForPartsMain main = SignedIn.main("11223344");
		AlertDialog recommended = ShadowAlertDialog.getLatestAlertDialog();
		recommended.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.settle();

		about(main).findViewById(R.id.btn_upgrade).performClick();
		StartApp.settle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(recommended, again);
		assertTrue(again.isShowing());
		assertEquals(main.getString(R.string.recommeded_upgrade), Shadows.shadowOf(again).getMessage().toString());
	}

	@Test
	public void menuExitAsksFirstAndNewLookupDropsTheTabsOfTheLookup() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		SignedIn.openRow(main, 2, 3);
		main.findViewById(R.id.branding_image_layout).performClick();
		StartApp.settle();
		// After the brand area returns home, the account tab's activity is still held by the local
		// activity manager; the New Lookup item later removes it.
		assertNotNull(main.getLocalActivityManager().getActivity("USER_ACCOUNT_TAB"));
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The menu has two items: index 0 is exit, which only asks for confirmation, and index 1
		// is the new lookup.
		assertEquals(2, menu.size());

		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.confirm_to_exit), Shadows.shadowOf(exit).getMessage().toString());

		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
		StartApp.settle();
		assertNull(main.getLocalActivityManager().getActivity("USER_ACCOUNT_TAB"));
		assertEquals(MPFPOptionsList.class, SignedIn.content(main).getClass());
	}

	@Test
	public void settingsSetPageSizeAndThumbnailsAndShowThemWhenOpenedAgain() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		AlertDialog settings = settings(main);
		((RadioGroup) settings.findViewById(R.id.rg_num_of_parts)).check(R.id.rb_20);
		((RadioGroup) settings.findViewById(R.id.rg_part_images)).check(R.id.rb_no);
		// OK stores 20 parts per page and no thumbnails in the static MPFPGlobals fields.
		ok(settings);
		assertEquals(20, MPFPGlobals.partListPageSize);
		assertFalse(MPFPGlobals.showThumbNails);

		// after a new lookup from a tab (a fresh home), OK without changes keeps them
		SignedIn.openRow(main, 2, 3);
		// The dialog is then reopened from the rebuilt home, and its radio groups must come up
		// with the stored choices checked, not their defaults.
		main.newLookUp();
		StartApp.settle();
		settings = settings(main);
		assertEquals(R.id.rb_20, ((RadioGroup) settings.findViewById(R.id.rg_num_of_parts)).getCheckedRadioButtonId());
		assertEquals(R.id.rb_no, ((RadioGroup) settings.findViewById(R.id.rg_part_images)).getCheckedRadioButtonId());
		ok(settings);
		assertEquals(20, MPFPGlobals.partListPageSize);
		assertFalse(MPFPGlobals.showThumbNails);
	}

	/**
	 * A long click on the home page opens the about dialog, which is returned after asserting that
	 * it shows.
	 */
	private static AlertDialog about(MyPlaceForPartsMain main) {
		SignedIn.content(main).findViewById(R.id.homePage).performLongClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		return about;
	}

	/**
	 * The settings button is in row 4 of the second-page list; the row view is taken fresh from
	 * the adapter, so its button carries the listener the adapter set.
	 */
	private static AlertDialog settings(MyPlaceForPartsMain main) {
		ListView list = (ListView) SignedIn.content(main).findViewById(R.id.tabOptionsList2);
		View contactRow = list.getAdapter().getView(4, null, list);
		assertEquals(View.VISIBLE, contactRow.findViewById(R.id.settings_btn).getVisibility());
		contactRow.findViewById(R.id.settings_btn).performClick();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(settings.isShowing());
		return settings;
	}

	/**
	 * Presses the positive button and idles the main looper, so work the button posts runs before
	 * the caller's assertions.
	 */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Joins each row's optionlist_title text with single spaces and none before the first; an
	 * empty adapter gives the empty string.
	 */
	private static String titles(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(R.id.optionlist_title)).getText());
		}
		return out.toString();
	}
}
