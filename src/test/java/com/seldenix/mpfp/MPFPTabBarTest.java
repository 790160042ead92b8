/*
 * Tests of the tab bar that page-one home rows open: each row shows its own first screen and sets
 * the selected tab, and the cart opened from inside a tab goes back to the tab last chosen in the
 * bar.
 */
package com.seldenix.mpfp;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.ViewGroup;

import com.gallebex.mpfp.partorder.MyCart;
import com.gallebex.mpfp.tabitem.gsa.GSASearch;
import com.gallebex.mpfp.tabitem.hardpart.Year;
import com.gallebex.mpfp.tabitem.interchange.Interchange;
import com.gallebex.mpfp.tabitem.partinquiry.PartInquiry;
import com.gallebex.mpfp.tabitem.sat.Brand;
import com.gallebex.mpfp.util.MPFPGlobals;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MPFPTabBarTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
	}

	@Test
	public void eachFirstPageRowOpensItsTabsFirstScreen() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		// Rows 0 to 4 of page 1 map in order to these screens; selectedTabIdGroup1 counts from 1,
		// so row 2 gives tab 3.
		Class<?>[] screens = { Year.class, Brand.class, PartInquiry.class, Interchange.class, GSASearch.class };
		for (int row = 0; row < screens.length; row++) {
			assertEquals(screens[row], SignedIn.openRow(main, 1, row).getClass());
			assertEquals(MPFPTabBar.class, SignedIn.content(main).getClass());
			assertEquals(row + 1, MPFPGlobals.selectedTabIdGroup1);
			// Goes back home after each row, so the next row opens from the home list.
			main.clickHomeScreen(false);
			StartApp.settle();
		}
	}

	@Test
	public void myCartFromATabReturnsOnBackToTheTabLastChosenInTheBar() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		SignedIn.openRow(main, 1, 2);
		((ViewGroup) SignedIn.content(main).findViewById(R.id.bottomMenu)).getChildAt(4).performClick();
		StartApp.settle();
		assertEquals(Interchange.class, SignedIn.tabScreen(main).getClass());

		main.findViewById(R.id.my_cart_main_layout).performClick();
		StartApp.settle();
		assertEquals(MyCart.class, SignedIn.content(main).getClass());
		assertEquals("0", ((android.widget.TextView) main.findViewById(R.id.showItemQty_TextView)).getText().toString());

		// Back from the empty cart, whose count reads 0, must restore the tab bar showing
		// Interchange.
		main.onBackPressedIs();
		StartApp.settle();
		assertEquals(MPFPTabBar.class, SignedIn.content(main).getClass());
		assertEquals(Interchange.class, SignedIn.tabScreen(main).getClass());
	}
}
