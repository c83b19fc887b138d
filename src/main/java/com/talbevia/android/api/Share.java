/*
 * Holds what one share sends as four strings stored exactly as set; both goods details and rank
 * pages use it. A field that is never set stays null, so a share may carry only some of the four.
 */
package com.talbevia.android.api;

/**
 * What sharing sends: title, description, url and image.
 */
public class Share {

    private String title;
    private String desc;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
