/*
 * Holds one vehicle's fields as a plain mutable bean, with a no-argument constructor and a getter
 * and setter for each field, so a reader can fill it one field at a time.
 */
package com.seldenix.mpfp.datacache;

/**
 * One row of the 'vehicles' table.
 */
public class Vehicle {

	/**
	 * The fields are package-private, so other datacache classes can read or set them without the
	 * accessors.
	 */
	int vehicleId;
	String name;
	String breadCrumbs;
	String serverQuery;
	int groupId;
	String vin;

	public Vehicle() {
	}

	public int getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBreadCrumbs() {
		return breadCrumbs;
	}

	public void setBreadCrumbs(String breadCrumbs) {
		this.breadCrumbs = breadCrumbs;
	}

	public String getServerQuery() {
		return serverQuery;
	}

	public void setServerQuery(String serverQuery) {
		this.serverQuery = serverQuery;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
}
