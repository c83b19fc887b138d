/*
 * Runs each BaseRequest on a fixed pool of five threads. It builds the URL from the base resource
 * plus the API type and sends by the request's method code. It then reduces the outcome to a
 * Response and posts it to the main looper for dispatch. The only shared state is the client
 * proxy, with its session header, and the main-thread Handler. onInit needs ConfigManager
 * initialised first, and send must not be called before onInit or after onExit.
 */
package com.talbevia.android.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.Session;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.http.HttpClientProxy;
import com.talbevia.android.http.HttpException;
import com.talbevia.android.http.HttpResponseProxy;
import com.talbevia.android.request.BaseRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends API requests on worker threads and calls the request back on the main thread. Method code
 * 0 is a GET with the body fields as query parameters, 1 a POST of the JSON body, 2 a multipart
 * POST of the upload file as part "file". A reply is {"code", "message", "body"}. Code 0 goes to
 * onRequestSuccess; any other code, a status other than 200, bad JSON or an I/O error goes to
 * onRequestFailed, the last three with code -1 and a local message.
 */
public class HttpManager implements BaseManager {
	/**
	 * At most five requests run at once. Further ones wait in the pool's queue.
	 */
	private static final int MAX_THREADS = 5;
	private static final int METHOD_GET = 0;
	private static final int METHOD_POST = 1;
	/**
	 * getHttpMethod is matched against these codes. Any unknown code falls to the GET branch.
	 */
	private static final int METHOD_UPLOAD = 2;
	private static final int CODE_SUCCESS = 0;
	/**
	 * Marks failures found on the device, as apart from codes sent by the server.
	 */
	private static final int CODE_ERROR = -1;
	private HttpClientProxy mHttpClientProxy;
	private ExecutorService mExecutorService;
	private Handler mHandler;

	@Override
	public void onInit() {
		mHttpClientProxy = new HttpClientProxy();
		mExecutorService = Executors.newFixedThreadPool(MAX_THREADS);
		mHandler = new Handler(Looper.getMainLooper());
		// Restores the stored session header at startup, so calls made right after launch are
		// already authorised.
		setSession(BaseApplication.getConfigManager().getSession());
	}

	@Override
	public void onExit() {
		// shutdownNow interrupts running tasks. Queued tasks never run, so their requests get no
		// callback.
		mExecutorService.shutdownNow();
		mHttpClientProxy.shutdown();
	}

	/**
	 * Sends "Authorization: Bearer sid" with every request, or no such header when the session has
	 * no sid.
	 */
	public void setSession(Session session) {
		// An empty or null sid removes every default header, not only Authorization.
		if (TextUtils.isEmpty(session.getSid())) {
			mHttpClientProxy.removeDefaultHeaders();
		} else {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", "Bearer " + session.getSid());
			mHttpClientProxy.setDefaultHeaders(headers);
		}
	}

	public void send(Context context, BaseRequest<?> request) {
		// Only the application context is kept, so a queued task does not hold on to the caller's
		// context.
		mExecutorService.execute(new SendTask(context.getApplicationContext(), request));
	}

	private class SendTask implements Runnable {

		private Context mContext;
		private BaseRequest<?> mRequest;

		public SendTask(Context context, BaseRequest<?> request) {
			mContext = context;
			mRequest = request;
		}

		@Override
		public void run() {
			Response response;
			try {
				// The base URL and the API type are joined with no separator added between them.
				String url = mContext.getString(R.string.api_base_url) + mRequest.getApiType();
				HttpResponseProxy httpResponse = execute(url);
				String text = httpResponse.asString();

				// Any status other than 200 becomes network_error, whatever the body says.
				if (httpResponse.getStatusCode() != 200) {
					response = new Response(CODE_ERROR, mContext.getString(R.string.network_error), null);
				} else {
					// getInt throws when "code" is missing or not numeric, which gives data_error.
					// "message" and "body" are optional and default to empty strings.
					JSONObject json = new JSONObject(text);
					// If "body" is an object or array, optString gives its JSON text for
					// onRequestSuccess to parse.
					response = new Response(json.getInt("code"), json.optString("message"),
							json.optString("body"));
				}
			} catch (HttpException e) {
				response = new Response(CODE_ERROR, mContext.getString(R.string.network_error), null);
			} catch (JSONException e) {
				response = new Response(CODE_ERROR, mContext.getString(R.string.data_error), null);
			} catch (UnsupportedEncodingException e) {
				response = new Response(CODE_ERROR, mContext.getString(R.string.data_error), null);
			}

			// A final copy is needed for the anonymous Runnable to read it.
			final Response result = response;
			// Callbacks always run on the main thread, so requests may touch views in them.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					dispatch(result);
				}

			});
		}

		private HttpResponseProxy execute(String url) throws HttpException, JSONException,
				UnsupportedEncodingException {
			switch (mRequest.getHttpMethod()) {
			case METHOD_POST:
				return mHttpClientProxy.sendPostRequest(url, mRequest.onBuildRequest());
			case METHOD_UPLOAD:
				Map<String, File> files = new HashMap<String, File>();
				// Only one file is sent, under the part name "file".
				files.put("file", mRequest.onUploadFile());
				return mHttpClientProxy.sendPostRequest(url, files);
			case METHOD_GET:
			default:
				// The query string is appended to the URL, because a GET carries no body.
				return mHttpClientProxy.sendGetRequest(url + buildQuery(url, mRequest.onBuildRequest()));
			}
		}

		private String buildQuery(String url, JSONObject json) throws UnsupportedEncodingException {
			StringBuilder query = new StringBuilder();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A "?" opens the query only if the URL has none. For example, ".../list" with
				// page 1 and size 20 gives "?page=1&size=20", while ".../list?cat=3" gives
				// "&page=1&size=20".
				query.append(query.length() == 0 && !url.contains("?") ? "?" : "&");
				// URLEncoder uses form encoding, so a space becomes "+".
				query.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(json.optString(key), "UTF-8"));
			}
			return query.toString();
		}

		private void dispatch(Response response) {
			// A server error code is passed on unchanged, so its message reaches onRequestFailed.
			// For example, AppUtils.handleErrorResponse reacts to 401.
			if (response.getCode() != CODE_SUCCESS) {
				mRequest.onRequestFailed(response);
				return;
			}

			try {
				// A JSONException from onRequestSuccess turns into a data_error failure. Anything
				// onRequestSuccess did before throwing is not undone.
				mRequest.onRequestSuccess(response);
			} catch (JSONException e) {
				mRequest.onRequestFailed(new Response(CODE_ERROR,
						mContext.getString(R.string.data_error), null));
			}
		}
	}

}
