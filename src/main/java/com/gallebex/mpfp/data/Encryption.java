package com.gallebex.mpfp.data;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Encrypts the PIN for storage: AES/CBC with a key derived by SHA-256, a random IV put in front
 * of the cipher text, and the whole as Base64. Decrypting an empty text throws.
 */
public class Encryption {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String KEY_SOURCE = "com.gallebex.mpfp.data.Encryption:PIN";
	private static final int IV_LENGTH = 16;

	private static SecretKeySpec getKey() throws Exception {
		byte[] key = MessageDigest.getInstance(Globals.algorithm).digest(KEY_SOURCE.getBytes("UTF-8"));
		return new SecretKeySpec(key, "AES");
	}

	public static String encrypt(String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
		byte[] enc = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] out = new byte[IV_LENGTH + enc.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// An empty or short text has no IV and makes this throw.
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}
}
