/*
 * Holds one document id string, set by the constructor or the setter. It has the same shape as the
 * two sales-order id wrappers, but as a distinct type it cannot be passed where they are expected.
 */
package com.gallebex.mpfp.restpartlist;

/**
 * Wraps a supplier quote document id.
 */
public class SupplierQuoteDocumentReferenceType {

	String supplierDocumentId;

	public SupplierQuoteDocumentReferenceType() {
		super();
	}

	public SupplierQuoteDocumentReferenceType(String supplierDocumentId) {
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
		return "SupplierQuoteDocumentReferenceType [supplierDocumentId=" + supplierDocumentId + "]";
	}

}
