package com.seldenix.mpfp.datacache;

/**
 * One parsed line of the full category/group cache file.
 */
public class CgsFCData {

	String catId;
	String category;
	String groupId;
	String group;

	public CgsFCData(String catId, String category, String groupId, String group) {
		this.catId = catId;
		this.category = category;
		this.groupId = groupId;
		this.group = group;
	}
}
