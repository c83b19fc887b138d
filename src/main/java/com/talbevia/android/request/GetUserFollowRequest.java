/*
 * Asks /v1/user/follow_article_index for one page of articles the user follows. Only the page
 * number is sent, and the reply is split into a Page built from "page" and a list of Article
 * objects built from "entries", both handed to the listener.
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

public class GetUserFollowRequest extends
        BaseRequest<GetUserFollowRequest.OnFinishedListener> {

    /**
     * Sent as "page"; 0 unless setPage is called first.
     */
    private int mPage;

    public GetUserFollowRequest() {
        super("/v1/user/follow_article_index", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("page", mPage);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optJSONObject returns null when "page" is missing, so the builder may get null here.
        Page page = BuilderUnit.build(PageBuilder.class,
                jsonObject.optJSONObject("page"));
        // Articles come from the "entries" array, the same key the other paged user requests read.
        List<Article> articles = BuilderUnit.build(ArticleBuilder.class,
                jsonObject.optJSONArray("entries"));

        mListener.onSuccess(response, page, articles);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the response, paging data and the followed articles.
         */
        public void onSuccess(Response response, Page page, List<Article> articles);

    }
}
