/*
 * Two strings read from a response's JSON; the class-level ignoreUnknown setting lets Jackson skip
 * any other keys in that object instead of failing.
 */
package com.gallebex.mpfp.restmodel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Application area of a response: the user token and the catalog version.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationAreaType extends BaseModel {

	String userToken;
	/**
	 * Kept as a string and never parsed here.
	 */
	String version;

	public ApplicationAreaType() {
		super();
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "ApplicationAreaType [userToken=" + userToken + ", version=" + version + "]";
	}
}
