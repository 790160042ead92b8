/*
 * Pairs one CODProductNavigationResponse with one CODListDetailResponse, which is imported from
 * the restpartlist package, in a single mutable holder. Both references are stored exactly as
 * passed, with no copying or null checks. toString prints each one through its own toString, or
 * "null" when it is unset.
 */
package com.gallebex.mpfp.restcodpartlist;

import com.gallebex.mpfp.restpartlist.CODListDetailResponse;

public class CodProductResponse {

	/**
	 * Package-private, unlike the public fields in the resthistory classes, so code outside this
	 * package must go through the accessors.
	 */
	CODProductNavigationResponse _CODProductNavigationResponse;
	CODListDetailResponse _CODListDetailResponse;

	public CodProductResponse() { }

	public CodProductResponse(CODProductNavigationResponse _CODProductNavigationResponse, CODListDetailResponse _CODListDetailResponse) {
		this._CODProductNavigationResponse = _CODProductNavigationResponse;
		this._CODListDetailResponse = _CODListDetailResponse;
	}

	public CODProductNavigationResponse get_CODProductNavigationResponse() {
		return _CODProductNavigationResponse;
	}

	public void set_CODProductNavigationResponse(CODProductNavigationResponse _CODProductNavigationResponse) {
		this._CODProductNavigationResponse = _CODProductNavigationResponse;
	}

	public CODListDetailResponse get_CODListDetailResponse() {
		return _CODListDetailResponse;
	}

	public void set_CODListDetailResponse(CODListDetailResponse _CODListDetailResponse) {
		this._CODListDetailResponse = _CODListDetailResponse;
	}

	@Override
	public String toString() {
		return "CodProductResponse [_CODProductNavigationResponse=" + _CODProductNavigationResponse + ", _CODListDetailResponse=" + _CODListDetailResponse + "]";
	}
}
