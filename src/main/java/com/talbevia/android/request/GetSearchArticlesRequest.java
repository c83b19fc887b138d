/*
 * Searches articles by word and page: both fields are sent in the request body, and the response
 * object splits into a "page" object, built into a Page, and an "entries" array, built into a list
 * of Article, both delivered in one onSuccess call.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Article;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.ArticleBuilder;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchArticlesRequest extends BaseRequest<GetSearchArticlesRequest.OnFinishedListener> {
    /**
     * Defaults to 0 until setPage is called, so an unset page is sent as 0.
     */
    private int mPage;
    private String mWord;

    public GetSearchArticlesRequest() {
        super("/v1/search/news", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setWord(String word) {
        mWord = word;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("page", mPage);
        json.put("word", mWord);
        return json;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());

        // optJSONObject yields null when "page" is absent or not an object, so the builder may
        // receive null here instead of an exception being thrown.
        Page page = BuilderUnit.build
                (PageBuilder.class, body.optJSONObject("page"));

        List<Article> articles = BuilderUnit.build(
                ArticleBuilder.class, body.optJSONArray("entries"));

        mListener.onSuccess(response, page, articles);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Article> articles);
    }
}
