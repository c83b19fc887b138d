/*
 * Asks /v1/user/order_index for one page of the user's orders, optionally narrowed by a status
 * string. The page and status set by the caller form the body, and the reply becomes a Page plus a
 * list of Order objects for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Order;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.OrderBuilder;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserOrdersRequest extends BaseRequest<GetUserOrdersRequest.OnFinishedListener> {

    /**
     * Sent as "page"; 0 when not set.
     */
    private int mPage;
    /**
     * Sent as "status"; left null unless setStatus is called.
     */
    private String mStatus;

    public GetUserOrdersRequest() {
        super("/v1/user/order_index", 0);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("page", mPage);
        // org.json drops a key whose value is null, so without a status the body carries only the
        // page.
        jsonRequest.put("status", mStatus);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class,
                jsonObject.optJSONObject("page"));
        // Orders are built from the "entries" array; optJSONArray returns null when it is missing.
        List<Order> orders = BuilderUnit.build(OrderBuilder.class,
                jsonObject.optJSONArray("entries"));

        mListener.onSuccess(response, page, orders);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the response, paging data and the parsed orders.
         */
        public void onSuccess(Response response, Page page, List<Order> orders);

    }
}
