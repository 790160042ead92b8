package com.seldenix.mpfp.datacache;

/**
 * One row of the 'navigationitems' table: a navigation item with its row id and parent id.
 */
public class NavItem {

	int id;
	int parentId;
	int navigationId;
	String serverItemId;
	String itemValue;
	String value;

	public NavItem() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getNavigationId() {
		return navigationId;
	}

	public void setNavigationId(int navigationId) {
		this.navigationId = navigationId;
	}

	public String getServerItemId() {
		return serverItemId;
	}

	public void setServerItemId(String serverItemId) {
		this.serverItemId = serverItemId;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Items are equal when they show the same entry, whatever their row and parent ids.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NavItem)) {
			return false;
		}
		NavItem other = (NavItem) o;
		return navigationId == other.navigationId
				&& String.valueOf(serverItemId).equals(String.valueOf(other.serverItemId))
				&& String.valueOf(itemValue).equals(String.valueOf(other.itemValue))
				&& String.valueOf(value).equals(String.valueOf(other.value));
	}

	@Override
	public int hashCode() {
		return navigationId;
	}
}
