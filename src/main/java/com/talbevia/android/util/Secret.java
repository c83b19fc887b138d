/*
 * Computes message digests, returning raw bytes, or a hex string for the MD5 of a string, built
 * with Utils helpers.
 */
package com.talbevia.android.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Secret {

	private static final String TAG = "Secret";

	public static byte[] hash(byte[] bytes, String algorithm) {
		byte[] result = null;
		// Null input skips hashing and returns null.
		if (bytes != null) {
			try {
				MessageDigest digest = MessageDigest.getInstance(algorithm);
				digest.update(bytes);
				result = digest.digest();
			} catch(NoSuchAlgorithmException e) {
				// When the algorithm is not available, the error is logged and null is returned
				// instead of throwing.
				Log.e(TAG, e.toString());
			}
		}
		return result;
	}

	public static byte[] md5(byte[] bytes) {
		return Secret.hash(bytes, "MD5");
	}

	public static String md5(String string) {
		byte[] bytes = Utils.stringToBytes(string);
		// The string is turned into bytes and hashed, and the digest is then hex-encoded, all
		// through Utils.
		return Utils.bytesToHex(md5(bytes));
	}

}
