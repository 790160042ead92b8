package com.gallebex.mpfp.common;

import com.gallebex.mpfp.data.PartListItem;

/**
 * A part of a saved list together with whether the user has picked it.
 */
public class ListsObject {

	private PartListItem item;
	private boolean state;

	public ListsObject(PartListItem item, boolean state) {
		this.item = item;
		this.state = state;
	}

	public PartListItem getItem() {
		return item;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

}
