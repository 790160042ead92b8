/*
 * Holds one index id with its input terms, like restquery IndexSelection but without any per-level
 * selections. VINRestQuery collects these. The list is kept by the reference passed in and is null
 * after the no-argument constructor.
 */
package com.gallebex.mpfp.restquery;

import java.util.List;

public class VINIndexSelection {
	int indexId;
	List<IndexInputItem> indexInputItem;

	public VINIndexSelection(){}	
	
	public VINIndexSelection(int indexId, List<IndexInputItem> indexInputItem) {
		this.indexId = indexId;
		this.indexInputItem = indexInputItem;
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

	@Override
	public String toString() {
		return "VINIndexSelection [indexId=" + indexId + ", indexInputItem="
				+ indexInputItem + "]";
	}
	
}
