package com.gallebex.mpfp.restpartlist;

/**
 * A code value together with its issuing agency. Both are free strings, and nothing checks either
 * for null or empty.
 */
public class TransportationTermCodeType {

	String value;
	String issuingAgency;

	public TransportationTermCodeType() {
	}

	public TransportationTermCodeType(String value, String issuingAgency) {
		super();
		this.value = value;
		this.issuingAgency = issuingAgency;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the issuingAgency
	 */
	public String getIssuingAgency() {
		return issuingAgency;
	}

	/**
	 * @param issuingAgency the issuingAgency to set
	 */
	public void setIssuingAgency(String issuingAgency) {
		this.issuingAgency = issuingAgency;
	}

	@Override
	public String toString() {
		return "TransportationTermCodeType [value=" + value + ", issuingAgency=" + issuingAgency + "]";
	}

}
