/*
 * Lists the brands of one category a page at a time. The category id and page form the body, and
 * the reply's page object and entries array become paging data and Brand objects, passed to the
 * listener together.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Brand;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BrandBuilder;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandListRequest extends BaseRequest<GetBrandListRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Brand> brands);
    }

    /**
     * Sent as cid; a null value leaves the key out, because put removes it.
     */
    private String mCategoryId;
    /**
     * Always sent, and 0 unless setPage is called.
     */
    private int mPage;

    public GetBrandListRequest() {
        super("/v1/brand/list", 0);
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("cid", mCategoryId);
        jsonObject.put("page", mPage);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());

        Page page = BuilderUnit.build(PageBuilder.class, jsonObject.optJSONObject("page"));
        // Reads entries, the same key the other paged requests use for their items.
        List<Brand> brands = BuilderUnit.build(BrandBuilder.class, jsonObject.optJSONArray("entries"));

        mListener.onSuccess(response, page, brands);
    }
}
