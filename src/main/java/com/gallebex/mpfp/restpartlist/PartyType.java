package com.gallebex.mpfp.restpartlist;

/**
 * A party of a header or line. No member is read.
 */
public class PartyType {

	public PartyType() {
		super();
	}

	@Override
	public String toString() {
		return "PartyType []";
	}

}
