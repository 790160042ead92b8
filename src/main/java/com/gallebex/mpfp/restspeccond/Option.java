/*
 * An id and a description, both strings, filled by the constructor or the setters. Options holds a
 * list of these by reference, and ItemValue pairs that list with the question text.
 */
package com.gallebex.mpfp.restspeccond;

/**
 * One answer of a specific condition: its id and its text.
 */
public class Option extends BaseModel {

	String optionId;
	String optionDescription;

	public Option() {

	}

	public Option(String optionId, String optionDescription) {
		this.optionId = optionId;
		this.optionDescription = optionDescription;
	}

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getOptionDescription() {
		return optionDescription;
	}

	public void setOptionDescription(String optionDescription) {
		this.optionDescription = optionDescription;
	}

	@Override
	public String toString() {
		// Prints both fields; a null field shows as null.
		return "Option [optionId=" + optionId + ", optionDescription="
				+ optionDescription + "]";
	}

}
