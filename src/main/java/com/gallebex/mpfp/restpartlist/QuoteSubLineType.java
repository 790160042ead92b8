package com.gallebex.mpfp.restpartlist;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One subline inside a line's QuoteSublinesType. It mirrors QuoteLineType without the sublines
 * field, which keeps nesting one level deep. QuoteLineType's copy constructor reads these
 * package-private fields directly, so renaming or removing one breaks it. Unlike QuoteLineType,
 * this class does not implement Cloneable.
 */
public class QuoteSubLineType {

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

	/**
	 * All fields start null. Nothing sets defaults or checks required values.
	 */
	public QuoteSubLineType() {
	}

	/**
	 * Arguments must follow the field order. The four size values are all BigDecimal, as are
	 * extendedPrice and totalAmount, so swapped arguments still compile and silently store wrong
	 * values.
	 */
	public QuoteSubLineType(BigInteger lineNumber, BigDecimal weight, BigDecimal length, BigDecimal width, BigDecimal height, QuoteProductType orderItem, ItemStatusChangesType itemStatusChanges, OrderQuantityType orderQuantity,
			BackOrderedQuantityType backOrderedQuantity, PricesType prices, FreightTermsType freightTerms, BigDecimal extendedPrice, AdditionalChargesType additionalCharges, BigDecimal totalAmount, XMLGregorianCalendar promisedShipDate,
			NoteType note, PartyType shipFromParty, LocationsType locations) {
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
		// Returns the mutable calendar itself. A QuoteLineType built from this subline holds the
		// same object, so changing it through either one changes both.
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

	@Override
	public String toString() {
		// Unlike QuoteLineType's output there is no sublines part; the prefix is the class name.
		return "QuoteSubLineType [lineNumber=" + lineNumber + ", weight=" + weight + ", length=" + length + ", width=" + width + ", height=" + height + ", orderItem=" + orderItem + ", itemStatusChanges=" + itemStatusChanges
				+ ", orderQuantity=" + orderQuantity + ", backOrderedQuantity=" + backOrderedQuantity + ", prices=" + prices + ", freightTerms=" + freightTerms + ", extendedPrice=" + extendedPrice + ", additionalCharges="
				+ additionalCharges + ", totalAmount=" + totalAmount + ", promisedShipDate=" + promisedShipDate + ", note=" + note + ", shipFromParty=" + shipFromParty + ", locations=" + locations + "]";
	}

}
