/*
 * Groups three order-related identifiers: a customer purchase order id, a confirmation number and
 * a supplier sales order number. The first two are both CustomerPurchaseOrderIdType, so the
 * compiler cannot catch them being swapped. The third is a SupplierSalesOrderIdType.
 */
package com.gallebex.mpfp.restpartlist;

public class DocumentIdsType {

	CustomerPurchaseOrderIdType customerPurchaseOrderId;
	CustomerPurchaseOrderIdType confirmationNumber;
	SupplierSalesOrderIdType orderNumber;
	
	public DocumentIdsType() {
		super();
	}

	/**
	 * Arguments are stored in declaration order, so confirmationNumber goes second and orderNumber
	 * third.
	 */
	public DocumentIdsType(CustomerPurchaseOrderIdType customerPurchaseOrderId,
			CustomerPurchaseOrderIdType confirmationNumber,
			SupplierSalesOrderIdType orderNumber) {
		super();
		this.customerPurchaseOrderId = customerPurchaseOrderId;
		this.confirmationNumber = confirmationNumber;
		this.orderNumber = orderNumber;
	}

	public CustomerPurchaseOrderIdType getCustomerPurchaseOrderId() {
		return customerPurchaseOrderId;
	}

	public void setCustomerPurchaseOrderId(
			CustomerPurchaseOrderIdType customerPurchaseOrderId) {
		this.customerPurchaseOrderId = customerPurchaseOrderId;
	}

	public CustomerPurchaseOrderIdType getConfirmationNumber() {
		return confirmationNumber;
	}

	public void setConfirmationNumber(
			CustomerPurchaseOrderIdType confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public SupplierSalesOrderIdType getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(SupplierSalesOrderIdType orderNumber) {
		this.orderNumber = orderNumber;
	}

	@Override
	public String toString() {
		// Prints each id through its own toString, and prints null for any field left unset.
		return "DocumentIdsType [customerPurchaseOrderId="
				+ customerPurchaseOrderId + ", confirmationNumber="
				+ confirmationNumber + ", orderNumber=" + orderNumber + "]";
	}

}
