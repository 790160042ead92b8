/*
 * Tests the full catalog cache end to end. Signing in makes the shell start
 * DownloadCacheIntentService; runStartedDownload takes that request and runs it, and the year,
 * make, model and category screens then read what it stored. host() resets
 * Globals.cacheUpdateInProgress and DbWrapper.historyCache, static state that would otherwise
 * carry over between tests, before it signs in. The last test writes the cache rows directly to
 * check when the year screen uses the cache instead of the server.
 */
package com.gallebex.mpfp.tabitem.hardpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.gallebex.mpfp.data.Globals;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.datacache.DownloadCacheIntentService;
import com.seldenix.mpfp.datacache.YmmeFCData;
import com.seldenix.mpfp.start.StartApp;

/** The full catalog cache: downloaded by the service the shell starts, read by the hard-part screens. */
@RunWith(RobolectricTestRunner.class)
public class CatalogCacheTest {

	private MyPlaceForPartsMain main;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		Globals.cacheUpdateInProgress = false;
		DbWrapper.historyCache.clear();
		main = SignedIn.home();
	}

	/** Runs the download the shell (or settings) asked for, as the system would. */
	private void runStartedDownload() {
		// getNextStartedService takes the next recorded service start, so each call uses up one
		// request; the assertion fails if that request is for another service.
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadCacheIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work on this thread, so the cache is filled before this
		// method returns.
		Robolectric.buildIntentService(DownloadCacheIntentService.class, started).create().handleIntent();
	}

	private Activity top() {
		return SignedIn.tabScreen(main);
	}

	private static String text(View v) {
		return StartApp.screenText(v);
	}

	/**
	 * Finds the row whose trimmed text equals the label exactly, clicks it as a user would and
	 * settles; if no row matches, the error reports how many rows were searched.
	 */
	private static void tap(AbsListView list, String label) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row).trim().equals(label)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				StartApp.settle();
				return;
			}
		}
		throw new AssertionError(label + " not in " + list.getAdapter().getCount() + " rows");
	}

	@Test
	public void theDownloadStartedByTheShellFeedsYearsMakesModelsAndCategories() throws Exception {
		runStartedDownload();
		SignedIn.openRow(main, 1, 0);
		AbsListView years = (AbsListView) top().findViewById(R.id.year_GridView);
		// The downloaded data gives 43 year cells.
		assertEquals(43, years.getAdapter().getCount());
		tap(years, "2010");
		tap((AbsListView) top().findViewById(R.id.cl_ListView), "FORD");
		// the cache groups the models by the dump's vehicle type
		ExpandableListView models = (ExpandableListView) top().findViewById(R.id.common_el_ListView);
		// For 2010 FORD the cache gives a CAR group and a TRUCK group, each holding one model.
		assertEquals("CAR (1 item)", text(models.getExpandableListAdapter().getGroupView(0, false, null, models)).trim());
		assertEquals("TRUCK (1 item)", text(models.getExpandableListAdapter().getGroupView(1, false, null, models)).trim());
		View focus = models.getExpandableListAdapter().getChildView(0, 0, true, null, models);
		// Clicks child 0 of group 0, the FOCUS, at its flat list position.
		models.performItemClick(focus, models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		StartApp.settle();
		String categories = text(top().getWindow().getDecorView());
		// The header reads year : make : model(engine), followed by the cached categories in
		// order.
		assertTrue(categories, categories.startsWith("2010 : FORD : FOCUS(L4 2.0L)\nBrakes\nEngine\nElectrical\n"));
	}

	@Test
	public void shorthandTextFindsTheVehicleInTheCacheAndOpensItsCategories() throws Exception {
		runStartedDownload();
		SignedIn.openRow(main, 1, 0);
		Activity year = top();
		EditText search = (EditText) year.findViewById(R.id.year_search);
		search.setText("2010 ranger 4.0");
		ListView found = (ListView) year.findViewById(R.id.lv_search);
		// The shorthand text of year, model word and displacement matches exactly one cached
		// vehicle.
		assertEquals(1, found.getAdapter().getCount());
		// Emptying the box closes the matches and leaves the year grid usable.
		search.setText("");
		assertEquals(View.GONE, year.findViewById(R.id.layout_search_shorthand).getVisibility());
		assertEquals(0, found.getAdapter().getCount());
		search.setText("2010 ranger 4.0");
		// Tapping the match skips the make, model and engine screens and lands directly on
		// Category.
		tap(found, "2010 : FORD : RANGER : V6 4.0L");
		assertEquals(Category.class, top().getClass());
		assertTrue(text(top().getWindow().getDecorView()).startsWith("2010 : FORD : RANGER(V6 4.0L)\n"));
		// The make and engine server ids come from the downloaded cache row that was matched.
		assertEquals("55", com.gallebex.mpfp.util.MPFPGlobals.selectedMake.getServerItemId());
		assertEquals("9878", com.gallebex.mpfp.util.MPFPGlobals.selectedEngine.getServerItemId());
	}

	@Test
	public void clearCacheEmptiesTheCachesAndDownloadsThemAgain() throws Exception {
		runStartedDownload();
		DbWrapper db = new DbWrapper();
		ListView page2 = (ListView) SignedIn.content(main).findViewById(R.id.tabOptionsList2);
		View settings = null;
		// Takes the first row of page 2 whose settings button is visible.
		for (int i = 0; i < page2.getAdapter().getCount() && settings == null; i++) {
			View row = page2.getAdapter().getView(i, null, page2);
			if (row.findViewById(R.id.settings_btn).getVisibility() == View.VISIBLE) settings = row.findViewById(R.id.settings_btn);
		}
		settings.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing yes for clearing the cache and then OK empties both caches and requests a new
		// download, which the next runStartedDownload runs.
		dialog.findViewById(R.id.rb_cache_yes).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();
		assertEquals(0, db.getFullCacheAllYears(main).size());
		assertEquals(0, db.getFullAllCategories(main).size());
		runStartedDownload();
		assertEquals(43, db.getFullCacheAllYears(main).size());
		// The 3 categories are Brakes, Engine and Electrical, as seen in the first test.
		assertEquals(3, db.getFullAllCategories(main).size());
	}

	@Test
	public void theYearScreenUsesTheCacheOnlyFromFortyOneYears() throws Exception {
		// Builds 40 rows, one for each year from 1971 to 2010, all for the same FORD FOCUS.
		ArrayList<YmmeFCData> rows = new ArrayList<YmmeFCData>();
		for (int y = 1971; y <= 2010; y++)
			rows.add(new YmmeFCData("" + y, "" + y, "FORD", "54", "CAR", "FOCUS", "1234", "L4 2.0L", "9876", "No Sub Models Available", "0"));
		new DbWrapper().fullCacheYMME(rows, main);
		SignedIn.openRow(main, 1, 0);
		// 40 cached years: the server's 43 years are shown
		assertEquals(43, ((AbsListView) top().findViewById(R.id.year_GridView)).getAdapter().getCount());

		// Adding 1970 brings the cache to 41 years, the threshold in the test name, so the year
		// screen should now show the cache's 41 years.
		rows.add(new YmmeFCData("1970", "1970", "FORD", "54", "CAR", "FOCUS", "1234", "L4 2.0L", "9876", "No Sub Models Available", "0"));
		new DbWrapper().fullCacheYMME(rows, main);
		main.newLookUp();
		StartApp.settle();
		SignedIn.openRow(main, 1, 0);
		AbsListView years = (AbsListView) top().findViewById(R.id.year_GridView);
		assertEquals(41, years.getAdapter().getCount());
		// The grid lists the newest year first, so cell 0 is 2010.
		assertEquals("2010", text(years.getAdapter().getView(0, null, years)).trim());
	}
}
