/*
 * Models one part row from a quote: a quote line, its product, the ordered quantity, the chosen
 * stock location, a cart flag and a status. Both constructors take the ordered quantity from the
 * line's order quantity, then pick the first location that can cover it. Price getters scan the
 * line's pricing list for a price-type code. getPrice adds core cost to cost, and getTotal
 * multiplies that by the quantity. Part number and key strings are built from the line's order
 * item.
 */
package com.gallebex.mpfp.data;

import com.gallebex.mpfp.restpartlist.LineCodes;
import com.gallebex.mpfp.restpartlist.LocationType;
import com.gallebex.mpfp.restpartlist.LocationsType;
import com.gallebex.mpfp.restpartlist.OrderQuantityType;
import com.gallebex.mpfp.restpartlist.PricesType;
import com.gallebex.mpfp.restpartlist.PricingType;
import com.gallebex.mpfp.restpartlist.Product;
import com.gallebex.mpfp.restpartlist.QuoteLineType;
import com.gallebex.mpfp.restpartlist.QuoteProductType;
import com.gallebex.mpfp.restpartlist.QuoteSubLineType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class PartListItem {
	public QuoteLineType line;
	public Product product;
	public BigInteger orderedQty;
	/**
	 * Set by getSuitableLocation, which also returns 0 when no location fits or there is no list,
	 * so 0 does not prove the first location has enough stock.
	 */
	public int locationIndex; // index of location field in line->location
	public boolean addedToCart = false;
	/**
	 * 0 when built from a QuoteLineType and 1 when built from a QuoteSubLineType; setStatus can
	 * change it later.
	 */
	public int status;
	
	public PartListItem() {
	}
	
	public PartListItem(QuoteLineType line, Product product) {
		this.line = line;
		this.product = product;
		this.status =0;
		orderedQty = BigInteger.ZERO;
		// getLine() reads the field assigned above, so the assignment must come first; with no
		// order quantity, orderedQty stays zero and the first location with a non-null,
		// non-negative available quantity is chosen.
		OrderQuantityType oqt = getLine().getOrderQuantity();
		if (oqt != null) {
			orderedQty = oqt.getValue();
		} 
		locationIndex = getSuitableLocation(orderedQty);
		addedToCart = false;
	}
	public PartListItem(QuoteSubLineType line, Product product) {
		
		// The sub-line is turned into a QuoteLineType so the rest of the class works on one line
		// type; status 1 records this origin.
		this.line = new QuoteLineType(line);
		this.product = product;
		this.status =1;
		orderedQty = BigInteger.ZERO;
		OrderQuantityType oqt = getLine().getOrderQuantity();
		if (oqt != null) {
			orderedQty = oqt.getValue();
		} 
		locationIndex = getSuitableLocation(orderedQty);
		addedToCart = false;
	}

	

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public QuoteLineType getLine() {
		return line;
	}

	public void setLine(QuoteLineType line) {
		this.line = line;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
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

	@Override
	public String toString() {
		return "PartListItem [line=" + line + ", product=" + product
				+ ", orderedQty=" + orderedQty + ", locationIndex="
				+ locationIndex + ", addedToCart=" + addedToCart + "]";
	}
	/**
	 * returns list price from pricing field
	 * 
	 * @return
	 */
	public BigDecimal getListPrice() {

		BigDecimal prc = null;
		PricesType prices = line.getPrices();
		
		if (prices != null) {
			List<PricingType> list = prices.getPricing();
			if (list != null)
				for (PricingType pr : list) {
					// The first entry whose type matches LST in any letter case wins; the result
					// is null when prices, the list or a match is missing.
					if (pr.getPriceType().equalsIgnoreCase("LST")) {
						prc = pr.getUnitPrice();
						break;
					}
				}

		}

		return prc;
	}
	/**
	 * returns cost price from pricing field
	 * 
	 * @return
	 */
	public BigDecimal getCostPrice() {

		BigDecimal prc = null;
		PricesType prices = line.getPrices();
		if (prices != null) {
			List<PricingType> list = prices.getPricing();
			
			if (list != null)
				for (PricingType pr : list) {
					// Same scan as getListPrice, matching RET instead; getPrice and getTotal rely
					// on this value.
					if (pr.getPriceType().equalsIgnoreCase("RET")) {
						prc = pr.getUnitPrice();
						break;
					}
				}
		}

		return prc;
	}
	
	/**
	 * returns List Core  price from pricing field
	 * 
	 * @return
	 */
	public BigDecimal getCoreListPrice() {

		BigDecimal prc = null;
		PricesType prices = line.getPrices();
		
		if (prices != null) {
			List<PricingType> list = prices.getPricing();
			if(list!=null)
			for (PricingType pr : list) {
				// Same first-match scan, on CR_2.
				if (pr.getPriceType().equalsIgnoreCase("CR_2")) {
					prc = pr.getUnitPrice();
					break;
				}
			}

		}

		return prc;
	}
	/**
	 * returns Cost Core price from pricing field
	 * 
	 * @return
	 */
	public BigDecimal getCoreCostPrice() {

		BigDecimal prc = null;
		PricesType prices = line.getPrices();
		if (prices != null) {
			List<PricingType> list = prices.getPricing();
			if(list!=null)
			for (PricingType pr : list) {
				// Same first-match scan, on CR_1; getPrice adds this to the RET price when it is
				// present.
				if (pr.getPriceType().equalsIgnoreCase("CR_1")) {
					prc = pr.getUnitPrice();
					break;
				}
			}
		}

		return prc;
	}
	/**
	 * returns location list as string
	 * 
	 * @return
	 */
	public String[] getLocationsAsString() {
		
		// Without a location list the result is one empty string, not an empty array; each entry
		// reads as available quantity then description, e.g. 5 and Main give "5 Main". Null
		// entries are skipped without taking a slot, so the end of the array keeps one null per
		// skipped entry.
		String[] str = { "" };
		int i = 0;
		LocationsType locations = line.getLocations();
		if (locations != null) {
			List<LocationType> list = locations.getLocation();
			if (list != null) {
				str = new String[list.size()];
				for (LocationType loc : list) {
					String s = "";
					if (loc != null) {
						if (loc.getAvailableQuantity() != null)
							s += loc.getAvailableQuantity().getValue()
									.intValue();
						if (loc.getLocationDescription() != null)
							s += " "
									+ loc.getLocationDescription().toString();

						str[i++] = s;
					} 

				}
			}
		}
		return str;
	}
	/**
	 * Returns the position of the first location whose available quantity is at least orderedQty.
	 * With available quantities [2, 10], an order of 5 gives 1 and an order of 20 gives the
	 * fallback 0. Null entries still advance the index.
	 */
	public int getSuitableLocation(BigInteger orderedQty){
		
		LocationsType locations = getLine().getLocations();
		if (locations != null) {
			List<LocationType> list = locations.getLocation();
			if (list != null&& list.size()>0) {
				int i=0;
				for (LocationType loc : list) {
					if (loc != null) {
						if (loc.getAvailableQuantity()!=null&&loc.getAvailableQuantity().getValue().compareTo(orderedQty)>=0)
							return i;
					} 
					i++;
				}
			}
	}
		
		return 0;
	}
 /**
  * gets the price as sum of core and cost if available
  * @return
  */
	public BigDecimal getPrice() {
		// Each getter rescans the pricing list; with cost 12.50 and core cost 3.00 the price is
		// 15.50, and with no core cost it is the cost alone.
		return (getCoreCostPrice() != null) ? getCostPrice()
				.add(getCoreCostPrice()) : getCostPrice();
	}

	public BigDecimal getTotal() {
		BigInteger oqt = getOrderedQty();
		// A zero ordered quantity falls back to the line's order quantity; e.g. price 15.50 with
		// quantity 4 gives 62.00.
		if (oqt.longValue() == 0) {
			OrderQuantityType oqt_ = getLine().getOrderQuantity();
			if (oqt_ != null)
				oqt = oqt_.getValue();
		}
		return getPrice().multiply(new BigDecimal(oqt));
	}
	
	
	
	public String getPartNumberLineCode() {
		String number="";
		// Gives "" without an order item; part number P1 with line code L becomes "P1 (L)".
		QuoteProductType type= getLine().getOrderItem();
		if(type!=null){
			number=type.getPartNumber();
			LineCodes lineCode= type.getLineCodes();
			if(lineCode!=null){
				number+=" "+"(" +lineCode.lineCodeAsString()+")";
			}
		}
		return number;
	}
	public String getPartUniqueKey() {
		String uniqueKey="";
		uniqueKey=getPartNumberLineCode();
		QuoteProductType type= getLine().getOrderItem();
		if(type!=null){
			// The description is appended with no separator, so the key is the part number string
			// directly followed by the description.
			uniqueKey+=type.getDescription();
			
		}
		return uniqueKey;
	}
}
