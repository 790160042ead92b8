/*
 * Robolectric tests of the sign-in path: the splash leads to the terms, accepting the terms leads
 * to the login, and a typed PIN either signs in or keeps the user on the login with a dialog. Each
 * test first prepares the host and resets process state. It then builds activities and calls
 * StartApp.settle so posted work runs before StartApp.next reads the screen started next. Dialog
 * checks read Robolectric's latest alert dialog, so they refer to the one most recently shown.
 */
package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.gallebex.mpfp.data.Encryption;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MPFPLoginTest {

	@Before
	public void host() throws Exception {
		// prepareHost runs before freshProcess, so the process state is reset on a prepared host;
		// both run before every test.
		StartApp.prepareHost();
		SignedIn.freshProcess();
	}

	@Test
	public void acceptingTheTermsLeadsToTheLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(WelcomeMyPlaceForParts.class).setup().get();
		StartApp.settle();
		Activity terms = StartApp.next(splash);
		ListView list = (ListView) terms.findViewById(R.id.lv);
		// The terms are scrolled to their last row and the main looper is idled before accept is
		// pressed, so the accept comes after the list has reached its end.
		list.setSelection(list.getCount() - 1);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		terms.findViewById(R.id.btn_accept).performClick();

		Activity login = StartApp.next(terms);
		assertEquals(MPFPLogin.class, login.getClass());
		// isFinishing shows that the terms screen closed itself as the login opened.
		assertTrue(terms.isFinishing());
	}

	@Test
	public void typedPinSignsInAndIsRememberedSoTheNextLaunchSkipsTermsAndLogin() throws Exception {
		MPFPLogin login = SignedIn.typePin("12345678");
		Activity main = StartApp.next(login);
		assertEquals(MyPlaceForPartsMain.class, main.getClass());
		assertTrue(login.isFinishing());
		String stored = new DbWrapper().getSharedPrefValue(login, "PIN");
		// The stored value must differ from the typed PIN yet decrypt back to it, so the
		// preference holds an encrypted form.
		assertNotEquals("12345678", stored);
		assertEquals("12345678", Encryption.decrypt(login, stored));

		// The first launch is settled before a second splash is built; that launch goes straight
		// to the main screen because the PIN preference is already set.
		StartApp.settle();
		Activity splash = Robolectric.buildActivity(WelcomeMyPlaceForParts.class).setup().get();
		StartApp.settle();
		assertEquals(MyPlaceForPartsMain.class, StartApp.next(splash).getClass());
	}

	@Test
	public void blankPinAndUnknownPinShowTheirMessagesAndStayOnTheLogin() throws Exception {
		// A PIN made only of spaces counts as blank: the blank message shows and no next screen
		// starts.
		MPFPLogin login = SignedIn.typePin("  ");
		assertEquals(login.getString(R.string.blank_pin_error_msg), message());
		assertNull(StartApp.next(login));

		login = SignedIn.typePin("99999999");
		assertEquals("Invalid passcode", message());
		assertNull(StartApp.next(login));
		// Pressing OK on the invalid-passcode dialog and idling the looper empties the PIN field
		// for a new entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) login.findViewById(R.id.inputPin)).getText().toString());
	}

	@Test
	public void cancelOnTheProgressDialogStopsTheSignIn() throws Exception {
		// Built directly rather than through SignedIn.typePin, so the progress dialog can be
		// reached before anything settles.
		MPFPLogin login = Robolectric.buildActivity(MPFPLogin.class).setup().get();
		((EditText) login.findViewById(R.id.inputPin)).setText("12345678");
		login.findViewById(R.id.btn_go).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		// After the progress dialog's positive button is pressed, no main screen starts and the
		// PIN preference stays the empty string, so nothing was stored.
		progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();

		assertFalse(progress.isShowing());
		assertNull(StartApp.next(login));
		assertEquals("", new DbWrapper().getSharedPrefValue(login, "PIN"));
	}

	/**
	 * Asserts the latest alert dialog is showing and returns its message; if that dialog is not
	 * showing, the test fails here.
	 */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return Shadows.shadowOf(dialog).getMessage().toString();
	}
}
