/*
 * Wraps the list of PartHistory records attached to one HistoryNavigationItem; the list is kept by
 * reference, and toString prints its elements in list order.
 */
package com.gallebex.mpfp.resthistory;

import java.util.List;

public class PartHistories {

	public List<PartHistory> partHistory;

	public PartHistories() { }

	public PartHistories(List<PartHistory> partHistory) {
		this.partHistory = partHistory;
	}

	public List<PartHistory> getPartHistory() {
		return partHistory;
	}

	public void setPartHistory(List<PartHistory> partHistory) {
		this.partHistory = partHistory;
	}

	@Override
	public String toString() {
		return "PartHistories [partHistory=" + partHistory + "]";
	}
}
