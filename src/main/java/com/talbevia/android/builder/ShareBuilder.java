/*
 * Builds a Share from four strings, each read with optString. RankDetailBuilder uses it for a
 * nested "share" object.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Share;

import org.json.JSONObject;

/**
 * Maps what sharing sends. Absent keys become empty strings.
 */
public class ShareBuilder extends BaseBuilder<Share> {

    @Override
    protected Share onBuild(JSONObject json) {
        Share share = new Share();
        share.setTitle(json.optString("title"));
        share.setDesc(json.optString("desc"));
        share.setUrl(json.optString("url"));
        // The image value is kept as text.
        share.setImage(json.optString("image"));
        return share;
    }

}
