/*
 * Holds up to four reference objects, one for each of four document kinds, as a mutable bean. Each
 * reference is set through the four-argument constructor or its own setter and read back by the
 * matching getter. Nothing is validated or defaulted, so any of them may be null.
 */
package com.gallebex.mpfp.restpartlist;

public class DocumentReferenceIdsType {
	/**
	 * Fields are package-private, so classes in this package can read or write them directly
	 * without going through the setters.
	 */
	CustomerRFQDocumentReferenceType customerRFQDocumentReference;
	SupplierQuoteDocumentReferenceType supplierQuoteDocumentReference;
	CustomerPODocumentReferenceType customerPODocumentReference;
	SupplierSalesOrderDocumentReferenceType supplierSalesOrderDocumentReference;
	
	/**
	 * Leaves all four references null; this is the form to use when the object is filled through
	 * setters.
	 */
	public DocumentReferenceIdsType(){}
	
	/**
	 * Stores the arguments as given and accepts nulls; the references are shared, not copied, so
	 * later changes to a passed object show through this one.
	 */
	public DocumentReferenceIdsType(
			CustomerRFQDocumentReferenceType customerRFQDocumentReference,
			SupplierQuoteDocumentReferenceType supplierQuoteDocumentReference,
			CustomerPODocumentReferenceType customerPODocumentReference,
			SupplierSalesOrderDocumentReferenceType supplierSalesOrderDocumentReference) {
		super();
		this.customerRFQDocumentReference = customerRFQDocumentReference;
		this.supplierQuoteDocumentReference = supplierQuoteDocumentReference;
		this.customerPODocumentReference = customerPODocumentReference;
		this.supplierSalesOrderDocumentReference = supplierSalesOrderDocumentReference;
	}

	public CustomerRFQDocumentReferenceType getCustomerRFQDocumentReference() {
		return customerRFQDocumentReference;
	}

	public void setCustomerRFQDocumentReference(
			CustomerRFQDocumentReferenceType customerRFQDocumentReference) {
		this.customerRFQDocumentReference = customerRFQDocumentReference;
	}

	public SupplierQuoteDocumentReferenceType getSupplierQuoteDocumentReference() {
		return supplierQuoteDocumentReference;
	}

	public void setSupplierQuoteDocumentReference(
			SupplierQuoteDocumentReferenceType supplierQuoteDocumentReference) {
		this.supplierQuoteDocumentReference = supplierQuoteDocumentReference;
	}

	public CustomerPODocumentReferenceType getCustomerPODocumentReference() {
		return customerPODocumentReference;
	}

	public void setCustomerPODocumentReference(
			CustomerPODocumentReferenceType customerPODocumentReference) {
		this.customerPODocumentReference = customerPODocumentReference;
	}

	public SupplierSalesOrderDocumentReferenceType getSupplierSalesOrderDocumentReference() {
		return supplierSalesOrderDocumentReference;
	}

	public void setSupplierSalesOrderDocumentReference(
			SupplierSalesOrderDocumentReferenceType supplierSalesOrderDocumentReference) {
		this.supplierSalesOrderDocumentReference = supplierSalesOrderDocumentReference;
	}

	@Override
	public String toString() {
		return "DocumentReferenceIdsType [customerRFQDocumentReference="
				+ customerRFQDocumentReference
				+ ", supplierQuoteDocumentReference="
				+ supplierQuoteDocumentReference
				+ ", customerPODocumentReference="
				+ customerPODocumentReference
				+ ", supplierSalesOrderDocumentReference="
				+ supplierSalesOrderDocumentReference + "]";
	}
	
}
