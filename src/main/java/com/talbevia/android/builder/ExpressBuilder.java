/*
 * Reads one delivery option's id and name strings into an Express, for the express list on order
 * confirmation.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Express;

import org.json.JSONObject;

public class ExpressBuilder extends BaseBuilder<Express> {

    @Override
    protected Express onBuild(JSONObject json) {
        Express express = new Express();
        express.setId(json.optString("id"));
        express.setName(json.optString("name"));
        return express;
    }

}
