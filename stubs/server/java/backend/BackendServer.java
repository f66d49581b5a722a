// Stand-in for the app's backend, on a loopback port, for the tests and the start host, or run alone (README).
// It answers the app's v1 (/v1/th_api/...) and v2 (/v2/api/...) API from stubs/server/data.json and from what it
// stores while it runs, and stands in, under the paths the app uses, for WeChat's OAuth (/sns/...), the weather
// forecast (/data/2.5/forecast/daily), translation (/public/2.0/bmt/translate), the SMS gateway
// (/smsService/send.xml) and the update check (/v2/api/get_latest_version).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's API from a JSON data file held in memory, with added users, journeys, likes,
 * feedback and messages lasting only until it stops. Each request's query string and form body go
 * into one map, and answer picks a case by path while holding a lock on the server. An unknown
 * path gets a 404 reply and a thrown error gets a 500 reply. Paths outside the API stand in for
 * outside services with made-up answers.
 */
public class BackendServer {

    private static final Gson GSON = new Gson();
    /** A place's type in a journey (JourneyArea.type, "Type_id" in get_routes) and its kind in the data. */
    private static final Map<String, String> KINDS = Map.of("ScenicPort", "scenic_ports", "HotelCenter", "hotels", "Restaurant", "restaurants");
    /** Filter parameters: field_op=value, or field=value for equality (see filter). */
    private static final Pattern OP = Pattern.compile("(.+)_(eq|cont|in|lteq|gteq)");

    private final HttpServer http;
    private final ExecutorService pool;
    private final AtomicInteger active = new AtomicInteger();
    private final JsonObject db;
    private int lastId = 1000;

    private BackendServer(HttpServer http, ExecutorService pool, JsonObject db) {
        this.http = http;
        this.pool = pool;
        this.db = db;
    }

