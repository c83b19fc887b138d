/*
 * Holds one order as fields filled through setters and read back unchanged, plus its address and a
 * list of ordered goods kept by reference. Status is carried twice, as orderStatus and as
 * statusText, and nothing here keeps the two in step.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * An order with its address and goods. goodsAmount is NaN when the server sent none.
 */
public class Order {

    /**
     * orderId and orderNumber are distinct strings; neither is derived from the other.
     */
    private String orderId;
    private String orderNumber;
    private String orderStatus;
    private String statusText;
    /**
     * Test goodsAmount with Double.isNaN before showing it. goodsCount is a separate int and is
     * not computed from goodsList.
     */
    private double goodsAmount;
    private int goodsCount;
    /**
     * The four times are strings kept as received, with no parsing; any time that was never set
     * stays null.
     */
    private String addTime;
    private String payTime;
    private String shippingTime;
    private String confirmTime;
    private Address address;
    /**
     * goodsList is null until set and shares the caller's list rather than a copy.
     */
    private List<OrderGoods> goodsList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(double goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getShippingTime() {
        return shippingTime;
    }

    public void setShippingTime(String shippingTime) {
        this.shippingTime = shippingTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<OrderGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<OrderGoods> goodsList) {
        this.goodsList = goodsList;
    }

}
