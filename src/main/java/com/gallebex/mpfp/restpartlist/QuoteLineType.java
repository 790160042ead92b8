package com.gallebex.mpfp.restpartlist;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One quote line. It has the same fields as QuoteSubLineType plus sublines, so a line can hold
 * sublines but a subline cannot hold further ones. A field added to both classes must also be
 * copied in the constructor that takes a QuoteSubLineType.
 */
public class QuoteLineType implements Cloneable {

	BigInteger lineNumber;
	BigDecimal weight;
	BigDecimal length;
	BigDecimal width;
	BigDecimal height;
	QuoteProductType orderItem;
	ItemStatusChangesType itemStatusChanges;
	OrderQuantityType orderQuantity;
	BackOrderedQuantityType backOrderedQuantity;
	PricesType prices;
	FreightTermsType freightTerms;
	BigDecimal extendedPrice;
	AdditionalChargesType additionalCharges;
	BigDecimal totalAmount;
	XMLGregorianCalendar promisedShipDate;
	NoteType note;
	PartyType shipFromParty;
	LocationsType locations;
	QuoteSublinesType sublines;

	/**
	 * Shallow copy from Object.clone. The clone shares every nested object and the mutable
	 * XMLGregorianCalendar with the original, so a change made inside one of them shows in both.
	 * The class implements Cloneable, so super.clone does not throw here, but callers still have
	 * to handle the declared exception.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}

	public QuoteLineType() {
	}

	/**
	 * Promotes a subline to a top-level line. Fields are copied by reference, so the subline and
	 * the new line share the same nested objects. A null sub throws NullPointerException.
	 */
	public QuoteLineType(QuoteSubLineType sub) {
		lineNumber = sub.lineNumber;
		weight = sub.weight;
		length = sub.length;
		width = sub.width;
		height = sub.height;
		orderItem = sub.orderItem;
		itemStatusChanges = sub.itemStatusChanges;
		orderQuantity = sub.orderQuantity;
		backOrderedQuantity = sub.backOrderedQuantity;
		prices = sub.prices;
		freightTerms = sub.freightTerms;
		extendedPrice = sub.extendedPrice;
		additionalCharges = sub.additionalCharges;
		totalAmount = sub.totalAmount;
		promisedShipDate = sub.promisedShipDate;
		note = sub.note;
		shipFromParty = sub.shipFromParty;
		locations = sub.locations;
		// A subline has no sublines of its own, so the new line starts with none.
		sublines = null;
	}

	/**
	 * Arguments must follow the field order. Weight, length, width and height are all BigDecimal,
	 * as are extendedPrice and totalAmount, so a swap still compiles and stores the wrong values.
	 */
	public QuoteLineType(BigInteger lineNumber, BigDecimal weight, BigDecimal length, BigDecimal width, BigDecimal height, QuoteProductType orderItem, ItemStatusChangesType itemStatusChanges, OrderQuantityType orderQuantity,
			BackOrderedQuantityType backOrderedQuantity, PricesType prices, FreightTermsType freightTerms, BigDecimal extendedPrice, AdditionalChargesType additionalCharges, BigDecimal totalAmount, XMLGregorianCalendar promisedShipDate,
			NoteType note, PartyType shipFromParty, LocationsType locations, QuoteSublinesType sublines) {
		super();
		this.lineNumber = lineNumber;
		this.weight = weight;
		this.length = length;
		this.width = width;
		this.height = height;
		this.orderItem = orderItem;
		this.itemStatusChanges = itemStatusChanges;
		this.orderQuantity = orderQuantity;
		this.backOrderedQuantity = backOrderedQuantity;
		this.prices = prices;
		this.freightTerms = freightTerms;
		this.extendedPrice = extendedPrice;
		this.additionalCharges = additionalCharges;
		this.totalAmount = totalAmount;
		this.promisedShipDate = promisedShipDate;
		this.note = note;
		this.shipFromParty = shipFromParty;
		this.locations = locations;
		this.sublines = sublines;
	}

	/**
	 * @return the lineNumber
	 */
	public BigInteger getLineNumber() {
		return lineNumber;
	}

