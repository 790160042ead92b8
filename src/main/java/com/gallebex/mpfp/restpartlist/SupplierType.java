package com.gallebex.mpfp.restpartlist;

/**
 * A supplier of freight terms. No member is read.
 */
public class SupplierType {

	public SupplierType() {
		super();
	}

	@Override
	public String toString() {
		return "SupplierType []";
	}

}
