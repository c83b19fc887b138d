/*
 * Stores four strings as given. The channel and id are kept apart from the key and value that are
 * shown, and any of them stays null if never set.
 */
package com.talbevia.android.api;

/**
 * One key and value line of a goods detail, with the channel and id it links to.
 */
public class Attribute {

    private String key;
    private String value;
    private String channel;
    private String id;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
