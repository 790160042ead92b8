/*
 * Wraps the list of VehCategory entries paired with one group in GroupSegment; the list is stored
 * by reference, without copying, and is null until set.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

public class VehSegments {

	public List<VehCategory> segment;

	public VehSegments() { }

	public VehSegments(List<VehCategory> segment) {
		this.segment = segment;
	}

	public List<VehCategory> getSegment() {
		return segment;
	}

	public void setSegment(List<VehCategory> segment) {
		this.segment = segment;
	}

	@Override
	public String toString() {
		return "VehSegments [segment=" + segment + "]";
	}
}
