/*
 * Serializable response wrapping a single ApplicationAreaType value, supplied by the constructor
 * or the setter and returned by reference.
 */
package com.gallebex.mpfp.restmodel;

public class TokenResponse extends BaseModel {
	
	/**
	 * Null until set when the no-argument constructor is used.
	 */
	ApplicationAreaType applicationArea;

	
	
	public TokenResponse() {
		super();
	}


	public TokenResponse(ApplicationAreaType applicationArea) {
		super();
		this.applicationArea = applicationArea;
	}


	public ApplicationAreaType getApplicationArea() {
		return applicationArea;
	}


	public void setApplicationArea(ApplicationAreaType applicationArea) {
		this.applicationArea = applicationArea;
	}


	@Override
	public String toString() {
		return "TokenResponse [applicationArea=" + applicationArea + "]";
	}
	
	}
