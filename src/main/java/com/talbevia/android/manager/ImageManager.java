/*
 * Sets images on views by URL. setImage records the view's latest URL, shows a cached bitmap,
 * placeholder or nothing, then calls load. load runs decode on the pool and posts the bitmap back
 * to the main thread, which caches it. The callback sets the bitmap only if the view's recorded
 * URL still matches. The cache, view map and client are created in onInit, which must run first.
 */
package com.talbevia.android.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talbevia.android.http.HttpClientProxy;
import com.talbevia.android.http.HttpResponseProxy;
import com.talbevia.android.util.Scheme;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s) and file URLs on worker threads, keeps them in a memory cache and sets
 * them on views on the main thread. A view shows only the image of the URL last set on it.
 */
public class ImageManager implements BaseManager {
	private static final String TAG = "ImageManager";
	private static final int MAX_THREADS = 5;
	/**
	 * Keyed by the full URL string, so the same image under two URLs is cached twice.
	 */
	private LruCache<String, Bitmap> mCache;
	/**
	 * Weak keys let a discarded view be collected. The value is the last URL given to that view.
	 */
	private Map<ImageView, String> mViewUrls;
	private ExecutorService mExecutorService;
	private HttpClientProxy mHttpClientProxy;
	private Handler mHandler;

	@Override
	public void onInit() {
		// An eighth of the heap, counted in bytes.
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A 1000×1000 ARGB_8888 bitmap counts 4,000,000 bytes. That is about an eighth of
				// a 32 MB budget, the budget when the heap maximum is 256 MB.
				return value.getByteCount();
			}

		};
		mViewUrls = new WeakHashMap<ImageView, String>();
		mExecutorService = Executors.newFixedThreadPool(MAX_THREADS);
		mHttpClientProxy = new HttpClientProxy();
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onExit() {
		mExecutorService.shutdownNow();
		mHttpClientProxy.shutdown();
		// Drops the cache's references to the bitmaps.
		mCache.evictAll();
	}

	/**
	 * A null or empty URL clears the view.
	 */
	public void setImage(ImageView imageView, String url) {
		setImage(imageView, url, 0, null);
	}

	/**
	 * The placeholder resource shows until the image has loaded, and stays when it fails or the URL
	 * is null or empty.
	 */
	public void setImage(ImageView imageView, String url, int placeholderResId) {
		setImage(imageView, url, placeholderResId, null);
	}

	/**
	 * The progress bar is visible while the image loads, and gone once it has loaded or failed.
	 */
	public void setImage(ImageView imageView, String url, ProgressBar progressBar) {
		setImage(imageView, url, 0, progressBar);
	}

	/**
	 * The listener is called on the main thread, only when the image has loaded.
	 */
	public void loadImage(Context context, String url, OnLoadFinishedListener listener) {
		// The context is not used. Passing false means a failed load calls nothing.
		load(url, listener, false);
	}

	private void setImage(final ImageView imageView, final String url, int placeholderResId,
			final ProgressBar progressBar) {
		// The URL is recorded first, even when it is empty, so an earlier load for this view is
		// ignored when it finishes.
		mViewUrls.put(imageView, url);
		// A cache hit is shown at once, without a worker thread.
		Bitmap bitmap = TextUtils.isEmpty(url) ? null : mCache.get(url);

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (placeholderResId != 0) {
			imageView.setImageResource(placeholderResId);
		} else {
			// With no placeholder, the old image is cleared so a reused view does not show it.
			imageView.setImageDrawable(null);
		}

		// Either the image is already shown or there is nothing to load.
		if (bitmap != null || TextUtils.isEmpty(url)) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			return;
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		// Passing true makes the callback run on failure too, so the progress bar is always
		// hidden.
		load(url, new OnLoadFinishedListener() {

			@Override
			public void onLoadFinished(Bitmap result) {
				// The view may have been given another URL meanwhile, e.g. a recycled list row.
				if (result != null && TextUtils.equals(mViewUrls.get(imageView), url)) {
					imageView.setImageBitmap(result);
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}

		}, true);
	}

	/**
	 * With always false the listener is called only on success, otherwise also with null on
	 * failure.
	 */
	private void load(final String url, final OnLoadFinishedListener listener, final boolean always) {
		// An empty URL returns before the listener is called.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		Bitmap bitmap = mCache.get(url);
		if (bitmap != null) {
			// A cache hit calls the listener at once on the caller's thread, not through the
			// Handler.
			listener.onLoadFinished(bitmap);
			return;
		}

		// Two misses for the same URL each download it. The later put replaces the earlier bitmap.
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap result = decode(url);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (result != null) {
							// The cache is only written on the main thread, inside this posted
							// task.
							mCache.put(url, result);
						}
						if (result != null || always) {
							listener.onLoadFinished(result);
						}
					}

				});
			}

		});
	}

	private Bitmap decode(String url) {
		try {
			// File URLs are read from disk, without an HTTP request.
			if (Scheme.FILE.equals(Scheme.ofUri(url))) {
				return BitmapFactory.decodeFile(Scheme.crop(Scheme.FILE, url));
			}

			HttpResponseProxy httpResponse = mHttpClientProxy.sendGetRequest(url);
			InputStream inputStream = httpResponse.asStream();
			try {
				// A status other than 200 gives null without decoding. decodeStream also gives
				// null for data it cannot decode.
				return httpResponse.getStatusCode() == 200 ? BitmapFactory.decodeStream(inputStream) : null;
			} finally {
				// The stream is closed even when decoding throws.
				inputStream.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString() + " url : " + url);
			return null;
		}
	}

	public interface OnLoadFinishedListener {
		void onLoadFinished(Bitmap result);
	}

}
