package com.gallebex.mpfp.restpartlist;

/**
 * A whole quote: one header plus its lines. Both are null after the no-argument constructor.
 */
public class QuoteType extends BaseModel {

	HeaderType header;
	QuoteLinesType lines;

	public QuoteType() {
	}

	public QuoteType(HeaderType header, QuoteLinesType lines) {
		super();
		this.header = header;
		this.lines = lines;
	}

	/**
	 * @return the header
	 */
	public HeaderType getHeader() {
		return header;
	}

	/**
	 * @param header the header to set
	 */
	public void setHeader(HeaderType header) {
		this.header = header;
	}

	/**
	 * @return the lines
	 */
	public QuoteLinesType getLines() {
		return lines;
	}

	/**
	 * @param lines the lines to set
	 */
	public void setLines(QuoteLinesType lines) {
		this.lines = lines;
	}

	@Override
	public String toString() {
		// Output starts with "Products", not "QuoteType", which matters when searching logs.
		return "Products [header=" + header + ", lines=" + lines + "]";
	}

}
