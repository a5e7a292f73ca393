/*
 * Stand-in for the app's content server (the com.zalveno.appbase requests, the about/ad/contact pages,
 * images and the statistics report). Answers are computed from catalog.json beside this file and from the
 * request's parameters. Run: java -cp <class path> com.zalveno.stub.ContentServer [port] [catalog.json]
 */
package com.zalveno.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class ContentServer {

    public static final int DEFAULT_PORT = 8089;
    private static final Set<String> INTERNAL = new HashSet<String>(java.util.Arrays.asList(
            "menus", "keywords", "offline", "product", "detail", "episodes", "streams"));

    private final JsonObject catalog;
    private final HttpServer server;
    private final Set<String> codesIssued = java.util.Collections.synchronizedSet(new HashSet<String>());
    private final List<String> received = new CopyOnWriteArrayList<String>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        JsonObject catalog = args.length > 1 ? read(new FileReader(args[1])) : loadCatalog();
        System.out.println("content stand-in at " + new ContentServer(port, catalog).getUrl());
    }

    public static JsonObject loadCatalog() {
        return read(new InputStreamReader(ContentServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8));
    }

    private static JsonObject read(Reader reader) {
        JsonObject catalog = JsonParser.parseReader(reader).getAsJsonObject();
        for (JsonElement e : catalog.getAsJsonArray("menus")) {
            JsonObject gen = e.getAsJsonObject().getAsJsonObject("generate");
            for (int i = 1; gen != null && i <= gen.get("count").getAsInt(); i++) {
                JsonObject item = new JsonObject();
                String id = e.getAsJsonObject().get("id").getAsString() + "-" + i;
                item.addProperty("id", id);
                item.addProperty("name", String.format(gen.get("name").getAsString(), i));
                item.addProperty("type", gen.get("type").getAsString());
                item.addProperty("imageUrl", "/img/" + id + ".png");
                item.addProperty("price", Math.round((gen.get("price").getAsDouble() + i) * 100) / 100.0);
                JsonArray menus = new JsonArray();
                menus.add(e.getAsJsonObject().get("id"));
                item.add("menus", menus);
                catalog.getAsJsonArray("items").add(item);
            }
        }
        return catalog;
    }

    public ContentServer(int port, JsonObject catalog) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What was posted or reported to the server ("path body" / "path query"), oldest first. */
    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if ("POST".equals(ex.getRequestMethod())) {
            received.add(path + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = "{\"code\":0,\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/img/")) {
            body = image(path);
            type = "image/png";
        } else if (catalog.getAsJsonObject("pages").has(path)) {
            body = absolute(catalog.getAsJsonObject("pages").get(path).getAsString()).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/files/") && catalog.getAsJsonObject("files").has(path.substring(7))) {
            body = catalog.getAsJsonObject("files").get(path.substring(7)).getAsString().getBytes(StandardCharsets.UTF_8);
            type = "application/octet-stream";
        } else {
            JsonObject answer = api(path.substring(1), q);
            if (answer == null) {
                status = 404;
                answer = error(404);
            }
            body = absolute(new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String absolute(String text) {
        return text.replaceAll("([\"'(])/(img|files|media|page)/", "$1" + getUrl() + "/$2/");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private JsonObject api(String path, Map<String, String> q) {
        JsonObject app = catalog.getAsJsonObject("app");
        JsonObject ads = catalog.getAsJsonObject("ads");
        JsonObject data = new JsonObject();
        switch (path) {
            case "start": case "channel": case "config": case "menu/root": case "data": case "boot":
            case "device/register": case "app/config": case "app/cache": case "app/whitelist":
                return ok(app.has(path) ? app.get(path) : data);
            case "update/switch":
                data.add("configItem", app.get("updateSwitch"));
                return ok(data);
            case "update/info": { // the update check sends its upgrade config (appKey …); the about page's request sends none
                String entry = q.containsKey("appKey") ? "update" : "about";
                return ok(catalog.has(entry) ? catalog.get(entry) : data);
            }
            case "area":
                return ok(catalog.get("area"));
            case "app/status":
                received.add(path + " " + q.get("appId") + " " + q.get("status"));
                return ok(data);
            case "ad/config": // -Dboot_ad=bootImage / bootVideo: another of the catalog's boot ad lists
                data.add("ads", ads.get(System.getProperty("boot_ad", "boot")));
                return ok(data);
            case "ad/list":
                data.add("items", ads.get("list"));
                return ok(data);
            case "ad/float":
                data.add("items", ads.get("float"));
                return ok(data);
            case "ad/video": {
                JsonElement video = ads.getAsJsonObject("videos").get(String.valueOf(q.get("videoId")));
                if (video == null) {
                    return error(1601);
                }
                data.add("video", video);
                return ok(data);
            }
            case "ad/schedule": {
                JsonArray items = new JsonArray();
                for (JsonElement e : ads.getAsJsonArray("schedule")) {
                    if (e.getAsJsonObject().has("startIn")) {
                        e = e.deepCopy();
                        e.getAsJsonObject().addProperty("startTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(fromNow(e.getAsJsonObject().get("startIn"))));
                    }
                    String start = e.getAsJsonObject().get("startTime").getAsString();
                    if (e.getAsJsonObject().get("id").getAsString().equals(q.get("id"))
                            && start.compareTo(q.getOrDefault("startTime", "")) >= 0
                            && start.compareTo(q.getOrDefault("endTime", "~")) < 0) {
                        items.add(e);
                    }
                }
                data.add("items", items);
                return ok(data);
            }
            case "menu/tree":
                return menuTree(q.getOrDefault("menuId", "0"));
            case "menu/children": {
                if (menu(q.get("menuId")) == null) {
                    return error(1603);
                }
                JsonArray menus = new JsonArray();
                for (JsonObject m : children(q.get("menuId"))) {
                    menus.add(menuJson(m));
                }
                data.add("menus", menus);
                return ok(data);
            }
            case "menu/contents": {
                JsonObject menu = menu(q.get("menuId"));
                if (menu == null) {
                    return error(1603);
                }
                return ok(page(menu, itemsOf(menu.get("id").getAsString()), intParam(q, "pageIndex", 0), intParam(q, "pageSize", 20)));
            }
            case "content/recommend": {
                List<JsonObject> items;
                if (q.containsKey("linkId")) {
                    if (menu(q.get("linkId")) == null) {
                        return error(1603);
                    }
                    items = itemsOf(q.get("linkId"));
                } else {
                    JsonObject item = item(q.get("contentId"));
                    if (item == null) {
                        return error(1601);
                    }
                    items = related(item);
                    items.add(0, item);
                }
                return ok(page(null, items, intParam(q, "pageIndex", 1) - 1, intParam(q, "pageSize", 20)));
            }
            case "recommend": {
                JsonArray items = new JsonArray();
                List<String> types = java.util.Arrays.asList(q.getOrDefault("types", "").split(","));
                for (JsonElement e : catalog.getAsJsonArray("recommend")) {
                    JsonObject item = item(e.getAsString());
                    if (types.contains(typeCode(item))) {
                        items.add(out(item));
                    }
                }
                data.add("items", items);
                return ok(data);
            }
            case "search/recommend": {
                JsonObject search = catalog.getAsJsonObject("search");
                data.add("recommends", outAll(ids(search.getAsJsonArray("recommends"))));
                data.add("hotWords", search.get("hotWords"));
                return ok(data);
            }
            case "search": {
                String keyword = q.getOrDefault("keyword", "").toLowerCase();
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : catalog.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    String text = (item.get("name").getAsString() + " " + str(item, "keywords")).toLowerCase();
                    if (!keyword.isEmpty() && text.contains(keyword)) {
                        found.add(item);
                    }
                }
                int size = intParam(q, "pageSize", 50);
                int from = Math.min(found.size(), Math.max(0, intParam(q, "page", 1) - 1) * size); // pages count from 1
                JsonArray items = new JsonArray();
                for (JsonObject item : found.subList(from, Math.min(found.size(), from + size))) {
                    JsonObject r = new JsonObject();
                    r.add("id", item.get("id"));
                    r.add("name", item.get("name"));
                    r.addProperty("type", typeCode(item));
                    r.addProperty("packageName", str(item, "packageName"));
                    r.addProperty("imageUrl", str(item, "imageUrl"));
                    r.addProperty("description", str(item, "description"));
                    r.addProperty("state", "1");
                    r.add("price", item.get("price"));
                    items.add(r);
                }
                data.add("items", items);
                return ok(data);
            }
            case "user/code": {
                String phone = q.get("mobileNumber");
                if (!isMobile(phone)) {
                    return error(1604);
                }
                codesIssued.add(phone);
                return ok(data);
            }
            case "user/verify": {
                String phone = q.get("mobileNumber");
                if (!isMobile(phone)) {
                    return error(1604);
                }
                data.addProperty("verified", codesIssued.contains(phone) && codeFor(phone).equals(q.get("verificationCode")));
                return ok(data);
            }
            case "user/report": {
                if (!isMobile(q.get("mobileNumber"))) {
                    return error(1604);
                }
                if (item(q.get("contentId")) == null) {
                    return error(1601);
                }
                received.add(path + " " + q.get("mobileNumber") + " " + q.get("contentId"));
                data.addProperty("success", true);
                JsonObject product = item(q.get("contentId")).getAsJsonObject("product");
                data.addProperty("contentId", product == null ? "" : str(product, "providerNo")); // the app shows it as the shop's hotline
                return ok(data);
            }
            case "user/info": {
                String phone = q.get("mobileNumber");
                if (!isMobile(phone)) {
                    return error(1604);
                }
                JsonObject user = catalog.getAsJsonObject("users").getAsJsonObject(phone);
                data.add("addresses", user == null ? new JsonArray() : user.get("addresses"));
                return ok(data);
            }
            default:
                return content(path, q);
        }
    }

    /** Answers about one content item (or several, for ids / contentIds). */
    private JsonObject content(String path, Map<String, String> q) {
        String ids = q.containsKey("ids") ? q.get("ids") : q.containsKey("contentIds") ? q.get("contentIds")
                : q.containsKey("contentId") ? q.get("contentId") : q.containsKey("productId") ? q.get("productId") : q.get("id");
        if (ids == null || !path.matches("content/details?|content/list|program/.*|album|shop/product|sale/detail|play/.*")) {
            return null;
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (String id : ids.split(",")) {
            JsonObject item = item(id);
            if (item == null) {
                return error(1601);
            }
            if (item.has("offline") && item.get("offline").getAsBoolean()) {
                return error(1602);
            }
            items.add(item);
        }
        JsonObject first = items.get(0);
        JsonObject data = new JsonObject();
        switch (path) {
            case "content/detail":
                data.add("productInfo", product(first));
                data.add("items", outAll(related(first)));
                return ok(data);
            case "program/detail":
                data.add("productInfo", product(first));
                data.add("recommendItems", outAll(related(first)));
                return ok(data);
            case "shop/product":
                data.add("info", product(first));
                data.add("recommendations", outAll(related(first)));
                return ok(data);
            case "content/list":
                data.add("contents", outAll(items));
                return ok(data);
            case "content/details": {
                JsonArray details = new JsonArray();
                for (JsonObject item : items) {
                    JsonObject d = out(item);
                    merge(d, item.getAsJsonObject("detail"));
                    details.add(d);
                }
                data.add("items", details);
                data.add("recommendations", outAll(programmes(first)));
                return ok(data);
            }
            case "album": {
                JsonArray album = new JsonArray();
                for (JsonObject item : items) {
                    JsonObject a = out(item);
                    a.add("title", item.get("name"));
                    JsonObject streamInfo = new JsonObject();
                    streamInfo.add("streams", item.has("streams") ? item.get("streams") : new JsonArray());
                    a.add("streamInfo", streamInfo);
                    JsonArray definitions = new JsonArray();
                    for (JsonElement s : streamInfo.getAsJsonArray("streams")) {
                        JsonObject def = new JsonObject();
                        def.addProperty("id", String.valueOf(s.getAsJsonObject().get("index").getAsInt()));
                        def.add("name", s.getAsJsonObject().get("name"));
                        def.add("quality", catalog.getAsJsonObject("qualityCodes").get(s.getAsJsonObject().get("name").getAsString()));
                        definitions.add(def);
                    }
                    a.add("definitions", definitions);
                    album.add(a);
                }
                data.add("items", album);
                data.add("recommendItems", outAll(related(first)));
                return ok(data);
            }
            case "program/play": {
                JsonObject extra = new JsonObject();
                extra.addProperty("url", streamUrl(first, q));
                extra.addProperty("playInfo", "{\"playUrl\":\"" + streamUrl(first, q) + "\"}");
                extra.addProperty("quality", q.getOrDefault("quality", ""));
                data.add("extra", extra);
                return ok(data);
            }
            case "sale/detail": {
                JsonArray episodes = new JsonArray();
                for (JsonElement e : first.has("episodes") ? first.getAsJsonArray("episodes") : new JsonArray()) {
                    episodes.add(e);
                }
                data.add("episodes", episodes);
                return ok(data);
            }
            case "play/url":
            case "play/info": {
                JsonObject launch = new JsonObject();
                launch.add("contentId", first.get("id"));
                launch.add("name", first.get("name"));
                launch.addProperty("playUrl", str(first, "playUrl"));
                JsonObject play = new JsonObject();
                play.addProperty("url", str(first, "playUrl"));
                play.add("json", launch);
                play.add("value", launch);
                data.add(path.equals("play/url") ? "playInfo" : "playData", play);
                return ok(data);
            }
            default:
                return null;
        }
    }

    /** The chosen stream's (or the first one's) chapter for the episode asked (sourceIndex counts from 1). */
    private String streamUrl(JsonObject item, Map<String, String> q) {
        String streamId = q.get("streamId");
        if (item.has("streams")) {
            for (JsonElement s : item.getAsJsonArray("streams")) {
                if (streamId == null || String.valueOf(s.getAsJsonObject().get("index").getAsInt()).equals(streamId)) {
                    JsonArray chapters = s.getAsJsonObject().getAsJsonArray("chapters");
                    int chapter = Math.min(chapters.size(), Math.max(1, intParam(q, "sourceIndex", 1))) - 1;
                    return chapters.get(chapter).getAsJsonObject().get("url").getAsString();
                }
            }
        }
        return str(item, "playUrl");
    }

    private JsonObject menuTree(String menuId) {
        JsonArray menus = new JsonArray();
        if ("0".equals(menuId)) {
            for (JsonElement e : catalog.getAsJsonArray("menus")) {
                menus.add(menuJson(e.getAsJsonObject()));
            }
        } else {
            JsonObject menu = menu(menuId);
            if (menu == null) {
                return error(1603);
            }
            List<JsonObject> todo = new ArrayList<JsonObject>();
            todo.add(menu);
            while (!todo.isEmpty()) {
                JsonObject m = todo.remove(0);
                menus.add(menuJson(m));
                todo.addAll(children(m.get("id").getAsString()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("menus", menus);
        return ok(data);
    }

    /** The catalog's times ("startIn", "endIn") are minutes from now, fractions allowed. */
    private static long fromNow(JsonElement minutes) {
        return System.currentTimeMillis() + (long) (minutes.getAsDouble() * 60000);
    }

    /**
     * A menu with its children nested and, for menus that carry "extra", their first contents;
     * startIn / endIn (minutes from now, fractions allowed) become startTime / endTime.
     */
    private JsonObject menuJson(JsonObject menu) {
        JsonObject m = menu.deepCopy();
        m.remove("generate");
        for (String time : new String[]{"start", "end"}) {
            if (m.has(time + "In")) {
                m.addProperty(time + "Time", fromNow(m.remove(time + "In")));
            }
        }
        JsonArray children = new JsonArray();
        for (JsonObject child : children(menu.get("id").getAsString())) {
            children.add(menuJson(child));
        }
        m.add("children", children);
        if (menu.has("extra")) {
            m.add("contentList", page(menu, itemsOf(menu.get("id").getAsString()), 0, 20));
        }
        return m;
    }

    private JsonObject page(JsonObject menu, List<JsonObject> all, int pageIndex, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, pageIndex) * pageSize);
        JsonObject list = new JsonObject();
        list.add("items", outAll(all.subList(from, Math.min(all.size(), from + pageSize))));
        list.addProperty("totalCount", all.size());
        if (menu != null) {
            list.add("layout", menu.has("layout") ? menu.get("layout") : metroLayout(all, menu.has("more")));
            list.add("extra", menu.get("extra"));
        }
        return list;
    }

    /**
     * A menu's metro layout, as the server lays out a section: its first item in a large cell, the others in small ones,
     * and for a menu marked "more" a last 查看更多 cell (the app opens the menu's category page).
     */
    private static JsonObject metroLayout(List<JsonObject> items, boolean more) {
        int count = items.size() + (more ? 1 : 0);
        JsonObject layout = new JsonObject();
        layout.addProperty("version", 2);
        layout.addProperty("rows", 2);
        layout.addProperty("cols", 2 + Math.max(1, count) / 2);
        layout.addProperty("hgap", 20);
        layout.addProperty("vgap", 20);
        layout.addProperty("tempOption", "fixedboth");
        JsonArray cells = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject cell = new JsonObject();
            if (i < items.size()) {
                cell.add("id", items.get(i).get("id"));
            } else {
                cell.addProperty("type", "more");
            }
            cell.addProperty("rowspan", i == 0 ? 2 : 1);
            cell.addProperty("colspan", i == 0 ? 2 : 1);
            cell.addProperty("width", i == 0 ? 580 : 280);
            cell.addProperty("height", i == 0 ? 400 : 190);
            cell.addProperty("style", "rounded-corner");
            cells.add(cell);
        }
        layout.add("cells", cells);
        return layout;
    }

    private JsonObject menu(String id) {
        for (JsonElement e : catalog.getAsJsonArray("menus")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> children(String parentId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : catalog.getAsJsonArray("menus")) {
            if (e.getAsJsonObject().get("parentId").getAsString().equals(parentId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject item(String id) {
        for (JsonElement e : catalog.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> ids(JsonArray ids) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement id : ids) {
            list.add(item(id.getAsString()));
        }
        return list;
    }

    private List<JsonObject> itemsOf(String menuId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : catalog.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("menus") && item.getAsJsonArray("menus").toString().contains("\"" + menuId + "\"")) {
                list.add(item);
            }
        }
        return list;
    }

    /** Other items sharing a menu with the given one. */
    private List<JsonObject> related(JsonObject item) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement m : item.has("menus") ? item.getAsJsonArray("menus") : new JsonArray()) {
            for (JsonObject other : itemsOf(m.getAsString())) {
                if (other != item && !list.contains(other) && list.size() < 8) {
                    list.add(other);
                }
            }
        }
        return list;
    }

    /** The other programmes (items with programme details: films and series), as a film or series page recommends them. */
    private List<JsonObject> programmes(JsonObject item) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : catalog.getAsJsonArray("items")) {
            if (e.getAsJsonObject() != item && e.getAsJsonObject().has("detail") && list.size() < 8) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** An item with its product details; a programme's streams also become its stream groups. */
    private JsonObject product(JsonObject item) {
        JsonObject p = out(item);
        p.add("referencePrice", item.get("originalPrice"));
        if (item.has("streams")) {
            JsonArray groups = new JsonArray();
            for (JsonElement s : item.getAsJsonArray("streams")) {
                JsonObject group = new JsonObject();
                group.add("id", s.getAsJsonObject().get("index"));
                group.add("name", s.getAsJsonObject().get("name"));
                JsonArray entries = new JsonArray();
                for (JsonElement c : s.getAsJsonObject().getAsJsonArray("chapters")) {
                    JsonObject entry = new JsonObject();
                    entry.add("id", c.getAsJsonObject().get("index"));
                    entry.add("url", c.getAsJsonObject().get("url"));
                    entries.add(entry);
                }
                group.add("items", entries);
                groups.add(group);
            }
            JsonObject streamGroups = new JsonObject();
            streamGroups.add("groups", groups);
            p.add("streamGroups", streamGroups);
        }
        merge(p, item.getAsJsonObject("product"));
        if (!p.has("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("url", str(item, "imageUrl"));
            JsonArray images = new JsonArray();
            images.add(image);
            p.add("images", images);
        }
        return p;
    }

    private static void merge(JsonObject to, JsonObject from) {
        if (from != null) {
            for (Map.Entry<String, JsonElement> e : from.entrySet()) {
                to.add(e.getKey(), e.getValue());
            }
        }
    }

    private static JsonObject out(JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("playUrl", "");
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (!INTERNAL.contains(e.getKey())) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private static JsonArray outAll(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(out(item));
        }
        return array;
    }

    private String typeCode(JsonObject item) {
        JsonElement code = catalog.getAsJsonObject("typeCodes").get(item.get("type").getAsString());
        return code == null ? item.get("type").getAsString() : code.getAsString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** The SMS code the stand-in "sends" to a number: its last six digits. */
    public static String codeFor(String phone) {
        return phone.substring(phone.length() - 6);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "");
        o.add("data", data);
        return o;
    }

    private JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        JsonElement message = catalog.getAsJsonObject("errors").get(String.valueOf(code));
        o.addProperty("message", message == null ? "error " + code : message.getAsString());
        return o;
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
