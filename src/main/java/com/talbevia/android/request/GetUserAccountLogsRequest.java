/*
 * Fetches one page of Record entries filtered by a type string: page and type are sent in the
 * body, and the response object's "page" and "entries" members become a Page and a list of Record
 * delivered in one onSuccess call.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Page;
import com.talbevia.android.api.Record;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PageBuilder;
import com.talbevia.android.builder.RecordBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountLogsRequest extends BaseRequest<GetUserAccountLogsRequest.OnFinishedListener> {
    private int mPage;
    /**
     * Sent as "type"; while unset it is null and put omits the key from the body.
     */
    private String mType;

    public GetUserAccountLogsRequest() {
        super("/v1/user/change_log", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("page", mPage);
        json.put("type", mType);
        return json;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The body must parse as a JSON object; otherwise JSONException propagates and the
        // listener is never called.
        JSONObject body = new JSONObject(response.getBody());

        Page page = BuilderUnit.build
                (PageBuilder.class, body.optJSONObject("page"));

        List<Record> records = BuilderUnit.build(
                RecordBuilder.class, body.optJSONArray("entries"));

        mListener.onSuccess(response, page, records);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Record> records);
    }
}
