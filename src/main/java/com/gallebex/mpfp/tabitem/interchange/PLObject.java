/*
 * Holds one part-list row: descriptive strings, list, cost and core prices, location names and a
 * product, all wrapped around a QuoteLineType. The full constructor copies its arguments and seeds
 * orderedQty from the line's order quantity, or zero when the line has none. The availability and
 * location methods scan the line's LocationsType in list order and compare each entry's available
 * quantity with a requested quantity. getPrice adds core cost to cost, and getTotal multiplies
 * that by the ordered quantity. Because the constructor and several methods call getLine()
 * directly, line must be non-null before any of them runs.
 */
package com.gallebex.mpfp.tabitem.interchange;

import com.gallebex.mpfp.restpartlist.LocationType;
import com.gallebex.mpfp.restpartlist.LocationsType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restpartlist.QuoteLineType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class PLObject{
	
	public boolean  addedToCart = false;
	public QuoteLineType line;
	public String description;
    public String extendedDescription;
    public String  partnumber;
    public String lineCode;
    public BigDecimal listPrice;
    public BigDecimal costPrice ;
    public BigDecimal coreListPrice;
    public BigDecimal coreCostPrice;
    public String [] locations;
    public String c2cURL;
    public Product product;
    /**
     * Zero here means no quantity is stored, and getTotal then falls back to the line's own order
     * quantity.
     */
    public BigInteger orderedQty;
    /**
     * Only read and written through its accessors; getSuitableLocation uses its own local variable
     * and does not update this field.
     */
    public int locationIndex;
    
    
    /**
     * Leaves line null, so setLine must be called before any method that goes through getLine().
     */
    public PLObject(){}
    
    public PLObject(QuoteLineType line, 
    String description,
    String extendedDescription,
    String  partnumber,
    String lineCode,
    BigDecimal listPrice,
    BigDecimal costPrice ,
    BigDecimal coreListPrice,
    BigDecimal coreCostPrice,
    String [] locations,
    String c2cURL,
    Product product ){
    	this.line=line;
    	this.description=description;
    	this.extendedDescription=extendedDescription;
    	this.partnumber=partnumber;
    	this.lineCode=lineCode;
    	this.listPrice=listPrice;
    	this.costPrice=costPrice ;
    	this.coreListPrice=coreListPrice;
    	this.coreCostPrice=coreCostPrice;
    	this.locations=locations;
    	this.c2cURL=c2cURL;
    	this.product=product;
    	this.orderedQty = BigInteger.ZERO;
    	// Reads the field assigned just above, so a null line argument fails here with a
    	// NullPointerException.
    	OrderQuantityType oqt = getLine().getOrderQuantity();
		if(oqt != null) {
			this.orderedQty = oqt.getValue();
		}
    }

	public QuoteLineType getLine() {
		return line;
	}

	public void setLine(QuoteLineType line) {
		this.line = line;
	}

	public String getC2cURL() {
		return c2cURL;
	}

	public void setC2cURL(String c2cURL) {
		this.c2cURL = c2cURL;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setListPrice(BigDecimal listPrice) {
		this.listPrice = listPrice;
	}

	public void setCostPrice(BigDecimal costPrice) {
		this.costPrice = costPrice;
	}

	public void setCoreListPrice(BigDecimal coreListPrice) {
		this.coreListPrice = coreListPrice;
	}

	public void setCoreCostPrice(BigDecimal coreCostPrice) {
		this.coreCostPrice = coreCostPrice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtendedDescription() {
		return extendedDescription;
	}

	public void setExtendedDescription(String extendedDescription) {
		this.extendedDescription = extendedDescription;
	}

	public String getPartnumber() {
		return partnumber;
	}

	public void setPartnumber(String partnumber) {
		this.partnumber = partnumber;
	}

	public String getLineCode() {
		return lineCode;
	}

	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}

	public String[] getLocations() {
		return locations;
	}

	public void setLocations(String[] locations) {
		this.locations = locations;
	}

	public BigInteger getOrderedQty() {
		return orderedQty;
	}

	public void setOrderedQty(BigInteger orderedQty) {
		this.orderedQty = orderedQty;
	}

	public int getLocationIndex() {
		return locationIndex;
	}

	public void setLocationIndex(int locationIndex) {
		this.locationIndex = locationIndex;
	}

	public boolean isAddedToCart() {
		return addedToCart;
	}

	public void setAddedToCart(boolean addedToCart) {
		this.addedToCart = addedToCart;
	}

	public BigDecimal getListPrice() {
		return listPrice;
	}

	public BigDecimal getCostPrice() {
		return costPrice;
	}

	public BigDecimal getCoreListPrice() {
		return coreListPrice;
	}

	public BigDecimal getCoreCostPrice() {
		return coreCostPrice;
	}

	/**
	 * Returns the index of the first location whose available quantity is at least qty. It also
	 * returns 0 when no location qualifies or the list is null or empty, so 0 cannot tell "first
	 * location" from "none". For example, available [2, 5, 10] gives 1 for qty 4 and 0 for qty 20.
	 */
	public  int getSuitableLocation(BigInteger  qty){
		
		int locationIndex=0;
		LocationsType locationsType=getLine().getLocations();
		if(locationsType!=null &&locationsType.getLocation()!=null &&locationsType.getLocation().size()>0){
		 List <LocationType>locationM=locationsType.getLocation();
			int index=0;
			for(LocationType loc:locationM){
					    // Null entries and entries without an available quantity are skipped, but
					    // index++ still runs for them, so the result stays aligned with positions
					    // in the list.
					    if(loc!=null&&
						   loc.getAvailableQuantity()!=null&&
						   loc.getAvailableQuantity().getValue().compareTo(qty)>=0){
							locationIndex=index;
							break;
						}
						index++;
				}
		}
		return locationIndex;
	}
	
	/**
	 * True as soon as any location has an available quantity whose value is not equal to
	 * BigInteger.ZERO. An empty or null location list gives false.
	 */
	public boolean checkAvailability(){
		boolean isAvaialble = false;
		LocationsType locationsType=getLine().getLocations();
		if(locationsType!=null&&locationsType.getLocation()!=null&&locationsType.getLocation().size()>0){
		 List <LocationType>locationM=locationsType.getLocation();
			for(LocationType loc:locationM){
			  if(loc==null||loc.getAvailableQuantity()==null||loc.getAvailableQuantity().getValue().equals(BigInteger.ZERO))
				  continue;
				else{
					isAvaialble = true;
					break;
				}	
			}
		}
		return isAvaialble;
	}
	
	/**
	 * intValue() drops the fraction before the test, so a price of 0.75 counts as zero. For
	 * example, list 12.99 with cost 0.75 gives false. Both prices must be non-null.
	 */
	public boolean checkPricing(){		
		return((getListPrice().intValue()==0)|| (getCostPrice().intValue()==0))?false:true;
	}

	/**
	 * Cost price must be non-null; core cost is added only when present. For example, cost 10.00
	 * plus core 2.50 gives 12.50.
	 */
	public BigDecimal getPrice() {
		BigDecimal price = getCostPrice();
		
		if(getCoreCostPrice()!=null){
			price = price.add(getCoreCostPrice());
		}
		
		return price; 
	}

	/**
	 * Multiplies getPrice() by the quantity. For example, a price of 12.50 with orderedQty 3 gives
	 * 37.50.
	 */
	public BigDecimal getTotal() {
		BigInteger  quantity = getOrderedQty();
		// A zero orderedQty, such as one set back with setOrderedQty(ZERO), makes the line's order
		// quantity be used instead when the line has one.
		if(quantity.longValue() == 0){
			  OrderQuantityType orderQuantity=getLine().getOrderQuantity();
              if(orderQuantity!=null){
                 quantity=orderQuantity.getValue();
              }
		}
		return getPrice().multiply(new BigDecimal(quantity));
	}   

	
	/**
	 * Produces "partnumber (lineCode)", for example "ABC123 (XYZ)". A null part is appended as the
	 * text "null".
	 */
	public String getPartNumberLineCode(){
		return new StringBuilder().append(this.getPartnumber()).append(" ").append("(")
		  .append(this.getLineCode()).append(")").
		  toString();
	}
	/**
	 * Same text as getPartNumberLineCode, with the description appended right after ")" and no
	 * separator. Rows that share a number and line code but differ in description get different
	 * keys.
	 */
	public String getPartUniqueKey(){
		return new StringBuilder()
		.append(this.getPartnumber()).append(" ")
		.append("(").append(this.getLineCode()).append(")")
		.append(this.getDescription())
		.toString();
	}
	
    /**
     * Tests each location on its own and does not sum them. With available [3, 4], qty 5 gives
     * false even though the total is 7. It uses the same test as getSuitableLocation, so a true
     * result means that method returns a matching index.
     */
    public  boolean isQtyAvailable(BigInteger qty){
    	LocationsType locationsType = getLine().getLocations();
		if(locationsType != null && 
				locationsType.getLocation() != null &&
				locationsType.getLocation().size() > 0){
		 List <LocationType>locationM = locationsType.getLocation();
		 for (LocationType loc : locationM) {
			
				if(loc!=null&&
						loc.getAvailableQuantity()!=null&&
						loc.getAvailableQuantity().getValue().compareTo(qty)>=0){
						return true;
					}
			}
		}
		return false;
    }
	
}
