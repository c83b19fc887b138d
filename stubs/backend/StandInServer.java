// Stand-in for the shop's backend server (not the real one): a small HTTP server on 127.0.0.1 that
// keeps its state in memory, seeded from seed.json. Tests start it in-process.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the shop's backend server. Answers the app's /v1/ paths with
 * {"code", "message", "body"} (code 0 ok, 1 refused, 401 not logged in, 404 unknown), and serves
 * placeholder images under /img/, uploads under /upload/ and plain HTML pages under /page/.
 * Tests read and change the state through the public fields; payments are paid only by
 * {@link #setPaid(String)} and orders shipped only by {@link #ship(String)}.
 */
public class StandInServer {

    /** Answers one API path. */
    interface Api {
        Object call(Call call) throws Exception;
    }

    /** One API request: its merged parameters, session, uploaded file and reply message. */
    static class Call {
        JSONObject mParams = new JSONObject();
        String mSid = "";
        String mUid;
        byte[] mFile;
        String mFileName = "";
        String mMessage = "OK";

        /** @return the session user id; a request without a session is refused with code 401 */
        String need() {
            if (mUid == null) {
                throw refuse(401, "Please log in");
            }
            return mUid;
        }
    }

    /** A refused request: its code and message go into the reply. */
    static class Refused extends RuntimeException {
        final int mCode;

        Refused(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    /** Users by uid, as stored (with their password). */
    public final Map<String, JSONObject> mUsers = new LinkedHashMap<>();
    /** Session ids to user ids. */
    public final Map<String, String> mSessions = new HashMap<>();
    /** The SMS verify code last sent to each phone number. */
    public final Map<String, String> mCodes = new HashMap<>();
    /** Goods by id; goods_number is the stock, changed by orders. */
    public final Map<String, JSONObject> mGoods = new LinkedHashMap<>();
    public final List<JSONObject> mAddresses = new ArrayList<>();
    public final List<JSONObject> mCarts = new ArrayList<>();
    public final List<JSONObject> mOrders = new ArrayList<>();
    /** Payments (pay_sn, kind order/charge, uid, order_sn, amount, status pending/paid/closed). */
    public final List<JSONObject> mPayments = new ArrayList<>();
    public final List<JSONObject> mRecords = new ArrayList<>();
    /** "uid/goods_id" pairs, oldest first. */
    public final Set<String> mFavorites = new LinkedHashSet<>();
    /** "uid/article_id" pairs, oldest first. */
    public final Set<String> mFollows = new LinkedHashSet<>();
    public final List<JSONObject> mComments = new ArrayList<>();
    public final List<JSONObject> mAppraisals = new ArrayList<>();
    /** "uid/appraisal_id" pairs. */
    public final Set<String> mPraises = new LinkedHashSet<>();
    /** Uploaded files by the path they are served at. */
    public final Map<String, byte[]> mUploads = new HashMap<>();

    final Map<String, JSONObject> mBrands = new LinkedHashMap<>();
    final Map<String, JSONObject> mArticles = new LinkedHashMap<>();
    final Map<String, JSONObject> mRanks = new LinkedHashMap<>();
    final Map<Integer, JSONObject> mRegions = new LinkedHashMap<>();
    final Random mRandom = new Random();
    JSONObject mSeed;

    private final Map<String, Api> mRoutes = new HashMap<>();
    private final HttpServer mServer;
    private final String mBase;
    private int mNextId = 1000;

    public StandInServer(int port) {
        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            mServer.createContext("/", this::handle);
            mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
            load();
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
        AccountApi.register(this);
        ShopApi.register(this);
        CatalogueApi.register(this);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Marks paid the pending payments whose pay_sn or order_sn is sn: a top-up raises the balance,
     * an order awaiting payment ("2") becomes awaiting shipment ("3").
     */
    public synchronized void setPaid(String sn) throws JSONException {
        String orderSn = sn;
        for (JSONObject pay : mPayments) {
            if ((sn.equals(pay.optString("pay_sn")) || sn.equals(pay.optString("order_sn")))
                    && "pending".equals(pay.optString("status"))) {
                pay.put("status", "paid");
                if ("charge".equals(pay.getString("kind"))) {
                    JSONObject user = mUsers.get(pay.getString("uid"));
                    user.put("user_money", user.getDouble("user_money") + pay.getDouble("amount"));
                    record(pay.getString("uid"), "available", pay.getDouble("amount"), "Top-up");
                } else {
                    orderSn = pay.getString("order_sn");
                }
            }
        }
        for (JSONObject order : mOrders) {
            if (orderSn.equals(order.getString("order_sn")) && "2".equals(order.getString("order_status"))) {
                order.put("order_status", "3").put("pay_time", now());
            }
        }
    }

    /** Ships an order: status "4", a tracking number and a first tracking event. */
    public synchronized void ship(String orderId) throws JSONException {
        JSONObject order = find(mOrders, "order_id", orderId);
        order.put("order_status", "4").put("shipping_time", now()).put("invoice_no", "SN" + orderId + "01");
        order.getJSONArray("data").put(new JSONObject().put("time", now())
                .put("context", "Picked up by " + order.getString("shipping_name")));
    }

    void on(String path, Api api) {
        mRoutes.put(path, api);
    }

    /** @return the absolute URL of one of this server's paths */
    String url(String path) {
        return mBase + path;
    }

    String newId() {
        return String.valueOf(mNextId++);
    }

    void record(String uid, String type, double amount, String desc) throws JSONException {
        mRecords.add(new JSONObject().put("uid", uid).put("type", type)
                .put("amount", amount).put("desc", desc).put("add_time", now()));
    }

    /** @return a page of 10 of the list: {"page": {current_page, has_more}, "entries"} */
    static JSONObject paged(Call call, List<JSONObject> all) throws JSONException {
        int page = Math.max(1, call.mParams.optInt("page"));
        JSONArray entries = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            entries.put(all.get(i));
        }
        return new JSONObject().put("entries", entries).put("page",
                new JSONObject().put("current_page", page).put("has_more", all.size() > page * 10));
    }

    static Refused refuse(int code, String message) {
        return new Refused(code, message);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject copy(JSONObject json) throws JSONException {
        return new JSONObject(json.toString());
    }

    static JSONArray array(Collection<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject json : list) {
            array.put(json);
        }
        return array;
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** @return how many of the "uid/id" pairs match the pattern */
    static int count(Collection<String> pairs, String regex) {
        int count = 0;
        for (String pair : pairs) {
            count += pair.matches(regex) ? 1 : 0;
        }
        return count;
    }

    /** @return the non-empty items of a comma-joined list */
    static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        for (String item : text.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    static <T> List<T> newestFirst(Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    /** @return the items whose key has the value */
    static List<JSONObject> where(Collection<JSONObject> items, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject json : items) {
            if (value.equals(json.optString(key))) {
                list.add(json);
            }
        }
        return list;
    }

    /** @return the first item whose key has the value, or null */
    static JSONObject find(Collection<JSONObject> items, String key, String value) {
        List<JSONObject> list = where(items, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    /** @return the user's item whose key has the value; any other is refused with code 404 */
    static JSONObject owned(Collection<JSONObject> items, String key, String value, String uid) {
        return known(find(where(items, "uid", uid), key, value));
    }

    /** @return the item; null is refused with code 404 */
    static JSONObject known(JSONObject json) {
        if (json == null) {
            throw refuse(404, "Not found");
        }
        return json;
    }

    /** @return the ids the user's "uid/id" pairs hold, newest first */
    static List<String> ids(Collection<String> pairs, String uid) {
        List<String> ids = new ArrayList<>();
        for (String pair : newestFirst(pairs)) {
            if (pair.startsWith(uid + "/")) {
                ids.add(pair.substring(uid.length() + 1));
            }
        }
        return ids;
    }

    private void load() throws IOException, JSONException {
        String text = new String(readAll(StandInServer.class.getResourceAsStream("/backend/seed.json")),
                StandardCharsets.UTF_8);
        mSeed = new JSONObject(text.replace("{base}", mBase));
        index(mSeed.getJSONArray("users"), "uid", mUsers);
        index(mSeed.getJSONArray("goods"), "id", mGoods);
        index(mSeed.getJSONArray("brands"), "brand_id", mBrands);
        index(mSeed.getJSONArray("articles"), "article_id", mArticles);
        index(mSeed.getJSONArray("ranks"), "id", mRanks);
        regions(mSeed.getJSONArray("regions"), 0);
        mAddresses.addAll(objects(mSeed.getJSONArray("addresses")));
        mRecords.addAll(objects(mSeed.getJSONArray("records")));
        mComments.addAll(objects(mSeed.getJSONArray("comments")));
        mAppraisals.addAll(objects(mSeed.getJSONArray("appraisals")));
    }

    private static void index(JSONArray array, String key, Map<String, JSONObject> map) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            map.put(array.getJSONObject(i).getString(key), array.getJSONObject(i));
        }
    }

    /** Flattens the seed's region tree into mRegions, each region with its parent id. */
    private void regions(JSONArray array, int parent) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject region = array.getJSONObject(i);
            mRegions.put(region.getInt("id"), new JSONObject().put("id", region.getInt("id"))
                    .put("name", region.getString("name")).put("parent", parent));
            regions(region.optJSONArray("children"), region.getInt("id"));
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] data = null;
        try {
            if (path.startsWith("/v1/")) {
                data = api(exchange, path).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                data = png(path.hashCode());
            } else if (path.startsWith("/page/")) {
                type = "text/html; charset=utf-8";
                String html = CatalogueApi.page(this, path);
                data = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
            } else {
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                data = mUploads.get(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        if (data != null) {
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }

    private String api(HttpExchange exchange, String path) throws IOException, JSONException {
        Call call = new Call();
        int code = 0;
        Object body = null;
        try {
            Api api = mRoutes.get(path);
            if (api == null) {
                throw refuse(404, "Unknown path " + path);
            }
            params(exchange, call);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                call.mSid = auth.substring(7).trim();
                call.mUid = mSessions.get(call.mSid);
            }
            body = api.call(call);
        } catch (Refused e) {
            code = e.mCode;
            call.mMessage = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = 1;
            call.mMessage = "Bad request: " + e;
        }
        return new JSONObject().put("code", code).put("message", call.mMessage)
                .put("body", body == null ? new JSONObject() : body).toString();
    }

    /** Merges the query string and a JSON or multipart body into call.mParams. */
    private static void params(HttpExchange exchange, Call call) throws IOException, JSONException {
        form(exchange.getRequestURI().getRawQuery(), call.mParams);
        byte[] body = readAll(exchange.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(new String(body, StandardCharsets.ISO_8859_1),
                    "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), call);
        } else if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                call.mParams.put(key, json.get(key));
            }
        }
    }

    private static void form(String text, JSONObject params) throws IOException, JSONException {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                params.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
                        URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
    }

    /** Takes the first part, a file, as the upload. */
    private static void multipart(String body, String boundary, Call call) {
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && call.mFile == null) {
                call.mFile = part.substring(split + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
                call.mFileName = part.substring(0, split).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** @return a 120x120 PNG of one plain colour taken from the seed number */
    static byte[] png(int seed) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < 120; y++) {
            deflater.write(0);
            for (int x = 0; x < 120; x++) {
                deflater.write(new byte[] {(byte) (0x80 | seed >> 16), (byte) (0x80 | seed >> 8), (byte) (0x80 | seed)});
            }
        }
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 120, 0, 0, 0, 120, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        stream.writeInt(data.length);
        stream.writeBytes(type);
        stream.write(data);
        stream.writeInt((int) crc.getValue());
    }
}
