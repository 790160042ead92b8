/*
 * Checks the Quotes tab in one test: a search by lower-case PO number finds one quote, tapping it
 * opens QuotesDetails with its lines, and the view-cart button moves every line into MyCart. The
 * cart's line count and the shell's quantity and subtotal then have to match the quote.
 */
package com.gallebex.mpfp.tabitem.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;

import com.gallebex.mpfp.partorder.MyCart;
import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.AccountSteps;
import com.seldenix.mpfp.R;
import com.seldenix.mpfp.SignedIn;
import com.seldenix.mpfp.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

	@Before
	public void host() throws Exception {
		StartApp.prepareHost();
	}

	@Test
	public void quoteFoundByPoNumberShowsItsLinesAndMovesWholeIntoTheCart() throws Exception {
		MyPlaceForPartsMain main = SignedIn.home();
		Activity search = SignedIn.openRow(main, 2, 0);
		assertEquals(QuotesSearch.class, search.getClass());
		Activity quotes = AccountSteps.search(main, search, "po-12");
		assertEquals(Quotes.class, quotes.getClass());
		ListView list = (ListView) quotes.findViewById(R.id.Quotes_ListView);
		// Exactly one quote matches "po-12".
		assertEquals(1, list.getCount());
		String row = AccountSteps.rows(list);
		// Quote 9001 with PO-12 and a total of $146.00.
		assertTrue(row, row.contains("9001") && row.contains("PO-12") && row.contains("$146.00"));

		AccountSteps.tap(list, 0);
		Activity details = SignedIn.tabScreen(main);
		assertEquals(QuotesDetails.class, details.getClass());
		String lines = AccountSteps.rows((ListView) details.findViewById(R.id.QuotesDetails_ListView));
		assertTrue(lines, lines.contains("BP123") && lines.contains("RT500"));

		details.findViewById(R.id.viewCart_inQuotes).performClick();
		StartApp.settle();
		// The cart is read through SignedIn.content rather than tabScreen.
		Activity cart = SignedIn.content(main);
		assertEquals(MyCart.class, cart.getClass());
		assertEquals(2, ((ListView) cart.findViewById(R.id.myCart_ListView)).getCount());
		// Two lines but three items, so one line carries a quantity of 2; the subtotal equals the
		// quote's $146.00.
		assertEquals("3", ((android.widget.TextView) main.findViewById(R.id.showItemQty_TextView)).getText().toString());
		assertEquals("$146.00", ((android.widget.TextView) main.findViewById(R.id.showSubTotal_TextView)).getText().toString());
	}
}
