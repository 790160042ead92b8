package com.seldenix.mpfp.datacache;

/**
 * This class implements POJO object representing a particular navigation 
 */


public class CachedNavigationItem {

	/**
	 * Holds a serverItem and value pair. Neither the constructors nor the setters check for null,
	 * and toString prints a null as "null".
	 */
	String serverItem;

	String value;

	/**
	 * Constructor for CachedNavigationItem class
	 */
	
	public CachedNavigationItem() {

	}
	
	/**
	 * Constructor for CachedNavigationItem class
	 */
	
	public CachedNavigationItem(String serverItem, String value) {
		this.serverItem = serverItem;
		this.value = value;
	}
	
	
	public String getServerItem() {
		return serverItem;
	}

	public void setServerItem(String serverItem) {
		this.serverItem = serverItem;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "CachedNavigationItem [serverItem=" + serverItem + ", value=" + value + "]";
	}

	
	
}
