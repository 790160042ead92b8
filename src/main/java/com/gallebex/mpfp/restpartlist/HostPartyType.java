package com.gallebex.mpfp.restpartlist;

/**
 * The host party of a header. No member is read.
 */
public class HostPartyType {

	public HostPartyType() {
		super();
	}

	@Override
	public String toString() {
		return "HostPartyType []";
	}

}
