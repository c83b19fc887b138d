/*
 * Searches ranks by word and page; the response object holds a "page" object and an "entries"
 * array, which are built into a Page and a list of Rank and handed to the listener together with
 * the Response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Page;
import com.talbevia.android.api.Rank;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PageBuilder;
import com.talbevia.android.builder.RankBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchRankRequest extends BaseRequest<GetSearchRankRequest.OnFinishedListener> {
    /**
     * Zero until setPage is called, and sent as "page" alongside the word.
     */
    private int mPage;
    private String mWord;

    public GetSearchRankRequest() {
        super("/v1/search/rank", 0);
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
        // Only a JSON object body is accepted; a parse failure throws JSONException out of this
        // method before the listener is called.
        JSONObject body = new JSONObject(response.getBody());

        Page page = BuilderUnit.build
                (PageBuilder.class, body.optJSONObject("page"));

        List<Rank> ranks = BuilderUnit.build(
                RankBuilder.class, body.optJSONArray("entries"));

        mListener.onSuccess(response, page, ranks);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Rank> ranks);
    }
}
