/*
 * Stand-in for the outside library ZBar (net.sourceforge.zbar): a camera frame to scan.
 * Only the Y800 (8-bit grey) format that ScanVin sends is read.
 */
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
