/*
 * Searches brands by word and page; the response object's "page" object and "entries" array are
 * built into a Page and a list of Brand and passed, with the Response, to the listener after both
 * are built.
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

public class GetSearchBrandRequest extends BaseRequest<GetSearchBrandRequest.OnFinishedListener> {
    private int mPage;
    private String mWord;

    public GetSearchBrandRequest() {
        super("/v1/search/brand", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setWord(String word) {
        mWord = word;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        // Fields are read here rather than in the setters, so setPage and setWord only count if
        // called before the body is built; an unset word stays null and put leaves it out.
        JSONObject json = new JSONObject();
        json.put("page", mPage);
        json.put("word", mWord);
        return json;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());

        Page page = BuilderUnit.build
                (PageBuilder.class, body.optJSONObject("page"));

        List<Brand> brands = BuilderUnit.build(
                BrandBuilder.class, body.optJSONArray("entries"));

        mListener.onSuccess(response, page, brands);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Brand> brands);
    }
}
