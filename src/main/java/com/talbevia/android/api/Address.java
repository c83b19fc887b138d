/*
 * Delivery address value that can travel in an Intent or Bundle as a Parcelable. writeToParcel
 * writes the seven fields in a fixed order, the boolean as an int and the region as a nested
 * Parcelable. CREATOR calls the private Parcel constructor, which reads them back in that same
 * order. A field added to one side must be added at the same position on the other, or every later
 * field is read wrongly.
 */
package com.talbevia.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address. Its region ids and names are held in a RegionInfo.
 */
public class Address implements Parcelable {

    private String id;
    private String consignee;
    private String telephone;
    private String zipcode;
    private String address;
    private boolean isDefault;
    private RegionInfo regionInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public RegionInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(RegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(consignee);
        dest.writeString(telephone);
        dest.writeString(zipcode);
        dest.writeString(address);
        // The boolean is sent as an int: true as 1, false as 0.
        dest.writeInt(isDefault ? 1 : 0);
        // The nested region is written by its own writeToParcel. A null region is allowed and is
        // read back as null.
        dest.writeParcelable(regionInfo, flags);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {

        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }

    };

    public Address() {

    }

    /**
     * Reads in the order that writeToParcel writes.
     */
    private Address(Parcel in) {
        this.id = in.readString();
        this.consignee = in.readString();
        this.telephone = in.readString();
        this.zipcode = in.readString();
        this.address = in.readString();
        // Any value other than 1 reads back as false.
        this.isDefault = in.readInt() == 1;
        // RegionInfo's class loader is needed so the nested object's CREATOR can be found when
        // reading.
        this.regionInfo = in.readParcelable(RegionInfo.class.getClassLoader());
    }

}
