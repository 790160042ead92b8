/*
 * Stand-in for the outside library ZBar (net.sourceforge.zbar), whose served build loads only
 * on Android devices: the members ScanVin calls. Decoding hands on to ZXing.
 */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
