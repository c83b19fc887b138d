/*
 * Detects, adds and strips URI scheme prefixes such as "https" and "file".
 */
package com.talbevia.android.util;

import java.util.Locale;

public class Scheme {

	public static final String HTTP = "http";
	public static final String HTTPS = "https";
	public static final String FILE = "file";
	public static final String UNKNOWN = "";

	// HTTPS comes before HTTP, since "http" is a prefix of "https".
	private static String[] Schemes = {HTTPS, HTTP, FILE, UNKNOWN};

	public static String ofUri(String uri) {
		for (String scheme : Schemes) {
			if (uri.toLowerCase(Locale.getDefault()).startsWith(scheme)) {
				return scheme;
			}
		}
		return UNKNOWN;
	}

	public static String wrap(String scheme, String path) {
		return scheme + "://" + path;
	}

	public static String crop(String scheme, String uri) {
		return uri.substring((scheme + "://").length());
	}

}
