/*
 * Each request runs on a daemon thread from a cached pool. serve hands /img/ paths to serveImage;
 * otherwise it takes the last path segment as the module and merges the form or multipart fields
 * with the query fields, where a query value replaces a body value of the same name, then calls
 * handle. handle is synchronized, so actions read and change the in-memory maps and lists one
 * request at a time, while serveImage locks only to read uploads. A Fail thrown in handle becomes
 * its status with result 0, and any other RuntimeException becomes a 500. The token field maps to
 * a viewer id, which is 0 when the token is missing or unknown, and most list actions return
 * ten-item pages sorted by a numeric field, largest first.
 */
package com.galnera.yd.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP JSON backend (every API host the code names is this one server).
 * A POST of form fields (or multipart for add_short_essay) to /action, /discover, /goods, /short,
 * /topic or /member with field "act" selects the action. State lives in memory, seeded from
 * /stub/seed.json; images are served from /stub/img and from uploads at {@code <baseUrl>/img/<name>}.
 * Replies are {"result":1,"msg":"",...}; refusals are 200 with result 0; "needs login",
 * system_msg without messages and enroll_list_v1 before the enrol end are HTTP 400 with a JSON body.
 */
public class StubServer {
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final String base;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> specials = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> spares = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<int[]> follows = new ArrayList<>();
    private final Set<String> likes = new HashSet<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> enrolls = new ArrayList<>();
    private final List<JsonObject> banners = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> creditsLog = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private JsonArray shortCategories;
    private JsonObject goods;
    private String creditsView;
    private int nextId = 1000;

