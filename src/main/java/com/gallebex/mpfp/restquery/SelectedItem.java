/*
 * Records one chosen item at an index level: a numeric selection id, the server item id, a display
 * value and an ItemValue object. It can be built field by field or copied from a NavigationItem,
 * and SelectItems groups these into a list.
 */
package com.gallebex.mpfp.restquery;

import com.gallebex.mpfp.restmodel.BaseModel;
import com.gallebex.mpfp.restmodel.NavigationItem;

public class SelectedItem extends BaseModel {
	
	int selectionId;
	String serverItemId;
	String value;
	ItemValue itemValue;
		
	public SelectedItem() {
		
	}

	

	public SelectedItem(int selectionId, String serverItemId, String value, ItemValue itemValue) {
		
		this.selectionId = selectionId;
		this.serverItemId = serverItemId;
		this.value = value;
		this.itemValue = itemValue;
	}

	/**
	 * Takes selectionId from the item's navigation id. itemValue is not copied and stays null
	 * unless set later.
	 */
	public SelectedItem(NavigationItem item) {
		
		this.selectionId = item.getNavigationId();
		this.serverItemId = item.getServerItemId();
		this.value = item.getValue();
		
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ItemValue getItemValue() {
		return itemValue;
	}

	public void setItemValue(ItemValue itemValue) {
		this.itemValue = itemValue;
	}

	@Override
	public String toString() {
		return "NavigationItem [selectionId=" + selectionId
				+ ", serverItemId=" + serverItemId + ", value=" + value
				+ ", itemValue=" + itemValue + "]";
	}
		
}
