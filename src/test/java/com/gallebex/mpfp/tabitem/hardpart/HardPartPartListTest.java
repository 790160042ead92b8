/*
 * Drives the part list screen for 2010 Ford Focus front brake pads, and two other lists, under
 * Robolectric. It checks how the cart icon, the quantity popup, the row menu, the availability
 * chooser and the description dialog change each row, the cart in the shell and
 * MPFPGlobals.orderList. Each test signs in through host() and then opens a part list into list.
 * The helpers read and tap rows of that list and read the popups and dialogs Robolectric records
 * as the latest. Every tap is followed by StartApp.settle(), so assertions see the screen after
 * the click's work has run.
 */
package com.gallebex.mpfp.tabitem.hardpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallebex.mpfp.common.ShowPartItemDetails;
import com.gallebex.mpfp.partorder.MyCart;
import com.gallebex.mpfp.tabitem.Screens;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.HardParts;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class HardPartPartListTest {

	/**
	 * The signed-in shell; its header holds the cart count and subtotal that shellCart() reads.
	 */
	private MyPlaceForPartsMain main;
	/**
	 * The part list screen the current test opened; row(), text() and tap() all read it, so it
	 * must be set before they are called.
	 */
	private Activity list;

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
		main = SignedIn.home();
	}

	private void brakePads() throws Exception {
		list = HardParts.partList(main, "2010", "FORD", "FOCUS", "Brakes", "Brake Pad", "Front");
	}

	/** The shown row of the part with this number. */
	private View row(String partNumber) {
		// Only the children the ListView has laid out are searched, not every adapter position, so
		// a part beyond the shown rows fails here. Matching on the number followed by " (" means
		// BP123 does not match a row such as "BP1230 (ACM)".
		ListView rows = (ListView) list.findViewById(R.id.PartList_ListView);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (StartApp.screenText(rows.getChildAt(i)).contains(partNumber + " ("))
				return rows.getChildAt(i);
		// A missing row fails the test with the part number in the message rather than returning
		// null.
		throw new AssertionError(partNumber + " not shown");
	}

	private String text(String partNumber, int id) {
		return ((TextView) row(partNumber).findViewById(id)).getText().toString();
	}

	private void tap(String partNumber, int id) throws Exception {
		// performClick runs the listener at once; settle() then lets any posted work finish before
		// the caller asserts.
		row(partNumber).findViewById(id).performClick();
		StartApp.settle();
	}

	/** The cart count and subtotal the shell shows. */
	private String shellCart() {
		return ((TextView) main.findViewById(R.id.showItemQty_TextView)).getText() + " "
				+ ((TextView) main.findViewById(R.id.showSubTotal_TextView)).getText();
	}

	private View popup() {
		// The quantity popup and the row menu are PopupWindows, which Robolectric tracks on the
		// application shadow; the newest one must still be showing or the test fails here.
		PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	/** In the quantity popup of a part in the cart: the quantity typed, then the given button. */
	private void picker(String partNumber, String quantity, int button) throws Exception {
		// Tapping the cart icon of a part already in the cart opens the quantity popup instead of
		// adding again, as the second tap in the number picker test shows.
		tap(partNumber, R.id.partItem_cart_Layout);
		View p = popup();
		// null keeps the popup's current quantity, which is all a Remove press needs.
		if (quantity != null)
			((EditText) p.findViewById(R.id.reva_numberpicker_input)).setText(quantity);
		p.findViewById(button).performClick();
		StartApp.settle();
	}

	private void press(int which) throws Exception {
		// which is one of the DialogInterface.BUTTON_ constants, pressed on the most recently
		// built AlertDialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		StartApp.settle();
	}

	@Test
	public void cartIconAddsThePartAndTheShellTotalFollows() throws Exception {
		brakePads();
		// Nothing is in the cart before the first tap: count 0 and subtotal $0.00.
		assertEquals("0 $0.00", shellCart());
		tap("BP123", R.id.partItem_cart_Layout);
		assertEquals("1", text("BP123", R.id.partItem_qtyShowInCart_TextView));
		// The quantity text takes this colour once the part is in the cart; the removal test
		// checks the colour it returns to.
		assertEquals(0xFF026702, ((TextView) row("BP123").findViewById(R.id.partItem_qtyShowInCart_TextView)).getCurrentTextColor());
		// One BP123 at its $30.00 cost gives count 1 and subtotal $30.00.
		assertEquals("1 $30.00", shellCart());
		assertEquals(1, MPFPGlobals.orderList.getOrderList().length);
	}

	@Test
	public void numberPickerChangesTheQuantityAndRemoveTakesThePartOut() throws Exception {
		brakePads();
		tap("BP200", R.id.partItem_cart_Layout);
		// This second tap opens the quantity popup, since BP200 is now in the cart.
		tap("BP200", R.id.partItem_cart_Layout);
		View p = popup();
		assertEquals("1", ((EditText) p.findViewById(R.id.reva_numberpicker_input)).getText().toString());
		assertEquals("Edit", ((TextView) p.findViewById(R.id.pref_addtocart)).getText().toString());
		// From 1, two increments and one decrement leave 2, so Edit saves quantity 2; $88.00 is 2
		// × $44.00.
		p.findViewById(R.id.increment).performClick();
		p.findViewById(R.id.increment).performClick();
		p.findViewById(R.id.decrement).performClick();
		p.findViewById(R.id.pref_addtocart).performClick();
		StartApp.settle();
		assertEquals("2", text("BP200", R.id.partItem_qtyShowInCart_TextView));
		assertEquals("2 $88.00", shellCart());

		// Remove empties both the shell total and the order list, and the row's quantity text goes
		// back to its not-in-cart colour.
		picker("BP200", null, R.id.pref_remove);
		assertEquals("0 $0.00", shellCart());
		assertEquals(0, MPFPGlobals.orderList.getOrderList().length);
		assertEquals(0xFF383838, ((TextView) row("BP200").findViewById(R.id.partItem_qtyShowInCart_TextView)).getCurrentTextColor());
	}

	@Test
	public void rowTapOffersAddToCartShowCartAndTheDetailsPage() throws Exception {
		brakePads();
		// Tapping the row body, not the cart icon, opens a menu popup whose entries sit in the
		// tracks view.
		tap("BP200", R.id.partItem_mainLayout);
		ViewGroup items = (ViewGroup) popup().findViewById(R.id.tracks);
		assertEquals("Add to Cart\nShow Cart", StartApp.screenText(items).trim());

		// BP123's menu has a third entry with its description, which opens the details page;
		// BP200's menu lacks it.
		tap("BP123", R.id.partItem_mainLayout);
		items = (ViewGroup) popup().findViewById(R.id.tracks);
		assertEquals("Add to Cart\nShow Cart\nBrake Pad Set, Front", StartApp.screenText(items).trim());
		// Child 2 is the description entry; the details activity is started from main and loads
		// the part's details URL.
		items.getChildAt(2).performClick();
		StartApp.settle();
		Activity details = StartApp.next(main);
		assertEquals(ShowPartItemDetails.class, details.getClass());
		String url = Shadows.shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/podv1/details?partNumber=BP123"));

		// Menu entry 0 adds the part: one BP123 at $30.00.
		tap("BP123", R.id.partItem_mainLayout);
		((ViewGroup) popup().findViewById(R.id.tracks)).getChildAt(0).performClick();
		StartApp.settle();
		assertEquals("1 $30.00", shellCart());

		// Menu entry 1 opens the cart in the shell's content area.
		tap("BP123", R.id.partItem_mainLayout);
		((ViewGroup) popup().findViewById(R.id.tracks)).getChildAt(1).performClick();
		StartApp.settle();
		assertEquals(MyCart.class, SignedIn.content(main).getClass());
	}

	@Test
	public void stockPerLocationChooserSetsTheRowsLocation() throws Exception {
		brakePads();
		tap("BP123", R.id.partItem_cart_Layout);
		// Once the part is added, the availability button shows the first location's quantity and
		// name.
		assertEquals("4 Main Store", text("BP123", R.id.availability_btn));
		tap("BP123", R.id.availability_btn);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Availability", Shadows.shadowOf(chooser).getTitle().toString());
		// There are two locations: Main Store with 4 and Warehouse with 12.
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		// Choosing item 1 closes the chooser, relabels the button and stores index 1 as the order
		// line's location.
		Shadows.shadowOf(chooser).clickOnItem(1);
		StartApp.settle();
		assertFalse(chooser.isShowing());
		assertEquals("12 Warehouse", text("BP123", R.id.availability_btn));
		assertEquals(1, MPFPGlobals.orderList.getOrderList()[0].getPlObject().getLocationIndex());
	}

	@Test
	public void extendedDescriptionOpensItsDialog() throws Exception {
		brakePads();
		tap("BP200", R.id.tv_extended_part_desc);
		ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Extended Part Description", dialog.getTitle().toString());
		assertEquals("Semi-metallic for towing", dialog.getMessage().toString());
	}

	@Test
	public void partWithoutPriceIsNotAdded() throws Exception {
		// ALT9 on a 2012 F-150 has no price (its row shows Call for price), so the cart icon shows
		// a message instead of adding the part.
		list = HardParts.partList(main, "2012", "FORD", "F-150", "Electrical", "Alternator", null);
		tap("ALT9", R.id.partItem_cart_Layout);
		assertEquals("Price and availability are not available for this part. Please call.",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("0 $0.00", shellCart());
	}

	@Test
	public void quantityNotAvailableAsksAndCancelKeepsTheCart() throws Exception {
		brakePads();
		tap("BP123", R.id.partItem_cart_Layout);
		// 13 is more than either location holds (4 and 12), so the add stops to ask.
		picker("BP123", "13", R.id.pref_addtocart);
		assertEquals("The requested quantity is not available at one location. Add anyway?",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Negative declines, which leaves the cart at the earlier 1 × $30.00.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1 $30.00", shellCart());
		assertEquals("1", text("BP123", R.id.partItem_qtyShowInCart_TextView));
	}

	@Test
	public void theDefaultQuantityIsTheLinesOrderQuantity() throws Exception {
		// SP44's row shows 4 before it is added, and one tap adds all 4: $31.20 is 4 × $7.80.
		list = HardParts.partList(main, "2010", "FORD", "FOCUS", "Engine", "Spark Plug", null);
		assertEquals("4", text("SP44", R.id.partItem_qtyShowInCart_TextView));
		tap("SP44", R.id.partItem_cart_Layout);
		assertEquals("4 $31.20", shellCart());
		// After removal the row shows the default 4 again, not the removed quantity.
		picker("SP44", null, R.id.pref_remove);
		assertEquals("4", text("SP44", R.id.partItem_qtyShowInCart_TextView));
		assertEquals("0 $0.00", shellCart());
	}

	@Test
	public void theLocationIsTheFirstThatHoldsTheQuantity() throws Exception {
		brakePads();
		tap("BP123", R.id.partItem_cart_Layout);
		assertEquals("4 Main Store", text("BP123", R.id.availability_btn));
		// 6 exceeds Main Store's 4 but fits in Warehouse's 12, so the row moves to Warehouse; 6 ×
		// $30.00 = $180.00.
		picker("BP123", "6", R.id.pref_addtocart);
		assertEquals("12 Warehouse", text("BP123", R.id.availability_btn));
		assertEquals("6 $180.00", shellCart());
		// 13 fits in neither location. After a positive answer the cart holds 13 × $30.00 =
		// $390.00, and the button is back on Main Store, the first location.
		picker("BP123", "13", R.id.pref_addtocart);
		// The rows are rebuilt while the confirmation dialog is still open, before the answer is
		// given.
		Screens.redraw(list);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("13 $390.00", shellCart());
		assertEquals("4 Main Store", text("BP123", R.id.availability_btn));
	}
}
