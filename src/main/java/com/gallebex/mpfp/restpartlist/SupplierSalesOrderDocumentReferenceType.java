/*
 * Holds one document id string, null after the no-arg constructor. Its field name and shape match
 * SupplierSalesOrderIdType and the quote reference, but the types are distinct and cannot be used
 * in place of one another in Java.
 */
package com.gallebex.mpfp.restpartlist;

/**
 * Wraps a supplier sales order document id.
 */
public class SupplierSalesOrderDocumentReferenceType {

	String supplierDocumentId;

	public SupplierSalesOrderDocumentReferenceType() {
		super();
	}

	public SupplierSalesOrderDocumentReferenceType(String supplierDocumentId) {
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
		return "SupplierSalesOrderDocumentReferenceType [supplierDocumentId=" + supplierDocumentId + "]";
	}

}
