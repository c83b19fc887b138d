/*
 * Chooses the search type for a goods channel.
 */
package com.talbevia.android.constant;

import android.text.TextUtils;

/**
 * Goods channels: "all", "old", "rim", trend codes and category lists.
 */
public class MallChannel {

    /**
     * "old" and "rim" keep their own search type. Every other channel searches as "mall".
     */
    public static String getSearchTypeByValue(String channel) {
        // TextUtils.equals accepts null, so a null channel falls through and searches as "mall",
        // like "all" or a trend code.
        if (TextUtils.equals(channel, "old") || TextUtils.equals(channel, "rim")) {
            return channel;
        }
        return "mall";
    }
}
