/*
 * Pairs a numeric index level id with the SelectItems chosen at that level, and IndexSelection
 * keeps a list of these beside its input items. The no-argument constructor leaves the id at 0 and
 * selectItems null.
 */
package com.gallebex.mpfp.restquery;

public class IndexLevelSelection {
	
	int indexLevelId;
	SelectItems selectItems;
	
	public IndexLevelSelection() {
		
	}

	public IndexLevelSelection(int indexLevelId, SelectItems selectItems) {
		this.indexLevelId = indexLevelId;
		this.selectItems = selectItems;
	}

	public int getIndexLevelId() {
		return indexLevelId;
	}

	public void setIndexLevelId(int indexLevelId) {
		this.indexLevelId = indexLevelId;
	}

	public SelectItems getSelectItems() {
		return selectItems;
	}

	public void setSelectItems(SelectItems selectItems) {
		this.selectItems = selectItems;
	}

	@Override
	public String toString() {
		return "IndexLevelSelection [indexLevelId=" + indexLevelId
				+ ", selectItems=" + selectItems + "]";
	}

}
