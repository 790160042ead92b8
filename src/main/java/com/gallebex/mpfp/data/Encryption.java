package com.gallebex.mpfp.data;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Encrypts the PIN for storage: AES/CBC with this install's own key, a random IV put in front
 * of the cipher text, and the whole as Base64. Decrypting an empty text throws.
 */
public class Encryption {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String KEY_PREFS = "mpfp_passcode";
	private static final String KEY_NAME = "pinKey";
	private static final int IV_LENGTH = 16;

	/**
	 * 32 random bytes made on the first use and kept in the app's private preferences, so no
	 * two installs share a key.
	 */
	private static SecretKeySpec getKey(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
		String key = prefs.getString(KEY_NAME, null);
		if (key == null) {
			byte[] bytes = new byte[32];
			new SecureRandom().nextBytes(bytes);
			key = Base64.encodeToString(bytes, Base64.NO_WRAP);
			prefs.edit().putString(KEY_NAME, key).commit();
		}
		return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
	}

	public static String encrypt(Context context, String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new IvParameterSpec(iv));
		byte[] enc = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] out = new byte[IV_LENGTH + enc.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(Context context, String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// An empty or short text has no IV and makes this throw.
		cipher.init(Cipher.DECRYPT_MODE, getKey(context), new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}
}
