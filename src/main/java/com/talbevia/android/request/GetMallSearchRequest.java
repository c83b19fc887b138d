/*
 * Searches mall goods on "/v1/mall/search", sending the channel and page set through the setters.
 * The reply's "page" object and "entries" array are built into a Page and a Goods list, passed in
 * one listener call. It differs from GetMallMoreRequest by also sending a page and reading the
 * "page" object back.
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

public class GetMallSearchRequest extends BaseRequest<GetMallSearchRequest.OnFinishedListener> {
	private String mChannel;
	/**
	 * Defaults to 0 when setPage is never called.
	 */
	private int mPage;

	public GetMallSearchRequest() {
		super("/v1/mall/search", 0);
	}

	public void setChannel(String channel) {
		mChannel = channel;
	}

	public void setPage(int page) {
		mPage = page;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		// An unset channel is null and is omitted by org.json, so only "page" is sent.
		request.put("channel", mChannel);
		request.put("page", mPage);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// A missing "page" or "entries" key yields null from opt*, which BuilderUnit.build
		// receives instead of an exception being thrown.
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
