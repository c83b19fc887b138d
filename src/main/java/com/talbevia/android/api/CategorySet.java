/*
 * Holds a group name and its Category list, stored by reference as set, so changes to the list
 * show through getCategories.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * A named group of categories.
 */
public class CategorySet {

    private String name;
    private List<Category> categories;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

}
