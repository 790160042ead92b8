/*
 * Tests of the main activity's start and navigation: the token fetch and once-a-day account
 * refresh, the version checks that force or recommend an upgrade, and what Back, the brand area
 * and exit do. The refresh is observed through stored preferences, the messages of shown progress
 * dialogs and the service Robolectric records as started. The PIN given to SignedIn.main picks an
 * account whose version data decides whether the home list appears.
 */
package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.tabitem.links.Links;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.DownloadCacheIntentService;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MyPlaceForPartsMainTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
	}

	@Test
	public void startGetsATokenAndRefreshesTheAccountOnceADay() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		assertEquals("tokA7f3c9e21", Globals.token);
		assertTrue(progressMessages().contains(main.getString(R.string.checking_for_updates)));
		// The install timestamp is today's date as yyyy-MM-dd; a second launch on the same date
		// finds it and skips the refresh.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), pref(main, "AESINSTALLTIMESTAMP"));
		assertEquals("true", pref(main, "VersionCheck"));
		// The refresh starts DownloadCacheIntentService; getNextStartedService takes that start
		// off Robolectric's record, so the later null check sees only starts from the second
		// launch.
		Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadCacheIntentService.class.getName(), service.getComponent().getClassName());
		assertEquals(MPFPOptionsList.class, SignedIn.content(main).getClass());

		// the next launch the same day: token only, no refresh
		ShadowDialog.reset();
		Activity splash = Robolectric.buildActivity(WelcomeMyPlaceForParts.class).setup().get();
		StartApp.settle();
		MyPlaceForPartsMain again = (MyPlaceForPartsMain) StartApp.next(splash);
		StartApp.settle();
		assertEquals(again.getString(R.string.getting_token), progressMessages().get(0));
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(MPFPOptionsList.class, SignedIn.content(again).getClass());
	}

	@Test
	public void aMinimumVersionAboveTheAppForcesTheUpgradeInsteadOfTheHomeList() throws Exception {
		// Account 87654321's minimum version is above the app's, so the dialog cannot be
		// cancelled, has no negative button, no home content loads and VersionCheck is stored as
		// false.
		MyPlaceForPartsMain main = SignedIn.main("87654321");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.version_confirmation), Shadows.shadowOf(dialog).getMessage().toString());
		assertFalse(Shadows.shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertNull(SignedIn.content(main));
		assertEquals("false", pref(main, "VersionCheck"));
	}

	@Test
	public void aNewerCurrentVersionRecommendsTheUpgradeOverTheHomeList() throws Exception {
		// account 11223344: current 1.2.0, minimum 1.0.2 (older than the app's 1.1.1)
		MyPlaceForPartsMain main = SignedIn.main("11223344");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.recommeded_upgrade), Shadows.shadowOf(dialog).getMessage().toString());
		assertEquals(MPFPOptionsList.class, SignedIn.content(main).getClass());
		assertEquals("true", pref(main, "VersionCheck"));

		// Declining the recommendation closes the dialog and keeps the home list, which shows this
		// account's store.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.settle();
		assertFalse(dialog.isShowing());
		assertEquals(MPFPOptionsList.class, SignedIn.content(main).getClass());
		assertTrue(StartApp.screenText(SignedIn.content(main).getWindow().getDecorView()).contains("Northside Auto Supply"));
	}

	@Test
	public void backLeavesATabForHomeClosesTheVinOverlayAndAtHomeAsksToExit() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		// Back is delivered as a key-up event, so these steps exercise onKeyUp.
		SignedIn.openRow(main, 2, 3);
		back(main);
		Activity home = SignedIn.content(main);
		assertEquals(MPFPOptionsList.class, home.getClass());

		// With the VIN overlay shown, Back only hides it and keeps the same home activity as
		// content; only the Back after that asks to exit.
		main.showVinScanScreen();
		back(main);
		assertEquals(View.GONE, main.findViewById(R.id.scan_mainlayout).getVisibility());
		assertSame(home, SignedIn.content(main));

		back(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.confirm_to_exit), Shadows.shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void theBrandAreaLeadsHomeAndExitAsksFirst() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		assertEquals(Links.class, SignedIn.openRow(main, 2, 3).getClass());
		main.findViewById(R.id.branding_image_layout).performClick();
		StartApp.settle();
		assertEquals(MPFPOptionsList.class, SignedIn.content(main).getClass());

		// Exit shows the same confirmation message as Back at home.
		main.Exit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.confirm_to_exit), Shadows.shadowOf(dialog).getMessage().toString());
	}

	/**
	 * Sends a back-key up event straight to onKeyUp, then settles.
	 */
	private static void back(MyPlaceForPartsMain main) throws Exception {
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartApp.settle();
	}

	/**
	 * Collects the messages of every shown progress dialog in the order Robolectric recorded them,
	 * skipping dialogs with no message.
	 */
	private static List<String> progressMessages() {
		List<String> messages = new java.util.ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && Shadows.shadowOf((ProgressDialog) d).getMessage() != null)
				messages.add(Shadows.shadowOf((ProgressDialog) d).getMessage().toString());
		return messages;
	}

	/**
	 * Reads one stored preference by name through DbWrapper.
	 */
	private static String pref(Activity a, String name) {
		return new DbWrapper().getSharedPrefValue(a, name);
	}
}