    /** An error reply: HTTP status (400) or 200 with result 0. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        loadSeed();
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        long now = now();
        for (JsonObject u : objects(seed, "users")) {
            users.put(i(u, "user_id"), u);
            tokens.put(s(u, "token"), i(u, "user_id"));
        }
        for (JsonObject a : objects(seed, "articles")) articles.put(i(a, "id"), a);
        for (JsonObject sp : objects(seed, "specials")) specials.put(i(sp, "sid"), sp);
        for (JsonObject t : objects(seed, "topics")) {
            t.addProperty("enroll_end_time", now + l(t, "enroll_end_in"));
            topics.put(i(t, "id"), t);
        }
        for (JsonObject sp : objects(seed, "spares")) spares.put(i(sp, "sid"), sp);
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            follows.add(new int[]{e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsInt()});
        }
        for (JsonElement e : seed.getAsJsonArray("likes")) {
            JsonArray a = e.getAsJsonArray();
            likes.add(a.get(0).getAsString() + ":" + a.get(1).getAsInt() + ":" + a.get(2).getAsInt());
        }
        comments.addAll(objects(seed, "comments"));
        enrolls.addAll(objects(seed, "enrolls"));
        banners.addAll(objects(seed, "banners"));
        messages.addAll(objects(seed, "messages"));
        creditsLog.addAll(objects(seed, "credits_log"));
        shortCategories = seed.getAsJsonArray("short_categories");
        goods = seed.getAsJsonObject("goods");
        creditsView = s(seed, "credits_view");
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                serveImage(ex, path.substring(5));
                return;
            }
            String module = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> f = new HashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), f, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), f);
            }
            if (ex.getRequestURI().getRawQuery() != null) parseForm(ex.getRequestURI().getRawQuery(), f);
            int status = 200;
            JsonObject reply;
            try {
                reply = handle(module, s(f, "act"), f, files);
            } catch (Fail fail) {
                status = fail.status;
                reply = o("result", 0, "msg", fail.getMessage());
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(o("result", 0, "msg", "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = uploads.get(name);
        }
        if (data == null && name.matches("[A-Za-z0-9_.-]+")) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stub/img/" + name)) {
                data = in == null ? null : in.readAllBytes();
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void parseForm(String body, Map<String, String> f) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts go to f, file parts (filename or non-text type) to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> f, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            int he = indexOf(body, headEnd, start);
            if (next < 0 || he < 0 || he > next) break;
            String head = new String(body, start, he - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
            Matcher m = PART_NAME.matcher(head);
            if (m.find()) {
                String lower = head.toLowerCase();
                boolean file = lower.contains("filename=")
                        || (lower.contains("content-type:") && !lower.contains("content-type: text/"));
                if (file) files.put(m.group(1), data);
                else f.put(m.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- actions ----

    private synchronized JsonObject handle(String module, String act, Map<String, String> f, Map<String, byte[]> files) {
        int viewer = viewer(f);
        switch (module + "/" + act) {
            // /action
            case "action/get_banner": {
                JsonArray data = new JsonArray();
                for (JsonObject b : banners) {
                    if (s(b, "show_type").equals(s(f, "show_type"))) {
                        data.add(o("title", s(b, "title"), "image", img(s(b, "image")), "item_type", s(b, "item_type"),
                                "item_id", i(b, "item_id"), "catid", i(b, "catid")));
                    }
                }
                return ok(data);
            }
            case "action/user_click": {
                int uid = need(f);
                String type = s(f, "item_type");
                JsonObject item = item(type, num(f, "item_id"));
                String key = type + ":" + num(f, "item_id") + ":" + uid;
                if ("del".equals(s(f, "click_type"))) {
                    if (!likes.remove(key)) throw refuse("您还没有赞过");
                    item.addProperty("like_num", i(item, "like_num") - 1);
                    return o("result", 1, "msg", "取消成功");
                }
                if (!likes.add(key)) throw refuse("您已经赞过了");
                item.addProperty("like_num", i(item, "like_num") + 1);
                return o("result", 1, "msg", "点赞成功");
            }
            case "action/add_comment": {
                int uid = need(f);
                String type = s(f, "item_type");
                item(type, num(f, "item_id"));
                String text = s(f, "message").trim();
                if (text.isEmpty()) throw refuse("评论内容不能为空");
                comments.add(o("id", nextId++, "item_type", type, "item_id", num(f, "item_id"), "user_id", uid,
                        "content", text, "create_time", now()));
                return o("result", 1, "msg", "评论成功");
            }
            case "action/comment_lists": {
                item(s(f, "item_type"), num(f, "item_id"));
                return page(commentsOf(s(f, "item_type"), num(f, "item_id"), null), f);
            }
            case "action/get_special": {
                JsonObject sp = specials.get(num(f, "sid"));
                if (sp == null) throw refuse("专题不存在");
                return ok(special(sp, viewer, true));
            }
            case "action/past_special": {
                List<JsonObject> list = largestFirst(specials.values(), "create_time");
                JsonArray all = new JsonArray();
                for (JsonObject sp : list.subList(1, list.size())) all.add(special(sp, viewer, false));
                return page(all, f);
            }
            case "action/credits_view":
                return o("result", 1, "msg", "", "content", creditsView);
            case "action/credits_log": {
                int uid = need(f);
                JsonArray all = new JsonArray();
                for (JsonObject c : largestFirst(creditsLog, "create_time")) {
                    if (i(c, "user_id") == uid) {
                        all.add(o("message", s(c, "message"), "create_time", l(c, "create_time"), "value", i(c, "value"),
                                "credits_type", s(c, "credits_type")));
                    }
                }
                return page(all, f);
            }
            case "action/sign_in": {
                int uid = need(f);
                JsonObject u = users.get(uid);
                String today = LocalDate.now().toString();
                if (today.equals(s(u, "last_sign"))) throw refuse("今天已经签到过了");
                int streak = LocalDate.now().minusDays(1).toString().equals(s(u, "last_sign")) ? i(u, "streak") + 1 : 1;
                int extra = streak % 7 == 0 ? 10 : 0;
                u.addProperty("last_sign", today);
                u.addProperty("streak", streak);
                u.addProperty("credits", i(u, "credits") + 5 + extra);
                creditsLog.add(o("user_id", uid, "message", "每日签到", "value", 5 + extra, "credits_type", "add",
                        "create_time", now()));
                JsonArray credits = new JsonArray();
                credits.add(o("remark", "每日签到", "num", 5, "extra_val", extra));
                return o("result", 1, "msg", "签到成功", "tomorrow_val", dayValue(streak + 1), "credits", credits);
            }
            // /discover
            case "discover/index_lists":
            case "discover/lists": {
                JsonArray all = new JsonArray();
                for (JsonObject a : largestFirst(articles.values(), "create_time")) {
                    if ("index_lists".equals(act) || b(a, "community")) all.add(article(a, viewer));
                }
                return page(all, f);
            }
            case "discover/contents": {
                JsonObject a = articles.get(num(f, "article_id"));
                if (a == null) throw refuse("文章不存在");
                JsonObject r = ok(article(a, viewer));
                r.add("comment", commentsOf("doc", i(a, "id"), false));
                r.add("featured_comment", commentsOf("doc", i(a, "id"), true));
                return r;
            }
            case "discover/get_relate_article": {
                JsonObject a = articles.get(num(f, "article_id"));
                if (a == null) throw refuse("文章不存在");
                JsonArray data = new JsonArray();
                for (JsonElement id : a.getAsJsonArray("relate")) {
                    JsonObject r = articles.get(id.getAsInt());
                    if (r != null) {
                        data.add(o("id", i(r, "id"), "title", s(r, "title"), "image", img(s(r, "image")),
                                "description", s(r, "description")));
                    }
                }
                return ok(data);
            }
            case "discover/search": {
                String kw = s(f, "keyword").trim();
                if (kw.isEmpty()) throw refuse("请输入关键词");
                JsonArray all = new JsonArray();
                for (JsonObject a : largestFirst(articles.values(), "create_time")) {
                    if (s(a, "title").contains(kw) || s(a, "description").contains(kw)) all.add(article(a, viewer));
                }
                return page(all, f);
            }
            // /goods
            case "goods/category":
            case "goods/company":
            case "goods/product": {
                String parent = "company".equals(act) ? "category_id" : "company_id";
                JsonArray data = new JsonArray();
                for (JsonElement e : goods.getAsJsonArray(act)) {
                    JsonObject c = e.getAsJsonObject();
                    if (!"category".equals(act) && f.containsKey(parent) && i(c, parent) != num(f, parent)) continue;
                    data.add(category(c));
                }
                return ok(data);
            }
            // /short
            case "short/category": {
                JsonArray data = new JsonArray();
                for (JsonElement e : shortCategories) data.add(category(e.getAsJsonObject()));
                return ok(data);
            }
            case "short/lists": {
                List<JsonObject> list = largestFirst(spares.values(), "create_time".equals(s(f, "show_type")) || !f.containsKey("show_type")
                        ? "create_time" : "like_num");
                JsonArray all = new JsonArray();
                for (JsonObject sp : list) all.add(spare(sp, viewer));
                return page(all, f);
            }
            case "short/short_content": {
                JsonObject sp = spares.get(num(f, "id"));
                if (sp == null) throw refuse("内容不存在");
                return ok(spare(sp, viewer));
            }
            case "short/add_short_essay": {
                int uid = need(f);
                if (s(f, "title").trim().isEmpty()) throw refuse("请填写商品名称");
                if (s(f, "description").trim().isEmpty()) throw refuse("请填写描述");
                if (files.isEmpty()) throw refuse("请添加图片");
                int sid = nextId++;
                JsonArray pics = new JsonArray();
                for (int n = 1; n <= files.size(); n++) {
                    byte[] data = files.get("pic_" + n);
                    if (data == null) continue;
                    String name = "up" + sid + "_" + n + ".jpg";
                    uploads.put(name, data);
                    pics.add(name);
                }
                if (pics.size() == 0) throw refuse("请添加图片");
                spares.put(sid, o("sid", sid, "user_id", uid, "title", s(f, "title").trim(), "category_id", num(f, "category_id"),
                        "price", s(f, "price"), "buy_channel", s(f, "buy_channel"), "description", s(f, "description").trim(),
                        "pics", pics, "like_num", 0, "create_time", now()));
                return o("result", 1, "msg", "发布成功");
            }
            // /topic
            case "topic/topic_content_v1":
                return ok(topic(topicOf(f), viewer));
            case "topic/enroll_list_v1": {
                JsonObject t = topicOf(f);
                if (now() < l(t, "enroll_end_time")) throw new Fail(400, "中奖名单筛选中");
                JsonArray data = new JsonArray();
                for (JsonObject e : enrolls) {
                    if (i(e, "topic_id") == i(t, "id") && b(e, "win")) {
                        JsonObject u = users.get(i(e, "user_id"));
                        data.add(o("user_id", i(u, "user_id"), "name", s(u, "name"), "avatar", img(s(u, "avatar")),
                                "yijuhua", s(u, "yijuhua")));
                    }
                }
                return ok(data);
            }
            case "topic/enroll": {
                int uid = need(f);
                JsonObject t = topicOf(f);
                if (now() >= l(t, "enroll_end_time")) throw refuse("报名已结束");
                if (enrollOf(i(t, "id"), uid) != null) throw refuse("您已经报过名了");
                if (s(f, "name").trim().isEmpty() || s(f, "phone").trim().isEmpty()) throw refuse("请填写姓名和手机号");
                enrolls.add(o("topic_id", i(t, "id"), "user_id", uid, "name", s(f, "name").trim(),
                        "phone", s(f, "phone").trim(), "create_time", now()));
                return o("result", 1, "msg", "报名成功");
            }
            // /member
            case "member/login": {
                for (JsonObject u : users.values()) {
                    if (s(u, "account").equals(s(f, "account")) && s(u, "password").equals(s(f, "password"))) {
                        JsonObject r = ok(user(i(u, "user_id"), i(u, "user_id")));
                        r.addProperty("token", s(u, "token"));
                        return r;
                    }
                }
                throw refuse("账号或密码错误");
            }
            case "member/user_space": {
                int uid = f.containsKey("to_user_id") ? num(f, "to_user_id") : need(f);
                if (!users.containsKey(uid)) throw refuse("用户不存在");
                JsonObject me = users.get(viewer);
                boolean signed = me != null && LocalDate.now().toString().equals(s(me, "last_sign"));
                JsonObject r = ok(user(uid, viewer));
                r.addProperty("sign", signed ? 1 : 0);
                r.addProperty("tomorrow_val", me == null ? 0 : dayValue(signed ? i(me, "streak") + 1 : 1));
                r.addProperty("is_show", uid == viewer ? 1 : 0);
                return r;
            }
            case "member/stat": {
                int uid = need(f);
                int unread = 0;
                for (JsonObject m : messages) if (i(m, "user_id") == uid && !b(m, "read")) unread++;
                return ok(o("total", unread));
            }
            case "member/user_short_lists": {
                int uid = f.containsKey("to_user_id") ? num(f, "to_user_id") : need(f);
                JsonArray all = new JsonArray();
                for (JsonObject sp : largestFirst(spares.values(), "create_time")) {
                    if (i(sp, "user_id") == uid) all.add(spare(sp, viewer));
                }
                return page(all, f);
            }
            case "member/user_topic": {
                int uid = need(f);
                JsonArray all = new JsonArray();
                for (JsonObject e : largestFirst(enrolls, "create_time")) {
                    if (i(e, "user_id") == uid) all.add(topic(topics.get(i(e, "topic_id")), uid));
                }
                return page(all, f);
            }
            case "member/get_user_follow":
            case "member/get_user_fans": {
                int uid = f.containsKey("to_user_id") ? num(f, "to_user_id") : need(f);
                boolean fans = "get_user_fans".equals(act);
                JsonArray all = new JsonArray();
                for (int n = follows.size() - 1; n >= 0; n--) {
                    int[] fl = follows.get(n);
                    if (fl[fans ? 1 : 0] == uid) all.add(user(fl[fans ? 0 : 1], viewer));
                }
                return page(all, f);
            }
            case "member/operate_follow": {
                int uid = need(f);
                int to = num(f, "to_user_id");
                if (!users.containsKey(to)) throw refuse("用户不存在");
                if (to == uid) throw refuse("不能关注自己");
                boolean following = follows(uid, to);
                if ("del".equals(s(f, "follow_type"))) {
                    if (!following) throw refuse("您还没有关注");
                    follows.removeIf(fl -> fl[0] == uid && fl[1] == to);
                    return o("result", 1, "msg", "取消成功");
                }
                if (following) throw refuse("您已经关注过了");
                follows.add(new int[]{uid, to});
                return o("result", 1, "msg", "关注成功");
            }
            case "member/system_msg": {
                int uid = need(f);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject m : largestFirst(messages, "create_time")) if (i(m, "user_id") == uid) mine.add(m);
                if (mine.isEmpty()) throw new Fail(400, "内容为空");
                JsonArray all = new JsonArray();
                for (JsonObject m : mine) {
                    all.add(o("did", s(m, "did"), "name", "系统消息", "content", s(m, "content"),
                            "create_time", l(m, "create_time"), "from_unread_num", b(m, "read") ? 0 : 1));
                }
                JsonObject r = page(all, f);
                int p = r.get("page").getAsInt();
                for (JsonObject m : mine.subList(Math.min(mine.size(), (p - 1) * PAGE_SIZE), Math.min(mine.size(), p * PAGE_SIZE))) {
                    m.addProperty("read", true);
                }
                return r;
            }
            case "member/del_dialogue": {
                int uid = need(f);
                if (!messages.removeIf(m -> i(m, "user_id") == uid && s(m, "did").equals(s(f, "did")))) {
                    throw refuse("消息不存在");
                }
                return o("result", 1, "msg", "删除成功");
            }
            default:
                throw new Fail(400, "未知的请求: " + module + " " + act);
        }
    }

    // ---- reply shapes ----

    private JsonObject user(int id, int viewer) {
        JsonObject u = users.get(id);
        int shortNum = 0, topicNum = 0, followNum = 0, fansNum = 0;
        for (JsonObject sp : spares.values()) if (i(sp, "user_id") == id) shortNum++;
        for (JsonObject e : enrolls) if (i(e, "user_id") == id) topicNum++;
        for (int[] fl : follows) {
            if (fl[0] == id) followNum++;
            if (fl[1] == id) fansNum++;
        }
        return o("user_id", String.valueOf(id), "name", s(u, "name"), "avatar", img(s(u, "avatar")),
                "yijuhua", s(u, "yijuhua"), "credits", i(u, "credits"), "short_num", shortNum, "topic_num", topicNum,
                "follow_num", followNum, "fans_num", fansNum, "follow_status", follows(viewer, id) ? 1 : 0);
    }

    private JsonObject article(JsonObject a, int viewer) {
        int id = i(a, "id");
        JsonObject u = users.get(i(a, "user_id"));
        return o("id", id, "title", s(a, "title"), "description", s(a, "description"), "image", img(s(a, "image")),
                "content", s(a, "content"), "catid", i(a, "catid"), "user_id", i(a, "user_id"), "name", s(u, "name"),
                "avatar", img(s(u, "avatar")), "create_time", l(a, "create_time"), "like_num", i(a, "like_num"),
                "like_status", liked("doc", id, viewer), "comment_num", commentsOf("doc", id, null).size(),
                "share_url", base + "/share/doc/" + id, "enroll_data", enrolledUsers(a));
    }

    /** An event article's enrolled users (seed "enrolled": user ids), as DiscoveryItem.enroll_data. */
    private JsonArray enrolledUsers(JsonObject a) {
        JsonArray r = new JsonArray();
        if (a.has("enrolled")) {
            for (JsonElement e : a.getAsJsonArray("enrolled")) {
                JsonObject u = users.get(e.getAsInt());
                r.add(o("user_id", String.valueOf(e.getAsInt()), "name", s(u, "name"), "avatar", img(s(u, "avatar"))));
            }
        }
        return r;
    }

