/*
 * Holds one saved history selection: a save group's id and name plus the HistoryNavigationItem
 * chosen for it.
 */
package com.seldenix.mpfp.datacache;

import com.gallebex.mpfp.resthistory.HistoryNavigationItem;

public class SaveHistorySelection {
	/**
	 * Fields are public as well as having accessors, so callers may bypass the setters.
	 */
	public int saveGroupId;
	public String saveGroupName;
	public HistoryNavigationItem navigationItem;
	
	/**
	 * The empty constructor leaves the group id at 0 and both references null until set.
	 */
	public SaveHistorySelection(){}
	
	public SaveHistorySelection(int saveGroupId, String saveGroupName,
			HistoryNavigationItem navigationItem) {
		this.saveGroupId = saveGroupId;
		this.saveGroupName = saveGroupName;
		this.navigationItem = navigationItem;
	}
	
	public int getSaveGroupId() {
		return saveGroupId;
	}
	public void setSaveGroupId(int saveGroupId) {
		this.saveGroupId = saveGroupId;
	}
	public String getSaveGroupName() {
		return saveGroupName;
	}
	public void setSaveGroupName(String saveGroupName) {
		this.saveGroupName = saveGroupName;
	}
	public HistoryNavigationItem getNavigationItem() {
		return navigationItem;
	}
	public void setNavigationItem(HistoryNavigationItem navigationItem) {
		this.navigationItem = navigationItem;
	}

	/**
	 * Embeds navigationItem through its own toString, so the output depends on that class.
	 */
	@Override
	public String toString() {
		return "SaveHistorySelection [saveGroupId=" + saveGroupId
				+ ", saveGroupName=" + saveGroupName + ", navigationItem="
				+ navigationItem + "]";
	}
	
}
