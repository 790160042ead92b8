package com.gallebex.mpfp.data;

import com.gallebex.mpfp.restpartlist.QuoteType;

/**
 * This class consists of object class QuoteType
 * @see QuoteType
 */

public class PODQuoteResponseDataAreaType {

	QuoteType quote;

	public PODQuoteResponseDataAreaType(){

	}
	
	public PODQuoteResponseDataAreaType(QuoteType quote) {
		super();
		this.quote = quote;
	}

	@Override
	public String toString() {
		return "QuoteDataArea [quote=" + quote + "]";
	}

	/**
	 * @return the quote
	 */
	public QuoteType getQuote() {
		return quote;
	}

	/**
	 * @param quote the quote to set
	 */
	public void setQuote(QuoteType quote) {
		this.quote = quote;
	}	
}
