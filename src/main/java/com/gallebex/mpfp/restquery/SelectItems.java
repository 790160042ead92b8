/*
 * Wraps the list of SelectedItem entries picked at one index level, and IndexLevelSelection holds
 * one of these. A default-constructed instance has a null list.
 */
package com.gallebex.mpfp.restquery;

import java.util.List;

public class SelectItems {
	
	List<SelectedItem> selection;
	
	public SelectItems() {
		
	}

	public SelectItems(List<SelectedItem> selection) {
		this.selection = selection;
	}

	public List<SelectedItem> getSelection() {
		return selection;
	}

	public void setSelection(List<SelectedItem> selection) {
		this.selection = selection;
	}

	@Override
	public String toString() {
		return "SelectItems [selection=" + selection + "]";
	}

}
