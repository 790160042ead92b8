package com.gallebex.mpfp.restspeccond;

import java.util.List;

/**
 * Wrapper for the option list of a specific condition; the list is held by reference.
 */
public class Options extends BaseModel {

	List<Option> option;

	public Options() {

	}

	public Options(List<Option> option) {
		this.option = option;
	}

	public List<Option> getOption() {
		return option;
	}

	public void setOption(List<Option> option) {
		this.option = option;
	}

	@Override
	public String toString() {
		return "Options [option=" + option + "]";
	}

}
