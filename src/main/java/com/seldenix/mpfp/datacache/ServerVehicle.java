/*
 * Carries one vehicle row between the server_vehicles table and the rest of the program. Most
 * descriptive parts (year, make, model, sub model, engine) come as a text value paired with an int
 * code, and description and vin are text only. ServerVehiclesDbHandler creates an empty instance
 * per cursor row and fills every field through the setters.
 */
package com.seldenix.mpfp.datacache;

public class ServerVehicle {
	
	/**
	 * Maps to the vehicle_id column, not to the table's own id column, so it can repeat the same
	 * number across separate rows.
	 */
	public int vehicleId;
	public String year;
	public int yearCode;
	public String make;
	public int makeCode;
	public String model;
	public int modelCode;
	public String subModel;
	public int subModelCode;
	public String engine;
	public int engineCode;
	public String description;
	public String vin;
	/**
	 * Links the vehicle to a ServerGroup groupId; getVehicles selects rows by this value.
	 */
	public int groupId;
	
	/**
	 * Used by getVehicles, which leaves no field at its default because it calls every setter.
	 */
	public ServerVehicle() {
		
	}
	
	/**
	 * Assigns each of the fourteen arguments to the field of the same name, in declaration order.
	 */
	public ServerVehicle(int vehicleId, String year, int yearCode,
			String make, int makeCode, String model, int modelCode,
			String subModel, int subModelCode, String engine, int engineCode,
			String description, String vin, int groupId) {
		this.vehicleId = vehicleId;
		this.year = year;
		this.yearCode = yearCode;
		this.make = make;
		this.makeCode = makeCode;
		this.model = model;
		this.modelCode = modelCode;
		this. subModel = subModel;
		this.subModelCode = subModelCode;
		this.engine = engine;
		this.engineCode = engineCode;
		this.description = description;
		this.vin = vin;
		this.groupId = groupId;
	}
	public int getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public int getYearCode() {
		return yearCode;
	}
	public void setYearCode(int yearCode) {
		this.yearCode = yearCode;
	}
	public String getMake() {
		return make;
	}
	public void setMake(String make) {
		this.make = make;
	}
	public int getMakeCode() {
		return makeCode;
	}
	public void setMakeCode(int makeCode) {
		this.makeCode = makeCode;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public int getModelCode() {
		return modelCode;
	}
	public void setModelCode(int modelCode) {
		this.modelCode = modelCode;
	}
	public String getSubModel() {
		return subModel;
	}
	public void setSubModel(String subModel) {
		this.subModel = subModel;
	}
	public int getSubModelCode() {
		return subModelCode;
	}
	public void setSubModelCode(int subModelCode) {
		this.subModelCode = subModelCode;
	}
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public int getEngineCode() {
		return engineCode;
	}
	public void setEngineCode(int engineCode) {
		this.engineCode = engineCode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	@Override
	public String toString() {
		return "ServerVehicle [vehicleId=" + vehicleId + ", year=" + year
				+ ", yearCode=" + yearCode + ", make=" + make + ", makeCode="
				+ makeCode + ", model=" + model + ", modelCode=" + modelCode
				+ ", subModel=" + subModel + ", subModelCode=" + subModelCode
				+ ", engine=" + engine + ", engineCode=" + engineCode
				+ ", description=" + description + ", vin=" + vin
				+ ", groupId=" + groupId + "]";
	}


}
