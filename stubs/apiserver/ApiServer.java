package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server: serves config, explore, the /api/ paths and media on 127.0.0.1
 * from a data folder (users, categories, languages, statuses, comments, follows, config .json files,
 * privacy.html, terms.html, media/). What the app posts is kept in memory, uploads go to media/.
 * Requests are handled one at a time on the server's dispatcher thread.
 */
public class ApiServer implements HttpHandler {
    static final int PAGE = 8;
    static final Pattern TAG = Pattern.compile("#([\\p{L}\\p{M}\\p{N}_]+)");
    static final Comparator<JSONObject> NEWEST = Comparator.comparingInt((JSONObject o) -> -o.optInt("id"));

    int port;
    final File dir, media;
    String base;
    HttpServer server;
    List<JSONObject> users, categories, languages, statuses, comments;
    final List<int[]> follows = new ArrayList<>(); // {follower, followed}
    final List<JSONObject> support = new ArrayList<>();
    final List<Integer> shuffled = new ArrayList<>();
    JSONObject config;
    int uploads, lastUser, lastStatus, lastMedia, lastComment; // ids are never handed out twice

    public ApiServer(int port, File dataDir) {
        this.port = port;
        dir = dataDir;
        media = new File(dataDir, "media");
    }

    /** Loads the data folder and starts listening; port 0 picks a free port (see getPort()). */
    public void start() {
        try {
            users = list("users.json");
            categories = list("categories.json");
            languages = list("languages.json");
            statuses = list("statuses.json");
            comments = list("comments.json");
            JSONArray f = new JSONArray(read("follows.json"));
            for (int i = 0; i < f.length(); i++) {
                follows.add(new int[]{f.getJSONArray(i).getInt(0), f.getJSONArray(i).getInt(1)});
            }
            config = new JSONObject(read("config.json"));
            for (JSONObject s : statuses) shuffled.add(s.optInt("id"));
            lastUser = max(users, "id");
            lastStatus = max(statuses, "id");
            lastMedia = max(statuses, "media_id");
            lastComment = max(comments, "id");
            Collections.shuffle(shuffled);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port + "/";
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return port;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        readParams(ex, p, files);
        if (path.startsWith("/media/") || path.equals("/privacy.html") || path.equals("/terms.html")) {
            File file = new File(dir, path.substring(1));
            if (file.isFile()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                send(ex, 200, type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type,
                        Files.readAllBytes(file.toPath()));
                return;
            }
        }
        Object answer = null;
        try {
            if (path.equals("/config.json")) answer = config();
            else if (path.equals("/explore/explore_statusjoy_ncrypt.json")) answer = explore();
            else if (path.startsWith("/api/")) answer = api(path.substring(5).split("/"), p, files);
        } catch (RuntimeException e) {
            answer = null; // a path too short or malformed counts as unknown
        }
        if (answer == null) send(ex, 404, "application/json", "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    Object api(String[] s, Map<String, String> p, Map<String, String> f) {
        JSONObject u = null, c, st;
        switch (s[0] + "/" + s[1]) {
            case "status/all":
            case "status/by":
                return statusList(s);
            case "language/all":
                return new JSONArray(languages);
            case "category/all":
                JSONArray cats = new JSONArray();
                for (JSONObject cat : categories) {
                    cats.put(obj("id", cat.optInt("id"), "title", cat.optString("title"), "image", url(cat.optString("image"))));
                }
                return cats;
            case "video/add":
                if (!Set.of("haha", "like", "love").contains(s[2])) return null;
                st = find(statuses, "id", num(p.get("id")));
                if (st == null) return obj("code", 404);
                set(st, s[2], st.optInt(s[2]) + 1);
                return obj("code", 200);
            case "video/delete":
                u = user(num(p.get("user")));
                st = find(statuses, "media_id", num(p.get("id")));
                if (!keyOk(u, p.get("key")) || st == null || st.optInt("userid") != u.optInt("id")) return obj("code", 403);
                statuses.remove(st);
                return obj("code", 200);
            case "video/upload":
                u = user(num(p.get("id")));
                if (!keyOk(u, p.get("key")) || f.get("uploaded_file") == null) return obj("code", 403);
                statuses.add(obj("id", ++lastStatus, "media_id", ++lastMedia, "title", p.get("title"),
                        "description", p.get("description"), "love", 0, "haha", 0, "like", 0,
                        "userid", u.optInt("id"), "review", true, "displayMode", p.getOrDefault("displayType", "portrait"),
                        "thumb", f.get("uploaded_file_thum"), "video", f.get("uploaded_file"),
                        "language", num(p.get("language")), "category", num(p.get("categories"))));
                return obj("code", 200);
            case "comment/list":
                JSONArray list = new JSONArray();
                for (JSONObject o : comments) {
                    if (o.optInt("status") != num(s[2])) continue;
                    u = user(o.optInt("user"));
                    list.put(obj("id", o.optInt("id"), "user", name(u), "user_id", o.optInt("user"),
                            "image", avatar(u), "content", o.optString("content"), "created", o.optString("created")));
                }
                return list;
            case "comment/add":
                if (find(statuses, "id", num(p.get("id"))) == null || user(num(p.get("user"))) == null) return obj("code", 404);
                int id = ++lastComment;
                comments.add(obj("id", id, "status", num(p.get("id")), "user", num(p.get("user")), "content", p.get("comment"),
                        "created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return obj("code", 200, "values", new JSONArray().put(obj("name", "id", "value", id)));
            case "comment/update":
                c = find(comments, "id", num(p.get("commentid")));
                if (c == null || c.optInt("user") != num(p.get("user"))) return obj("code", 403);
                set(c, "content", p.get("comment"));
                return obj("code", 200);
            case "comment/delete":
                c = find(comments, "id", num(p.get("id")));
                u = user(num(p.get("user")));
                if (c == null || !keyOk(u, p.get("key")) || c.optInt("user") != u.optInt("id")) return obj("code", 403);
                comments.remove(c);
                return obj("code", 200);
            case "user/register":
                for (JSONObject o : users) {
                    if (o.optString("username").equals(p.get("username")) && o.optString("type").equals(p.get("type"))) u = o;
                }
                if (u == null) {
                    u = obj("id", ++lastUser, "name", p.get("name"), "username", p.get("username"), "type", p.get("type"),
                            "key", UUID.randomUUID().toString(), "image", f.getOrDefault("image", ""));
                    users.add(u);
                }
                return obj("code", 200, "values", new JSONArray().put(obj("name", "id", "value", u.optInt("id")))
                        .put(obj("name", "name", "value", name(u))).put(obj("name", "image", "value", avatar(u)))
                        .put(obj("name", "key", "value", u.optString("key"))));
            case "user/edit":
                u = user(num(p.get("user")));
                if (!keyOk(u, p.get("key"))) return obj("code", 403);
                if (p.get("name") != null) set(u, "name", p.get("name"));
                if (f.get("image") != null) set(u, "image", f.get("image"));
                return obj("code", 200, "image", f.get("image") == null ? null : avatar(u));
            case "user/get":
                int uid = num(s[2]);
                u = user(uid);
                if (u == null) return obj("code", 404);
                int videos = 0;
                for (JSONObject o : statuses) if (o.optInt("userid") == uid && !o.optBoolean("review")) videos++;
                return obj("code", 200, "id", uid, "name", name(u), "image", avatar(u),
                        "followers", users(uid, 1).length(), "followings", users(uid, 0).length(),
                        "videos", videos, "follow", follows(num(p.get("user")), uid));
            case "user/followers":
                return users(num(s[2]), 1);
            case "user/followings":
                return users(num(s[2]), 0);
            case "user/follow":
                int a = num(s[2]), b = num(s[3]);
                boolean now = !follows(a, b);
                if (now) follows.add(new int[]{a, b});
                else follows.removeIf(x -> x[0] == a && x[1] == b);
                return obj("code", 200, "follow", now);
            case "support/add":
                support.add(obj("email", p.get("email"), "name", p.get("name"), "message", p.get("message")));
                return obj("code", 200);
            default:
                return null;
        }
    }

    /** The status list paths; page is the last number of the path except in the query path. */
    JSONArray statusList(String[] s) {
        String kind = s[1].equals("all") ? "all" : s[2];
        int page = num(s[kind.equals("query") ? 5 : s.length - 1]);
        int id = num(s[kind.equals("all") ? 2 : 3]);
        Comparator<JSONObject> order = NEWEST;
        Predicate<JSONObject> keep;
        switch (kind) {
            case "all":
                keep = o -> id == 0 || o.optInt("language") == id;
                if (s[3].equals("downloads")) order = Comparator.comparingInt((JSONObject o) -> -o.optInt("love")).thenComparing(NEWEST);
                break;
            case "random":
                keep = o -> true;
                order = Comparator.comparingInt(o -> shuffled.indexOf(o.optInt("id")));
                break;
            case "user":
            case "me":
                keep = o -> o.optInt("userid") == id;
                break;
            case "follow":
                keep = o -> follows(id, o.optInt("userid"));
                break;
            case "category":
                keep = o -> o.optInt("category") == id;
                break;
            case "query":
                String q = String.join("/", Arrays.copyOfRange(s, 6, s.length)).trim().toLowerCase().replaceFirst("^#", "");
                keep = o -> o.optString("title").toLowerCase().contains(q)
                        || tags(o).stream().anyMatch(t -> t.toLowerCase().contains(q));
                break;
            default:
                return null;
        }
        boolean own = kind.equals("me");
        return statuses(statuses.stream().filter(o -> own || !o.optBoolean("review")).filter(keep).sorted(order)
                .skip((long) page * PAGE).limit(PAGE).collect(Collectors.toList()));
    }

    /** The stored config with the promo image made absolute. */
    JSONObject config() {
        try {
            JSONObject c = new JSONObject(config.toString());
            JSONObject promo = c.optJSONObject("promo");
            if (promo != null) promo.put("image", url(promo.optString("image")));
            return c;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject explore() {
        List<JSONObject> approved = statuses.stream().filter(o -> !o.optBoolean("review")).sorted(NEWEST).collect(Collectors.toList());
        JSONArray cats = new JSONArray();
        for (JSONObject cat : categories) {
            cats.put(obj("categoryId", cat.optInt("id"), "categoryName", cat.optString("title"), "categoryImage", url(cat.optString("image")),
                    "data", statuses(approved.stream().filter(o -> o.optInt("category") == cat.optInt("id")).limit(6).collect(Collectors.toList()))));
        }
        Map<String, Integer> count = new LinkedHashMap<>();
        Map<String, String> shown = new HashMap<>();
        for (JSONObject o : approved) {
            for (String t : tags(o)) {
                count.merge(t.toLowerCase(), 1, Integer::sum);
                shown.putIfAbsent(t.toLowerCase(), "#" + t);
            }
        }
        List<String> top = count.keySet().stream().sorted(Comparator.comparingInt(t -> -count.get(t))).limit(10).collect(Collectors.toList());
        return obj("category", cats, "popular_tags", new JSONArray(top.stream().map(shown::get).collect(Collectors.toList())),
                "popular_tags_search", new JSONArray(top));
    }

    JSONArray statuses(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        for (JSONObject o : list) {
            JSONObject u = user(o.optInt("userid"));
            int count = 0;
            for (JSONObject c : comments) if (c.optInt("status") == o.optInt("id")) count++;
            a.put(obj("id", o.optInt("id"), "media_id", o.optInt("media_id"), "title", o.optString("title"),
                    "description", o.isNull("description") ? null : o.optString("description"),
                    "love", o.optInt("love"), "haha", o.optInt("haha"), "like", o.optInt("like"), "comments", count,
                    "thumbnail_original", url(o.optString("thumb")), "original", url(o.optString("video")),
                    "userid", o.optInt("userid"), "user", name(u), "userimage", avatar(u),
                    "review", o.optBoolean("review"), "displayMode", o.optString("displayMode", "portrait")));
        }
        return a;
    }

    /** side 1: the users following uid; side 0: the users uid follows. */
    JSONArray users(int uid, int side) {
        JSONArray a = new JSONArray();
        for (int[] f : follows) {
            JSONObject u = f[side] == uid ? user(f[1 - side]) : null;
            if (u != null) a.put(obj("id", u.optInt("id"), "name", name(u), "image", avatar(u)));
        }
        return a;
    }

    boolean follows(int a, int b) {
        for (int[] f : follows) if (f[0] == a && f[1] == b) return true;
        return false;
    }

    static List<String> tags(JSONObject status) {
        List<String> tags = new ArrayList<>();
        Matcher m = TAG.matcher(status.isNull("description") ? "" : status.optString("description"));
        while (m.find()) tags.add(m.group(1));
        return tags;
    }

    JSONObject user(int id) {
        return find(users, "id", id);
    }

    static boolean keyOk(JSONObject user, String key) {
        return user != null && user.optString("key").equals(key);
    }

    static String name(JSONObject user) {
        return user == null ? "" : user.optString("name");
    }

    /** A user's picture, or the default one (media/avatar.png) for a user who gave none. */
    String avatar(JSONObject user) {
        if (user == null) return "";
        return url(user.optString("image").isEmpty() ? "avatar.png" : user.optString("image"));
    }

    String url(String file) {
        if (file == null || file.isEmpty()) return "";
        return file.startsWith("http") ? file : base + "media/" + file;
    }

    static JSONObject find(List<JSONObject> list, String key, int value) {
        for (JSONObject o : list) if (o.optInt(key, -1) == value) return o;
        return null;
    }

    static int max(List<JSONObject> list, String key) {
        int max = 0;
        for (JSONObject o : list) max = Math.max(max, o.optInt(key));
        return max;
    }

    /** Integer of a param or path part; "_7" gives 7, anything unreadable -1. */
    static int num(String s) {
        try {
            return Integer.parseInt(s.replace("_", "").trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A JSON object from key, value pairs; a null value becomes JSON null. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    static void set(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    List<JSONObject> list(String name) throws IOException, JSONException {
        JSONArray a = new JSONArray(read(name));
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** Params from the query string and a urlencoded or multipart body; file parts are saved to media/. */
    void readParams(HttpExchange ex, Map<String, String> p, Map<String, String> files) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            form(new String(body, StandardCharsets.UTF_8), p);
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0) - 2;
        while (pos >= -2) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-') break;
            int next = indexOf(body, delim, start);
            int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 4;
            if (next < 0 || data < 4) break;
            String headers = new String(body, start, data - start, StandardCharsets.UTF_8);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            byte[] value = Arrays.copyOfRange(body, data, next);
            if (file == null) {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            } else {
                String saved = "up" + System.currentTimeMillis() + "_" + ++uploads
                        + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
                media.mkdirs();
                Files.write(new File(media, saved).toPath(), value);
                files.put(name, saved);
            }
            pos = next;
        }
    }

    static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
