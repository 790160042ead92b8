/*
 * Holds a list of locations as given; toString labels it "Locations" rather than with the class
 * name, which matters when searching log text.
 */
package com.gallebex.mpfp.restpartlist;

import java.util.List;

public class LocationsType {
	List<LocationType> location;

	public LocationsType(){}
	
	public LocationsType(List<LocationType> location) {
		super();
		this.location = location;
	}

	public List<LocationType> getLocation() {
		return location;
	}

	public void setLocation(List<LocationType> location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "Locations [location=" + location + "]";
	}
	
	
}
