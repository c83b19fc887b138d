/*
 * Pairs a search type with its keyword as two strings stored as given; nothing here trims the
 * keyword or checks for duplicates.
 */
package com.talbevia.android.api;

/**
 * A search history entry: the type searched and the keyword.
 */
public class Search {

    private String type;
    private String keyword;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
