/*
 * Copies an advert's type, param, text, image and link strings from a JSON object into an Advert;
 * any absent key yields an empty string rather than null.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Advert;

import org.json.JSONObject;

public class AdvertBuilder extends BaseBuilder<Advert> {

    @Override
    protected Advert onBuild(JSONObject json) {
        Advert advert = new Advert();
        advert.setType(json.optString("type"));
        advert.setParam(json.optString("param"));
        advert.setText(json.optString("text"));
        advert.setImage(json.optString("image"));
        advert.setLink(json.optString("link"));
        return advert;
    }

}
