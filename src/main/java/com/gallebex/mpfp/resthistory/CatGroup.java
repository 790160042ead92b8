/*
 * Links one VehCategory with its VehGroups list; both references are held as given, and both stay
 * null after the no-argument constructor until set.
 */
package com.gallebex.mpfp.resthistory;

public class CatGroup {

	public VehCategory category;
	public VehGroups groups;

	public CatGroup() { }

	public CatGroup(VehCategory category, VehGroups groups) {
		this.category = category;
		this.groups = groups;
	}

	public VehCategory getCategory() {
		return category;
	}

	public void setCategory(VehCategory category) {
		this.category = category;
	}

	public VehGroups getGroups() {
		return groups;
	}

	public void setGroups(VehGroups groups) {
		this.groups = groups;
	}

	@Override
	public String toString() {
		return "CatGroup [category=" + category + ", groups=" + groups + "]";
	}
}
