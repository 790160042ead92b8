/*
 * Holds the sub-lines of a quote line as a list of QuoteSubLineType, keeping the exact list
 * reference passed to the constructor or setter without copying it.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class QuoteSublinesType {

	List<QuoteSubLineType> subLine;

	public QuoteSublinesType() {
	}

	public QuoteSublinesType(List<QuoteSubLineType> subLine) {
		super();
		this.subLine = subLine;
	}

	/**
	 * @return the subLine
	 */
	public List<QuoteSubLineType> getSubLine() {
		return subLine;
	}

	/**
	 * @param subLine the subLine to set
	 */
	public void setSubLine(List<QuoteSubLineType> subLine) {
		this.subLine = subLine;
	}

	@Override
	public String toString() {
		// The label reads SubLines, not the class name.
		return "SubLines [subLine=" + subLine + "]";
	}

}
