/*
 * Wrapper for the DigAssetType list that DigAssetMap.getDigAssets returns for a product.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class DigAssets {

	List<DigAssetType> digAsset;

	
	public DigAssets() {
		super();
	}

	/**
	 * Keeps the caller's list by reference.
	 */
	public DigAssets(List<DigAssetType> digAssets) {
		super();
		digAsset = digAssets;
	}

	public List<DigAssetType> getDigAsset() {
		return digAsset;
	}

	public void setDigAsset(List<DigAssetType> digAssets) {
		digAsset = digAssets;
	}

	@Override
	public String toString() {
		return "DigAssets [digAssets=" + digAsset + "]";
	}
	 
}
