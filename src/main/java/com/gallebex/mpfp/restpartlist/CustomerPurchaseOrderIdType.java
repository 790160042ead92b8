/*
 * Holds one customer document id string; DocumentIdsType uses this type for both its customer
 * purchase order id and its confirmation number.
 */
package com.gallebex.mpfp.restpartlist;

public class CustomerPurchaseOrderIdType {

	String customerDocumentId;

	public CustomerPurchaseOrderIdType() {
		super();
	}

	/**
	 * Stores the id with no validation.
	 */
	public CustomerPurchaseOrderIdType(String customerDocumentId) {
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
		return "CustomerPurchaseOrderIdType [customerDocumentId="
				+ customerDocumentId + "]";
	}

	
}
