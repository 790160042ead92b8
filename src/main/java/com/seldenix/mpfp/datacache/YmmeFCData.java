/*
 * Holds one vehicle combination as text and code pairs for year, make, model, engine and submodel,
 * plus a model type, all as strings that the constructor sets once.
 */
package com.seldenix.mpfp.datacache;

/**
 * One parsed line of the full YMME cache file.
 */
public class YmmeFCData {

	String year;
	String yearCode;
	String make;
	String makeCode;
	String modelType;
	String model;
	String modelCode;
	String engine;
	String engineCode;
	String submodel;
	String submodelCode;

	/**
	 * All eleven arguments are strings, so a swapped text and code pair still compiles; keep the
	 * order year, make, model type, model, engine, submodel.
	 */
	public YmmeFCData(String year, String yearCode, String make, String makeCode, String modelType,
			String model, String modelCode, String engine, String engineCode, String submodel,
			String submodelCode) {
		this.year = year;
		this.yearCode = yearCode;
		this.make = make;
		this.makeCode = makeCode;
		this.modelType = modelType;
		this.model = model;
		this.modelCode = modelCode;
		this.engine = engine;
		this.engineCode = engineCode;
		this.submodel = submodel;
		this.submodelCode = submodelCode;
	}
}
