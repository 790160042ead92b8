/*
 * Pairs a question text with its Options wrapper, both null after the no-arg constructor; the
 * restquery ItemValue has the same fields and toString but is a separate class and does not extend
 * BaseModel.
 */
package com.gallebex.mpfp.restspeccond;

/**
 * A specific-condition question: its text and the options it offers.
 */
public class ItemValue extends BaseModel {

	String value;
	Options options;

	public ItemValue() {

	}

	public ItemValue(String value, Options options) {
		this.value = value;
		this.options = options;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	@Override
	public String toString() {
		return "ItemValue [value=" + value + ", options=" + options + "]";
	}

}
