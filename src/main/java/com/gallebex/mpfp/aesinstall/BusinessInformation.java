/*
 * Holds seven text fields describing the store, filled by Jackson from the install answer and read
 * back through the getters. A field the JSON does not name stays null, and extra JSON fields are
 * ignored because of the class annotation. Gson also writes these fields out, under their field
 * names, as part of AesInstallResponse.toJson.
 */
package com.gallebex.mpfp.aesinstall;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Name, address and phone of the store.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessInformation {

	private String businessName;
	private String address1;
	/**
	 * Null when the JSON has no address2 field.
	 */
	private String address2;
	private String city;
	private String state;
	private String zip;
	/**
	 * Kept as text, so whatever formatting the service sends passes through unchanged.
	 */
	private String phoneNum;

	public BusinessInformation() {
		super();
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
