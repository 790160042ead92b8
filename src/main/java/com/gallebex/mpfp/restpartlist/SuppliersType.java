package com.gallebex.mpfp.restpartlist;

import java.util.List;

/**
 * Supplier list plus one MethodsType. The list is kept by reference, so changes the caller makes
 * after setSupplier show up here.
 */
public class SuppliersType {

	List<SupplierType> supplier;
	MethodsType methods;

	public SuppliersType() {
	}

	public SuppliersType(List<SupplierType> supplier, MethodsType methods) {
		super();
		this.supplier = supplier;
		this.methods = methods;
	}

	/**
	 * @return the supplier
	 */
	public List<SupplierType> getSupplier() {
		return supplier;
	}

	/**
	 * @param supplier the supplier to set
	 */
	public void setSupplier(List<SupplierType> supplier) {
		this.supplier = supplier;
	}

	/**
	 * @return the methods
	 */
	public MethodsType getMethods() {
		return methods;
	}

	/**
	 * @param methods the methods to set
	 */
	public void setMethods(MethodsType methods) {
		this.methods = methods;
	}

	@Override
	public String toString() {
		return "SuppliersType [supplier=" + supplier + ", methods=" + methods + "]";
	}

}
