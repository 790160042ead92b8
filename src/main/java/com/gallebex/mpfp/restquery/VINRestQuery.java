/*
 * Top-level holder shaped like RestQuery but typed to VINIndexSelection, so its entries carry
 * input terms and no level selections. A default instance has a null list.
 */
package com.gallebex.mpfp.restquery;

import java.util.List;

public class VINRestQuery {
	List<VINIndexSelection> indexSelection;

	public VINRestQuery() {
	}

	public VINRestQuery(List<VINIndexSelection> indexSelection) {
		this.indexSelection = indexSelection;
	}

	public List<VINIndexSelection> getIndexSelection() {
		return indexSelection;
	}

	public void setIndexSelection(List<VINIndexSelection> indexSelection) {
		this.indexSelection = indexSelection;
	}

	@Override
	public String toString() {
		return "VINRestQuery [indexSelection=" + indexSelection + "]";
	}

	
}
