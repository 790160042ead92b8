/*
 * Holds a single name/value pair of strings from the targetConfigurations list. Both parts are
 * kept as text, so a numeric setting such as a minimum arrives as a string, and a missing part
 * stays null.
 */
package com.gallebex.mpfp.aesinstall;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One name/value setting of the store, e.g. codURL or droidCell.minimum.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TargetConfiguration {

	private String propertyName;
	private String propertyValue;

	public TargetConfiguration() {
		super();
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}
}
