/*
 * Carries the install service's answer as three parts: store details, credentials and a list of
 * target settings. Jackson fills them from JSON and skips unknown fields because of the class
 * annotation. toJson turns the whole tree back into text with Gson and then URL-encodes it.
 */
package com.gallebex.mpfp.aesinstall;

import java.net.URLEncoder;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.google.gson.Gson;

/**
 * Answer of the AES install service: store address, B2B credentials and target configurations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AesInstallResponse {

	private BusinessInformation businessInformation;
	private Credentials credentials;
	/**
	 * Kept as the list it was given and null when the answer has none; Gson then leaves the field
	 * out of the toJson output.
	 */
	private List<TargetConfiguration> targetConfigurations;

	public AesInstallResponse() {
		super();
	}

	public BusinessInformation getBusinessInformation() {
		return businessInformation;
	}

	public void setBusinessInformation(BusinessInformation businessInformation) {
		this.businessInformation = businessInformation;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public List<TargetConfiguration> getTargetConfigurations() {
		return targetConfigurations;
	}

	public void setTargetConfigurations(List<TargetConfiguration> targetConfigurations) {
		this.targetConfigurations = targetConfigurations;
	}

	/**
	 * URL-encoded JSON; readers URL-decode it before parsing.
	 */
	public String toJson() {
		// URLEncoder.encode without a charset uses the platform default encoding; spaces become
		// '+' and braces, quotes and colons become escapes, e.g. {"a":1} gives %7B%22a%22%3A1%7D.
		return URLEncoder.encode(new Gson().toJson(this));
	}
}
