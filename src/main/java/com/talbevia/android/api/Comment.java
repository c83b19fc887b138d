/*
 * Holds one comment as plain fields filled through setters and read through getters. Nothing is
 * checked or derived, so every value is stored exactly as given and stays null until its setter is
 * called.
 */
package com.talbevia.android.api;

/**
 * A comment on goods or an article, or a reply to an appraisal.
 */
public class Comment {

    private String id;
    /**
     * type is a free string; the class defines no fixed set of values for it.
     */
    private String type;
    private String userId;
    private String userName;
    private String userHead;
    private String content;
    /**
     * addTime is kept as the text it was given; no date parsing happens here.
     */
    private String addTime;
    /**
     * relatedId, relatedImage and relatedTitle describe the item the comment is attached to, not
     * the user who wrote it.
     */
    private String relatedId;
    private String relatedImage;
    private String relatedTitle;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getRelatedImage() {
        return relatedImage;
    }

    public void setRelatedImage(String relatedImage) {
        this.relatedImage = relatedImage;
    }

    public String getRelatedTitle() {
        return relatedTitle;
    }

    public void setRelatedTitle(String relatedTitle) {
        this.relatedTitle = relatedTitle;
    }

}
