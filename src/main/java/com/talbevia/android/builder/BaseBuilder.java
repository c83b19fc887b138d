/*
 * Type that BuilderUnit instantiates by reflection; the default onBuild yields null, so subclasses
 * override it.
 */
package com.talbevia.android.builder;

import org.json.JSONObject;

public class BaseBuilder<T> {

    protected T onBuild(JSONObject json) {
        return null;
    }

}
