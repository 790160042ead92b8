/*
 * Describes one specific condition: a code and a text string, plus possible answers held two ways,
 * as a single PartPossibleAnswer and as a PartPossibleAnswers list wrapper. The two answer fields
 * are set independently, so nothing keeps the single value in step with the list.
 */
package com.gallebex.mpfp.resthistory;

public class Specs {

	public String code;
	public String text;
	public PartPossibleAnswer partPossibleAnswer;
	public PartPossibleAnswers partPossibleAnswers;
	
	public Specs() {}
	
	/**
	 * Arguments are positional with code before text; both are Strings, so swapping them compiles
	 * without complaint and stores each in the other's field.
	 */
	public Specs(String code, String text,
			PartPossibleAnswer partPossibleAnswer,
			PartPossibleAnswers partPossibleAnswers) {
		this.code = code;
		this.text = text;
		this.partPossibleAnswer = partPossibleAnswer;
		this.partPossibleAnswers = partPossibleAnswers;
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public PartPossibleAnswer getPartPossibleAnswer() {
		return partPossibleAnswer;
	}
	public void setPartPossibleAnswer(PartPossibleAnswer partPossibleAnswer) {
		this.partPossibleAnswer = partPossibleAnswer;
	}
	public PartPossibleAnswers getPartPossibleAnswers() {
		return partPossibleAnswers;
	}
	public void setPartPossibleAnswers(PartPossibleAnswers partPossibleAnswers) {
		this.partPossibleAnswers = partPossibleAnswers;
	}

	@Override
	public String toString() {
		return "Specs [code=" + code + ", text=" + text
				+ ", partPossibleAnswer=" + partPossibleAnswer
				+ ", partPossibleAnswers=" + partPossibleAnswers + "]";
	}
}
