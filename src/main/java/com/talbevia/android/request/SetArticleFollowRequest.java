/*
 * Posts a follow or unfollow action for an article to /v1/user/follow_article. The type takes one
 * of the two constants, and the reply's follow count and follow state are read back for the
 * listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SetArticleFollowRequest extends
        BaseRequest<SetArticleFollowRequest.OnFinishedListener> {

    /**
     * Type value for following an article.
     */
    public static final String FOLLOW = "follow";
    /**
     * Type value for unfollowing an article.
     */
    public static final String UNFOLLOW = "unfollow";

    private String mId;
    private String mType;

    public SetArticleFollowRequest() {
        super("/v1/user/follow_article", 1);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // The id is sent as "article_id", unlike the plain "id" used by the favorites request.
        jsonRequest.put("article_id", mId);
        jsonRequest.put("type", mType);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optInt and optBoolean fall back to 0 and false when the keys are missing, so a reply
        // without them reads as zero followers and not followed.
        int followCount = jsonObject.optInt("follow_count");
        boolean isFollow = jsonObject.optBoolean("is_follow");

        mListener.onSuccess(response, followCount, isFollow);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the updated count and whether the article is now followed.
         */
        public void onSuccess(Response response, int followCount, boolean isFollow);

    }
}
