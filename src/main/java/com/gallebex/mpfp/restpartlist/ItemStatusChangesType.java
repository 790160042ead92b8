/*
 * Carries a list of item status changes; the list reference is stored and returned directly, so it
 * is null until set, and edits made through the getter change this object's content.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class ItemStatusChangesType {
	List<ItemStatusChangeType> itemStatusChange;

	public ItemStatusChangesType(){}
	
	public ItemStatusChangesType(List<ItemStatusChangeType> itemStatusChange) {
		super();
		this.itemStatusChange = itemStatusChange;
	}

	public List<ItemStatusChangeType> getItemStatusChange() {
		return itemStatusChange;
	}

	public void setItemStatusChange(List<ItemStatusChangeType> itemStatusChange) {
		this.itemStatusChange = itemStatusChange;
	}

	@Override
	public String toString() {
		return "ItemStatusChangesType [itemStatusChange=" + itemStatusChange
				+ "]";
	}
	
	
}
