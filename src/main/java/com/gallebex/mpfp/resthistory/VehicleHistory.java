/*
 * Holds one vehicle entry in the history response, tied to its part histories through
 * HistoryNavigationItem. Year, make, model, sub-model and engine each appear twice, once as a
 * String and once as an int code. Nothing in the class keeps a text value and its code in
 * agreement. The class also records an int id, a userName, a description and a vin, and toString
 * prints every one of these fields.
 */
package com.gallebex.mpfp.resthistory;

public class VehicleHistory {

	public int id;
	public String userName;
	/**
	 * year is a String while yearCode is an int; all the code fields are int, so each reads 0
	 * rather than null on an instance built with the no-argument constructor.
	 */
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
	
	public VehicleHistory() { }
	
	/**
	 * Takes fourteen positional arguments that alternate String and int from year through
	 * engineCode. Swapping two String arguments such as make and model, or two int codes, compiles
	 * silently and stores the values in the wrong fields.
	 */
	public VehicleHistory(int id, String userName, String year, int yearCode,
			String make, int makeCode, String model, int modelCode,
			String subModel, int subModelCode, String engine, int engineCode,
			String description, String vin) {
		this.id = id;
		this.userName = userName;
		this.year = year;
		this.yearCode = yearCode;
		this.make = make;
		this.makeCode = makeCode;
		this.model = model;
		this.modelCode = modelCode;
		this.subModel = subModel;
		this.subModelCode = subModelCode;
		this.engine = engine;
		this.engineCode = engineCode;
		this.description = description;
		this.vin = vin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	@Override
	public String toString() {
		// userName and vin are included in the output, so anything that logs this object records
		// them too.
		return "VehicleHistory [id=" + id + ", userName=" + userName
				+ ", year=" + year + ", yearCode=" + yearCode + ", make="
				+ make + ", makeCode=" + makeCode + ", model=" + model
				+ ", modelCode=" + modelCode + ", subModel=" + subModel
				+ ", subModelCode=" + subModelCode + ", engine=" + engine
				+ ", engineCode=" + engineCode + ", description="
				+ description + ", vin=" + vin + "]";
	}
}
