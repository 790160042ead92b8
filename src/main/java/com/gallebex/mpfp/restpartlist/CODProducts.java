package com.gallebex.mpfp.restpartlist;

import java.util.List;

/**
 * Holds the product list of a list detail response; stored and returned by reference.
 */
public class CODProducts {

	List<Product> product;

	public CODProducts() {
		super();
	}

	public CODProducts(List<Product> product) {
		super();
		this.product = product;
	}

	public List<Product> getProduct() {
		return product;
	}

	public void setProduct(List<Product> product) {
		this.product = product;
	}

	@Override
	public String toString() {
		return "CODProducts [product=" + product + "]";
	}

}
