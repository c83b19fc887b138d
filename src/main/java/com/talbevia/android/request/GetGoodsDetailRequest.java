package com.talbevia.android.request;

import com.talbevia.android.api.GoodsDetail;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.GoodsDetailBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsDetailRequest extends BaseRequest<GetGoodsDetailRequest.OnFinishedListener> {
	private String mId;

	/**
	 * Requests the detail of one mall item from "/v1/mall/item" by the id given to setId. The
	 * whole reply object, not a nested key, is built into a GoodsDetail and passed to the
	 * listener.
	 */
	public GetGoodsDetailRequest() {
		super("/v1/mall/item", 0);
	}

	public void setId(String id) {
		mId = id;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		// With setId never called, mId is null and org.json drops the key, so the body goes out as
		// an empty object.
		request.put("id", mId);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// A body that is not a JSON object throws JSONException before the listener is reached.
		JSONObject obj = new JSONObject(response.getBody());
		GoodsDetail goodsDetail = BuilderUnit.build(GoodsDetailBuilder.class,
				obj);
		mListener.onSuccess(response, goodsDetail);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response,
				GoodsDetail goodsDetail);
	}
}
