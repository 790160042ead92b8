/*
 * Tests the VIN overlay that the hard-parts row's scan button opens over the home list. They cover
 * decoding a typed VIN, saving or sending the decoded vehicle, the breadcrumbs of the hard-parts
 * screens reached after a save, the messages for empty and unknown input, and VINs read by the
 * scanner. The overlay starts the scanner for a result, which Robolectric only records. The
 * helpers build the scanner from that recorded intent and feed it frames through CameraHost. They
 * then hand its result back to the shell with receiveResult. The @Before clears the selected year,
 * make, model and engine so that one test's vehicle does not carry into the next.
 */
package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.tabitem.hardpart.Category;
import com.gallebex.mpfp.tabitem.hardpart.HardPartGroup;
import com.gallebex.mpfp.tabitem.hardpart.HardPartSegment;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.datacache.DbWrapper;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class VinScanTest {

	/**
	 * The tests expect this VIN to decode to "2010 : FORD : FOCUS : L4 2.0L", as the assertions
	 * below show.
	 */
	static final String FOCUS = "1FAHP3FN0AW000001";

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		CameraHost.camera(false);
		MPFPGlobals.selectedYear = null;
		MPFPGlobals.selectedMake = null;
		MPFPGlobals.selectedModel = null;
		MPFPGlobals.selectedEngine = null;
	}

	/** Signed in, on the home list, with the VIN overlay opened by the hard-parts row's scan button. */
	static MyPlaceForPartsMain overlay() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		ListView list = (ListView) SignedIn.content(main).findViewById(R.id.tabOptionsList1);
		// Row 0 of page 1 is the hard-parts row; its view is made through the adapter so that the
		// scan button inside it can be clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.scan_btn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.scan_mainlayout).getVisibility());
		return main;
	}

	/**
	 * Settling makes the lookup finish before the caller asserts. An empty vin is passed on as it
	 * is, so the empty-field message can be tested.
	 */
	static void decode(MyPlaceForPartsMain main, String vin) throws Exception {
		((EditText) main.findViewById(R.id.et_vin)).setText(vin);
		main.findViewById(R.id.btn_decode).performClick();
		StartApp.settle();
	}

	/** The scanner the given button started, its preview surface up; returned after the frame. */
	static ScanVin scanner(Activity main, int button) throws Exception {
		main.findViewById(button).performClick();
		// The recorded start is read back and must carry request code 3; the scanner is then built
		// from that same intent, so it gets whatever extras the overlay set.
		ShadowActivity.IntentForResult started = ((ShadowActivity) Shadow.extract(main)).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		ScanVin scan = Robolectric.buildActivity(ScanVin.class, started.intent).setup().get();
		// The preview surface is reported as created before any frame is fed.
		CameraHost.surfaceCreated(scan);
		return scan;
	}

	/** The scanner's result handed back to the screen that started it, as the system does. */
	static void back(Activity caller, ScanVin scan) throws Exception {
		ShadowActivity s = Shadows.shadowOf(scan);
		((ShadowActivity) Shadow.extract(caller)).receiveResult(new android.content.Intent(caller, ScanVin.class), s.getResultCode(), s.getResultIntent());
		StartApp.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void typedVinDecodesAndSaveKeepsItInHistoryAndOpensItsCategories() throws Exception {
		MyPlaceForPartsMain main = overlay();
		decode(main, FOCUS);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_scan_detail).getVisibility());
		assertEquals(FOCUS, text(main, R.id.et_vin_number));
		// After a fresh decode the year, make, model and engine are all joined with " : ". Once
		// the vehicle is taken from history, the engine appears in parentheses instead.
		assertEquals("2010 : FORD : FOCUS : L4 2.0L", text(main, R.id.tv_ymme));

		((EditText) main.findViewById(R.id.et_veh_name)).setText("Fleet car 9");
		main.findViewById(R.id.btn_save).performClick();
		StartApp.settle();
		assertEquals(View.GONE, main.findViewById(R.id.scan_mainlayout).getVisibility());
		assertEquals(Category.class, SignedIn.tabScreen(main).getClass());
		assertTrue(StartApp.screenText(SignedIn.tabScreen(main).getWindow().getDecorView()).contains("Brakes"));
		// The saved vehicle is looked up in the transient group by its VIN and must carry the name
		// typed before Save.
		assertEquals("Fleet car 9", new DbWrapper().getVehicle(main, (int) Globals.TRANSIENT_GROUP_ID, FOCUS).getName());
	}

	@Test
	public void afterSaveTheBreadcrumbsOfTheLaterScreensLeadBackUpToTheCategories() throws Exception {
		MyPlaceForPartsMain main = overlay();
		decode(main, FOCUS);
		main.findViewById(R.id.btn_save).performClick();
		StartApp.settle();
		Activity category = SignedIn.tabScreen(main);
		// Brakes on the categories, then Brake Pad on the groups, leads through the three levels
		// down to the segments screen.
		HardParts.tap((ListView) category.findViewById(R.id.mul_cat_listview), "Brakes");
		HardParts.click(category, R.id.mul_cat_gonext);
		Activity groups = SignedIn.tabScreen(main);
		HardParts.tapChild((android.widget.ExpandableListView) groups.findViewById(R.id.ms_el_expandablelist), "Brake Pad");
		HardParts.click(groups, R.id.ms_el_gonext);
		Activity segments = SignedIn.tabScreen(main);
		assertEquals(HardPartSegment.class, segments.getClass());

		HardParts.click(segments, R.id.ms_el_breadcrumbs);
		ListView crumbs = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The dialog has one row per level: vehicle, category and group, each followed by a
		// newline.
		assertEquals("2010 : FORD : FOCUS(L4 2.0L) \nBrakes\nBrake Pad\n", StartApp.screenText(crumbs));
		// Row 2, the group, leads back to the group screen; from there row 0, the vehicle, leads
		// back to the categories.
		crumbs.performItemClick(null, 2, 2);
		StartApp.settle();
		assertEquals(HardPartGroup.class, SignedIn.tabScreen(main).getClass());
		HardParts.click(SignedIn.tabScreen(main), R.id.ms_el_breadcrumbs);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		StartApp.settle();
		assertEquals(Category.class, SignedIn.tabScreen(main).getClass());
	}

	@Test
	public void emptyFieldAndUnknownVinShowTheirMessages() throws Exception {
		MyPlaceForPartsMain main = overlay();
		decode(main, "");
		// With the field empty, decoding only shows the enter_vin toast.
		assertEquals(main.getString(R.string.enter_vin), ShadowToast.getTextOfLatestToast());

		// A VIN the server finds no vehicle for gives an alert whose message starts with
		// zero_results, and the details stay hidden.
		decode(main, "1ZZZZ00000Z000000");
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith(main.getString(R.string.zero_results)));
		assertEquals(View.GONE, main.findViewById(R.id.layout_scan_detail).getVisibility());
	}

	@Test
	public void sendPushesToMobileVinScansAndTheStoredVinIsThenTakenFromHistory() throws Exception {
		MyPlaceForPartsMain main = overlay();
		decode(main, FOCUS);
		((EditText) main.findViewById(R.id.et_veh_name)).setText("Van 3");
		main.findViewById(R.id.btn_send).performClick();
		StartApp.settle();
		assertEquals(main.getString(R.string.forwarded_to_my_place), ShadowToast.getTextOfLatestToast());
		assertEquals(Category.class, SignedIn.tabScreen(main).getClass());
		// The server's groups field, read by reflection, must show the sent vehicle under "Mobile
		// VIN Scans", with its name followed by the YMME in parentheses.
		String groups = ReflectionHelpers.getField(StartApp.server, "groups").toString();
		assertTrue(groups.contains("Mobile VIN Scans") && groups.contains("Van 3 ( 2010 : FORD : FOCUS(L4 2.0L) )"));

		// taken from history at once: no search task runs, so nothing needs to settle
		main.showVinScanScreen();
		((EditText) main.findViewById(R.id.et_vin)).setText(FOCUS);
		main.findViewById(R.id.btn_decode).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_scan_detail).getVisibility());
		assertEquals("2010 : FORD : FOCUS(L4 2.0L)", text(main, R.id.tv_ymme));
		// The name typed at Send comes back with the stored vehicle.
		assertEquals("Van 3", text(main, R.id.et_veh_name));

		// A new VIN decoded next starts with an empty name, not the last vehicle's.
		decode(main, "19UUA8F5XCA000000");
		assertEquals("", text(main, R.id.et_veh_name));
	}

	@Test
	public void scannedVinShowsItsDetailsThenCopyRescanAndClose() throws Exception {
		MyPlaceForPartsMain main = overlay();
		ScanVin scan = scanner(main, R.id.iv_scan_vin);
		CameraHost.frames(scan, FOCUS);
		back(main, scan);
		assertEquals(FOCUS, text(main, R.id.et_vin_number));
		assertEquals("2010 : FORD : FOCUS : L4 2.0L", text(main, R.id.tv_ymme));

		View vin = main.findViewById(R.id.et_vin_number_view);
		// The first long press copies the VIN and shows copy_vin; a second one on the same VIN
		// shows already_copied instead.
		vin.performLongClick();
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(FOCUS, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(main.getString(R.string.copy_vin), ShadowToast.getTextOfLatestToast());
		vin.performLongClick();
		assertEquals(main.getString(R.string.already_copied), ShadowToast.getTextOfLatestToast());

		scan = scanner(main, R.id.btn_re_scan);
		CameraHost.frames(scan, "19UUA8F5XCA000000");
		back(main, scan);
		// Re-scan replaces the shown details with those of the second VIN.
		assertEquals("2012 : ACURA : TL : V6 3.5L", text(main, R.id.tv_ymme));

		main.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.scan_mainlayout).getVisibility());
	}

	@Test
	public void scannerLeadingIIsRemovedAndAfterAScanOrACancelledOneDecodeTakesTheTypedVin() throws Exception {
		MyPlaceForPartsMain main = overlay();
		ScanVin scan = scanner(main, R.id.iv_scan_vin);
		// A leading "I" read by the scanner is dropped, so the details show the plain 17-character
		// VIN.
		CameraHost.frames(scan, "I" + FOCUS);
		back(main, scan);
		assertEquals(FOCUS, text(main, R.id.et_vin_number));

		main.showVinScanScreen();
		// After a scan, decoding uses the VIN typed in the field, not the one scanned before.
		decode(main, "19UUA8F5XCA000000");
		assertEquals("19UUA8F5XCA000000", text(main, R.id.et_vin_number));

		main.showVinScanScreen();
		scan = scanner(main, R.id.iv_scan_vin);
		// Cancel returns from the scanner without a VIN; the popup stays open and a typed VIN
		// still decodes.
		scan.findViewById(R.id.scan_cancel_btn).performClick();
		back(main, scan);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_scan_popup).getVisibility());
		decode(main, "1FTFW1EF0CF000002");
		assertEquals("1FTFW1EF0CF000002", text(main, R.id.et_vin_number));
	}
}
