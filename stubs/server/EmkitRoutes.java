/*
 * Stands in for the Cards server calls that EmkitMaster makes itself (utils.EmkitApiService),
 * which can't be had here: search over the app's content, the app's transport config, and the
 * status call that tells the app the server can be reached. It answers from emkit-data.json.
 */
package server;

import static server.Http.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

public class EmkitRoutes {

    private static final String DATA = "stubs/server/emkit-data.json";

    private final JsonObject data;

    private EmkitRoutes() throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
    }

    public static EmkitRoutes register(HttpServer http) throws IOException {
        EmkitRoutes routes = new EmkitRoutes();
        http.createContext("/eMcard_V21/search/", guard(routes::search));
        http.createContext("/eMcard_V21/transport/", guard(routes::transport));
        http.createContext("/eMcard_V21/status", guard(routes::status));
        return routes;
    }

    /**
     * GET search/{key}?categories=a,b&exactMatch=&q=&page=&count=: the items of those categories
     * whose title is the term (exactMatch=true), or whose title or tags hold each of its words;
     * page (1 first) of count items.
     */
    private void search(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = match("/eMcard_V21/search/([^/]+)", path);
        JsonObject app = m == null ? null : app(m.group(1));
        Map<String, String> query = query(ex);
        String term = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        if (app == null) {
            send(ex, m == null ? 404 : 401, error(m == null ? "no such call" : "unknown app key"));
            return;
        }
        if (term.isEmpty()) {
            send(ex, 400, error("q is required"));
            return;
        }
        List<String> categories = Arrays.asList(query.getOrDefault("categories", "").toLowerCase(Locale.ROOT).split(","));
        boolean exact = "true".equalsIgnoreCase(query.get("exactMatch"));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int count = Math.max(1, Integer.parseInt(query.getOrDefault("count", "10")));
        JsonArray found = new JsonArray();
        for (JsonElement e : app.getAsJsonArray("search")) {
            JsonObject item = e.getAsJsonObject();
            if (categories.contains(str(item, "category").toLowerCase(Locale.ROOT)) && matches(item, term, exact)) {
                found.add(item);
            }
        }
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            results.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("searchTerm", term);
        answer.addProperty("page", page);
        answer.addProperty("totalResults", found.size());
        answer.add("results", results);
        send(ex, 200, answer);
    }

    private static boolean matches(JsonObject item, String term, boolean exact) {
        String title = str(item, "title").toLowerCase(Locale.ROOT);
        if (exact) {
            return title.equals(term);
        }
        StringBuilder text = new StringBuilder(title);
        for (JsonElement tag : item.getAsJsonArray("tags")) {
            text.append(' ').append(tag.getAsString().toLowerCase(Locale.ROOT));
        }
        for (String word : term.split("\\s+")) {
            if (!text.toString().contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** GET transport/{key}: the app's transport config. */
    private void transport(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = match("/eMcard_V21/transport/([^/]+)", path);
        JsonObject app = m == null ? null : app(m.group(1));
        if (app == null) {
            send(ex, m == null ? 404 : 401, error(m == null ? "no such call" : "unknown app key"));
            return;
        }
        send(ex, 200, app.get("transport"));
    }

    /** GET status: the server is up. */
    private void status(HttpExchange ex, String path, String body) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.addProperty("time", System.currentTimeMillis());
        send(ex, 200, answer);
    }

    private JsonObject app(String key) {
        JsonObject apps = data.getAsJsonObject("apps");
        return apps.has(key) ? apps.getAsJsonObject(key) : null;
    }

}
