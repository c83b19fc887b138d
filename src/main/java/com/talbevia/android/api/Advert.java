/*
 * Plain holder for one advert's fields, filled through setters and read back unchanged. No
 * checking or parsing of type, param or link is done here.
 */
package com.talbevia.android.api;

/**
 * An advert: an image or text that opens what type and param name, or a link.
 */
public class Advert {

    /**
     * All five fields start null, so an Advert that was never filled returns null from every
     * getter.
     */
    private String type;
    private String param;
    private String text;
    private String image;
    private String link;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
