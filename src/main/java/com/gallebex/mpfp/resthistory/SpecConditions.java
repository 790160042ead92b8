/*
 * Holds the Specs entries that make up a PartHistory's specific conditions; the field
 * specificCondition is a list, stored by reference and null until set.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

public class SpecConditions {

	public List<Specs> specificCondition;
	
	public SpecConditions() { }
	
	public SpecConditions(List<Specs> specificCondition) {
		this.specificCondition = specificCondition;
	}

	public List<Specs> getSpecificCondition() {
		return specificCondition;
	}

	public void setSpecificCondition(List<Specs> specificCondition) {
		this.specificCondition = specificCondition;
	}

	@Override
	public String toString() {
		return "SpecConditions [specificCondition=" + specificCondition + "]";
	}
}
