/*
 * Holds one change as a description, an amount and a time string. No sign rule applies to the
 * amount here, so whether a change adds or takes away rests on the stored value, e.g. -5.0.
 */
package com.talbevia.android.api;

/**
 * A change of the balance, frozen money or points.
 */
public class Record {

    private String desc;
    private double amount;
    private String addTime;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

}
