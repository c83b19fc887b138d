/*
 * Fetches the article categories with no parameters, relying on BaseRequest's empty body, and
 * passes the list built from the categories array to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Category;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.CategoryBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleIndexRequest extends BaseRequest<GetArticleIndexRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Category> categories);
    }

    public GetArticleIndexRequest() {
        super("/v1/article/index", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());

        // A missing categories field gives null from optJSONArray rather than an exception.
        List<Category> categories = BuilderUnit.build(CategoryBuilder.class, jsonObject.optJSONArray("categories"));

        mListener.onSuccess(response, categories);
    }
}
