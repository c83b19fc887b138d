/*
 * Fetches one page of goods from "/v1/mall/pot". The page number from setPage is the only request
 * field. The reply's "page" object and "entries" array are built into a Page and a Goods list and
 * handed to the listener in one onSuccess call.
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

public class GetMallPotRequest extends BaseRequest<GetMallPotRequest.OnFinishedListener> {
	/**
	 * Sent as 0 when setPage has not been called.
	 */
	private int mPage;

	public GetMallPotRequest() {
		super("/v1/mall/pot", 0);
	}

	public void setPage(int page) {
		mPage = page;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("page", mPage);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// A missing "page" or "entries" key gives null to BuilderUnit.build instead of throwing.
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
