/*
 * Holds one server group as a group name, a numeric group id and two count values, with a getter
 * and setter for each field. ServerGroupsDbHandler builds these from the server_groups table,
 * either with the no-argument constructor plus setters, one per row, or reads single fields by
 * group id.
 */
package com.seldenix.mpfp.datacache;

public class ServerGroup {
	
	public String groupName;
	public int groupId;
	/**
	 * Both counts are kept as strings, matching how ServerGroupsDbHandler stores them with put and
	 * reads them back with getString.
	 */
	public String ymmeCount;
	public String cgsCount;
	
	public ServerGroup() {
	}
	
	public ServerGroup(String groupName, int groupId, String ymmeCount,
			String cgsCount) {
		super();
		this.groupName = groupName;
		this.groupId = groupId;
		this.ymmeCount = ymmeCount;
		this.cgsCount = cgsCount;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getYmmeCount() {
		return ymmeCount;
	}

	public void setYmmeCount(String ymmeCount) {
		this.ymmeCount = ymmeCount;
	}

	public String getCgsCount() {
		return cgsCount;
	}

	public void setCgsCount(String cgsCount) {
		this.cgsCount = cgsCount;
	}

	@Override
	public String toString() {
		return "ServerGroup [groupName=" + groupName + ", groupId=" + groupId
				+ ", ymmeCount=" + ymmeCount + ", cgsCount=" + cgsCount + "]";
	}

	
}
