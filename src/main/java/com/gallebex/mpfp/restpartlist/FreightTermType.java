/*
 * Wraps one suppliers object; the constructor or setter stores it unchanged, null included, and
 * the getter returns that same reference.
 */
package com.gallebex.mpfp.restpartlist;

public class FreightTermType {
	SuppliersType suppliers;
	
	public FreightTermType(){}
	
	public FreightTermType(SuppliersType suppliers) {
		super();
		this.suppliers = suppliers;
	}

	public SuppliersType getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(SuppliersType suppliers) {
		this.suppliers = suppliers;
	}

	@Override
	public String toString() {
		return "FreightTermType [suppliers=" + suppliers + "]";
	}
	
}
