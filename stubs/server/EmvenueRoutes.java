/*
 * Stands in for emvenue's servers, which can't be had here: the events and content server
 * (menus, events and look-up, stories, app users, segments, live score and stats, and its web
 * pages), Paciolan's ticketing server (sign-in, my tickets, transfer cart, transfers, account
 * activation, its password page) and the mobile ordering server (configuration, seating,
 * questionnaire, vendors, menus, carts, orders page; its carts are checked out by the wallet's
 * checkout, WalletRoutes). It answers from emvenue-data.json and from
 * what it stores; dates and the live game's minute are computed from the clock.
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

public class EmvenueRoutes {

    private static final String DATA = "stubs/server/emvenue-data.json";

    public final JsonObject data;
    /** The app's own menus by id (AppRoutes.menu), answered before the venue's. */
    java.util.function.Function<String, JsonElement> appMenus = id -> null;
    private final InitIdentityRoutes users;
    private final WalletRoutes wallet;
    private final long startedAt = System.currentTimeMillis();
    /** App users that registered (v2/appUsers), by id. */
    public final Map<String, JsonObject> appUsers = new ConcurrentHashMap<>();
    /** The ticket ids in each patron's transfer cart. */
    public final Map<String, Set<String>> carts = new ConcurrentHashMap<>();
    /** The ticket transfers made, oldest first. */
    public final List<JsonObject> transfers = new ArrayList<>();
    /** The e-mails that asked for an account activation. */
    public final List<String> activations = new ArrayList<>();
    /** The ordering carts made, oldest first. */
    public final List<JsonObject> orderCarts = Collections.synchronizedList(new ArrayList<>());

    private EmvenueRoutes(InitIdentityRoutes users, WalletRoutes wallet) throws IOException {
        this.users = users;
        this.wallet = wallet;
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
    }

    public static EmvenueRoutes register(HttpServer http, InitIdentityRoutes users, WalletRoutes wallet) throws IOException {
        EmvenueRoutes routes = new EmvenueRoutes(users, wallet);
        http.createContext("/emvenue/", guard(routes::content));
        http.createContext("/Segment/", guard(routes::segments));
        http.createContext("/paciolan/", guard(routes::paciolan));
        http.createContext("/ordering/", guard(routes::ordering));
        return routes;
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        sendRaw(ex, 200, "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    // ---------------------------------------------------------------- events and content

    private void content(HttpExchange ex, String path, String body) throws IOException {
        String p = path.substring("/emvenue/".length());
        Matcher m;
        if ((m = match("pages/(events|experience|shop)", p)) != null) {
            pages(ex, m.group(1));
        } else if ((m = match("v5/MenuList/([^/]+)/([^/]+)(?:/([^/]+))?", p)) != null) {
            menus(ex, m.group(1), m.group(3), json(body));
        } else if ((m = match("(?:v2/)?EventList/([^/]+)(?:/([^/]+))?", p)) != null) {
            events(ex, m.group(1), m.group(2), query(ex));
        } else if ((m = match("EventLookUp/([^/]+)", p)) != null) {
            lookUp(ex, m.group(1), query(ex));
        } else if ((m = match("story/([^/]+)(?:/([^/]+))?", p)) != null) {
            stories(ex, m.group(1), m.group(2), query(ex));
        } else if (p.equals("v2/appUsers")) {
            appUser(ex, json(body));
        } else if ((m = match("live(Score|Stats)/([^/]+)/([^/]+)", p)) != null) {
            live(ex, m.group(1), m.group(2), m.group(3));
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    /** The app's menus; an item with a placeName shows only to a user who is at that place. */
    private void menus(HttpExchange ex, String appId, String menuId, JsonObject request) throws IOException {
        if (!knownApp(data, appId)) {
            send(ex, 401, error("unknown app"));
            return;
        }
        Set<String> places = new HashSet<>();
        if (request != null && request.has("userCurrentPlaces") && request.get("userCurrentPlaces").isJsonArray()) {
            for (JsonElement place : request.getAsJsonArray("userCurrentPlaces")) {
                places.add(str(place.getAsJsonObject(), "placeName"));
            }
        }
        JsonArray list = new JsonArray();
        JsonElement appMenu = menuId == null ? null : appMenus.apply(menuId);
        for (JsonElement e : appMenu != null ? appMenu.getAsJsonArray() : data.getAsJsonArray("menus")) {
            JsonObject menu = e.getAsJsonObject().deepCopy();
            if (menuId != null && !menuId.equals(str(menu, "menuId"))) continue;
            JsonArray items = new JsonArray();
            for (JsonElement i : menu.getAsJsonArray("subMenuList")) {
                String place = str(i.getAsJsonObject(), "placeName");
                if (place == null || places.contains(place)) items.add(i);
            }
            menu.add("subMenuList", items);
            list.add(menu);
        }
        if (menuId != null && list.size() == 0) {
            send(ex, 404, error("no such menu"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("menuList", list);
        send(ex, 200, answer);
    }

    /** An event as the app sees it: its date is computed from daysFromToday. */
    private JsonObject event(JsonObject e) {
        JsonObject event = e.deepCopy();
        LocalDate day = LocalDate.now().plusDays(event.remove("daysFromToday").getAsInt());
        event.addProperty("startDate", day + "T19:00:00");
        event.addProperty("stopDate", day + "T22:00:00");
        return event;
    }

    private static boolean has(JsonObject o, String list, String wanted) {
        if (wanted == null || wanted.isEmpty()) return true;
        for (String w : wanted.split(",")) {
            for (JsonElement v : o.getAsJsonArray(list)) {
                if (v.getAsString().equalsIgnoreCase(w.trim())) return true;
            }
        }
        return false;
    }

    /** The app's events, of a venue, categories, tags and dates if asked, a page at a time. */
    private void events(HttpExchange ex, String appId, String venueId, Map<String, String> q) throws IOException {
        if (!knownApp(data, appId)) {
            send(ex, 401, error("unknown app"));
            return;
        }
        JsonArray all = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = event(e.getAsJsonObject());
            if (venueId != null && !venueId.equals(str(event.getAsJsonObject("venue"), "venueId"))) continue;
            if (!has(event, "categoryIds", q.get("categoryIds"))) continue;
            if (!has(event, "tags", q.get("tagIds")) || !has(event, "tags", q.get("tags"))) continue;
            String day = str(event, "startDate").substring(0, 10);
            if (q.get("start_date") != null && !q.get("start_date").isEmpty() && day.compareTo(dayOf(q.get("start_date"))) < 0) continue;
            if (q.get("stop_date") != null && !q.get("stop_date").isEmpty() && day.compareTo(dayOf(q.get("stop_date"))) > 0) continue;
            all.add(event);
        }
        int size = q.containsKey("size") ? Integer.parseInt(q.get("size")) : all.size();
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 0;
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) list.add(all.get(i));
        JsonObject answer = new JsonObject();
        answer.add("eventList", list);
        answer.addProperty("totalCount", all.size());
        send(ex, 200, answer);
    }

    private static String dayOf(String date) {
        return date.substring(0, Math.min(10, date.length()));
    }

    /** The event whose fields equal every query value (eventId, externalEventId1, ...). */
    private void lookUp(HttpExchange ex, String appId, Map<String, String> q) throws IOException {
        if (!knownApp(data, appId) || q.isEmpty()) {
            send(ex, knownApp(data, appId) ? 400 : 401, error(knownApp(data, appId) ? "a query is required" : "unknown app"));
            return;
        }
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            boolean all = true;
            for (Map.Entry<String, String> c : q.entrySet()) {
                all &= c.getValue().equals(str(event, c.getKey()));
            }
            if (all) {
                send(ex, 200, event(event));
                return;
            }
        }
        send(ex, 404, error("no such event"));
    }

    /** The app's stories, newest first, of a category, content type or the last published_age days. */
    private void stories(HttpExchange ex, String key, String id, Map<String, String> q) throws IOException {
        if (!key.equals(data.get("emkitAPIKey").getAsString())) {
            send(ex, 401, error("unknown app key"));
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("stories")) {
            JsonObject story = e.getAsJsonObject().deepCopy();
            int daysAgo = story.remove("daysAgo").getAsInt();
            story.addProperty("publishedDate", LocalDate.now().minusDays(daysAgo).toString());
            if (id != null) {
                if (id.equals(str(story, "id"))) {
                    send(ex, 200, story);
                    return;
                }
                continue;
            }
            if (q.get("category") != null && !q.get("category").equalsIgnoreCase(str(story, "category"))) continue;
            if (q.get("content_type") != null && !q.get("content_type").equalsIgnoreCase(str(story, "contentType"))) continue;
            if (q.get("published_age") != null && daysAgo > Integer.parseInt(q.get("published_age"))) continue;
            list.add(story);
        }
        if (id != null) {
            send(ex, 404, error("no such story"));
        } else {
            send(ex, 200, list);
        }
    }

    /**
     * Registers an app user of a device; the same device token is the same user. A device without
     * a push token (no Play services) registers its signed-in user: the same identity GUID.
     */
    private void appUser(HttpExchange ex, JsonObject request) throws IOException {
        String key = request != null && str(request, "deviceToken") == null ? "Identity_GUID" : "deviceToken";
        if (request == null || !knownApp(data, str(request, "appId")) || str(request, key) == null) {
            send(ex, 400, error("appId and deviceToken (or Identity_GUID) are required"));
            return;
        }
        for (Map.Entry<String, JsonObject> u : appUsers.entrySet()) {
            if (str(request, key).equals(str(u.getValue(), key))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("appUserId", u.getKey());
                send(ex, 200, answer);
                return;
            }
        }
        String id = UUID.randomUUID().toString();
        appUsers.put(id, request);
        JsonObject answer = new JsonObject();
        answer.addProperty("appUserId", id);
        send(ex, 200, answer);
    }

    /** The segments of an SDK user that the init server knows. */
    private void segments(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = match("/Segment/([^/]+)/users/([^/]+)/segments/v1", path);
        if (m == null || !m.group(1).equals(data.get("emkitAPIKey").getAsString())) {
            send(ex, m == null ? 404 : 401, error(m == null ? "no such call" : "unknown app key"));
        } else if (!users.sdkUsers.containsKey(m.group(2))) {
            send(ex, 404, error("unknown user"));
        } else {
            JsonObject answer = new JsonObject();
            answer.addProperty("userId", m.group(2));
            answer.add("segments", data.get("segments"));
            send(ex, 200, answer);
        }
    }

    /** The live game's minute: the data's minute when the server started plus the minutes since. */
    public int liveMinute() {
        return data.getAsJsonObject("liveGame").get("minuteAtStart").getAsInt()
                + (int) ((System.currentTimeMillis() - startedAt) / 60_000);
    }

    /** Score or stats of the venue's live game, from its events up to the current minute. */
    private void live(HttpExchange ex, String what, String appId, String venueId) throws IOException {
        JsonObject game = data.getAsJsonObject("liveGame");
        if (!knownApp(data, appId) || !venueId.equals(str(game, "venueId"))) {
            send(ex, 404, error("no live game"));
            return;
        }
        int minute = liveMinute();
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        if (what.equals("Score")) {
            int home = 0, away = 0;
            for (JsonElement g : game.getAsJsonArray("goals")) {
                JsonObject goal = g.getAsJsonObject();
                if (goal.get("minute").getAsInt() > minute) continue;
                if (str(goal, "team").equals("home")) home++; else away++;
            }
            JsonObject score = new JsonObject();
            score.addProperty("homeTeam", str(game, "homeTeam"));
            score.addProperty("awayTeam", str(game, "awayTeam"));
            score.addProperty("homeScore", home);
            score.addProperty("awayScore", away);
            score.addProperty("minute", Math.min(minute, 90));
            score.addProperty("gameStatusText", minute < 45 ? "1st Half" : minute < 60 ? "Half Time" : minute < 105 ? "2nd Half" : "Full Time");
            score.addProperty("gameEnded", minute >= 105);
            answer.add("gameScore", score);
            answer.addProperty("messageQueueTopicPath", "score/" + str(game, "gameId"));
        } else {
            JsonObject stats = new JsonObject();
            JsonObject home = new JsonObject(), away = new JsonObject();
            for (JsonElement s : game.getAsJsonArray("stats")) {
                JsonObject stat = s.getAsJsonObject();
                if (stat.get("minute").getAsInt() > minute) continue;
                JsonObject side = str(stat, "team").equals("home") ? home : away;
                String name = str(stat, "stat");
                side.addProperty(name, (side.has(name) ? side.get(name).getAsInt() : 0) + 1);
            }
            stats.addProperty("minute", Math.min(minute, 90));
            stats.add("home", home);
            stats.add("away", away);
            answer.add("gameStats", stats);
            answer.addProperty("liveStatsMessageTopic", "stats/" + str(game, "gameId"));
        }
        send(ex, 200, answer);
    }

    /** A page of the app's events; an event id (externalEventId1 or eventId) shows that event only. */
    private void pages(HttpExchange ex, String page) throws IOException {
        Map<String, String> q = query(ex);
        String id = q.containsKey("externalEventId1") ? q.get("externalEventId1") : q.get("eventId");
        StringBuilder list = new StringBuilder("<ul>");
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = event(e.getAsJsonObject());
            if (id != null && !id.equals(str(event, "externalEventId1"))) continue;
            list.append("<li>").append(str(event, "name")).append(" (").append(str(event, "startDate"), 0, 10).append(")</li>");
        }
        String title = page.equals("events") ? "Events" : page.equals("experience") ? "Experience"
                : q.get("category") == null ? "Shop" : "Shop: " + q.get("category");
        html(ex, title, list.append("</ul>").toString());
    }

    // ---------------------------------------------------------------- Paciolan

    private JsonObject patron(String key, String value) {
        for (JsonElement p : data.getAsJsonArray("patrons")) {
            if (value != null && value.equalsIgnoreCase(str(p.getAsJsonObject(), key))) return p.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject refusal(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private void paciolan(HttpExchange ex, String path, String body) throws IOException {
        String p = path.substring("/paciolan/".length());
        Matcher m;
        if (p.equals("pages/forgot-password")) {
            html(ex, "Reset your password", "<form method=\"post\"><label>E-mail <input name=\"email\" type=\"email\"></label>"
                    + "<button type=\"submit\">Send reset link</button></form>");
        } else if ((m = match("pages/buy-(tickets|parking)", p)) != null) {
            pages(ex, "shop");
        } else if (p.equals("signin")) {
            signIn(ex, json(body));
        } else if (p.equals("activate")) {
            JsonObject request = json(body);
            JsonObject patron = request == null ? null : patron("email", str(request, "email"));
            if (patron == null) {
                send(ex, 404, refusal("1004", "No account with this e-mail"));
            } else {
                synchronized (activations) { activations.add(str(patron, "email")); }
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "An activation e-mail was sent to " + str(patron, "email"));
                send(ex, 200, answer);
            }
        } else if ((m = match("patrons/([^/]+)/(tickets|cart|transfers)", p)) != null) {
            JsonObject patron = patron("patronId", m.group(1));
            if (patron == null) {
                send(ex, 404, error("unknown patron"));
            } else if (m.group(2).equals("tickets")) {
                JsonObject answer = new JsonObject();
                answer.add("myTickets", tickets(m.group(1), null));
                send(ex, 200, answer);
            } else if (m.group(2).equals("cart")) {
                addToCart(ex, m.group(1), json(body));
            } else if (ex.getRequestMethod().equals("POST")) {
                transfer(ex, patron, json(body));
            } else {
                boolean received = "received".equals(query(ex).get("direction"));
                JsonArray list = new JsonArray();
                synchronized (transfers) {
                    for (JsonObject t : transfers) {
                        if (received ? str(patron, "email").equalsIgnoreCase(str(t, "recipientEmail"))
                                : m.group(1).equals(str(t, "patronId"))) list.add(t);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("transfers", list);
                send(ex, 200, answer);
            }
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    /** The patron of the e-mail whose AES-encrypted password (hex) is the data's. */
    private void signIn(HttpExchange ex, JsonObject request) throws IOException {
        JsonObject patron = request == null ? null : patron("email", str(request, "username"));
        if (patron == null || !str(patron, "passwordAes").equalsIgnoreCase(String.valueOf(str(request, "password")))) {
            send(ex, 401, refusal("1001", "Invalid e-mail or password"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("patronId", str(patron, "patronId"));
        answer.addProperty("patronEmail", str(patron, "email"));
        send(ex, 200, answer);
    }

    private Set<String> pendingTickets() {
        Set<String> pending = new HashSet<>();
        synchronized (transfers) {
            for (JsonObject t : transfers) {
                for (JsonElement id : t.getAsJsonArray("ticketIds")) pending.add(id.getAsString());
            }
        }
        return pending;
    }

    /**
     * The patron's ticket entries with their dates (from daysFromToday); seats in a transfer are
     * pending. With only, the entries and seats of those ids, selected.
     */
    private JsonArray tickets(String patronId, Set<String> only) {
        Set<String> pending = pendingTickets();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tickets")) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            if (!patronId.equals(str(entry, "patronId"))) continue;
            entry.addProperty("itemDateTime", LocalDate.now().plusDays(entry.remove("daysFromToday").getAsInt()) + "T19:00:00");
            JsonArray items = new JsonArray();
            for (JsonElement i : entry.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                boolean isPending = pending.contains(str(item, "ticketId"));
                item.addProperty("hasPendingPostSaleActivity", isPending);
                if (only == null || only.contains(str(item, "ticketId"))) {
                    item.addProperty("selected", only != null);
                    items.add(item);
                }
            }
            entry.add("items", items);
            if (items.size() > 0) list.add(entry);
        }
        return list;
    }

    /** Adds the patron's transferable, not pending seats to the cart; answers the whole cart. */
    private void addToCart(HttpExchange ex, String patronId, JsonObject request) throws IOException {
        if (request == null || !request.has("ticketIds")) {
            send(ex, 400, error("ticketIds are required"));
            return;
        }
        Set<String> allowed = new HashSet<>();
        for (JsonElement e : tickets(patronId, null)) {
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                if (item.get("transferable").getAsBoolean() && !item.get("hasPendingPostSaleActivity").getAsBoolean()) {
                    allowed.add(str(item, "ticketId"));
                }
            }
        }
        Set<String> cart = carts.computeIfAbsent(patronId, k -> ConcurrentHashMap.newKeySet());
        for (JsonElement id : request.getAsJsonArray("ticketIds")) {
            if (!allowed.contains(id.getAsString())) {
                send(ex, 409, error("ticket " + id.getAsString() + " can't be transferred"));
                return;
            }
        }
        for (JsonElement id : request.getAsJsonArray("ticketIds")) cart.add(id.getAsString());
        JsonObject answer = new JsonObject();
        answer.add("cartResponse", tickets(patronId, cart));
        send(ex, 200, answer);
    }

    /** Transfers the cart's seats to the recipient, as one transfer per event; the cart empties. */
    private void transfer(HttpExchange ex, JsonObject patron, JsonObject request) throws IOException {
        String patronId = str(patron, "patronId");
        Set<String> cart = carts.remove(patronId);
        String recipient = request == null ? null : str(request, "recipientEmail");
        if (cart == null || cart.isEmpty() || recipient == null || !recipient.contains("@")) {
            send(ex, 400, error(cart == null || cart.isEmpty() ? "the cart is empty" : "a recipient e-mail is required"));
            return;
        }
        JsonArray made = new JsonArray();
        for (JsonElement e : tickets(patronId, cart)) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("transferId", UUID.randomUUID().toString());
            t.addProperty("patronId", patronId);
            t.addProperty("eventName", str(entry, "eventName"));
            t.addProperty("recipientEmail", recipient);
            t.addProperty("status", "Pending");
            JsonArray ids = new JsonArray();
            for (JsonElement i : entry.getAsJsonArray("items")) ids.add(str(i.getAsJsonObject(), "ticketId"));
            t.add("ticketIds", ids);
            made.add(t);
        }
        synchronized (transfers) {
            for (JsonElement t : made) transfers.add(t.getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.add("transfers", made);
        send(ex, 200, answer);
    }

    // ---------------------------------------------------------------- mobile ordering

    private void ordering(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = match("/ordering/([^/]+)/(.+)", path);
        if (m == null || !knownApp(data, m.group(1))) {
            send(ex, m == null ? 404 : 401, error(m == null ? "no such call" : "unknown app"));
            return;
        }
        JsonObject ordering = data.getAsJsonObject("ordering");
        String p = m.group(2);
        Matcher v;
        if (p.equals("config")) {
            send(ex, 200, ordering.get("config"));
        } else if (p.equals("inseat/sections")) {
            send(ex, 200, ordering.get("sections"));
        } else if (p.equals("questionnaire")) {
            send(ex, 200, ordering.get("questionnaire"));
        } else if (p.equals("vendors")) {
            String section = query(ex).get("section");
            JsonArray list = new JsonArray();
            for (JsonElement e : ordering.getAsJsonArray("vendors")) {
                JsonObject vendor = e.getAsJsonObject();
                boolean serves = section == null;
                for (JsonElement s : vendor.getAsJsonArray("sections")) serves |= s.getAsString().equals(section);
                if (serves) list.add(vendor);
            }
            send(ex, 200, list);
        } else if ((v = match("vendors/([^/]+)/menu", p)) != null && ordering.getAsJsonObject("menus").has(v.group(1))) {
            send(ex, 200, ordering.getAsJsonObject("menus").get(v.group(1)));
        } else if (p.equals("carts") && ex.getRequestMethod().equals("POST")) {
            cart(ex, ordering, json(body));
        } else if (p.equals("orders")) {
            // The app user's carts that the wallet's checkout paid, by order number and amount.
            String appUserId = query(ex).get("appUserId");
            Set<String> cartIds = new HashSet<>();
            for (JsonObject c : new ArrayList<>(orderCarts)) {
                if (appUserId != null && appUserId.equals(str(c, "appUserId"))) cartIds.add(str(c, "cartId"));
            }
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonObject w : wallet.wallets.values()) {
                for (JsonElement o : w.getAsJsonArray("orders").deepCopy()) {
                    if (cartIds.contains(str(o.getAsJsonObject(), "cartId"))) {
                        list.append("<li>").append(str(o.getAsJsonObject(), "identifier")).append(": $")
                            .append(str(o.getAsJsonObject(), "finalAmount")).append("</li>");
                    }
                }
            }
            html(ex, "My orders", list.append("</ul>").toString());
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    /** A cart of a vendor's items: its total is computed from the vendor's prices. */
    private void cart(HttpExchange ex, JsonObject ordering, JsonObject request) throws IOException {
        String vendorId = request == null ? null : str(request, "vendorId");
        JsonObject vendor = null;
        for (JsonElement e : ordering.getAsJsonArray("vendors")) {
            if (str(e.getAsJsonObject(), "vendorId").equals(vendorId)) vendor = e.getAsJsonObject();
        }
        if (vendor == null || !request.has("items") || request.getAsJsonArray("items").size() == 0) {
            send(ex, 400, error("a vendor and items are required"));
            return;
        }
        double total = 0;
        JsonArray walletItems = new JsonArray();
        for (JsonElement line : request.getAsJsonArray("items")) {
            String itemId = str(line.getAsJsonObject(), "itemId");
            JsonObject item = null;
            for (JsonElement i : ordering.getAsJsonObject("menus").getAsJsonArray(vendorId)) {
                if (str(i.getAsJsonObject(), "itemId").equals(itemId)) item = i.getAsJsonObject();
            }
            if (item == null) {
                send(ex, 400, error("no item " + itemId + " at this vendor"));
                return;
            }
            int quantity = line.getAsJsonObject().get("quantity").getAsInt();
            double unit = item.get("price").getAsDouble();
            total += unit * quantity;
            JsonObject walletItem = new JsonObject();
            walletItem.addProperty("id", itemId);
            walletItem.addProperty("name", str(item, "name"));
            walletItem.addProperty("price", unit * quantity);
            walletItem.addProperty("qty", quantity);
            walletItem.addProperty("unitPrice", unit);
            walletItems.add(walletItem);
        }
        JsonObject cart = request.deepCopy();
        cart.addProperty("cartId", UUID.randomUUID().toString());
        cart.addProperty("locationId", str(vendor, "locationId"));
        cart.addProperty("total", Math.round(total * 100) / 100.0);
        orderCarts.add(cart);
        // The wallet's checkout charges the cart: its items at the vendor's point of sale.
        JsonObject walletCart = new JsonObject();
        walletCart.addProperty("pointOfSale", str(vendor, "locationId"));
        walletCart.add("items", walletItems);
        walletCart.add("otherTaxFees", new JsonArray());
        wallet.addCart(str(cart, "cartId"), walletCart);
        send(ex, 200, cart);
    }
}
