package com.seldenix.mpfp;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.seldenix.mpfp.start.StartApp;

/** Shared steps of the account tests (quotes, orders, lists, cart). */
public class AccountSteps {

	/** The text of every row the list's adapter gives, one row after another. */
	public static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			text.append(StartApp.screenText(list.getAdapter().getView(i, null, list))).append("--\n");
		return text.toString();
	}

	/** Taps row pos of the list as a user would. */
	public static void tap(ListView list, int pos) throws Exception {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		StartApp.settle();
	}

	/** On a search screen (QuotesSearch, OrdersSearch): types the text and presses Go; returns the tab's next screen. */
	public static Activity search(MyPlaceForPartsMain main, Activity search, String text) throws Exception {
		((EditText) search.findViewById(R.id.inputtext)).setText(text);
		search.findViewById(R.id.gobutton_interchange).performClick();
		StartApp.settle();
		return SignedIn.tabScreen(main);
	}

	/** Opens quote 9001 from the Quotes tab and moves it into the cart; returns the cart screen. */
	public static Activity quoteIntoCart(MyPlaceForPartsMain main) throws Exception {
		Activity quotes = search(main, SignedIn.openRow(main, 2, 0), "9001");
		tap((ListView) quotes.findViewById(R.id.Quotes_ListView), 0);
		SignedIn.tabScreen(main).findViewById(R.id.viewCart_inQuotes).performClick();
		StartApp.settle();
		return SignedIn.content(main);
	}
}
