/*
 * Keeps two image references for one picture, one for each size, as strings stored exactly as set;
 * either stays null until its setter runs.
 */
package com.talbevia.android.api;

/**
 * An image in a small and a large size.
 */
public class Gallery {

    private String minImage;
    private String maxImage;

    public String getMinImage() {
        return minImage;
    }

    public void setMinImage(String minImage) {
        this.minImage = minImage;
    }

    public String getMaxImage() {
        return maxImage;
    }

    public void setMaxImage(String maxImage) {
        this.maxImage = maxImage;
    }

}
