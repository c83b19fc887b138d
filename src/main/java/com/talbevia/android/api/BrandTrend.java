/*
 * Named brand list that can be parceled. The name is written first, then the brands as a typed
 * list, each written by Brand.writeToParcel. The Parcel constructor reads them back in that order.
 */
package com.talbevia.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A named list of brands.
 */
public class BrandTrend implements Parcelable {

    private String name;
    private List<Brand> brandList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Brand> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<Brand> brandList) {
        this.brandList = brandList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeTypedList writes the count and then each Brand, or a marker for a null list, so the
        // reader gets back either a list or null.
        dest.writeTypedList(brandList);
    }

    public static final Creator<BrandTrend> CREATOR = new Creator<BrandTrend>() {

        @Override
        public BrandTrend createFromParcel(Parcel source) {
            return new BrandTrend(source);
        }

        @Override
        public BrandTrend[] newArray(int size) {
            return new BrandTrend[size];
        }

    };

    public BrandTrend() {

    }

    /**
     * Reads in the order that writeToParcel writes.
     */
    private BrandTrend(Parcel in) {
        this.name = in.readString();
        // The rebuilt list is a new ArrayList, not the one that was written.
        this.brandList = in.createTypedArrayList(Brand.CREATOR);
    }

}
