/*
 * Builds an order's shipment tracking from its status, the carrier name from shipping_name, the
 * tracking number from invoice_no and the records parsed from the data array.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.OrderExpress;

import org.json.JSONObject;

public class OrderExpressBuilder extends BaseBuilder<OrderExpress> {

    @Override
    protected OrderExpress onBuild(JSONObject json) {
        OrderExpress orderExpress = new OrderExpress();
        orderExpress.setStatus(json.optString("status"));
        orderExpress.setName(json.optString("shipping_name"));
        orderExpress.setNumber(json.optString("invoice_no"));
        orderExpress.setRecords(BuilderUnit.build(ExpressRecordBuilder.class, json.optJSONArray("data")));
        return orderExpress;
    }

}
