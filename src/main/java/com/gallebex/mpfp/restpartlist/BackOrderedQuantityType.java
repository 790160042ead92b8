package com.gallebex.mpfp.restpartlist;

import java.math.BigInteger;

/**
 * The back-ordered quantity of a line and its unit of measure.
 */
public class BackOrderedQuantityType extends OrderQuantityType {

	public BackOrderedQuantityType() {
		super();
	}

	public BackOrderedQuantityType(BigInteger value, String uom) {
		super(value, uom);
	}
}
