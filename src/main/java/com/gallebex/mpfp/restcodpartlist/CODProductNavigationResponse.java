/*
 * Holds the two parts of a product navigation response, an application area and a product list.
 * Each part is set through the constructor or a setter and is returned as the same reference.
 */
package com.gallebex.mpfp.restcodpartlist;

import java.util.List;
import com.gallebex.mpfp.restmodel.ApplicationAreaType;

/**
 * Pairs a restmodel ApplicationAreaType with a product list. Nothing reads it yet.
 */
public class CODProductNavigationResponse {

	ApplicationAreaType applicationArea;
	/**
	 * Held by reference, so changes the caller makes to the list after setProduct show through
	 * getProduct; it is null after the no-arg constructor.
	 */
	List<ProductType> product;

	public CODProductNavigationResponse() {
		super();
	}

	public CODProductNavigationResponse(ApplicationAreaType applicationArea, List<ProductType> product) {
		super();
		this.applicationArea = applicationArea;
		this.product = product;
	}

	public ApplicationAreaType getApplicationArea() {
		return applicationArea;
	}

	public void setApplicationArea(ApplicationAreaType applicationArea) {
		this.applicationArea = applicationArea;
	}

	public List<ProductType> getProduct() {
		return product;
	}

	public void setProduct(List<ProductType> product) {
		this.product = product;
	}

	@Override
	public String toString() {
		return "CODProductNavigationResponse [applicationArea=" + applicationArea + ", product=" + product + "]";
	}

}
