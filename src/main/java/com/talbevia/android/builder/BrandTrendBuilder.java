/*
 * Builds a named brand trend whose entries array is parsed into Brand objects, giving an empty
 * list when entries is absent.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.BrandTrend;

import org.json.JSONObject;

public class BrandTrendBuilder extends BaseBuilder<BrandTrend> {

    @Override
    protected BrandTrend onBuild(JSONObject json) {
        BrandTrend brandTrend = new BrandTrend();
        brandTrend.setName(json.optString("name"));
        brandTrend.setBrandList(BuilderUnit.build(BrandBuilder.class, json.optJSONArray("entries")));
        return brandTrend;
    }

}
