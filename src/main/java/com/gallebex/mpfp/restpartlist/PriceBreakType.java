package com.gallebex.mpfp.restpartlist;

/**
 * A price break of a pricing. No member is read.
 */
public class PriceBreakType {

	public PriceBreakType() {
		super();
	}

	@Override
	public String toString() {
		return "PriceBreakType []";
	}

}
