/*
 * Wraps one QuoteType under the name products; the getter returns the stored reference or null,
 * and toString prints it with the label DataArea.
 */
package com.gallebex.mpfp.restpartlist;

public class PODProductNavigationResponseDataAreaType extends BaseModel{
	QuoteType products;

	public PODProductNavigationResponseDataAreaType(){}
	
	public PODProductNavigationResponseDataAreaType(QuoteType products) {
		super();
		this.products = products;
	}

	public QuoteType getProducts() {
		return products;
	}

	public void setProducts(QuoteType products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "DataArea [products=" + products + "]";
	}
	
	
}
