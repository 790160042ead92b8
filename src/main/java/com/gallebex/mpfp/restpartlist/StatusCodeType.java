/*
 * Wraps one status string, which is null after the no-arg constructor; ItemStatusChangeType holds
 * one as the status a line changed to.
 */
package com.gallebex.mpfp.restpartlist;

/**
 * A status code value, e.g. OK.
 */
public class StatusCodeType {

	String value;

	public StatusCodeType() {
		super();
	}

	public StatusCodeType(String value) {
		super();
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "StatusCodeType [value=" + value + "]";
	}

}
