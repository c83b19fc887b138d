/*
 * Requests the goods of one mall channel from "/v1/mall/more". setChannel stores the channel,
 * onBuildRequest sends it as "channel", and the reply's "entries" array becomes the Goods list.
 * Unlike the paged mall requests, it sends no page and reads no "page" object.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.GoodsBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMallMoreRequest extends BaseRequest<GetMallMoreRequest.OnFinishedListener> {
	private String mChannel;

	public GetMallMoreRequest() {
		super("/v1/mall/more", 0);
	}

	public void setChannel(String channel) {
		mChannel = channel;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		// An unset channel is null, so org.json omits the key and the body is empty.
		request.put("channel", mChannel);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// Only "entries" is read. A missing array gives null to the builder instead of a
		// JSONException.
		JSONObject obj = new JSONObject(response.getBody());
		List<Goods> goodsList = BuilderUnit.build(GoodsBuilder.class,
				obj.optJSONArray("entries"));
		mListener.onSuccess(response, goodsList);
	}

	public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response, List<Goods> goodsList);
	}
}
