/*
 * Data holder for one appraisal: its id, text and add time, the publishing user's id, name and
 * head, and two lists, Gallery images and Comment replies. Setters store what they are given,
 * lists included, so the holder shares those lists with the caller.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * An appraisal that a user published, with its images and the replies to it.
 */
public class Appraisal {

    private String id;
    private String title;
    private String brief;
    private String addTime;
    private String userId;
    private String userName;
    private String userHead;
    /**
     * Kept as passed, not copied, so changes the caller makes to the list show through getImages.
     */
    private List<Gallery> images;
    /**
     * Like images, stored by reference and null until setComments runs.
     */
    private List<Comment> comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUserId() {
        return userId;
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

    public List<Gallery> getImages() {
        return images;
    }

    public void setImages(List<Gallery> images) {
        this.images = images;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

}
