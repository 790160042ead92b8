/*
 * Pairs an int index level id with a SelectItems group; unlike the restmodel classes it extends no
 * BaseModel and is not declared Serializable.
 */
package com.gallebex.mpfp.restpart;

public class IndexLevelSelection {
	/**
	 * Primitive int, so an instance built with the no-argument constructor reports level 0.
	 */
	int indexLevelId;
	SelectItems selectItems;
	
	public IndexLevelSelection() {
		super();
	}

	public IndexLevelSelection(int indexLevelId, SelectItems selectItems) {
		super();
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
