/*
 * A checked exception for request failures. It keeps the underlying cause.
 */
package com.talbevia.android.http;

/**
 * Any failure while sending a request or reading its response.
 */
public class HttpException extends Exception {

	public HttpException() {
		super();
	}

	/**
	 * The wrapped cause is reachable through getCause.
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

}
