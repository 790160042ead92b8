package com.gallebex.mpfp.restcodpartlist;

import com.gallebex.mpfp.restpartlist.QuoteProductType;

/**
 * A catalog product: the same fields as the quote product. brandId is a BigInteger, so callers
 * can compare it.
 */
public class ProductType extends QuoteProductType {

	public ProductType() {
		super();
	}
}
