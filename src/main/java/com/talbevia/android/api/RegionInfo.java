/*
 * Carries the chosen country, province, city and district of an address so it can be passed
 * between Android components as a Parcelable. writeToParcel writes the seven fields in a fixed
 * order, and the private constructor reads them back in that same order. CREATOR is how Android
 * reaches that constructor.
 */
package com.talbevia.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The region ids and names of an address. Ids are 0 until chosen.
 */
public class RegionInfo implements Parcelable {

    private int countryId;
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int districtId;
    private String districtName;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this order must match the reading constructor exactly.
        // Ints and strings alternate, and moving or adding a field on one side only would shift
        // every later read.
        dest.writeInt(countryId);
        dest.writeInt(provinceId);
        dest.writeString(provinceName);
        dest.writeInt(cityId);
        dest.writeString(cityName);
        dest.writeInt(districtId);
        dest.writeString(districtName);
    }

    /**
     * Android looks this field up by the name CREATOR, so it must stay public, static and final
     * under that name.
     */
    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {

        @Override
        public RegionInfo createFromParcel(Parcel source) {
            return new RegionInfo(source);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new RegionInfo[size];
        }

    };

    /**
     * Leaves every id at 0 and every name null.
     */
    public RegionInfo() {

    }

    /**
     * Reads in the order that writeToParcel writes.
     */
    private RegionInfo(Parcel in) {
        this.countryId = in.readInt();
        this.provinceId = in.readInt();
        this.provinceName = in.readString();
        this.cityId = in.readInt();
        this.cityName = in.readString();
        this.districtId = in.readInt();
        this.districtName = in.readString();
    }

}
