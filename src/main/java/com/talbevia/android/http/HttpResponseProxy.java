/*
 * Holds one HttpResponse and reads its status, declared length and body, either as the live stream
 * or fully decoded as UTF-8 text. The body comes from one network stream, so only the first read
 * of it gets the data.
 */
package com.talbevia.android.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;

public class HttpResponseProxy {

	private HttpResponse mHttpResponse;

	public HttpResponseProxy(HttpResponse response) {
		mHttpResponse = response;
	}

	public int getStatusCode() {
		return mHttpResponse.getStatusLine().getStatusCode();
	}

	/**
	 * Returns 0 when the response has no entity and a negative value when the entity's length is
	 * unknown, as with chunked bodies.
	 */
	public long getContentLength() {
		HttpEntity httpEntity = mHttpResponse.getEntity();

		if (httpEntity == null) {
			return 0L;
		}

		return httpEntity.getContentLength();
	}

	/**
	 * The caller owns the returned stream and must close it so the connection goes back to the
	 * pool.
	 */
	public InputStream asStream() throws HttpException {
		try {
			HttpEntity httpEntity = mHttpResponse.getEntity();

			if (httpEntity == null) {
				throw new HttpException();
			}

			InputStream inputStream = httpEntity.getContent();

			if (inputStream == null) {
				throw new HttpException();
			}

			return inputStream;
		} catch (Exception e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	public String asString() throws HttpException {
		try {
			HttpEntity httpEntity = mHttpResponse.getEntity();

			if (httpEntity == null) {
				throw new HttpException();
			}

			InputStream inputStream = httpEntity.getContent();

			if (inputStream == null) {
				throw new HttpException();
			}

			// Decodes as UTF-8 whatever charset the response declares.
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8));

			// Sets only the builder's starting capacity: a declared 10,000 bytes gives 10,000
			// chars, an unknown length of -1 gives 4096.
			int contentLength = (int) httpEntity.getContentLength();

			if (contentLength < 0) {
				contentLength = 4096;
			}

			StringBuilder stringBuilder = new StringBuilder(contentLength);

			try {
				char[] buffer = new char[1024];
				int readsize = 0;
				while ((readsize = reader.read(buffer)) > 0) {
					stringBuilder.append(buffer, 0, readsize);
				}
			} finally {
				reader.close();
			}

			// Marks the entity as fully consumed so its connection can be reused.
			httpEntity.consumeContent();

			return stringBuilder.toString();
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}
}
