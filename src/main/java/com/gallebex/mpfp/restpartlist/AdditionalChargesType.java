/*
 * Wrapper for a list of AdditionalChargeType entries, stored and returned by reference.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class AdditionalChargesType {

	List<AdditionalChargeType> additionalCharge;
	
	public AdditionalChargesType() {
		super();
	}

	public AdditionalChargesType(List<AdditionalChargeType> additionalCharge) {
		super();
		this.additionalCharge = additionalCharge;
	}

	public List<AdditionalChargeType> getAdditionalCharge() {
		return additionalCharge;
	}

	public void setAdditionalCharge(List<AdditionalChargeType> additionalCharge) {
		this.additionalCharge = additionalCharge;
	}

	@Override
	public String toString() {
		// Prints the list through its own toString, so each entry appears through
		// AdditionalChargeType.toString.
		return "AdditionalChargesType [additionalCharge=" + additionalCharge
				+ "]";
	}

}
