package com.gallebex.mpfp.restpartlist;

/**
 * The kind of a digital asset, e.g. THUMB or BRAND.
 */
public class AssetType {

	String value;

	public AssetType() {
		super();
	}

	public AssetType(String value) {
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
		return "AssetType [value=" + value + "]";
	}

}
