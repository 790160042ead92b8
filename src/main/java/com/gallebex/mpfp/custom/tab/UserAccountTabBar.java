package com.gallebex.mpfp.custom.tab;

import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.util.MPFPGlobals;

/**
 * Tab bar of the user-account section; it stores its selected tab in selectedTabIdGroup2 as the
 * tab's fixed id (1 Quotes, 2 Orders, 3 Lists, 4 Links, 5 Contact Us), which the tabs and
 * MyPlaceForPartsMain.onBackPressedIs check, while the bar and the home list leave out the tabs
 * the account's allowDOD* flags turn off.
 */
public abstract class UserAccountTabBar extends TabBar {

	@Override
	protected void storeSelectedTab(int index) {
		MPFPGlobals.selectedTabIdGroup2 = tabId(index);
	}

	private static boolean[] shown() {
		return new boolean[] { true, Globals.allowDODQuotes, Globals.allowDODOrders, Globals.allowDODLists, true, true };
	}

	/** The fixed id of the tab at this place in the bar (0 home). */
	public static int tabId(int index) {
		boolean[] shown = shown();
		int id = 0;
		for (int place = -1; place < index; id++)
			if (shown[id])
				place++;
		return id - 1;
	}

	/** The place in the bar of the tab with this fixed id. */
	public static int tabIndex(int id) {
		boolean[] shown = shown();
		int index = 0;
		for (int i = 0; i < id; i++)
			if (shown[i])
				index++;
		return index;
	}
}
