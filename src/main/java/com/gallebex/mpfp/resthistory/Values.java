/*
 * Holds its list by reference in a public field, which is null after the no-arg constructor and
 * can be set directly.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

/**
 * Wrapper for a list of Value.
 */
public class Values {

	public List<Value> value;

	public Values() {}

	public Values(List<Value> value) {
		this.value = value;
	}

	public List<Value> getValue() {
		return value;
	}

	public void setValue(List<Value> value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "Values [value=" + value + "]";
	}
}
