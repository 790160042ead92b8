/*
 * Top of the query tree, holding a list of restpart IndexSelection entries, each of which holds
 * IndexLevelSelection entries with their SelectItems.
 */
package com.gallebex.mpfp.restpart;

import java.util.List;

public class RestQuery {

	List<IndexSelection> indexSelection;

	public RestQuery() {
		super();
	}

	/**
	 * Keeps the given list by reference, with no copy and no null check.
	 */
	public RestQuery(List<IndexSelection> indexSelection) {
		super();
		this.indexSelection = indexSelection;
	}

	public List<IndexSelection> getIndexSelection() {
		return indexSelection;
	}

	public void setIndexSelection(List<IndexSelection> indexSelection) {
		this.indexSelection = indexSelection;
	}

	@Override
	public String toString() {
		return "RestQuery [indexSelection=" + indexSelection + "]";
	}
	
	
}