    /** Starts on the loopback address; port 0 takes a free one. The data file is zoutour.data or stubs/server/data.json. */
    public static BackendServer start(int port) {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("zoutour.data", "stubs/server/data.json")), UTF_8)) {
            JsonObject db = JsonParser.parseReader(in).getAsJsonObject();
            for (String k : new String[]{"journeys", "feedbacks", "sms", "wechat"}) db.add(k, new JsonArray());
            for (String kind : KINDS.values()) for (JsonObject p : list(db, kind)) {
                JsonObject c = find(list(db, "cities"), "code", str(p, "city_code"));
                p.addProperty("city_name", str(c, "chinese_name"));
                p.addProperty("country_code", str(c, "country_code"));
                p.addProperty("country_name", str(c, "country_name"));
            }
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
            BackendServer server = new BackendServer(http, pool, db);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    /** Requests being answered now. */
    public int activeRequests() {
        return active.get();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 4567);
        System.out.println("zoutour.server=http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        active.incrementAndGet();
        try {
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (!body.startsWith("{")) parse(body, q);
            String path = ex.getRequestURI().getPath();
            Object out;
            int code = 200;
            try {
                synchronized (this) {
                    out = answer(path, q);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = reply(-1, "server error: " + e, null);
                code = 500;
            }
            if (out == null) {
                out = reply(-1, "no such path: " + path, null);
                code = 404;
            }
            byte[] b = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", (out instanceof String ? "text/xml" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
            active.decrementAndGet();
        }
    }

    private static void parse(String s, Map<String, String> q) {
        if (s != null) for (String kv : s.split("&")) if (!kv.isEmpty()) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** The answer to a request, as JSON (a JsonElement) or XML (a String); null for an unknown path. */
    private Object answer(String path, Map<String, String> q) {
        JsonObject me = find(list("users"), "access_token", q.get("access_token"));
        switch (path.replaceFirst("^/(v1/th_api|v2/api)/", "")) {
            // users
            case "sign_up": {
                String email = q.get("email");
                if (blank(email) || blank(q.get("password")) || blank(q.get("nickname"))) return reply(1, "参数错误", null);
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply(3, "邮箱格式错误", null);
                if (find(list("users"), "email", email) != null) return reply(2, "该邮箱已注册", null);
                add("users", obj("id", ++lastId, "email", email, "password", q.get("password"), "nickname", q.get("nickname"), "headimgurl", ""));
                return reply(0, "注册成功", null);
            }
            case "sign_in": {
                JsonObject u = find(list("users"), "email", q.get("email"));
                return u != null && q.get("password") != null && q.get("password").equals(str(u, "password")) ? ok(session(u)) : reply(1, "邮箱或密码错误", null);
            }
            case "wechat_sign_up": {
                JsonObject info = JsonParser.parseString(q.getOrDefault("user_info", "{}")).getAsJsonObject();
                if (blank(str(info, "unionid"))) return reply(1, "参数错误", null);
                JsonObject u = find(list("users"), "unionid", str(info, "unionid"));
                if (u == null) add("users", u = obj("id", ++lastId, "unionid", str(info, "unionid")));
                for (String k : new String[]{"nickname", "headimgurl", "city"}) u.addProperty(k, str(info, k));
                return reply(0, "注册成功", null);
            }
            case "wechat_sign_in": {
                JsonObject u = find(list("users"), "unionid", q.get("unionid"));
                return u == null ? reply(1, "用户不存在", null) : ok(session(u));
            }
            case "get_user_info_by_access_token":
                return me == null ? reply(1, "未登录", null) : ok(friend(me));
            case "update_user_info": {
                if (me == null) return reply(1, "未登录", null);
                if (!blank(q.get("new_password"))) {
                    if (!Objects.equals(str(me, "password"), q.get("old_password"))) return reply(2, "原密码错误", null);
                    me.addProperty("password", q.get("new_password"));
                }
                for (String k : new String[]{"nickname", "city", "interests"}) if (!blank(q.get(k))) me.addProperty(k, q.get(k));
                return ok(session(me));
            }
            case "get_friends": {
                if (me == null) return reply(1, "未登录", null);
                JsonArray a = new JsonArray();
                for (JsonObject u : list("users")) if (u != me && (!"1".equals(q.get("type")) || u.has("unionid"))) a.add(friend(u));
                return ok(a);
            }
            case "get_friends_from_contacts": {
                List<String> numbers = Arrays.asList(q.getOrDefault("contact_numbers", "").split(","));
                JsonArray a = new JsonArray();
                for (JsonObject u : list("users")) if (u.has("phone") && numbers.contains(str(u, "phone"))) a.add(friend(u));
                return ok(a);
            }
            case "create_feedback": {
                if (blank(q.get("content"))) return reply(1, "请求参数错误", null);
                add("feedbacks", obj("id", ++lastId, "user_id", me == null ? null : str(me, "id"), "content", q.get("content"), "created_at", now()));
                return reply(0, "ok", null);
            }
            // journeys of the token's user
            case "create_journey": {
                if (me == null) return reply(1, "未登录", null);
                JsonObject j = obj("id", ++lastId, "user_id", me.get("id"), "user_ids", List.of(me.get("id")));
                add("journeys", j);
                return ok(journey(edit(j, q)));
            }
            case "update_journey": {
                JsonObject j = mine(me, q.get("id"));
                return j == null ? reply(1, "行程不存在", null) : ok(journey(edit(j, q)));
            }
            case "delete_journey": {
                JsonObject j = mine(me, q.get("id"));
                if (j == null || !str(j, "user_id").equals(str(me, "id"))) return reply(1, "行程不存在", null);
                db.getAsJsonArray("journeys").remove(j);
                return ok(journey(j));
            }
            case "get_journey": {
                JsonObject j = find(list("journeys"), "id", q.get("id"));
                return j == null ? reply(1, "行程不存在", null) : ok(journey(j));
            }
            case "get_journey_list": {
                if (me == null) return reply(1, "未登录", null);
                List<JsonObject> js = new ArrayList<>();
                for (JsonObject j : list("journeys")) if (mine(me, str(j, "id")) != null) js.add(journey(j));
                js.sort(Comparator.comparing((JsonObject j) -> str(j, "updated_at")).reversed());
                return ok(js);
            }
            case "auto_schedule": {
                JsonObject j = mine(me, q.get("journey_id"));
                return j == null ? reply(1, "行程不存在", null) : ok(journey(autoSchedule(j, q)));
            }
            case "edit_journey_users": {
                JsonObject j = mine(me, q.get("journey_id"));
                if (j == null) return reply(1, "行程不存在", null);
                JsonArray ids = j.getAsJsonArray("user_ids");
                for (String id : q.getOrDefault("user_ids", "").split(",")) {
                    JsonObject u = find(list("users"), "id", id);
                    if (u == null || id.equals(str(j, "user_id"))) continue;
                    ids.remove(u.get("id"));
                    if ("0".equals(q.get("edit_type"))) ids.add(u.get("id"));
                }
                return ok(journey(j).get("users"));
            }
            // places
            case "make_plan":
                return obj("dest_json", list("countries"), "codename", list("countries"));
            case "get_city_by_name": {
                String n = q.getOrDefault("name", "");
                for (JsonObject c : list("cities")) if (!n.isEmpty() && (n.startsWith(str(c, "chinese_name")) || n.equalsIgnoreCase(str(c, "name")))) return ok(c);
                return reply(1, "城市不存在", null);
            }
            case "get_cities_by_name": {
                String n = q.getOrDefault("name", "").toLowerCase();
                List<JsonObject> cs = new ArrayList<>();
                for (JsonObject c : list("cities")) if (!n.isEmpty() && (str(c, "chinese_name").contains(n) || str(c, "name").toLowerCase().contains(n))) cs.add(c);
                return ok(cs);
            }
            case "get_recommended_cities":
                return ok(page(filter(list("cities"), Map.of("recommended", "true")), q));
            case "get_scenic_ports": {
                Map<String, String> f = new HashMap<>(q);
                f.put("theme", f.remove("tags"));
                if (f.containsKey("score")) f.put("score_gteq", String.valueOf(10 * Integer.parseInt(f.remove("score"))));
                JsonObject r = reply(0, "ok", null);
                r.add("scenic_ports", GSON.toJsonTree(page(filter(list("scenic_ports"), f), q)));
                return r;
            }
            case "get_scenic_port_tags": {
                Set<String> tags = new LinkedHashSet<>();
                for (JsonObject p : list("scenic_ports")) for (JsonElement t : p.getAsJsonArray("theme")) tags.add(t.getAsString());
                List<JsonObject> a = new ArrayList<>();
                for (String t : tags) a.add(obj("tag", t));
                return ok(a);
            }
            case "get_scenic_post_list_cache": {
                List<JsonObject> ports = filter(list("scenic_ports"), q);
                String key = Integer.toHexString(GSON.toJson(ports).hashCode());
                return key.equals(q.get("cache_key")) ? reply(0, "unchanged", obj("cache_key", key)) : reply(1, "updated", obj("cache_key", key, "scenic_ports", ports));
            }
            case "nearby_search": {
                String kind = Map.of("1", "hotels", "2", "scenic_ports", "3", "restaurants").get(q.get("type"));
                JsonObject here = obj("lat", q.get("lat"), "lon", q.get("lng"));
                List<JsonObject> near = new ArrayList<>();
                for (JsonObject p : list(kind)) if (meters(here, p) < 50000) {
                    JsonObject c = p.deepCopy();
                    c.addProperty("distance", meters(here, p));
                    near.add(c);
                }
                near.sort(Comparator.comparingInt(p -> p.get("distance").getAsInt()));
                return ok(page(near, q));
            }
            case "search_hotels": {
                List<JsonObject> hs = filter(list("hotels"), q);
                int order = Integer.parseInt(q.getOrDefault("order_by_price", "0"));
                if (order != 0) hs.sort(Comparator.comparingDouble(h -> order * num(h, "min_rate")));
                return ok(page(hs, q));
            }
            case "get_restaurants": {
                Map<String, String> f = new HashMap<>(q);
                f.put("dish_ids", f.remove("dish_id"));
                return ok(page(filter(list("restaurants"), f), q));
            }
            case "get_dishes_by_area":
                return ok(page(filter(list("dishes"), q), q));
            case "get_journey_lines_by_city_code":
                return ok(page(filter(list("journey_lines"), q), q));
            case "get_journey_line_info": {
                JsonObject l = find(list("journey_lines"), "id", q.get("id"));
                return l == null ? reply(1, "线路不存在", null) : ok(obj("id", l.get("id"), "name", str(l, "name"), "schedule", lineSchedule(l)));
            }
            case "get_routes": {
                String[] stops = q.getOrDefault("locations", "").split(",");
                JsonArray legs = new JsonArray();
                for (int i = 0; i + 1 < stops.length; i++) {
                    JsonObject a = place(stops[i]), b = place(stops[i + 1]);
                    legs.add(a == null || b == null ? null : leg(a, b));
                }
                return ok(legs);
            }
            // reviews
            case "get_reviews": {
                List<JsonObject> rs = new ArrayList<>();
                for (JsonObject r : page(filter(list("reviews"), q), q)) {
                    JsonObject c = r.deepCopy();
                    c.remove("liked_by");
                    c.addProperty("liked", me != null && likedBy(r).contains(me.get("id")));
                    rs.add(c);
                }
                return ok(rs);
            }
            case "like_review":
            case "dislike_review": {
                JsonObject r = find(list("reviews"), "id", q.get("id"));
                if (me == null || r == null) return reply(1, me == null ? "未登录" : "评论不存在", null);
                boolean like = path.endsWith("/like_review");
                if (likedBy(r).contains(me.get("id")) != like) {
                    if (like) likedBy(r).add(me.get("id")); else likedBy(r).remove(me.get("id"));
                    r.addProperty("likes_count", r.get("likes_count").getAsInt() + (like ? 1 : -1));
                }
                return ok(obj("likes_count", r.get("likes_count"), "liked", like));
            }
            case "get_latest_version": {
                JsonElement v = db.getAsJsonObject("latest_version").get(q.getOrDefault("platform", "0"));
                return v == null ? reply(1, "unknown platform", null) : ok(v);
            }
            // stand-ins for the outside services
            case "/sns/oauth2/access_token": {
                if (blank(q.get("code")) || blank(q.get("appid"))) return obj("errcode", 40029, "errmsg", "invalid code");
                String h = Integer.toHexString(q.get("code").hashCode());
                // Any code that is not blank is accepted, unlike the real OAuth service, which
                // checks it with its own servers. The openid, unionid and refresh token come from
                // the code's hash, so one code always maps to the same user, while the access
                // token is new on each call.
                JsonObject t = obj("access_token", "wx-" + UUID.randomUUID(), "expires_in", 7200, "refresh_token", "wxr-" + h, "openid", "o-" + h, "scope", "snsapi_userinfo", "unionid", "u-" + h);
                add("wechat", t);
                return t;
            }
            case "/sns/userinfo": {
                JsonObject t = find(list("wechat"), "access_token", q.get("access_token"));
                if (t == null || !str(t, "openid").equals(q.get("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
                JsonObject u = find(list("users"), "unionid", str(t, "unionid"));
                // Sex, province, city, country and headimgurl are fixed values here. A unionid
                // with no signed-up user gets a nickname built from its openid, not a real
                // profile.
                return obj("openid", str(t, "openid"), "nickname", u != null ? str(u, "nickname") : "微信用户" + str(t, "openid").substring(2), "sex", 1,
                        "province", "", "city", "", "country", "CN", "headimgurl", "", "privilege", List.of(), "unionid", str(t, "unionid"));
            }
            case "/data/2.5/forecast/daily":
                return forecast(q);
            case "/public/2.0/bmt/translate": {
                String text = q.get("q"), to = q.getOrDefault("to", "zh"), from = q.getOrDefault("from", "auto");
                if (blank(text) || blank(q.get("client_id"))) return obj("error_code", 52004, "error_msg", "MISSING_PARAMETER");
                if (from.equals("auto")) from = text.codePoints().anyMatch(ch -> Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN) ? "zh" : "en";
                // No translation is made: dst is the query prefixed with the target code, so
                // q=hello with to=zh gives "[zh] hello". Auto detection only tells zh (any Han
                // character) from en.
                return obj("from", from, "to", to, "query", text, "trans_result", List.of(obj("src", text, "dst", "[" + to + "] " + text)));
            }
            case "/smsService/send.xml": {
                String content = q.getOrDefault("content", "");
                boolean numbers = Arrays.stream(q.getOrDefault("phone", "").split(",")).allMatch(p -> p.replaceAll("[\\s-]", "").matches("\\+?\\d{5,15}"));
                String state = content.isBlank() ? "1042" : numbers ? "0" : "1023";
                // Nothing is sent to any phone. An accepted message is only stored in the sms
                // list, and the reply's msgID is the id it got there.
                if (state.equals("0")) add("sms", obj("id", ++lastId, "phone", q.get("phone"), "content", content));
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><state>" + state + "</state><msgID>" + (state.equals("0") ? lastId : "")
                        + "</msgID><msgState>" + (state.equals("0") ? "submitted" : "rejected") + "</msgState><reserve></reserve></response>";
            }
            default:
                return null;
        }
    }

    /** The user's token (made at the first sign-in) and id. */
    private static JsonObject session(JsonObject u) {
        if (!u.has("access_token")) u.addProperty("access_token", UUID.randomUUID().toString());
        return obj("access_token", str(u, "access_token"), "user_id", str(u, "id"));
    }

    private static JsonObject friend(JsonObject u) {
        return obj("id", str(u, "id"), "nickname", str(u, "nickname"), "headimgurl", str(u, "headimgurl"));
    }

    /** The journey of that id if the user is one of its users. */
    private JsonObject mine(JsonObject me, String id) {
        JsonObject j = find(list("journeys"), "id", id);
        return me == null || j == null || !j.getAsJsonArray("user_ids").contains(me.get("id")) ? null : j;
    }

    private JsonObject edit(JsonObject j, Map<String, String> q) {
        for (String k : new String[]{"name", "image", "country_code"}) if (q.containsKey(k)) j.addProperty(k, q.get(k));
        if (q.containsKey("schedule")) j.add("schedule", JsonParser.parseString(q.get("schedule")));
        if (!j.has("schedule") || !j.get("schedule").isJsonObject()) j.add("schedule", obj("data", List.of()));
        j.addProperty("updated_at", now());
        return j;
    }

    /** A journey as the app reads it: its users in place of their ids. */
    private JsonObject journey(JsonObject j) {
        JsonObject c = j.deepCopy();
        JsonArray users = new JsonArray();
        for (JsonElement id : c.remove("user_ids").getAsJsonArray()) users.add(friend(find(list("users"), "id", id.getAsString())));
        c.add("users", users);
        return c;
    }

    /**
     * Spreads each city's places, the scheduled and the undetermined ones, over its share of days_number days;
     * hotels go to the city's hotels, and a city without one gets the best-rated (hotel_interests "评价高") or the
     * nearest to its places. A day without a restaurant gets one serving a dish of food_interests.
     */
    private JsonObject autoSchedule(JsonObject j, Map<String, String> q) {
        JsonArray cities = j.getAsJsonObject("schedule").getAsJsonArray("data");
        int days = Integer.parseInt(q.getOrDefault("days_number", "1")), n = cities.size();
        Set<String> dishes = new HashSet<>();
        for (JsonElement e : JsonParser.parseString(q.getOrDefault("food_interests", "[]")).getAsJsonArray())
            for (JsonObject d : list("dishes")) if (e.getAsString().equals(str(d, "name"))) dishes.add(str(d, "id"));
        boolean best = q.getOrDefault("hotel_interests", "").contains("评价高");
        for (int c = 0; c < n; c++) {
            JsonObject plan = cities.get(c).getAsJsonObject(), city = plan.getAsJsonObject("city");
            String code = str(city, "city_code");
            int cityDays = Math.max(1, days / n + (c < days % n ? 1 : 0));
            List<JsonObject> places = new ArrayList<>(), hotels = new ArrayList<>();
            for (JsonElement d : arr(plan, "schedule")) for (JsonElement a : d.getAsJsonArray()) places.add(a.getAsJsonObject());
            for (JsonElement a : arr(plan, "hotels")) hotels.add(a.getAsJsonObject());
            for (JsonElement a : arr(plan, "undetermined")) ("HotelCenter".equals(str(a.getAsJsonObject(), "type")) ? hotels : places).add(a.getAsJsonObject());
            double lat = 0, lon = 0;
            int k = 0;
            for (JsonObject a : places) {
                JsonObject p = place(str(a, "type") + "_" + str(a, "id"));
                if (p != null) { lat += num(p, "lat"); lon += num(p, "lon"); k++; }
            }
            JsonObject center = k > 0 ? obj("lat", lat / k, "lon", lon / k) : find(list("cities"), "code", code);
            if (hotels.isEmpty() && center != null) list("hotels").stream().filter(h -> str(h, "city_code").equals(code))
                    .min(Comparator.comparingDouble(h -> best ? -num(h, "score") : meters(center, h))).ifPresent(h -> hotels.add(area("HotelCenter", h)));
            List<JsonObject> food = new ArrayList<>();
            for (JsonObject r : list("restaurants"))
                if (str(r, "city_code").equals(code) && r.getAsJsonArray("dish_ids").asList().stream().anyMatch(d -> dishes.contains(d.getAsString()))
                        && places.stream().noneMatch(a -> "Restaurant".equals(str(a, "type")) && str(r, "id").equals(str(a, "id")))) food.add(r);
            food.sort(Comparator.comparingDouble(r -> -num(r, "score")));
            JsonArray schedule = new JsonArray();
            for (int d = 0; d < cityDays; d++) {
                JsonArray day = new JsonArray();
                places.subList(d * places.size() / cityDays, (d + 1) * places.size() / cityDays).forEach(day::add);
                if (!food.isEmpty() && day.asList().stream().noneMatch(a -> "Restaurant".equals(str(a.getAsJsonObject(), "type")))) day.add(area("Restaurant", food.remove(0)));
                schedule.add(day);
            }
            plan.add("schedule", schedule);
            plan.add("undetermined", new JsonArray());
            plan.add("hotels", GSON.toJsonTree(hotels));
            city.addProperty("days", String.valueOf(cityDays));
        }
        j.addProperty("updated_at", now());
        return j;
    }

    /** A recommended line's schedule (JourneySchedule) from its city, hotel and days of "Type_id" places. */
    private JsonObject lineSchedule(JsonObject l) {
        JsonObject c = find(list("cities"), "code", str(l, "city_code"));
        JsonArray days = new JsonArray();
        for (JsonElement d : l.getAsJsonArray("days")) {
            JsonArray day = new JsonArray();
            for (JsonElement ref : d.getAsJsonArray()) day.add(area(ref.getAsString()));
            days.add(day);
        }
        JsonObject city = obj("city_code", str(c, "code"), "city_name", str(c, "chinese_name"), "country_code", str(c, "country_code"),
                "country_name", str(c, "country_name"), "lat", str(c, "lat"), "lon", str(c, "lon"), "days", String.valueOf(days.size()));
        return obj("data", List.of(obj("city", city, "undetermined", List.of(), "hotels", List.of(area(str(l, "hotel"))), "schedule", days)));
    }

    /** One leg of a day's route: a walk when it is short, else the subway. */
    private static JsonObject leg(JsonObject a, JsonObject b) {
        int m = meters(a, b);
        JsonObject step = obj("distance", m, "map_url", "http://maps.example/staticmap?path=" + str(a, "lat") + "," + str(a, "lon") + "|" + str(b, "lat") + "," + str(b, "lon"));
        if (m < 1500) {
            step.addProperty("mode", "walking");
            step.addProperty("duration", m * 3 / 4);
            step.add("html_instructions", GSON.toJsonTree(List.of("步行" + m + "米到" + name(b))));
        } else {
            step.addProperty("mode", "transit");
            step.addProperty("duration", 300 + m / 8);
            step.add("html_instructions", GSON.toJsonTree(List.of("乘地铁到" + name(b))));
            step.add("transit_details", obj("vehicle", "SUBWAY", "departure", name(a), "headsign", name(b) + "方向", "arrival", name(b), "stops", 1 + m / 1500));
        }
        return obj("steps", List.of(step));
    }

    /** A daily forecast for the city named by q, or else the city nearest to lat and long (or lon). */
    private JsonObject forecast(Map<String, String> q) {
        JsonObject c = null;
        String n = q.get("q");
        for (JsonObject x : list("cities")) if (n != null && (n.equalsIgnoreCase(str(x, "name")) || n.equals(str(x, "chinese_name")))) c = x;
        if (n == null && q.containsKey("lat")) {
            JsonObject here = obj("lat", q.get("lat"), "lon", q.getOrDefault("long", q.get("lon")));
            c = list("cities").stream().min(Comparator.comparingInt(x -> meters(here, x))).orElse(null);
        }
        if (c == null) return obj("cod", 404, "message", "city not found");
        String[][] sky = {{"01d", "晴", "clear sky"}, {"02d", "少云", "few clouds"}, {"03d", "多云", "scattered clouds"}, {"04d", "阴", "overcast clouds"}, {"10d", "小雨", "light rain"}};
        boolean zh = q.getOrDefault("lang", "en").startsWith("zh");
        String units = q.getOrDefault("units", "standard");
        double lat = num(c, "lat");
        JsonArray days = new JsonArray();
        for (int i = 0; i < Integer.parseInt(q.getOrDefault("cnt", "7")); i++) {
            LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(i);
            int h = Math.floorMod(str(c, "code").hashCode() + i * 7, 5);
            // Temperatures are made up from latitude, season and a hash of the city code rather
            // than taken from a real forecast. At latitude 0 the cosine term drops out, so the day
            // value is 28 + h - 2, which is 26 to 30 °C on any date. The minimum is 5 below that
            // and the maximum 3 above.
            double t = 28 - Math.abs(lat) * 0.35 - Math.signum(lat) * 9 * Math.cos(2 * Math.PI * (day.getDayOfYear() - 15) / 365) + h - 2;
            double[] temps = {t, t - 5, t + 3};
            for (int k = 0; k < 3; k++) temps[k] = Math.round(units.equals("metric") ? temps[k] : units.equals("imperial") ? temps[k] * 9 / 5 + 32 : temps[k] + 273.15);
            String[] w = sky[h];
            // Each day is stamped at noon UTC, humidity is always 60, and the sky is one of five
            // fixed kinds chosen by the same hash.
            days.add(obj("dt", day.atTime(12, 0).toEpochSecond(ZoneOffset.UTC), "temp", obj("day", temps[0], "min", temps[1], "max", temps[2]),
                    "weather", List.of(obj("main", w[2], "description", zh ? w[1] : w[2], "icon", w[0])), "humidity", 60));
        }
        return obj("cod", 200, "city", obj("name", str(c, "name"), "country", str(c, "country_code"), "coord", obj("lat", lat, "lon", num(c, "lon"))),
                "cnt", days.size(), "list", days);
    }

    // generic helpers

    /**
     * The items that match every parameter naming one of their fields: field_cont (contains, any case), field_in
     * (one of a comma list), field_lteq / field_gteq (numbers), field_eq or field (equal; for a list field, one of
     * the comma list is in it). Empty values and parameters that name no field are left out.
     */
    private static List<JsonObject> filter(List<JsonObject> items, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        next:
        for (JsonObject it : items) {
            for (Map.Entry<String, String> e : q.entrySet()) {
                String k = e.getKey(), v = e.getValue(), op = "eq";
                Matcher m = OP.matcher(k);
                if (m.matches() && it.has(m.group(1))) { k = m.group(1); op = m.group(2); }
                JsonElement f = it.get(k);
                // An upper bound of 0 is none: the app sends it while no price is chosen.
                if (blank(v) || f == null || f.isJsonNull() || op.equals("lteq") && v.equals("0")) continue;
                List<String> vs = Arrays.asList(v.split(","));
                boolean hit;
                if (f.isJsonArray()) hit = f.getAsJsonArray().asList().stream().anyMatch(x -> vs.contains(x.getAsString()));
                else if (op.equals("cont")) hit = f.getAsString().toLowerCase().contains(v.toLowerCase());
                else if (op.equals("in")) hit = vs.contains(f.getAsString());
                else if (op.equals("lteq")) hit = f.getAsDouble() <= Double.parseDouble(v);
                else if (op.equals("gteq")) hit = f.getAsDouble() >= Double.parseDouble(v);
                else hit = f.getAsString().equalsIgnoreCase(v);
                if (!hit) continue next;
            }
            out.add(it);
        }
        return out;
    }

    /** The page asked for by page (from 1) and per_page (10 if not given). */
    private static List<JsonObject> page(List<JsonObject> items, Map<String, String> q) {
        int per = Integer.parseInt(q.getOrDefault("per_page", "10")), from = Math.max(0, (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * per);
        return items.subList(Math.min(from, items.size()), Math.min(from + per, items.size()));
    }

    private static int meters(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(num(a, "lat")), la2 = Math.toRadians(num(b, "lat")), dlo = Math.toRadians(num(b, "lon") - num(a, "lon"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return (int) (12742000 * Math.asin(Math.sqrt(h)));
    }

    /** The place that a "Type_id" reference names. */
    private JsonObject place(String ref) {
        int i = ref.lastIndexOf('_');
        String kind = i < 0 ? null : KINDS.get(ref.substring(0, i));
        return kind == null ? null : find(list(kind), "id", ref.substring(i + 1));
    }

    private JsonObject area(String ref) {
        return area(ref.substring(0, ref.lastIndexOf('_')), place(ref));
    }

    /** A place as a journey holds it (JourneyArea). */
    private static JsonObject area(String type, JsonObject p) {
        String image = "";
        for (String k : new String[]{"img_url", "img", "imgs"}) if (p.has(k) && p.getAsJsonArray(k).size() > 0) image = p.getAsJsonArray(k).get(0).getAsString();
        return obj("id", p.get("id"), "type", type, "name", name(p), "score", p.get("score"), "image", image);
    }

    private static String name(JsonObject p) {
        return p.has("scenic_port_cn_name") ? str(p, "scenic_port_cn_name") : str(p, "name");
    }

    private static JsonArray likedBy(JsonObject review) {
        if (!review.has("liked_by")) review.add("liked_by", new JsonArray());
        return review.getAsJsonArray("liked_by");
    }

    private List<JsonObject> list(String kind) {
        return list(db, kind);
    }

    private static List<JsonObject> list(JsonObject db, String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(kind)) l.add(e.getAsJsonObject());
        return l;
    }

    private void add(String kind, JsonObject o) {
        db.getAsJsonArray(kind).add(o);
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject o : items) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        return Double.parseDouble(str(o, key));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).toString();
    }

    private static JsonObject reply(int status, String notice, Object data) {
        return obj("status", status, "notice", notice, "data", data);
    }

    private static JsonObject ok(Object data) {
        return reply(0, "ok", data);
    }

    /** A JSON object of the given key, value, key, value... */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
