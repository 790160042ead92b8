package com.gallebex.mpfp.data;

/**
 * One query string parameter; encode tells QueryStringParams to URL-encode the value.
 */
public class QueryParam {

	String param;
	String value;
	boolean encode;

	public QueryParam(String param, String value, boolean encode) {
		this.param = param;
		this.value = value;
		this.encode = encode;
	}

	@Override
	public String toString() {
		return "QueryParam [param=" + param + ", value=" + value + ", encode=" + encode + "]";
	}
}
