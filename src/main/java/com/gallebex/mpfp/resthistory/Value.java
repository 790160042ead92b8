package com.gallebex.mpfp.resthistory;

/**
 * A named value, such as a count or a save result.
 */
public class Value {

	public String name;
	public String value;

	public Value() {}

	public Value(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "Value [name=" + name + ", value=" + value + "]";
	}
}
