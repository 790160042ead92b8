/*
 * Wraps the list of GroupSegment entries held by a PartHistory; the list reference is shared with
 * the caller, not copied, and stays null until set.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

public class GroupSegments {

	public List<GroupSegment> groupSegment;

	public GroupSegments() { }

	public GroupSegments(List<GroupSegment> groupSegment) {
		this.groupSegment = groupSegment;
	}

	public List<GroupSegment> getGroupSegment() {
		return groupSegment;
	}

	public void setGroupSegment(List<GroupSegment> groupSegment) {
		this.groupSegment = groupSegment;
	}

	@Override
	public String toString() {
		return "GroupSegments [groupSegment=" + groupSegment + "]";
	}
}
