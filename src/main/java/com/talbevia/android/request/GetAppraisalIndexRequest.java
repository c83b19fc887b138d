/*
 * Fetches one page of appraisals. The page number goes in the body, and the reply is split into
 * paging data and a list of Appraisal objects, which reach the listener together with the
 * Response.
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

public class GetAppraisalIndexRequest extends BaseRequest<GetAppraisalIndexRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Appraisal> appraisals);
    }

    /**
     * Stays 0 until setPage is called, and that value is what gets sent.
     */
    private int mPage;

    public GetAppraisalIndexRequest() {
        super("/v1/appraisal/index", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("page", mPage);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not valid JSON throws JSONException here, before the listener is called.
        JSONObject jsonObject = new JSONObject(response.getBody());

        // optJSONObject and optJSONArray return null for a missing or wrongly typed field instead
        // of throwing, so what BuilderUnit.build returns for null decides what the listener sees.
        Page page = BuilderUnit.build(PageBuilder.class, jsonObject.optJSONObject("page"));
        List<Appraisal> appraisals = BuilderUnit.build(AppraisalBuilder.class, jsonObject.optJSONArray("entries"));

        mListener.onSuccess(response, page, appraisals);
    }
}
