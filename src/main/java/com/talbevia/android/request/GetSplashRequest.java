/*
 * Fetches the splash advert; this class adds no request fields, and it reads the "advert" member
 * of the response object into an Advert for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.AdvertBuilder;
import com.talbevia.android.builder.BuilderUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSplashRequest extends BaseRequest<GetSplashRequest.OnFinishedListener> {

    public GetSplashRequest() {
        super("/v1/mall/splash", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());
        // A missing or non-object "advert" value gives null from optJSONObject, which is what the
        // builder then receives.
        Advert advert = BuilderUnit.build
                (AdvertBuilder.class, body.optJSONObject("advert"));
        mListener.onSuccess(response, advert);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Advert advert);
    }
}
