/*
 * Builds one Rank from a JSON row by copying four string values, each read with optString.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Rank;

import org.json.JSONObject;

/**
 * Maps a row of the rank search. Absent keys become empty strings.
 */
public class RankBuilder extends BaseBuilder<Rank> {

    @Override
    protected Rank onBuild(JSONObject json) {
        Rank rank = new Rank();
        rank.setId(json.optString("id"));
        rank.setName(json.optString("name"));
        // The birth value is passed on as the server's text, with no date parsing.
        rank.setBirth(json.optString("birth"));
        rank.setProname(json.optString("proname"));
        return rank;
    }

}
