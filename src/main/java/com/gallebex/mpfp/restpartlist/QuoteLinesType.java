/*
 * Wraps a list of quote lines as a BaseModel, keeping the exact list reference given to the
 * constructor or setter without copying it.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class QuoteLinesType extends BaseModel {

	List<QuoteLineType> line;

	public QuoteLinesType() {
	}

	public QuoteLinesType(List<QuoteLineType> line) {
		super();
		this.line = line;
	}

	/**
	 * @return the line
	 */
	public List<QuoteLineType> getLine() {
		return line;
	}

	/**
	 * @param line the line to set
	 */
	public void setLine(List<QuoteLineType> line) {
		this.line = line;
	}

	@Override
	public String toString() {
		// The label reads Lines, not the class name.
		return "Lines [line=" + line + "]";
	}

}
