/*
 * Serializable bean for one navigation item: an int id and three strings, set by the constructor
 * or by setters and printed by toString.
 */
package com.gallebex.mpfp.restmodel;

public class NavigationItem extends BaseModel {

    /**
     * navigationId is a primitive int, so a fresh instance reads 0 rather than null.
     */
    int navigationId;
    /**
     * Only serverItemId is private; the other fields are package-private and can be reached
     * directly from this package.
     */
    private String serverItemId;
    String itemValue;
    String value;
    
	public NavigationItem() {
		super();
	}

	public NavigationItem(int navigationId, String serverItemId,
			String itemValue, String value) {
		super();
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

	@Override
	public String toString() {
		return "indexSelection [navigationId=" + navigationId
				+ ", serverItemId=" + serverItemId + ", itemValue=" + itemValue
				+ ", value=" + value + "]";
	}

}
