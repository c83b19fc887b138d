/*
 * Tells the Apache HTTP client whether to repeat a request after an IOException. It checks the
 * attempt count and the exception type, and then pauses on the calling thread before allowing the
 * retry.
 */
package com.talbevia.android.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a request after an I/O error, up to maxRetries times with a pause before each retry.
 * Timeouts, unknown hosts and SSL errors are not retried.
 */
public class HttpRetryHandler implements HttpRequestRetryHandler {

	/**
	 * The highest attempt count that still allows another try.
	 */
	private int mMaxRetries;

	private int mRetrySleepTimeMillis;

	public HttpRetryHandler(int maxRetries, int retrySleepTimeMillis) {
		mMaxRetries = maxRetries;
		mRetrySleepTimeMillis = retrySleepTimeMillis;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		// executionCount includes the first attempt. With mMaxRetries 2, counts 1 and 2 retry and
		// count 3 stops, so there are 3 attempts in all. InterruptedIOException also covers socket
		// timeouts.
		if (executionCount > mMaxRetries || exception instanceof InterruptedIOException
				|| exception instanceof UnknownHostException || exception instanceof SSLException) {
			return false;
		}

		// Blocks the worker thread running the request. SystemClock.sleep keeps sleeping through
		// an interrupt.
		SystemClock.sleep(mRetrySleepTimeMillis);
		return true;
	}

}
