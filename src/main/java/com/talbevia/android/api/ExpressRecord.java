/*
 * Holds one tracking step as two strings, the step's text and its time, stored as given with no
 * parsing of the time.
 */
package com.talbevia.android.api;

/**
 * One tracking step of a delivery.
 */
public class ExpressRecord {

    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
