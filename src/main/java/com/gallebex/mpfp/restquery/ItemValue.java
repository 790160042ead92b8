package com.gallebex.mpfp.restquery;

import com.gallebex.mpfp.restspeccond.Options;

/**
 * The question text and chosen options of a specific-condition answer, sent as a selection's
 * itemValue.
 */
public class ItemValue {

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
