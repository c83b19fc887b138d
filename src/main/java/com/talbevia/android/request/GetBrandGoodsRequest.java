/*
 * Pages through the goods of one brand. The brand id and page number form the body, and the
 * reply's page object and entries array become a Page and a list of Goods for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.GoodsBuilder;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandGoodsRequest extends BaseRequest<GetBrandGoodsRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Goods> goods);
    }

    private String mId;
    private int mPage;

    public GetBrandGoodsRequest() {
        super("/v1/brand/goods", 0);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Sends the brand id under id, where the brand list request sends its category id under
        // cid.
        jsonObject.put("id", mId);
        // mPage is an int, so the page key is always present and is 0 if setPage was never called.
        jsonObject.put("page", mPage);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());

        // A missing page or entries field yields null here rather than throwing.
        Page page = BuilderUnit.build(PageBuilder.class, jsonObject.optJSONObject("page"));
        List<Goods> goods = BuilderUnit.build(GoodsBuilder.class, jsonObject.optJSONArray("entries"));

        mListener.onSuccess(response, page, goods);
    }
}
