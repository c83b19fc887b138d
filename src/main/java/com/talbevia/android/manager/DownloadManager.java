/*
 * Runs file downloads on a pool of five worker threads and reports progress and outcome back
 * through a Handler, so listener callbacks run on the thread that called onInit, not on the
 * workers. onInit must run before download, on a thread with a Looper, because the handler binds
 * to that thread. download wraps its arguments in a DownloadTask, whose run creates the target
 * folder, fetches the URL through the shared HttpClientProxy, writes the body to the file and
 * posts PROGRESS, SUCCESS or FAILED messages carrying the task itself; InternalHandler turns those
 * into listener calls.
 */
package com.talbevia.android.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talbevia.android.http.HttpClientProxy;
import com.talbevia.android.http.HttpResponseProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements BaseManager {
	private final static String TAG = "DownloadManager";
	/**
	 * At most five downloads run at once; later ones wait in the fixed pool's queue.
	 */
	private static final int MAX_THREADS = 5;
	/**
	 * These codes travel in msg.what and pick the branch in InternalHandler.
	 */
	private static final int PROGRESS = 1;
	private static final int SUCCESS = 2;
	private static final int FAILED = 3;
	private static final int READ_LENGTH = 1024;
	private InternalHandler mHandler;
	private ExecutorService mExecutorService;
	private HttpClientProxy mHttpClientProxy;

	@Override
	public void onInit() {
		mHttpClientProxy = new HttpClientProxy();
		mExecutorService = Executors.newFixedThreadPool(MAX_THREADS);
		mHandler = new InternalHandler();
	}

	@Override
	public void onExit() {

	}

	/**
	 * Returns at once; the listener hears back later on the handler thread, and each path through
	 * run that returns normally posts one SUCCESS or FAILED.
	 */
	public void download(String url, String filePath, IDownloadListener listener) {
		DownloadTask task = new DownloadTask(url, filePath, listener);
		mExecutorService.execute(task);
	}

	private class DownloadTask implements Runnable {

		private String mUrl;
		private String mFilePath;
		private IDownloadListener mListener;

		public DownloadTask(String url, String filePath, IDownloadListener listener) {
			mUrl = url;
			mFilePath = filePath;
			mListener = listener;
		}

		public void dispatchSuccess() {
			mListener.onFinished(true, mUrl, mFilePath);
		}

		public void dispatchFailed() {
			mListener.onFinished(false, mUrl, mFilePath);
		}

		public void dispatchProgress(long currentSize, long totalSize) {
			mListener.onProgress(mUrl, currentSize, totalSize);
		}

		@Override
		public void run() {
			// filePath must contain a slash; the part before the last one is the folder, so
			// /sdcard/app/a.apk gives /sdcard/app.
			int index = mFilePath.lastIndexOf("/");
			File fileDir = new File(mFilePath.substring(0, index));

			if (!fileDir.exists()) {
				boolean result = fileDir.mkdirs();

				if (!result) {
					mHandler.obtainMessage(FAILED, this).sendToTarget();
					return;
				}
			}

			// Catches a path that already exists as a regular file.
			if (!fileDir.isDirectory()) {
				mHandler.obtainMessage(FAILED, this).sendToTarget();
				return;
			}

			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				HttpResponseProxy httpResponse = mHttpClientProxy.sendGetRequest(mUrl);
				// Taken before the status check so that finally closes it whatever the status,
				// which gives the connection back to the pool.
				inputStream = httpResponse.asStream();

				int statusCode = httpResponse.getStatusCode();

				if (statusCode != 200) {
					throw new Exception("StatusCode : " + statusCode);
				}

				// Passed on unchanged, so listeners may see 0 for no entity or a negative total
				// when the length is unknown.
				long totalSize = httpResponse.getContentLength();

				// false truncates any existing file instead of appending to it.
				fos = new FileOutputStream(mFilePath, false);

				byte[] buffer = new byte[READ_LENGTH];
				long currentSize = 0L;
				int readsize = 0;

				while ((readsize = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, readsize);
					currentSize += readsize;

					// One message per read, so a 10,240-byte body gives ten messages if each read
					// fills the buffer, the last with current_size 10240.
					Message message = mHandler.obtainMessage(PROGRESS, this);
					Bundle bundle = message.getData();
					bundle.putLong("current_size", currentSize);
					bundle.putLong("total_size", totalSize);
					message.sendToTarget();
				}

				// Closing here, inside the try, lets a failed flush or close reach the catch and
				// report FAILED.
				fos.flush();
				fos.close();
				inputStream.close();

			} catch (Exception e) {
				// Any partly written file is left in place.
				Log.e(TAG, e.toString() + "url : " + mUrl);
				mHandler.obtainMessage(FAILED, this).sendToTarget();
				return;
			} finally {
				// After a failed read or write; closing a second time does nothing.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException ignored) {
				}
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ignored) {
				}
			}

			mHandler.obtainMessage(SUCCESS, this).sendToTarget();
		}
	}

	/**
	 * Static, so it keeps no reference to the manager; each task comes in msg.obj. The no-argument
	 * Handler constructor binds to the Looper of the thread that creates it.
	 */
	private static class InternalHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			DownloadTask task = (DownloadTask) msg.obj;
			switch (msg.what) {
			case PROGRESS:
				Bundle bundle = msg.getData();
				long currentSize = bundle.getLong("current_size");
				long totalSize = bundle.getLong("total_size");
				task.dispatchProgress(currentSize, totalSize);
				break;
			case SUCCESS:
				task.dispatchSuccess();
				break;
			case FAILED:
				task.dispatchFailed();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both methods are called on the handler's thread; totalSize follows getContentLength, so it
	 * may be 0 or negative.
	 */
	public interface IDownloadListener {
		void onProgress(String url, long currentSize, long totalSize);

		void onFinished(boolean isSuccess, String url, String filePath);
	}
}
