package com.gallebex.mpfp.common;

/**
 * One selectable row of a segment list: its id, its text and whether it is checked.
 */
public class SegmentObject implements Cloneable {

	private int id;
	private String item;
	private boolean state;

	public SegmentObject(int id, String item, boolean state) {
		this.id = id;
		this.item = item;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public String getItem() {
		return item;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
