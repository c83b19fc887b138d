/*
 * Maps one goods JSON object into a Goods, reading counts as ints, prices as doubles, flags as
 * booleans and everything else as strings.
 */
package com.talbevia.android.builder;

import android.text.TextUtils;

import com.talbevia.android.api.Goods;

import org.json.JSONObject;

public class GoodsBuilder extends BaseBuilder<Goods> {

    @Override
    protected Goods onBuild(JSONObject json) {
        Goods goods = new Goods();
        goods.setId(json.optString("id"));
        goods.setStar(json.optInt("star"));
        goods.setStock(json.optInt("goods_number"));
        goods.setTitle(json.optString("title"));
        goods.setSubtitle(json.optString("subtitle"));
        goods.setImage(json.optString("image"));
        goods.setName(json.optString("name"));
        goods.setBrief(json.optString("brief"));
        goods.setBrand(json.optString("brand_name"));
        goods.setNumber(json.optString("goods_sn"));
        goods.setPeople(json.optString("goods_people"));
        goods.setMaterial(json.optString("material"));
        goods.setCapacity(json.optString("capacity"));
        // optDouble yields NaN, not 0, when price is absent or unparsable, so later arithmetic or
        // formatting sees NaN.
        goods.setPrice(json.optDouble("price"));
        goods.setPriceVip(json.optDouble("price_vip"));
        goods.setCommentCount(json.optInt("comment_count"));
        goods.setDetailUrl(json.optString("url_detail"));
        goods.setMaterialUrl(json.optString("url_material"));
        goods.setExtendName(json.optString("ext_name"));
        goods.setExtendUrl(json.optString("ext_url"));
        // is_old is compared as text with "1" rather than read with optBoolean, which would give
        // false for a numeric 1. Both the number 1 and the string "1" give true here; any other
        // value gives false.
        goods.setOld(TextUtils.equals(json.optString("is_old"), "1"));
        goods.setShowPrice(json.optBoolean("is_price"));
        goods.setFavorited(json.optBoolean("is_favorited"));
        return goods;
    }

}
