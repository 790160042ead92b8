/*
 * Query-side selection for one index, holding an int index id and the list of per-level
 * IndexLevelSelection entries chosen under it. It shares its simple name with
 * restmodel.IndexSelection, which holds string fields instead, so the imports decide which type a
 * caller gets.
 */
package com.gallebex.mpfp.restpart;

import java.util.List;

public class IndexSelection {

	int indexId;
	/**
	 * The list is kept by reference.
	 */
	List<IndexLevelSelection> indexLevelSelection;
	
	public IndexSelection() {
		super();
	}

	public IndexSelection(int indexId,
			List<IndexLevelSelection> indexLevelSelection) {
		super();
		this.indexId = indexId;
		this.indexLevelSelection = indexLevelSelection;
	}

	public int getIndexId() {
		return indexId;
	}

	public void setIndexId(int indexId) {
		this.indexId = indexId;
	}

	public List<IndexLevelSelection> getIndexLevelSelection() {
		return indexLevelSelection;
	}

	public void setIndexLevelSelection(List<IndexLevelSelection> indexLevelSelection) {
		this.indexLevelSelection = indexLevelSelection;
	}

	@Override
	public String toString() {
		return "IndexSelection [indexId=" + indexId + ", indexLevelSelection="
				+ indexLevelSelection + "]";
	}
	
	
}
