/*
 * Fetches one page of Appraisal entries: the page number is the only request field, and the
 * response object's "page" and "entries" members become a Page and a list of Appraisal passed to
 * the listener together.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Appraisal;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.AppraisalBuilder;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAppraisalsRequest extends BaseRequest<GetUserAppraisalsRequest.OnFinishedListener> {
    /**
     * Zero until setPage is called; it is read when onBuildRequest runs, so a later setPage
     * changes only bodies built afterwards.
     */
    private int mPage;

    public GetUserAppraisalsRequest() {
        super("/v1/user/appraisal_index", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("page", mPage);
        return json;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());

        // optJSONObject hands the builder null if "page" is missing or not an object.
        Page page = BuilderUnit.build
                (PageBuilder.class, body.optJSONObject("page"));

        List<Appraisal> appraisals = BuilderUnit.build(
                AppraisalBuilder.class, body.optJSONArray("entries"));

        mListener.onSuccess(response, page, appraisals);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Appraisal> appraisals);
    }
}
