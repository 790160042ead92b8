/*
 * Carries one row of the server_cgsnavigations table: the owning vehicle id, a list id, group and
 * segment text, a description and specs, without the row's own primary key.
 */
package com.seldenix.mpfp.datacache;

/**
 * ServerCGSDbHandler.getAll fills these fields from the cursor and ServerDbWrapper.getAllCGS
 * returns them grouped by vehicle.
 */
public class ServerCGS {
	/**
	 * Fields are public as well as having accessors, so code may set them directly.
	 */
	public int vehicleId;
	public int cgsListId;
	public String catGroups;
	public String groupSegments;
	public String description;
	public String specs;

	/**
	 * The empty constructor leaves both ints at 0 and all strings null until the setters run.
	 */
	public ServerCGS(){}
	
	public ServerCGS(int vehicleId, int cgsListId, String catGroups, String groupSegments,
			String description, String specs) {
		this.vehicleId = vehicleId;
		this.cgsListId = cgsListId;
		this.catGroups = catGroups;
		this.groupSegments = groupSegments;
		this.description = description;
		this.specs = specs;
	}

	public int getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}

	public int getCgsListId() {
		return cgsListId;
	}

	public void setCgsListId(int cgsListId) {
		this.cgsListId = cgsListId;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	/**
	 * Prints every field in declaration order; no id appears because the class keeps none.
	 */
	@Override
	public String toString() {
		return "ServerCGS [vehicleId=" + vehicleId + ", cgsListId=" + cgsListId + ", catGroups="
				+ catGroups + ", groupSegments=" + groupSegments
				+ ", description=" + description + ", specs=" + specs + "]";
	}


}
