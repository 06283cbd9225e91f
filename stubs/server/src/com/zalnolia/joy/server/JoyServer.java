/*
 * Stand-in for the app's servers (content server, message center, config service), not the real
 * service: a small HTTP server on loopback that keeps its state in memory, starts from
 * stubs/server/seed.json and computes every answer from that state and the request. Pictures are
 * small generated PNGs served by this server under /img/.
 */
package com.zalnolia.joy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class JoyServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer http;
    private ExecutorService pool;
    private JsonObject conf;
    private int opens;
    private int tokenSeq;
    private final Map<Long, JsonObject> users = new TreeMap<>(), sections = new TreeMap<>(),
            categories = new HashMap<>(), posts = new HashMap<>();
    private final Map<Long, List<Long>> collections = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>(), messages = new ArrayList<>();
    private final Map<Long, Set<Long>> likers = new HashMap<>(), subs = new HashMap<>();
    // "<uid>/like|view|share|favourite" -> post ids, the latest first
    private final Map<String, LinkedList<Long>> lists = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>(), sns = new HashMap<>();
    // reader (user id when > 0, else message key) -> fullnames read
    private final Map<String, Set<String>> read = new HashMap<>();
    private final Map<String, JsonObject> forwards = new HashMap<>();

    public static JoyServer start(int port) throws IOException {
        JoyServer s = new JoyServer();
        s.load(JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }

    private void load(JsonObject seed) {
        conf = seed.getAsJsonObject("conf");
        for (JsonElement e : seed.getAsJsonArray("users")) addUser(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("sections")) put(sections, e);
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("categories").entrySet()) {
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : c.getValue().getAsJsonArray()) ids.add(put(categories, e));
            collections.put(Long.parseLong(c.getKey()), ids);
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            for (String k : new String[]{"like_count", "share_count", "view_count"}) if (!e.getAsJsonObject().has(k)) e.getAsJsonObject().addProperty(k, 0);
            put(posts, e);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            comments.add(c);
            likers.put(c.get("id").getAsLong(), new HashSet<>(longs(c, "liked_by")));
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            messages.add(m);
            for (JsonElement r : arr(m, "read_by")) read.computeIfAbsent(r.getAsString(), k -> new HashSet<>()).add(str(m, "fullname"));
        }
        messages.sort(Comparator.comparingLong((JsonObject m) -> -m.get("created_utc").getAsLong())
                .thenComparing(m -> str(m, "fullname"), Comparator.reverseOrder()));
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("forwards").entrySet()) forwards.put(f.getKey(), f.getValue().getAsJsonObject());
    }

    /** A seeded or newly signed-up user: its sns ids, token, subscriptions and post lists. */
    private void addUser(JsonObject u) {
        long id = u.get("id").getAsLong();
        users.put(id, u);
        for (JsonElement a : arr(u, "sns")) sns.put(a.getAsString(), id);
        if (u.has("token")) tokens.put(u.get("token").getAsString(), id);
        subs.put(id, new LinkedHashSet<>(longs(u, "sections")));
        for (String k : new String[]{"like", "view", "share", "favourite"}) lists.put(id + "/" + k, new LinkedList<>(longs(u, k)));
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            Map<String, String> q = params(x.getRequestURI().getRawQuery());
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> f = new HashMap<>();
            if (body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                    f.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else {
                f = params(body);
            }
            String host = x.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : baseUrl();
            String[] p = x.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < p.length; i++) p[i] = decode(p[i]);
            if (p[0].equals("img") && p.length == 2) {
                send(x, 200, "image/png", png(0x808080 | (p[1].hashCode() & 0x7f7f7f)));
                return;
            }
            JsonElement r;
            synchronized (this) {
                r = route(x.getRequestMethod(), p, q, f, x.getRequestHeaders().getFirst("Authorization"), base);
            }
            if (r == null) r = err(404, "not found: " + x.getRequestURI().getPath());
            send(x, r.getAsJsonObject().has("code") && r.getAsJsonObject().get("code").getAsInt() == 404 ? 404 : 200,
                    "application/json; charset=UTF-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "application/json; charset=UTF-8", GSON.toJson(err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private JsonElement route(String method, String[] p, Map<String, String> q, Map<String, String> f, String auth, String base) {
        long viewer = num(q, "user_id", 0);
        if (p[0].equals("conf")) return conf;
        if (p[0].equals("open")) {
            opens++;
            JsonObject o = ok();
            o.addProperty("opens", opens);
            return o;
        }
        if (p[0].equals("v1") && p.length > 1) return messageCenter(method, p, q, f);
        if (!p[0].equals("api") || p.length < 3 || !p[1].equals("v1")) return null;
        List<Long> ids = new ArrayList<>();
        StringBuilder shape = new StringBuilder();
        for (int i = 2; i < p.length; i++) {
            boolean n = p[i].matches("\\d{1,18}");
            if (n) ids.add(Long.parseLong(p[i]));
            shape.append(i > 2 ? "/" : "").append(n ? "#" : p[i]);
        }
        long a = ids.isEmpty() ? 0 : ids.get(0), c = ids.size() > 1 ? ids.get(1) : 0;
        boolean del = method.equals("DELETE");
        Long me = signedInUser(auth, viewer);
        JsonObject o = ok();
        switch (shape.toString()) {
            case "collections/#/categories": {
                JsonArray data = new JsonArray();
                for (long id : collections.getOrDefault(a, Collections.emptyList())) data.add(categories.get(id));
                o.add("data", data);
                return o;
            }
            case "categories/#/posts":
                if (!categories.containsKey(a)) return err(1, "分类不存在");
                o.add("category", categories.get(a));
                return page(q, 10, postList(s -> longs(s, "categories").contains(a), viewer, base), o);
            case "sections/#/posts":
                if (!sections.containsKey(a)) return err(1, "版块不存在");
                o.add("section", section(a, viewer, base));
                return page(q, 10, postList(s -> s.get("section").getAsLong() == a, viewer, base), o);
            case "search": {
                String key = q.getOrDefault("q", "").trim().toLowerCase();
                return page(q, 10, postList(s -> !key.isEmpty() && text(s).toLowerCase().contains(key), viewer, base), o);
            }
            case "sections": {
                List<JsonObject> all = new ArrayList<>();
                for (long id : sections.keySet()) all.add(section(id, viewer, base));
                JsonArray subscribed = new JsonArray();
                for (long id : subs.getOrDefault(viewer, Collections.emptySet())) {
                    if (subscribed.size() < Math.max(1, num(q, "count", 100))) subscribed.add(section(id, viewer, base));
                }
                o.add("subscribed", subscribed);
                return page(q, 100, all, o);
            }
            case "users/#/sections/#": {
                if (me == null || me != a) return err(1001, "请先登录");
                if (!sections.containsKey(c)) return err(1, "版块不存在");
                JsonObject s = sections.get(c);
                if (del ? subs.get(me).remove(c) : subs.get(me).add(c))
                    s.addProperty("subscribe_count", Math.max(0, s.get("subscribe_count").getAsLong() + (del ? -1 : 1)));
                o.add("data", section(c, me, base));
                return o;
            }
            case "posts/#/comments": {
                if (!posts.containsKey(a)) return err(1, "文章不存在");
                if (method.equals("GET")) {
                    List<JsonObject> latest = new ArrayList<>(), hot = new ArrayList<>();
                    for (JsonObject cm : sorted(comments, cm -> cm.get("target").getAsLong() == a)) {
                        latest.add(comment(cm, viewer, base));
                        if (cm.get("like_count").getAsLong() > 0) hot.add(cm);
                    }
                    hot.sort(Comparator.comparingLong(cm -> -cm.get("like_count").getAsLong()));
                    JsonObject post = post(posts.get(a), viewer, base);
                    JsonArray h = new JsonArray();
                    for (JsonObject cm : hot.subList(0, Math.min(3, hot.size()))) h.add(comment(cm, viewer, base));
                    post.add("comments", h);
                    o.add("post", post);
                    return page(q, 20, latest, o);
                }
                if (me == null) return err(1001, "请先登录");
                String data = f.getOrDefault("data", "").trim();
                if (data.isEmpty()) return err(1, "评论内容不能为空");
                JsonObject cm = new JsonObject();
                long id = 1;
                for (JsonObject x : comments) id = Math.max(id, x.get("id").getAsLong() + 1);
                cm.addProperty("id", id);
                cm.addProperty("target", a);
                cm.addProperty("user", me);
                cm.addProperty("data", data);
                cm.addProperty("created_utc", Instant.now().getEpochSecond());
                cm.addProperty("like_count", 0);
                comments.add(cm);
                likers.put(id, new HashSet<>());
                o.add("data", comment(cm, me, base));
                return o;
            }
            case "posts/#/comments/#":
            case "posts/#/comments/#/like": {
                if (me == null) return err(1001, "请先登录");
                JsonObject cm = null;
                for (JsonObject x : comments) if (x.get("id").getAsLong() == c && x.get("target").getAsLong() == a) cm = x;
                if (cm == null) return err(1, "评论不存在");
                if (p.length == 6) {
                    if (!del) return null;
                    if (cm.get("user").getAsLong() != me) return err(1, "只能删除自己的评论");
                    comments.remove(cm);
                    return o;
                }
                if (del ? likers.get(c).remove(me) : likers.get(c).add(me))
                    cm.addProperty("like_count", Math.max(0, cm.get("like_count").getAsLong() + (del ? -1 : 1)));
                o.add("data", comment(cm, me, base));
                return o;
            }
            case "posts/#/like":
            case "posts/#/view":
            case "posts/#/share": {
                JsonObject s = posts.get(a);
                if (s == null) return err(1, "文章不存在");
                String kind = p[4];
                s.addProperty(kind + "_count", s.get(kind + "_count").getAsLong() + 1);
                if (viewer > 0 && users.containsKey(viewer)) {
                    LinkedList<Long> l = lists.get(viewer + "/" + kind);
                    l.remove(a);
                    l.addFirst(a);
                }
                o.add("data", post(s, viewer, base));
                return o;
            }
            case "users/#":
                if (!users.containsKey(a)) return err(1001, "用户不存在");
                o.add("data", meUser(a, base));
                return o;
            case "users/#/posts":
            case "users/#/posts/like":
            case "users/#/posts/comment":
            case "users/#/posts/favourite":
            case "users/#/posts/view":
            case "users/#/posts/share": {
                if (!users.containsKey(a)) return err(1001, "用户不存在");
                o.add("user", user(a, base));
                List<JsonObject> all = new ArrayList<>();
                if (p.length == 5) {
                    all = postList(s -> s.get("user").getAsLong() == a, viewer, base);
                } else if (p[5].equals("comment")) {
                    Set<Long> seen = new LinkedHashSet<>();
                    for (JsonObject cm : sorted(comments, cm -> cm.get("user").getAsLong() == a)) seen.add(cm.get("target").getAsLong());
                    for (long id : seen) all.add(post(posts.get(id), viewer, base));
                } else {
                    for (long id : lists.get(a + "/" + p[5])) all.add(post(posts.get(id), viewer, base));
                }
                return page(q, 10, all, o);
            }
            case "sns_login": {
                String key = f.getOrDefault("sns_type", "") + ":" + f.getOrDefault("sns_id", "");
                if (key.startsWith(":") || key.endsWith(":")) return err(1, "缺少 sns_type 或 sns_id");
                Long id = sns.get(key);
                if (id == null) {
                    String name = f.getOrDefault("name", "");
                    if (name.trim().isEmpty() || name.length() > 64) return err(201005, "请设置昵称");
                    id = users.keySet().stream().max(Long::compare).orElse(0L) + 1;
                    JsonObject u = new JsonObject();
                    u.addProperty("id", id);
                    u.addProperty("name", name);
                    u.addProperty("icon", "u" + id);
                    u.addProperty("sex", "");
                    u.addProperty("email", "");
                    addUser(u);
                    sns.put(key, id);
                }
                String token = "t" + id + "-" + (++tokenSeq);
                tokens.put(token, id);
                JsonObject u = meUser(id, base);
                u.addProperty("token", token);
                o.add("data", u);
                return o;
            }
            case "logout":
                if (me == null) return err(1001, "请先登录");
                tokens.remove(auth.trim());
                return o;
            default:
                return null;
        }
    }

    private JsonElement messageCenter(String method, String[] p, Map<String, String> q, Map<String, String> f) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("reason", "ok");
        if (p[1].equals("forward") && p.length == 2) {
            String key = q.getOrDefault("fullname", "").trim();
            JsonObject fw = forwards.get(key);
            if (fw == null) return status(404, "转发不存在: " + key);
            JsonObject d = new JsonObject(), url = new JsonObject();
            url.add("url", fw.get("url"));
            d.addProperty("fullname", key);
            d.add("forward_type", fw.get("type"));
            d.addProperty("forward_data", GSON.toJson(url));
            JsonArray data = new JsonArray();
            data.add(d);
            o.add("data", data);
            return o;
        }
        if (!p[1].equals("message") || p.length > 3) return null;
        Map<String, String> in = new HashMap<>(f);
        in.putAll(q);
        String reader = num(in, "userid", 0) > 0 ? String.valueOf(num(in, "userid", 0)) : in.getOrDefault("key", "").trim();
        if (reader.isEmpty()) return status(1, "缺少 userid 或 key");
        Set<String> r = read.computeIfAbsent(reader, k -> new HashSet<>());
        if (p.length == 3) {
            if (method.equals("GET")) return null;
            if (messages.stream().noneMatch(m -> str(m, "fullname").equals(p[2]))) return status(404, "消息不存在");
            if (num(in, "state", 2) == 1) r.remove(p[2]);
            else r.add(p[2]);
            o.addProperty("data", p[2]);
            return o;
        }
        long state = num(in, "state", 3), count = num(in, "count", 10);
        if (count <= 0) count = 10;
        String cursor = in.getOrDefault("cursor", "");
        int start = 0, before = 0;
        for (int i = 0; i < messages.size(); i++) if (str(messages.get(i), "fullname").equals(cursor)) start = i + 1;
        JsonArray data = new JsonArray();
        String after = cursor;
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i);
            boolean isRead = r.contains(str(m, "fullname"));
            if (state == 1 && isRead || state == 2 && !isRead) continue;
            if (i < start) before++;
            else if (data.size() < count) {
                JsonObject d = new JsonObject();
                for (String k : new String[]{"fullname", "content", "created_utc", "forward_type", "forward_data"}) d.add(k, m.get(k));
                data.add(d);
                after = str(m, "fullname");
            }
        }
        JsonObject pg = new JsonObject();
        pg.addProperty("after", after);
        pg.addProperty("next_page", (before + data.size() + count - 1) / count + 1);
        o.add("data", data);
        o.add("pagination", pg);
        return o;
    }

    // ------------------------------------------------------------------ answers

    private JsonObject page(Map<String, String> q, long def, List<JsonObject> all, JsonObject o) {
        long page = Math.max(1, num(q, "page", 1)), count = num(q, "count", def);
        if (count <= 0) count = def;
        long from = (page - 1) * count;
        if (page > 1 && from >= all.size()) return err(200001, "没有更多了");
        JsonArray data = new JsonArray();
        for (long i = from; i < Math.min(from + count, all.size()); i++) data.add(all.get((int) i));
        JsonObject info = new JsonObject();
        info.addProperty("next_page", page + 1);
        info.addProperty("count", count);
        info.addProperty("cursor", data.size() > 0 ? data.get(data.size() - 1).getAsJsonObject().get("id").getAsString() : "");
        o.add("data", data);
        o.add("info", info);
        return o;
    }

    private List<JsonObject> postList(Predicate<JsonObject> filter, long viewer, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : sorted(posts.values(), filter)) out.add(post(s, viewer, base));
        return out;
    }

    /** Newest first (created_utc, then id). */
    private static List<JsonObject> sorted(Collection<JsonObject> all, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : all) if (filter.test(s)) out.add(s);
        out.sort(Comparator.comparingLong((JsonObject s) -> -s.get("created_utc").getAsLong())
                .thenComparingLong(s -> -s.get("id").getAsLong()));
        return out;
    }

    private JsonObject post(JsonObject s, long viewer, String base) {
        JsonObject o = new JsonObject();
        long id = s.get("id").getAsLong();
        for (String k : new String[]{"id", "title", "style", "created_utc", "like_count", "share_count", "view_count"}) o.add(k, s.get(k));
        o.addProperty("view_detail_count", s.get("view_count").getAsLong());
        o.addProperty("comment_count", comments.stream().filter(c -> c.get("target").getAsLong() == id).count());
        o.addProperty("label", "");
        o.addProperty("tags", "");
        o.addProperty("state", 1);
        o.addProperty("type", 1);
        JsonObject data = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            boolean video = str(i, "type").equals("video");
            if (i.has("url")) i.addProperty("url", video ? base + "/video/" + str(i, "url") + ".mp4" : img(base, str(i, "url")));
            if (i.has("cover")) i.addProperty("cover", img(base, str(i, "cover")));
            if (str(i, "type").equals("picture")) {
                if (!i.has("is_gif")) i.addProperty("is_gif", 0);
                for (String k : new String[]{"thumb", "low"}) {
                    i.add(k + "_url", i.get("url"));
                    i.add(k + "_width", i.get("width"));
                    i.add(k + "_height", i.get("height"));
                }
            }
            items.add(i);
        }
        data.add("type", s.get("style"));
        data.add("items", items);
        o.add("data", data);
        o.add("user", user(s.get("user").getAsLong(), base));
        o.add("section", section(s.get("section").getAsLong(), viewer, base));
        return o;
    }

    private JsonObject section(long id, long viewer, String base) {
        JsonObject s = sections.get(id), o = new JsonObject();
        for (String k : new String[]{"id", "title", "desc", "subscribe_count", "new_post_count", "created_utc"}) o.add(k, s.get(k));
        o.addProperty("icon", img(base, str(s, "icon")));
        o.addProperty("post_count", posts.values().stream().filter(x -> x.get("section").getAsLong() == id).count());
        o.addProperty("subscribed", subs.getOrDefault(viewer, Collections.emptySet()).contains(id));
        return o;
    }

    private JsonObject comment(JsonObject c, long viewer, String base) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "target", "data", "created_utc", "like_count"}) o.add(k, c.get(k));
        o.add("user", user(c.get("user").getAsLong(), base));
        o.addProperty("liked", likers.get(c.get("id").getAsLong()).contains(viewer) ? 1 : 0);
        return o;
    }

    private JsonObject user(long id, String base) {
        JsonObject u = users.get(id), o = new JsonObject();
        o.addProperty("id", id);
        o.add("name", u.get("name"));
        o.addProperty("icon", img(base, str(u, "icon")));
        return o;
    }

    private JsonObject meUser(long id, String base) {
        JsonObject o = user(id, base);
        o.add("sex", users.get(id).get("sex"));
        o.add("email", users.get(id).get("email"));
        return o;
    }

    /** The user of a valid token, when user_id (if sent) names the same user; null otherwise. */
    private Long signedInUser(String auth, long viewer) {
        Long id = auth == null ? null : tokens.get(auth.trim());
        return id != null && (viewer <= 0 || viewer == id) ? id : null;
    }

    private static JsonObject ok() {
        return err(0, "ok");
    }

    private static JsonObject err(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject status(int status, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("reason", reason);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private static String img(String base, String name) {
        return name.startsWith("http") ? name : base + "/img/" + name + ".png";
    }

    private String text(JsonObject s) {
        StringBuilder t = new StringBuilder(str(s, "title"));
        for (JsonElement e : s.getAsJsonArray("items")) t.append('\n').append(str(e.getAsJsonObject(), "text"));
        return t.toString();
    }

    private static long put(Map<Long, JsonObject> map, JsonElement e) {
        JsonObject o = e.getAsJsonObject();
        map.put(o.get("id").getAsLong(), o);
        return o.get("id").getAsLong();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static List<Long> longs(JsonObject o, String k) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) out.add(e.getAsLong());
        return out;
    }

    private static long num(Map<String, String> m, String k, long def) {
        try {
            return Long.parseLong(m.get(k).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
        return m;
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        x.getResponseBody().write(body);
    }

    /** A 64x64 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int w = 64;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + w * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
