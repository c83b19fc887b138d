/*
 * Loads one article by id. The id is sent as the body, and the whole reply object, not a nested
 * field, is built into an ArticleDetail and passed to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.ArticleDetail;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.ArticleDetailBuilder;
import com.talbevia.android.builder.BuilderUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleDetailRequest extends BaseRequest<GetArticleDetailRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, ArticleDetail articleDetail);
    }

    private String mId;

    public GetArticleDetailRequest() {
        super("/v1/article/item", 0);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // The key here is plain id, while the article list request sends its id under cid.
        jsonObject.put("id", mId);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // Throws JSONException if the body is not a JSON object, in which case onSuccess is never
        // reached.
        JSONObject jsonObject = new JSONObject(response.getBody());

        ArticleDetail articleDetail = BuilderUnit.build(ArticleDetailBuilder.class, jsonObject);

        mListener.onSuccess(response, articleDetail);
    }
}
