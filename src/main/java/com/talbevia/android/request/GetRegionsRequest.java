/*
 * Fetches a list of Region entries for a numeric id; unlike the object-shaped responses elsewhere,
 * the whole body is read as a JSON array and built into a List that goes to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Region;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.RegionBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRegionsRequest extends BaseRequest<GetRegionsRequest.OnFinishedListener> {
    /**
     * A primitive, so it is 0 rather than null when setId is never called, and the body then
     * carries "id": 0.
     */
    private int mId;

    public GetRegionsRequest() {
        super("/v1/user/addresses_region", 0);
    }

    public void setId(int id) {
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
        JSONArray body = new JSONArray(response.getBody());
        List<Region> regions = BuilderUnit.build
                (RegionBuilder.class, body);
        mListener.onSuccess(response, regions);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Region> regions);
    }
}
