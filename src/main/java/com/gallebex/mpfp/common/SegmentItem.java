package com.gallebex.mpfp.common;

import java.util.List;

import com.gallebex.mpfp.restmodel.NavigationItem;

/**
 * One header of a navigation level (its selection id, server id and text) with the navigation
 * items listed under it. The list is kept as given (it may be null) and callers add to it.
 */
public class SegmentItem {

	private String indexLevelSelectionId;
	private String indexLevelServerItemId;
	private String indexLevelValue;
	private List<NavigationItem> segmentList;

	public SegmentItem(String indexLevelSelectionId, String indexLevelServerItemId,
			String indexLevelValue, List<NavigationItem> segmentList) {
		this.indexLevelSelectionId = indexLevelSelectionId;
		this.indexLevelServerItemId = indexLevelServerItemId;
		this.indexLevelValue = indexLevelValue;
		this.segmentList = segmentList;
	}

	public String getIndexLevelSelectionId() {
		return indexLevelSelectionId;
	}

	public String getIndexLevelServerItemId() {
		return indexLevelServerItemId;
	}

	public String getIndexLevelValue() {
		return indexLevelValue;
	}

	public List<NavigationItem> getSegmentList() {
		return segmentList;
	}

}
