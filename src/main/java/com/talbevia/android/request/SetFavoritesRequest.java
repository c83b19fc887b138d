/*
 * Posts a like or unlike action for an item id to /v1/user/favorites. The type takes one of the
 * two constants, and the reply's favorites count and favorited flag are read back for the
 * listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFavoritesRequest extends
        BaseRequest<SetFavoritesRequest.OnFinishedListener> {

    /**
     * Type value for adding the item to favorites.
     */
    public static final String LIKE = "like";
    /**
     * Type value for removing the item from favorites.
     */
    public static final String UNLIKE = "unlike";

    private String mId;
    private String mType;

    public SetFavoritesRequest() {
        super("/v1/user/favorites", 1);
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
        jsonRequest.put("id", mId);
        // A null type is dropped from the body under org.json.
        jsonRequest.put("type", mType);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optInt and optBoolean return 0 and false when the keys are absent, so a bare reply reads
        // as not favorited with a count of 0.
        int favoritesCount = jsonObject.optInt("favorites_count");
        boolean isFavorited = jsonObject.optBoolean("is_favorited");

        mListener.onSuccess(response, favoritesCount, isFavorited);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the updated count and whether the item is now favorited.
         */
        public void onSuccess(Response response, int favoritesCount, boolean isFavorited);

    }
}
