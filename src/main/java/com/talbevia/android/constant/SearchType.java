/*
 * Chooses the search box hint resource for a search type.
 */
package com.talbevia.android.constant;

import android.text.TextUtils;

import com.talbevia.android.R;

/**
 * Search types: "mall", "old", "rim", "rank", "news" and "brand".
 */
public class SearchType {

    /**
     * Returns the hint of the search box. The goods types and an unknown type share one hint.
     */
    public static int getResTextByValue(String type) {
        // The comparisons accept null. "mall", "old", "rim", null and any other type fall through
        // to the goods hint.
        if (TextUtils.equals(type, "rank")) {
            return R.string.search_hint_rank;
        } else if (TextUtils.equals(type, "news")) {
            return R.string.search_hint_news;
        } else if (TextUtils.equals(type, "brand")) {
            return R.string.search_hint_brand;
        }
        return R.string.search_hint_goods;
    }
}
