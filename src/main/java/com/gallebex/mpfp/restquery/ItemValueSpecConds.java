package com.gallebex.mpfp.restquery;

import com.gallebex.mpfp.restspeccond.Options;

/**
 * The itemValue of a specific-condition answer: the question and the one option chosen.
 */
public class ItemValueSpecConds extends ItemValue {

	public ItemValueSpecConds() {
		super();
	}

	public ItemValueSpecConds(String value, Options options) {
		super(value, options);
	}

}