	/**
	 * @param lineNumber the lineNumber to set
	 */
	public void setLineNumber(BigInteger lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * @return the weight
	 */
	public BigDecimal getWeight() {
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	/**
	 * @return the length
	 */
	public BigDecimal getLength() {
		return length;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(BigDecimal length) {
		this.length = length;
	}

	/**
	 * @return the width
	 */
	public BigDecimal getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(BigDecimal width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public BigDecimal getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(BigDecimal height) {
		this.height = height;
	}

	/**
	 * @return the orderItem
	 */
	public QuoteProductType getOrderItem() {
		return orderItem;
	}

	/**
	 * @param orderItem the orderItem to set
	 */
	public void setOrderItem(QuoteProductType orderItem) {
		this.orderItem = orderItem;
	}

	/**
	 * @return the itemStatusChanges
	 */
	public ItemStatusChangesType getItemStatusChanges() {
		return itemStatusChanges;
	}

	/**
	 * @param itemStatusChanges the itemStatusChanges to set
	 */
	public void setItemStatusChanges(ItemStatusChangesType itemStatusChanges) {
		this.itemStatusChanges = itemStatusChanges;
	}

	/**
	 * @return the orderQuantity
	 */
	public OrderQuantityType getOrderQuantity() {
		return orderQuantity;
	}

	/**
	 * @param orderQuantity the orderQuantity to set
	 */
	public void setOrderQuantity(OrderQuantityType orderQuantity) {
		this.orderQuantity = orderQuantity;
	}

	/**
	 * @return the backOrderedQuantity
	 */
	public BackOrderedQuantityType getBackOrderedQuantity() {
		return backOrderedQuantity;
	}

	/**
	 * @param backOrderedQuantity the backOrderedQuantity to set
	 */
	public void setBackOrderedQuantity(BackOrderedQuantityType backOrderedQuantity) {
		this.backOrderedQuantity = backOrderedQuantity;
	}

	/**
	 * @return the prices
	 */
	public PricesType getPrices() {
		return prices;
	}

	/**
	 * @param prices the prices to set
	 */
	public void setPrices(PricesType prices) {
		this.prices = prices;
	}

	/**
	 * @return the freightTerms
	 */
	public FreightTermsType getFreightTerms() {
		return freightTerms;
	}

	/**
	 * @param freightTerms the freightTerms to set
	 */
	public void setFreightTerms(FreightTermsType freightTerms) {
		this.freightTerms = freightTerms;
	}

	/**
	 * @return the extendedPrice
	 */
	public BigDecimal getExtendedPrice() {
		return extendedPrice;
	}

	/**
	 * @param extendedPrice the extendedPrice to set
	 */
	public void setExtendedPrice(BigDecimal extendedPrice) {
		this.extendedPrice = extendedPrice;
	}

	/**
	 * @return the additionalCharges
	 */
	public AdditionalChargesType getAdditionalCharges() {
		return additionalCharges;
	}

	/**
	 * @param additionalCharges the additionalCharges to set
	 */
	public void setAdditionalCharges(AdditionalChargesType additionalCharges) {
		this.additionalCharges = additionalCharges;
	}

	/**
	 * @return the totalAmount
	 */
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	/**
	 * @param totalAmount the totalAmount to set
	 */
	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * @return the promisedShipDate
	 */
	public XMLGregorianCalendar getPromisedShipDate() {
		// Returns the mutable calendar itself, so changing it also changes every clone or subline
		// sharing it.
		return promisedShipDate;
	}

	/**
	 * @param promisedShipDate the promisedShipDate to set
	 */
	public void setPromisedShipDate(XMLGregorianCalendar promisedShipDate) {
		this.promisedShipDate = promisedShipDate;
	}

	/**
	 * @return the note
	 */
	public NoteType getNote() {
		return note;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(NoteType note) {
		this.note = note;
	}

	/**
	 * @return the shipFromParty
	 */
	public PartyType getShipFromParty() {
		return shipFromParty;
	}

	/**
	 * @param shipFromParty the shipFromParty to set
	 */
	public void setShipFromParty(PartyType shipFromParty) {
		this.shipFromParty = shipFromParty;
	}

	/**
	 * @return the locations
	 */
	public LocationsType getLocations() {
		return locations;
	}

	/**
	 * @param locations the locations to set
	 */
	public void setLocations(LocationsType locations) {
		this.locations = locations;
	}

	/**
	 * @return the sublines
	 */
	public QuoteSublinesType getSublines() {
		return sublines;
	}

	/**
	 * @param sublines the sublines to set
	 */
	public void setSublines(QuoteSublinesType sublines) {
		this.sublines = sublines;
	}

	@Override
	public String toString() {
		// Prints every field including the nested sublines, so a line with many sublines gives a
		// long string.
		return "QuoteLineType [lineNumber=" + lineNumber + ", weight=" + weight + ", length=" + length + ", width=" + width + ", height=" + height + ", orderItem=" + orderItem + ", itemStatusChanges=" + itemStatusChanges
				+ ", orderQuantity=" + orderQuantity + ", backOrderedQuantity=" + backOrderedQuantity + ", prices=" + prices + ", freightTerms=" + freightTerms + ", extendedPrice=" + extendedPrice + ", additionalCharges="
				+ additionalCharges + ", totalAmount=" + totalAmount + ", promisedShipDate=" + promisedShipDate + ", note=" + note + ", shipFromParty=" + shipFromParty + ", locations=" + locations + ", sublines=" + sublines
				+ "]";
	}

}
