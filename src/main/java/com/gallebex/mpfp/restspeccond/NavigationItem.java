/*
 * One navigable item at an index level: a numeric navigation id, a server item id, an ItemValue
 * object and a display value. NavigationItems groups these for each IndexSelection. Its fields
 * parallel restquery.SelectedItem, with navigationId in place of selectionId.
 */
package com.gallebex.mpfp.restspeccond;

public class NavigationItem extends BaseModel {
	int navigationId;
	String serverItemId;
	ItemValue itemValue;
	String value;

	public NavigationItem() {

	}

	/**
	 * The parameter order puts itemValue before value, unlike the constructor of
	 * restquery.SelectedItem.
	 */
	public NavigationItem(int navigationId, String serverItemId,
			ItemValue itemValue, String value) {
		this.navigationId = navigationId;
		this.serverItemId = serverItemId;
		this.itemValue = itemValue;
		this.value = value;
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

	public ItemValue getItemValue() {
		return itemValue;
	}

	public void setItemValue(ItemValue itemValue) {
		this.itemValue = itemValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "NavigationItem [navigationId=" + navigationId
				+ ", serverItemId=" + serverItemId + ", itemValue=" + itemValue
				+ ", value=" + value + "]";
	}

}
