/*
 * Holds a channel's display name, its channel key and its category groups. ChannelAdapter shows
 * the name and uses the key to find the chosen Category in its map.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * A channel of the category screen with its category groups.
 */
public class Channel {

    private String name;
    private String channel;
    private List<CategorySet> categorySets;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<CategorySet> getCategorySets() {
        return categorySets;
    }

    public void setCategorySets(List<CategorySet> categorySets) {
        this.categorySets = categorySets;
    }

}
