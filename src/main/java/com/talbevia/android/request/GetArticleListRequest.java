/*
 * Fetches one page of articles for a category id and parses the reply into three parts: paging
 * data, article entries and banner adverts. All three reach the listener in a single onSuccess
 * call along with the Response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Article;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.AdvertBuilder;
import com.talbevia.android.builder.ArticleBuilder;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleListRequest extends BaseRequest<GetArticleListRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Article> articles, List<Advert> adverts);
    }

    /**
     * This id is sent under the key cid.
     */
    private String mId;
    /**
     * Stays 0 until setPage is called, and the page key is always sent.
     */
    private int mPage;

    public GetArticleListRequest() {
        super("/v1/article/list", 0);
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

        jsonObject.put("cid", mId);
        jsonObject.put("page", mPage);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());

        // Each part is read on its own, and the opt getters return null for an absent key, so one
        // missing field does not stop the others from being read.
        Page page = BuilderUnit.build(PageBuilder.class, jsonObject.optJSONObject("page"));
        List<Article> articles = BuilderUnit.build(ArticleBuilder.class, jsonObject.optJSONArray("entries"));
        // Adverts come from the banners array, not from entries.
        List<Advert> adverts = BuilderUnit.build(AdvertBuilder.class, jsonObject.optJSONArray("banners"));

        mListener.onSuccess(response, page, articles, adverts);
    }
}
