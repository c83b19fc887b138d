/*
 * Writes a Bitmap to a file as a JPEG.
 */
package com.talbevia.android.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/**
	 * Writes the bitmap as a JPEG. A failure is only logged.
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath, int quality) {
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				// quality runs from 0 to 100. The stream is closed in finally even if compress
				// throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}
}
