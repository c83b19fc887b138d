/*
 * Removes the cart entries named by an ids string and, on success, passes that same string back
 * with the Response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCartRequest extends BaseRequest<DeleteCartRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, String ids);
    }

    private String mIds;

    public DeleteCartRequest() {
        super("/v1/user/cart_delete", 1);
    }

    public void setIds(String ids) {
        mIds = ids;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // The ids string goes out under the key id, not ids.
        jsonObject.put("id", mIds);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // Echoes mIds back rather than anything parsed from the response body.
        mListener.onSuccess(response, mIds);
    }
}
