/*
 * Holds the list of ProductAttributeType entries and extends this package's own BaseModel, which
 * makes it Serializable.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class Attributes extends BaseModel{

    List<ProductAttributeType> attribute;

    public Attributes() {
    	super();
	}

	/**
	 * Stores the given list without copying it.
	 */
	public Attributes(List<ProductAttributeType> attribute) {
		super();
		this.attribute = attribute;
	}

	public List<ProductAttributeType> getAttribute() {
		return attribute;
	}

	public void setAttribute(List<ProductAttributeType> attribute) {
		this.attribute = attribute;
	}

	@Override
	public String toString() {
		return "Attributes [attribute=" + attribute + "]";
	}
    
}
