/*
 * Stands in for the SDK's init (Cards) server, its identity (FLS) server and its proxy, which can't
 * be had here. It keeps devices, SDK users, app users and identity users in memory, answers from
 * what it stores and from init-identity-apps.json (app keys with their config and signing secret,
 * claim names, notification categories, inbox messages), and issues fresh tokens. Sign-in is a
 * plain stand-in: a user that signed up signs in with the password given then.
 */
package server;

import static server.Http.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class InitIdentityRoutes {

    private static final String DATA = "stubs/server/init-identity-apps.json";
    /** Tokens live this long (seconds). */
    private static final long TOKEN_LIFE = 3600;

    private final JsonObject data;

    /** SDK users by vzUserId: identityGUID, loggedOut, devices, app user (appUserId, profile, external ids), inbox state. */
    public final Map<String, JsonObject> sdkUsers = new ConcurrentHashMap<>();
    /** Identity users by username: uuid, password, profile properties, external logins. */
    public final Map<String, JsonObject> identityUsers = new ConcurrentHashMap<>();
    /** Issued tokens (access, refresh, JWT) to the uuid of their user. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> jwts = new ConcurrentHashMap<>();
    /** Password resets asked for, by username. */
    public final List<String> passwordResets = Collections.synchronizedList(new ArrayList<>());
    /** Sightings posted, oldest first. */
    public final List<JsonElement> sightings = Collections.synchronizedList(new ArrayList<>());
    /** What was put or posted through the proxy, by app id and target path. */
    public final Map<String, String> proxyStore = new ConcurrentHashMap<>();

    private InitIdentityRoutes() throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Registers the init, identity and proxy calls on the server. */
    public static InitIdentityRoutes register(HttpServer http) throws IOException {
        InitIdentityRoutes routes = new InitIdentityRoutes();
        http.createContext("/eMcard_V21/", guard(routes::cards));
        http.createContext("/sightings", guard(routes::sighting));
        http.createContext("/FLS/", guard(routes::fls));
        http.createContext("/Tickets/", guard(routes::ticketsSignUp));
        http.createContext("/oauth2/token", guard(routes::oauthToken));
        http.createContext("/oauth2/userinfo", guard(routes::userInfo));
        http.createContext("/scim2/Users/", guard(routes::scimUser));
        http.createContext("/keypr/v1/", guard(routes::keypr));
        http.createContext("/", guard(routes::proxy));
        return routes;
    }


    // ---------------------------------------------------------------- init (Cards)

    private void cards(HttpExchange ex, String path, String body) throws IOException {
        String method = ex.getRequestMethod();
        Matcher m;
        if ((m = match("/eMcard_V21/appUsers/([^/]+)", path)) != null) {
            appUser(ex, m.group(1), method, body);
        } else if ((m = match("/eMcard_V21/appUsers/([^/]+)/notificationCategories", path)) != null) {
            notificationCategories(ex, m.group(1), method, body);
        } else if ((m = match("/eMcard_V21/appUsers/([^/]+)/inbox(/.*)?", path)) != null) {
            inbox(ex, m.group(1), m.group(2) == null ? "" : m.group(2), method, body);
        } else if ((m = match("/eMcard_V21/([^/]+)/(init|application|device|logout/([^/]+))", path)) != null) {
            JsonObject app = app(m.group(1));
            if (app == null) {
                send(ex, 401, error("unknown app key"));
            } else if (m.group(2).equals("init") && method.equals("POST")) {
                init(ex, app, json(body));
            } else if (m.group(2).equals("application") && method.equals("GET")) {
                send(ex, 200, applicationConfig(ex, app));
            } else if (m.group(2).equals("device") && method.equals("POST")) {
                device(ex, json(body));
            } else if (m.group(3) != null && method.equals("POST")) {
                logout(ex, m.group(3));
            } else {
                send(ex, 405, error("method not allowed"));
            }
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    /** The SDK user of this identity, else a new one; an anonymous init always gets a new one. */
    private void init(HttpExchange ex, JsonObject app, JsonObject body) throws IOException {
        String guid = body != null && body.has("identityGUID") && !body.get("identityGUID").isJsonNull()
                ? body.get("identityGUID").getAsString() : null;
        JsonObject user = null;
        if (guid != null) {
            for (JsonObject u : sdkUsers.values()) {
                if (guid.equals(str(u, "identityGUID"))) {
                    user = u;
                }
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("vzUserId", UUID.randomUUID().toString());
            if (guid != null) {
                user.addProperty("identityGUID", guid);
            }
            user.add("devices", new JsonArray());
            sdkUsers.put(str(user, "vzUserId"), user);
        }
        user.addProperty("loggedOut", false);
        JsonObject answer = new JsonObject();
        answer.addProperty("vzUserId", str(user, "vzUserId"));
        answer.add("application", applicationConfig(ex, app));
        send(ex, 200, answer);
    }

    /** The app's config, with the sighting and beacon addresses on this server. */
    private JsonObject applicationConfig(HttpExchange ex, JsonObject app) {
        JsonObject config = app.getAsJsonObject("application");
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        JsonObject answer = new JsonObject();
        answer.addProperty("sightingURL", host + str(config, "sightingPath"));
        answer.addProperty("beaconsURL", host + str(config, "beaconsPath"));
        answer.addProperty("updateStatusInterval", str(config, "updateStatusInterval"));
        answer.add("proximityServices", config.get("proximityServices"));
        answer.add("findMyFriend", config.get("findMyFriend"));
        return answer;
    }

    /** Stores the device of a known SDK user, replacing an earlier one with the same Android id. */
    private void device(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject user = body == null ? null : sdkUsers.get(str(body, "vzUserId"));
        if (user == null || !body.has("device")) {
            send(ex, 404, error("unknown vzUserId"));
            return;
        }
        JsonObject device = body.getAsJsonObject("device");
        JsonArray devices = user.getAsJsonArray("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (String.valueOf(str(devices.get(i).getAsJsonObject(), "androidId")).equals(str(device, "androidId"))) {
                devices.remove(i);
            }
        }
        devices.add(device);
        user.addProperty("deviceUpdates", user.has("deviceUpdates") ? user.get("deviceUpdates").getAsInt() + 1 : 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.addProperty("devices", devices.size());
        send(ex, 200, answer);
    }

    private void logout(HttpExchange ex, String vzUserId) throws IOException {
        JsonObject user = sdkUsers.get(vzUserId);
        if (user == null) {
            send(ex, 404, error("unknown vzUserId"));
            return;
        }
        user.addProperty("loggedOut", true);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        send(ex, 200, answer);
    }

    /** GET answers the app user; POST merges ids, device, profile properties and extras into it. */
    private void appUser(HttpExchange ex, String vzUserId, String method, String body) throws IOException {
        JsonObject user = sdkUsers.get(vzUserId);
        if (user == null) {
            send(ex, 404, error("unknown vzUserId"));
            return;
        }
        JsonObject appUser = user.has("appUser") ? user.getAsJsonObject("appUser") : new JsonObject();
        if (method.equals("POST")) {
            JsonObject update = json(body);
            if (update == null) {
                send(ex, 400, error("JSON body required"));
                return;
            }
            Map<String, String> profile = new HashMap<>();
            if (appUser.has("userProfile")) {
                for (JsonElement p : appUser.getAsJsonArray("userProfile")) {
                    profile.put(str(p.getAsJsonObject(), "propertyName"), str(p.getAsJsonObject(), "propertyValue"));
                }
            }
            for (Map.Entry<String, JsonElement> e : update.entrySet()) {
                if (e.getKey().equals("userProfile")) {
                    for (JsonElement p : e.getValue().getAsJsonArray()) {
                        profile.put(str(p.getAsJsonObject(), "propertyName"), str(p.getAsJsonObject(), "propertyValue"));
                    }
                } else if (e.getKey().equals("externalUserIds") && appUser.has("externalUserIds")) {
                    JsonObject ids = appUser.getAsJsonObject("externalUserIds");
                    e.getValue().getAsJsonObject().entrySet().forEach(id -> ids.add(id.getKey(), id.getValue()));
                } else {
                    appUser.add(e.getKey(), e.getValue());
                }
            }
            JsonArray properties = new JsonArray();
            profile.forEach((name, value) -> {
                JsonObject p = new JsonObject();
                p.addProperty("propertyName", name);
                p.addProperty("propertyValue", value);
                properties.add(p);
            });
            appUser.add("userProfile", properties);
            appUser.addProperty("vzUserId", vzUserId);
            user.add("appUser", appUser);
        } else if (!user.has("appUser")) {
            send(ex, 404, error("no app user yet"));
            return;
        }
        send(ex, 200, appUser);
    }

    /** The app's categories, each with the user's choice (on unless turned off). */
    private void notificationCategories(HttpExchange ex, String vzUserId, String method, String body) throws IOException {
        JsonObject user = sdkUsers.get(vzUserId);
        if (user == null) {
            send(ex, 404, error("unknown vzUserId"));
            return;
        }
        if (!user.has("categories")) {
            user.add("categories", new JsonObject());
        }
        JsonObject chosen = user.getAsJsonObject("categories");
        if (method.equals("POST")) {
            JsonArray given = GSON.fromJson(body, JsonArray.class);
            int updated = 0;
            for (JsonElement c : given) {
                String name = str(c.getAsJsonObject(), "categoryName");
                if (!known(name)) {
                    send(ex, 400, error("unknown category " + name));
                    return;
                }
                chosen.addProperty(name, c.getAsJsonObject().get("enabled").getAsBoolean());
                updated++;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "OK");
            answer.addProperty("updated", updated);
            send(ex, 200, answer);
            return;
        }
        JsonArray answer = new JsonArray();
        for (JsonElement name : data.getAsJsonArray("notificationCategories")) {
            JsonObject c = new JsonObject();
            c.addProperty("categoryName", name.getAsString());
            c.addProperty("isEnabled", !chosen.has(name.getAsString()) || chosen.get(name.getAsString()).getAsBoolean());
            answer.add(c);
        }
        send(ex, 200, answer);
    }

    private boolean known(String category) {
        for (JsonElement name : data.getAsJsonArray("notificationCategories")) {
            if (name.getAsString().equals(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The data file's messages, less those that the user deleted, up to the day asked for, of the
     * type or with the text asked for; listing marks them read.
     */
    private void inbox(HttpExchange ex, String vzUserId, String rest, String method, String body) throws IOException {
        JsonObject user = sdkUsers.get(vzUserId);
        if (user == null) {
            send(ex, 404, error("unknown vzUserId"));
            return;
        }
        Set<String> deleted = new HashSet<>(strings(user, "deletedMessages"));
        Set<String> read = new HashSet<>(strings(user, "readMessages"));
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement m : data.getAsJsonArray("inbox")) {
            if (!deleted.contains(str(m.getAsJsonObject(), "id"))) {
                messages.add(m.getAsJsonObject());
            }
        }
        if (rest.isEmpty() && method.equals("GET")) {
            String type = query(ex).get("type");
            String search = query(ex).get("search");
            String date = query(ex).get("date");
            // The app asks with "MM/dd/yyyy ..."; messages published after that day are left out.
            String upTo = date == null || date.length() < 10 ? null
                    : date.substring(6, 10) + "-" + date.substring(0, 2) + "-" + date.substring(3, 5);
            JsonArray content = new JsonArray();
            for (JsonObject m : messages) {
                if ((type == null || type.equalsIgnoreCase(str(m, "type")))
                        && (upTo == null || str(m, "publishedTime").substring(0, 10).compareTo(upTo) <= 0)
                        && (search == null || (str(m, "title") + " " + str(m, "message")).toLowerCase().contains(search.toLowerCase()))) {
                    JsonObject copy = m.deepCopy();
                    copy.addProperty("readStatus", read.contains(str(m, "id")));
                    content.add(copy);
                    read.add(str(m, "id"));
                }
            }
            user.add("readMessages", GSON.toJsonTree(read));
            JsonObject answer = new JsonObject();
            answer.add("content", content);
            send(ex, 200, answer);
        } else if (rest.equals("/unread") && method.equals("GET")) {
            long unread = messages.stream().filter(m -> !read.contains(str(m, "id"))).count();
            sendRaw(ex, 200, String.valueOf(unread));
        } else if (rest.equals("/delete") && method.equals("POST")) {
            for (JsonElement id : GSON.fromJson(body, JsonArray.class)) {
                deleted.add(id.getAsString());
            }
            user.add("deletedMessages", GSON.toJsonTree(deleted));
            send(ex, 200, status("OK"));
        } else if (rest.startsWith("/") && method.equals("DELETE")) {
            String id = rest.substring(1);
            if (messages.stream().noneMatch(m -> id.equals(str(m, "id")))) {
                send(ex, 404, error("no such message"));
                return;
            }
            deleted.add(id);
            user.add("deletedMessages", GSON.toJsonTree(deleted));
            send(ex, 200, status("OK"));
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    private void sighting(HttpExchange ex, String path, String body) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, error("POST only"));
            return;
        }
        JsonElement sighting;
        try {
            sighting = GSON.fromJson(body, JsonElement.class);
        } catch (JsonParseException e) {
            sighting = null;
        }
        if (sighting == null || sighting.isJsonNull()) {
            send(ex, 400, error("JSON body required"));
            return;
        }
        sightings.add(sighting);
        JsonObject answer = status("OK");
        answer.addProperty("sightingsReceived", sightings.size());
        send(ex, 200, answer);
    }

    // ---------------------------------------------------------------- identity (FLS)

    private void fls(HttpExchange ex, String path, String body) throws Exception {
        Matcher m = match("/FLS/([^/]+)/(.+)", path);
        JsonObject app = m == null ? null : app(m.group(1));
        if (app == null) {
            send(ex, 401, error("unknown app key"));
            return;
        }
        String call = m.group(2);
        boolean signed = call.equals("users/signin/v2") || call.equals("users/signup/v2")
                || call.equals("reset/password/v1") || call.equals("access/token/v1");
        if (signed && !validSignature(ex, m.group(1), str(app, "flsSecret"))) {
            send(ex, 401, error("invalid signature"));
            return;
        }
        JsonObject request = json(body);
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        switch (call) {
            case "users/signup/v2":
                signUp(ex, request);
                break;
            case "users/signin/v2":
                JsonObject user = request == null ? null : identityUsers.get(String.valueOf(str(request, "username")));
                if (user == null || !str(user, "password").equals(str(request, "password"))) {
                    send(ex, 401, error("invalid username or password"));
                } else {
                    send(ex, 200, flsResponse(user, null));
                }
                break;
            case "reset/password/v1":
                String email = request == null ? null : str(request, "email");
                if (email == null || !identityUsers.containsKey(email)) {
                    send(ex, 404, error("no user with this email"));
                } else {
                    passwordResets.add(email);
                    send(ex, 200, status("OK"));
                }
                break;
            case "access/token/v1":
                String uuid = request == null ? null : refreshTokens.remove(String.valueOf(str(request, "refreshToken")));
                if (uuid == null) {
                    send(ex, 401, error("invalid refresh token"));
                } else {
                    send(ex, 200, issueTokens(userByUuid(uuid)));
                }
                break;
            case "users/sso/ticketmaster/v2":
                externalSignIn(ex, "ticketmaster", authorization, null);
                break;
            case "users/sso/seatgeek/v2":
                externalSignIn(ex, "seatgeek", authorization, request == null ? null : str(request, "clientId"));
                break;
            case "users/sso/jwt/v1":
                String jwtUser = authorization == null ? null : jwts.get(authorization.replaceFirst("^Bearer ", ""));
                if (jwtUser == null) {
                    send(ex, 401, error("invalid JWT"));
                } else {
                    send(ex, 200, flsResponse(userByUuid(jwtUser), null));
                }
                break;
            default:
                send(ex, 404, error("no such call"));
        }
    }

    /** Creates the user from the request's user and claims; a taken username is refused. */
    private void signUp(HttpExchange ex, JsonObject request) throws Exception {
        JsonObject user = request == null || !request.has("userRequest") ? null
                : request.getAsJsonObject("userRequest").getAsJsonObject("user");
        String username = user == null ? null : str(user, "username");
        String password = user == null ? null : str(user, "password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            send(ex, 400, error("username and password are required"));
            return;
        }
        if (identityUsers.containsKey(username)) {
            send(ex, 409, error("user already exists"));
            return;
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("uuid", UUID.randomUUID().toString());
        stored.addProperty("username", username);
        stored.addProperty("password", password);
        stored.addProperty("tenantDomain", str(user, "tenantDomain"));
        JsonObject profile = new JsonObject();
        profile.addProperty("userName", username);
        JsonObject claimNames = data.getAsJsonObject("claims");
        if (user.has("claims")) {
            for (JsonElement c : user.getAsJsonArray("claims")) {
                String uri = str(c.getAsJsonObject(), "uri");
                String name = claimNames.has(uri) ? claimNames.get(uri).getAsString() : uri;
                profile.addProperty(name, str(c.getAsJsonObject(), "value"));
            }
        }
        stored.add("profile", profile);
        identityUsers.put(username, stored);
        send(ex, 200, flsResponse(stored, null));
    }

    /** Signs in (or first creates) the user of an outside account, keyed by its token. */
    private void externalSignIn(HttpExchange ex, String service, String token, String clientId) throws Exception {
        if (token == null || token.isEmpty()) {
            send(ex, 401, error("Authorization required"));
            return;
        }
        send(ex, 200, flsResponse(externalUser(service, token, clientId), token.replaceFirst("^Bearer ", "")));
    }

    private JsonObject externalUser(String service, String token, String clientId) {
        String username = service + ":" + (clientId == null ? "" : clientId + ":") + token.replaceFirst("^Bearer ", "");
        JsonObject user = identityUsers.get(username);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uuid", UUID.randomUUID().toString());
            user.addProperty("username", username);
            user.addProperty("password", UUID.randomUUID().toString());
            JsonObject profile = new JsonObject();
            profile.addProperty("userName", username);
            user.add("profile", profile);
            identityUsers.put(username, user);
        }
        return user;
    }

    /** The Ticketmaster members that signed up, by tenant account and e-mail. */
    public final Map<String, String> ticketsMembers = new ConcurrentHashMap<>();

    private void ticketsSignUp(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = match("/Tickets/([^/]+)/([^/]+)/users/signup/v1", path);
        JsonObject request = json(body);
        if (m == null || app(m.group(1)) == null) {
            send(ex, 401, error("unknown app key"));
        } else if (request == null || str(request, "email") == null) {
            send(ex, 400, error("email is required"));
        } else {
            String email = str(request, "email").toLowerCase();
            String memberId = m.group(2) + "-" + UUID.randomUUID();
            if (ticketsMembers.putIfAbsent(m.group(2) + "/" + email, memberId) != null) {
                send(ex, 409, error("already a member"));
            } else {
                sendRaw(ex, 200, memberId);
            }
        }
    }

    /**
     * The password grant: tokens for a user that signed up, else 401. The facebook grant (a plain
     * stand-in for Facebook's check) signs in the user of the token given as password.
     */
    private void oauthToken(HttpExchange ex, String path, String body) throws Exception {
        Map<String, String> form = form(body);
        JsonObject user = identityUsers.get(String.valueOf(form.get("username")));
        if ("facebook".equals(form.get("grant_type")) && form.get("password") != null) {
            send(ex, 200, issueTokens(externalUser("facebook", form.get("password"), null)));
        } else if (!"password".equals(form.get("grant_type"))) {
            send(ex, 400, error("unsupported grant_type"));
        } else if (user == null || !str(user, "password").equals(form.get("password"))) {
            send(ex, 401, error("invalid_grant"));
        } else {
            send(ex, 200, issueTokens(user));
        }
    }

    private JsonObject flsResponse(JsonObject user, String externalToken) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("identityGUID", str(user, "uuid"));
        JsonArray properties = new JsonArray();
        for (Map.Entry<String, JsonElement> p : user.getAsJsonObject("profile").entrySet()) {
            JsonObject property = new JsonObject();
            property.addProperty("propertyName", p.getKey());
            property.addProperty("propertyValue", p.getValue().getAsString());
            properties.add(property);
        }
        answer.add("userProfile", properties);
        JsonObject tokens = issueTokens(user);
        answer.add("tokenData", tokens);
        answer.addProperty("externalAccessToken", externalToken == null ? "" : externalToken);
        answer.addProperty("externalJWTToken", str(tokens, "id_token"));
        return answer;
    }

    /** Fresh access and refresh tokens and a JWT (signed with the server's own key) for the user. */
    private JsonObject issueTokens(JsonObject user) throws Exception {
        String uuid = str(user, "uuid");
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        JsonObject claims = new JsonObject();
        claims.addProperty("jti", UUID.randomUUID().toString());
        claims.addProperty("sub", uuid);
        claims.addProperty("username", str(user, "username"));
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + TOKEN_LIFE);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
        String jwt = unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        // Tokens stay valid for as long as the stub runs. No lookup of accessTokens, refreshTokens
        // or jwts checks exp or expires_in. An OAuth 2.0 server stops accepting an access token
        // once its expires_in has passed.
        accessTokens.put(access, uuid);
        refreshTokens.put(refresh, uuid);
        jwts.put(jwt, uuid);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refresh);
        token.addProperty("token_type", "Bearer");
        token.addProperty("id_token", jwt);
        token.addProperty("expires_in", TOKEN_LIFE);
        return token;
    }

    private final byte[] jwtKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private JsonObject userByUuid(String uuid) {
        for (JsonObject u : identityUsers.values()) {
            if (uuid.equals(str(u, "uuid"))) {
                return u;
            }
        }
        return null;
    }

    /** Signature is the lower-case hex HMAC-SHA512 of the app key and Timestamp, keyed by the app's secret. */
    private static boolean validSignature(HttpExchange ex, String apiKey, String secret) throws Exception {
        String signature = ex.getRequestHeaders().getFirst("Signature");
        String timestamp = ex.getRequestHeaders().getFirst("Timestamp");
        if (signature == null || timestamp == null) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((apiKey + timestamp).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(signature);
    }

    /** The uuid of the user of an "Authorization: Bearer" access token, or null. */
    public String accessTokenUser(String authorization) {
        return authorization == null ? null : accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
    }

    /** The user of a Bearer access token, or null. */
    private JsonObject bearerUser(HttpExchange ex, Map<String, String> tokens) {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        String uuid = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        return uuid == null ? null : userByUuid(uuid);
    }

    private void userInfo(HttpExchange ex, String path, String body) throws IOException {
        JsonObject user = bearerUser(ex, accessTokens);
        if (user == null) {
            send(ex, 401, error("invalid access token"));
            return;
        }
        JsonObject profile = user.getAsJsonObject("profile");
        JsonObject info = new JsonObject();
        info.addProperty("sub", str(user, "uuid"));
        info.addProperty("username", str(user, "username"));
        info.addProperty("email", str(profile, "Email"));
        info.addProperty("givenName", str(profile, "FirstName"));
        info.addProperty("familyName", str(profile, "LastName"));
        send(ex, 200, info);
    }

    /** PUT of the signed-in user's own record: names go into the profile. */
    private void scimUser(HttpExchange ex, String path, String body) throws IOException {
        JsonObject user = bearerUser(ex, accessTokens);
        JsonObject update = json(body);
        if (user == null) {
            send(ex, 401, error("invalid access token"));
        } else if (!path.equals("/scim2/Users/" + str(user, "uuid"))) {
            send(ex, 403, error("not this user's record"));
        } else if (update == null || !ex.getRequestMethod().equals("PUT")) {
            send(ex, 400, error("PUT with a JSON body"));
        } else {
            // A SCIM PUT replaces the whole user and answers with the resulting resource. This
            // stub changes only the given and family name, stored as the profile's FirstName and
            // LastName, and leaves a name that is missing from the body as it was. It answers only
            // {"status":"OK"}.
            JsonObject name = update.has("name") ? update.getAsJsonObject("name") : new JsonObject();
            if (name.has("givenName")) {
                user.getAsJsonObject("profile").add("FirstName", name.get("givenName"));
            }
            if (name.has("familyName")) {
                user.getAsJsonObject("profile").add("LastName", name.get("familyName"));
            }
            send(ex, 200, status("OK"));
        }
    }

    // ---------------------------------------------------------------- KeyPR

    private final Map<String, String> keyprTokens = new ConcurrentHashMap<>();
    /** KeyPR reservations by id: owner (uuid), status. */
    public final Map<String, JsonObject> keyprReservations = new ConcurrentHashMap<>();

    /** A JWT that sign-in issued buys a KeyPR token; with it a user starts and reads reservations. */
    private void keypr(HttpExchange ex, String path, String body) throws Exception {
        String call = path.substring("/keypr/v1/".length());
        if (call.equals("authenticate")) {
            JsonObject request = json(body);
            String uuid = request == null ? null : jwts.get(String.valueOf(str(request, "jwt")));
            if (uuid == null) {
                send(ex, 401, error("invalid JWT"));
            } else {
                String token = UUID.randomUUID().toString();
                keyprTokens.put(token, uuid);
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                send(ex, 200, answer);
            }
            return;
        }
        JsonObject user = bearerUser(ex, keyprTokens);
        if (user == null) {
            send(ex, 401, error("invalid KeyPR token"));
        } else if (call.equals("reservations/init") && ex.getRequestMethod().equals("POST")) {
            JsonObject reservation = new JsonObject();
            reservation.addProperty("id", UUID.randomUUID().toString());
            reservation.addProperty("owner", str(user, "uuid"));
            reservation.addProperty("status", "initiated");
            keyprReservations.put(str(reservation, "id"), reservation);
            send(ex, 200, reservation);
        } else if (call.equals("reservations")) {
            JsonArray mine = new JsonArray();
            keyprReservations.values().stream().filter(r -> str(user, "uuid").equals(str(r, "owner"))).forEach(mine::add);
            send(ex, 200, mine);
        } else if (call.startsWith("reservations/")) {
            JsonObject reservation = keyprReservations.get(call.substring("reservations/".length()));
            if (reservation == null || !str(user, "uuid").equals(str(reservation, "owner"))) {
                send(ex, 404, error("no such reservation"));
            } else {
                send(ex, 200, reservation);
            }
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    // ---------------------------------------------------------------- proxy

    /**
     * GET /{appId}/api-v2/{target} answers what was last put or posted there (404 if nothing);
     * POST and PUT store the body. A request with a JWT header needs one that sign-in issued, and
     * the stored data is then the user's own.
     */
    private void proxy(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = match("/([^/]+)/api-v2/(.+)", path);
        if (m == null) {
            send(ex, 404, error("no such call"));
            return;
        }
        String jwt = ex.getRequestHeaders().getFirst("JWT");
        String owner = "";
        if (jwt != null) {
            owner = jwts.get(jwt);
            if (owner == null) {
                send(ex, 401, error("invalid JWT"));
                return;
            }
        }
        String key = m.group(1) + "|" + owner + "|" + m.group(2);
        switch (ex.getRequestMethod()) {
            case "GET":
                String stored = proxyStore.get(key);
                if (stored == null) {
                    send(ex, 404, error("nothing at " + m.group(2)));
                } else {
                    sendRaw(ex, 200, stored);
                }
                break;
            case "POST":
            case "PUT":
                proxyStore.put(key, body);
                JsonObject answer = status("OK");
                answer.addProperty("target", m.group(2));
                answer.addProperty("bytes", body.getBytes(StandardCharsets.UTF_8).length);
                send(ex, 200, answer);
                break;
            default:
                send(ex, 405, error("method not allowed"));
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject app(String key) {
        JsonObject apps = data.getAsJsonObject("apps");
        return apps.has(key) ? apps.getAsJsonObject(key) : null;
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> list = new ArrayList<>();
        if (o.has(name)) {
            o.getAsJsonArray(name).forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }
}
