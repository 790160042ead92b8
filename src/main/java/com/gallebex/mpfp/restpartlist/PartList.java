/*
 * Holds three response objects side by side, any of which may be null. Nothing ties them together
 * or requires more than one of them to be set.
 */
package com.gallebex.mpfp.restpartlist;

public class PartList {
	/**
	 * Fields start with an underscore but the accessors drop it, so get/set pairs match on names
	 * such as getPODProductNavigationResponse rather than on the field names.
	 */
	PODProductNavigationResponse _PODProductNavigationResponse;
	CODListDetailResponse _CODListDetailResponse;
	CODNavigationResponse _CODNavigationResponse;
	
	/**
	 * Leaves all three responses null.
	 */
	public PartList(){}

	public PartList(
			PODProductNavigationResponse _PODProductNavigationResponse,
			CODListDetailResponse _CODListDetailResponse,
			CODNavigationResponse _CODNavigationResponse) {
		super();
		this._PODProductNavigationResponse = _PODProductNavigationResponse;
		this._CODListDetailResponse = _CODListDetailResponse;
		this._CODNavigationResponse = _CODNavigationResponse;
	}

	public PODProductNavigationResponse getPODProductNavigationResponse() {
		return _PODProductNavigationResponse;
	}

	/**
	 * The parameter name differs from the field, so the assignment needs no this. prefix; the same
	 * holds for the other two setters.
	 */
	public void setPODProductNavigationResponse(
			PODProductNavigationResponse pODProductNavigationResponse) {
		_PODProductNavigationResponse = pODProductNavigationResponse;
	}

	public CODListDetailResponse getCODListDetailResponse() {
		return _CODListDetailResponse;
	}

	public void setCODListDetailResponse(
			CODListDetailResponse cODListDetailResponse) {
		_CODListDetailResponse = cODListDetailResponse;
	}

	public CODNavigationResponse getCODNavigationResponse() {
		return _CODNavigationResponse;
	}

	public void setCODNavigationResponse(
			CODNavigationResponse cODNavigationResponse) {
		_CODNavigationResponse = cODNavigationResponse;
	}

	@Override
	public String toString() {
		return "PartList [_PODProductNavigationResponse="
				+ _PODProductNavigationResponse + ", _CODListDetailResponse="
				+ _CODListDetailResponse + ", _CODNavigationResponse="
				+ _CODNavigationResponse + "]";
	}
	
	
}
