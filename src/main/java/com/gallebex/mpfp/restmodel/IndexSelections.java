/*
 * Serializable wrapper around a list of restmodel IndexSelection entries, set through the
 * constructor or the setter.
 */
package com.gallebex.mpfp.restmodel;

import java.util.List;

public class IndexSelections extends BaseModel{

    List<IndexSelection> indexSelection;
  
    public IndexSelections() {
		super();
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through this object.
	 */
	public IndexSelections(List<IndexSelection> indexSelection) {
		super();
		this.indexSelection = indexSelection;
	}

	/**
     * Returns a reference to the live list, not a snapshot.
     */
    public List<IndexSelection> getIndexSelection() {
        return this.indexSelection;
    }
    
    /**
     * Replaces the held reference; passing null makes getIndexSelection return null.
     */
    public void setIndexSelection(List<IndexSelection> indexSele) {
         this.indexSelection = indexSele;
    }

	@Override
	public String toString() {
		return "IndexSelections [indexSelection=" + indexSelection + "]";
	}
    
}
