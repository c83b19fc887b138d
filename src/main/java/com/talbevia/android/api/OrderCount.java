/*
 * Holds seven order counters, one per status plus a total, and carries them through a Parcel as
 * seven ints. Reading must follow the write order exactly, since a Parcel stores values by
 * position only and a swapped pair would silently exchange two counts.
 */
package com.talbevia.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCount implements Parcelable {

    private int all;
    private int unconfirmed;
    private int noPay;
    private int noShipped;
    private int noReceived;
    private int finished;
    private int closed;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getUnconfirmed() {
        return unconfirmed;
    }

    public void setUnconfirmed(int unconfirmed) {
        this.unconfirmed = unconfirmed;
    }

    public int getNoPay() {
        return noPay;
    }

    public void setNoPay(int noPay) {
        this.noPay = noPay;
    }

    public int getNoShipped() {
        return noShipped;
    }

    public void setNoShipped(int noShipped) {
        this.noShipped = noShipped;
    }

    public int getNoReceived() {
        return noReceived;
    }

    public void setNoReceived(int noReceived) {
        this.noReceived = noReceived;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: all, unconfirmed, noPay, noShipped, noReceived,
        // finished, closed.
        dest.writeInt(all);
        dest.writeInt(unconfirmed);
        dest.writeInt(noPay);
        dest.writeInt(noShipped);
        dest.writeInt(noReceived);
        dest.writeInt(finished);
        dest.writeInt(closed);
    }

    /**
     * Used by Parcel readers to rebuild an OrderCount, and to size arrays of them.
     */
    public static final Creator<OrderCount> CREATOR = new Creator<OrderCount>() {

        @Override
        public OrderCount createFromParcel(Parcel source) {
            return new OrderCount(source);
        }

        @Override
        public OrderCount[] newArray(int size) {
            return new OrderCount[size];
        }

    };

    /**
     * Needed because declaring the private Parcel constructor removes the implicit no-argument
     * one; it leaves every counter at zero.
     */
    public OrderCount() {

    }

    /**
     * Reads the ints back in the order writeToParcel wrote them.
     */
    private OrderCount(Parcel in) {
        this.all = in.readInt();
        this.unconfirmed = in.readInt();
        this.noPay = in.readInt();
        this.noShipped = in.readInt();
        this.noReceived = in.readInt();
        this.finished = in.readInt();
        this.closed = in.readInt();
    }

}
