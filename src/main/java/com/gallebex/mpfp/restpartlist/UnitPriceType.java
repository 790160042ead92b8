package com.gallebex.mpfp.restpartlist;

/**
 * The unit of measure a price is given for.
 */
public class UnitPriceType {

	String value;

	public UnitPriceType() {
		super();
	}

	public UnitPriceType(String value) {
		super();
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "UnitPriceType [value=" + value + "]";
	}

}
