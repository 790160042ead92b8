package com.gallebex.mpfp.data;

/**
 * Error with a text for the user and a detailed text.
 */
public class MyPartsException extends Exception {

	private static final long serialVersionUID = 1L;

	private String displayMsg;
	private String detailedMsg;

	public MyPartsException(String displayMsg, String detailedMsg) {
		super(displayMsg + ", " + detailedMsg);
		this.displayMsg = displayMsg;
		this.detailedMsg = detailedMsg;
	}

	public String getDisplayMsg() {
		return displayMsg;
	}

	public String getDetailedMsg() {
		return detailedMsg;
	}
}
