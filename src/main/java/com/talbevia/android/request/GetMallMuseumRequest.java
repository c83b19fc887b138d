/*
 * Fetches one page of goods from "/v1/mall/museum". The number given to setPage goes out as
 * "page". The reply's "page" object and "entries" array become a Page and a Goods list, which are
 * delivered together to the listener.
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

public class GetMallMuseumRequest extends BaseRequest<GetMallMuseumRequest.OnFinishedListener> {
	/**
	 * Defaults to 0 when setPage is never called, and is sent as that number.
	 */
	private int mPage;

	public GetMallMuseumRequest() {
		super("/v1/mall/museum", 0);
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
		// A missing "page" or "entries" key yields null from opt*, which is passed to
		// BuilderUnit.build rather than raising an exception.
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
