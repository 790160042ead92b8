package com.seldenix.mpfp.datacache;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import android.util.Log;

/**
 * Converts the navigation responses to and from the JSON text kept in the incremental cache.
 * Both methods return null instead of throwing, so a null or unreadable cache entry is a miss.
 */
public class Mapper {

	private static final ObjectMapper mapper = new ObjectMapper();

	static {
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static String getString(Object o) {
		try {
			return mapper.writeValueAsString(o);
		} catch (Exception e) {
			Log.e("MYPLACE4PARTS", "Mapper.getString: " + e);
			return null;
		}
	}

	public static Object getObject(String json, Class<?> c) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(json, c);
		} catch (Exception e) {
			Log.e("MYPLACE4PARTS", "Mapper.getObject: " + e);
			return null;
		}
	}
}
