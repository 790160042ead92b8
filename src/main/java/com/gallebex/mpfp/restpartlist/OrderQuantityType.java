/*
 * Pairs a quantity with its unit. BigInteger holds a quantity of any size without overflow, and
 * both fields are null after the no-arg constructor.
 */
package com.gallebex.mpfp.restpartlist;

import java.math.BigInteger;

/**
 * A quantity and its unit of measure, e.g. {"value":2,"uom":"EA"}.
 */
public class OrderQuantityType {

	BigInteger value;
	/**
	 * Free text, not checked against any list of units.
	 */
	String uom;

	public OrderQuantityType() {
		super();
	}

	public OrderQuantityType(BigInteger value, String uom) {
		super();
		this.value = value;
		this.uom = uom;
	}

	public BigInteger getValue() {
		return value;
	}

	public void setValue(BigInteger value) {
		this.value = value;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	@Override
	public String toString() {
		return "OrderQuantityType [value=" + value + ", uom=" + uom + "]";
	}

}
