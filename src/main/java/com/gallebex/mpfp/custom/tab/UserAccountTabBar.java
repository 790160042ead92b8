package com.gallebex.mpfp.custom.tab;

import com.gallebex.mpfp.util.MPFPGlobals;

/**
 * Tab bar of the user-account section; it stores its selected tab in selectedTabIdGroup2.
 */
public abstract class UserAccountTabBar extends TabBar {

	@Override
	protected void storeSelectedTab(int index) {
		MPFPGlobals.selectedTabIdGroup2 = index;
	}
}
