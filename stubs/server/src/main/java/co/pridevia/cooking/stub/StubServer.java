/*
 * Stands in for the app's backend: the news API (config, categories, article lists, bodies,
 * comments, banners, bug reports) and the business directory and account services (ads, search,
 * ratings, comments, reservations, login codes and tokens), as the ApiClient contract describes.
 * Every answer is computed from stub-data.json (class path) and the state kept in memory.
 */
package co.pridevia.cooking.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {
    private static final int NEWS_PAGE_SIZE = 10;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    private static final String[] AD_STRINGS = {"title", "address", "image", "description", "reserveTitle",
            "reserveUrl", "motto", "eventTitle", "eventDate", "eventTime", "email"};
    private static final String[] AD_OPTIONAL = {"website", "catalog", "instagram", "telegram", "cover"};
    private static final String[] AD_LISTS = {"phone", "mobile", "videoGallery", "amenities", "regions", "menuImgs"};
    private static final String[] AD_FLAGS = {"featuredInHome", "featuredInCategory", "hasFreeContact", "hasEvent"};
    private static final Set<String> RESERVE_KINDS = Set.of("reserve", "meeting", "freeConsultation", "brideVisit");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer http;

    private final JsonObject data;
    private final JsonArray config;
    private final List<JsonObject> articles = new ArrayList<>();
    private final Map<String, JsonObject> articleById = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private final Map<Integer, JsonObject> adById = new HashMap<>();
    private final Map<Integer, List<JsonObject>> adComments = new HashMap<>();
    private final Map<Integer, Map<Integer, List<Integer>>> rates = new HashMap<>();
    private final Map<String, String> groupNames = new HashMap<>();
    private final Map<String, Set<String>> mainGroups = new HashMap<>();
    private final Map<String, Integer> bannerTurns = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> adCounts = new HashMap<>();
    private final Set<String> loginKeys = new HashSet<>();
    private final Map<String, List<Map<String, Object>>> received = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextCommentId = 1;
    private int nextAdCommentId = 1;

    private StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        config = data.getAsJsonArray("config");
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            articles.add(a);
            articleById.put(str(a, "id"), a);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                list.add(c.getAsJsonObject());
                nextCommentId = Math.max(nextCommentId, maxCommentId(c.getAsJsonObject()) + 1);
            }
            comments.put(e.getKey(), list);
        }
        for (JsonElement e : data.getAsJsonArray("com")) {
            JsonObject main = e.getAsJsonObject();
            Set<String> ids = new HashSet<>();
            for (JsonElement g : main.get("group").isJsonArray() ? main.getAsJsonArray("group") : new JsonArray()) {
                ids.add(str(g.getAsJsonObject(), "id"));
                groupNames.put(str(g.getAsJsonObject(), "id"), str(g.getAsJsonObject(), "name"));
            }
            mainGroups.put(str(main, "id"), ids);
        }
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            int id = ad.get("id").getAsInt();
            ads.add(ad);
            adById.put(id, ad);
            Map<Integer, List<Integer>> byType = new HashMap<>();
            if (ad.has("rates")) {
                for (Map.Entry<String, JsonElement> r : ad.getAsJsonObject("rates").entrySet()) {
                    List<Integer> values = new ArrayList<>();
                    r.getValue().getAsJsonArray().forEach(v -> values.add(v.getAsInt()));
                    byType.put(Integer.parseInt(r.getKey()), values);
                }
            }
            rates.put(id, byType);
        }
        ads.sort(Comparator.comparing((JsonObject a) -> !flag(a, "featuredInCategory")).thenComparing(a -> a.get("id").getAsInt()));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("adComments").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                list.add(c.getAsJsonObject());
                nextAdCommentId = Math.max(nextAdCommentId, c.getAsJsonObject().get("id").getAsInt() + 1);
                for (JsonElement child : c.getAsJsonObject().getAsJsonArray("children")) {
                    nextAdCommentId = Math.max(nextAdCommentId, child.getAsJsonObject().get("id").getAsInt() + 1);
                }
            }
            adComments.put(Integer.parseInt(e.getKey()), list);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void setConfig(int index, String value) {
        config.get(index).getAsJsonObject().addProperty("value", value);
    }

    public synchronized String issuedCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<Map<String, Object>> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, List.of()));
    }

    public synchronized int requestCount(String pathPrefix) {
        String prefix = pathPrefix.startsWith("/") ? pathPrefix : "/" + pathPrefix;
        return (int) requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    // ---- HTTP plumbing ----

    /** Ends a request with an HTTP status other than 200. */
    private static final class Halt extends RuntimeException {
        final int code;

        Halt(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement answer;
        try {
            URI uri = ex.getRequestURI();
            List<String> path = new ArrayList<>();
            for (String s : uri.getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    path.add(StubRequests.segment(s));
                }
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                requests.add(uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                answer = route(ex.getRequestMethod(), path, StubRequests.form(uri.getRawQuery()),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (Halt h) {
            code = h.code;
            answer = status(h.code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            answer = status(500);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean is(List<String> path, String... pattern) {
        if (path.size() != pattern.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(path.get(i))) {
                return false;
            }
        }
        return true;
    }

    private JsonElement route(String method, List<String> p, Map<String, String> q, String type, byte[] body) {
        if (method.equals("GET")) {
            if (is(p, "app", "config")) return config.deepCopy();
            if (is(p, "app", "data")) return appData();
            if (is(p, "news", "service", "special", "*", "*")) return newsPage(a -> true, newest(), number(p.get(4)));
            if (is(p, "news", "cat", "special", "*", "*")) return newsPage(inCategory(p.get(3)), newest(), number(p.get(4)));
            if (is(p, "most", "special", "visited")) {
                return newsPage(inCategory(q.get("cat_id")), Comparator.comparing((JsonObject a) -> -a.get("hits").getAsInt()).thenComparing(newest()), number(q.get("page")));
            }
            if (is(p, "most", "special", "comments")) {
                return newsPage(inCategory(q.get("cat_id")), Comparator.comparing((JsonObject a) -> -commentCount(str(a, "id"))).thenComparing(newest()), number(q.get("page")));
            }
            if (is(p, "search", "*")) return newsPage(inCategory(q.get("cat_id")).and(matches(p.get(1))), newest(), number(q.get("page")));
            if (is(p, "news", "related", "*")) return related(p.get(2));
            if (is(p, "body", "full", "*")) return body(p.get(2));
            if (is(p, "comments", "*")) return comments(p.get(1), number(q.get("page")), number(q.getOrDefault("rpp", "10")));
            if (is(p, "banner", "*")) return banner(p.get(1));
            if (is(p, "Services", "Ads", "Search")) return searchAds(q);
            if (is(p, "Services", "Locations")) return data.get("locations").deepCopy();
            if (is(p, "service", "addetails", "v-4", "*")) return adDetails(ad(p.get(3)));
            if (is(p, "service", "photo-gallery", "*", "v-2")) return list(ad(p.get(2)), "gallery");
            if (is(p, "service", "relatedAds", "v-2", "*", "*")) return relatedAds(ad(p.get(3)), number(p.get(4)));
            if (is(p, "services", "ads", "Comments", "*")) return adComments(ad(p.get(3)));
        } else if (method.equals("POST")) {
            if (is(p, "service", "createAd", "v-1")) return createAd(StubRequests.multipart(type, body));
            if (is(p, "service", "ad", "rate", "v-1", "*")) return rate(ad(p.get(4)), body);
            Map<String, String> f = StubRequests.form(new String(body, StandardCharsets.UTF_8));
            if (is(p, "comments", "*")) return addComment(p.get(1), f);
            if (is(p, "app", "bugReport")) return bugReport(f);
            if (is(p, "services", "account", "login")) return login(f.getOrDefault("phoneNumber", ""));
            if (is(p, "services", "account", "ValidateLogin")) return validate(f.getOrDefault("phoneNumber", ""), f.getOrDefault("verificationCode", ""));
            if (is(p, "service", "checkAdCount", "v-1")) return adCount(f.getOrDefault("token", ""));
            if (is(p, "services", "account", "generateLoginLink")) return loginLink(f.getOrDefault("token", ""));
            if (is(p, "service", "freeCall", "v-1", "*")) {
                keep("callRequest", f, "adId", ad(p.get(3)).get("id").getAsInt());
                return status(0);
            }
            if (is(p, "service", "*", "v-1", "*") && RESERVE_KINDS.contains(p.get(1))) {
                Map<String, Object> entry = keep("reservation", f, "adId", ad(p.get(3)).get("id").getAsInt());
                entry.put("kind", p.get(1));
                return status(0);
            }
            if (is(p, "service", "postComment", "v-1", "*")) return postAdComment(ad(p.get(3)), f);
        }
        throw new Halt(404);
    }

    // ---- news API ----

    private JsonObject appData() {
        JsonObject out = new JsonObject();
        JsonArray cooking = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cooking")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("isKasbokar", false);
            c.addProperty("isFavs", false);
            cooking.add(c);
        }
        out.add("cooking", cooking);
        out.add("com", data.get("com").deepCopy());
        return out;
    }

    private static Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject a) -> str(a, "pdate")).reversed();
    }

    private static Predicate<JsonObject> inCategory(String cat) {
        return a -> cat == null || cat.isEmpty() || cat.equals("0") || cat.equals(str(a, "cat"));
    }

    private static Predicate<JsonObject> matches(String keyword) {
        String k = keyword.toLowerCase();
        return a -> str(a, "title").toLowerCase().contains(k) || str(a, "subtitle").toLowerCase().contains(k)
                || str(a, "body").toLowerCase().contains(k);
    }

    private JsonArray newsPage(Predicate<JsonObject> filter, Comparator<JsonObject> order, int page) {
        List<JsonObject> list = articles.stream().filter(filter).sorted(order).collect(Collectors.toList());
        JsonArray out = new JsonArray();
        for (JsonObject a : slice(list, page, NEWS_PAGE_SIZE)) {
            out.add(item(a));
        }
        return out;
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        int from = (page - 1) * size;
        if (page < 1 || size < 1 || from >= list.size()) {
            return List.of();
        }
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static JsonObject item(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("record_id", str(a, "id"));
        o.addProperty("title", str(a, "title"));
        o.addProperty("pdate", str(a, "pdate"));
        o.addProperty("title2", str(a, "title2"));
        o.addProperty("subtitle", str(a, "subtitle"));
        o.addProperty("nvimg", str(a, "nvimg"));
        o.addProperty("special", 0);
        return o;
    }

    private int commentCount(String recordId) {
        int n = 0;
        for (JsonObject c : comments.getOrDefault(recordId, List.of())) {
            n += 1 + c.getAsJsonArray("childs").size();
        }
        return n;
    }

    private JsonArray related(String recordId) {
        JsonObject a = articleById.get(recordId);
        JsonArray out = new JsonArray();
        if (a != null) {
            articles.stream().filter(inCategory(str(a, "cat")).and(o -> o != a)).sorted(newest()).limit(5)
                    .forEach(o -> out.add(item(o)));
        }
        return out;
    }

    private JsonObject body(String recordId) {
        JsonObject a = articleById.get(recordId);
        if (a == null) {
            throw new Halt(404);
        }
        a.addProperty("hits", a.get("hits").getAsInt() + 1);
        keep("hit", Map.of(), "recordId", recordId);
        JsonObject o = new JsonObject();
        o.addProperty("record_id", recordId);
        o.addProperty("title", str(a, "title"));
        o.addProperty("pdate", str(a, "pdate"));
        o.addProperty("body", str(a, "body"));
        o.addProperty("service_id", "15");
        o.addProperty("cat_id", str(a, "cat"));
        o.addProperty("hits", String.valueOf(a.get("hits").getAsInt()));
        o.addProperty("vip", "0");
        return o;
    }

    private JsonArray comments(String recordId, int page, int perPage) {
        JsonArray out = new JsonArray();
        for (JsonObject c : slice(comments.getOrDefault(recordId, List.of()), page, perPage)) {
            JsonObject top = comment(c, recordId, "0");
            JsonArray childs = new JsonArray();
            for (JsonElement child : c.getAsJsonArray("childs")) {
                childs.add(comment(child.getAsJsonObject(), recordId, str(c, "comment_id")));
            }
            top.add("childs", childs);
            out.add(top);
        }
        return out;
    }

    private static JsonObject comment(JsonObject c, String recordId, String parentId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"comment_id", "comment_name", "comment_message", "comment_date"}) {
            o.addProperty(k, str(c, k));
        }
        o.addProperty("cid", recordId);
        o.addProperty("parent_id", parentId);
        o.addProperty("answer", "");
        return o;
    }

    private static int maxCommentId(JsonObject c) {
        int max = Integer.parseInt(str(c, "comment_id"));
        for (JsonElement child : c.getAsJsonArray("childs")) {
            max = Math.max(max, Integer.parseInt(str(child.getAsJsonObject(), "comment_id")));
        }
        return max;
    }

    private JsonObject addComment(String recordId, Map<String, String> f) {
        String parentId = f.getOrDefault("comment_id", "");
        JsonObject parent = comments.getOrDefault(recordId, List.of()).stream().filter(c -> str(c, "comment_id").equals(parentId)).findFirst().orElse(null);
        String problem = f.getOrDefault("msg", "").trim().isEmpty() ? "متن نظر خالی است"
                : !articleById.containsKey(recordId) ? "مطلب پیدا نشد"
                : !parentId.isEmpty() && parent == null ? "نظر پیدا نشد" : null;
        JsonObject out = new JsonObject();
        out.addProperty("success", problem == null);
        out.addProperty("message", problem == null ? "نظر شما ثبت شد" : problem);
        if (problem != null) {
            return out;
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(nextCommentId++));
        c.addProperty("comment_name", f.getOrDefault("name", ""));
        c.addProperty("comment_message", f.get("msg"));
        c.addProperty("comment_date", LocalDateTime.now().format(STAMP));
        if (parent == null) {
            c.add("childs", new JsonArray());
            comments.computeIfAbsent(recordId, k -> new ArrayList<>()).add(c);
        } else {
            parent.getAsJsonArray("childs").add(c);
        }
        keep("comment", f, "recordId", recordId);
        return out;
    }

    private JsonObject bugReport(Map<String, String> f) {
        JsonObject out = new JsonObject();
        boolean ok = f.getOrDefault("phone", "").matches("\\d{8,13}");
        out.addProperty("success", ok);
        out.addProperty("status", ok ? 0 : 5);
        if (ok) {
            keep("bugReport", f, null, null);
        }
        return out;
    }

    private JsonElement banner(String place) {
        JsonArray list = data.getAsJsonObject("banners").getAsJsonArray(place);
        if (list == null || list.size() == 0) {
            throw new Halt(404);
        }
        int turn = bannerTurns.merge(place, 1, Integer::sum) - 1;
        return list.get(turn % list.size()).deepCopy();
    }

    // ---- account ----

    private JsonObject login(String phone) {
        if (!phone.matches("09\\d{9}")) {
            return status(1);
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("LOGIN CODE for " + phone + ": " + code);
        System.out.flush();
        return status(0);
    }

    private JsonObject validate(String phone, String code) {
        boolean ok = !code.isEmpty() && code.equals(codes.get(phone));
        JsonObject out = status(ok ? 0 : 1);
        out.addProperty("userId", ok ? tokens.computeIfAbsent(phone, k -> randomKey()) : "");
        return out;
    }

    private String randomKey() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            s.append(Character.forDigit(random.nextInt(16), 16));
        }
        return s.toString();
    }

    private JsonObject adCount(String token) {
        if (!tokens.containsValue(token)) {
            throw new Halt(401);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", adCounts.getOrDefault(token, 0));
        out.addProperty("status", 0);
        return out;
    }

    private JsonObject loginLink(String token) {
        boolean ok = !token.isEmpty() && tokens.containsValue(token);
        JsonObject out = status(ok ? 0 : 1);
        String key = ok ? randomKey() : "";
        if (ok) {
            loginKeys.add(key);
        }
        out.addProperty("link", ok ? "https://portal.example/login/" + key : "");
        return out;
    }

    private JsonObject createAd(Map<String, Object> parts) {
        String token = String.valueOf(parts.getOrDefault("UserToken", ""));
        if (token.isEmpty() || !tokens.containsValue(token)) {
            return status(1);
        }
        if (String.valueOf(parts.getOrDefault("Title", "")).trim().isEmpty()) {
            return status(2);
        }
        adCounts.merge(token, 1, Integer::sum);
        keep("ad", parts, "status", "pending");
        return status(0);
    }

    // ---- business directory ----

    private JsonObject ad(String id) {
        try {
            JsonObject ad = adById.get(Integer.parseInt(id));
            if (ad != null) {
                return ad;
            }
        } catch (NumberFormatException ignored) {
            // falls through to 404
        }
        throw new Halt(404);
    }

    private JsonArray searchAds(Map<String, String> q) {
        String group = q.getOrDefault("groupId", "");
        Set<String> groups = group.isEmpty() || group.equals("0") ? null : mainGroups.getOrDefault(group, Set.of(group));
        String keyword = q.getOrDefault("q", "").trim().toLowerCase();
        boolean discount = "true".equals(q.get("discount"));
        double lat = decimal(q.get("lat"));
        double lng = decimal(q.get("lng"));
        boolean near = !Double.isNaN(lat) && !Double.isNaN(lng) && lat != 0 && lng != 0;
        double radius = 5 * (Double.isNaN(decimal(q.get("threshold"))) ? 2 : decimal(q.get("threshold")));
        Map<JsonObject, Double> distance = new HashMap<>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ad : ads) {
            String name = groupNames.getOrDefault(str(ad, "groupId"), "");
            if (groups != null && !groups.contains(str(ad, "groupId"))) continue;
            if (discount && ad.get("discount").getAsInt() <= 0) continue;
            if (!keyword.isEmpty() && !(str(ad, "title") + "\n" + str(ad, "description") + "\n" + name).toLowerCase().contains(keyword)) continue;
            if (near) {
                double km = km(lat, lng, decimal(str(ad, "lat")), decimal(str(ad, "lng")));
                if (Double.isNaN(km) || km > radius) continue;
                distance.put(ad, km);
            }
            found.add(ad);
        }
        if (near) {
            found.sort(Comparator.comparing(distance::get));
        }
        JsonArray out = new JsonArray();
        for (JsonObject ad : slice(found, number(q.get("page")), number(q.getOrDefault("pageSize", "20")))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", ad.get("id").getAsInt());
            o.addProperty("title", str(ad, "title"));
            o.addProperty("image", str(ad, "image"));
            o.addProperty("address", str(ad, "address"));
            o.addProperty("categoryName", groupNames.getOrDefault(str(ad, "groupId"), ""));
            o.addProperty("discount", ad.get("discount").getAsInt());
            o.addProperty("featured", flag(ad, "featuredInCategory"));
            o.addProperty("lat", str(ad, "lat"));
            o.addProperty("lng", str(ad, "lng"));
            out.add(o);
        }
        return out;
    }

    /** Great-circle distance in km; NaN when a point is missing. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private JsonObject adDetails(JsonObject ad) {
        JsonObject o = new JsonObject();
        int id = ad.get("id").getAsInt();
        o.addProperty("id", id);
        o.addProperty("groupId", ad.get("groupId").getAsInt());
        o.addProperty("discount", ad.get("discount").getAsInt());
        for (String k : AD_STRINGS) o.addProperty(k, str(ad, k));
        for (String k : AD_OPTIONAL) o.add(k, ad.has(k) ? ad.get(k).deepCopy() : JsonNull.INSTANCE);
        for (String k : AD_LISTS) o.add(k, list(ad, k));
        for (String k : AD_FLAGS) o.addProperty(k, flag(ad, k));
        o.addProperty("hasGallery", list(ad, "gallery").size() > 0);
        o.add("workingHours", ad.has("workingHours") ? ad.get("workingHours").deepCopy() : JsonNull.INSTANCE);
        o.add("ratings", ratings(id));
        JsonArray articlesOut = new JsonArray();
        for (JsonElement e : list(ad, "articles")) {
            JsonObject a = articleById.get(e.getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("id", Integer.parseInt(str(a, "id")));
            r.addProperty("title", str(a, "title"));
            r.addProperty("summary", str(a, "subtitle"));
            r.addProperty("thumbnail", str(a, "nvimg"));
            articlesOut.add(r);
        }
        o.add("articles", articlesOut);
        boolean located = !str(ad, "lat").isEmpty() && !str(ad, "lng").isEmpty();
        o.addProperty("latLng", located ? str(ad, "lat") + "," + str(ad, "lng") : "");
        o.addProperty("hasMap", located);
        o.add("reserveType", ad.has("reserveType") ? ad.get("reserveType") : JsonNull.INSTANCE);
        o.addProperty("reserveLink", str(ad, "reserveUrl"));
        o.addProperty("categoryName", groupNames.getOrDefault(str(ad, "groupId"), ""));
        o.addProperty("link", data.get("adLink").getAsString() + id);
        return o;
    }

    private JsonArray ratings(int adId) {
        JsonArray out = new JsonArray();
        Map<Integer, List<Integer>> byType = rates.get(adId);
        for (int type = 4; type >= 1; type--) {
            List<Integer> values = byType.getOrDefault(type, List.of());
            double average = values.stream().mapToInt(Integer::intValue).average().orElse(0);
            JsonObject r = new JsonObject();
            r.addProperty("type", type);
            r.addProperty("title", str(data.getAsJsonObject("rateTitles"), String.valueOf(type)));
            r.addProperty("rate", Math.round(average * 10) / 10.0);
            r.addProperty("count", values.size());
            out.add(r);
        }
        return out;
    }

    private JsonArray rate(JsonObject ad, byte[] body) {
        int id = ad.get("id").getAsInt();
        JsonArray types;
        JsonArray values;
        try {
            JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            types = in.getAsJsonArray("types");
            values = in.getAsJsonArray("rates");
        } catch (RuntimeException e) {
            throw new Halt(400);
        }
        if (types == null || values == null) {
            throw new Halt(400);
        }
        for (int i = 0; i < Math.min(types.size(), values.size()); i++) {
            int type = types.get(i).getAsInt();
            int value = values.get(i).getAsInt();
            if (type >= 1 && type <= 4 && value >= 1 && value <= 5) {
                rates.get(id).computeIfAbsent(type, k -> new ArrayList<>()).add(value);
                Map<String, Object> entry = keep("rate", Map.of(), "adId", id);
                entry.put("type", type);
                entry.put("rate", value);
            }
        }
        return ratings(id);
    }

    private JsonArray relatedAds(JsonObject ad, int count) {
        JsonArray out = new JsonArray();
        ads.stream().filter(o -> o != ad && str(o, "groupId").equals(str(ad, "groupId"))).limit(Math.max(0, count)).forEach(o -> {
            JsonObject r = new JsonObject();
            r.addProperty("id", o.get("id").getAsInt());
            r.addProperty("name", str(o, "title"));
            r.addProperty("icon", str(o, "image"));
            out.add(r);
        });
        return out;
    }

    private JsonArray adComments(JsonObject ad) {
        JsonArray out = new JsonArray();
        adComments.getOrDefault(ad.get("id").getAsInt(), List.of()).stream()
                .sorted(Comparator.comparing((JsonObject c) -> str(c, "date") + str(c, "time"))
                        .thenComparing(c -> c.get("id").getAsInt()).reversed())
                .forEach(c -> out.add(c.deepCopy()));
        return out;
    }

    private JsonObject postAdComment(JsonObject ad, Map<String, String> f) {
        if (f.getOrDefault("msg", "").trim().isEmpty()) {
            return status(1);
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject c = new JsonObject();
        c.addProperty("id", nextAdCommentId++);
        c.addProperty("date", StubRequests.jalali(now.toLocalDate()));
        c.addProperty("time", now.format(CLOCK));
        c.addProperty("isAdvertiser", false);
        c.addProperty("userName", f.getOrDefault("name", ""));
        c.addProperty("message", f.get("msg"));
        c.add("children", new JsonArray());
        adComments.computeIfAbsent(ad.get("id").getAsInt(), k -> new ArrayList<>()).add(c);
        keep("adComment", f, "adId", ad.get("id").getAsInt());
        return status(0);
    }

    // ---- small helpers ----

    private Map<String, Object> keep(String kind, Map<String, ?> fields, String key, Object value) {
        Map<String, Object> entry = new LinkedHashMap<>(fields);
        if (key != null) {
            entry.put(key, value);
        }
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
        return entry;
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    private static int number(String s) {
        try {
            return s == null || s.isEmpty() ? 1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static double decimal(String s) {
        try {
            return s == null || s.trim().isEmpty() ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
