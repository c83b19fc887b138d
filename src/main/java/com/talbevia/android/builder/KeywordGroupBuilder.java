/*
 * Builds a named keyword group; the keyword array is read as plain strings through buildString,
 * with one entry per array element.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.KeywordGroup;

import org.json.JSONObject;

public class KeywordGroupBuilder extends BaseBuilder<KeywordGroup> {

    @Override
    protected KeywordGroup onBuild(JSONObject json) {
        KeywordGroup keywordGroup = new KeywordGroup();
        keywordGroup.setName(json.optString("name"));
        keywordGroup.setKeywords(BuilderUnit.buildString(json.optJSONArray("keyword")));
        return keywordGroup;
    }

}
