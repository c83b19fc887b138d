/*
 * Posts a reply to an appraisal to /v1/appraisal/reply. The caller supplies the Appraisal object
 * itself; only its id and the reply text are sent, and the same object comes back to the listener
 * with the Comment built from the reply.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Appraisal;
import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.CommentBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyAppraisalRequest extends
        BaseRequest<ReplyAppraisalRequest.OnFinishedListener> {

    /**
     * Kept whole rather than as an id so it can be returned with the new comment in
     * onRequestSuccess.
     */
    private Appraisal mAppraisal;
    private String mContent;

    public ReplyAppraisalRequest() {
        super("/v1/appraisal/reply", 1);
    }

    public void setAppraisal(Appraisal appraisal) {
        mAppraisal = appraisal;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // Must be set before building, since its id is read here.
        jsonRequest.put("id", mAppraisal.getId());
        jsonRequest.put("content", mContent);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optJSONObject returns null when "comment" is absent.
        Comment comment = BuilderUnit.build(CommentBuilder.class,
                jsonObject.optJSONObject("comment"));

        // Passes back the caller's own appraisal, so the new comment can be attached to it.
        mListener.onSuccess(response, mAppraisal, comment);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response, Appraisal appraisal, Comment comment);

    }
}
