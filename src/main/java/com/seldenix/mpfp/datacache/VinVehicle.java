/*
 * Holds an id, a VIN and a vehicle id, which only setters fill; the class has no getters.
 */
package com.seldenix.mpfp.datacache;

/**
 * One row of the 'vinvehicle' table.
 */
public class VinVehicle {

	private int id;
	private String vin;
	private int vehicleId;

	public VinVehicle() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}
}
