package com.gallebex.mpfp.restpartlist;

/**
 * The no-argument constructor leaves every field null, and nothing here checks that partNumber is
 * set.
 */
public class Product {

	String partNumber;
	LineCodes lineCodes;
	DigAssets digAssets;

	public Product() {
	}

	public Product(String partNumber, LineCodes lineCodes, DigAssets digAssets) {
		super();
		this.partNumber = partNumber;
		this.lineCodes = lineCodes;
		this.digAssets = digAssets;
	}

	/**
	 * @return the partNumber
	 */
	public String getPartNumber() {
		return partNumber;
	}

	/**
	 * @param partNumber the partNumber to set
	 */
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	/**
	 * @return the lineCodes
	 */
	public LineCodes getLineCodes() {
		return lineCodes;
	}

	/**
	 * @param lineCodes the lineCodes to set
	 */
	public void setLineCodes(LineCodes lineCodes) {
		this.lineCodes = lineCodes;
	}

	/**
	 * @return the digAssets
	 */
	public DigAssets getDigAssets() {
		return digAssets;
	}

	/**
	 * @param digAssets the digAssets to set
	 */
	public void setDigAssets(DigAssets digAssets) {
		this.digAssets = digAssets;
	}

	@Override
	public String toString() {
		// lineCodes and digAssets print through their own toString, or as "null" when unset.
		return "Product [partNumber=" + partNumber + ", lineCodes=" + lineCodes + ", digAssets=" + digAssets + "]";
	}

}
