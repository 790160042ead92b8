/*
 * Serializable wrapper holding a list of NavigationItem objects; the list reference is stored and
 * returned as is, with no copying.
 */
package com.gallebex.mpfp.restmodel;

import java.util.List;

public class NavigationItems  extends BaseModel{

    List<NavigationItem> navigationItem;
    
	public NavigationItems() {
		super();
	}

	/**
	 * A null list is accepted, and toString then prints it as null.
	 */
	public NavigationItems(List<NavigationItem> navigationItem) {
		super();
		this.navigationItem = navigationItem;
	}

	public List<NavigationItem> getNavigationItem() {
		return navigationItem;
	}

	public void setNavigationItem(List<NavigationItem> navigationItem) {
		this.navigationItem = navigationItem;
	}

	@Override
	public String toString() {
		return "NavigationItems [navigationItem=" + navigationItem + "]";
	}

}
