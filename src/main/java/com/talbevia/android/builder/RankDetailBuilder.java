/*
 * Builds a RankDetail from a url string and a nested share object, which is handed to ShareBuilder
 * through BuilderUnit.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.RankDetail;

import org.json.JSONObject;

/**
 * Maps a rank page. A missing share object leaves share null.
 */
public class RankDetailBuilder extends BaseBuilder<RankDetail> {

    @Override
    protected RankDetail onBuild(JSONObject json) {
        RankDetail rankDetail = new RankDetail();
        rankDetail.setUrl(json.optString("url"));
        // optJSONObject gives null when "share" is missing or is not a JSON object.
        rankDetail.setShare(BuilderUnit.build(ShareBuilder.class, json.optJSONObject("share")));
        return rankDetail;
    }

}
