/*
 * A name and a value, both plain strings held as given; the no-arg constructor leaves both null,
 * and toString shows both.
 */
package com.gallebex.mpfp.restpartlist;

/**
 * One named attribute of a part, such as ExtendedDescription.
 */
public class ProductAttributeType {

	String name;
	/**
	 * Kept as text, whatever the attribute holds.
	 */
	String value;

	public ProductAttributeType() {
		super();
	}

	public ProductAttributeType(String name, String value) {
		super();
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
		return "ProductAttributeType [name=" + name + ", value=" + value + "]";
	}

}
