/*
 * Stand-in for the outside library kObjects (org.kobjects.base64.Base64), which no registry
 * serves here: the two members the app calls, handing on to the JDK's Base64.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
