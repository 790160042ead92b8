/*
 * One chosen item in a query, holding its item value, an int selection id and a server item id.
 */
package com.gallebex.mpfp.restpart;

public class Selection {

	String itemValue;
	/**
	 * An int field, so it reads 0 when unset, while the two strings read null.
	 */
	int selectionId;
	String serverItemId;
	
	public Selection() {
		super();
	}

	/**
	 * The argument order is itemValue, selectionId, serverItemId; both strings share a type, so
	 * passing them in swapped order still compiles.
	 */
	public Selection(String itemValue, int selectionId, String serverItemId) {
		super();
		this.itemValue = itemValue;
		this.selectionId = selectionId;
		this.serverItemId = serverItemId;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public int getSelectionId() {
		return selectionId;
	}

	public void setSelectionId(int selectionId) {
		this.selectionId = selectionId;
	}

	public String getServerItemId() {
		return serverItemId;
	}

	public void setServerItemId(String serverItemId) {
		this.serverItemId = serverItemId;
	}

	@Override
	public String toString() {
		return "Selection [itemValue=" + itemValue + ", selectionId="
				+ selectionId + ", serverItemId=" + serverItemId + "]";
	}
	
	
}
