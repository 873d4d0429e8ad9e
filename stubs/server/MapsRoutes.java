/*
 * Stands in for the SDK's maps server (map locations with their levels, POIs, categories and
 * navigation data, the level images, map places), its find-a-friend server (friends, location
 * invitations and requests) and Facebook's Graph friends call, which the Facebook SDK makes only
 * over TLS: that one is served on the port 1000 above the server's, with the certificate of
 * standin-tls.p12 (standin-trust.p12 trusts it). It answers from maps-data.json and from what was posted; the SDK users
 * are those of InitIdentityRoutes.
 */
package server;

import static server.Http.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MapsRoutes {

    private static final String DATA = "stubs/server/maps-data.json";

    private final JsonObject data;
    private final InitIdentityRoutes users;
    private final String base;
    /** Pending location invitations: the Facebook ids who invited each Facebook id. */
    public final Map<String, Set<String>> invitations = new ConcurrentHashMap<>();
    /** Location sharing: the Facebook ids that each Facebook id lets see its location. */
    public final Map<String, Set<String>> shares = new ConcurrentHashMap<>();
    /** The navigation data answered: a map asks for it last, once its details have arrived. */
    public final AtomicInteger navigationAnswers = new AtomicInteger();

    private MapsRoutes(InitIdentityRoutes users, int port) throws IOException {
        this.users = users;
        this.base = "http://127.0.0.1:" + port;
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject facebook = data.getAsJsonObject("facebook");
        for (JsonElement i : facebook.getAsJsonArray("invitations")) {
            add(invitations, str(i.getAsJsonObject(), "to"), str(i.getAsJsonObject(), "from"));
        }
        for (JsonElement s : facebook.getAsJsonArray("shares")) {
            add(shares, str(s.getAsJsonObject(), "from"), str(s.getAsJsonObject(), "to"));
        }
    }

    public static MapsRoutes register(HttpServer http, InitIdentityRoutes users) throws IOException {
        MapsRoutes routes = new MapsRoutes(users, http.getAddress().getPort());
        http.createContext("/maps/", guard(routes::maps));
        http.createContext("/findfriend/", guard(routes::findFriend));
        http.createContext("/graph/", guard(routes::graph));
        routes.startGraph(http.getAddress().getPort() + 1000);
        return routes;
    }

    private void startGraph(int port) throws IOException {
        try {
            char[] password = "standin-tls".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get("stubs/server/standin-tls.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", guard(this::graph));
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void add(Map<String, Set<String>> map, String key, String value) {
        map.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(value);
    }

    private static boolean has(Map<String, Set<String>> map, String key, String value) {
        return map.getOrDefault(key, Set.of()).contains(value);
    }

    /** The element with the addresses of this server in place of {base}. */
    private JsonElement withBase(JsonElement e) {
        return GSON.fromJson(GSON.toJson(e).replace("{base}", base), JsonElement.class);
    }

    private JsonObject location(String id) {
        for (JsonElement l : data.getAsJsonArray("locations")) {
            if (l.getAsJsonObject().get("locationId").getAsString().equals(id == null ? null : id.trim())) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    /** A location as the map calls answer it: id, centre and levels with their POIs. */
    private JsonObject mapOf(JsonObject location) {
        JsonObject maps = new JsonObject();
        for (String field : new String[]{"locationId", "latitude", "longitude"}) {
            maps.add(field, location.get(field));
        }
        maps.add("maps", withBase(location.get("maps")));
        return maps;
    }

    // ---------------------------------------------------------------- maps

    private void maps(HttpExchange ex, String path, String body) throws IOException {
        Matcher m;
        if ((m = match("/maps/images/([^/]+)", path)) != null) {
            image(ex, m.group(1));
        } else if ((m = match("/maps/v2/categories/([^/]+)", path)) != null) {
            JsonObject location = location(m.group(1));
            if (location == null) send(ex, 404, error("no such location"));
            else send(ex, 200, withBase(location.get("categories")));
        } else if ((m = match("/maps/navigation/([^/]+)", path)) != null) {
            JsonObject location = location(m.group(1));
            if (location == null) send(ex, 404, error("no such location"));
            else {
                send(ex, 200, location.get("navigation"));
                navigationAnswers.incrementAndGet();
            }
        } else if (path.equals("/maps/multiple")) {
            JsonArray answer = new JsonArray();
            for (String id : query(ex).getOrDefault("locationIds", "").split(",")) {
                JsonObject location = location(id);
                if (location != null) answer.add(mapOf(location));
            }
            if (answer.isEmpty()) send(ex, 404, error("no such location"));
            else send(ex, 200, answer);
        } else if (path.equals("/maps/places")) {
            places(ex, body);
        } else if ((m = match("/maps/(?:v2/)?([^/]+)/([^/]+)", path)) != null) {
            if (!knownApp(data, m.group(1))) {
                send(ex, 401, error("unknown app key"));
            } else if (m.group(2).equals("locations")) {
                boolean showHidden = "true".equals(query(ex).get("showHidden"));
                JsonArray answer = new JsonArray();
                for (JsonElement l : data.getAsJsonArray("locations")) {
                    JsonObject location = l.getAsJsonObject();
                    if (showHidden || !(location.has("hidden") && location.get("hidden").getAsBoolean())) {
                        JsonObject entry = new JsonObject();
                        entry.add("locationId", location.get("locationId"));
                        entry.add("locationName", location.get("locationName"));
                        entry.add("levels", withBase(location.get("maps")));
                        answer.add(entry);
                    }
                }
                send(ex, 200, answer);
            } else {
                JsonObject location = location(m.group(2));
                if (location == null) send(ex, 404, error("no such location"));
                else send(ex, 200, mapOf(location));
            }
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    /** An SVG of the data file, or a PNG of the colour that the data file gives it. */
    private void image(HttpExchange ex, String name) throws IOException {
        JsonElement image = data.getAsJsonObject("images").get(name);
        if (image == null) {
            send(ex, 404, error("no such image"));
        } else if (name.endsWith(".svg")) {
            ex.getResponseHeaders().set("Content-Type", "image/svg+xml");
            sendRaw(ex, 200, image.getAsString());
        } else {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            sendBytes(ex, png(Color.decode(image.getAsString())));
        }
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void sendBytes(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** POST {"userCurrentPlaces":[names]}: the map places of those names. */
    private void places(HttpExchange ex, String body) throws IOException {
        JsonObject request = json(body);
        if (!"POST".equals(ex.getRequestMethod()) || request == null || !request.has("userCurrentPlaces")) {
            send(ex, 400, error("POST {\"userCurrentPlaces\":[...]}"));
            return;
        }
        JsonArray answer = new JsonArray();
        for (JsonElement name : request.getAsJsonArray("userCurrentPlaces")) {
            for (JsonElement place : data.getAsJsonArray("places")) {
                if (name.getAsString().equalsIgnoreCase(str(place.getAsJsonObject(), "placeName"))) answer.add(place);
            }
        }
        send(ex, 200, answer);
    }

    // ---------------------------------------------------------------- find a friend

    private JsonObject fbUsers() {
        return data.getAsJsonObject("facebook").getAsJsonObject("users");
    }

    private boolean fbFriends(String a, String b) {
        JsonObject user = a == null ? null : fbUsers().getAsJsonObject(a);
        return user != null && user.getAsJsonArray("friends").contains(GSON.toJsonTree(b));
    }

    private boolean member(String fbId) {
        return data.getAsJsonObject("facebook").getAsJsonArray("findFriendMembers").contains(GSON.toJsonTree(fbId));
    }

    private void findFriend(HttpExchange ex, String path, String body) throws IOException {
        Matcher m;
        if ((m = match("/findfriend/([^/]+)/(friends|requestlist)", path)) != null) {
            String me = query(ex).get("fbprofileId");
            if (!users.sdkUsers.containsKey(m.group(1))) {
                send(ex, 404, error("unknown user"));
            } else if (me == null || !member(me)) {
                send(ex, 403, error("fbprofileId is not a find-a-friend member"));
            } else if (m.group(2).equals("friends")) {
                // The friends who let the user see their location.
                JsonArray answer = new JsonArray();
                for (String friend : fbUsers().keySet()) {
                    if (has(shares, friend, me)) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("facebookUserId", friend);
                        answer.add(entry);
                    }
                }
                send(ex, 200, answer);
            } else {
                // The user's Facebook friends who are members, and whether each shares already.
                JsonArray answer = new JsonArray();
                for (String friend : fbUsers().keySet()) {
                    if (member(friend) && fbFriends(me, friend)) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("facebookUserId", friend);
                        entry.addProperty("facebookUserFirstName", fbUsers().getAsJsonObject(friend).get("name").getAsString().split(" ")[0]);
                        entry.addProperty("friendToUserLocationAllowed", has(shares, friend, me) ? "Yes" : "No");
                        answer.add(entry);
                    }
                }
                send(ex, 200, answer);
            }
        } else if ((m = match("/findfriend/invitations/([^/]+)", path)) != null) {
            JsonArray answer = new JsonArray();
            for (String from : invitations.getOrDefault(m.group(1), Set.of())) {
                JsonObject entry = new JsonObject();
                entry.addProperty("friendFacebookUserId", from);
                answer.add(entry);
            }
            send(ex, 200, answer);
        } else if (path.equals("/findfriend/invitation") || path.equals("/findfriend/request")) {
            JsonObject request = json(body);
            String me = request == null ? null : str(request, "fbprofileId");
            String friend = request == null ? null : str(request, "fbuserId");
            String status = request == null ? null : str(request, "status");
            if (!"POST".equals(ex.getRequestMethod()) || status == null || !fbFriends(me, friend)) {
                send(ex, 400, error("POST fbprofileId and fbuserId of two Facebook friends, and status"));
            } else if (path.endsWith("/request") && status.equals("request")) {
                // The friend is invited to share their location with the user.
                add(invitations, friend, me);
                send(ex, 200, ok(status));
            } else if (path.endsWith("/invitation") && status.equals("accept")) {
                if (!has(invitations, me, friend)) {
                    send(ex, 404, error("no such invitation"));
                    return;
                }
                invitations.get(me).remove(friend);
                add(shares, me, friend);
                send(ex, 200, ok(status));
            } else if (path.endsWith("/invitation") && status.equals("dismiss")) {
                // Dismissing ends the invitation and any sharing between the two.
                invitations.getOrDefault(me, ConcurrentHashMap.newKeySet()).remove(friend);
                shares.getOrDefault(me, ConcurrentHashMap.newKeySet()).remove(friend);
                shares.getOrDefault(friend, ConcurrentHashMap.newKeySet()).remove(me);
                send(ex, 200, ok(status));
            } else {
                send(ex, 400, error("unknown status " + status));
            }
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    private static JsonObject ok(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    /** Facebook's Graph API: GET /v{n}/{id}/friends with an access token; the pictures (/graph/pictures/). */
    private void graph(HttpExchange ex, String path, String body) throws IOException {
        Matcher m;
        if ((m = match("/graph/pictures/([^/]+)\\.png", path)) != null) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            sendBytes(ex, png(new Color(Math.abs(m.group(1).hashCode()) & 0xFFFFFF)));
        } else if ((m = match("/(?:v[0-9.]+/)?/?([^/]+)/friends", path)) != null) {
            JsonObject user = fbUsers().getAsJsonObject(m.group(1));
            // Any access_token passes as long as one is given, unlike Facebook's Graph API, which
            // refuses a missing, invalid or expired token.
            if (query(ex).get("access_token") == null) {
                send(ex, 401, error("an access token is required"));
            } else if (user == null) {
                send(ex, 404, error("no such user"));
            } else {
                JsonArray friends = new JsonArray();
                // Every friend listed in the data comes back, and no fields parameter is read, so
                // each entry always has id, name and picture. The Graph API's friends edge gives
                // only the friends who also use the app, and only the fields asked for (id and
                // name when none are).
                for (JsonElement id : user.getAsJsonArray("friends")) {
                    JsonObject friend = new JsonObject();
                    friend.add("id", id);
                    friend.add("name", fbUsers().getAsJsonObject(id.getAsString()).get("name"));
                    JsonObject picture = new JsonObject();
                    JsonObject pictureData = new JsonObject();
                    pictureData.addProperty("url", base + "/graph/pictures/" + id.getAsString() + ".png");
                    picture.add("data", pictureData);
                    friend.add("picture", picture);
                    friends.add(friend);
                }
                // The answer holds data only, while the Graph API's friends edge also gives paging
                // and a summary with the total count.
                JsonObject answer = new JsonObject();
                answer.add("data", friends);
                send(ex, 200, answer);
            }
        } else {
            send(ex, 404, error("no such call"));
        }
    }
}
