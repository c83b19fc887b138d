package com.talbevia.android.builder;

import com.talbevia.android.api.Attribute;

import org.json.JSONObject;

/**
 * Maps one key/value attribute with its channel and id. Absent keys become empty strings.
 */
public class AttributeBuilder extends BaseBuilder<Attribute> {

    @Override
    protected Attribute onBuild(JSONObject json) {
        Attribute attribute = new Attribute();
        attribute.setKey(json.optString("key"));
        attribute.setValue(json.optString("value"));
        attribute.setChannel(json.optString("channel"));
        attribute.setId(json.optString("id"));
        return attribute;
    }

}
