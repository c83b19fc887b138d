/*
 * Searches goods by word, page and channel: all three fields go into one request body, and the
 * response object's "page" and "entries" members become a Page and a list of Goods that reach the
 * listener in one call.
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

public class GetSearchMallRequest extends BaseRequest<GetSearchMallRequest.OnFinishedListener> {
    private int mPage;
    private String mWord;
    /**
     * Sent as "channel" next to word and page; if setChannel is never called it stays null and put
     * leaves the key out.
     */
    private String mChannel;

    public GetSearchMallRequest() {
        super("/v1/search/mall", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setWord(String word) {
        mWord = word;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("page", mPage);
        json.put("word", mWord);
        json.put("channel", mChannel);
        return json;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());

        Page page = BuilderUnit.build
                (PageBuilder.class, body.optJSONObject("page"));

        // optJSONArray gives null when "entries" is missing or not an array, so the builder may
        // get null rather than the parse failing.
        List<Goods> goodsList = BuilderUnit.build(
                GoodsBuilder.class, body.optJSONArray("entries"));

        mListener.onSuccess(response, page, goodsList);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Goods> goodsList);
    }
}
