/*
 * Holds the same six values as restmodel.NavigationResponse: catalog id, catalog index id,
 * requested level, term level, requested level name and the IndexSelections tree. Here they are
 * private fields, and the class extends no BaseModel. It reuses restmodel.IndexSelections, so the
 * nested selection and navigation item types are the restmodel ones. Values come in through the
 * all-arguments constructor or through setters after the no-argument constructor, and toString
 * prints every field, nested tree included.
 */
package com.gallebex.mpfp.restpartlist;

import com.gallebex.mpfp.restmodel.IndexSelections;

public class CODNavigationResponse {

	   /**
	    * The fields are private, so unlike NavigationResponse other classes in the package must go
	    * through the accessors; the int fields default to 0.
	    */
	   private int catalogId;
	    private int catalogIndexId;
	    private int requestedIndexLevel;
	    private String termLevel;
	    private String requestedIndexLevelName;
	    private IndexSelections indexSelections;
	    
	    
		public CODNavigationResponse() {
			super();
		}

		/**
		 * The parameter order matches NavigationResponse's constructor, so the same argument list
		 * builds either type.
		 */
		public CODNavigationResponse(int catalogId, int catalogIndexId,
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
			return "CODNavigationResponse [catalogId=" + catalogId
					+ ", catalogIndexId=" + catalogIndexId
					+ ", requestedIndexLevel=" + requestedIndexLevel
					+ ", termLevel=" + termLevel + ", requestedIndexLevelName="
					+ requestedIndexLevelName + ", indexSelections="
					+ indexSelections + "]";
		}

}
