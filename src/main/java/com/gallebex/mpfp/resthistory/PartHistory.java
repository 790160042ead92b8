/*
 * Describes one part history record: an int id, a description and three nested structures, namely
 * CatGroups, GroupSegments and SpecConditions. One path runs from PartHistory to CatGroup to
 * VehCategory and VehGroups. A parallel path runs to GroupSegment to VehCategory and VehSegments.
 */
package com.gallebex.mpfp.resthistory;

public class PartHistory {

	/**
	 * Primitive int, so a record made with the no-argument constructor reads 0 here rather than
	 * null, while the object fields stay null.
	 */
	public int id;
	public CatGroups catGroups;
	public GroupSegments groupSegments;
	public String description;
	public SpecConditions specificConditions;

	public PartHistory() { }

	public PartHistory(int id, CatGroups catGroups,
			GroupSegments groupSegments, String description,
			SpecConditions specificConditions) {
		super();
		this.id = id;
		this.catGroups = catGroups;
		this.groupSegments = groupSegments;
		this.description = description;
		this.specificConditions = specificConditions;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public CatGroups getCatGroups() {
		return catGroups;
	}

	public void setCatGroups(CatGroups catGroups) {
		this.catGroups = catGroups;
	}

	public GroupSegments getGroupSegments() {
		return groupSegments;
	}

	public void setGroupSegments(GroupSegments groupSegments) {
		this.groupSegments = groupSegments;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public SpecConditions getSpecificConditions() {
		return specificConditions;
	}

	public void setSpecificConditions(SpecConditions specificConditions) {
		this.specificConditions = specificConditions;
	}

	@Override
	public String toString() {
		return "PartHistory [id=" + id + ", catGroups=" + catGroups
				+ ", groupSegments=" + groupSegments + ", description="
				+ description + ", specificConditions=" + specificConditions
				+ "]";
	}
}
