/*
 * Static helpers that fill the shared MPFPGlobals.dAssets store with products keyed by part
 * number, then read a product's DigAssetType list back out.
 */
package com.gallebex.mpfp.restpartlist;

import com.gallebex.mpfp.util.MPFPGlobals;

import java.util.List;

public class DigAssetMap {

	public static void createMap(List<Product> products) {
		
		for(Product item: products){
			MPFPGlobals.dAssets.put(item.getPartNumber(), item);
		}
	}
	
	public static List<DigAssetType> getDigAssets(String key){
		// Returns null when the store is null, when the key has no product, or when that product
		// has no DigAssets; otherwise it returns that product's digAsset list, which may itself be
		// null.
		return (MPFPGlobals.dAssets != null && MPFPGlobals.dAssets.get(key) != null && MPFPGlobals.dAssets.get(key).getDigAssets()!=null ) ? MPFPGlobals.dAssets.get(key).getDigAssets().getDigAsset() : null;
	}
	
	
}
