/*
 * Holds one line of an order as plain fields. The line total is not stored, so it has to be
 * computed from price and number: 2 items at 19.5 give 39.0.
 */
package com.talbevia.android.api;

/**
 * Goods in an order: the price and number bought. showPrice tells whether the price may be shown.
 */
public class OrderGoods {

    private String goodsId;
    private String goodsName;
    private String goodsImage;
    /**
     * buyPrice may be NaN. Multiplying it by buyNumber then also gives NaN, so check it before
     * computing a total.
     */
    private double buyPrice;
    private int buyNumber;
    /**
     * showPrice reads false when never set, so the price stays hidden unless it was set to true.
     */
    private boolean showPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

}
