/*
 * Mutable bean holding one index selection as five string fields plus a nested NavigationItems
 * group; extending BaseModel makes it Serializable. It is filled either by the all-arguments
 * constructor or by the no-argument constructor followed by setters. The getters return the stored
 * references directly.
 */
package com.gallebex.mpfp.restmodel;

public class IndexSelection extends BaseModel{

	/**
	 * All fields are package-private, so classes in this package can read and write them without
	 * the accessors; every field stays null until set.
	 */
	String indexId;
    String indexLevelId;
    String indexLevelSelectionId;
    String indexLevelServerItemId;
    String indexLevelValue;
    /**
     * toString prints this group through NavigationItems.toString, so the output nests the item
     * list.
     */
    NavigationItems navigationItems;
    
    public IndexSelection() {
		super();
	}
    
	/**
	 * Stores each argument as given, with no null or format checks.
	 */
	public IndexSelection(String indexId, String indexLevelId,
			String indexLevelSelectionId, String indexLevelServerItemId,
			String indexLevelValue, NavigationItems navigationItems) {
		super();
		this.indexId = indexId;
		this.indexLevelId = indexLevelId;
		this.indexLevelSelectionId = indexLevelSelectionId;
		this.indexLevelServerItemId = indexLevelServerItemId;
		this.indexLevelValue = indexLevelValue;
		this.navigationItems = navigationItems;
	}
	
    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String value) {
        indexId = value;
    }

    public String getIndexLevelId() {
        return indexLevelId;
    }

    public void setIndexLevelId(String value) { 
        indexLevelId = value;
    }

   
    public String getIndexLevelSelectionId() { 
        return indexLevelSelectionId;
    }

   
    public void setIndexLevelSelectionId(String value) {
    	indexLevelSelectionId = value;
    }

   
    public String getIndexLevelServerItemId() {
        return indexLevelServerItemId;
    }

  
    public void setIndexLevelServerItemId(String value) {
        indexLevelServerItemId = value;
    }

   
    public String getIndexLevelValue() {
        return indexLevelValue;
    }

   
    public void setIndexLevelValue(String value) {
        indexLevelValue = value;
    }

    public NavigationItems getNavigationItems() {
        return navigationItems;
    }

    
    public void setNavigationItems(NavigationItems value) {
        navigationItems = value;
    }

	@Override
	public String toString() {
		return "IndexSelection [indexId=" + indexId + ", indexLevelId="
				+ indexLevelId + ", indexLevelSelectionId="
				+ indexLevelSelectionId + ", indexLevelServerItemId="
				+ indexLevelServerItemId + ", indexLevelValue="
				+ indexLevelValue + ", navigationItems=" + navigationItems
				+ "]";
	}

}
