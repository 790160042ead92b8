package com.gallebex.mpfp.restpartlist;

/**
 * One status change of a line; only the new status is held.
 */
public class ItemStatusChangeType {

	StatusCodeType to;

	public ItemStatusChangeType() {
		super();
	}

	public ItemStatusChangeType(StatusCodeType to) {
		super();
		this.to = to;
	}

	public StatusCodeType getTo() {
		return to;
	}

	public void setTo(StatusCodeType to) {
		this.to = to;
	}

	@Override
	public String toString() {
		return "ItemStatusChangeType [to=" + to + "]";
	}

}
