/*
 * Stand-in for the app's server, which can't be had: a small HTTP server that answers every
 * endpoint the app calls (DecorationApi, IntegratedServiceApi, MineApi) in the app's envelope
 * {"code":"1000","description":...,"data":...}, computing each answer from the request and the
 * data file server-data.json. It checks the sign that CommonParamsInterceptor adds. Login is a
 * sign-in service: this stand-in signs in any well-formed phone with any code.
 * Start it alone as the README says.
 */
package server;

import android.decorate.baike.jiajuol.com.utils.RunTimeConstant;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class AppServer {
    private static final String OK = "1000";
    /** Request parameters that are never compared with a field of the listed items. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("page", "page_size",
            "sign", "app_identifier", "app_version", "user_base_id", "lat", "lng", "name", "city",
            "city_id", "id", "type", "user_id"));

    interface Route {
        Object answer(Map<String, String> p) throws Refused;
    }

    static class Refused extends Exception {
        final String code;

        Refused(String code, String description) {
            super(description);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** user id -> "1" (cases) or "2" (photos) -> ids, in the order they were added */
    private final Map<String, Map<String, Set<String>>> favorites = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final List<Map<String, String>> suggestions = new ArrayList<>();
    private final List<Map<String, String>> applications = new ArrayList<>();
    private final List<Map<String, String>> guideChoices = new ArrayList<>();

    public AppServer(int port) throws IOException {
        InputStream in = AppServer.class.getResourceAsStream("/server-data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String id = str(u, "user_base_id");
            users.put(id, u);
            for (JsonElement s : u.getAsJsonArray("subjects")) {
                favoritesOf(id, "1").add(s.getAsString());
            }
            for (JsonElement s : u.getAsJsonArray("photos")) {
                favoritesOf(id, "2").add(s.getAsString());
            }
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        addRoutes();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Server stand-in at " + server.getBaseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public synchronized List<Map<String, String>> getSuggestions() {
        return new ArrayList<>(suggestions);
    }

    public synchronized List<Map<String, String>> getApplications() {
        return new ArrayList<>(applications);
    }

    public synchronized List<Map<String, String>> getGuideChoices() {
        return new ArrayList<>(guideChoices);
    }

    private void addRoutes() {
        String app = "haopinjia/app/lorlaren/";
        routes.put(app + "index/azx", this::homeIndex);
        routes.put(app + "subject/list", p -> page(withCounts(select("cases", p), "1"), p));
        routes.put(app + "subject/similarlylist", p -> page(withCounts(similar("cases", p), "1"), p));
        routes.put(app + "subject/get", this::caseDetail);
        routes.put(app + "subject/attr", p -> data.get("subject_attrs"));
        routes.put(app + "subject/favorite", this::like);
        routes.put(app + "subject/favorite/userlist", this::likers);
        routes.put(app + "subject/user/favorite", p -> page(withCounts(select(favoriteItems("cases", "1", required(p, "user_id")), p), "1"), p));
        routes.put(app + "photo/list", p -> page(withCounts(select("photos", p), "2"), p));
        routes.put(app + "photo/attr", p -> data.get("photo_attrs"));
        routes.put(app + "photo/similarly", p -> page(withCounts(similar("photos", p), "2"), p));
        routes.put(app + "photo/user/favorite", p -> page(withCounts(favoriteItems("photos", "2", required(p, "user_id")), "2"), p));
        routes.put(app + "photo/productlist", p -> page(select("products", p), p));
        routes.put(app + "photo/productsimilarlylist", p -> page(where("photos", "subject_id", str(byId("products", required(p, "id")), "subject_id")), p));
        routes.put(app + "designer/list", p -> page(withNums(select("designers", p), "designer_id"), p));
        routes.put(app + "designer/get", p -> withNums(Collections.singletonList(byId("designers", required(p, "id"))), "designer_id").get(0));
        routes.put(app + "company/list", p -> page(withNums(select("companies", p), "company_id"), p));
        routes.put(app + "company/get", p -> withNums(Collections.singletonList(byId("companies", required(p, "id"))), "company_id").get(0));
        routes.put(app + "company/store/list", p -> page(where("stores", "company_id", required(p, "company_id")), p));
        routes.put(app + "building/list", p -> page(withNums(select("buildings", p), "building_id"), p));
        routes.put(app + "building/get", p -> withNums(Collections.singletonList(byId("buildings", required(p, "id"))), "building_id").get(0));
        routes.put(app + "story/index", p -> data.get("story_columns"));
        routes.put(app + "story/list", p -> page(select("story_items", p), p));
        routes.put(app + "story/icon/list", p -> select("story_icons", p));
        routes.put(app + "column/list", p -> data.get("columns"));
        routes.put(app + "baike/index", p -> {
            JsonObject index = new JsonObject();
            index.add("icon_list", data.get("baike_icons"));
            index.add("column_list", data.get("baike_columns"));
            return index;
        });
        routes.put(app + "baike/icon/new/list", p -> data.get("baike_icons"));
        routes.put(app + "baike/column", p -> data.get("baike_columns"));
        routes.put(app + "baike/list", p -> page(select("baike_items", p), p));
        routes.put(app + "guidepage/dict/get", p -> data.get("guide"));
        routes.put(app + "guidelog/save", this::saveGuide);
        routes.put(app + "ad/recommend/list", p -> page(select("ads", p), p).get("list"));
        routes.put("haopinjia/app/common/city/locate", p -> where("cities", "baidu_city_id", required(p, "baidu_city_id")).stream()
                .findFirst().orElseThrow(() -> new Refused("1003", "暂不支持该城市")));
        routes.put("haopinjia/app/common/apply/calculator", this::calculate);
        routes.put("haopinjia/app/common/apply/freedesign", this::applyFreeDesign);
        routes.put("haopinjia/app/common/service/num", p -> {
            JsonObject info = new JsonObject();
            info.addProperty("serviceNum", String.valueOf(data.get("service_num").getAsInt() + applications.size()));
            return info;
        });
        routes.put("haopinjia/app/common/regnote", p -> pageInfo("regnote"));
        routes.put("haopinjia/app/common/userpolicy", p -> pageInfo("userpolicy"));
        routes.put("haopinjia/app/common/appinfo", p -> data.get("app_info"));
        routes.put("haopinjia/app/common/suggestion/save", this::saveSuggestion);
        routes.put("haopinjia/user/app/home/collect/list", p -> page(withCounts(favoriteItems(
                "1".equals(p.get("type")) ? "cases" : "photos", required(p, "type"), loggedIn(p)), p.get("type")), p));
        routes.put("haopinjia/user/app/home/collect", this::collect);
        routes.put("haopinjia/user/app/login/verifycode", p -> {
            phone(p);
            return null;
        });
        routes.put("haopinjia/user/app/login", this::login);
        routes.put("haopinjia/user/app/nickname/update", this::updateNickname);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if (path.startsWith("img/")) {
            send(exchange, "image/png", image(path));
            return;
        }
        if (path.startsWith("pages/")) {
            send(exchange, "text/html; charset=utf-8", html(path.substring(6)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (post) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        JsonObject out = new JsonObject();
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new Refused("1009", "接口不存在");
            }
            checkSign(params, post);
            JsonElement answer = new Gson().toJsonTree(route.answer(params));
            out.addProperty("code", OK);
            out.addProperty("description", "成功");
            out.add("data", absolute(answer, base));
        } catch (Refused e) {
            out.addProperty("code", e.code);
            out.addProperty("description", e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The sign is md5(SIGN_KEY&ts&sorted k=v)[12..20] followed by ts, which must not have passed. */
    private void checkSign(Map<String, String> params, boolean post) throws Refused {
        String sign = params.get("sign");
        if (sign == null || sign.length() < 9) {
            throw new Refused("1002", "签名错误");
        }
        String timestamp = sign.substring(8);
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                pairs.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(pairs);
        String text = RunTimeConstant.SIGN_KEY + "&" + timestamp + "&" + String.join("&", pairs);
        try {
            boolean fresh = Long.parseLong(timestamp) >= System.currentTimeMillis() / 1000;
            if (fresh && md5(post ? percentDecode(text) : text).substring(12, 20).equals(sign.substring(0, 8))) {
                return;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Refused("1002", "签名错误");
    }

    private JsonObject homeIndex(Map<String, String> p) {
        Map<String, String> inCity = new HashMap<>();
        inCity.put("city", p.get("city"));
        JsonArray channels = new JsonArray();
        channel(channels, "subject", withCounts(select("cases", inCity), "1"), 6);
        channel(channels, "company", withNums(select("companies", inCity), "company_id"), 5);
        channel(channels, "designer", withNums(select("designers", inCity), "designer_id"), 4);
        channel(channels, "building", withNums(select("buildings", inCity), "building_id"), 4);
        channel(channels, "img", list("home_images"), 8);
        JsonObject index = new JsonObject();
        index.add("banner_list", data.get("banners"));
        index.add("channel_list", channels);
        return index;
    }

    /** A channel's list travels as JSON text, which the app parses itself. */
    private void channel(JsonArray channels, String type, List<JsonObject> items, int max) {
        if (!items.isEmpty()) {
            JsonObject channel = new JsonObject();
            channel.addProperty("type", type);
            channel.addProperty("list", new Gson().toJson(items.subList(0, Math.min(max, items.size()))));
            channels.add(channel);
        }
    }

    private JsonObject caseDetail(Map<String, String> p) throws Refused {
        JsonObject item = withCounts(Collections.singletonList(byId("cases", required(p, "id"))), "1").get(0);
        JsonArray photos = new JsonArray();
        for (JsonObject photo : withCounts(where("photos", "subject_id", str(item, "id")), "2")) {
            photos.add(photo);
        }
        item.add("photo_list", photos);
        item.add("company", withNums(where("companies", "id", str(item, "company_id")), "company_id").get(0));
        return item;
    }

    private Object like(Map<String, String> p) throws Refused {
        String user = loggedIn(p);
        String id = byId("cases", required(p, "id")).get("id").getAsString();
        Set<String> likers = likesOf(id);
        if ("del".equals(p.get("action"))) {
            likers.remove(user);
        } else {
            likers.add(user);
        }
        return null;
    }

    /** The users who liked or collected a case. */
    private JsonObject likers(Map<String, String> p) throws Refused {
        String id = byId("cases", required(p, "id")).get("id").getAsString();
        Set<String> ids = new LinkedHashSet<>(likesOf(id));
        for (Map.Entry<String, Map<String, Set<String>>> e : favorites.entrySet()) {
            if (e.getValue().containsKey("1") && e.getValue().get("1").contains(id)) {
                ids.add(e.getKey());
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (String user : ids) {
            JsonObject u = users.get(user);
            JsonObject liker = new JsonObject();
            for (String key : new String[]{"user_base_id", "nickname", "imgfile", "imgfile_large"}) {
                liker.add(key, u.get(key));
            }
            list.add(liker);
        }
        return page(list, p);
    }

    private Object collect(Map<String, String> p) throws Refused {
        String user = loggedIn(p);
        String type = required(p, "type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Refused("1001", "收藏类型错误");
        }
        String action = required(p, "action");
        Set<String> ids = favoritesOf(user, type);
        for (String id : required(p, "collect_id").split(",")) {
            byId("1".equals(type) ? "cases" : "photos", id);
            if ("add".equals(action)) {
                ids.add(id);
            } else if ("del".equals(action)) {
                ids.remove(id);
            } else {
                throw new Refused("1001", "操作类型错误");
            }
        }
        return null;
    }

    private Object saveGuide(Map<String, String> p) throws Refused {
        Map<String, String> choice = new HashMap<>();
        for (String key : new String[]{"area", "style_id", "house_type_id", "decoration_stage", "decoration_substage"}) {
            if (p.get(key) != null && !p.get(key).isEmpty()) {
                choice.put(key, p.get(key));
            }
        }
        if (choice.isEmpty()) {
            throw new Refused("1001", "请选择装修偏好");
        }
        guideChoices.add(choice);
        return null;
    }

    /** Budget of each part from the area: 1000 yuan a square metre in all. */
    private JsonObject calculate(Map<String, String> p) throws Refused {
        double area = area(p);
        phone(p);
        JsonObject result = new JsonObject();
        String[] parts = {"bedroom", "parlour", "kitchen", "toilet", "other"};
        int[] shares = {30, 25, 15, 10, 20};
        for (int i = 0; i < parts.length; i++) {
            result.addProperty(parts[i], String.valueOf(Math.round(area * 10 * shares[i])));
        }
        result.addProperty("total", String.valueOf(Math.round(area * 1000)));
        return result;
    }

    private Object applyFreeDesign(Map<String, String> p) throws Refused {
        required(p, "name");
        phone(p);
        required(p, "city_id");
        area(p);
        applications.add(new HashMap<>(p));
        return null;
    }

    private Object saveSuggestion(Map<String, String> p) throws Refused {
        String message = required(p, "message");
        if (message.length() > 300) {
            throw new Refused("1001", "意见内容过长");
        }
        String contact = p.get("contact");
        if (contact != null && !contact.isEmpty() && !contact.matches("1\\d{10}")) {
            throw new Refused("1001", "联系电话格式不正确");
        }
        suggestions.add(new HashMap<>(p));
        return null;
    }

    private JsonObject login(Map<String, String> p) throws Refused {
        String phone = phone(p);
        required(p, "code");
        for (JsonObject u : users.values()) {
            if (phone.equals(str(u, "phone"))) {
                return u;
            }
        }
        String id = String.valueOf(101 + users.size());
        JsonObject user = new JsonObject();
        user.addProperty("user_base_id", id);
        user.addProperty("phone", phone);
        user.addProperty("nickname", "用户" + phone.substring(7));
        user.addProperty("imgfile", "/img/user" + id + ".png");
        user.addProperty("imgfile_large", "/img/user" + id + ".png");
        users.put(id, user);
        return user;
    }

    private JsonObject updateNickname(Map<String, String> p) throws Refused {
        JsonObject user = users.get(loggedIn(p));
        String nickname = required(p, "nickname");
        if (nickname.length() > 20) {
            throw new Refused("1001", "昵称不能超过20个字");
        }
        user.addProperty("nickname", nickname);
        return user;
    }

    private JsonObject pageInfo(String name) {
        JsonObject info = new JsonObject();
        info.addProperty("title", str(data.getAsJsonObject("pages").getAsJsonObject(name), "title"));
        info.addProperty("url", "/pages/" + name);
        return info;
    }

    private String html(String name) {
        String[] parts = name.split("/");
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(name);
        String title = page == null ? "" : str(page, "title");
        String body = page == null ? "" : str(page, "body");
        if (parts.length == 2) {
            for (JsonObject item : where("baike".equals(parts[0]) ? "baike_items" : "story_items", "id", parts[1])) {
                title = str(item, "title");
                body = str(item, "description");
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + body + "</p></body></html>";
    }

    /** A small solid picture whose colour follows its name. */
    private byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.4f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private List<JsonObject> list(String collection) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(collection)) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    private List<JsonObject> where(String collection, String key, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : list(collection)) {
            if (value != null && value.equals(str(item, key))) {
                items.add(item);
            }
        }
        return items;
    }

    private JsonObject byId(String collection, String id) throws Refused {
        List<JsonObject> found = where(collection, "id", id);
        if (found.isEmpty()) {
            throw new Refused("1003", "内容不存在");
        }
        return found.get(0);
    }

    private List<JsonObject> select(String collection, Map<String, String> p) {
        return select(list(collection), p);
    }

    /**
     * Keeps the items of the city sent ("0" is the whole country), whose name holds the keyword
     * "name", and whose fields equal every other parameter that names one of their fields.
     */
    private List<JsonObject> select(List<JsonObject> items, Map<String, String> p) {
        String city = p.get("city_id") != null ? p.get("city_id") : p.get("city");
        String keyword = p.get("name");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject item : items) {
            boolean keep = city == null || city.isEmpty() || "0".equals(city) || !item.has("city_id") || city.equals(str(item, "city_id"));
            keep &= keyword == null || keyword.isEmpty() || str(item, item.has("name") ? "name" : "title").contains(keyword);
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!NOT_FILTERS.contains(e.getKey()) && !e.getValue().isEmpty() && item.has(e.getKey())) {
                    keep &= e.getValue().equals(str(item, e.getKey()));
                }
            }
            if (keep) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** Items that share the style (cases) or space (photos) of the one sent, without it. */
    private List<JsonObject> similar(String collection, Map<String, String> p) throws Refused {
        JsonObject item = byId(collection, required(p, "id"));
        String key = "cases".equals(collection) ? "style_id" : "space_id";
        List<JsonObject> items = where(collection, key, str(item, key));
        items.remove(item);
        return items;
    }

    private List<JsonObject> favoriteItems(String collection, String type, String user) throws Refused {
        if (!users.containsKey(user)) {
            throw new Refused("1003", "用户不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (String id : favoritesOf(user, type)) {
            items.add(0, byId(collection, id));
        }
        return items;
    }

    /** Copies with the designer filled in and the stored count plus the users' favourites. */
    private List<JsonObject> withCounts(List<JsonObject> items, String type) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            if (copy.has("favorite_num")) {
                int count = copy.get("favorite_num").getAsInt();
                for (Map<String, Set<String>> own : favorites.values()) {
                    if (own.containsKey(type) && own.get(type).contains(str(item, "id"))) {
                        count++;
                    }
                }
                copy.addProperty("favorite_num", count);
            }
            if (copy.has("designer_id")) {
                for (JsonObject designer : where("designers", "id", str(item, "designer_id"))) {
                    copy.add("designer", designer);
                }
            }
            copies.add(copy);
        }
        return copies;
    }

    /** Copies with the number of cases (for companies, also of designers and stores) of each. */
    private List<JsonObject> withNums(List<JsonObject> items, String key) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            copy.addProperty("subject_num", where("cases", key, str(item, "id")).size());
            if ("company_id".equals(key)) {
                copy.addProperty("designer_num", where("designers", key, str(item, "id")).size());
                copy.addProperty("store_num", where("stores", key, str(item, "id")).size());
            }
            copies.add(copy);
        }
        return copies;
    }

    /** Page "page" of "page_size" items (24 by default), with the total; all items without "page". */
    private JsonObject page(List<JsonObject> items, Map<String, String> p) throws Refused {
        int from = 0;
        int to = items.size();
        if (p.containsKey("page")) {
            int page;
            int size;
            try {
                page = Integer.parseInt(p.get("page"));
                size = p.containsKey("page_size") ? Integer.parseInt(p.get("page_size")) : 24;
            } catch (NumberFormatException e) {
                throw new Refused("1001", "分页参数错误");
            }
            if (page < 1 || size < 1) {
                throw new Refused("1001", "分页参数错误");
            }
            from = (int) Math.min((long) (page - 1) * size, items.size());
            to = (int) Math.min((long) from + size, items.size());
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(from, to)) {
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total", items.size());
        return result;
    }

    private Set<String> favoritesOf(String user, String type) {
        Map<String, Set<String>> own = favorites.get(user);
        if (own == null) {
            own = new HashMap<>();
            favorites.put(user, own);
        }
        if (!own.containsKey(type)) {
            own.put(type, new LinkedHashSet<String>());
        }
        return own.get(type);
    }

    private Set<String> likesOf(String caseId) {
        if (!likes.containsKey(caseId)) {
            likes.put(caseId, new LinkedHashSet<String>());
        }
        return likes.get(caseId);
    }

    private String loggedIn(Map<String, String> p) throws Refused {
        String user = p.get("user_base_id");
        if (user == null || !users.containsKey(user)) {
            throw new Refused("1004", "登录已过期，请重新登录");
        }
        return user;
    }

    private static String required(Map<String, String> p, String key) throws Refused {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused("1001", "缺少参数" + key);
        }
        return value.trim();
    }

    private static String phone(Map<String, String> p) throws Refused {
        String phone = required(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("1001", "手机号格式不正确");
        }
        return phone;
    }

    private static double area(Map<String, String> p) throws Refused {
        try {
            double area = Double.parseDouble(required(p, "area"));
            if (area > 0 && area <= 10000) {
                return area;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Refused("1001", "请输入正确的房屋面积");
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Paths of this server in the answer ("/img/...", "/pages/...") become whole URLs. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("/(img|pages)/.*")) {
            return new JsonPrimitive(base + e.getAsString().substring(1));
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("[")) {
            return new JsonPrimitive(e.getAsString().replaceAll("\"/(img|pages)/", "\"" + base + "$1/"));
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(absolute(item, base));
            }
            return copy;
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue(), base));
            }
            return copy;
        }
        return e;
    }

    /** The first value of each name wins, as the app signs the parameters its call sent. */
    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!params.containsKey(key)) {
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /**
     * Decodes %XX runs as UTF-8 and leaves '+' as it is, as android.net.Uri.decode does. Like it, a
     * '%' without two hex digits gives U+FFFD: inside the text it also takes the next character and
     * adds the byte read so far, at the end it ends the text.
     */
    private static String percentDecode(String s) {
        StringBuilder out = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != '%') {
                flush(out, bytes).append(s.charAt(i));
                continue;
            }
            int value = 0;
            for (int j = 0; j < 2; j++) {
                if (++i == s.length()) {
                    return flush(out, bytes).append('\ufffd').toString();
                }
                int digit = "0123456789abcdef".indexOf(Character.toLowerCase(s.charAt(i)));
                if (digit < 0) {
                    flush(out, bytes).append('\ufffd');
                    break;
                }
                value = value * 16 + digit;
            }
            bytes.write(value);
        }
        return flush(out, bytes).toString();
    }

    private static StringBuilder flush(StringBuilder out, ByteArrayOutputStream bytes) {
        out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        bytes.reset();
        return out;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
