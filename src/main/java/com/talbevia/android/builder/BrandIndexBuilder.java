/*
 * Builds the brand landing data from one week_star brand, a category list and a trend list.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.BrandIndex;

import org.json.JSONObject;

public class BrandIndexBuilder extends BaseBuilder<BrandIndex> {

    @Override
    protected BrandIndex onBuild(JSONObject json) {
        BrandIndex brandIndex = new BrandIndex();
        // week_star is an object, so it yields one Brand or null; the two array keys yield lists
        // that are empty when absent.
        brandIndex.setWeekStar(BuilderUnit.build(BrandBuilder.class, json.optJSONObject("week_star")));
        brandIndex.setCategories(BuilderUnit.build(CategoryBuilder.class, json.optJSONArray("brand_categories")));
        brandIndex.setTrends(BuilderUnit.build(BrandTrendBuilder.class, json.optJSONArray("trends")));
        return brandIndex;
    }

}
