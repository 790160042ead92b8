package com.seldenix.mpfp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.data.Utils;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.start.StartApp;

/**
 * Shared steps of the tests: signed in and on the home list, a home-list row opened. Call
 * StartApp.prepareHost() first (in @Before).
 */
public class SignedIn {

	/** A fresh process: what a test before may have left in the statics the shell reads. */
	public static void freshProcess() {
		Globals.token = "";
		MPFPGlobals.aesResponse = null;
		MPFPGlobals.lastErrMsg = "";
		MPFPGlobals.isHome = true;
		MPFPGlobals.isMYCART = false;
		MPFPGlobals.isMyCartActivity = false;
		MPFPGlobals.isVINScan = false;
		MPFPGlobals.isRecentNav = false;
		MPFPGlobals.newLookupPossible = false;
		MPFPGlobals.partListPageSize = 10;
		MPFPGlobals.showThumbNails = true;
		Context app = RuntimeEnvironment.getApplication();
		// the splash's part of the start
		Utils.setStrings(app);
		DbWrapper.addDefaultGroups(app);
	}

	/** Types the PIN on the login screen, presses Go and returns the login after the sign-in ran. */
	public static MPFPLogin typePin(String pin) throws Exception {
		MPFPLogin login = Robolectric.buildActivity(MPFPLogin.class).setup().get();
		((EditText) login.findViewById(R.id.inputPin)).setText(pin);
		login.findViewById(R.id.btn_go).performClick();
		StartApp.settle();
		return login;
	}

	/** Signs in with the PIN through the login and returns the started, settled shell. */
	public static MyPlaceForPartsMain main(String pin) throws Exception {
		freshProcess();
		MPFPLogin login = typePin(pin);
		MyPlaceForPartsMain main = (MyPlaceForPartsMain) StartApp.next(login);
		StartApp.settle();
		return main;
	}

	/** Signed in with 12345678 and on the home list. */
	public static MyPlaceForPartsMain home() throws Exception {
		return main("12345678");
	}

	/** The screen shown in the shell's content area (home list, a tab bar or the cart). */
	public static Activity content(MyPlaceForPartsMain main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps row pos of home page 1 or 2 and returns the screen the opened tab shows. */
	public static Activity openRow(MyPlaceForPartsMain main, int page, int pos) throws Exception {
		ListView list = (ListView) content(main).findViewById(page == 1 ? R.id.tabOptionsList1 : R.id.tabOptionsList2);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		StartApp.settle();
		return tabScreen(main);
	}

	/** The current tab's screen: the top screen of the tab's ActivityGroup, or the tab itself. */
	public static Activity tabScreen(MyPlaceForPartsMain main) {
		Activity tab = ((ActivityGroup) content(main)).getLocalActivityManager().getCurrentActivity();
		if (tab instanceof ActivityGroup) {
			return ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity();
		}
		return tab;
	}
}
