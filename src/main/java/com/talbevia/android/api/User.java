/*
 * Holds the user's profile, account values and counts as fields set one by one and read back
 * unchanged; none is computed from another. Profile text such as sex and birthday is stored as
 * strings with no parsing. A never-set int reads 0 and a never-set double 0.0, so an empty profile
 * shows zero counts rather than failing.
 */
package com.talbevia.android.api;

/**
 * The user's profile, account values and counts.
 */
public class User {

    private String avatar;
    private String nickName;
    private String sex;
    private String birthday;
    private String userRank;
    /**
     * rankPoints and payPoints are separate ints; neither is derived from the other.
     */
    private int rankPoints;
    private int payPoints;
    /**
     * Money is held in doubles, which cannot store most decimal fractions exactly: 0.1 + 0.2 gives
     * 0.30000000000000004. Round amounts before showing or comparing them.
     */
    private double userMoney;
    private double frozenMoney;
    /**
     * serviceName and serviceUrl are plain strings; no URL checking happens here.
     */
    private String serviceName;
    private String serviceUrl;
    /**
     * Each count is an independent int set from outside, and it does not change when items change
     * elsewhere until its setter is called again.
     */
    private int favoritesCount;
    private int articleCount;
    private int commentCount;
    private int cartCount;
    private int addressCount;
    private int appraisalCount;
    /**
     * orderCount is a separate object held by reference and null until set, so check it for null
     * before reading its values.
     */
    private OrderCount orderCount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public int getRankPoints() {
        return rankPoints;
    }

    public void setRankPoints(int rankPoints) {
        this.rankPoints = rankPoints;
    }

    public int getPayPoints() {
        return payPoints;
    }

    public void setPayPoints(int payPoints) {
        this.payPoints = payPoints;
    }

    public double getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(double userMoney) {
        this.userMoney = userMoney;
    }

    public double getFrozenMoney() {
        return frozenMoney;
    }

    public void setFrozenMoney(double frozenMoney) {
        this.frozenMoney = frozenMoney;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public int getAddressCount() {
        return addressCount;
    }

    public void setAddressCount(int addressCount) {
        this.addressCount = addressCount;
    }

    public int getAppraisalCount() {
        return appraisalCount;
    }

    public void setAppraisalCount(int appraisalCount) {
        this.appraisalCount = appraisalCount;
    }

    public OrderCount getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(OrderCount orderCount) {
        this.orderCount = orderCount;
    }

}
