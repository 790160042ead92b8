package com.gallebex.mpfp.partorder;

/**
 * A cart entry on the My Cart screen together with whether the user has selected it.
 */
public class MyCartObject {

	private Order item;
	boolean state;

	public MyCartObject(Order item, boolean state) {
		this.item = item;
		this.state = state;
	}

	public Order getItem() {
		return item;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

}
