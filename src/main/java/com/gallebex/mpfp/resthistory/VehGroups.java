/*
 * Wraps the list of VehCategory entries paired with one category in CatGroup; the list is stored
 * by reference and is null until set.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

public class VehGroups {

	public List<VehCategory> group;

	public VehGroups() { }

	public VehGroups(List<VehCategory> group) {
		this.group = group;
	}

	public List<VehCategory> getGroup() {
		return group;
	}

	public void setGroup(List<VehCategory> group) {
		this.group = group;
	}

	@Override
	public String toString() {
		return "VehGroups [group=" + group + "]";
	}
}
