/*
 * Carries one input term for an index: the numeric index id, the term's node type name, the server
 * item id and the term value, all kept in package-visible fields with getters and setters. The
 * constructors fill different subsets of the fields. Any field a constructor skips stays at its
 * Java default: indexId is 0 and the strings are null. IndexSelection and VINIndexSelection both
 * hold lists of these.
 */
package com.gallebex.mpfp.restquery;

import com.gallebex.mpfp.restmodel.NavigationItem;

public class IndexInputItem {
	
	int indexId;
	String indexTermNodeTypeName;
	String serverItemId;
	String indexTermNodeValue;
	
	public IndexInputItem() {
		
	}

	public IndexInputItem(int indexId, String indexTermNodeTypeName,
			String serverItemId, String indexTermNodeValue) {
		this.indexId = indexId;
		this.indexTermNodeTypeName = indexTermNodeTypeName;
		this.serverItemId = serverItemId;
		this.indexTermNodeValue = indexTermNodeValue;
	}

	/**
	 * Copies the id, server item id and value from the navigation item. A null item throws
	 * NullPointerException at the first getter.
	 */
	public IndexInputItem(NavigationItem item,  String indexTermNodeTypeName) {
		this.indexId = item.getNavigationId();
		this.indexTermNodeTypeName = indexTermNodeTypeName;
		this.serverItemId = item.getServerItemId();
		this.indexTermNodeValue = item.getValue();
	}

	/**
	 * Leaves indexId at 0 and indexTermNodeValue null, so callers that need either must set it
	 * afterwards.
	 */
	public IndexInputItem(String serverItemId, String indexTermNodeTypeName) {
		this.indexTermNodeTypeName = indexTermNodeTypeName;
		this.serverItemId = serverItemId;
	}	
	
	/**
	 * The parameter order puts the value before the type name, unlike the four-argument
	 * constructor. indexId stays 0.
	 */
	public IndexInputItem(String serverItemId, String indexTermNodeValue, String indexTermNodeTypeName) {
		this.serverItemId = serverItemId;
		this.indexTermNodeValue = indexTermNodeValue;
		this.indexTermNodeTypeName = indexTermNodeTypeName;
	}	
	
	public int getIndexId() {
		return indexId;
	}

	public void setIndexId(int indexId) {
		this.indexId = indexId;
	}

	public String getIndexTermNodeTypeName() {
		return indexTermNodeTypeName;
	}

	public void setIndexTermNodeTypeName(String indexTermNodeTypeName) {
		this.indexTermNodeTypeName = indexTermNodeTypeName;
	}

	public String getServerItemId() {
		return serverItemId;
	}

	public void setServerItemId(String serverItemId) {
		this.serverItemId = serverItemId;
	}

	public String getIndexTermNodeValue() {
		return indexTermNodeValue;
	}

	public void setIndexTermNodeValue(String indexTermNodeValue) {
		this.indexTermNodeValue = indexTermNodeValue;
	}

	@Override
	public String toString() {
		return "IndexInputItem [indexId=" + indexId
				+ ", indexTermNodeTypeName=" + indexTermNodeTypeName
				+ ", serverItemId=" + serverItemId + ", indexTermNodeValue="
				+ indexTermNodeValue + "]";
	}

	
}
