/*
 * Bundles what is shown before an order is placed: one address and two lists, the delivery options
 * and the goods, all stored by reference. Each is null until its setter runs, so an empty checkout
 * must be told apart from one not yet filled.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * What an order will hold before it is placed: address, goods and delivery options.
 */
public class OrderConfirm {

    private Address address;
    private List<Express> expressList;
    private List<OrderGoods> goodsList;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<Express> getExpressList() {
        return expressList;
    }

    public void setExpressList(List<Express> expressList) {
        this.expressList = expressList;
    }

    public List<OrderGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<OrderGoods> goodsList) {
        this.goodsList = goodsList;
    }

}
