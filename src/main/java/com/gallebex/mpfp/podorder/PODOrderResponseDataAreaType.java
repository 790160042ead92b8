package com.gallebex.mpfp.podorder;

/**
 * The data area of an order response: the order as the server stored it.
 */
public class PODOrderResponseDataAreaType {

	OrderType order;

	public PODOrderResponseDataAreaType() {
		super();
	}

	public PODOrderResponseDataAreaType(OrderType order) {
		super();
		this.order = order;
	}

	public OrderType getOrder() {
		return order;
	}

	public void setOrder(OrderType order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return "PODOrderResponseDataAreaType [order=" + order + "]";
	}

}
