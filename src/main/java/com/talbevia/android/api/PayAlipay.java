/*
 * Holds one string, kept exactly as received, for the Alipay payment step; it is not parsed here.
 */
package com.talbevia.android.api;

/**
 * The order string that Alipay is given to pay.
 */
public class PayAlipay {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

}
