/*
 * Uploads a local image file, adding the type given to the constructor as a query parameter, and
 * on success reads the image URL from the "src_img" field of the JSON reply. Unlike the other
 * requests shown, it overrides onUploadFile instead of building a body, and it passes 2 rather
 * than 1 to the base constructor.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageRequest
		extends BaseRequest<UploadImageRequest.OnFinishedListener> {

	private String mImagePath;

	public UploadImageRequest(String type) {
		// For a type of "avatar", the path becomes "/v1/image/upload?type=avatar".
		super(String.format("%s?type=%s", "/v1/image/upload", type), 2);
	}

	public void setImagePath(String imagePath) {
		this.mImagePath = imagePath;
	}

	@Override
	public File onUploadFile() {
		return new File(this.mImagePath);
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// A body that is not JSON throws JSONException here; a missing "src_img" does not, because
		// optString falls back instead of throwing.
		JSONObject responseBody = new JSONObject(response.getBody());
		String imageUrl = responseBody.optString("src_img");
		this.mListener.onSuccess(response, this.mImagePath, imageUrl);
	}

	public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
		public void onSuccess(Response response, String originImagePath, String imageUrl);
	}

}
