/*
 * Data holder for one listed article: its text fields, a views value kept as a String, a comment
 * count and a follow flag.
 */
package com.talbevia.android.api;

/**
 * An article of the news lists.
 */
public class Article {

    private String id;
    private String title;
    private String desc;
    private String image;
    private String addTime;
    /**
     * Kept as a String, so it is shown as given and no arithmetic is done on it here.
     */
    private String views;
    /**
     * Starts at 0 and changes only through setCommentCount; nothing here keeps it in step with any
     * comment list.
     */
    private int commentCount;
    /**
     * False until setFollow is called.
     */
    private boolean follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

}
