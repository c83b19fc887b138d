/*
 * Loads adverts from "/v1/mall/old_banners", which sets no request fields. Only the "banners"
 * array of the reply object is read, and it is turned into an Advert list for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.AdvertBuilder;
import com.talbevia.android.builder.BuilderUnit;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMallOldBannersRequest extends
		BaseRequest<GetMallOldBannersRequest.OnFinishedListener> {

	public GetMallOldBannersRequest() {
		super("/v1/mall/old_banners", 0);
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		JSONObject obj = new JSONObject(response.getBody());
		// Any other keys in the reply are ignored. A missing "banners" key passes null to the
		// builder.
		List<Advert> advertList = BuilderUnit.build(AdvertBuilder.class,
				obj.optJSONArray("banners"));
		mListener.onSuccess(response, advertList);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response, List<Advert> advertList);
	}
}
