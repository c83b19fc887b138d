/*
 * Maps one address JSON object into an Address; a missing string field becomes an empty string and
 * a missing is_default becomes false.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Address;

import org.json.JSONObject;

public class AddressBuilder extends BaseBuilder<Address> {

    @Override
    protected Address onBuild(JSONObject json) {
        Address address = new Address();
        address.setId(json.optString("address_id"));
        address.setConsignee(json.optString("consignee"));
        address.setAddress(json.optString("address"));
        address.setTelephone(json.optString("tel"));
        address.setZipcode(json.optString("zipcode"));
        address.setDefault(json.optBoolean("is_default"));
        // Region data is read from the same flat address object, not from a nested key.
        address.setRegionInfo(BuilderUnit.build(RegionInfoBuilder.class, json));
        return address;
    }

}
