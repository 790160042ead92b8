/*
 * Wraps a list of CatGroup entries; the constructor and setter keep the caller's list itself, so
 * later changes to that list show through here.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

public class CatGroups {

	public List<CatGroup> catGroup;

	public CatGroups() { }

	public CatGroups(List<CatGroup> catGroup) {
		this.catGroup = catGroup;
	}

	public List<CatGroup> getCatGroup() {
		return catGroup;
	}

	public void setCatGroup(List<CatGroup> catGroup) {
		this.catGroup = catGroup;
	}

	@Override
	public String toString() {
		return "CatGroups [catGroup=" + catGroup + "]";
	}
}
