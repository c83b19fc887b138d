/*
 * Holds one titled list of goods for the mall screen, with a code beside the name. The list is
 * kept by reference and is null until set.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * A named list of goods on the mall screen.
 */
public class MallTrend {

    private String name;
    private String code;
    private List<Goods> goodsList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

}
