/*
 * Converts text to and from Base64 with the kobjects codec, using the platform default charset in
 * both directions.
 */
package com.gallebex.mpfp.data;

import org.kobjects.base64.Base64;

public class Encoder {

	public static String encodeBase64(String value) {
		return Base64.encode( value.getBytes() );
	}
	
	public static String decodeBase64(String value) {
		byte[] srtb = Base64.decode(value);
		String val =  new String(srtb);
		return val;
	}
}
