/*
 * Fetches the cart: no request fields are added, and the response object's "entries" array is
 * built into a list of Cart, with no Page, then passed to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Cart;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.CartBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCartRequest extends BaseRequest<GetUserCartRequest.OnFinishedListener> {

    public GetUserCartRequest() {
        super("/v1/user/cart_index", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());

        // A missing or non-array "entries" value reaches the builder as null via optJSONArray.
        List<Cart> carts = BuilderUnit.build
                (CartBuilder.class, body.optJSONArray("entries"));

        mListener.onSuccess(response, carts);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Cart> carts);
    }
}
