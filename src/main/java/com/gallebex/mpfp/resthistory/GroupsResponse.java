/*
 * Top of the history response tree: it holds one HistoryNavigationItems, whose items each pair a
 * vehicle history with its part histories.
 */
package com.gallebex.mpfp.resthistory;

public class GroupsResponse {

	public HistoryNavigationItems navigationItems;
	
	public GroupsResponse(){}

	public GroupsResponse(HistoryNavigationItems navigationItems) {
		this.navigationItems = navigationItems;
	}

	public HistoryNavigationItems getNavigationItems() {
		return navigationItems;
	}

	public void setNavigationItems(HistoryNavigationItems navigationItems) {
		this.navigationItems = navigationItems;
	}

	@Override
	public String toString() {
		return "GroupsResponse [navigationItems=" + navigationItems + "]";
	}
}
