/*
 * Builds a User from the user object: strings with optString, counts with optInt and money with
 * optDouble. The nested order counts go through OrderCountBuilder.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.User;

import org.json.JSONObject;

/**
 * Maps the user object. Missing counts give 0 and missing money values give NaN.
 */
public class UserBuilder extends BaseBuilder<User> {

    @Override
    protected User onBuild(JSONObject json) {
        User user = new User();
        user.setAvatar(json.optString("avatar"));
        user.setNickName(json.optString("nick_name"));
        user.setSex(json.optString("sex"));
        user.setBirthday(json.optString("birthday"));
        user.setUserRank(json.optString("user_rank"));
        user.setRankPoints(json.optInt("rank_points"));
        user.setPayPoints(json.optInt("pay_points"));
        // Money stays a double. A numeric string such as "10.00" is converted, and text that is
        // not a number gives NaN.
        user.setUserMoney(json.optDouble("user_money"));
        user.setFrozenMoney(json.optDouble("frozen_money"));
        user.setServiceName(json.optString("service_name"));
        user.setServiceUrl(json.optString("service_url"));
        user.setFavoritesCount(json.optInt("favorites_count"));
        user.setArticleCount(json.optInt("article_count"));
        user.setCommentCount(json.optInt("comment_count"));
        user.setCartCount(json.optInt("cart_count"));
        user.setAddressCount(json.optInt("address_count"));
        user.setAppraisalCount(json.optInt("appraisal_count"));
        // optJSONObject passes null to BuilderUnit.build when "order_count" is missing or is not
        // an object.
        user.setOrderCount(BuilderUnit.build(OrderCountBuilder.class, json.optJSONObject("order_count")));
        return user;
    }

}
