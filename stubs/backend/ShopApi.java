// Stand-in for the shop's backend server (not the real one): cart, orders, payments, favourites,
// follows, comments and appraisals.
package backend;

import static backend.StandInServer.copy;
import static backend.StandInServer.find;
import static backend.StandInServer.known;
import static backend.StandInServer.newestFirst;
import static backend.StandInServer.owned;
import static backend.StandInServer.paged;
import static backend.StandInServer.refuse;
import static backend.StandInServer.split;
import static backend.StandInServer.where;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's paths for what a user does in the shop. Orders move "1" to be priced,
 * "2" to pay, "3" to ship, "4" shipped, "5" finished, "6" closed.
 */
final class ShopApi {

    private static final String[] STATUS_TEXTS = {"", "To confirm", "To pay", "To ship", "To receive", "Finished", "Closed"};

    static void register(final StandInServer s) {
        s.on("/v1/user/cart_index", c -> {
            List<JSONObject> carts = new ArrayList<>();
            for (JSONObject cart : newestFirst(where(s.mCarts, "uid", c.need()))) {
                carts.add(copy(cart).put("goods", CatalogueApi.goods(s, s.mGoods.get(cart.getString("goods_id")), c.mUid)));
            }
            return new JSONObject().put("entries", StandInServer.array(carts));
        });
        s.on("/v1/user/cart_add", c -> {
            String uid = c.need();
            JSONObject goods = known(s.mGoods.get(c.mParams.optString("goods_id")));
            JSONObject cart = find(where(s.mCarts, "uid", uid), "goods_id", goods.getString("id"));
            if (cart == null) {
                cart = new JSONObject().put("cart_id", s.newId()).put("uid", uid).put("goods_id", goods.getString("id"))
                        .put("cart_number", 0);
            }
            if (cart.getInt("cart_number") + 1 > goods.getInt("goods_number")) {
                throw refuse(1, "Not enough stock");
            }
            if (!s.mCarts.contains(cart)) {
                s.mCarts.add(cart);
            }
            cart.put("cart_number", cart.getInt("cart_number") + 1);
            c.mMessage = "Added to cart";
            return null;
        });
        s.on("/v1/user/cart_number", c -> {
            JSONObject cart = owned(s.mCarts, "cart_id", c.mParams.optString("id"), c.need());
            int number = c.mParams.optInt("number");
            if (number < 1 || number > s.mGoods.get(cart.getString("goods_id")).getInt("goods_number")) {
                throw refuse(1, "Not enough stock");
            }
            cart.put("cart_number", number);
            c.mMessage = "Quantity changed";
            return null;
        });
        s.on("/v1/user/cart_delete", c -> {
            final String uid = c.need();
            final List<String> ids = split(c.mParams.optString("id"));
            if (!s.mCarts.removeIf(cart -> uid.equals(cart.optString("uid")) && ids.contains(cart.optString("cart_id")))) {
                throw refuse(1, "Nothing to delete");
            }
            c.mMessage = "Deleted";
            return null;
        });
        s.on("/v1/user/order_get_add", c -> {
            String uid = c.need();
            JSONArray lines = lines(s, c, uid);
            JSONObject address = find(where(s.mAddresses, "uid", uid), "is_default", "true");
            return new JSONObject().put("address", address).put("express", s.mSeed.getJSONArray("express"))
                    .put("entries", lines);
        });
        s.on("/v1/user/order_execute_add", c -> {
            final String uid = c.need();
            JSONArray lines = lines(s, c, uid);
            JSONObject address = owned(s.mAddresses, "address_id", c.mParams.optString("address_id"), uid);
            JSONObject express = find(StandInServer.objects(s.mSeed.getJSONArray("express")), "id",
                    c.mParams.optString("express_id"));
            if (express == null) {
                throw refuse(1, "Choose a shipping option");
            }
            double amount = 0;
            int count = 0;
            boolean priced = true;
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject goods = s.mGoods.get(line.getString("goods_id"));
                amount += line.getDouble("buy_price") * line.getInt("buy_number");
                count += line.getInt("buy_number");
                priced &= line.getBoolean("is_price");
                goods.put("goods_number", goods.getInt("goods_number") - line.getInt("buy_number"));
            }
            final List<String> ids = split(c.mParams.optString("ids"));
            if (c.mParams.optBoolean("is_cart")) {
                s.mCarts.removeIf(cart -> uid.equals(cart.optString("uid")) && ids.contains(cart.optString("cart_id")));
            }
            String id = s.newId();
            s.mOrders.add(new JSONObject().put("order_id", id).put("uid", uid)
                    .put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id)
                    .put("order_status", priced ? "2" : "1").put("address", copy(address))
                    .put("shipping_name", express.getString("name"))
                    .put("message", c.mParams.optString("message")).put("goods_amount", amount).put("goods_count", count)
                    .put("goods", lines).put("add_time", StandInServer.now()).put("pay_time", "")
                    .put("shipping_time", "").put("confirm_time", "").put("invoice_no", "")
                    .put("data", new JSONArray()).put("deleted", false));
            c.mMessage = "Order placed";
            return new JSONObject().put("order_id", id);
        });
        s.on("/v1/user/order_index", c -> {
            List<JSONObject> orders = where(where(s.mOrders, "uid", c.need()), "deleted", "false");
            String status = c.mParams.optString("status");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject order : newestFirst(status.isEmpty() || "0".equals(status) ? orders
                    : where(orders, "order_status", status))) {
                list.add(order(order));
            }
            return paged(c, list);
        });
        // A deleted order is only hidden from the lists: its detail still answers.
        s.on("/v1/user/order_detail", c -> order(owned(s.mOrders, "order_id", c.mParams.optString("order_id"), c.need())));
        s.on("/v1/user/order_cancel", c -> {
            JSONObject order = order(s, c);
            if (!order.getString("order_status").matches("[12]")) {
                throw refuse(1, "This order can't be cancelled");
            }
            order.put("order_status", "6");
            JSONArray lines = order.getJSONArray("goods");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject goods = s.mGoods.get(lines.getJSONObject(i).getString("goods_id"));
                goods.put("goods_number", goods.getInt("goods_number") + lines.getJSONObject(i).getInt("buy_number"));
            }
            for (JSONObject pay : where(where(s.mPayments, "order_sn", order.getString("order_sn")), "status", "pending")) {
                pay.put("status", "closed");
            }
            c.mMessage = "Order cancelled";
            return null;
        });
        s.on("/v1/user/order_confirm_done", c -> {
            JSONObject order = order(s, c);
            if (!"4".equals(order.getString("order_status"))) {
                throw refuse(1, "This order can't be confirmed");
            }
            order.put("order_status", "5").put("confirm_time", StandInServer.now());
            int points = (int) Math.floor(order.getDouble("goods_amount"));
            JSONObject user = s.mUsers.get(c.mUid);
            user.put("rank_points", user.getInt("rank_points") + points).put("pay_points", user.getInt("pay_points") + points);
            s.record(c.mUid, "rank", points, "Order " + order.getString("order_sn"));
            s.record(c.mUid, "pay", points, "Order " + order.getString("order_sn"));
            c.mMessage = "Receipt confirmed";
            return null;
        });
        s.on("/v1/user/order_delete", c -> {
            JSONObject order = order(s, c);
            if (!order.getString("order_status").matches("[56]")) {
                throw refuse(1, "This order can't be deleted");
            }
            order.put("deleted", true);
            c.mMessage = "Order deleted";
            return null;
        });
        s.on("/v1/user/order_express", c -> {
            JSONObject order = order(s, c);
            if (!order.getString("order_status").matches("[45]")) {
                throw refuse(1, "This order has not been shipped");
            }
            return new JSONObject().put("status", "4".equals(order.getString("order_status")) ? "In transit" : "Signed for")
                    .put("shipping_name", order.getString("shipping_name")).put("invoice_no", order.getString("invoice_no"))
                    .put("data", StandInServer.array(newestFirst(StandInServer.objects(order.getJSONArray("data")))));
        });
        s.on("/v1/alipay/pay", c -> payOrder(s, c, false));
        s.on("/v1/we/pay", c -> payOrder(s, c, true));
        s.on("/v1/user/favorites", c -> {
            String pair = c.need() + "/" + known(s.mGoods.get(c.mParams.optString("id"))).getString("id");
            toggle(c, s.mFavorites, pair, "like", "unlike");
            c.mMessage = s.mFavorites.contains(pair) ? "Added to favourites" : "Removed from favourites";
            return new JSONObject().put("is_favorited", s.mFavorites.contains(pair))
                    .put("favorites_count", StandInServer.count(s.mFavorites, ".*/" + c.mParams.optString("id")));
        });
        s.on("/v1/user/favorites_index", c -> {
            List<JSONObject> goods = new ArrayList<>();
            for (String id : StandInServer.ids(s.mFavorites, c.need())) {
                goods.add(CatalogueApi.goods(s, s.mGoods.get(id), c.mUid));
            }
            return paged(c, goods);
        });
        s.on("/v1/user/follow_article", c -> {
            String uid = c.need();
            String id = known(s.mArticles.get(c.mParams.optString("article_id"))).getString("article_id");
            String pair = uid + "/" + id;
            toggle(c, s.mFollows, pair, "follow", "unfollow");
            c.mMessage = s.mFollows.contains(pair) ? "Followed" : "Unfollowed";
            return new JSONObject().put("is_follow", s.mFollows.contains(pair))
                    .put("follow_count", StandInServer.count(s.mFollows, ".*/" + id));
        });
        s.on("/v1/user/follow_article_index", c -> {
            List<JSONObject> articles = new ArrayList<>();
            for (String id : StandInServer.ids(s.mFollows, c.need())) {
                articles.add(CatalogueApi.article(s, s.mArticles.get(id), c.mUid));
            }
            return paged(c, articles);
        });
        s.on("/v1/comment/index", c -> paged(c, comments(s, where(where(s.mComments, "comment_type",
                c.mParams.optString("type")), "related_id", c.mParams.optString("id")))));
        s.on("/v1/user/comment_add", c -> {
            String uid = c.need();
            JSONObject json = c.mParams.getJSONObject("comment");
            String type = json.optString("type");
            if (json.optString("content").trim().isEmpty()) {
                throw refuse(1, "Write something first");
            } else if (!type.matches("[12]") || !("1".equals(type) ? s.mGoods : s.mArticles).containsKey(json.optString("id"))) {
                throw refuse(404, "Not found");
            }
            s.mComments.add(new JSONObject().put("comment_id", s.newId()).put("comment_type", type).put("uid", uid)
                    .put("related_id", json.optString("id")).put("content", json.optString("content").trim())
                    .put("add_time", StandInServer.now()));
            c.mMessage = "Comment posted";
            return null;
        });
        s.on("/v1/user/comment_index", c -> paged(c, comments(s, where(where(s.mComments, "uid", c.need()),
                "comment_type", c.mParams.optString("type")))));
        s.on("/v1/appraisal/index", c -> paged(c, appraisals(s, s.mAppraisals)));
        s.on("/v1/user/appraisal_index", c -> paged(c, appraisals(s, where(s.mAppraisals, "uid", c.need()))));
        s.on("/v1/appraisal/publish", c -> {
            String uid = c.need();
            String content = c.mParams.optString("content").trim();
            List<String> images = StandInServer.strings(c.mParams.optJSONArray("images"));
            if (content.isEmpty() || images.isEmpty() || images.size() > 10) {
                throw refuse(1, "Write something and add 1 to 10 photos");
            }
            JSONArray gallery = new JSONArray();
            for (String image : images) {
                gallery.put(new JSONObject().put("min_img", image).put("max_img", image));
            }
            s.mAppraisals.add(new JSONObject().put("id", s.newId()).put("uid", uid)
                    .put("title", content.substring(0, Math.min(20, content.length()))).put("brief", content)
                    .put("images", gallery).put("add_time", StandInServer.now()));
            c.mMessage = "Published";
            return null;
        });
        s.on("/v1/appraisal/praise", c -> {
            c.mMessage = s.mPraises.add(c.need() + "/" + appraisal(s, c).getString("id")) ? "Liked" : "Already liked";
            return null;
        });
        s.on("/v1/appraisal/reply", c -> {
            String uid = c.need();
            JSONObject appraisal = appraisal(s, c);
            if (c.mParams.optString("content").trim().isEmpty()) {
                throw refuse(1, "Write something first");
            }
            JSONObject comment = new JSONObject().put("comment_id", s.newId()).put("comment_type", "3").put("uid", uid)
                    .put("related_id", appraisal.getString("id")).put("content", c.mParams.optString("content").trim())
                    .put("add_time", StandInServer.now());
            s.mComments.add(comment);
            c.mMessage = "Reply posted";
            return new JSONObject().put("comment", comment(s, comment));
        });
        s.on("/v1/appraisal/delete", c -> {
            String uid = c.need();
            JSONObject appraisal = appraisal(s, c);
            final String id = appraisal.getString("id");
            if (!uid.equals(appraisal.getString("uid"))) {
                throw refuse(1, "You can only delete your own appraisals");
            }
            s.mAppraisals.remove(appraisal);
            s.mComments.removeIf(comment -> "3".equals(comment.optString("comment_type"))
                    && id.equals(comment.optString("related_id")));
            s.mPraises.removeIf(pair -> pair.endsWith("/" + id));
            c.mMessage = "Deleted";
            return null;
        });
    }

    /** @return the comment as the app reads it, with its author and what it is about */
    static JSONObject comment(StandInServer s, JSONObject comment) throws JSONException {
        JSONObject user = s.mUsers.get(comment.getString("uid"));
        String id = comment.getString("related_id");
        String title;
        String image;
        if ("1".equals(comment.getString("comment_type"))) {
            title = s.mGoods.get(id).getString("title");
            image = s.url("/img/goods" + id + ".png");
        } else if ("2".equals(comment.getString("comment_type"))) {
            title = s.mArticles.get(id).getString("title");
            image = s.url("/img/article" + id + ".png");
        } else {
            JSONObject appraisal = find(s.mAppraisals, "id", id);
            title = appraisal.getString("title");
            image = appraisal.getJSONArray("images").getJSONObject(0).getString("min_img");
        }
        return copy(comment).put("user_name", user.getString("nick_name")).put("user_head", user.getString("avatar"))
                .put("related_title", title).put("related_image", image);
    }

    /** @return the comments, newest first, as the app reads them */
    static List<JSONObject> comments(StandInServer s, List<JSONObject> comments) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : newestFirst(comments)) {
            list.add(comment(s, comment));
        }
        return list;
    }

    /** Answers the lines to order: cart lines (is_cart) or single goods, each with enough stock. */
    private static JSONArray lines(StandInServer s, StandInServer.Call c, String uid) throws JSONException {
        JSONArray lines = new JSONArray();
        for (String id : split(c.mParams.optString("ids"))) {
            JSONObject cart = c.mParams.optBoolean("is_cart") ? owned(s.mCarts, "cart_id", id, uid) : null;
            JSONObject goods = known(s.mGoods.get(cart == null ? id : cart.getString("goods_id")));
            int number = cart == null ? 1 : cart.getInt("cart_number");
            if (goods.getInt("goods_number") < number) {
                throw refuse(1, goods.getString("title") + ": not enough stock");
            }
            lines.put(new JSONObject().put("goods_id", goods.getString("id")).put("goods_name", goods.getString("title"))
                    .put("goods_image", s.url("/img/goods" + goods.getString("id") + ".png"))
                    .put("buy_price", goods.getDouble("price_vip")).put("buy_number", number)
                    .put("is_price", goods.getBoolean("is_price")));
        }
        if (lines.length() == 0) {
            throw refuse(1, "Nothing to order");
        }
        return lines;
    }

    private static JSONObject order(StandInServer s, StandInServer.Call c) {
        JSONObject order = owned(s.mOrders, "order_id", c.mParams.optString("order_id"), c.need());
        if (order.optBoolean("deleted")) {
            throw refuse(404, "Not found");
        }
        return order;
    }

    private static JSONObject order(JSONObject order) throws JSONException {
        return copy(order).put("order_status_text", STATUS_TEXTS[order.getInt("order_status")]);
    }

    private static JSONObject payOrder(StandInServer s, StandInServer.Call c, boolean wechat) throws JSONException {
        JSONObject order = owned(s.mOrders, "order_sn", c.mParams.optString("order_sn"), c.need());
        if (!"2".equals(order.getString("order_status")) || order.optBoolean("deleted")) {
            throw refuse(1, "This order can't be paid now");
        }
        return AccountApi.pay(s, c.mUid, "order", order.getDouble("goods_amount"), order.getString("order_sn"), wechat);
    }

    private static void toggle(StandInServer.Call c, Set<String> pairs, String pair, String on, String off) {
        if (on.equals(c.mParams.optString("type"))) {
            pairs.add(pair);
        } else if (off.equals(c.mParams.optString("type"))) {
            pairs.remove(pair);
        } else {
            throw refuse(1, "Unknown type");
        }
    }

    private static JSONObject appraisal(StandInServer s, StandInServer.Call c) {
        return known(find(s.mAppraisals, "id", c.mParams.optString("id")));
    }

    private static List<JSONObject> appraisals(StandInServer s, List<JSONObject> appraisals) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject appraisal : newestFirst(appraisals)) {
            JSONObject user = s.mUsers.get(appraisal.getString("uid"));
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject reply : where(where(s.mComments, "comment_type", "3"), "related_id", appraisal.getString("id"))) {
                replies.add(comment(s, reply));
            }
            list.add(copy(appraisal).put("user_name", user.getString("nick_name")).put("img_head", user.getString("avatar"))
                    .put("comments", StandInServer.array(replies)));
        }
        return list;
    }
}
