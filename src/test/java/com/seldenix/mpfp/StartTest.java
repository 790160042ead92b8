/*
 * Starts the app from its launcher screen with no PIN stored. It checks that the splash hands on
 * to the terms screen and finishes itself. It also checks that the accept button starts disabled
 * and is enabled only once the terms list has been moved to its last row.
 */
package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
	}

	@Test
	public void launcherWithoutPinShowsTermsAndAcceptWaitsForTheLastRow() throws Exception {
		Activity splash = Robolectric.buildActivity(WelcomeMyPlaceForParts.class).setup().get();
		StartApp.settle();
		Activity terms = StartApp.next(splash);
		assertEquals(TermsOfUseNew.class, terms.getClass());
		assertTrue(splash.isFinishing());

		ListView list = (ListView) terms.findViewById(R.id.lv);
		String[] rows = terms.getResources().getStringArray(R.array.terms_array);
		assertTrue(StartApp.screenText(list).contains("Terms of Use"));
		assertFalse(terms.findViewById(R.id.btn_accept).isEnabled());

		// Selecting the last row is not enough on its own: the main looper is idled so that the
		// work the selection queued runs before the button is checked.
		list.setSelection(rows.length - 1);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(terms.findViewById(R.id.btn_accept).isEnabled());
	}
}
