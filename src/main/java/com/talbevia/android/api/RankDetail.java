/*
 * Pairs a page url with the sharing data for that page; both are kept by reference and are null
 * until set.
 */
package com.talbevia.android.api;

/**
 * The url of a rank page and what sharing it sends.
 */
public class RankDetail {

    private String url;
    private Share share;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

}
