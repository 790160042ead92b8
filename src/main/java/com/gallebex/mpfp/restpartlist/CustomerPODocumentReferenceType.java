/*
 * Wraps a single customer document id string.
 */
package com.gallebex.mpfp.restpartlist;

public class CustomerPODocumentReferenceType {

	/**
	 * Package-private, so classes in this package may set it directly.
	 */
	String customerDocumentId;

	public CustomerPODocumentReferenceType() {
		super();
	}

	/**
	 * Stores the id as given with no null or empty check, so toString may print null.
	 */
	public CustomerPODocumentReferenceType(String customerDocumentId) {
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
		return "CustomerPODocumentReferenceType [customerDocumentId="
				+ customerDocumentId + "]";
	}

}
