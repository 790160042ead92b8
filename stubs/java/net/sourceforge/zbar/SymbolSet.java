/*
 * Stand-in for the outside library ZBar (net.sourceforge.zbar): the symbols of the last scan.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;

public class SymbolSet implements Iterable<Symbol> {
	final ArrayList<Symbol> symbols = new ArrayList<Symbol>();

	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
