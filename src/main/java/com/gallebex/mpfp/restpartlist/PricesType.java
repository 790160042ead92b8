/*
 * Holds a list of pricing entries and returns it as stored; toString labels it Prices rather than
 * with the class name.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class PricesType {
	List<PricingType> pricing;

	public PricesType(){}
	
	public PricesType(List<PricingType> pricing) {
		super();
		this.pricing = pricing;
	}

	public List<PricingType> getPricing() {
		return pricing;
	}

	public void setPricing(List<PricingType> pricing) {
		this.pricing = pricing;
	}

	@Override
	public String toString() {
		return "Prices [pricing=" + pricing + "]";
	}
	
}
