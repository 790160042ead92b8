/*
 * Wraps the list of NavigationItem entries attached to one IndexSelection, as a Serializable
 * BaseModel. The list is kept as passed and is null after the no-argument constructor.
 */
package com.gallebex.mpfp.restspeccond;

import java.util.List;

public class NavigationItems extends BaseModel {
	List<NavigationItem> navigationItem;

	public NavigationItems() {

	}

	public NavigationItems(List<NavigationItem> navigationItem) {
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
