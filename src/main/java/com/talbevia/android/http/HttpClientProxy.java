/*
 * Wraps one Apache DefaultHttpClient, built once in the constructor over a pooled thread-safe
 * connection manager, and offers GET, PUT, POST and DELETE calls that return the response wrapped
 * in HttpResponseProxy. Each send method builds its request, runs it on the shared client and
 * turns any exception into HttpException, so callers catch one type. Headers set through
 * setDefaultHeaders live in the client's params, so they apply to every later request from any
 * thread until removed. shutdown closes the connection manager of the one client, which is never
 * rebuilt.
 */
package com.talbevia.android.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpClientProxy {
	
	/**
	 * Passed, with the pause below in milliseconds, to HttpRetryHandler when the client is built.
	 */
	private static final int DEFAULT_MAX_RETRIES = 5;

	private static final int DEFAULT_RETRY_SLEEP_TIME_MILLIS = 1500;

	/**
	 * Used both per route and as the pool total, so ten open connections to one host fill the
	 * whole pool.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;

	private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

	/**
	 * Despite its name, this is the wait for a free pooled connection; the socket connect timeout
	 * uses DEFAULT_SOCKET_TIMEOUT, and both are 10,000 ms.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;

	/**
	 * One client serves every call and thread; the thread-safe connection manager is what allows
	 * concurrent execute calls.
	 */
	private DefaultHttpClient mHttpClient;

	public HttpClientProxy() {
		HttpParams httpParams = new BasicHttpParams();

		// A request waits up to 10 s for a pooled connection when all ten are in use.
		ConnManagerParams.setTimeout(httpParams, DEFAULT_CONNECTION_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(
				DEFAULT_MAX_CONNECTIONS));
		ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);

		HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(httpParams, DEFAULT_SOCKET_BUFFER_SIZE);

		// Turns off Nagle's algorithm so small requests go out without waiting to be batched.
		HttpConnectionParams.setTcpNoDelay(httpParams, true);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

		// Only http on port 80 and https on port 443 get a socket factory, so a URL with any other
		// scheme fails inside execute and reaches callers as HttpException.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// Given the same params, so the pool limits and wait time set above take effect.
		ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);

		mHttpClient = new DefaultHttpClient(threadSafeClientConnManager, httpParams);
		mHttpClient.setHttpRequestRetryHandler(new HttpRetryHandler(DEFAULT_MAX_RETRIES,
				DEFAULT_RETRY_SLEEP_TIME_MILLIS));
	}
	
	public void shutdown() {
		ClientConnectionManager connectionManager = mHttpClient.getConnectionManager();  
		connectionManager.shutdown();  
	}

	/**
	 * Replaces the whole default list rather than adding to it; an empty map stores an empty list.
	 * Because the list sits in the shared client params, concurrent requests start using it at
	 * once.
	 */
	public void setDefaultHeaders(Map<String, String> headers) {
		List<BasicHeader> defaultHeaders = new ArrayList<BasicHeader>();

		for (String name : headers.keySet()) {
			defaultHeaders.add(new BasicHeader(name, headers.get(name)));
		}

		mHttpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, defaultHeaders);
	}

	/**
	 * Only the shared defaults go; headers set on a single request are not affected.
	 */
	public void removeDefaultHeaders() {
		mHttpClient.getParams().removeParameter(ClientPNames.DEFAULT_HEADERS);
	}

	/**
	 * The body is left unread, so the caller must read it through asStream or asString to give the
	 * pooled connection back.
	 */
	public HttpResponseProxy sendGetRequest(String url) throws HttpException {
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = mHttpClient.execute(httpGet);

			return new HttpResponseProxy(httpResponse);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	public HttpResponseProxy sendPutRequest(String url, List<NameValuePair> data)
			throws HttpException {
		try {
			HttpPut httpPut = new HttpPut(url);
			// Sends the pairs as an application/x-www-form-urlencoded UTF-8 body, for example a=1
			// and b=x y become a=1&b=x+y.
			httpPut.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
			HttpResponse httpResponse = mHttpClient.execute(httpPut);

			return new HttpResponseProxy(httpResponse);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Same form encoding as the PUT variant, sent with POST.
	 */
	public HttpResponseProxy sendPostRequest(String url, List<NameValuePair> data)
			throws HttpException {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
			HttpResponse httpResponse = mHttpClient.execute(httpPost);

			return new HttpResponseProxy(httpResponse);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	public HttpResponseProxy sendPostRequest(String url, JSONObject jsonObject) throws HttpException {
		try {
			HttpPost httpPost = new HttpPost(url);
			// Set explicitly because a StringEntity would otherwise be labelled text/plain.
			httpPost.setHeader(HTTP.CONTENT_TYPE, "application/json");
			httpPost.setEntity(new StringEntity(jsonObject.toString(), HTTP.UTF_8));
			HttpResponse httpResponse = mHttpClient.execute(httpPost);
			return new HttpResponseProxy(httpResponse);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}
	
	/**
	 * Each map key becomes the part name and its file the part body, read from disk while the
	 * request is sent; parts follow the map's iteration order, and an empty map sends a multipart
	 * body with no parts.
	 */
	public HttpResponseProxy sendPostRequest(String url, Map<String, File> files) throws HttpException {
		try {
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity();
			for(Entry<String, File> entry : files.entrySet()) {
				entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
			}
			httpPost.setEntity(entity);
			HttpResponse httpResponse = mHttpClient.execute(httpPost);
			return new HttpResponseProxy(httpResponse);
		} catch (Exception e) {
			throw new HttpException(e);
		}
		
	}

	/**
	 * DELETE carries no body, only the URL and default headers.
	 */
	public HttpResponseProxy sendDeleteRequest(String url) throws HttpException {
		try {
			HttpDelete httpDelete = new HttpDelete(url);
			HttpResponse httpResponse = mHttpClient.execute(httpDelete);

			return new HttpResponseProxy(httpResponse);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

}
