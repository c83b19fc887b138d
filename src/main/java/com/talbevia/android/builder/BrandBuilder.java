/*
 * Maps one brand JSON object into a Brand, reading each brand_-prefixed key as a string, so absent
 * keys become empty strings. Used for single brands and for the brand lists inside trends.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Brand;

import org.json.JSONObject;

public class BrandBuilder extends BaseBuilder<Brand> {

    @Override
    protected Brand onBuild(JSONObject json) {
        Brand brand = new Brand();
        brand.setId(json.optString("brand_id"));
        brand.setName(json.optString("brand_name"));
        brand.setLogo(json.optString("brand_logo"));
        brand.setHonor(json.optString("brand_honor"));
        brand.setPro(json.optString("brand_pro"));
        brand.setSex(json.optString("brand_sex"));
        brand.setTheme(json.optString("brand_theme"));
        brand.setDesc(json.optString("brand_desc"));
        return brand;
    }

}
