/*
 * Builds a cart line from its id, an int quantity and a nested goods object; goods is null when
 * the response lacks it.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Cart;

import org.json.JSONObject;

public class CartBuilder extends BaseBuilder<Cart> {

    @Override
    protected Cart onBuild(JSONObject json) {
        Cart cart = new Cart();
        cart.setId(json.optString("cart_id"));
        cart.setNumber(json.optInt("cart_number"));
        cart.setGoods(BuilderUnit.build(GoodsBuilder.class, json.optJSONObject("goods")));
        return cart;
    }
}
