/*
 * Groups everything shown for one goods entry: the goods themselves, its brand, its sharing data
 * and four lists of related items. The setters store the given objects and lists by reference, and
 * the getters hand back those same references. A change made through a returned list is therefore
 * seen by every other holder of it.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * Goods with their brand, images, attributes, comments, other goods and sharing.
 */
public class GoodsDetail {

    /**
     * This title is separate from the goods' own title field and is not kept in step with it.
     */
    private String title;
    private Goods goods;
    private Brand brand;
    private Share share;
    /**
     * Every list stays null until it is set, and no empty list takes its place, so check for null
     * before iterating.
     */
    private List<Goods> otherList;
    private List<Gallery> galleryList;
    private List<Comment> commentList;
    private List<Attribute> attributeList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public Brand getBrand() {
        return brand;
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

    public List<Goods> getOtherList() {
        return otherList;
    }

    public void setOtherList(List<Goods> otherList) {
        this.otherList = otherList;
    }

    public List<Gallery> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(List<Gallery> galleryList) {
        this.galleryList = galleryList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public List<Attribute> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(List<Attribute> attributeList) {
        this.attributeList = attributeList;
    }

}
