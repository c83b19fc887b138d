/*
 * Holds a Brand, its page url and a Share as set; each field stays null until its setter runs.
 */
package com.talbevia.android.api;

/**
 * A brand with the url of its page and what sharing it sends.
 */
public class BrandDetail {

    private String url;
    private Brand brand;
    private Share share;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

}
