/*
 * Posts a text and a list of image strings to /v1/appraisal/publish. onBuildRequest copies the
 * list into a JSON array under "images"; success reports only the raw response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishAppraisalRequest extends
        BaseRequest<PublishAppraisalRequest.OnFinishedListener> {

    private String mContent;
    /**
     * Must be set before the body is built, because the loop reads its size directly.
     */
    private List<String> mImages;

    public PublishAppraisalRequest() {
        super("/v1/appraisal/publish", 1);
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setImages(List<String> images) {
        mImages = images;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("content", mContent);

        // Copies element by element into a JSONArray; an empty list sends "images" as [].
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mImages.size(); i++) {
            jsonArray.put(mImages.get(i));
        }
        jsonRequest.put("images", jsonArray);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The reply body is not parsed.
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response);

    }
}
