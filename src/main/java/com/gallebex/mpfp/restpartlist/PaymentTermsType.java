/*
 * Stores a term id and a payment method as two unchecked strings; the constructor takes them in
 * that order, and both are null until set.
 */
package com.gallebex.mpfp.restpartlist;

public class PaymentTermsType {
	String termId;
	String paymentMethod;

	public PaymentTermsType(){}
	
	/**
	 * Both arguments are Strings, so swapping them still compiles.
	 */
	public PaymentTermsType(String termId, String paymentMethod) {
		super();
		this.termId = termId;
		this.paymentMethod = paymentMethod;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	@Override
	public String toString() {
		return "PaymentTermsType [termId=" + termId + ", paymentMethod="
				+ paymentMethod + "]";
	}
	
}
