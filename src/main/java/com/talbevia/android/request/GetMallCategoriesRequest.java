/*
 * Loads the mall category channels from "/v1/mall/categories", which sets no request fields of its
 * own. The reply body is expected to be a bare JSON array, which is built into a Channel list for
 * the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Channel;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.ChannelBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMallCategoriesRequest extends
		BaseRequest<GetMallCategoriesRequest.OnFinishedListener> {

	public GetMallCategoriesRequest() {
		super("/v1/mall/categories", 0);
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// Parsed as a JSONArray, so a reply wrapped in an object throws JSONException instead of
		// producing an empty list.
		JSONArray arr = new JSONArray(response.getBody());
		List<Channel> channelList = BuilderUnit.build(
				ChannelBuilder.class, arr);
		mListener.onSuccess(response, channelList);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response,
				List<Channel> channelList);
	}
}
