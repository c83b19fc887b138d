/*
 * Turns one JSON object into a Category by reading its id and name; any other keys in the object
 * are ignored.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Category;

import org.json.JSONObject;

/**
 * Maps a category. Absent keys become empty strings.
 */
public class CategoryBuilder extends BaseBuilder<Category> {

    @Override
    protected Category onBuild(JSONObject json) {
        Category category = new Category();
        category.setId(json.optString("id"));
        category.setName(json.optString("name"));
        return category;
    }

}
