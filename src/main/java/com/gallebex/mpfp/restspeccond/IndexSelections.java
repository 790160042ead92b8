/*
 * Wraps the list of IndexSelection entries so that SpecCondsResponse can hold them as one
 * serializable object. The list is stored by reference and is null after default construction.
 */
package com.gallebex.mpfp.restspeccond;

import java.util.List;

public class IndexSelections extends BaseModel {

	List<IndexSelection> indexSelection;

	public IndexSelections() {

	}

	public IndexSelections(List<IndexSelection> indexSelection) {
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
		return "IndexSelections [indexSelection=" + indexSelection + "]";
	}

	
}
