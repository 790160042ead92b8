/*
 * Pairs two free-form strings, a shipping method and a transportation method, with no validation.
 * Both stay null until set by the constructor or the setters.
 */
package com.gallebex.mpfp.restpartlist;

public class MethodType {
	String shippingMethod;
	String transportationMethod;

	public MethodType(){}
	
	/**
	 * Argument order is shipping, then transportation; both are Strings, so a swap compiles.
	 */
	public MethodType(String shippingMethod, String transportationMethod) {
		super();
		this.shippingMethod = shippingMethod;
		this.transportationMethod = transportationMethod;
	}

	public String getShippingMethod() {
		return shippingMethod;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public String getTransportationMethod() {
		return transportationMethod;
	}

	public void setTransportationMethod(String transportationMethod) {
		this.transportationMethod = transportationMethod;
	}

	@Override
	public String toString() {
		return "MethodType [shippingMethod=" + shippingMethod
				+ ", transportationMethod=" + transportationMethod + "]";
	}
	
	
}
