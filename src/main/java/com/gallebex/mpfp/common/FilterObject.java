/*
 * Holds one row of the filter/sort list: a local id, the id the server knows it by, its display
 * text, a checked flag and a sort direction. The four-argument constructor sets descending to
 * false, so plain filter rows read as ascending. state is also a public field, so it can change
 * without going through setState.
 */
package com.gallebex.mpfp.common;

/**
 * One row of the filter/sort screen: a filter group or value, or a sort key with its direction.
 */
public class FilterObject {

	private int id;
	private String serverItemId;
	private String item;
	public boolean state;
	private boolean descending;

	public FilterObject(int id, String serverItemId, String item, boolean state) {
		this(id, serverItemId, item, state, false);
	}

	public FilterObject(int id, String serverItemId, String item, boolean state, boolean descending) {
		this.id = id;
		this.serverItemId = serverItemId;
		this.item = item;
		this.state = state;
		this.descending = descending;
	}

	public int getId() {
		return id;
	}

	public String getServerItemId() {
		return serverItemId;
	}

	public String getItem() {
		return item;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

	@Override
	public String toString() {
		return "FilterObject [id=" + id + ", serverItemId=" + serverItemId + ", item=" + item
				+ ", state=" + state + ", descending=" + descending + "]";
	}

}
