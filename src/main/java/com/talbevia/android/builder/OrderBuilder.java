/*
 * Maps one order object into an Order: ids, status and the four timestamps as strings, the amount
 * as a double and the count as an int, plus a nested address and a goods list.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Order;

import org.json.JSONObject;

public class OrderBuilder extends BaseBuilder<Order> {

    @Override
    protected Order onBuild(JSONObject json) {
        Order order = new Order();
        order.setOrderId(json.optString("order_id"));
        order.setOrderNumber(json.optString("order_sn"));
        order.setOrderStatus(json.optString("order_status"));
        order.setStatusText(json.optString("order_status_text"));
        // A missing goods_amount becomes NaN rather than 0, because optDouble defaults to NaN.
        order.setGoodsAmount(json.optDouble("goods_amount"));
        order.setGoodsCount(json.optInt("goods_count"));
        order.setAddTime(json.optString("add_time"));
        order.setPayTime(json.optString("pay_time"));
        order.setShippingTime(json.optString("shipping_time"));
        order.setConfirmTime(json.optString("confirm_time"));
        order.setAddress(BuilderUnit.build(AddressBuilder.class, json.optJSONObject("address")));
        order.setGoodsList(BuilderUnit.build(OrderGoodsBuilder.class, json.optJSONArray("goods")));
        return order;
    }

}
