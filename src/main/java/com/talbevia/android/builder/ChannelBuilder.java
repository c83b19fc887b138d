/*
 * Builds a channel from a display name and a channel code. Its entries array is parsed as category
 * sets, giving three levels of nesting: channel, set, category.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Channel;

import org.json.JSONObject;

public class ChannelBuilder extends BaseBuilder<Channel> {

    @Override
    protected Channel onBuild(JSONObject json) {
        Channel channel = new Channel();
        channel.setName(json.optString("name"));
        channel.setChannel(json.optString("channel"));
        channel.setCategorySets(BuilderUnit.build(CategorySetBuilder.class, json.optJSONArray("entries")));
        return channel;
    }

}
