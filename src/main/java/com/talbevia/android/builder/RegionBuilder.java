/*
 * Builds a Region from a numeric id and a name string.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Region;

import org.json.JSONObject;

/**
 * Maps a region of the picker. A missing id gives 0.
 */
public class RegionBuilder extends BaseBuilder<Region> {

    @Override
    protected Region onBuild(JSONObject json) {
        Region region = new Region();
        // optInt cuts off a fraction, so 3.9 gives 3. A non-numeric value gives 0.
        region.setId(json.optInt("id"));
        region.setName(json.optString("name"));
        return region;
    }

}
