/*
 * Loads the category sets from "/v1/mall/rim_categories", which sets no request fields. The reply
 * body is expected to be a bare JSON array, built into a CategorySet list for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.CategorySet;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.CategorySetBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMallRimCategoriesRequest extends
		BaseRequest<GetMallRimCategoriesRequest.OnFinishedListener> {

	public GetMallRimCategoriesRequest() {
		super("/v1/mall/rim_categories", 0);
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// A reply that is a JSON object rather than an array throws JSONException here, so the
		// listener is not called.
		JSONArray arr = new JSONArray(response.getBody());
		List<CategorySet> categorySetList = BuilderUnit.build(
				CategorySetBuilder.class, arr);
		mListener.onSuccess(response, categorySetList);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response,
				List<CategorySet> categorySetList);
	}
}
