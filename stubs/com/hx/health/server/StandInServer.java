// Stand-in for the app's servers (app API, mirror, cookbook, band-data host and OSS uploads) for local runs and tests.
package com.hx.health.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * A small in-memory server answering every address the app calls, in the
 * {"head":{"faultcode","faultstring"},"body":[...]} envelope. Per-user data are keyed by the
 * session cookie set at login; read-only catalogue data come from catalog.json beside this class.
 * Start in-process with {@link #start(int)} (0 = a free port) or from {@link #main(String[])}.
 * Login codes are printed to standard output (they stand in for the SMS service).
 */
public class StandInServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String NOT_LOGGED_IN = "没有登录";

    /** Answer of a route: a JsonArray (body), a String (message with an empty body) or Raw (bare JSON). */
    interface Route {
        Object handle(Req r);
    }

    /** Sent as it is, without the envelope (cookbook and band-data hosts). */
    static class Raw {
        final JsonElement json;

        Raw(JsonElement json) {
            this.json = json;
        }
    }

    /** A fault: faultcode "error" with this text. */
    static class Fault extends RuntimeException {
        Fault(String message) {
            super(message);
        }
    }

    /** One request: path id, parameters (body[0]), rows (body), paging and the session. */
    class Req {
        String id = "";
        JsonObject p = new JsonObject();
        JsonArray rows = new JsonArray();
        int first = 0;
        int max = 20;
        String token = "";
        String setCookie;

        String s(String key) {
            return str(p, key);
        }

        JsonObject user() {
            JsonObject user = users.get(sessions.get(token));
            if (user == null) throw new Fault(NOT_LOGGED_IN);
            return user;
        }

        JsonObject userOrNull() {
            return users.get(sessions.get(token));
        }

        JsonArray page(List<JsonObject> list) {
            JsonArray out = new JsonArray();
            for (int i = Math.max(first, 0); i < list.size() && out.size() < max; i++) out.add(list.get(i));
            return out;
        }
    }

    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject catalog;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject shared = new JsonObject();
    private final Random random = new Random();
    private int nextId = 1000;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = StandInServer.class.getResourceAsStream("catalog.json")) {
            if (in == null) throw new IOException("catalog.json not on the class path");
            // Media addresses in the file are written {base}/static/...: they point at this server.
            catalog = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", baseUrl)).getAsJsonObject();
        }
        shared.add("evaluations", catalog.getAsJsonArray("evaluations").deepCopy());
        routes();
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port); its base URL is {@link #url()}. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public String url() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** The login code last made for this phone number (the same one the log shows). */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Test hook standing in for the shop: moves an order to a state (new, paied, shipped, completed); shipping sets a tracking number. */
    public synchronized void setOrderState(String orderId, String state) {
        for (JsonObject user : users.values())
            for (JsonObject order : rows(user, "orders"))
                if (str(order, "id").equals(orderId)) {
                    order.add("state", pair(state, stateLabel(state)));
                    if (state.equals("shipped")) for (String[] kv : new String[][]{{"logcompany", "顺丰速运"}, {"logno", "SF" + orderId}}) order.addProperty(kv[0], kv[1]);
                }
    }

    /** Test hook: what is stored in a user's table (by mobile), or in a shared one (mobile null), as JSON text. */
    public synchronized String stored(String mobile, String table) {
        return GSON.toJson(table(mobile == null ? shared : users.get(mobile), table));
    }

    /** Test hook: what the server holds for this phone number (profile, favourites, storage...), as JSON. */
    public synchronized String userJson(String mobile) {
        return GSON.toJson(users.get(mobile));
    }

    /** Test hook standing in for a release: the version the update check offers from now on. */
    public synchronized void offerVersion(String version) {
        catalog.getAsJsonObject("update").addProperty("version", version);
        files.put("app.apk", ("apk " + version).getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stand-in] serving on " + server.url() + " (run the app with -Dhx.server=" + server.url() + ")");
    }

    // ---------------------------------------------------------------- transport

    private synchronized void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/privatedomain/")) path = path.substring("/privatedomain".length());
        byte[] in = ex.getRequestBody().readAllBytes();
        // Uploads (the OSS client's PUT, to /key or /bucket/key) are kept by object key, the last segment.
        String key = path.substring(path.lastIndexOf('/') + 1);
        // Any PUT is stored without checking a signature or security token, whereas OSS rejects
        // requests that are not signed with valid credentials.
        if (ex.getRequestMethod().equals("PUT")) {
            // Objects are kept under their last path segment only, so two object keys that differ
            // only in their folders overwrite each other here; OSS keeps the full object key
            // within a bucket.
            files.put(key, in);
            // The ETag is a hex form of the array hash code, not the MD5 of the content that OSS
            // returns for a simple upload, so a client that checks the ETag against its own MD5
            // will not match.
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(Arrays.hashCode(in)) + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", String.valueOf(++nextId));
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        Route route = routes.get(path);
        String id = "";
        int slash = path.lastIndexOf('/');
        if (route == null && slash > 0) {
            route = routes.get(path.substring(0, slash + 1));
            id = path.substring(slash + 1);
        }
        if (route == null && path.endsWith("/")) route = routes.get(path.substring(0, path.length() - 1));
        if (route == null) {
            byte[] file = files.get(key);
            // A missing object gives a plain-text "not found" here, where OSS answers a missing
            // key with an XML error body naming NoSuchKey.
            if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", file);
            return;
        }
        Req r = new Req();
        r.id = id;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) r.token = cookie.split(";")[0].substring(cookie.indexOf('=') + 1).trim();
        String text = new String(in, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject() && json.getAsJsonObject().has("head") && json.getAsJsonObject().has("body")) {
                JsonObject head = json.getAsJsonObject().getAsJsonObject("head");
                r.first = head.has("firstresult") ? head.get("firstresult").getAsInt() : 0;
                r.max = head.has("maxresults") ? head.get("maxresults").getAsInt() : 20;
                json = json.getAsJsonObject().get("body");
            }
            if (json.isJsonArray()) r.rows = json.getAsJsonArray();
            if (json.isJsonObject()) r.p = json.getAsJsonObject();
            else if (r.rows.size() > 0 && r.rows.get(0).isJsonObject()) r.p = r.rows.get(0).getAsJsonObject();
        }
        JsonObject out = new JsonObject();
        JsonObject head = new JsonObject();
        out.add("head", head);
        try {
            Object answer = route.handle(r);
            if (answer instanceof Raw) {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(((Raw) answer).json).getBytes(StandardCharsets.UTF_8));
                return;
            }
            head.addProperty("faultcode", "ok");
            head.addProperty("faultstring", answer instanceof String ? (String) answer : "");
            out.add("body", answer instanceof JsonArray ? (JsonArray) answer : new JsonArray());
        } catch (RuntimeException e) {
            if (!(e instanceof Fault)) e.printStackTrace();
            head.addProperty("faultcode", "error");
            head.addProperty("faultstring", e instanceof Fault ? e.getMessage() : "请求参数错误: " + e.getMessage());
        }
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add((String) keyValues[i], (JsonElement) v);
            else o.addProperty((String) keyValues[i], v == null ? "" : String.valueOf(v));
        }
        return o;
    }

    static JsonArray pair(String id, String name) {
        JsonArray a = new JsonArray();
        a.add(id);
        a.add(name);
        return a;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (keep.test(o)) out.add(o);
        return out;
    }

    /** A nested JSON value that the app sends as a string (items, images) or as JSON. */
    static JsonElement parsed(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()) : e;
    }

    static double num(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String now() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private List<JsonObject> catalog(String name) {
        return list(catalog.getAsJsonArray(name));
    }

    private JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (str(o, "id").equals(id)) return o;
        throw new Fault("记录不存在");
    }

    /** A per-user table (created empty). */
    private static List<JsonObject> rows(JsonObject owner, String table) {
        return list(table(owner, table));
    }

    private static JsonArray table(JsonObject owner, String table) {
        if (!owner.has(table)) owner.add(table, new JsonArray());
        return owner.getAsJsonArray(table);
    }

    private static boolean remove(JsonObject owner, String table, Predicate<JsonObject> match) {
        JsonArray a = table(owner, table);
        for (int i = a.size() - 1; i >= 0; i--) if (match.test(a.get(i).getAsJsonObject())) {
            a.remove(i);
            return true;
        }
        return false;
    }

    /** Set membership kept as a JSON array of strings: adds or removes id, returns the message. */
    private static String toggle(JsonObject owner, String set, String id, boolean add, String added, String removed) {
        JsonArray a = table(owner, set);
        a.remove(new com.google.gson.JsonPrimitive(id));
        if (add) a.add(id);
        return add ? added : removed;
    }

    private static boolean has(JsonObject owner, String set, String id) {
        return table(owner, set).contains(new com.google.gson.JsonPrimitive(id));
    }

    private JsonObject userById(String id) {
        for (JsonObject user : users.values()) if (str(user.getAsJsonObject("profile"), "id").equals(id)) return user;
        throw new Fault("用户不存在");
    }

    private static String userId(JsonObject user) {
        return str(user.getAsJsonObject("profile"), "id");
    }

    private String login(Req r, String mobile) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(token, mobile);
        r.setCookie = "JSESSIONID=" + token + "; Path=/";
        return token;
    }

    private void checkCode(Req r) {
        String code = codes.get(r.s("mobile"));
        if (code == null || !code.equals(r.s("verifcode"))) throw new Fault("验证码错误");
    }

    private void on(String path, Route route) {
        routes.put(path, route);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        user();
        tickets();
        exams();
        mall();
        community();
        content();
        diet();
        other();
    }

    /** A. login and user profile, key-value storage. */
    private void user() {
        on("/api/hxhealth/login/mobilecode/hongxing/hxhealthapp", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(r.s("account"), code);
            System.out.println("[stand-in] login code for " + r.s("account") + ": " + code);
            return "验证码已发送";
        });
        on("/api/hxhealth/login/mobile/veriflogin/hongxing/hxhealthapp", r -> {
            checkCode(r);
            JsonObject user = users.get(r.s("mobile"));
            if (user == null) throw new Fault("手机号用户不存在");
            codes.remove(r.s("mobile"));
            login(r, r.s("mobile"));
            JsonArray body = new JsonArray();
            body.add(obj("type", str(user, "type")));
            return body;
        });
        on("/api/hxhealth/login/mobile/registe/hongxing/hxhealthapp", r -> {
            checkCode(r);
            if (!users.containsKey(r.s("mobile"))) {
                JsonObject user = obj("type", "U", "profile", obj("id", newId(), "mobile", r.s("mobile"), "nickname", "",
                        "name", "", "birthday", "", "gender", "", "height", "", "weight", "", "wechatimg", ""));
                table(user, "scores").add(obj("name", "注册奖励", "score", "10", "createtime", now()));
                users.put(r.s("mobile"), user);
            }
            codes.remove(r.s("mobile"));
            login(r, r.s("mobile"));
            return "注册成功";
        });
        on("/api/hxhealth/login/orgapp/hongxing/hxhealthapp", r -> new JsonArray());
        on("/api/hxhealth/user/save", r -> {
            JsonObject profile = r.user().getAsJsonObject("profile");
            for (String key : r.p.keySet())
                if (!key.equals("id") && !key.equals("mobile")) profile.addProperty(key, r.s(key));
            return "保存成功";
        });
        on("/api/hxhealth/user/load", r -> {
            JsonObject profile = r.user().getAsJsonObject("profile").deepCopy();
            profile.addProperty("signindays", String.valueOf(table(r.user(), "signins").size()));
            profile.addProperty("liveness", String.valueOf(score(r.user())));
            JsonArray body = new JsonArray();
            body.add(profile);
            return body;
        });
        on("/api/user/storage/set", r -> {
            remove(r.user(), "storage", o -> str(o, "key").equals(r.s("key")));
            table(r.user(), "storage").add(obj("key", r.s("key"), "value", r.s("value")));
            return "设置成功";
        });
        on("/api/user/storage/get", r -> {
            List<JsonObject> hit = filter(rows(r.user(), "storage"), o -> str(o, "key").equals(r.s("key")));
            return array(hit.isEmpty() ? List.of(obj("key", r.s("key"), "value", "")) : hit);
        });
    }

    private static int score(JsonObject user) {
        int total = 0;
        for (JsonObject o : rows(user, "scores")) total += (int) num(str(o, "score"));
        return total;
    }

    /** B. tickets for the partner sites, IM and band-data signatures. */
    private void tickets() {
        on("/api/hxhealth/user/laikangticket", r -> {
            String ticket = "t" + newId() + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            r.user();
            tickets.put(ticket, sessions.get(r.token));
            return array(List.of(obj("ticket", ticket)));
        });
        on("/api/login/ticket/", r -> {
            String mobile = tickets.remove(r.id);
            if (mobile == null) throw new Fault("票据无效");
            login(r, mobile);
            return "";
        });
        on("/api/login/selfticket", r -> array(List.of(obj("value", userId(r.user()) + "-" + newId()))));
        on("/api/user/xiaoetech/token", r -> array(List.of(obj("token", "xet-" + userId(r.user()), "userid", userId(r.user())))));
        Route im = r -> array(List.of(obj("userid", userId(r.user()), "usersig", "sig-" + newId(), "sdkappid", "0")));
        on("/api/foreign/tencent/im/loginsign", im);
        on("/platform/operation/hxhealth/tencent/im/loginsign", im);
        on("/api/hxhealth/servicer/health", r -> array(List.of(catalog.getAsJsonObject("servicer"))));
        on("/api/hxhealth/servicer/shop", r -> array(List.of(catalog.getAsJsonObject("servicer"))));
        on("/api/hxhealth/sghealth/sign", r -> {
            String timestamp = String.valueOf(System.currentTimeMillis());
            return array(List.of(obj("sign", Integer.toHexString((userId(r.user()) + timestamp).hashCode()),
                    "appKey", "standin", "version", "1.0", "timestamp", timestamp)));
        });
    }

    /** C. measurements: stored as sent, read back filtered, per day, latest values, details. */
    private void exams() {
        Route save = r -> {
            JsonObject record = r.p.deepCopy();
            record.addProperty("id", newId());
            record.addProperty("createtime", now());
            if (str(record, "time").isEmpty()) record.addProperty("time", now());
            if (record.has("devices")) record.add("devices", parsed(record, "devices"));
            table(r.user(), "exams").add(record);
            return "保存成功";
        };
        on("/api/hxhealth/exams/save", save);
        on("/api/hxhealth/exams/wlfatmeter", save);
        on("/api/hxhealth/exams/records", r -> {
            List<JsonObject> list = exams(r);
            if (r.p.has("everyday") && r.p.get("everyday").getAsBoolean()) {
                Map<String, JsonObject> perDay = new LinkedHashMap<>();
                for (JsonObject o : list) perDay.putIfAbsent(str(o, "time").substring(0, 10), o);
                list = new ArrayList<>(perDay.values());
                java.util.Collections.reverse(list);
            }
            return r.page(list);
        });
        on("/api/exams/history", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : exams(r)) out.add(obj("id", str(o, "id"), "time", str(o, "time")));
            return r.page(out);
        });
        on("/api/exams/record/", r -> {
            JsonObject record = find(rows(r.user(), "exams"), r.id).deepCopy();
            JsonObject codeTable = catalog.getAsJsonObject("codes");
            for (JsonObject item : items(record)) {
                JsonArray code = codeTable.getAsJsonArray(str(item, "code"));
                if (code == null) code = pair(str(item, "code"), "");
                double value = num(str(item, "value"));
                double min = code.size() > 2 ? code.get(2).getAsDouble() : value;
                double max = code.size() > 3 ? code.get(3).getAsDouble() : value;
                String level = value < min ? "偏低" : value > max ? "偏高" : "标准";
                for (Object[] kv : new Object[][]{{"name", code.get(0).getAsString()}, {"unit", code.get(1).getAsString()},
                        {"minvalue", fmt(min)}, {"maxvalue", fmt(max)}, {"normal", fmt(min) + "-" + fmt(max)},
                        {"desc", ""}, {"appendix", GSON.toJson(obj("level", level))}})
                    if (str(item, (String) kv[0]).isEmpty()) item.addProperty((String) kv[0], (String) kv[1]);
            }
            return array(List.of(record));
        });
        on("/api/exams/lastvalues", r -> {
            List<String> wanted = r.s("itemcode").isEmpty() ? null : Arrays.asList(r.s("itemcode").split(","));
            r.p.addProperty("itemcode", "");
            Map<String, JsonObject> latest = new LinkedHashMap<>();
            for (JsonObject record : exams(r))
                for (JsonObject item : items(record))
                    if (wanted == null || wanted.contains(str(item, "code")))
                        latest.putIfAbsent(str(item, "code"), obj("code", str(item, "code"), "value", str(item, "value"), "examtime", str(record, "time")));
            return array(new ArrayList<>(latest.values()));
        });
    }

    /** The user's records filtered by devkind (comma list), itemcode and begindate/enddate, newest first. */
    private List<JsonObject> exams(Req r) {
        List<String> kinds = Arrays.asList(r.s("devkind").split(","));
        List<JsonObject> list = filter(rows(r.user(), "exams"), o ->
                (r.s("devkind").isEmpty() || kinds.contains(str(o, "typecode")))
                        && (r.s("begindate").isEmpty() || str(o, "time").compareTo(r.s("begindate")) >= 0)
                        && (r.s("enddate").isEmpty() || str(o, "time").substring(0, 10).compareTo(r.s("enddate")) <= 0)
                        && (r.s("itemcode").isEmpty() || items(o).stream().anyMatch(i -> str(i, "code").equals(r.s("itemcode")))));
        list.sort((a, b) -> (str(b, "time") + "#" + str(b, "id")).compareTo(str(a, "time") + "#" + str(a, "id")));
        return list;
    }

    private static List<JsonObject> items(JsonObject record) {
        List<JsonObject> out = new ArrayList<>();
        if (!record.has("devices")) return out;
        for (JsonElement device : record.getAsJsonArray("devices")) {
            JsonObject d = device.getAsJsonObject();
            if (d.has("items")) {
                d.add("items", parsed(d, "items"));
                out.addAll(list(d.getAsJsonArray("items")));
            }
        }
        return out;
    }

    /** D + E. goods, favourites, reviews, addresses, cart, orders, refunds, payment stand-in. */
    private void mall() {
        on("/api/hxhealth/goods/kind", r -> array(catalog("goodsKinds")));
        on("/api/hxhealth/goods/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : catalog("goods"))
                if ((r.s("kindid").isEmpty() || str(g, "kindid").equals(r.s("kindid"))) && str(g, "name").contains(r.s("name")))
                    out.add(obj("id", str(g, "id"), "name", str(g, "name"), "price", str(g, "price"), "images", g.get("images")));
            return r.page(out);
        });
        on("/api/hxhealth/goods/load/", r -> {
            JsonObject g = find(catalog("goods"), r.id).deepCopy();
            int sold = (int) num(str(g, "saledcount"));
            for (JsonObject user : users.values())
                for (JsonObject order : rows(user, "orders"))
                    if (!str(order, "state").contains("\"new\""))
                        for (JsonObject item : rows(order, "items"))
                            if (r.id.equals(item.getAsJsonArray("goodsid").get(0).getAsString())) sold += (int) num(str(item, "goodsamount"));
            g.addProperty("saledcount", String.valueOf(sold));
            for (String level : new String[]{"A", "B", "C"})
                g.addProperty("evaluate" + level.toLowerCase(), String.valueOf(evaluations(r.id, level).size()));
            JsonObject user = r.userOrNull();
            g.addProperty("collect", user != null && has(user, "goodsFav", r.id) ? "1" : "");
            return array(List.of(g));
        });
        on("/api/hxhealth/goods/collect/", r -> toggle(r.user(), "goodsFav", find(catalog("goods"), r.id).get("id").getAsString(), true, "收藏成功", ""));
        on("/api/hxhealth/goods/uncollect/", r -> toggle(r.user(), "goodsFav", r.id, false, "", "取消收藏成功"));
        on("/api/hxhealth/goods/evaluates", r -> r.page(evaluations(r.s("goodsid"), r.s("level"))));
        on("/api/hxhealth/goods/collectlist", r -> r.page(filter(catalog("goods"), g -> has(r.user(), "goodsFav", str(g, "id")))));

        on("/api/hxhealth/deliveraddress/save", r -> {
            JsonObject row = r.s("id").isEmpty() ? null : find(rows(r.user(), "addresses"), r.s("id"));
            if (row == null) table(r.user(), "addresses").add(row = obj("id", newId()));
            for (String key : new String[]{"receiver", "mobile", "addressregion", "address", "defau"}) row.addProperty(key, r.s(key));
            if (r.s("defau").equals("1")) setDefault(r.user(), str(row, "id"));
            return "保存成功";
        });
        on("/api/hxhealth/deliveraddress/list", r -> r.page(rows(r.user(), "addresses")));
        on("/api/hxhealth/deliveraddress/remove/", r -> remove(r.user(), "addresses", o -> str(o, "id").equals(r.id)) ? "删除成功" : "地址不存在");
        on("/api/hxhealth/deliveraddress/setdefault/", r -> {
            find(rows(r.user(), "addresses"), r.id);
            setDefault(r.user(), r.id);
            return "设置成功";
        });

        on("/api/hxhealth/shopcart/save", r -> {
            List<JsonObject> cart = rows(r.user(), "cart");
            JsonObject row = !r.s("id").isEmpty() ? find(cart, r.s("id"))
                    : filter(cart, o -> o.getAsJsonArray("goodsid").get(0).getAsString().equals(r.s("goodsid"))).stream().findFirst().orElse(null);
            if (row != null) {
                int amount = (int) num(r.s("goodsamount")) + (r.s("id").isEmpty() ? (int) num(str(row, "goodsamount")) : 0);
                row.addProperty("goodsamount", String.valueOf(amount));
                return "已加入购物车";
            }
            JsonObject g = find(catalog("goods"), r.s("goodsid"));
            table(r.user(), "cart").add(obj("id", newId(), "goodsid", pair(str(g, "id"), str(g, "name")), "goodsamount", r.s("goodsamount"),
                    "goodsprice", str(g, "price"), "goodsfreight", str(g, "freight"), "images", g.get("images")));
            return "已加入购物车";
        });
        on("/api/hxhealth/shopcart/list", r -> r.page(rows(r.user(), "cart")));
        on("/api/hxhealth/shopcart/remove/", r -> {
            List<String> ids = Arrays.asList((r.s("value").isEmpty() ? r.id : r.s("value")).split(","));
            while (remove(r.user(), "cart", o -> ids.contains(str(o, "id")))) ;
            return "删除成功";
        });

        on("/api/hxhealth/shoporder/create", r -> {
            JsonObject order = obj("id", newId(), "code", now("yyyyMMddHHmmss") + nextId, "state", pair("new", stateLabel("new")),
                    "createtime", now(), "logcompany", "", "logno", "");
            for (String key : new String[]{"receiver", "mobile", "address", "addressregion"}) order.addProperty(key, r.s(key));
            double sums = 0, freight = 0;
            JsonArray items = new JsonArray();
            for (JsonElement e : parsed(r.p, "items").getAsJsonArray()) {
                JsonObject want = e.getAsJsonObject();
                JsonObject g = find(catalog("goods"), str(want, "goodsid"));
                double amount = num(str(want, "goodsamount")), itemSums = num(str(g, "price")) * amount;
                items.add(obj("id", newId(), "goodsid", pair(str(g, "id"), str(g, "name")), "goodsprice", str(g, "price"),
                        "goodsamount", fmt(amount), "goodsimages", String.join(",", GSON.fromJson(g.get("images"), String[].class)),
                        "sums", fmt(itemSums), "freight", str(g, "freight"), "refundstate", new JsonArray(), "evaluatestars", ""));
                sums += itemSums + num(str(g, "freight"));
                freight += num(str(g, "freight"));
            }
            if (items.size() == 0) throw new Fault("没有商品");
            order.add("items", items);
            order.addProperty("sums", fmt(sums));
            order.addProperty("freight", fmt(freight));
            table(r.user(), "orders").add(order);
            return array(List.of(order));
        });
        on("/api/hxhealth/shoporder/list", r -> {
            List<JsonObject> list = filter(rows(r.user(), "orders"), o -> r.s("state").isEmpty() || o.getAsJsonArray("state").get(0).getAsString().equals(r.s("state")));
            java.util.Collections.reverse(list);
            return r.page(list);
        });
        on("/api/hxhealth/shoporder/count", r -> {
            JsonArray body = new JsonArray();
            for (String state : new String[]{"new", "paied", "shipped"})
                body.add(obj("state", pair(state, stateLabel(state)), "count", String.valueOf(filter(rows(r.user(), "orders"),
                        o -> o.getAsJsonArray("state").get(0).getAsString().equals(state)).size())));
            body.add(obj("state", pair("unevaluate", "待评价"), "count", String.valueOf(unevaluated(r.user()).size())));
            body.add(obj("state", pair("refunded", "退款/售后"), "count", String.valueOf(rows(r.user(), "refunds").size())));
            return body;
        });
        on("/api/hxhealth/shoporder/refundlist", r -> r.page(rows(r.user(), "refunds")));
        on("/api/hxhealth/shoporder/refund", r -> {
            for (JsonObject want : list(r.rows)) {
                JsonObject[] hit = item(r.user(), str(want, "id"));
                hit[1].add("refundstate", pair("0", "退款申请中"));
                table(r.user(), "refunds").add(obj("id", newId(), "itemid", str(hit[1], "id"), "ordercode", str(hit[0], "code"),
                        "goodsname", hit[1].getAsJsonArray("goodsid").get(1).getAsString(), "goodsimages", str(hit[1], "goodsimages"),
                        "goodsprice", str(hit[1], "goodsprice"), "goodsamount", str(hit[1], "goodsamount"), "sums", str(hit[1], "sums"),
                        "refundstate", "0", "refundtype", str(want, "refundtype"), "refundreason", str(want, "refundreason"),
                        "refundimages", str(want, "refundimages"), "refundapply", now()));
            }
            return "申请已提交";
        });
        on("/api/hxhealth/shoporder/remove/", r -> remove(r.user(), "orders", o -> str(o, "id").equals(r.id)) ? "删除成功" : "订单不存在");
        on("/api/hxhealth/shoporder/confirm/", r -> {
            find(rows(r.user(), "orders"), r.id).add("state", pair("completed", stateLabel("completed")));
            return "确认收货成功";
        });
        on("/api/hxhealth/shoporder/refundrem/", r -> {
            JsonObject refund = find(rows(r.user(), "refunds"), r.id);
            item(r.user(), str(refund, "itemid"))[1].add("refundstate", new JsonArray());
            remove(r.user(), "refunds", o -> o == refund);
            return "已撤销";
        });
        on("/api/hxhealth/shoporder/changeaddr", r -> {
            JsonObject order = find(rows(r.user(), "orders"), r.s("id"));
            for (String key : new String[]{"receiver", "mobile", "address", "addressregion"}) order.addProperty(key, r.s(key));
            return "修改成功";
        });
        on("/api/hxhealth/shoporder/unevaluate", r -> r.page(unevaluated(r.user())));
        on("/api/hxhealth/shoporder/evaluate", r -> {
            JsonObject profile = r.user().getAsJsonObject("profile");
            for (JsonObject want : list(r.rows)) {
                JsonObject item = item(r.user(), str(want, "id"))[1];
                item.addProperty("evaluatestars", str(want, "stars"));
                table(shared, "evaluations").add(obj("goodsid", item.getAsJsonArray("goodsid").get(0).getAsString(),
                        "usernickname", str(profile, "nickname"), "userwechatimg", str(profile, "wechatimg"), "stars", str(want, "stars"),
                        "comment", str(want, "comment"), "images", str(want, "images"), "createtime", now()));
            }
            return "评价成功";
        });
        // Billing stand-in: answers as a prepay would; the order stays unpaid (see setOrderState).
        on("/api/hxhealth/shoporder/appwxpay", r -> {
            find(rows(r.user(), "orders"), r.s("orderid"));
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            return array(List.of(obj("appid", "standin", "partnerid", "standin", "prepayid", "prepay" + r.s("orderid") + "-" + newId(),
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()), "timestamp", time, "sign", "standin")));
        });
        on("/api/hxhealth/shoporder/appalipay", r -> {
            JsonObject order = find(rows(r.user(), "orders"), r.s("orderid"));
            return array(List.of(obj("orderStr", "out_trade_no=" + str(order, "code") + "&total_amount=" + str(order, "sums"))));
        });
    }

    private static String stateLabel(String state) {
        switch (state) {
            case "new": return "待付款";
            case "paied": return "待发货";
            case "shipped": return "待收货";
            default: return "已完成";
        }
    }

    private static void setDefault(JsonObject user, String id) {
        for (JsonObject o : rows(user, "addresses")) o.addProperty("defau", str(o, "id").equals(id) ? "1" : "0");
    }

    /** Reviews of a goods item; level A (4-5 stars), B (3), C (1-2), "" all; newest first. */
    private List<JsonObject> evaluations(String goodsid, String level) {
        List<JsonObject> out = filter(rows(shared, "evaluations"), o -> {
            double stars = num(str(o, "stars"));
            String l = stars >= 4 ? "A" : stars >= 3 ? "B" : "C";
            return str(o, "goodsid").equals(goodsid) && (level.isEmpty() || level.equals(l));
        });
        java.util.Collections.reverse(out);
        return out;
    }

    /** {order, item} for an order item id. */
    private static JsonObject[] item(JsonObject user, String itemId) {
        for (JsonObject order : rows(user, "orders"))
            for (JsonObject item : rows(order, "items"))
                if (str(item, "id").equals(itemId)) return new JsonObject[]{order, item};
        throw new Fault("订单商品不存在");
    }

    private static List<JsonObject> unevaluated(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : rows(user, "orders"))
            if (order.getAsJsonArray("state").get(0).getAsString().equals("completed"))
                for (JsonObject item : rows(order, "items"))
                    if (str(item, "evaluatestars").isEmpty())
                        out.add(obj("id", str(item, "id"), "orderid", str(order, "id"), "ordercode", str(order, "code"),
                                "goodsid", item.getAsJsonArray("goodsid").get(0).getAsString(), "goodsname", item.getAsJsonArray("goodsid").get(1).getAsString(),
                                "goodsprice", str(item, "goodsprice"), "goodsamount", str(item, "goodsamount"), "goodsimages", str(item, "goodsimages"),
                                "itemsums", str(item, "sums"), "itemfreight", str(item, "freight"), "receiver", str(order, "receiver"),
                                "mobile", str(order, "mobile"), "address", str(order, "address"), "logcompany", str(order, "logcompany"), "logno", str(order, "logno")));
        return out;
    }

    /** F. posts, comments, likes, collections, follows (shared between users). */
    private void community() {
        on("/api/hxhealth/forum/article/save", r -> {
            table(shared, "posts").add(obj("id", newId(), "name", r.s("name"), "content", r.s("content"), "media", r.s("media"),
                    "createtime", now(), "userid", userId(r.user())));
            return "发布成功";
        });
        on("/api/hxhealth/forum/article/discovers", r -> posts(r, o -> str(o, "name").contains(r.s("name")) || str(o, "content").contains(r.s("name"))));
        on("/api/hxhealth/forum/article/follows", r -> posts(r, o -> has(r.user(), "follows", str(o, "userid"))));
        on("/api/hxhealth/forum/article/collects", r -> posts(r, o -> has(o, "collectusers", userId(r.user()))));
        on("/api/hxhealth/forum/article/author", r -> posts(r, o -> str(o, "userid").equals(r.s("userid"))));
        on("/api/hxhealth/forum/article/load/", r -> array(List.of(post(find(rows(shared, "posts"), r.id), r.user()))));
        on("/api/hxhealth/forum/article/remove/", r -> remove(shared, "posts", o -> str(o, "id").equals(r.id) && str(o, "userid").equals(userId(r.user()))) ? "删除成功" : "不能删除");
        on("/api/hxhealth/forum/author/info/", r -> {
            JsonObject author = userById(r.id), profile = author.getAsJsonObject("profile");
            return array(List.of(obj("nickname", str(profile, "nickname"), "wechatimg", str(profile, "wechatimg"),
                    "follows", String.valueOf(table(author, "follows").size()), "fans", String.valueOf(fans(r.id)),
                    "articles", String.valueOf(filter(rows(shared, "posts"), o -> str(o, "userid").equals(r.id)).size()),
                    "followed", String.valueOf(has(r.user(), "follows", r.id)))));
        });
        on("/api/hxhealth/forum/author/follow/", r -> toggle(r.user(), "follows", userId(userById(r.id)), true, "关注成功", ""));
        on("/api/hxhealth/forum/author/unfollow/", r -> toggle(r.user(), "follows", r.id, false, "", "已取消关注"));
        on("/api/hxhealth/forum/article/zan/", r -> toggle(find(rows(shared, "posts"), r.id), "zanusers", userId(r.user()), true, "点赞成功", ""));
        on("/api/hxhealth/forum/article/unzan/", r -> toggle(find(rows(shared, "posts"), r.id), "zanusers", userId(r.user()), false, "", "已取消点赞"));
        on("/api/hxhealth/forum/article/collect/", r -> toggle(find(rows(shared, "posts"), r.id), "collectusers", userId(r.user()), true, "收藏成功", ""));
        on("/api/hxhealth/forum/article/uncollect/", r -> toggle(find(rows(shared, "posts"), r.id), "collectusers", userId(r.user()), false, "", "取消收藏成功"));
        on("/api/hxhealth/forum/comment/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows(shared, "comments"))
                if (str(c, "articleid").equals(r.s("articleid")) && str(c, "level1").equals(r.s("level1"))) out.add(comment(c, r.user()));
            java.util.Collections.reverse(out);
            return r.page(out);
        });
        on("/api/hxhealth/forum/comment/zan/", r -> toggle(find(rows(shared, "comments"), r.id), "zanusers", userId(r.user()), true, "点赞成功", ""));
        on("/api/hxhealth/forum/comment/unzan/", r -> toggle(find(rows(shared, "comments"), r.id), "zanusers", userId(r.user()), false, "", "已取消点赞"));
        on("/api/hxhealth/forum/comment/save", r -> {
            JsonObject post = find(rows(shared, "posts"), r.s("articleid"));
            JsonObject c = obj("id", newId(), "articleid", str(post, "id"), "level1", r.s("level1"), "level2", r.s("level2"),
                    "comment", r.s("comment"), "userid", userId(r.user()), "createtime", now());
            table(shared, "comments").add(c);
            return array(List.of(comment(c, r.user())));
        });
        on("/api/hxhealth/music/list", r -> array(filter(catalog("music"), o -> str(o, "name").contains(r.s("name")))));
    }

    private JsonArray posts(Req r, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(shared, "posts")) if (keep.test(o)) out.add(post(o, r.user()));
        java.util.Collections.reverse(out);
        return r.page(out);
    }

    private int fans(String userId) {
        int fans = 0;
        for (JsonObject user : users.values()) if (has(user, "follows", userId)) fans++;
        return fans;
    }

    /** A post as a viewer sees it (counts and flags as strings). */
    private JsonObject post(JsonObject post, JsonObject viewer) {
        JsonObject author = userById(str(post, "userid")), profile = author.getAsJsonObject("profile");
        JsonArray zanusers = new JsonArray();
        for (JsonElement id : table(post, "zanusers"))
            zanusers.add(obj("wechatimg", str(userById(id.getAsString()).getAsJsonObject("profile"), "wechatimg")));
        String me = userId(viewer);
        return obj("id", str(post, "id"), "name", str(post, "name"), "content", str(post, "content"), "media", str(post, "media"),
                "createtime", str(post, "createtime"), "userid", str(post, "userid"), "usernickname", str(profile, "nickname"),
                "userwechatimg", str(profile, "wechatimg"), "userfollows", String.valueOf(table(author, "follows").size()),
                "userfans", String.valueOf(fans(str(post, "userid"))),
                "userarticles", String.valueOf(filter(rows(shared, "posts"), o -> str(o, "userid").equals(str(post, "userid"))).size()),
                "zans", String.valueOf(zanusers.size()), "zaned", String.valueOf(has(post, "zanusers", me)),
                "collects", String.valueOf(table(post, "collectusers").size()), "collected", String.valueOf(has(post, "collectusers", me)),
                "comments", String.valueOf(filter(rows(shared, "comments"), c -> str(c, "articleid").equals(str(post, "id"))).size()),
                "followed", String.valueOf(has(viewer, "follows", str(post, "userid"))), "zanusers", GSON.toJson(zanusers));
    }

    private JsonObject comment(JsonObject c, JsonObject viewer) {
        JsonObject profile = userById(str(c, "userid")).getAsJsonObject("profile");
        JsonObject post = find(rows(shared, "posts"), str(c, "articleid"));
        return obj("id", str(c, "id"), "usernickname", str(profile, "nickname"), "userwechatimg", str(profile, "wechatimg"),
                "comment", str(c, "comment"), "zans", String.valueOf(table(c, "zanusers").size()),
                "zaned", String.valueOf(has(c, "zanusers", userId(viewer))), "createtime", str(c, "createtime"), "province", "本地",
                "childs", String.valueOf(filter(rows(shared, "comments"), o -> str(o, "level1").equals(str(c, "id"))).size()),
                "isauthor", String.valueOf(str(post, "userid").equals(str(c, "userid"))), "level1", str(c, "level1"));
    }

    /** G. banners, lives, videos, articles, guidance, course groups, favourite counts. */
    private void content() {
        on("/api/hxhealth/banner/list", r -> r.page(catalog("banners")));
        on("/api/hxhealth/alive/list", r -> r.page(catalog("lives")));
        on("/api/hxhealth/video/list", r -> r.page(videos(r, o -> true)));
        on("/api/hxhealth/video/collectlist", r -> r.page(videos(r, o -> has(r.user(), "videoFav", str(o, "id")))));
        on("/api/hxhealth/video/load/", r -> array(List.of(find(videos(r, o -> true), r.id))));
        on("/api/hxhealth/video/collect/", r -> toggle(r.user(), "videoFav", find(catalog("videos"), r.id).get("id").getAsString(), true, "收藏成功", ""));
        on("/api/hxhealth/video/uncollect/", r -> toggle(r.user(), "videoFav", r.id, false, "", "取消收藏成功"));
        on("/api/hxhealth/article/kind", r -> array(catalog("articleKinds")));
        on("/api/hxhealth/article/list", r -> r.page(articles(r, o -> r.s("kindid").isEmpty() || str(o, "kindid").equals(r.s("kindid")))));
        on("/api/hxhealth/article/collectlist", r -> r.page(articles(r, o -> has(r.user(), "articleFav", str(o, "id")))));
        on("/api/hxhealth/article/collect/", r -> toggle(r.user(), "articleFav", find(catalog("articles"), r.id).get("id").getAsString(), true, "收藏成功", ""));
        on("/api/hxhealth/article/uncollect/", r -> toggle(r.user(), "articleFav", r.id, false, "", "取消收藏成功"));
        on("/api/hxhealth/favorites/count", r -> {
            JsonArray body = new JsonArray();
            for (String kind : new String[]{"video", "goods", "article"})
                body.add(obj("kind", kind, "count", String.valueOf(table(r.user(), kind + "Fav").size())));
            return body;
        });
        on("/api/hxhealth/guidance/load/", r -> {
            JsonArray items = catalog.getAsJsonObject("guidance").getAsJsonArray(r.id);
            if (items == null) throw new Fault("内容不存在");
            return array(List.of(obj("content", GSON.toJson(obj("items", items)))));
        });
        on("/api/hxhealth/sportvideo/group", r -> {
            List<String> tags = Arrays.asList(r.s("tags").split(","));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : catalog("courseGroups"))
                if (r.s("tags").isEmpty() || Arrays.stream(str(g, "tags").split(",")).anyMatch(tags::contains))
                    out.add(obj("kindid", pair(str(g, "id"), str(g, "title")), "videos", g.get("videos")));
            return array(out);
        });
    }

    private List<JsonObject> videos(Req r, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject user = r.userOrNull();
        for (JsonObject v : filter(catalog("videos"), keep)) {
            JsonObject copy = v.deepCopy();
            copy.addProperty("collect", user != null && has(user, "videoFav", str(v, "id")) ? "1" : "");
            copy.addProperty("collects", String.valueOf(users.values().stream().filter(u -> has(u, "videoFav", str(v, "id"))).count()));
            out.add(copy);
        }
        return out;
    }

    private List<JsonObject> articles(Req r, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject user = r.userOrNull();
        for (JsonObject a : filter(catalog("articles"), keep)) {
            JsonObject copy = a.deepCopy();
            copy.addProperty("collect", user != null && has(user, "articleFav", str(a, "id")) ? "1" : "");
            copy.addProperty("collects", String.valueOf(users.values().stream().filter(u -> has(u, "articleFav", str(a, "id"))).count()));
            out.add(copy);
        }
        out.sort((a, b) -> str(b, "topping").compareTo(str(a, "topping")));
        return out;
    }

    /** H. food and sport dictionaries and day records, day totals, kcal targets, partner recommendations. */
    private void diet() {
        on("/api/hxhealth/sportrecord/dict", r -> r.page(filter(catalog("sports"), o -> str(o, "name").contains(r.s("name")))));
        on("/api/hxhealth/sportrecord/save", r -> {
            for (JsonObject want : list(r.rows)) {
                JsonObject sport = find(catalog("sports"), str(want, "sport"));
                table(r.user(), "sports").add(obj("id", newId(), "date", str(want, "date"), "sport", pair(str(sport, "id"), str(sport, "name")),
                        "sportimage", str(want, "sportimage"), "duration", str(want, "duration"), "kcal", str(want, "kcal")));
            }
            return "保存成功";
        });
        on("/api/hxhealth/sportrecord/list", r -> r.page(filter(rows(r.user(), "sports"), o -> str(o, "date").equals(r.s("date")))));
        on("/api/hxhealth/sportrecord/remove/", r -> remove(r.user(), "sports", o -> str(o, "id").equals(r.id)) ? "删除成功" : "记录不存在");
        on("/api/hxhealth/datetimefood/dict/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : filter(catalog("foods"), o -> str(o, "name").contains(r.s("name"))))
                out.add(obj("id", str(f, "id"), "name", str(f, "name"), "image", str(f, "image"), "kcal", str(f, "kcal"), "units", GSON.toJson(f.get("units"))));
            return r.page(out);
        });
        on("/api/hxhealth/datetimefood/dict/load/", r -> {
            JsonObject f = find(catalog("foods"), r.id);
            return array(List.of(obj("id", str(f, "id"), "name", str(f, "name"), "image", str(f, "image"), "kcal", str(f, "kcal"), "items", f.get("items"))));
        });
        on("/api/hxhealth/datetimefood/save", r -> {
            for (JsonObject want : list(r.rows)) {
                JsonObject food = find(catalog("foods"), str(want, "food"));
                JsonObject row = want.deepCopy();
                row.addProperty("id", newId());
                row.add("food", pair(str(food, "id"), str(food, "name")));
                table(r.user(), "foods").add(row);
            }
            return "保存成功";
        });
        on("/api/hxhealth/datetimefood/list2", r -> {
            JsonObject day = new JsonObject();
            day.add("datas", array(filter(rows(r.user(), "foodpics"), o -> str(o, "date").equals(r.s("date")))));
            day.add("foods", array(filter(rows(r.user(), "foods"), o -> str(o, "date").equals(r.s("date")))));
            return array(List.of(day));
        });
        on("/api/hxhealth/datetimefood/remove/", r -> remove(r.user(), "foods", o -> str(o, "id").equals(r.id)) ? "删除成功" : "记录不存在");
        on("/api/hxhealth/datetimefood/add", r -> {
            remove(r.user(), "foodpics", o -> str(o, "date").equals(r.s("date")) && str(o, "time").equals(r.s("time")));
            table(r.user(), "foodpics").add(obj("date", r.s("date"), "time", r.s("time"), "data", r.s("data")));
            return "保存成功";
        });
        on("/api/hxhealth/datetimefood/datecal", r -> {
            double[] dine = new double[5];
            Map<String, JsonObject> nutrients = new LinkedHashMap<>();
            for (JsonObject row : filter(rows(r.user(), "foods"), o -> str(o, "date").equals(r.s("date")))) {
                int time = Math.min(Math.max((int) num(str(row, "time")), 1), 4);
                dine[time] += num(str(row, "kcal"));
                double grams = num(str(row, "sandamount"));
                for (JsonObject n : list(find(catalog("foods"), row.getAsJsonArray("food").get(0).getAsString()).getAsJsonArray("items"))) {
                    JsonObject sum = nutrients.computeIfAbsent(str(n, "name"), k -> obj("name", k, "content", "0", "unit", str(n, "unit"),
                            "advice", str(catalog.getAsJsonObject("nutrientAdvice"), k)));
                    sum.addProperty("content", fmt(num(str(sum, "content")) + num(str(n, "content")) * grams / 100));
                }
            }
            return array(List.of(obj("total", fmt(dine[1] + dine[2] + dine[3] + dine[4]), "dine1", fmt(dine[1]), "dine2", fmt(dine[2]),
                    "dine3", fmt(dine[3]), "items", array(new ArrayList<>(nutrients.values())))));
        });
        on("/api/hxhealth/datetimefood/recommend", r -> {
            JsonObject profile = r.user().getAsJsonObject("profile"), rule = catalog.getAsJsonObject("kcal");
            double weight = num(str(profile, "weight")), height = num(str(profile, "height"));
            int age = str(profile, "birthday").length() >= 4 ? Calendar.getInstance().get(Calendar.YEAR) - (int) num(str(profile, "birthday").substring(0, 4)) : 30;
            double bmr = weight > 0 && height > 0 ? 10 * weight + 6.25 * height - 5 * age + (str(profile, "gender").equals("1") ? 5 : -161) : rule.get("default").getAsDouble();
            double total = Math.round(bmr * rule.get("activity").getAsDouble());
            JsonArray meals = rule.getAsJsonArray("meals");
            return array(List.of(obj("total", fmt(total), "time1", fmt(Math.round(total * meals.get(0).getAsDouble())),
                    "time2", fmt(Math.round(total * meals.get(1).getAsDouble())), "time3", fmt(Math.round(total * meals.get(2).getAsDouble())))));
        });
        // Mirror host: recommendations, dated from today.
        JsonObject mirror = catalog.getAsJsonObject("mirror");
        on("/api/health/recommend/emotion", r -> array(List.of(obj("begindate", today(r), "data", GSON.toJson(obj("resList", mirror.get("emotion")))))));
        on("/api/health/recommend/recipes", r -> array(List.of(obj("begindate", today(r), "data", GSON.toJson(obj("recipts", dated(mirror.getAsJsonArray("recipes"), "recipe")))))));
        // Exercise plans are keyed by weekday slot (d1..d5, the week's working days from begindate), as written in the catalogue.
        on("/api/health/recommend/exercise", r -> array(List.of(obj("begindate", today(r), "data", GSON.toJson(obj("prescriptions", mirror.get("prescriptions")))))));
        on("/api/health/recommend/cookbook/strutre", r -> {
            JsonObject data = mirror.getAsJsonObject("structure").deepCopy();
            data.addProperty("userId", userId(r.user()));
            return array(List.of(obj("begindate", today(r), "data", GSON.toJson(data))));
        });
        // Cookbook host (bare answers).
        on("/foodTherapyService/cookbook/getAllType", r -> {
            List<String> types = new ArrayList<>();
            for (JsonObject c : catalog("cookbooks")) if (!types.contains(str(c, "classifyName"))) types.add(str(c, "classifyName"));
            JsonObject answer = obj("message", "success", "data", GSON.toJsonTree(types));
            answer.addProperty("code", 200);
            return new Raw(answer);
        });
        on("/foodTherapyService/cookbook/getCookbookByAllParams", r -> {
            Req page = new Req();
            page.max = (int) Math.max(num(r.s("pageSize")), 1);
            page.first = (int) (Math.max(num(r.s("pageNum")), 1) - 1) * page.max;
            JsonArray list = page.page(filter(catalog("cookbooks"), o -> r.s("classifyName").isEmpty() || str(o, "classifyName").equals(r.s("classifyName"))));
            JsonObject answer = obj("message", "success", "data", obj("dataList", list));
            answer.addProperty("code", 200);
            return new Raw(answer);
        });
    }

    private String today(Req r) {
        r.user();
        return now("yyyy-MM-dd");
    }

    /** The catalogue entries as [{date: today + i, key: entry}]. */
    private static JsonArray dated(JsonArray entries, String key) {
        JsonArray out = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (JsonElement e : entries) {
            out.add(obj("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), key, e));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    /** J, K, L, M, N and the band-data host. */
    private void other() {
        on("/api/hxhealth/feedback/save", r -> {
            table(r.user(), "feedback").add(obj("id", newId(), "content", r.s("content"), "images", r.s("images"), "answer", r.s("answer"), "createtime", now()));
            return "提交成功";
        });
        on("/api/hxhealth/signin/list", r -> signins(r.user(), r.s("begindate"), r.s("enddate")));
        on("/api/hxhealth/signin/sign", r -> {
            if (!has(r.user(), "signins", now("yyyy-MM-dd"))) {
                table(r.user(), "signins").add(now("yyyy-MM-dd"));
                table(r.user(), "scores").add(obj("name", "每日签到", "score", "5", "createtime", now()));
            }
            return signins(r.user(), now("yyyy-MM-01"), now("yyyy-MM-dd"));
        });
        on("/api/hxhealth/score/list", r -> {
            List<JsonObject> out = filter(rows(r.user(), "scores"), o -> str(o, "name").contains(r.s("name"))
                    && (r.s("begindate").isEmpty() || str(o, "createtime").compareTo(r.s("begindate")) >= 0)
                    && (r.s("enddate").isEmpty() || str(o, "createtime").substring(0, 10).compareTo(r.s("enddate")) <= 0));
            java.util.Collections.reverse(out);
            return r.page(out);
        });
        Route qaList = r -> r.page(catalog("qa"));
        Route qaText = r -> {
            String answer = catalog.get("qaDefault").getAsString();
            for (JsonObject preset : catalog("qa"))
                if (r.s("text").contains(str(preset, "name")) || str(preset, "name").contains(r.s("text"))) answer = str(preset, "content");
            table(r.user(), "qa").add(obj("id", newId(), "role", "user", "text", r.s("text")));
            table(r.user(), "qa").add(obj("id", newId(), "role", "assistant", "text", answer));
            return array(List.of(obj("text", answer)));
        };
        Route qaHistory = r -> {
            List<JsonObject> out = filter(rows(r.user(), "qa"), o -> r.s("lessid").isEmpty() || num(str(o, "id")) < num(r.s("lessid")));
            java.util.Collections.reverse(out);
            if (!r.s("lessid").isEmpty()) r.first = 0;
            return r.page(out);
        };
        for (String base : new String[]{"/api/hxhealth/qa/", "/platform/operation/hxhealth/innerdoc/qa/"}) {
            on(base + "list", qaList);
            on(base + "text", qaText);
            on(base + "history", qaHistory);
        }
        on("/common/file/authorize", r -> array(List.of(obj("token", "sts-" + userId(r.user()) + "-" + newId(), "keysecret", "standin-secret",
                "keyid", "standin-key", "bucket", "standin"))));
        on("/api/hxhealth/appver/android/last/hongxing", r -> array(List.of(catalog.getAsJsonObject("update"))));
        // Band-data host (bare answers); uploads are kept per associatedId.
        on("/api/sessions/v1.0/associatedBusiness/loginTenant", r -> new Raw(obj("code", "200", "data", obj("userId", r.s("associatedId"),
                "accessToken", "at-" + r.s("associatedId") + "-" + newId(), "expireAt", String.valueOf(System.currentTimeMillis() + 86400000L)))));
        for (String path : new String[]{"/api/sleep/v1.0/sleep/analysis/result/upload", "/api/step/v2.0/upload/uploadBandDeviceStep",
                "/api/heartrate/v2.0/upload/uploadHeartRate", "/api/exercise/v2.0/upload/uploadDeviceExerciseRecord"})
            on(path, r -> {
                JsonArray rows = r.p.has("list") ? r.p.getAsJsonArray("list") : r.rows;
                table(shared, "band").add(obj("path", path, "associatedId", r.s("associatedId"), "rows", rows));
                JsonObject answer = obj("msg", "ok", "count", rows.size());
                answer.addProperty("code", 200);
                return new Raw(answer);
            });
    }

    /** One row per day from begin to end with the day's sign-in, weighing, sport and food flags and kcal sums. */
    private JsonArray signins(JsonObject user, String begin, String end) {
        JsonArray out = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(day.parse(begin));
            Date last = day.parse(end);
            for (int n = 0; !c.getTime().after(last) && n < 400; n++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                String date = day.format(c.getTime());
                List<JsonObject> sports = filter(rows(user, "sports"), o -> str(o, "date").equals(date));
                List<JsonObject> foods = filter(rows(user, "foods"), o -> str(o, "date").equals(date));
                double consume = 0, intake = 0;
                for (JsonObject o : sports) consume += num(str(o, "kcal"));
                for (JsonObject o : foods) intake += num(str(o, "kcal"));
                boolean weight = rows(user, "exams").stream().anyMatch(o -> str(o, "time").startsWith(date)
                        && items(o).stream().anyMatch(i -> str(i, "code").equals(catalog.get("weightCode").getAsString())));
                out.add(obj("date", date, "signin", String.valueOf(has(user, "signins", date)), "weight", String.valueOf(weight),
                        "run", String.valueOf(!sports.isEmpty()), "food", String.valueOf(!foods.isEmpty()), "consume", fmt(consume), "intake", fmt(intake)));
            }
        } catch (java.text.ParseException e) {
            throw new Fault("日期格式错误");
        }
        return out;
    }
}