    private JsonObject special(JsonObject sp, int viewer, boolean full) {
        int sid = i(sp, "sid");
        JsonObject r = o("sid", sid, "title", s(sp, "title"), "description", s(sp, "description"),
                "image", img(s(sp, "image")), "like_num", i(sp, "like_num"),
                "like_status", liked("special", sid, viewer), "share_url", base + "/share/special/" + sid);
        if (full) {
            JsonArray content = new JsonArray();
            for (JsonElement e : sp.getAsJsonArray("content")) {
                JsonObject c = e.getAsJsonObject();
                content.add(o("title", s(c, "title"), "description", s(c, "description"), "image", img(s(c, "image")),
                        "item_type", s(c, "item_type"), "item_id", i(c, "item_id")));
            }
            JsonArray old = new JsonArray();
            for (JsonObject other : largestFirst(specials.values(), "create_time")) {
                if (l(other, "create_time") < l(sp, "create_time")) {
                    old.add(o("sid", i(other, "sid"), "title", s(other, "title"), "image", img(s(other, "image"))));
                }
            }
            r.add("content", content);
            r.add("comment", commentsOf("special", sid, null));
            r.add("old_special", old);
        }
        return r;
    }

    private JsonObject spare(JsonObject sp, int viewer) {
        int sid = i(sp, "sid");
        int uid = i(sp, "user_id");
        JsonObject u = users.get(uid);
        JsonArray pics = new JsonArray();
        for (JsonElement e : sp.getAsJsonArray("pics")) pics.add(img(e.getAsString()));
        String categoryName = "";
        for (JsonElement e : shortCategories) {
            if (i(e.getAsJsonObject(), "id") == i(sp, "category_id")) categoryName = s(e.getAsJsonObject(), "name");
        }
        return o("sid", sid, "user_id", String.valueOf(uid), "name", s(u, "name"), "avatar", img(s(u, "avatar")),
                "sex", i(u, "sex"), "title", s(sp, "title"), "category_id", i(sp, "category_id"), "category_name", categoryName,
                "price", s(sp, "price"), "buy_channel", s(sp, "buy_channel"), "description", s(sp, "description"),
                "pic", pics.size() > 0 ? pics.get(0).getAsString() : "", "images", pics, "create_time", l(sp, "create_time"),
                "like_num", i(sp, "like_num"), "like_status", liked("short_essay", sid, viewer),
                "comment_num", commentsOf("short_essay", sid, null).size(), "follow_status", follows(viewer, uid) ? 1 : 0);
    }

