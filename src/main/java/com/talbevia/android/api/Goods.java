/*
 * Carries one goods record as fields that are set one by one and read back unchanged; it computes
 * nothing of its own. The numbers are primitives, so a field that is never set reads as 0 for an
 * int, false for a boolean and 0.0 for a double. The NaN case only arises from how a value was
 * filled in.
 */
package com.talbevia.android.api;

/**
 * Goods of the mall. Prices are NaN when the server sent none.
 */
public class Goods {

    private String id;
    /**
     * star is an int with no range check, so any value set is kept as is.
     */
    private int star;
    /**
     * stock is stored as given; a negative value is not rejected here.
     */
    private int stock;
    private String title;
    private String subtitle;
    private String image;
    private String name;
    private String brief;
    private String brand;
    private String number;
    private String people;
    private String material;
    private String capacity;
    /**
     * Prices are doubles, so test them with Double.isNaN before formatting or summing. NaN
     * compares false with every number, itself included, and spreads through any sum: 10.0 + NaN
     * gives NaN.
     */
    private double price;
    private double priceVip;
    /**
     * commentCount is an independent int; nothing here ties it to any list of comments.
     */
    private int commentCount;
    /**
     * detailUrl, extendName and extendUrl are plain strings; no URL checking or building happens
     * here.
     */
    private String detailUrl;
    private String materialUrl;
    private String extendName;
    private String extendUrl;
    /**
     * The three flags read false when never set. The goods therefore count as not old, price
     * hidden and not favorited until a setter says otherwise.
     */
    private boolean old;
    private boolean showPrice;
    private boolean favorited;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPriceVip() {
        return priceVip;
    }

    public void setPriceVip(double priceVip) {
        this.priceVip = priceVip;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public String getExtendName() {
        return extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public String getExtendUrl() {
        return extendUrl;
    }

    public void setExtendUrl(String extendUrl) {
        this.extendUrl = extendUrl;
    }

    public boolean isOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

}
