/*
 * Holds a response's application area and its data area, which wraps a QuoteType. It has an empty
 * constructor, a full constructor, getters and setters, and a toString labelled QuotesResponse.
 */
package com.gallebex.mpfp.data;

import com.gallebex.mpfp.restmodel.ApplicationAreaType;

/**
 * This class follows format for response of request to pod quote request web
 * service
 * @see QuotesResponse
 */

public class PODQuotesResponse {

	/**
	 * These fields are package-private, so classes in com.gallebex.mpfp.data can also read them
	 * directly, without the getters.
	 */
	ApplicationAreaType applicationArea;
	PODQuoteResponseDataAreaType dataArea;

	public PODQuotesResponse() {

	}

	public PODQuotesResponse(ApplicationAreaType applicationArea,
			PODQuoteResponseDataAreaType dataArea) {
		super();
		this.applicationArea = applicationArea;
		this.dataArea = dataArea;
	}

	public ApplicationAreaType getApplicationArea() {
		return applicationArea;
	}

	public void setApplicationArea(ApplicationAreaType applicationArea) {
		this.applicationArea = applicationArea;
	}

	public PODQuoteResponseDataAreaType getDataArea() {
		return dataArea;
	}

	public void setDataArea(PODQuoteResponseDataAreaType dataArea) {
		this.dataArea = dataArea;
	}

	@Override
	public String toString() {
		return "QuotesResponse [applicationArea=" + applicationArea
				+ ", dataArea=" + dataArea + "]";
	}

}
