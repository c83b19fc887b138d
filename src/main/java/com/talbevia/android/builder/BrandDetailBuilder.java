/*
 * Assembles a brand detail model from its url string and the nested brand and share objects;
 * either nested part is null when its key is missing.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.BrandDetail;

import org.json.JSONObject;

public class BrandDetailBuilder extends BaseBuilder<BrandDetail> {

    @Override
    protected BrandDetail onBuild(JSONObject json) {
        BrandDetail brandDetail = new BrandDetail();
        brandDetail.setUrl(json.optString("url"));
        brandDetail.setBrand(BuilderUnit.build(BrandBuilder.class, json.optJSONObject("brand")));
        brandDetail.setShare(BuilderUnit.build(ShareBuilder.class, json.optJSONObject("share")));
        return brandDetail;
    }

}