    /** status 1 enrolling, 2 ended; user_status 1 enrolled, 2 won, 3 not; apply_status 0 none, 1 waiting, 2 won, 3 not won. */
    private JsonObject topic(JsonObject t, int viewer) {
        int id = i(t, "id");
        boolean open = now() < l(t, "enroll_end_time");
        JsonArray images = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("images")) images.add(img(e.getAsString()));
        JsonArray enrolled = new JsonArray();
        for (JsonObject e : largestFirst(enrolls, "create_time")) {
            if (i(e, "topic_id") == id) {
                JsonObject u = users.get(i(e, "user_id"));
                enrolled.add(o("user_id", String.valueOf(i(e, "user_id")), "name", s(u, "name"), "avatar", img(s(u, "avatar"))));
            }
        }
        JsonObject mine = enrollOf(id, viewer);
        int apply = mine == null ? 0 : open ? 1 : b(mine, "win") ? 2 : 3;
        int userStatus = mine == null ? 3 : apply == 2 ? 2 : 1;
        return o("id", id, "title", s(t, "title"), "image", img(s(t, "image")), "images", images,
                "description", s(t, "description"), "content", s(t, "content"), "price", s(t, "price"),
                "member_max", i(t, "member_max"), "member_num", enrolled.size(), "enroll_end_time", l(t, "enroll_end_time"),
                "buy_link", s(t, "buy_link"), "status", open ? 1 : 2, "user_status", userStatus,
                "apply_status", apply, "enroll_data", enrolled, "share_url", base + "/share/topic/" + id);
    }

    /** Top-level comments of an item, newest first (featured: null = all, true/false = only those). */
    private JsonArray commentsOf(String type, int id, Boolean featured) {
        JsonArray r = new JsonArray();
        for (JsonObject c : largestFirst(comments, "create_time")) {
            if (s(c, "item_type").equals(type) && i(c, "item_id") == id && i(c, "parent_id") == 0
                    && (featured == null || featured == b(c, "featured"))) {
                r.add(comment(c));
            }
        }
        return r;
    }

    private JsonObject comment(JsonObject c) {
        JsonArray replies = new JsonArray();
        for (JsonObject r : comments) if (i(r, "parent_id") == i(c, "id")) replies.add(comment(r));
        JsonObject u = users.get(i(c, "user_id"));
        return o("id", i(c, "id"), "item_id", i(c, "item_id"), "item_type", s(c, "item_type"),
                "user_id", String.valueOf(i(c, "user_id")), "name", s(u, "name"), "avatar", img(s(u, "avatar")),
                "content", s(c, "content"), "create_time", l(c, "create_time"), "sub_num", replies.size(),
                "recomments", replies);
    }

    private static JsonObject category(JsonObject c) {
        String name = c.has("name") ? s(c, "name") : s(c, "title");
        return o("id", i(c, "id"), "name", name, "title", c.has("title") ? s(c, "title") : name);
    }

    // ---- helpers ----

    private int viewer(Map<String, String> f) {
        Integer uid = tokens.get(s(f, "token"));
        return uid == null ? 0 : uid;
    }

    private int need(Map<String, String> f) {
        int uid = viewer(f);
        if (uid == 0) throw new Fail(400, "请先登录");
        return uid;
    }

    private static Fail refuse(String msg) {
        return new Fail(200, msg);
    }

    private JsonObject item(String type, int id) {
        JsonObject item = "doc".equals(type) ? articles.get(id) : "special".equals(type) ? specials.get(id)
                : "short_essay".equals(type) ? spares.get(id) : null;
        if (item == null) throw refuse("内容不存在");
        return item;
    }

    private JsonObject topicOf(Map<String, String> f) {
        JsonObject t = topics.get(num(f, "id"));
        if (t == null) throw refuse("活动不存在");
        return t;
    }

    private JsonObject enrollOf(int topicId, int uid) {
        for (JsonObject e : enrolls) if (i(e, "topic_id") == topicId && i(e, "user_id") == uid) return e;
        return null;
    }

    private boolean follows(int from, int to) {
        for (int[] fl : follows) if (fl[0] == from && fl[1] == to) return true;
        return false;
    }

    private int liked(String type, int id, int viewer) {
        return likes.contains(type + ":" + id + ":" + viewer) ? 1 : 0;
    }

    private static boolean b(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }

    private static int dayValue(int streak) {
        return 5 + (streak % 7 == 0 ? 10 : 0);
    }

    /** Copies of the values sorted by a numeric field, largest first. */
    private static List<JsonObject> largestFirst(Iterable<JsonObject> values, String field) {
        List<JsonObject> list = new ArrayList<>();
        values.forEach(list::add);
        list.sort(Comparator.comparingLong((JsonObject o) -> l(o, field)).reversed());
        return list;
    }

    /** One 1-based page of all (page 0 = page 1) with page and max_page. */
    private static JsonObject page(JsonArray all, Map<String, String> f) {
        int p = Math.max(1, num(f, "page"));
        JsonArray data = new JsonArray();
        for (int n = (p - 1) * PAGE_SIZE; n < Math.min(all.size(), p * PAGE_SIZE); n++) data.add(all.get(n));
        JsonObject r = ok(data);
        r.addProperty("page", p);
        r.addProperty("max_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        return o("result", 1, "msg", "", "data", data);
    }

    private String img(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : base + "/img/" + name;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int num(Map<String, String> f, String key) {
        try {
            return Integer.parseInt(s(f, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int i(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static long l(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            r.add((String) kv[n], v instanceof JsonElement ? (JsonElement) v : v instanceof Number
                    ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return r;
    }
}
