/*
 * Wraps one string value, set by the constructor or the setter; the no-arg constructor leaves it
 * null so a JSON reader can fill it.
 */
package com.gallebex.mpfp.restpartlist;

/**
 * The format of a digital asset, e.g. PNG.
 */
public class AssetFormatType {

	String value;

	public AssetFormatType() {
		super();
	}

	public AssetFormatType(String value) {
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
		return "AssetFormatType [value=" + value + "]";
	}

}
