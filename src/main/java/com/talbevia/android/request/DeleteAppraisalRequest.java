/*
 * Deletes one appraisal by its id and, on success, returns the same Appraisal instance to the
 * listener, so the listener receives the object it asked to delete.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Appraisal;
import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAppraisalRequest extends BaseRequest<DeleteAppraisalRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Appraisal appraisal);
    }

    private Appraisal mAppraisal;

    public DeleteAppraisalRequest() {
        super("/v1/appraisal/delete", 1);
    }

    public void setAppraisal(Appraisal appraisal) {
        mAppraisal = appraisal;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // setAppraisal must run before send, because this line dereferences mAppraisal and throws
        // NullPointerException when it is null.
        jsonObject.put("id", mAppraisal.getId());

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response, mAppraisal);
    }
}
