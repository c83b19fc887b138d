/*
 * Category value made of an id and a name, parceled as two strings: id first, then name. The
 * private constructor that CREATOR calls reads them back in that order.
 */
package com.talbevia.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category.
 */
public class Category implements Parcelable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Example: id "7" and name "Shoes" are written as "7" then "Shoes", and the reader puts
        // them back into the same two fields.
        dest.writeString(name);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {

        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }

    };

    public Category() {

    }

    /**
     * Reads in the order that writeToParcel writes.
     */
    private Category(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

}
