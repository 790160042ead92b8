/*
 * Root of a spec-conditions reply: the catalog id, the catalog index id, the requested level
 * number and name, a term level string, and the IndexSelections wrapper. That wrapper leads down
 * through IndexSelection and NavigationItems to NavigationItem. Each class in that chain extends
 * BaseModel, so the whole tree is Serializable provided its field types are too.
 */
package com.gallebex.mpfp.restspeccond;

public class SpecCondsResponse extends BaseModel {
	
	int catalogId;
	int catalogIndexId;
	/**
	 * Kept apart from requestedIndexLevelName. Nothing here ties the number to the name, and each
	 * has its own setter.
	 */
	int requestedIndexLevel;
	String termLevel;
	String requestedIndexLevelName;
	/**
	 * Null after the no-argument constructor.
	 */
	IndexSelections indexSelections;
	
	public SpecCondsResponse() {
		
	}

	
	public SpecCondsResponse(int catalogId, int catalogIndexId,
			int requestedIndexLevel, String termLevel,
			String requestedIndexLevelName, IndexSelections indexSelections) {
		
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
		// Leaves out indexSelections, so logged output shows only the five scalar fields and none
		// of the nested selections.
		return "SpecCondsResponse [catalogId=" + catalogId
				+ ", catalogIndexId=" + catalogIndexId
				+ ", requestedIndexLevel=" + requestedIndexLevel
				+ ", termLevel=" + termLevel + ", requestedIndexLevelName="
				+ requestedIndexLevelName + "]";
	}

	

}
