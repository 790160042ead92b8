package com.gallebex.mpfp.restpartlist;

/**
 * An additional charge. No member is read.
 */
public class AdditionalChargeType {

	public AdditionalChargeType() {
		super();
	}

	@Override
	public String toString() {
		return "AdditionalChargeType []";
	}

}
