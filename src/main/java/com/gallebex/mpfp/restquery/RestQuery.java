/*
 * Top of the query tree: a list of IndexSelection, each covering one index. The no-argument
 * constructor leaves the list null, so callers must set it before iterating.
 */
package com.gallebex.mpfp.restquery;

import java.util.List;

public class RestQuery {
	List<IndexSelection> indexSelection;

	public RestQuery() {
	}

	public RestQuery(List<IndexSelection> indexSelection) {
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
