/*
 * Asks /v1/user/comment_index for one page of comments, filtered by a type string. The caller sets
 * the page and type, onBuildRequest turns them into the request body, and onRequestSuccess parses
 * the reply into a Page descriptor and a list of Comment objects for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.CommentBuilder;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCommentsRequest extends BaseRequest<GetUserCommentsRequest.OnFinishedListener> {

    /**
     * Page number sent as "page"; it stays 0 when setPage is never called.
     */
    private int mPage;
    private String mType;

    public GetUserCommentsRequest() {
        super("/v1/user/comment_index", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("page", mPage);
        // With org.json, putting a null value drops the key, so an unset type is left out of the
        // body.
        jsonRequest.put("type", mType);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optJSONObject and optJSONArray return null instead of throwing when "page" or "entries"
        // is absent; BuilderUnit receives that null as is.
        Page page = BuilderUnit.build(PageBuilder.class,
                jsonObject.optJSONObject("page"));
        List<Comment> comments = BuilderUnit.build(CommentBuilder.class,
                jsonObject.optJSONArray("entries"));

        mListener.onSuccess(response, page, comments);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the raw response together with the parsed paging data and comments.
         */
        public void onSuccess(Response response, Page page, List<Comment> comments);

    }
}
