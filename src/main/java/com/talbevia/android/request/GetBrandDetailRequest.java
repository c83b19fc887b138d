/*
 * Loads one brand by id and builds a BrandDetail from the root of the response body for the
 * listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.BrandDetail;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BrandDetailBuilder;
import com.talbevia.android.builder.BuilderUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandDetailRequest extends BaseRequest<GetBrandDetailRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, BrandDetail brandDetail);
    }

    private String mId;

    public GetBrandDetailRequest() {
        super("/v1/brand/item", 0);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Uses the same plain id key as the article detail request.
        jsonObject.put("id", mId);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException, and the listener's onSuccess is
        // then skipped.
        JSONObject jsonObject = new JSONObject(response.getBody());

        // The root object goes to the builder whole, so this code chooses no field name.
        BrandDetail brandDetail = BuilderUnit.build(BrandDetailBuilder.class, jsonObject);

        mListener.onSuccess(response, brandDetail);
    }
}
