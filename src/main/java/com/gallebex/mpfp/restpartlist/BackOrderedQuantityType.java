package com.gallebex.mpfp.restpartlist;

import java.math.BigInteger;

/**
 * The back-ordered quantity of a line and its unit of measure.
 */
public class BackOrderedQuantityType {

	BigInteger value;
	String uom;

	public BackOrderedQuantityType() {
		super();
	}

	public BackOrderedQuantityType(BigInteger value, String uom) {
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
		return "BackOrderedQuantityType [value=" + value + ", uom=" + uom + "]";
	}

}
