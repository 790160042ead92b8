package com.gallebex.mpfp.tabitem.hardpart;

import com.gallebex.mpfp.restmodel.NavigationItem;

/**
 * Holds the year, make, model and engine selections; after the no-argument constructor every field
 * is null until set.
 */
public class ShortHandData {
	private NavigationItem year;
	private NavigationItem make;
	private NavigationItem model;
	private NavigationItem engine;
	
	public ShortHandData() {
		
	}
	
	public ShortHandData(NavigationItem year, NavigationItem make,
			NavigationItem model, NavigationItem engine) {
		super();
		this.year = year;
		this.make = make;
		this.model = model;
		this.engine = engine;
	}
	
	/**
	 * @return the year
	 */
	public NavigationItem getYear() {
		return year;
	}
	/**
	 * @param year the year to set
	 */
	public void setYear(NavigationItem year) {
		this.year = year;
	}
	/**
	 * @return the make
	 */
	public NavigationItem getMake() {
		return make;
	}
	/**
	 * @param make the make to set
	 */
	public void setMake(NavigationItem make) {
		this.make = make;
	}
	/**
	 * @return the model
	 */
	public NavigationItem getModel() {
		return model;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(NavigationItem model) {
		this.model = model;
	}
	/**
	 * @return the engine
	 */
	public NavigationItem getEngine() {
		return engine;
	}
	/**
	 * @param engine the engine to set
	 */
	public void setEngine(NavigationItem engine) {
		this.engine = engine;
	}

	@Override
	public String toString() {
		// Depends on NavigationItem.toString, and null fields are printed as "null".
		return "ShortHandData [year=" + year + ", make=" + make + ", model="
				+ model + ", engine=" + engine + "]";
	}
	
	
	
}
