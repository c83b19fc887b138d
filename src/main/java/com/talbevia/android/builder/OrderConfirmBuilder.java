/*
 * Builds the order confirmation data: the delivery address, the list of express options and the
 * goods to order, read from entries.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.OrderConfirm;

import org.json.JSONObject;

public class OrderConfirmBuilder extends BaseBuilder<OrderConfirm> {

    @Override
    protected OrderConfirm onBuild(JSONObject json) {
        OrderConfirm orderConfirm = new OrderConfirm();
        orderConfirm.setAddress(BuilderUnit.build(AddressBuilder.class, json.optJSONObject("address")));
        // The address is null when absent, but both lists are empty instead.
        orderConfirm.setExpressList(BuilderUnit.build(ExpressBuilder.class, json.optJSONArray("express")));
        orderConfirm.setGoodsList(BuilderUnit.build(OrderGoodsBuilder.class, json.optJSONArray("entries")));
        return orderConfirm;
    }

}
