/*
 * Wraps a list of PartPossibleAnswer values, reached from Specs alongside its single
 * partPossibleAnswer field. The list is held by reference, and toString prints null when no list
 * has been set.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

public class PartPossibleAnswers {
	
	public List<PartPossibleAnswer> partPossibleAnswer;
	
	public PartPossibleAnswers(){}
	
	public PartPossibleAnswers(List<PartPossibleAnswer> partPossibleAnswer) {
		this.partPossibleAnswer = partPossibleAnswer;
	}

	public List<PartPossibleAnswer> getPartPossibleAnswer() {
		return partPossibleAnswer;
	}

	public void setPartPossibleAnswer(List<PartPossibleAnswer> partPossibleAnswer) {
		this.partPossibleAnswer = partPossibleAnswer;
	}

	@Override
	public String toString() {
		return "PartPossibleAnswers [partPossibleAnswer=" + partPossibleAnswer
				+ "]";
	}
}
