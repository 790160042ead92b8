/*
 * Keeps bitmaps under a string key in a synchronized map, so put and clear may be called from
 * different threads; putting an existing key replaces its bitmap.
 */
package com.gallebex.mpfp.fileutils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;

/**
 * Bitmaps kept in memory by file name.
 */
public class MemoryCache {

	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public void put(String id, Bitmap bitmap) {
		cache.put(id, bitmap);
	}

	public void clear() {
		cache.clear();
	}
}
