/*
 * Builds a Record from a log entry: two strings and one number.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Record;

import org.json.JSONObject;

/**
 * Maps an account log entry. A missing amount gives NaN.
 */
public class RecordBuilder extends BaseBuilder<Record> {

    @Override
    protected Record onBuild(JSONObject json) {
        Record record = new Record();
        record.setDesc(json.optString("desc"));
        // optDouble turns a numeric string such as "12.5" into 12.5. It gives NaN for text that is
        // not a number.
        record.setAmount(json.optDouble("amount"));
        record.setAddTime(json.optString("add_time"));
        return record;
    }

}
