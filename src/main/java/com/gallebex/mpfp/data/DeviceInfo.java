/*
 * Holds three device description strings; each stays null after the no-arg constructor until its
 * paired setter runs, and each getter returns the stored reference as given.
 */
package com.gallebex.mpfp.data;

/**
 * Make, model and software of the device.
 */
public class DeviceInfo {

	private String make;
	private String model;
	private String software;

	public DeviceInfo() {
		super();
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSoftware() {
		return software;
	}

	public void setSoftware(String software) {
		this.software = software;
	}
}
