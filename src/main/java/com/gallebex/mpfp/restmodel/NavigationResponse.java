/*
 * Serializable result of a navigation request, holding three int identifiers for catalog, catalog
 * index and requested level, two string labels, and the IndexSelections found. IndexSelections
 * holds IndexSelection entries, and each of those may hold NavigationItems, so one instance
 * carries the whole tree. Values arrive through the all-arguments constructor or through setters
 * after the no-argument constructor.
 */
package com.gallebex.mpfp.restmodel;

public class NavigationResponse extends BaseModel {
	
	/**
	 * The three int fields stay 0 when the no-argument constructor is used and no setter is
	 * called.
	 */
	int catalogId;
	int catalogIndexId;
	int requestedIndexLevel;
	String termLevel;
	String requestedIndexLevelName;
	/**
	 * Held by reference; toString walks into it and prints every nested selection and item.
	 */
	IndexSelections  indexSelections;
	

	public NavigationResponse() {
		super();
	}


	/**
	 * Stores the arguments in declaration order with no validation.
	 */
	public NavigationResponse(int catalogId, int catalogIndexId,
			int requestedIndexLevel, String termLevel,
			String requestedIndexLevelName, IndexSelections indexSelections) {
		super();
		this.catalogId = catalogId;
		this.catalogIndexId = catalogIndexId;
		this.requestedIndexLevel = requestedIndexLevel;
		this.termLevel = termLevel;
		this.requestedIndexLevelName = requestedIndexLevelName;
		this.indexSelections = indexSelections;
	}


	public int getCatalogId() {
		return catalogId;
	}


	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}


	public int getCatalogIndexId() {
		return catalogIndexId;
	}


	public void setCatalogIndexId(int catalogIndexId) {
		this.catalogIndexId = catalogIndexId;
	}


	public int getRequestedIndexLevel() {
		return requestedIndexLevel;
	}


	public void setRequestedIndexLevel(int requestedIndexLevel) {
		this.requestedIndexLevel = requestedIndexLevel;
	}


	public String getTermLevel() {
		return termLevel;
	}


	public void setTermLevel(String termLevel) {
		this.termLevel = termLevel;
	}


	public String getRequestedIndexLevelName() {
		return requestedIndexLevelName;
	}


	public void setRequestedIndexLevelName(String requestedIndexLevelName) {
		this.requestedIndexLevelName = requestedIndexLevelName;
	}


	public IndexSelections getIndexSelections() {
		return indexSelections;
	}


	public void setIndexSelections(IndexSelections indexSelections) {
		this.indexSelections = indexSelections;
	}


	@Override
	public String toString() {
		return "YearResponse [catalogId=" + catalogId + ", catalogIndexId="
				+ catalogIndexId + ", requestedIndexLevel="
				+ requestedIndexLevel + ", termLevel=" + termLevel
				+ ", requestedIndexLevelName=" + requestedIndexLevelName
				+ ", indexSelections=" + indexSelections + "]";
	}

}
