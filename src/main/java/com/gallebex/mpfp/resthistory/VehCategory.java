/*
 * Serves as the shared node type for categories, groups and segments: CatGroup, GroupSegment,
 * VehGroups and VehSegments all hold VehCategory values.
 */
package com.gallebex.mpfp.resthistory;

public class VehCategory {

	/**
	 * Primitive int, so it reads 0 on an instance built with the no-argument constructor, while
	 * cgsName and values stay null.
	 */
	public int cgsId;
	public String cgsName;
	public Values values;

	public VehCategory() { }

	public VehCategory(int cgsId, String cgsName, Values values) {
		this.cgsId = cgsId;
		this.cgsName = cgsName;
		this.values = values;
	}

	public int getCgsId() {
		return cgsId;
	}

	public void setCgsId(int cgsId) {
		this.cgsId = cgsId;
	}

	public String getCgsName() {
		return cgsName;
	}

	public void setCgsName(String cgsName) {
		this.cgsName = cgsName;
	}

	public Values getValues() {
		return values;
	}

	public void setValues(Values values) {
		this.values = values;
	}

	@Override
	public String toString() {
		return "VehCategory [cgsId=" + cgsId + ", cgsName=" + cgsName
				+ ", values=" + values + "]";
	}
}
