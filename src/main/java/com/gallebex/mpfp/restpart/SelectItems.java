/*
 * Wraps a list of Selection entries, kept and returned by reference; the no-argument constructor
 * leaves it null.
 */
package com.gallebex.mpfp.restpart;

import java.util.List;

public class SelectItems {

	List<Selection> selection;

	public SelectItems() {

	}

	public SelectItems(List<Selection> selection) {
		this.selection = selection;
	}

	public List<Selection> getSelection() {
		return selection;
	}

	public void setSelection(List<Selection> selection) {
		this.selection = selection;
	}

	@Override
	public String toString() {
		// String concatenation prints a null list as "null".
		return "SelectItems [selection=" + selection + "]";
	}

}
