/*
 * Holds the list of HistoryNavigationItem entries that GroupsResponse exposes. The list is stored
 * by reference, and an instance built with the no-argument constructor returns null from
 * getNavigationItem until the list is set.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

public class HistoryNavigationItems {
	
	public List<HistoryNavigationItem> navigationItem;
	
	public HistoryNavigationItems() {}
	
	public HistoryNavigationItems(List<HistoryNavigationItem> navigationItem) {
		this.navigationItem = navigationItem;
	}

	public List<HistoryNavigationItem> getNavigationItem() {
		return navigationItem;
	}

	public void setNavigationItem(List<HistoryNavigationItem> navigationItem) {
		this.navigationItem = navigationItem;
	}

	@Override
	public String toString() {
		return "HistoryNavigationItems [navigationItem=" + navigationItem + "]";
	}
}
