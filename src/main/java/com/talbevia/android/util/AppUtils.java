/*
 * Static helpers for the UI: toasts, a one-button dialog and handling of failed requests. It also
 * holds dp-to-pixel conversion, temp and camera paths, image file names and saving to the gallery.
 * handleErrorResponse works with ConfigManager, whose setSession also updates the HttpManager
 * header.
 */
package com.talbevia.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talbevia.android.R;
import com.talbevia.android.activity.LoginActivity;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.Session;
import com.talbevia.android.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

	/**
	 * A response with this code makes handleErrorResponse log the user out.
	 */
	private static final int CODE_NOT_LOGINED = 401;

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showAlertDialog(Context context, int resId) {
		// Resolves the resource to text, then shares the String overload.
		showAlertDialog(context, context.getString(resId));
	}

	public static void showAlertDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		// A null listener means the button only closes the dialog.
		builder.setPositiveButton(R.string.confirm, null);
		builder.show();
	}

	/**
	 * Toasts the message of a failed request. When the server no longer knows the session (code
	 * 401), the stored session is cleared as LogoutRequest does and the login screen opens.
	 */
	public static void handleErrorResponse(Context context, Response response) {
		// The toast appears for every error code, 401 included.
		showToast(context, response.getMessage());

		if (response.getCode() == CODE_NOT_LOGINED) {
			// Passing through ConfigManager also updates the HttpManager request header.
			BaseApplication.getConfigManager().setSession(new Session());
			BaseApplication.getConfigManager().setLogined(false);

			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The + 0.5 rounds to the nearest pixel for positive values. For example, 1.3 dp at
		// density 3.0 gives 3.9 + 0.5 = 4.4, which becomes 4.
		return (int) (dpValue * scale + 0.5F);
	}

	/**
	 * A new path in the cache directory on every call, so an image cached by its file URL is never
	 * shown for a newer file.
	 */
	public static String getTempFilePath(Context context) {
		// The name carries the current milliseconds, so two calls in the same millisecond give the
		// same path.
		return new File(context.getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg")
				.getAbsolutePath();
	}

	/**
	 * The camera folder of the shared storage, created if missing.
	 *
	 * @throws IOException if the folder cannot be created
	 */
	public static File getExternalStoragePath() throws IOException {
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		// mkdirs is tried only if the folder is missing, and it creates any missing parents too.
		if (!path.isDirectory() && !path.mkdirs()) {
			throw new IOException("Cannot create " + path);
		}

		return path;
	}

	public static String getImageFileName(Context context) {
		// Locale.US keeps the digits ASCII. The name changes once per second, so two saves in one
		// second share a name. The context is not used.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	public static void saveImageToGallery(Context context, Bitmap bitmap) {
		// The file name is passed as the image's title. No description is given.
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				getImageFileName(context), null);
	}
}
