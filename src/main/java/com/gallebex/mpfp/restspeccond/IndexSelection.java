/*
 * Describes one level of an index in a spec-conditions response: the index id, the level number,
 * the level's selection id, server item id and value, and the NavigationItems attached to that
 * level. IndexSelections holds a list of these, and SpecCondsResponse reaches them through that
 * wrapper. Because it extends BaseModel, it is Serializable.
 */
package com.gallebex.mpfp.restspeccond;

public class IndexSelection extends BaseModel {

	/**
	 * Unlike restquery.IndexSelection, the index id here is a String, so values passed between the
	 * two types must be converted.
	 */
	String indexId;
	int indexLevelId;
	String indexLevelSelectionId;
	String indexLevelServerItemId;
	String indexLevelValue;
	/**
	 * A nested wrapper rather than a bare list. It is null until it is set or passed to the
	 * six-argument constructor.
	 */
	NavigationItems navigationItems;

	public IndexSelection() {

	}

	public IndexSelection(String indexId, int indexLevelId,
			String indexLevelSelectionId, String indexLevelServerItemId,
			String indexLevelValue, NavigationItems navigationItems) {
		this.indexId = indexId;
		this.indexLevelId = indexLevelId;
		this.indexLevelSelectionId = indexLevelSelectionId;
		this.indexLevelServerItemId = indexLevelServerItemId;
		this.indexLevelValue = indexLevelValue;
		this.navigationItems = navigationItems;
	}

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public int getIndexLevelId() {
		return indexLevelId;
	}

	public void setIndexLevelId(int indexLevelId) {
		this.indexLevelId = indexLevelId;
	}

	public String getIndexLevelSelectionId() {
		return indexLevelSelectionId;
	}

	public void setIndexLevelSelectionId(String indexLevelSelectionId) {
		this.indexLevelSelectionId = indexLevelSelectionId;
	}

	public String getIndexLevelServerItemId() {
		return indexLevelServerItemId;
	}

	public void setIndexLevelServerItemId(String indexLevelServerItemId) {
		this.indexLevelServerItemId = indexLevelServerItemId;
	}

	public String getIndexLevelValue() {
		return indexLevelValue;
	}

	public void setIndexLevelValue(String indexLevelValue) {
		this.indexLevelValue = indexLevelValue;
	}

	public NavigationItems getNavigationItems() {
		return navigationItems;
	}

	public void setNavigationItems(NavigationItems navigationItems) {
		this.navigationItems = navigationItems;
	}

	@Override
	public String toString() {
		return "IndexSelection [indexId=" + indexId + ", indexLevelId="
				+ indexLevelId + ", indexLevelSelectionId="
				+ indexLevelSelectionId + ", indexLevelServerItemId="
				+ indexLevelServerItemId + ", indexLevelValue="
				+ indexLevelValue + ", navigationItems=" + navigationItems
				+ "]";
	}


}
