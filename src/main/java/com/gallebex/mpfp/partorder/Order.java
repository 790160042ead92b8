/*
 * Holds one cart entry: the tab it was picked on, the part id that OrderList uses as its map key,
 * and two views of the part, partListItem and plObject. OrderList reads plObject for
 * getTotalOrderQnty and getTotlAmount, and partListItem for getTotalOrderQty and getTotalAmount.
 */
package com.gallebex.mpfp.partorder;

import com.gallebex.mpfp.data.PartListItem;
import com.gallebex.mpfp.tabitem.interchange.PLObject;

public class Order {

	public int selectedTabID;
	public String partId;
	public PartListItem partListItem;
	public PLObject plObject;

	public Order() {

	}

	/**
	 * Leaves partListItem null, so getTotalOrderQty and getTotalAmount in OrderList fail unless
	 * setPartListItem is called first.
	 */
	public Order(int selectedTabID, String partId, PLObject plObject) {
		super();
		this.selectedTabID = selectedTabID;
		this.partId = partId;
		this.plObject = plObject;
	}

	public int getSelectedTabID() {
		return selectedTabID;
	}

	public void setSelectedTabID(int selectedTabID) {
		this.selectedTabID = selectedTabID;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public PartListItem getPartListItem() {
		return partListItem;
	}

	public void setPartListItem(PartListItem partListItem) {
		this.partListItem = partListItem;
	}

	public PLObject getPlObject() {
		return plObject;
	}

	public void setPlObject(PLObject plObject) {
		this.plObject = plObject;
	}

	/**
	 * Prints partListItem but not plObject.
	 */
	@Override
	public String toString() {
		return "Order [selectedTabID=" + selectedTabID + ", partId=" + partId
				+ ", partListItem=" + partListItem + "]";
	}

}
