/*
 * Plain data holder for one recently browsed group of a vehicle. CGSNavigationsDbHandler builds
 * one per table row through the no-argument constructor and setters, then groups them by vehicle.
 */
package com.seldenix.mpfp.datacache;

/**
 * This class implements POJO object representing a particular recently browsed group
 */

public class CGSNavigation {
	/**
	 * Row id from the cgs_nav_id column. None of the setters check their values.
	 */
	int cgsNavId;
	int vehicleId;
	int groupId;
	String breadCrumbs;
	String fullQuery;
	String serverQuery;
	/**
	 * Stored by CGSNavigationsDbHandler in the column named part_histories.
	 */
	String catGroups;
	String groupSegments;
	String specs;
	
	public CGSNavigation() {
		
	}
	
	
	/**
	 * Sets all nine fields. The table's timestamp column has no field here, so access time is not
	 * carried on the object.
	 */
	public CGSNavigation(int cgsNavId, int vehicleId, int groupId, String breadCrumbs, String fullQuery, String serverQuery, String catGroups, String groupSegments, String specs) {
		super();
		this.cgsNavId = cgsNavId;
		this.vehicleId = vehicleId;
		this.groupId = groupId;
		this.breadCrumbs = breadCrumbs;
		this.fullQuery = fullQuery;
		this.serverQuery = serverQuery;
		this.catGroups= catGroups;
		this.groupSegments = groupSegments;
		this.specs = specs;
	}
	
	
	public int getCgsNavId() {
		return cgsNavId;
	}
	public void setCgsNavId(int cgsNavId) {
		this.cgsNavId = cgsNavId;
	}
	public int getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getBreadCrumbs() {
		return breadCrumbs;
	}
	public void setBreadCrumbs(String breadCrumbs) {
		this.breadCrumbs = breadCrumbs;
	}
	public String getFullQuery() {
		return fullQuery;
	}
	public void setFullQuery(String fullQuery) {
		this.fullQuery = fullQuery;
	}
	public String getServerQuery() {
		return serverQuery;
	}
	public void setServerQuery(String serverQuery) {
		this.serverQuery = serverQuery;
	}
	
	public String getCatGroups() {
		return catGroups;
	}


	public void setCatGroups(String catGroups) {
		this.catGroups = catGroups;
	}


	public String getGroupSegments() {
		return groupSegments;
	}


	public void setGroupSegments(String groupSegments) {
		this.groupSegments = groupSegments;
	}

	

	public String getSpecs() {
		return specs;
	}


	public void setSpecs(String specs) {
		this.specs = specs;
	}


	/**
	 * Lists every field, with null ones printed as "null".
	 */
	@Override
	public String toString() {
		return "CGSNavigation [cgsNavId=" + cgsNavId + ", vehicleId="
				+ vehicleId + ", groupId=" + groupId + ", breadCrumbs="
				+ breadCrumbs + ", fullQuery=" + fullQuery + ", serverQuery="
				+ serverQuery + ", catGroups=" + catGroups + ", groupSegments="
				+ groupSegments + ", specs=" + specs + "]";
	}
	
	
	
}
