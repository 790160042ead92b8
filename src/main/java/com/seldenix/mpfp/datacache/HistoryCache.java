package com.seldenix.mpfp.datacache;

/**
 * A history write queued while a cache update runs. type is "vehicle" or "navigation", data the
 * fields joined with "|||".
 */
public class HistoryCache {

	String type;
	String data;

	public HistoryCache(String type, String data) {
		this.type = type;
		this.data = data;
	}
}
