/*
 * Builds a named group of categories, parsing its entries array with CategoryBuilder into a list
 * that is empty when entries is missing.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.CategorySet;

import org.json.JSONObject;

public class CategorySetBuilder extends BaseBuilder<CategorySet> {

    @Override
    protected CategorySet onBuild(JSONObject json) {
        CategorySet categorySet = new CategorySet();
        categorySet.setName(json.optString("name"));
        categorySet.setCategories(BuilderUnit.build(CategoryBuilder.class, json.optJSONArray("entries")));
        return categorySet;
    }

}
