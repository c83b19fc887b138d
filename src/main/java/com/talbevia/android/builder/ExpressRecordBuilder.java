/*
 * Maps one tracking record, its context text and time string, into an ExpressRecord;
 * OrderExpressBuilder uses it for each element of the data array.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.ExpressRecord;

import org.json.JSONObject;

public class ExpressRecordBuilder extends BaseBuilder<ExpressRecord> {

    @Override
    protected ExpressRecord onBuild(JSONObject json) {
        ExpressRecord expressRecord = new ExpressRecord();
        expressRecord.setContext(json.optString("context"));
        expressRecord.setTime(json.optString("time"));
        return expressRecord;
    }

}
