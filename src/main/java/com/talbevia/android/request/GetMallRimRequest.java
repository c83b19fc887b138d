/*
 * Fetches one page of goods for a category from "/v1/mall/rim". setPage and setCategory fill the
 * fields read by onBuildRequest. The reply's "page" object and "entries" array become a Page and a
 * Goods list for the listener.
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

public class GetMallRimRequest extends BaseRequest<GetMallRimRequest.OnFinishedListener> {
	private int mPage;
	/**
	 * The category set here is sent under the key "id", not "category".
	 */
	private String mCategory;

	public GetMallRimRequest() {
		super("/v1/mall/rim", 0);
	}

	public void setPage(int page) {
		mPage = page;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("page", mPage);
		// A null category, when setCategory was never called, makes org.json drop "id", leaving
		// only "page" in the body.
		request.put("id", mCategory);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// Only a body that is not a JSON object throws here. Missing nested keys give null to the
		// builders.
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
