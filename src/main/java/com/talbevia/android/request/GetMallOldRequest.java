/*
 * Fetches a page of goods from "/v1/mall/old". The page and the value given to setType are sent in
 * the body, and the reply is parsed the same way as the other paged mall requests. The reply's
 * "page" object becomes a Page, its "entries" array becomes a Goods list, and both go to the
 * listener in one call.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.GoodsBuilder;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMallOldRequest extends BaseRequest<GetMallOldRequest.OnFinishedListener> {
	private int mPage;
	/**
	 * Despite the setter's name, this value is sent under the key "is_store", not "type".
	 */
	private String mType;

	public GetMallOldRequest() {
		super("/v1/mall/old", 0);
	}

	public void setPage(int page) {
		mPage = page;
	}

	public void setType(String type) {
		mType = type;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("page", mPage);
		// Sent as whatever string was set. If setType was never called, the null value makes
		// org.json leave "is_store" out.
		request.put("is_store", mType);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// The body must be a JSON object, but both nested keys are optional at parse time.
		JSONObject obj = new JSONObject(response.getBody());
		Page page = BuilderUnit.build(PageBuilder.class,
				obj.optJSONObject("page"));
		List<Goods> goodsList = BuilderUnit.build(GoodsBuilder.class,
				obj.optJSONArray("entries"));
		mListener.onSuccess(response, page, goodsList);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response, Page page,
				List<Goods> goodsList);
	}
}
