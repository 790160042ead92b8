/*
 * Stand-in for the outside library ZBar (net.sourceforge.zbar): one decoded barcode.
 */
package net.sourceforge.zbar;

public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
