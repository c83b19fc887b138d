/*
 * Posts a comment to /v1/user/comment_add. The id, type and content are nested inside a "comment"
 * object rather than placed at the top level of the body, and success reports only the raw
 * response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentRequest extends
        BaseRequest<PublishCommentRequest.OnFinishedListener> {

    /**
     * Sent as "id" inside the nested comment object.
     */
    private String mId;
    private String mType;
    private String mContent;

    public PublishCommentRequest() {
        super("/v1/user/comment_add", 1);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();

        // The server reads these fields under "comment", so they go into a nested object first.
        JSONObject jsonComment = new JSONObject();
        jsonComment.put("id", mId);
        jsonComment.put("type", mType);
        // Any of the three left null is dropped from the nested object under org.json.
        jsonComment.put("content", mContent);

        jsonRequest.put("comment", jsonComment);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Called with the response only.
         */
        public void onSuccess(Response response);

    }
}
