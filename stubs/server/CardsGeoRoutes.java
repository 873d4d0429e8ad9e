/*
 * Stands in for the SDK's Cards server calls of cards and geofencing, which can't be had here: a
 * user's cards (list, details as XML, delete), the app's geofences, the places where each user is,
 * and the proximity receivers (beacons) that the app's config points at. It answers from
 * cards-geo.json and from what it stores; users are the SDK users that InitIdentityRoutes keeps.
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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

public class CardsGeoRoutes {

    private static final String DATA = "stubs/server/cards-geo.json";

    private final JsonObject data;
    private final InitIdentityRoutes users;
    /** Card ids that each user (by vzUserId) deleted. */
    public final Map<String, Set<String>> deletedCards = new ConcurrentHashMap<>();
    /** The places where each user (by vzUserId) is, as last sent. */
    public final Map<String, JsonArray> userPlaces = new ConcurrentHashMap<>();

    private CardsGeoRoutes(InitIdentityRoutes users) throws IOException {
        this.users = users;
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
    }

    public static CardsGeoRoutes register(HttpServer http, InitIdentityRoutes users) throws IOException {
        CardsGeoRoutes routes = new CardsGeoRoutes(users);
        http.createContext("/eMcard_V21/cards/", guard(routes::cards));
        http.createContext("/eMcard_V21/geofences/", guard(routes::geofences));
        http.createContext("/beacons", guard((ex, path, body) -> send(ex, 200, routes.data.get("receivers"))));
        return routes;
    }


    // ---------------------------------------------------------------- cards

    /** GET {key}/{user}: the list; GET {key}/{user}/{card}: the card as XML; POST {key}/delete. */
    private void cards(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = match("/eMcard_V21/cards/([^/]+)/(delete|[^/]+)(?:/([^/]+))?", path);
        JsonObject app = m == null ? null : app(m.group(1));
        if (app == null) {
            send(ex, m == null ? 404 : 401, error(m == null ? "no such call" : "unknown app key"));
            return;
        }
        if (m.group(2).equals("delete") && m.group(3) == null) {
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, error("POST only"));
                return;
            }
            JsonObject request = json(body);
            String userId = request == null ? null : str(request, "eMpUserId");
            String cardId = request == null ? null : str(request, "card_id");
            if (!known(userId)) {
                send(ex, 404, error("unknown eMpUserId"));
            } else if (card(app, userId, cardId) == null) {
                send(ex, 404, error("no such card"));
            } else {
                deletedCards.computeIfAbsent(userId, u -> ConcurrentHashMap.newKeySet()).add(cardId);
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "OK");
                answer.addProperty("card_id", cardId);
                send(ex, 200, answer);
            }
            return;
        }
        String userId = m.group(2);
        if (!ex.getRequestMethod().equals("GET")) {
            send(ex, 405, error("GET only"));
        } else if (!known(userId)) {
            send(ex, 404, error("unknown user"));
        } else if (m.group(3) == null) {
            JsonArray list = new JsonArray();
            for (JsonElement c : app.getAsJsonArray("cards")) {
                if (card(app, userId, str(c.getAsJsonObject(), "card_id")) != null) {
                    JsonObject entry = new JsonObject();
                    for (String field : new String[]{"card_id", "title", "description"}) {
                        entry.add(field, c.getAsJsonObject().get(field));
                    }
                    list.add(entry);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("cards", list);
            send(ex, 200, answer);
        } else {
            JsonObject card = card(app, userId, m.group(3));
            if (card == null) {
                send(ex, 404, error("no such card"));
            } else {
                ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                sendRaw(ex, 200, cardXml(card));
            }
        }
    }

    /** The app's card with this id, unless the user deleted it. */
    private JsonObject card(JsonObject app, String userId, String cardId) {
        if (cardId == null || deletedCards.getOrDefault(userId, Set.of()).contains(cardId)) {
            return null;
        }
        for (JsonElement c : app.getAsJsonArray("cards")) {
            if (cardId.equals(str(c.getAsJsonObject(), "card_id"))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static String cardXml(JsonObject card) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append("<card id=\"").append(esc(str(card, "card_id"))).append("\">");
        xml.append("<title>").append(esc(str(card, "title"))).append("</title>");
        xml.append("<description>").append(esc(str(card, "description"))).append("</description>");
        if (card.has("backgroundColor") || card.has("textColor")) {
            xml.append("<style");
            for (String colour : new String[]{"backgroundColor", "textColor"}) {
                if (card.has(colour)) {
                    xml.append(' ').append(colour).append("=\"").append(esc(str(card, colour))).append('"');
                }
            }
            xml.append("/>");
        }
        for (Map.Entry<String, JsonElement> f : card.getAsJsonObject("fields").entrySet()) {
            xml.append("<field label=\"").append(esc(f.getKey())).append("\">")
                    .append(esc(f.getValue().getAsString())).append("</field>");
        }
        return xml.append("</card>").toString();
    }

    // ---------------------------------------------------------------- geofences

    /** GET {key}: the app's geofences; POST {key}/userPlaces: the places where a user is now. */
    private void geofences(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = match("/eMcard_V21/geofences/([^/]+)(/userPlaces)?", path);
        JsonObject app = m == null ? null : app(m.group(1));
        if (app == null) {
            send(ex, m == null ? 404 : 401, error(m == null ? "no such call" : "unknown app key"));
        } else if (m.group(2) == null) {
            send(ex, 200, app.get("geofences"));
        } else if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, error("POST only"));
        } else {
            JsonObject request = json(body);
            String userId = request == null ? null : str(request, "vzUserId");
            JsonArray places = request == null || !request.has("userCurrentPlaces") ? null
                    : request.getAsJsonArray("userCurrentPlaces");
            if (!known(userId) || places == null) {
                send(ex, 400, error("a known vzUserId and userCurrentPlaces are required"));
                return;
            }
            for (JsonElement place : places) {
                if (!isGeofence(app, str(place.getAsJsonObject(), "placeId"))) {
                    send(ex, 400, error("unknown place " + str(place.getAsJsonObject(), "placeId")));
                    return;
                }
            }
            userPlaces.put(userId, places);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "OK");
            answer.addProperty("places", places.size());
            send(ex, 200, answer);
        }
    }

    private static boolean isGeofence(JsonObject app, String id) {
        for (JsonElement g : app.getAsJsonArray("geofences")) {
            if (g.getAsJsonObject().get("geofenceId").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- helpers

    private boolean known(String vzUserId) {
        return vzUserId != null && users.sdkUsers.containsKey(vzUserId);
    }

    private JsonObject app(String key) {
        JsonObject apps = data.getAsJsonObject("apps");
        return apps.has(key) ? apps.getAsJsonObject(key) : null;
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
