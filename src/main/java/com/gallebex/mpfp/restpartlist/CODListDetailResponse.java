/*
 * Response that pairs an ApplicationAreaType, imported from restmodel, with a CODProducts group.
 * It extends no BaseModel, so it is not declared Serializable.
 */
package com.gallebex.mpfp.restpartlist;

import com.gallebex.mpfp.restmodel.ApplicationAreaType;

public class CODListDetailResponse {

	ApplicationAreaType applicationArea;
	
	CODProducts products;
	
	/**
	 * Stores both arguments as given, and either may be null.
	 */
	public CODListDetailResponse(ApplicationAreaType applicationArea,
			CODProducts products) {
		super();
		this.applicationArea = applicationArea;
		this.products = products;
	}
	
	public CODListDetailResponse() {
		super();
	}

	public ApplicationAreaType getApplicationArea() {
		return applicationArea;
	}

	public void setApplicationArea(ApplicationAreaType applicationArea) {
		this.applicationArea = applicationArea;
	}

	public CODProducts getProducts() {
		return products;
	}

	public void setProducts(CODProducts products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "CODDetailResponse [applicationArea=" + applicationArea
				+ ", products=" + products + "]";
	}

}
