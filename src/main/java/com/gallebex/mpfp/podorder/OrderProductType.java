package com.gallebex.mpfp.podorder;

import com.gallebex.mpfp.restpartlist.QuoteProductType;

/**
 * The part of an order line: the quote product plus the order status (1 to 5; 0 when unset).
 */
public class OrderProductType extends QuoteProductType {

	int orderStatus;

	public OrderProductType() {
		super();
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	@Override
	public String toString() {
		return "OrderProductType [orderStatus=" + orderStatus + ", " + super.toString() + "]";
	}

}
