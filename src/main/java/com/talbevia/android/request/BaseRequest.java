/*
 * Generic base for the API calls. Each subclass fixes its API path and HTTP method code in its
 * constructor. It overrides onBuildRequest to supply a JSON body and onRequestSuccess to parse the
 * reply for its own typed listener. send hands the whole object to the application-wide HTTP
 * manager from BaseApplication. Failures reach the listener's onFailure through onRequestFailed.
 */
package com.talbevia.android.request;

import android.content.Context;

import com.talbevia.android.api.Response;
import com.talbevia.android.base.BaseApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest<T extends BaseRequest.OnFinishedListener> {

    public interface OnFinishedListener {
        void onFailure(Response response);
    }

    /** API 地址类型 */
    private String mApiType;

    /** HTTP 请求类型 */
    private int mHttpMethod;

    /**
     * Both onRequestFailed and every subclass's onRequestSuccess dereference this, so setListener
     * must run before send.
     */
    protected T mListener;

    public BaseRequest(String apiType, int httpMethod) {
        mApiType = apiType;
        mHttpMethod = httpMethod;
    }

    public String getApiType() {
        return mApiType;
    }

    public int getHttpMethod() {
        return mHttpMethod;
    }

    public void setListener(T listener) {
        mListener = listener;
    }

    public void send(Context context) {
        BaseApplication.getHttpManager().send(context, this);
    }

    /**
     * The default is an empty object, which the parameterless index requests rely on.
     */
    public JSONObject onBuildRequest() throws JSONException {
        return new JSONObject();
    }

    public File onUploadFile() {
        return null;
    }

    /**
     * Empty by default, so a subclass that does not override it never reports success to its
     * listener.
     */
    public void onRequestSuccess(Response response) throws JSONException {
    }

    public void onRequestFailed(Response response) {
        mListener.onFailure(response);
    }
}
