package com.gallebex.mpfp.restpartlist;

import java.math.BigDecimal;
import java.util.List;

/**
 * Plain holder for one price. Fields are package-private, so other classes in this package can
 * read them without the getters.
 */
public class PricingType {

	String priceType;
	BigDecimal unitPrice;
	UnitPriceType unitPriceUOM;
	List<PriceBreakType> priceBreak;

	public PricingType() {
	}

	/**
	 * The priceBreak list is stored by reference, so later changes to the caller's list show up
	 * here.
	 */
	public PricingType(String priceType, BigDecimal unitPrice, UnitPriceType unitPriceUOM, List<PriceBreakType> priceBreak) {
		super();
		this.priceType = priceType;
		this.unitPrice = unitPrice;
		this.unitPriceUOM = unitPriceUOM;
		this.priceBreak = priceBreak;
	}

	/**
	 * @return the priceType
	 */
	public String getPriceType() {
		return priceType;
	}

	/**
	 * @param priceType the priceType to set
	 */
	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	/**
	 * @return the unitPrice
	 */
	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	/**
	 * @param unitPrice the unitPrice to set
	 */
	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * @return the unitPriceUOM
	 */
	public UnitPriceType getUnitPriceUOM() {
		return unitPriceUOM;
	}

	/**
	 * @param unitPriceUOM the unitPriceUOM to set
	 */
	public void setUnitPriceUOM(UnitPriceType unitPriceUOM) {
		this.unitPriceUOM = unitPriceUOM;
	}

	/**
	 * @return the priceBreak
	 */
	public List<PriceBreakType> getPriceBreak() {
		return priceBreak;
	}

	/**
	 * @param priceBreak the priceBreak to set
	 */
	public void setPriceBreak(List<PriceBreakType> priceBreak) {
		this.priceBreak = priceBreak;
	}

	@Override
	public String toString() {
		// unitPrice prints through BigDecimal.toString, so a value such as new BigDecimal("1E+3")
		// prints as 1E+3, not 1000.
		return "PricingType [priceType=" + priceType + ", unitPrice=" + unitPrice + ", unitPriceUOM=" + unitPriceUOM + ", priceBreak=" + priceBreak + "]";
	}

}
