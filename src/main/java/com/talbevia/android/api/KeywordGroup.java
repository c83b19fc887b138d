/*
 * Names a group and holds its keywords as a list that is stored and returned by reference, so
 * edits through the getter change the group itself.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * A named group of search keywords.
 */
public class KeywordGroup {

    private String name;
    private List<String> keywords;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

}
