/*
 * Holds a brand index result: one featured brand, a category list and a trend list, and moves them
 * through a Parcel. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order, weekStar, categories, then trends.
 */
package com.talbevia.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BrandIndex implements Parcelable {

    private Brand weekStar;

    private List<Category> categories;

    private List<BrandTrend> trends;

    public Brand getWeekStar() {
        return weekStar;
    }

    public void setWeekStar(Brand weekStar) {
        this.weekStar = weekStar;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<BrandTrend> getTrends() {
        return trends;
    }

    public void setTrends(List<BrandTrend> trends) {
        this.trends = trends;
    }

    /**
     * Declared explicitly because the private Parcel constructor would otherwise remove the
     * implicit no-argument one.
     */
    public BrandIndex() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing with flags 0 writes the brand as a plain value.
        dest.writeParcelable(weekStar, 0);
        dest.writeTypedList(categories);
        dest.writeTypedList(trends);
    }

    public static final Creator<BrandIndex> CREATOR = new Creator<BrandIndex>() {

        @Override
        public BrandIndex createFromParcel(Parcel source) {
            return new BrandIndex(source);
        }

        @Override
        public BrandIndex[] newArray(int size) {
            return new BrandIndex[size];
        }

    };

    private BrandIndex(Parcel in) {
        // Brand's class loader is what lets readParcelable find the nested Brand type; each list
        // is rebuilt through its element CREATOR, matching writeTypedList.
        this.weekStar = in.readParcelable(Brand.class.getClassLoader());
        this.categories = in.createTypedArrayList(Category.CREATOR);
        this.trends = in.createTypedArrayList(BrandTrend.CREATOR);
    }

}
