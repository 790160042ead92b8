/*
 * Describes one part with plain fields set after the no-arg constructor; each field is null until
 * its setter runs. The nested LineCodes, DigAssets and Attributes objects are stored and returned
 * by reference, so changes to them show through the getters. ProductType and OrderProductType
 * extend this class, and OrderProductType reuses its toString.
 */
package com.gallebex.mpfp.restpartlist;

import java.math.BigInteger;

/**
 * The part a quote line is for. brandId is a BigInteger, so callers can compare it.
 */
public class QuoteProductType {

	String partNumber;
	/**
	 * partNumber and partId are separate strings; nothing here ties one to the other.
	 */
	String partId;
	LineCodes lineCodes;
	String description;
	String brand;
	BigInteger brandId;
	/**
	 * Stored as a plain string, with no format check.
	 */
	String url;
	DigAssets digAssets;
	Attributes attributes;

	public QuoteProductType() {
		super();
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public LineCodes getLineCodes() {
		return lineCodes;
	}

	public void setLineCodes(LineCodes lineCodes) {
		this.lineCodes = lineCodes;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public BigInteger getBrandId() {
		return brandId;
	}

	public void setBrandId(BigInteger brandId) {
		this.brandId = brandId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DigAssets getDigAssets() {
		return digAssets;
	}

	public void setDigAssets(DigAssets digAssets) {
		this.digAssets = digAssets;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		// Nested objects print through their own toString, and a null one prints as null.
		return "QuoteProductType [partNumber=" + partNumber + ", partId=" + partId + ", lineCodes=" + lineCodes + ", description=" + description + ", brand=" + brand + ", brandId=" + brandId + ", url=" + url + ", digAssets=" + digAssets + ", attributes=" + attributes + "]";
	}

}
