/*
 * Public fields with matching getters and setters. The two-argument constructor fills both fields,
 * while the empty one leaves them null for a reader that sets them afterwards.
 */
package com.gallebex.mpfp.resthistory;

/**
 * One answer of a condition: its code and text.
 */
public class PartPossibleAnswer {

	public String code;
	public String text;

	public PartPossibleAnswer() {}

	public PartPossibleAnswer(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "PartPossibleAnswer [code=" + code + ", text=" + text + "]";
	}
}
