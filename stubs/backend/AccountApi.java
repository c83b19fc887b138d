// Stand-in for the shop's backend server (not the real one): accounts, wallet, addresses, regions
// and uploads.
package backend;

import static backend.StandInServer.copy;
import static backend.StandInServer.newestFirst;
import static backend.StandInServer.owned;
import static backend.StandInServer.refuse;
import static backend.StandInServer.where;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's account paths: SMS codes, register, login, profile, wallet and top-up,
 * addresses, regions and image upload.
 */
final class AccountApi {

    private static final String[] ORDER_COUNTS = {"unconfirmed", "no_pay", "no_shipped", "no_received", "finished", "closed"};

    static void register(final StandInServer s) {
        s.on("/v1/user/get_verify_code", c -> {
            String mobile = c.mParams.optString("mobile");
            boolean known = byMobile(s, mobile) != null;
            if (!mobile.matches("\\d{11}")) {
                throw refuse(1, "Enter an 11-digit phone number");
            } else if ("register".equals(c.mParams.optString("type")) && known) {
                throw refuse(1, "This phone number is already registered");
            } else if ("reset_password".equals(c.mParams.optString("type")) && !known) {
                throw refuse(1, "This phone number is not registered");
            }
            s.mCodes.put(mobile, String.format("%06d", s.mRandom.nextInt(1000000)));
            c.mMessage = "Verify code sent";
            return null;
        });
        s.on("/v1/user/register", c -> {
            String mobile = c.mParams.optString("username");
            if (byMobile(s, mobile) != null) {
                throw refuse(1, "This phone number is already registered");
            }
            useCode(s, mobile, c.mParams.optString("verify_code"));
            String uid = s.newId();
            s.mUsers.put(uid, new JSONObject().put("uid", uid).put("mobile", mobile)
                    .put("password", c.mParams.optString("password")).put("avatar", s.url("/img/avatar.png"))
                    .put("nick_name", mobile.substring(0, 3) + "****" + mobile.substring(7)).put("sex", "0")
                    .put("birthday", "").put("user_money", 0).put("frozen_money", 0).put("rank_points", 0)
                    .put("pay_points", 0));
            c.mMessage = "Registered";
            return session(s, uid);
        });
        s.on("/v1/user/login", c -> {
            JSONObject user = byMobile(s, c.mParams.optString("username"));
            if (user == null || !user.getString("password").equals(c.mParams.optString("password"))) {
                throw refuse(1, "Wrong user name or password");
            }
            c.mMessage = "Logged in";
            return session(s, user.getString("uid"));
        });
        s.on("/v1/user/logout", c -> {
            s.mSessions.remove(c.mSid);
            c.mMessage = "Logged out";
            return null;
        });
        s.on("/v1/user/reset_password", c -> {
            JSONObject user = byMobile(s, c.mParams.optString("mobile"));
            if (user == null) {
                throw refuse(1, "This phone number is not registered");
            }
            useCode(s, c.mParams.optString("mobile"), c.mParams.optString("verify_code"));
            user.put("password", c.mParams.optString("new_password"));
            s.mSessions.values().removeIf(uid -> uid.equals(user.optString("uid")));
            c.mMessage = "Password reset, please log in";
            return null;
        });
        s.on("/v1/user/info", c -> new JSONObject().put("user", user(s, c.need())));
        s.on("/v1/user/update_user_info", c -> {
            JSONObject user = s.mUsers.get(c.need());
            for (String key : new String[] {"avatar", "nick_name", "sex", "birthday"}) {
                if (c.mParams.has(key)) {
                    user.put(key, c.mParams.optString(key));
                }
            }
            c.mMessage = "Profile saved";
            return null;
        });
        s.on("/v1/image/upload", c -> {
            c.need();
            if (c.mFile == null) {
                throw refuse(1, "No file uploaded");
            }
            String path = "/upload/" + c.mParams.optString("type") + "/" + s.newId()
                    + (c.mFileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            s.mUploads.put(path, c.mFile);
            c.mMessage = "Uploaded";
            return new JSONObject().put("src_img", s.url(path));
        });
        for (final String type : new String[] {"available", "freeze", "rank", "pay"}) {
            s.on("/v1/user/account_" + type, c -> new JSONObject().put("user", user(s, c.need()))
                    .put("desc", s.mSeed.getJSONObject("account_desc").getString(type)));
        }
        s.on("/v1/user/change_log", c -> {
            List<JSONObject> records = where(s.mRecords, "uid", c.need());
            String type = c.mParams.optString("type");
            return StandInServer.paged(c, newestFirst(type.isEmpty() ? records : where(records, "type", type)));
        });
        s.on("/v1/user/charge_alipay", c -> pay(s, c.need(), "charge", amount(c), null, false));
        s.on("/v1/user/charge_we", c -> pay(s, c.need(), "charge", amount(c), null, true));
        s.on("/v1/user/addresses_index", c -> {
            List<JSONObject> addresses = newestFirst(where(s.mAddresses, "uid", c.need()));
            addresses.sort((a, b) -> Boolean.compare(b.optBoolean("is_default"), a.optBoolean("is_default")));
            return new JSONObject().put("entries", StandInServer.array(addresses));
        });
        s.on("/v1/user/addresses_add", c -> {
            String uid = c.need();
            JSONObject address = address(s, c.mParams.getJSONObject("address"),
                    new JSONObject().put("address_id", s.newId()).put("uid", uid));
            address.put("is_default", where(s.mAddresses, "uid", uid).isEmpty());
            s.mAddresses.add(address);
            c.mMessage = "Address saved";
            return new JSONObject().put("address_id", address.getString("address_id"));
        });
        s.on("/v1/user/addresses_update", c -> {
            JSONObject json = c.mParams.getJSONObject("address");
            address(s, json, owned(s.mAddresses, "address_id", json.optString("address_id"), c.need()));
            c.mMessage = "Address saved";
            return null;
        });
        s.on("/v1/user/addresses_delete", c -> {
            JSONObject address = owned(s.mAddresses, "address_id", c.mParams.optString("id"), c.need());
            s.mAddresses.remove(address);
            List<JSONObject> rest = where(s.mAddresses, "uid", c.mUid);
            if (address.optBoolean("is_default") && !rest.isEmpty()) {
                rest.get(rest.size() - 1).put("is_default", true);
            }
            c.mMessage = "Address deleted";
            return null;
        });
        s.on("/v1/user/addresses_set_default", c -> {
            JSONObject address = owned(s.mAddresses, "address_id", c.mParams.optString("id"), c.need());
            for (JSONObject other : where(s.mAddresses, "uid", c.mUid)) {
                other.put("is_default", other == address);
            }
            c.mMessage = "Default address set";
            return null;
        });
        s.on("/v1/user/addresses_region", c -> {
            JSONArray regions = new JSONArray();
            for (JSONObject region : s.mRegions.values()) {
                if (region.getInt("parent") == c.mParams.optInt("id")) {
                    regions.put(region);
                }
            }
            return regions;
        });
    }

    /** @return the user as the app reads it, with counts taken from the state */
    static JSONObject user(StandInServer s, String uid) throws JSONException {
        JSONObject user = copy(s.mUsers.get(uid));
        user.remove("password");
        List<JSONObject> orders = where(where(s.mOrders, "uid", uid), "deleted", "false");
        JSONObject counts = new JSONObject().put("all", orders.size());
        for (int i = 0; i < ORDER_COUNTS.length; i++) {
            counts.put(ORDER_COUNTS[i], where(orders, "order_status", String.valueOf(i + 1)).size());
        }
        List<JSONObject> comments = where(s.mComments, "uid", uid);
        String rank = "";
        JSONArray levels = s.mSeed.getJSONArray("levels");
        for (int i = 0; i < levels.length(); i++) {
            if (user.getInt("rank_points") >= levels.getJSONObject(i).getInt("points")) {
                rank = levels.getJSONObject(i).getString("name");
            }
        }
        return user.put("user_rank", rank)
                .put("service_name", s.mSeed.getJSONObject("service").getString("name"))
                .put("service_url", s.url("/page/service")).put("order_count", counts)
                .put("favorites_count", StandInServer.count(s.mFavorites, uid + "/.*"))
                .put("article_count", StandInServer.count(s.mFollows, uid + "/.*"))
                .put("comment_count", comments.size() - where(comments, "comment_type", "3").size())
                .put("cart_count", where(s.mCarts, "uid", uid).size())
                .put("address_count", where(s.mAddresses, "uid", uid).size())
                .put("appraisal_count", where(s.mAppraisals, "uid", uid).size());
    }

    /** Creates a pending payment and answers the pay parameters of Alipay or WeChat Pay. */
    static JSONObject pay(StandInServer s, String uid, String kind, double amount, String orderSn, boolean wechat)
            throws JSONException {
        String sn = "P" + s.newId();
        s.mPayments.add(new JSONObject().put("pay_sn", sn).put("kind", kind).put("uid", uid)
                .put("order_sn", orderSn).put("amount", amount).put("status", "pending"));
        if (wechat) {
            return new JSONObject().put("partnerid", "standin").put("prepayid", sn)
                    .put("noncestr", Integer.toHexString(s.mRandom.nextInt()))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("sign", Integer.toHexString((sn + amount).hashCode()));
        }
        return new JSONObject().put("order_info", "out_trade_no=\"" + sn + "\"&subject=\"" + kind + "\"&total_fee=\"" + amount + "\"");
    }

    private static double amount(StandInServer.Call c) {
        double amount = c.mParams.optDouble("amount");
        if (!(amount > 0)) {
            throw refuse(1, "Enter an amount");
        }
        return amount;
    }

    private static JSONObject byMobile(StandInServer s, String mobile) {
        return StandInServer.find(s.mUsers.values(), "mobile", mobile);
    }

    private static void useCode(StandInServer s, String mobile, String code) {
        if (code.isEmpty() || !code.equals(s.mCodes.get(mobile))) {
            throw refuse(1, "Wrong verify code");
        }
        s.mCodes.remove(mobile);
    }

    private static JSONObject session(StandInServer s, String uid) throws JSONException {
        String sid = UUID.randomUUID().toString();
        s.mSessions.put(sid, uid);
        return new JSONObject().put("uid", uid).put("sid", sid);
    }

    /** Copies the sent fields into the address, with the names of its regions. */
    private static JSONObject address(StandInServer s, JSONObject json, JSONObject address) throws JSONException {
        JSONObject province = s.mRegions.get(json.optInt("province"));
        JSONObject city = s.mRegions.get(json.optInt("city"));
        JSONObject district = s.mRegions.get(json.optInt("district"));
        if (json.optString("consignee").trim().isEmpty() || json.optString("tel").trim().isEmpty()) {
            throw refuse(1, "Enter the consignee and phone number");
        } else if (province == null || city == null || district == null || city.getInt("parent") != province.getInt("id")
                || district.getInt("parent") != city.getInt("id")) {
            throw refuse(1, "Choose a region");
        }
        for (String key : new String[] {"consignee", "tel", "zipcode", "address"}) {
            address.put(key, json.optString(key));
        }
        return address.put("country", json.optInt("country"))
                .put("province", province.getInt("id")).put("province_name", province.getString("name"))
                .put("city", city.getInt("id")).put("city_name", city.getString("name"))
                .put("district", district.getInt("id")).put("district_name", district.getString("name"));
    }
}
