/*
 * Carries one line of a purchase order: line number, package dimensions and weight, the ordered
 * product, quantities, prices, freight and charges, the promised ship date, notes, the ship-from
 * party, locations and sublines. Every value is stored exactly as passed; nothing here derives
 * extendedPrice or totalAmount from prices or quantity. clone gives a shallow copy, so nested
 * objects are shared between the original and the copy.
 */
package com.gallebex.mpfp.podorder;

import com.gallebex.mpfp.restpartlist.AdditionalChargesType;
import com.gallebex.mpfp.restpartlist.BackOrderedQuantityType;
import com.gallebex.mpfp.restpartlist.FreightTermsType;
import com.gallebex.mpfp.restpartlist.ItemStatusChangesType;
import com.gallebex.mpfp.restpartlist.LocationsType;
import com.gallebex.mpfp.restpartlist.NoteType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.PartyType;
import com.gallebex.mpfp.restpartlist.PricesType;
import com.gallebex.mpfp.restpartlist.QuoteSublinesType;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

public class OrderLineType implements Cloneable{
    
    /**
     * Object.clone copies field references only. BigDecimal and BigInteger are immutable, so
     * sharing them is harmless. A nested object such as prices, locations or promisedShipDate that
     * is changed in place is seen by both copies. Because the class implements Cloneable, the
     * declared exception is not thrown here.
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * directly without going through the setters.
	 */
	BigInteger lineNumber;
    /**
     * Weight and the three dimensions are plain BigDecimal values with no unit or scale enforced
     * here.
     */
    BigDecimal weight;
    BigDecimal length;
    BigDecimal width;
    BigDecimal height;
    OrderProductType orderItem;
    ItemStatusChangesType itemStatusChanges;
    OrderQuantityType orderQuantity;
    BackOrderedQuantityType backOrderedQuantity;
    PricesType prices;
    FreightTermsType freightTerms;
    /**
     * extendedPrice and totalAmount are kept independently; setting prices or orderQuantity does
     * not update them.
     */
    BigDecimal extendedPrice;
    AdditionalChargesType additionalCharges;
    BigDecimal totalAmount;
    /**
     * XMLGregorianCalendar is mutable, and the getter returns the stored instance, so callers
     * changing it change this line.
     */
    XMLGregorianCalendar promisedShipDate;
    NoteType note;
    PartyType shipFromParty;
    LocationsType locations;
    QuoteSublinesType sublines;
    
    /**
     * All fields stay null until set.
     */
    public OrderLineType(){
    	
    }
    
	/**
	 * Arguments are assigned in declaration order. weight, length, width and height are adjacent
	 * BigDecimals, so swapping two of them compiles silently and stores wrong values.
	 */
	public OrderLineType(BigInteger lineNumber, BigDecimal weight,
			BigDecimal length, BigDecimal width, BigDecimal height,
			OrderProductType orderItem, ItemStatusChangesType itemStatusChanges,
			OrderQuantityType orderQuantity,
			BackOrderedQuantityType backOrderedQuantity, PricesType prices,
			FreightTermsType freightTerms, BigDecimal extendedPrice,
			AdditionalChargesType additionalCharges, BigDecimal totalAmount,
			XMLGregorianCalendar promisedShipDate, NoteType note,
			PartyType shipFromParty, LocationsType locations,
			QuoteSublinesType sublines) {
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
	
	public BigInteger getLineNumber() {
		return lineNumber;
	}
	
	public void setLineNumber(BigInteger lineNumber) {
		this.lineNumber = lineNumber;
	}
	
	public BigDecimal getWeight() {
		return weight;
	}
	
	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}
	
	public BigDecimal getLength() {
		return length;
	}
	
	public void setLength(BigDecimal length) {
		this.length = length;
	}
	
	public BigDecimal getWidth() {
		return width;
	}
	
	public void setWidth(BigDecimal width) {
		this.width = width;
	}
	
	public BigDecimal getHeight() {
		return height;
	}
	
	public void setHeight(BigDecimal height) {
		this.height = height;
	}
	
	public OrderProductType getOrderItem() {
		return orderItem;
	}
	
	public void setOrderItem(OrderProductType orderItem) {
		this.orderItem = orderItem;
	}
	
	public ItemStatusChangesType getItemStatusChanges() {
		return itemStatusChanges;
	}
	
	public void setItemStatusChanges(ItemStatusChangesType itemStatusChanges) {
		this.itemStatusChanges = itemStatusChanges;
	}
	
	public OrderQuantityType getOrderQuantity() {
		return orderQuantity;
	}
	
	public void setOrderQuantity(OrderQuantityType orderQuantity) {
		this.orderQuantity = orderQuantity;
	}
	
	public BackOrderedQuantityType getBackOrderedQuantity() {
		return backOrderedQuantity;
	}
	
	public void setBackOrderedQuantity(BackOrderedQuantityType backOrderedQuantity) {
		this.backOrderedQuantity = backOrderedQuantity;
	}
	
	public PricesType getPrices() {
		return prices;
	}
	
	public void setPrices(PricesType prices) {
		this.prices = prices;
	}
	
	public FreightTermsType getFreightTerms() {
		return freightTerms;
	}
	
	public void setFreightTerms(FreightTermsType freightTerms) {
		this.freightTerms = freightTerms;
	}
	
	public BigDecimal getExtendedPrice() {
		return extendedPrice;
	}
	
	public void setExtendedPrice(BigDecimal extendedPrice) {
		this.extendedPrice = extendedPrice;
	}
	
	public AdditionalChargesType getAdditionalCharges() {
		return additionalCharges;
	}
	
	public void setAdditionalCharges(AdditionalChargesType additionalCharges) {
		this.additionalCharges = additionalCharges;
	}
	
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}
	
	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	public XMLGregorianCalendar getPromisedShipDate() {
		return promisedShipDate;
	}
	
	public void setPromisedShipDate(XMLGregorianCalendar promisedShipDate) {
		this.promisedShipDate = promisedShipDate;
	}
	
	public NoteType getNote() {
		return note;
	}
	
	public void setNote(NoteType note) {
		this.note = note;
	}
	
	public PartyType getShipFromParty() {
		return shipFromParty;
	}
	
	public void setShipFromParty(PartyType shipFromParty) {
		this.shipFromParty = shipFromParty;
	}
	
	public LocationsType getLocations() {
		return locations;
	}
	
	public void setLocations(LocationsType locations) {
		this.locations = locations;
	}
	
	public QuoteSublinesType getSublines() {
		return sublines;
	}
	
	public void setSublines(QuoteSublinesType sublines) {
		this.sublines = sublines;
	}

	/**
	 * Includes every field and calls each nested object's own toString; unset fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "OrderLineType [lineNumber=" + lineNumber + ", weight="
				+ weight + ", length=" + length + ", width=" + width
				+ ", height=" + height + ", orderItem=" + orderItem
				+ ", itemStatusChanges=" + itemStatusChanges
				+ ", orderQuantity=" + orderQuantity
				+ ", backOrderedQuantity=" + backOrderedQuantity + ", prices="
				+ prices + ", freightTerms=" + freightTerms
				+ ", extendedPrice=" + extendedPrice + ", additionalCharges="
				+ additionalCharges + ", totalAmount=" + totalAmount
				+ ", promisedShipDate=" + promisedShipDate + ", note=" + note
				+ ", shipFromParty=" + shipFromParty + ", locations="
				+ locations + ", sublines=" + sublines + "]";
	}
	
	

}
