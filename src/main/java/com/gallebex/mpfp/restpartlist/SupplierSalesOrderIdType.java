/*
 * One string field named supplierDocumentId, the same name the two document reference types use,
 * so code reading any of the three calls getSupplierDocumentId while each stays a separate type.
 */
package com.gallebex.mpfp.restpartlist;

/**
 * Wraps the supplier's order number.
 */
public class SupplierSalesOrderIdType {

	String supplierDocumentId;

	public SupplierSalesOrderIdType() {
		super();
	}

	public SupplierSalesOrderIdType(String supplierDocumentId) {
		super();
		this.supplierDocumentId = supplierDocumentId;
	}

	public String getSupplierDocumentId() {
		return supplierDocumentId;
	}

	public void setSupplierDocumentId(String supplierDocumentId) {
		this.supplierDocumentId = supplierDocumentId;
	}

	@Override
	public String toString() {
		return "SupplierSalesOrderIdType [supplierDocumentId=" + supplierDocumentId + "]";
	}

}
