// Stand-in for the shop's backend server (not the real one): mall, brands, articles, search and the
// HTML pages behind the url fields.
package backend;

import static backend.StandInServer.copy;
import static backend.StandInServer.known;
import static backend.StandInServer.objects;
import static backend.StandInServer.paged;
import static backend.StandInServer.split;
import static backend.StandInServer.strings;
import static backend.StandInServer.where;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's catalogue paths, answered from the seed: mall sections, goods detail,
 * brands, articles and search. Links in the pages that should open native screens use the URL
 * forms ActivityHelper.skipLink knows.
 */
final class CatalogueApi {

    private static final String SHOP = "http://m.potshop.example";

    static void register(final StandInServer s) {
        s.on("/v1/mall/splash", c -> new JSONObject().put("advert", s.mSeed.getJSONObject("splash")));
        s.on("/v1/mall/banners", c -> new JSONObject().put("banners", s.mSeed.getJSONArray("banners"))
                .put("category", s.mSeed.getJSONArray("category"))
                .put("footer", new JSONObject().put("url", s.url("/page/footer"))));
        s.on("/v1/mall/trends", c -> {
            JSONArray trends = new JSONArray();
            for (JSONObject trend : objects(s.mSeed.getJSONArray("trends"))) {
                List<JSONObject> goods = trend(s, trend, c.mUid);
                trends.put(new JSONObject().put("name", trend.getString("name")).put("code", trend.getString("code"))
                        .put("entries", StandInServer.array(goods.subList(0, Math.min(4, goods.size())))));
            }
            return trends;
        });
        s.on("/v1/mall/more", c -> {
            JSONObject trend = StandInServer.find(objects(s.mSeed.getJSONArray("trends")), "code",
                    c.mParams.optString("channel"));
            return new JSONObject().put("entries", StandInServer.array(trend == null ? new ArrayList<JSONObject>()
                    : trend(s, trend, c.mUid)));
        });
        s.on("/v1/mall/categories", c -> s.mSeed.getJSONArray("channels"));
        s.on("/v1/mall/search", c -> {
            List<String> filter = split(c.mParams.optString("channel"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject goods : goods(s, c.mUid)) {
                if (strings(goods.optJSONArray("cats")).containsAll(filter)) {
                    list.add(goods);
                }
            }
            return paged(c, list);
        });
        s.on("/v1/mall/museum", c -> paged(c, section(s, "museum", c.mUid)));
        s.on("/v1/mall/pot", c -> paged(c, section(s, "pot", c.mUid)));
        s.on("/v1/mall/old", c -> {
            String store = c.mParams.optString("is_store");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject goods : section(s, "old", c.mUid)) {
                if (!"yes".equals(store) && !"no".equals(store) || "yes".equals(store) == goods.getInt("goods_number") > 0) {
                    list.add(goods);
                }
            }
            return paged(c, list);
        });
        s.on("/v1/mall/old_banners", c -> new JSONObject().put("banners", s.mSeed.getJSONArray("old_banners")));
        s.on("/v1/mall/rim", c -> {
            List<JSONObject> list = section(s, "rim", c.mUid);
            return paged(c, c.mParams.optString("id").isEmpty() ? list : where(list, "rim_cid", c.mParams.optString("id")));
        });
        s.on("/v1/mall/rim_categories", c -> s.mSeed.getJSONArray("rim_categories"));
        s.on("/v1/mall/item", c -> {
            JSONObject goods = known(s.mGoods.get(c.mParams.optString("id")));
            String id = goods.getString("id");
            List<JSONObject> other = new ArrayList<>();
            for (JSONObject item : section(s, goods.getJSONArray("sections").getString(0), c.mUid)) {
                if (!id.equals(item.getString("id")) && other.size() < 6) {
                    other.add(item);
                }
            }
            JSONArray gallery = new JSONArray();
            for (int i = 1; i <= 3; i++) {
                String image = s.url("/img/goods" + id + "-" + i + ".png");
                gallery.put(new JSONObject().put("min_img", image).put("max_img", image));
            }
            List<JSONObject> comments = ShopApi.comments(s, where(where(s.mComments, "comment_type", "1"), "related_id", id));
            JSONObject brand = s.mBrands.get(goods.getString("brand_id"));
            return new JSONObject().put("title", goods.getString("title")).put("goods", goods(s, goods, c.mUid))
                    .put("brand", brand == null ? null : brand(s, brand)).put("other", StandInServer.array(other))
                    .put("share", share(s, "goods", id, goods.getString("title"), goods.getString("brief")))
                    .put("goods_gallery", gallery).put("attr", attributes(s, goods))
                    .put("comment", StandInServer.array(comments.subList(0, Math.min(3, comments.size()))));
        });
        s.on("/v1/brand/index", c -> {
            JSONArray trends = new JSONArray();
            for (JSONObject trend : objects(s.mSeed.getJSONArray("brand_trends"))) {
                List<JSONObject> brands = new ArrayList<>();
                for (String id : strings(trend.getJSONArray("brands"))) {
                    brands.add(brand(s, s.mBrands.get(id)));
                }
                trends.put(new JSONObject().put("name", trend.getString("name")).put("entries", StandInServer.array(brands)));
            }
            return new JSONObject().put("week_star", brand(s, s.mBrands.get(s.mSeed.getString("week_star"))))
                    .put("brand_categories", s.mSeed.getJSONArray("brand_categories")).put("trends", trends);
        });
        s.on("/v1/brand/list", c -> {
            List<JSONObject> brands = brands(s, "");
            return paged(c, c.mParams.optString("cid").isEmpty() ? brands : where(brands, "cid", c.mParams.optString("cid")));
        });
        s.on("/v1/brand/item", c -> {
            JSONObject brand = known(s.mBrands.get(c.mParams.optString("id")));
            String id = brand.getString("brand_id");
            return new JSONObject().put("url", s.url("/page/brand/" + id)).put("brand", brand(s, brand))
                    .put("share", share(s, "brand", id, brand.getString("brand_name"), brand.getString("brand_desc")));
        });
        s.on("/v1/brand/goods", c -> paged(c, where(goods(s, c.mUid), "brand_id", c.mParams.optString("id"))));
        s.on("/v1/article/index", c -> new JSONObject().put("categories", s.mSeed.getJSONArray("article_channels")));
        s.on("/v1/article/list", c -> paged(c, where(articles(s, c.mUid, ""), "cid", c.mParams.optString("cid")))
                .put("banners", s.mSeed.getJSONObject("article_banners").optJSONArray(c.mParams.optString("cid"))));
        s.on("/v1/article/item", c -> {
            JSONObject article = known(s.mArticles.get(c.mParams.optString("id")));
            String id = article.getString("article_id");
            article.put("views", article.getInt("views") + 1);
            return new JSONObject().put("url", s.url("/page/article/" + id)).put("article", article(s, article, c.mUid))
                    .put("share", share(s, "article", id, article.getString("title"), article.getString("description")));
        });
        s.on("/v1/search/index", c -> {
            JSONArray groups = s.mSeed.getJSONObject("keywords").optJSONArray(c.mParams.optString("type"));
            return groups == null ? new JSONArray() : groups;
        });
        s.on("/v1/search/mall", c -> {
            String channel = c.mParams.optString("channel");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject goods : goods(s, c.mUid)) {
                boolean inChannel = !"old".equals(channel) && !"rim".equals(channel)
                        || strings(goods.getJSONArray("sections")).contains(channel);
                if (inChannel && matches(c.mParams.optString("word"), goods, "title", "name", "subtitle", "brief",
                        "brand_name", "goods_sn")) {
                    list.add(goods);
                }
            }
            return paged(c, list);
        });
        s.on("/v1/search/news", c -> paged(c, articles(s, c.mUid, c.mParams.optString("word"))));
        s.on("/v1/search/brand", c -> paged(c, brands(s, c.mParams.optString("word"))));
        s.on("/v1/search/rank", c -> {
            List<JSONObject> ranks = new ArrayList<>();
            for (JSONObject rank : s.mRanks.values()) {
                if (matches(c.mParams.optString("word"), rank, "name")) {
                    ranks.add(rank);
                }
            }
            return paged(c, ranks);
        });
        s.on("/v1/search/rank_item", c -> {
            JSONObject rank = known(s.mRanks.get(c.mParams.optString("id")));
            String id = rank.getString("id");
            return new JSONObject().put("url", s.url("/page/rank/" + id)).put("rank", rank)
                    .put("share", share(s, "rank", id, rank.getString("name"), rank.getString("desc")));
        });
    }

    /** @return the goods as the app reads it, with its image, pages, comment count and favourite flag */
    static JSONObject goods(StandInServer s, JSONObject goods, String uid) throws JSONException {
        String id = goods.getString("id");
        JSONObject brand = s.mBrands.get(goods.getString("brand_id"));
        return copy(goods).put("image", s.url("/img/goods" + id + ".png")).put("goods_sn", "GS" + id)
                .put("brand_name", brand == null ? "" : brand.getString("brand_name"))
                .put("url_detail", s.url("/page/goods/" + id)).put("url_material", s.url("/page/goods/" + id + "/ext"))
                .put("ext_name", "Material").put("ext_url", s.url("/page/goods/" + id + "/ext"))
                .put("comment_count", where(where(s.mComments, "comment_type", "1"), "related_id", id).size())
                .put("is_favorited", uid != null && s.mFavorites.contains(uid + "/" + id));
    }

    /** @return the article as the app reads it, with its image, comment count and follow flag */
    static JSONObject article(StandInServer s, JSONObject article, String uid) throws JSONException {
        String id = article.getString("article_id");
        return copy(article).put("img", s.url("/img/article" + id + ".png"))
                .put("comment_count", where(where(s.mComments, "comment_type", "2"), "related_id", id).size())
                .put("is_follow", uid != null && s.mFollows.contains(uid + "/" + id));
    }

    /** @return the HTML page at the path, or null for an unknown one */
    static String page(StandInServer s, String path) throws JSONException {
        String[] parts = path.split("/");
        String id = parts.length > 3 ? parts[3] : "";
        if (path.equals("/page/footer")) {
            return html("About the shop", "<p>Hand-made pots and tea tools.</p>"
                    + "<p><a href=\"" + SHOP + "/zishahu/1.html\">Goods of the week</a></p>"
                    + "<p><a href=\"" + SHOP + "/jdmobile/mingjia.php?bname=1\">Maker of the week</a></p>"
                    + "<p><a href=\"" + SHOP + "/articles/view-1.html\">Latest news</a></p>"
                    + "<p><a href=\"" + s.url("/page/service") + "\">Customer service</a></p>");
        } else if (path.equals("/page/service")) {
            JSONObject service = s.mSeed.getJSONObject("service");
            return html("Customer service", "<p>Your adviser: " + service.getString("name") + "</p><p>Phone: "
                    + service.getString("phone") + "</p>");
        } else if (parts.length > 3 && parts[2].equals("goods") && s.mGoods.containsKey(id)) {
            JSONObject goods = s.mGoods.get(id);
            if (parts.length > 4) {
                return html(goods.getString("title"), "<p>Material: " + goods.getString("material") + "</p><p>Capacity: "
                        + goods.getString("capacity") + "</p>");
            }
            return html(goods.getString("title"), "<img src=\"" + s.url("/img/goods" + id + ".png") + "\"><p>"
                    + goods.getString("brief") + "</p><p><a href=\"" + SHOP + "/jdmobile/mingjia.php?bname="
                    + goods.getString("brand_id") + "\">About the maker</a></p>");
        } else if (parts.length > 3 && parts[2].equals("article") && s.mArticles.containsKey(id)) {
            JSONObject article = s.mArticles.get(id);
            return html(article.getString("title"), "<img src=\"" + s.url("/img/article" + id + ".png") + "\"><p>"
                    + article.getString("description") + "</p>");
        } else if (parts.length > 3 && parts[2].equals("brand") && s.mBrands.containsKey(id)) {
            JSONObject brand = s.mBrands.get(id);
            StringBuilder links = new StringBuilder();
            for (JSONObject goods : where(s.mGoods.values(), "brand_id", id)) {
                links.append("<li><a href=\"" + SHOP + "/zishahu/" + goods.getString("id") + ".html\">")
                        .append(goods.getString("title")).append("</a></li>");
            }
            return html(brand.getString("brand_name"), "<p>" + brand.getString("brand_honor") + "</p><p>"
                    + brand.getString("brand_desc") + "</p><ul>" + links + "</ul>");
        } else if (parts.length > 3 && parts[2].equals("rank") && s.mRanks.containsKey(id)) {
            JSONObject rank = s.mRanks.get(id);
            return html(rank.getString("name"), "<p>" + rank.getString("proname") + ", born " + rank.getString("birth")
                    + "</p><p>" + rank.getString("desc") + "</p>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static List<JSONObject> goods(StandInServer s, String uid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject goods : s.mGoods.values()) {
            list.add(goods(s, goods, uid));
        }
        return list;
    }

    private static List<JSONObject> section(StandInServer s, String section, String uid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject goods : goods(s, uid)) {
            if (strings(goods.getJSONArray("sections")).contains(section)) {
                list.add(goods);
            }
        }
        return list;
    }

    private static List<JSONObject> trend(StandInServer s, JSONObject trend, String uid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String id : strings(trend.getJSONArray("goods"))) {
            list.add(goods(s, s.mGoods.get(id), uid));
        }
        return list;
    }

    /** @return the goods' categories as attributes: {key (the category set), value, channel, id} */
    private static JSONArray attributes(StandInServer s, JSONObject goods) throws JSONException {
        JSONArray attributes = new JSONArray();
        for (String pair : strings(goods.getJSONArray("cats"))) {
            String[] parts = pair.split("\\.");
            JSONObject channel = StandInServer.find(objects(s.mSeed.getJSONArray("channels")), "channel", parts[0]);
            for (JSONObject set : objects(channel.getJSONArray("entries"))) {
                JSONObject category = StandInServer.find(objects(set.getJSONArray("entries")), "id", parts[1]);
                if (category != null) {
                    attributes.put(new JSONObject().put("key", set.getString("name"))
                            .put("value", category.getString("name")).put("channel", parts[0]).put("id", parts[1]));
                }
            }
        }
        return attributes;
    }

    private static JSONObject brand(StandInServer s, JSONObject brand) throws JSONException {
        return copy(brand).put("brand_logo", s.url("/img/brand" + brand.getString("brand_id") + ".png"));
    }

    /** @return the brands whose name or description holds the word */
    private static List<JSONObject> brands(StandInServer s, String word) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject brand : s.mBrands.values()) {
            if (matches(word, brand, "brand_name", "brand_desc")) {
                list.add(brand(s, brand));
            }
        }
        return list;
    }

    /** @return the articles whose title or description holds the word */
    private static List<JSONObject> articles(StandInServer s, String uid, String word) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject article : s.mArticles.values()) {
            if (matches(word, article, "title", "description")) {
                list.add(article(s, article, uid));
            }
        }
        return list;
    }

    /** @return whether one of the keys holds the word, ignoring case */
    private static boolean matches(String word, JSONObject json, String... keys) {
        for (String key : keys) {
            if (json.optString(key).toLowerCase().contains(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** @return what to share of a detail: its title, text, page and image */
    private static JSONObject share(StandInServer s, String kind, String id, String title, String desc)
            throws JSONException {
        return new JSONObject().put("title", title).put("desc", desc).put("url", s.url("/page/" + kind + "/" + id))
                .put("image", s.url("/img/" + kind + id + ".png"));
    }
}
