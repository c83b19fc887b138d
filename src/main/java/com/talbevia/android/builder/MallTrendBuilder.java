/*
 * Builds a mall trend section from its name and code, with its entries array parsed into goods by
 * GoodsBuilder.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.MallTrend;

import org.json.JSONObject;

public class MallTrendBuilder extends BaseBuilder<MallTrend> {

    @Override
    protected MallTrend onBuild(JSONObject json) {
        MallTrend mallTrend = new MallTrend();
        mallTrend.setName(json.optString("name"));
        mallTrend.setCode(json.optString("code"));
        mallTrend.setGoodsList(BuilderUnit.build(GoodsBuilder.class, json.optJSONArray("entries")));
        return mallTrend;
    }

}
