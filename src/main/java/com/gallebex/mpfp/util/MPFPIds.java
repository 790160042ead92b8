/*
 * Names screen and navigation identifiers, symbol strings, progress bar settings and tab numbers
 * as shared constants. Most ids are strings whose value matches the field name, but a few differ,
 * so code should compare against the field and not its spelling. Tab numbers form two separate
 * sets that reuse the same small integers.
 */
package com.gallebex.mpfp.util;

public class MPFPIds {
	// Main Ids
	public static final String TAB_BAR = "TAB_BAR";
	public static final String HOME_SCREEN = "HOME_SCREEN";
	public static final String HARDPART_CATEGORY = "HARDPART_CATEGORY";
	public static final String HARDPART_SEGMENT = "HARDPART_SEGMENT";
	public static final String HARDPART_GROUP = "HARDPART_GROUP";
	public static final String HARDPART_PARTLIST = "HARDPART_PARTLIST";
	public static final String SATCATEGORY = "SATCATEGORY";
	public static final String SATGROUP = "SATGROUP";
	public static final String SATSEGMENT = "SATSEGMENT";

	public static final String INTERCHANGE_OPTION = "INTERCHANGE_OPTION";
	public static final String INTERCHANGE_PARTLIST = "INTERCHANGE_PARTLIST";
	public static final String OPTION_LIST = "OPTION_LIST";
	public static final String PARTINQUIRY_PARTLIST = "PARTINQUIRY_PARTLIST";
	public static final String SATPARTLIST = "SATPARTLIST";

	public static final String VIN = "VIN";
	public static final String VININF = "VININF";

	public static final String SCAN = "SCAN";
	public static final String YEAR = "YEAR";
	public static final String MAKE = "MAKE";
	public static final String MODEL = "MODEL";
	public static final String ENGINE = "ENGINE";
	public static final String BRAND = "BRAND";

	public static final String PIPESYMBOL = "|";
	public static final String NOTSYMBOL = "!";
	public static final String PLUSSYMBOL = "+";
	public static final String SPACE = " ";
	public static final String QUOTES = "QUOTES";
	public static final String QUOTES_DETAIL = "QUOTES_DETAIL";
	public static final String QUOTES_SEARCH = "QUOTES_SEARCH";
	public static final String ORDER = "ORDER";
	/**
	 * The value "DODLISTS" differs from the field name, so a lookup by the text "LISTS" will not
	 * match it.
	 */
	public static final String LISTS = "DODLISTS";
	public static final String LISTS_DETAIL = "LISTS_DETAIL";
	public static final String LISTS_PARTLIST = "LISTS_PARTLIST";
	public static final String ORDER_DETAIL = "ORDER_DETAIL";

	/**
	 * This has the same value as MPFPConstants.INTERCHANGE, so the two compare equal as strings.
	 */
	public static final String INTERCHANGE = "INTERCHANGE";

	public static final String PARTINQUIRY = "PARTINQUIRY";
	public static final String USER_ACCOUNT_TAB = "USER_ACCOUNT_TAB";
	public static final String GSA_SEARCH = "GSA_SEARCH";
	public static final String GSA_PART_LIST = "GSA_PART_LIST";
	public static final String ORDER_SEARCH = "ORDER_SEARCH";
	/**
	 * These two are not final and hold display text with spaces rather than an id, so they can be
	 * reassigned at runtime.
	 */
	public static String HELD_ORDERS = "Held Orders";
	public static String ARCHIVED_ORDERS = "Archived Orders";
	public static final String SPECIFIC_CONDITION = "SPECIFIC_CONDITION";

	public static final int defaultProgress = 0;
	public static final int progressBarId = 87216836;
	/**
	 * Together with defaultProgress this gives a progress range from 0 to 100.
	 */
	public static final int progressBarMaxRange = 100;
	public static final String MY_CART = "MY_CART";
	public static final String START = "start";
	public static final String RECENT_NAVIGATIONS = "RECENT_NAVIGATIONS";

	public static final String FILTER = "filter";
	public static final String LIST_CLICK = "LIST_CLICK";
	/**
	 * The first set numbers the quote, order, list and link tabs from 1 to 4.
	 */
	public static final int QuotesTabId = 1;
	public static final int OrdersTabId = 2;
	public static final int ListsTabId = 3;
	public static final int LinksTabId = 4;
	/**
	 * The second set numbers the search and contact tabs from 1 to 5 and reuses the values of the
	 * set above, so a bare number such as 2 only has meaning once it is known which set it belongs
	 * to.
	 */
	public static final int HardPartTabId = 1;
	public static final int SATTabId = 2;
	public static final int PartInquiryTabId = 3;
	public static final int InterchangeTabId = 4;
	public static final int ContactUsTabId = 5;

}
