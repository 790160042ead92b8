/*
 * Walks the Lists tab end to end in one test: switching between two saved lists, opening a list's
 * parts, pricing the ticked parts and adding them to the cart. Go without a tick gets the
 * select_options alert; ticking rows 0 and 2 leads to a ListsPartList whose rows carry prices and
 * stock. A first cart tap adds one item, a second opens the quantity picker, and the result is
 * checked in MPFPGlobals.orderList and in the shell's quantity and subtotal. The test ends by
 * opening the details page from a part's description.
 */
package com.gallebex.mpfp.tabitem.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallebex.mpfp.common.ShowPartItemDetails;
import com.gallebex.mpfp.custom.numberpicker.NumberPicker;
import com.gallebex.mpfp.tabitem.interchange.PLObject;
import com.gallebex.mpfp.tabitem.Screens;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.AccountSteps;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		// isStockList is a static field that outlives a test within the same JVM, so it is reset
		// to false before each run.
		MPFPGlobals.isStockList = false;
	}

	@Test
	public void listPartsChosenGetPriceAndStockAndGoIntoTheCartWithQuantityAndLocation() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity lists = SignedIn.openRow(main, 2, 2);
		assertEquals(Lists.class, lists.getClass());
		ListView names = (ListView) lists.findViewById(R.id.lists_ListView);
		// Each list row is name, visibility and note, followed by "--".
		assertEquals("Shop supplies\nPrivate\nweekly\n--\n", AccountSteps.rows(names));
		lists.findViewById(R.id.button_two).performClick();
		StartApp.settle();
		// The second button shows another set of lists; the first button returns to the original
		// one before a list is tapped.
		assertEquals("Brake stock\nPrivate\nkeep on shelf\n--\n", AccountSteps.rows(names));
		lists.findViewById(R.id.button_one).performClick();
		StartApp.settle();
		AccountSteps.tap(names, 0);

		Activity details = SignedIn.tabScreen(main);
		assertEquals(ListsDetails.class, details.getClass());
		ListView parts = (ListView) details.findViewById(R.id.listsDetails_ListView);
		String rows = AccountSteps.rows(parts);
		assertTrue(rows, rows.contains("WB-18") && rows.contains("OIL-5Q") && rows.contains("CL-22"));
		details.findViewById(R.id.goPart_inLists).performClick();
		// Go with no part ticked asks for a choice instead of opening the priced list.
		assertEquals(details.getString(R.string.select_options), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		AccountSteps.tap(parts, 0);
		// Ticks rows 0 and 2; the priced list that follows holds WB-18 and CL-22.
		AccountSteps.tap(parts, 2);
		details.findViewById(R.id.goPart_inLists).performClick();
		StartApp.settle();

		Activity priced = SignedIn.tabScreen(main);
		assertEquals(ListsPartList.class, priced.getClass());
		ListView list = (ListView) priced.findViewById(R.id.PartList_ListView);
		String text = AccountSteps.rows(list);
		assertTrue(text, text.matches("(?s).*Beam Wiper Blade 18 in.*WB-18.*\\$24\\.99.*\\$17\\.49.*12 Main Store.*--.*Brake Parts Cleaner.*CL-22.*\\$6\\.49.*\\$3\\.99.*--\n"));

		// The first cart tap adds one unit straight away, so the shell shows "1".
		list.getAdapter().getView(0, null, list).findViewById(R.id.partItem_cart_Layout).performClick();
		StartApp.settle();
		assertEquals("1", ((TextView) main.findViewById(R.id.showItemQty_TextView)).getText().toString());
		// A second tap on the same row opens the quantity picker popup instead.
		list.getAdapter().getView(0, null, list).findViewById(R.id.partItem_cart_Layout).performClick();
		PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((NumberPicker) picker.getContentView().findViewById(R.id.pref_num_picker)).setNumber(20);
		picker.getContentView().findViewById(R.id.pref_addtocart).performClick();
		StartApp.settle();
		PLObject wipers = MPFPGlobals.orderList.getOrderItemAt(0).getPlObject();
		assertEquals("WB-18", wipers.getPartnumber());
		// The picked 20 replaces the earlier 1 on the same order item, whose location index is 1.
		assertEquals(20, wipers.getOrderedQty().intValue());
		assertEquals(1, wipers.getLocationIndex());
		// 20 × $17.49 = $349.80.
		assertEquals("20 $349.80", ((TextView) main.findViewById(R.id.showItemQty_TextView)).getText() + " "
				+ ((TextView) main.findViewById(R.id.showSubTotal_TextView)).getText());

		// A redraw while the stock question is open leaves it on the tapped part.
		Screens.picker(priced, "WB-18", "999", R.id.pref_addtocart);
		Screens.addAnyway(priced);
		// 999 × $17.49 = $17,472.51.
		assertEquals("999 $17,472.51", Screens.shellCart(main));

		// The blue description of a part with a details page opens that page.
		list.getAdapter().getView(0, null, list).findViewById(R.id.partItem_description_TextView).performClick();
		assertEquals(ShowPartItemDetails.class, StartApp.next(main).getClass());
	}
}
