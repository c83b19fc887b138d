/*
 * Static helpers that turn org.json values into model objects, lists and maps. Both build methods
 * create a builder by reflection through createInstance and pass each JSON object to its onBuild.
 * The per-type builders call back into build for nested values, so a whole response tree is parsed
 * recursively. buildString and buildInteger read primitive arrays and flat objects without any
 * builder.
 */
package com.talbevia.android.builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuilderUnit {

    /**
     * Returns null when the JSON object is null and also when the builder cannot be instantiated;
     * each call creates a fresh builder.
     */
    public static <T, V extends BaseBuilder<T>> T build(Class<V> clazz, JSONObject json) {
        T t = null;
        if (json != null) {
            BaseBuilder<T> baseBuilder = createInstance(clazz);
            if (baseBuilder != null) {
                t = baseBuilder.onBuild(json);
            }
        }
        return t;
    }

    /**
     * Returns an empty list, never null, when the array is null or the builder cannot be created.
     * One builder instance serves every element; an element that is not an object is left out.
     */
    public static <T, V extends BaseBuilder<T>> List<T> build(Class<V> clazz, JSONArray jsonArray) {
        List<T> objectList = new ArrayList<T>();
        if (jsonArray != null) {
            BaseBuilder<T> baseBuilder = createInstance(clazz);
            if (baseBuilder != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    objectList.add(baseBuilder.onBuild(json));
                }
            }
        }
        return objectList;
    }

    /**
     * The class needs a public no-argument constructor; any reflective failure is swallowed and
     * returned as null, which both build methods check.
     */
    public static <T, V extends BaseBuilder<T>> V createInstance(Class<V> clazz) {
        V instance = null;
        try {
            instance = clazz.newInstance();
        } catch (Exception ignored) {
        }
        return instance;
    }

    public static Map<String, String> buildString(JSONObject json) {
        Map<String, String> objectMap = new HashMap<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is stored as its string form, so numbers and nested objects become
                // text; the HashMap keeps no key order.
                objectMap.put(key, json.optString(key));
            }
        }
        return objectMap;
    }

    public static List<String> buildString(JSONArray jsonArray) {
        List<String> objectList = new ArrayList<String>();
        if (jsonArray != null) {
            // Unlike the object-list build, no element is skipped, so the result has one entry per
            // array index.
            for (int i = 0; i < jsonArray.length(); i++) {
                objectList.add(jsonArray.optString(i));
            }
        }
        return objectList;
    }

    public static List<Integer> buildInteger(JSONArray jsonArray) {
        List<Integer> objectList = new ArrayList<Integer>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that cannot be read as numbers become 0; for example ["3", "x"] gives
                // [3, 0].
                objectList.add(jsonArray.optInt(i));
            }
        }
        return objectList;
    }

}
