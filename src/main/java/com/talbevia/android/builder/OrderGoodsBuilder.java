/*
 * Turns one JSON object into an OrderGoods by reading six keys, each under its snake_case name.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.OrderGoods;

import org.json.JSONObject;

/**
 * Maps goods of an order. A missing buy_price gives NaN and a missing buy_number gives 0.
 */
public class OrderGoodsBuilder extends BaseBuilder<OrderGoods> {

    @Override
    protected OrderGoods onBuild(JSONObject json) {
        OrderGoods orderGoods = new OrderGoods();
        orderGoods.setGoodsId(json.optString("goods_id"));
        orderGoods.setGoodsName(json.optString("goods_name"));
        orderGoods.setGoodsImage(json.optString("goods_image"));
        orderGoods.setBuyPrice(json.optDouble("buy_price"));
        orderGoods.setBuyNumber(json.optInt("buy_number"));
        // The JSON key is_price feeds showPrice. A missing key gives false, keeping the price
        // hidden, and the string "true" is also read as true.
        orderGoods.setShowPrice(json.optBoolean("is_price"));
        return orderGoods;
    }

}
