/*
 * Fetches keyword groups for one type string: setType stores the type, onBuildRequest sends it as
 * "type", and the whole response body is read as a JSON array and built into a list of
 * KeywordGroup for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.KeywordGroup;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.KeywordGroupBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchIndexRequest extends BaseRequest<GetSearchIndexRequest.OnFinishedListener> {
    private String mType;

    public GetSearchIndexRequest() {
        super("/v1/search/index", 0);
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", mType);
        return json;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // There is no wrapper object here; a body that is a JSON object rather than an array makes
        // this constructor throw JSONException, and the listener is not called.
        JSONArray body = new JSONArray(response.getBody());
        List<KeywordGroup> groups = BuilderUnit.build
                (KeywordGroupBuilder.class, body);
        mListener.onSuccess(response, groups);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<KeywordGroup> groups);
    }
}
