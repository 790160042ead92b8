package com.gallebex.mpfp.partorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallebex.mpfp.custom.numberpicker.NumberPicker;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.AccountSteps;
import com.seldenix.mpfp.MPFPOptionsList;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MyCartTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
	}

	private static String shell(MyPlaceForPartsMain main) {
		return ((TextView) main.findViewById(R.id.showItemQty_TextView)).getText() + " " + ((TextView) main.findViewById(R.id.showSubTotal_TextView)).getText();
	}

	@Test
	public void cartRowsShowPricesAndTakeQuantityLocationAndDeleteWithTheShellTotalFollowing() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity cart = AccountSteps.quoteIntoCart(main);
		ListView list = (ListView) cart.findViewById(R.id.myCart_ListView);
		String rows = AccountSteps.rows(list);
		// newest key first: the rotor (list 79, cost 52, core 10 / 6, qty 2) then the pads (45 / 30, qty 1)
		assertTrue(rows, rows.matches("(?s).*RT500.*\\$79\\.00.*\\$52\\.00.*\\$10\\.00.*\\$ ?6\\.00.*Total \\$116\\.00.*BP123.*\\$45\\.00.*\\$30\\.00.*Total \\$30\\.00.*"));
		assertEquals("3 $146.00", shell(main));

		// quantity 3 for the pads: Main Store has 4
		View pads = list.getAdapter().getView(1, null, list);
		pads.findViewById(R.id.myCart_cart_Layout).performClick();
		PopupWindow picker = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((NumberPicker) picker.getContentView().findViewById(R.id.pref_num_picker)).setNumber(3);
		picker.getContentView().findViewById(R.id.pref_addtocart).performClick();
		StartApp.settle();
		assertEquals("5 $206.00", shell(main));

		// the pads' location: Warehouse
		pads = list.getAdapter().getView(1, null, list);
		TextView where = (TextView) pads.findViewById(R.id.myCart_availablility_TextView);
		where.performClick();
		ShadowAlertDialog chooser = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		chooser.clickOnItem(1);
		StartApp.settle();
		assertTrue(where.getText().toString(), where.getText().toString().contains("Warehouse"));
		assertEquals(1, MPFPGlobals.orderList.getOrderItemAt(1).getPlObject().getLocationIndex());

		// delete with nothing selected asks to select; selecting the rotor and deleting leaves the pads
		cart.findViewById(R.id.myCart_delete_btn).performClick();
		assertEquals(cart.getString(R.string.select_options), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.myCart_mainLayout).performClick();
		cart.findViewById(R.id.myCart_delete_btn).performClick();
		StartApp.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AccountSteps.rows(list).contains("BP123"));
		assertEquals("3 $90.00", shell(main));
	}

	@Test
	public void placedOrderNeedsPoNumberIsConfirmedPerLineEmptiesTheCartAndIsFoundAmongHeldOrders() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity cart = AccountSteps.quoteIntoCart(main);
		cart.findViewById(R.id.placeorder_button).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals(cart.getString(R.string.po_number_mandatory), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((android.widget.Spinner) form.findViewById(R.id.sp_del_method)).setSelection(1);
		((EditText) form.findViewById(R.id.orderMessage)).setText("Leave at the counter");
		((EditText) form.findViewById(R.id.purchaseOrderNumber)).setText(" PO-555 ");
		form.findViewById(R.id.btn_submit).performClick();
		StartApp.settle();

		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		String number = org.robolectric.Shadows.shadowOf(confirmation).getTitle().toString();
		assertTrue(number, number.matches("1001\\d\\d"));
		ListView lines = (ListView) confirmation.findViewById(R.id.Engine_ListView);
		String text = AccountSteps.rows(lines);
		assertTrue(text, text.matches("(?s)Brake Rotor, Front\nRT500\nACM\n.*2\nShipped complete\nTotal \\$116\\.00\n--\nBrake Pad Set, Front\nBP123\nACM\n.*1\nShipped complete\nTotal \\$30\\.00\n--\n"));
		confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();
		assertEquals(0, MPFPGlobals.orderList.getSize());
		assertEquals(MPFPOptionsList.class, SignedIn.content(main).getClass());
		assertEquals("0 $0.00", shell(main));

		Activity orders = AccountSteps.search(main, SignedIn.openRow(main, 2, 1), "po-555");
		android.widget.ExpandableListView groups = (android.widget.ExpandableListView) orders.findViewById(R.id.orders_ListView);
		String found = StartApp.screenText(groups.getExpandableListAdapter().getGroupView(0, true, null, groups))
				+ StartApp.screenText(groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups));
		assertTrue(found, found.contains("Held") && found.contains(number) && found.contains("PO-555 Leave at the counter") && found.contains("$146.00"));
	}
}
