/*
 * Loads the mall home adverts from "/v1/mall/banners". One reply object yields two Advert lists,
 * from "banners" and "category", plus a footer link. All three reach the listener in a single
 * onSuccess call.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.AdvertBuilder;
import com.talbevia.android.builder.BuilderUnit;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMallHomeBannersRequest extends
		BaseRequest<GetMallHomeBannersRequest.OnFinishedListener> {

	public GetMallHomeBannersRequest() {
		super("/v1/mall/banners", 0);
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		JSONObject obj = new JSONObject(response.getBody());
		// Both lists go through the same AdvertBuilder. A missing array key gives null to
		// BuilderUnit.build rather than throwing.
		List<Advert> adBannerList = BuilderUnit.build(AdvertBuilder.class,
				obj.optJSONArray("banners"));
		List<Advert> adCategoryList = BuilderUnit.build(AdvertBuilder.class,
				obj.optJSONArray("category"));
		// Without a footer object the link is empty, as it is for a footer without a url.
		JSONObject footer = obj.optJSONObject("footer");
		String link = footer == null ? "" : footer.optString("url");
		mListener.onSuccess(response, adBannerList, adCategoryList, link);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		/**
		 * link is never a Java null: the footer check gives "" when there is no footer, and
		 * optString returns "" for a missing key.
		 */
		public abstract void onSuccess(Response response,
				List<Advert> adBannerList, List<Advert> adCategoryList,
				String link);
	}
}
