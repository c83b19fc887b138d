/*
 * Loads mall trends from "/v1/mall/trends", which sets no request fields. The reply body is
 * expected to be a bare JSON array, turned into a MallTrend list for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.MallTrend;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.MallTrendBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMallTrendsRequest extends BaseRequest<GetMallTrendsRequest.OnFinishedListener> {

	public GetMallTrendsRequest() {
		super("/v1/mall/trends", 0);
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// A reply that is not a JSON array throws JSONException, so onSuccess is not reached.
		JSONArray arr = new JSONArray(response.getBody());
		List<MallTrend> trendList = BuilderUnit.build(MallTrendBuilder.class,
				arr);
		mListener.onSuccess(response, trendList);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response,
				List<MallTrend> trendList);
	}
}
