/*
 * Groups one location's id and description strings, a note and five quantity objects of one shared
 * type into a mutable bean. Values are stored through the eight-argument constructor or the
 * setters and returned unchanged by the getters. There are no checks or defaults, so any of them
 * may be null.
 */
package com.gallebex.mpfp.restpartlist;

public class LocationType {
	String locationId;
	String locationDescription;
	NoteType note;
	/**
	 * No relation among the five quantities is enforced here; for instance, nothing compares
	 * availableQuantity with minOrderQty.
	 */
	OrderQuantityType availableQuantity;
	OrderQuantityType minOrderQty;
	OrderQuantityType qtyBuyIncr;
	OrderQuantityType roundQtyBuy;
	OrderQuantityType qtyInPkg;

	/**
	 * Leaves all eight fields null, for filling through setters.
	 */
	public LocationType(){}
	
	/**
	 * Five adjacent parameters share OrderQuantityType, so their order (available, minimum,
	 * increment, rounding, package) must match the call; a swap compiles without error.
	 */
	public LocationType(String locationId, String locationDescription,
			NoteType note, OrderQuantityType availableQuantity,
			OrderQuantityType minOrderQty, OrderQuantityType qtyBuyIncr,
			OrderQuantityType roundQtyBuy, OrderQuantityType qtyInPkg) {
		super();
		this.locationId = locationId;
		this.locationDescription = locationDescription;
		this.note = note;
		this.availableQuantity = availableQuantity;
		this.minOrderQty = minOrderQty;
		this.qtyBuyIncr = qtyBuyIncr;
		this.roundQtyBuy = roundQtyBuy;
		this.qtyInPkg = qtyInPkg;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	public NoteType getNote() {
		return note;
	}

	public void setNote(NoteType note) {
		this.note = note;
	}

	public OrderQuantityType getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(OrderQuantityType availableQuantity) {
		this.availableQuantity = availableQuantity;
	}

	public OrderQuantityType getMinOrderQty() {
		return minOrderQty;
	}

	public void setMinOrderQty(OrderQuantityType minOrderQty) {
		this.minOrderQty = minOrderQty;
	}

	public OrderQuantityType getQtyBuyIncr() {
		return qtyBuyIncr;
	}

	public void setQtyBuyIncr(OrderQuantityType qtyBuyIncr) {
		this.qtyBuyIncr = qtyBuyIncr;
	}

	public OrderQuantityType getRoundQtyBuy() {
		return roundQtyBuy;
	}

	public void setRoundQtyBuy(OrderQuantityType roundQtyBuy) {
		this.roundQtyBuy = roundQtyBuy;
	}

	public OrderQuantityType getQtyInPkg() {
		return qtyInPkg;
	}

	public void setQtyInPkg(OrderQuantityType qtyInPkg) {
		this.qtyInPkg = qtyInPkg;
	}

	@Override
	public String toString() {
		return "LocationType [locationId=" + locationId
				+ ", locationDescription=" + locationDescription + ", note="
				+ note + ", availableQuantity=" + availableQuantity
				+ ", minOrderQty=" + minOrderQty + ", qtyBuyIncr=" + qtyBuyIncr
				+ ", roundQtyBuy=" + roundQtyBuy + ", qtyInPkg=" + qtyInPkg
				+ "]";
	}
	
}
