/*
 * Describes one index within a RestQuery: its numeric id, its input terms as IndexInputItem
 * entries and its per-level choices as IndexLevelSelection entries. Both lists are stored as the
 * references passed in, so later changes a caller makes to a list show up here and in toString.
 */
package com.gallebex.mpfp.restquery;

import java.util.List;

public class IndexSelection {

	int indexId;
	List<IndexInputItem> indexInputItem;
	List<IndexLevelSelection> indexLevelSelection;

	public IndexSelection() {

	}

	public IndexSelection(int indexId, List<IndexInputItem> indexInputItem,
			List<IndexLevelSelection> indexLevelSelection) {
		this.indexId = indexId;
		this.indexInputItem = indexInputItem;
		this.indexLevelSelection = indexLevelSelection;
	}

	public int getIndexId() {
		return indexId;
	}

	public void setIndexId(int indexId) {
		this.indexId = indexId;
	}

	public List<IndexInputItem> getIndexInputItem() {
		return indexInputItem;
	}

	public void setIndexInputItem(List<IndexInputItem> indexInputItem) {
		this.indexInputItem = indexInputItem;
	}

	public List<IndexLevelSelection> getIndexLevelSelection() {
		return indexLevelSelection;
	}

	public void setIndexLevelSelection(
			List<IndexLevelSelection> indexLevelSelection) {
		this.indexLevelSelection = indexLevelSelection;
	}

	@Override
	public String toString() {
		// Nested lists print through their elements' own toString, so the output grows with the
		// whole selection tree.
		return "IndexSelection [indexId=" + indexId + ", indexInputItem="
				+ indexInputItem + ", indexLevelSelection="
				+ indexLevelSelection + "]";
	}
}
