/*
 * Static helpers that convert a string to a double, a string to UTF-8 bytes and bytes to hex.
 */
package com.talbevia.android.util;

import java.nio.charset.StandardCharsets;

public final class Utils {

	/**
	 * Returns 0 when the string is null or not a number.
	 */
	public static double stringToDouble(String string) {
		double result = 0;
		try {
			// Accepts what Double.parseDouble does: surrounding spaces are trimmed, and "1e3"
			// gives 1000.0.
			result = Double.parseDouble(string);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * The UTF-8 bytes of the string.
	 */
	public static byte[] stringToBytes(String string) {
		return string.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Two lower-case hex digits per byte.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask maps a byte to 0–255, so -1 becomes 255, written "ff". The output is always
			// twice as long as the input.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

}
