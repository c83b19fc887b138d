/*
 * Fetches the brand index with no parameters, using BaseRequest's empty body, and builds one
 * BrandIndex from the root of the response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.BrandIndex;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BrandIndexBuilder;
import com.talbevia.android.builder.BuilderUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandIndexRequest extends BaseRequest<GetBrandIndexRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, BrandIndex brandIndex);
    }

    public GetBrandIndexRequest() {
        super("/v1/brand/index", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());

        // The whole body object is handed to the builder, with no nested field picked out.
        BrandIndex brandIndex = BuilderUnit.build(BrandIndexBuilder.class, jsonObject);

        mListener.onSuccess(response, brandIndex);
    }
}
