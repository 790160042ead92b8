/*
 * Has the same shape as CatGroup one level down: the group is typed as VehCategory, the same class
 * used for categories, and carries its own VehSegments list.
 */
package com.gallebex.mpfp.resthistory;

public class GroupSegment {

	public VehCategory group;
	public VehSegments segments;

	public GroupSegment() { }

	public GroupSegment(VehCategory group, VehSegments segments) {
		this.group = group;
		this.segments = segments;
	}

	public VehCategory getGroup() {
		return group;
	}

	public void setGroup(VehCategory group) {
		this.group = group;
	}

	public VehSegments getSegments() {
		return segments;
	}

	public void setSegments(VehSegments segments) {
		this.segments = segments;
	}

	@Override
	public String toString() {
		return "GroupSegment [group=" + group + ", segments=" + segments + "]";
	}
}
