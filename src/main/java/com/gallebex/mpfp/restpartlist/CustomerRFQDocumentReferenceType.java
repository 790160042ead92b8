/*
 * Wraps a single customer document id string; it has the same shape as
 * CustomerPODocumentReferenceType but is a separate type.
 */
package com.gallebex.mpfp.restpartlist;

public class CustomerRFQDocumentReferenceType {

	String customerDocumentId;

	public CustomerRFQDocumentReferenceType() {
		super();
	}

	/**
	 * Stores the id as given, null included.
	 */
	public CustomerRFQDocumentReferenceType(String customerDocumentId) {
		super();
		this.customerDocumentId = customerDocumentId;
	}

	public String getCustomerDocumentId() {
		return customerDocumentId;
	}

	public void setCustomerDocumentId(String customerDocumentId) {
		this.customerDocumentId = customerDocumentId;
	}

	@Override
	public String toString() {
		return "CustomerRFQDocumentReferenceType [customerDocumentId="
				+ customerDocumentId + "]";
	}

}
