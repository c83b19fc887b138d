/*
 * Fetches one RankDetail by id: setId stores the id, onBuildRequest sends it as the single "id"
 * field, and onRequestSuccess parses the whole body as a JSON object and hands the built
 * RankDetail to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.RankDetail;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.RankDetailBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRankDetailRequest extends BaseRequest<GetRankDetailRequest.OnFinishedListener> {
    private String mId;

    public GetRankDetailRequest() {
        super("/v1/search/rank_item", 0);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", mId);
        return json;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The body must be a JSON object at its top level; otherwise the JSONException propagates
        // out of this method and onSuccess is never reached.
        JSONObject body = new JSONObject(response.getBody());
        RankDetail detail = BuilderUnit.build
                (RankDetailBuilder.class, body);
        mListener.onSuccess(response, detail);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, RankDetail detail);
    }
}
