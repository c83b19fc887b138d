/*
 * Reads the order totals for each status (all, unconfirmed, no_pay, no_shipped, no_received,
 * finished, closed) as ints. Any missing or non-numeric count becomes 0, so a partial response
 * still fills every field.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.OrderCount;

import org.json.JSONObject;

public class OrderCountBuilder extends BaseBuilder<OrderCount> {

    @Override
    protected OrderCount onBuild(JSONObject json) {
        OrderCount orderCount = new OrderCount();
        orderCount.setAll(json.optInt("all"));
        orderCount.setUnconfirmed(json.optInt("unconfirmed"));
        orderCount.setNoPay(json.optInt("no_pay"));
        orderCount.setNoShipped(json.optInt("no_shipped"));
        orderCount.setNoReceived(json.optInt("no_received"));
        orderCount.setFinished(json.optInt("finished"));
        orderCount.setClosed(json.optInt("closed"));
        return orderCount;
    }
}
