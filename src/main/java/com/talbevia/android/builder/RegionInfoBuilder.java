/*
 * Builds a RegionInfo from an address object. Each level (province, city, district) has an int id
 * under a short key and a name under the matching "_name" key.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.RegionInfo;

import org.json.JSONObject;

/**
 * Maps the region ids and names of an address object. Missing ids give 0.
 */
public class RegionInfoBuilder extends BaseBuilder<RegionInfo> {

    @Override
    protected RegionInfo onBuild(JSONObject json) {
        RegionInfo regionInfo = new RegionInfo();
        // The country has only an id here: this builder reads no country name.
        regionInfo.setCountryId(json.optInt("country"));
        regionInfo.setProvinceId(json.optInt("province"));
        regionInfo.setProvinceName(json.optString("province_name"));
        regionInfo.setCityId(json.optInt("city"));
        regionInfo.setCityName(json.optString("city_name"));
        regionInfo.setDistrictId(json.optInt("district"));
        regionInfo.setDistrictName(json.optString("district_name"));
        return regionInfo;
    }

}
