/*
 * Describes one asset by its AssetType, its AssetFormatType and a url string.
 */
package com.gallebex.mpfp.restpartlist;

public class DigAssetType {

	AssetType type;
	AssetFormatType format;
	/**
	 * url is a plain String, and nothing here checks its format.
	 */
	String url;
	
	public DigAssetType() {
		super();
	}
	
	/**
	 * Stores the three arguments as given, and any of them may be null.
	 */
	public DigAssetType(AssetType type, AssetFormatType format, String url) {
		super();
		this.type = type;
		this.format = format;
		this.url = url;
	}

	public AssetType getType() {
		return type;
	}

	public void setType(AssetType type) {
		this.type = type;
	}

	public AssetFormatType getFormat() {
		return format;
	}

	public void setFormat(AssetFormatType format) {
		this.format = format;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "DigAssetType [type=" + type + ", format=" + format + ", url="
				+ url + "]";
	}
	
	
}
