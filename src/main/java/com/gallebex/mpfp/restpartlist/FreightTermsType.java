/*
 * Holds a list of freight terms as given; the getter returns the stored list itself, so callers
 * see null when none was set, and changes they make to the list reach this object.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class FreightTermsType {
	List<FreightTermType> freightTerm;

	public FreightTermsType(){}
	
	public FreightTermsType(List<FreightTermType> freightTerm) {
		super();
		this.freightTerm = freightTerm;
	}

	public List<FreightTermType> getFreightTerm() {
		return freightTerm;
	}

	public void setFreightTerm(List<FreightTermType> freightTerm) {
		this.freightTerm = freightTerm;
	}

	@Override
	public String toString() {
		return "FreightTermsType [freightTerm=" + freightTerm + "]";
	}
	
}
