/*
 * A mutable bean for one table row. The int id defaults to 0 and the three strings to null until
 * their setters run, so an unset id reads as 0, the same as a row whose id really is 0.
 */
package com.seldenix.mpfp.datacache;

/**
 * One row of the 'groups' table.
 */
public class Group {

	private int groupId;
	private String groupName;
	private String source;
	private String extra;

	public Group() {
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
