/*
 * Stand-in for the chat bot's server (EmkitChatApiInterface), which can't be had here. It checks
 * the bot's keys that the app sends, keeps every turn of each conversation, and answers a message
 * from the data file stubs/server/chat-data.json: the points of interest or the events whose
 * titles or tags match the message's words (the better match wins), else the first question and
 * answer whose keywords the message has, else a text naming what can be asked about.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class ChatRoutes {


    private final JsonObject data;
    /** Every message asked (user, conversation, text) with the kind of reply given, oldest first. */
    public final List<JsonObject> turns = Collections.synchronizedList(new ArrayList<>());

    private ChatRoutes(JsonObject data) {
        this.data = data;
    }

    public static ChatRoutes register(HttpServer http) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/chat-data.json")), StandardCharsets.UTF_8);
        ChatRoutes routes = new ChatRoutes(GSON.fromJson(json, JsonObject.class));
        http.createContext("/chat/message", routes::message);
        http.createContext("/chat/item/", routes::item);
        return routes;
    }

    private void message(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("POST only"));
            return;
        }
        JsonObject bot = data.getAsJsonObject("bot");
        if (!bot.get("request_token").getAsString().equals(exchange.getRequestHeaders().getFirst("request_token"))) {
            send(exchange, 401, error("unknown request_token"));
            return;
        }
        JsonObject request = readJson(exchange);
        JsonObject payload = request == null ? null : object(request, "payload");
        JsonObject keys = payload == null ? null : object(payload, "keys");
        if (keys == null || !payload.has("msg")) {
            send(exchange, 400, error("payload with msg and keys is required"));
            return;
        }
        for (String key : new String[]{"satisfi_company_id", "satisfi_company_token", "satisfi_ext_bot_id"}) {
            if (!bot.get(key).equals(keys.get(key))) {
                send(exchange, 403, error(key + " does not match the bot"));
                return;
            }
        }
        String msg = payload.get("msg").getAsString();
        JsonObject reply = reply(msg, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/chat/item/");

        JsonObject turn = new JsonObject();
        turn.add("my_user_id", keys.get("my_user_id"));
        turn.add("my_conv_id", keys.get("my_conv_id"));
        turn.addProperty("msg", msg);
        JsonArray results = reply.getAsJsonObject("response_meta_data").getAsJsonObject("search_results").getAsJsonArray("results");
        turn.addProperty("reply", results.size() == 0 ? "text" : results.get(0).getAsJsonObject().get("entity_type").getAsString());
        turns.add(turn);

        JsonObject answer = new JsonObject();
        answer.add("payload", reply);
        send(exchange, 200, answer);
    }

    /** The reply's payload: messages plus response_meta_data, whose search results may be empty. */
    JsonObject reply(String msg, String itemUrl) {
        List<String> words = new ArrayList<>();
        for (String w : msg.toLowerCase(Locale.US).split("[^a-z0-9]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        JsonArray pois = matches(data.getAsJsonArray("pois"), words);
        JsonArray events = matches(data.getAsJsonArray("events"), words);
        boolean eventsWin = events.size() > 0 && score(events, words) > score(pois, words);
        JsonArray results = new JsonArray();
        String text;
        if (eventsWin || pois.size() > 0) {
            String type = eventsWin ? "event" : "poi";
            for (JsonElement e : eventsWin ? events : pois) results.add(result(e.getAsJsonObject(), type, itemUrl));
            text = results.size() + (eventsWin ? (results.size() == 1 ? " event" : " events") : (results.size() == 1 ? " place" : " places"))
                    + " for \u201c" + escape(msg.trim()) + "\u201d";
        } else {
            text = faq(words);
            if (text == null) {
                TreeSet<String> topics = new TreeSet<>();
                for (String list : new String[]{"pois", "events"}) {
                    for (JsonElement e : data.getAsJsonArray(list)) {
                        for (JsonElement tag : e.getAsJsonObject().getAsJsonArray("tags")) topics.add(tag.getAsString());
                    }
                }
                text = "Sorry, I found nothing for \u201c" + escape(msg.trim()) + "\u201d. You can ask about: " + String.join(", ", topics) + ".";
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("msg_type", "TEXT");
        message.addProperty("msg_content", text);
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject searchResults = new JsonObject();
        searchResults.add("results", results);
        JsonObject meta = new JsonObject();
        meta.add("search_results", searchResults);
        if (results.size() > 0) {
            meta.addProperty("response_heading_template", text);
            meta.addProperty("response_footer_template", "Tap one to see it.");
        }
        JsonObject payload = new JsonObject();
        payload.add("messages", messages);
        payload.add("response_meta_data", meta);
        return payload;
    }

    /** The items that one of the words names, by a tag or a word of the title (plural or not). */
    private static JsonArray matches(JsonArray items, List<String> words) {
        JsonArray found = new JsonArray();
        for (JsonElement e : items) {
            if (hits(e.getAsJsonObject(), words) > 0) found.add(e);
        }
        return found;
    }

    private static int score(JsonArray items, List<String> words) {
        int best = 0;
        for (JsonElement e : items) best = Math.max(best, hits(e.getAsJsonObject(), words));
        return best;
    }

    private static int hits(JsonObject item, List<String> words) {
        List<String> names = new ArrayList<>();
        for (JsonElement tag : item.getAsJsonArray("tags")) names.add(tag.getAsString());
        Collections.addAll(names, item.get("title").getAsString().toLowerCase(Locale.US).split(" "));
        int hits = 0;
        for (String w : words) {
            String singular = w.length() > 3 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w;
            if (names.contains(w) || names.contains(singular)) hits++;
        }
        return hits;
    }

    private String faq(List<String> words) {
        for (JsonElement e : data.getAsJsonArray("faq")) {
            for (JsonElement keyword : e.getAsJsonObject().getAsJsonArray("keywords")) {
                if (words.contains(keyword.getAsString())) return e.getAsJsonObject().get("answer").getAsString();
            }
        }
        return null;
    }

    private static JsonObject result(JsonObject item, String type, String itemUrl) {
        JsonObject r = new JsonObject();
        r.addProperty("entity_type", type);
        r.add("title", item.get("title"));
        r.addProperty("self_url", itemUrl + item.get("id").getAsString());
        if ("poi".equals(type)) {
            r.add("sub_type_id", item.get("sub_type_id"));
            r.add("map_level_name", item.get("map_level_name"));
        } else {
            r.add("venue_name", item.get("venue_name"));
            JsonObject date = new JsonObject();
            date.add("start", item.get("start"));
            date.add("end", item.get("end"));
            JsonArray dates = new JsonArray();
            dates.add(date);
            r.add("dates", dates);
        }
        return r;
    }

    /** What a result's self_url opens: the place or event as the data file has it. */
    private void item(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/chat/item/".length());
        for (String list : new String[]{"pois", "events"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                    send(exchange, 200, e.getAsJsonObject());
                    return;
                }
            }
        }
        send(exchange, 404, error("no item " + id));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject object(JsonObject parent, String name) {
        JsonElement e = parent.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
