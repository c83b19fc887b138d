/*
 * Brand value that can be passed between screens as a Parcelable. writeToParcel writes its eight
 * strings one after another. CREATOR builds a Brand through the private Parcel constructor, which
 * reads them back in the same order. A field added to one side must be added at the same place on
 * the other, or every later field shifts.
 */
package com.talbevia.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brand.
 */
public class Brand implements Parcelable {

    private String id;
    private String name;
    private String logo;
    private String honor;
    private String pro;
    private String sex;
    private String theme;
    private String desc;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        // Strings are written without tags, so only their position tells one field from the next.
        // Null strings are allowed and are read back as null.
        dest.writeString(honor);
        dest.writeString(pro);
        dest.writeString(sex);
        dest.writeString(theme);
        dest.writeString(desc);
    }

    /**
     * Parcel looks up this static field to rebuild a Brand; BrandTrend relies on it through
     * createTypedArrayList.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {

        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            // Fills nothing; it only makes an empty typed array of the requested size.
            return new Brand[size];
        }

    };

    public Brand() {

    }

    /**
     * Reads in the order that writeToParcel writes.
     */
    private Brand(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.honor = in.readString();
        this.pro = in.readString();
        this.sex = in.readString();
        this.theme = in.readString();
        this.desc = in.readString();
    }

}
