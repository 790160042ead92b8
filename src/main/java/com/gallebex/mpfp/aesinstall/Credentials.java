/*
 * Holds five identifier strings of the store, filled by Jackson from the credentials object of the
 * install answer, with unknown fields ignored. Each value is kept exactly as sent, with no checks,
 * and a missing one stays null.
 */
package com.gallebex.mpfp.aesinstall;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * B2B ids of the store; node is the secret used for the token request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Credentials {

	private String partnerId;
	private String sellerId;
	private String buyerId;
	private String node;
	/**
	 * Stored as plain text; nothing here checks or restricts its value.
	 */
	private String licenseType;

	public Credentials() {
		super();
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
}
