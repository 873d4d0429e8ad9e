/*
 * Stands in for the SDK's wallet server, which can't be had here (with Vantiv's transaction setup
 * and hosted card page, and FreedomPay's token): the wallet config, each user's credit cards, SV
 * cards and benefits (a copy of stubs/server/wallet-data.json's "wallet" for each new user, then
 * what the user changes), order reviews and checkouts computed from the posted order, pay codes
 * made from the posted cards, events, offering shares and benefit transfers checked against the
 * balances, and the transfer history. Users are the identity users of InitIdentityRoutes, by their
 * access token. Payment is a plain stand-in: every charge is declined unless `payment` says paid,
 * which only a test may set.
 */
package server;

import static server.Http.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;

/**
 * Serves the wallet calls under /wallet/ and a card entry page under /vantiv/, answering from
 * stubs/server/wallet-data.json, which is read once, and from wallets kept in memory for each
 * identity uuid. The first use of a uuid copies the data's "wallet" and adds empty "transfers" and
 * "orders" lists. The wallet handler sends /wallet/config without any check, finds the user of a
 * FreedomPay card deletion by its FreedomPay session token, and finds the user of every other call
 * by the access token that InitIdentityRoutes gives. It then picks the answer by path and method.
 * Cards, benefits and balances are changed in place in those wallets. Charges go through the
 * static payment predicate. A Vantiv card reaches a wallet in three steps: a transaction setup,
 * then a GET of the hosted page, then a POST of that page.
 */
public class WalletRoutes {

    private static final String DATA = "stubs/server/wallet-data.json";

    /** Decides whether a charge (user, amount, card) is paid. The stand-in pays nothing. */
    public static volatile Predicate<JsonObject> payment = charge -> false;

    public final JsonObject data;
    private final InitIdentityRoutes users;
    /** Each user's wallet (cards, svCards, benefits, transfers, orders) by identity uuid. */
    public final Map<String, JsonObject> wallets = new ConcurrentHashMap<>();
    /** Pay codes made, with the cards that they pay with. */
    public final Map<String, JsonObject> payCodes = new ConcurrentHashMap<>();
    /** Vantiv transaction setups by TransactionSetupID: the user and the billing address. */
    public final Map<String, JsonObject> setups = new ConcurrentHashMap<>();
    /** FreedomPay session tokens to the uuid of their user. */
    private final Map<String, String> freedomPaySessions = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(5000);

    private WalletRoutes(InitIdentityRoutes users) throws IOException {
        this.users = users;
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
    }

    public static WalletRoutes register(HttpServer http, InitIdentityRoutes users) throws IOException {
        WalletRoutes routes = new WalletRoutes(users);
        http.createContext("/wallet/", guard(routes::wallet));
        http.createContext("/vantiv/", guard(routes::vantivPage));
        return routes;
    }

    /** Keeps a cart that the mobile ordering server made, for its checkout here. */
    public synchronized void addCart(String cartId, JsonObject cart) {
        data.getAsJsonObject("carts").add(cartId, cart);
    }

    /** The user's wallet, made from the data's starting wallet on first use. */
    public JsonObject wallet(String uuid) {
        return wallets.computeIfAbsent(uuid, u -> {
            JsonObject w = data.getAsJsonObject("wallet").deepCopy();
            w.add("transfers", new JsonArray());
            w.add("orders", new JsonArray());
            return w;
        });
    }

    private void wallet(HttpExchange ex, String path, String body) throws Exception {
        String method = ex.getRequestMethod();
        Map<String, String> query = query(ex);
        Matcher m;
        if (path.equals("/wallet/config") && method.equals("GET")) {
            send(ex, 200, data.get("config"));
            return;
        }
        if ((m = match("/wallet/freedompay/cards/([^/]+)", path)) != null && method.equals("DELETE")) {
            String authorization = ex.getRequestHeaders().getFirst("Authorization");
            String uuid = authorization == null ? null : freedomPaySessions.get(authorization.replaceFirst("^Bearer ", ""));
            if (uuid == null) {
                send(ex, 401, error("invalid FreedomPay session"));
            } else {
                deleteCard(ex, wallet(uuid), m.group(1));
            }
            return;
        }
        String uuid = users.accessTokenUser(ex.getRequestHeaders().getFirst("Authorization"));
        if (uuid == null) {
            send(ex, 401, error("invalid access token"));
            return;
        }
        JsonObject w = wallet(uuid);
        JsonObject request = json(body);
        if (path.equals("/wallet/cards") && method.equals("GET")) {
            send(ex, 200, w.get("cards"));
        } else if (path.equals("/wallet/cards/default")) {
            JsonArray cards = w.getAsJsonArray("cards");
            send(ex, 200, cards.size() > 0 ? cards.get(0) : new JsonObject());
        } else if ((m = match("/wallet/cards/([^/]+)", path)) != null && method.equals("PUT")) {
            updateCard(ex, w, m.group(1), request);
        } else if ((m = match("/wallet/cards/([^/]+)", path)) != null && method.equals("DELETE")) {
            deleteCard(ex, w, m.group(1));
        } else if (path.equals("/wallet/svcards")) {
            send(ex, 200, w.get("svCards"));
        } else if (path.equals("/wallet/svcards/balance")) {
            send(ex, 200, balances(w));
        } else if (path.equals("/wallet/tags")) {
            send(ex, 200, data.get("tags"));
        } else if (path.equals("/wallet/pointofsale")) {
            JsonArray list = new JsonArray();
            for (JsonElement pos : data.getAsJsonArray("pointsOfSale")) {
                if (!"true".equals(query.get("federated")) || pos.getAsJsonObject().get("federated").getAsBoolean()) {
                    list.add(pos);
                }
            }
            send(ex, 200, list);
        } else if (path.equals("/wallet/offerings/available")) {
            send(ex, 200, w.get("benefits"));
        } else if (path.equals("/wallet/offerings/coupons")) {
            JsonArray coupons = new JsonArray();
            for (JsonElement b : w.getAsJsonArray("benefits")) {
                if (b.getAsJsonObject().getAsJsonArray("coupons").size() > 0) {
                    coupons.add(b);
                }
            }
            send(ex, 200, coupons);
        } else if (path.equals("/wallet/offerings/checkout")) {
            send(ex, 200, benefitsAt(w, query.get("pointOfSale")));
        } else if (path.equals("/wallet/orders/review") || path.equals("/wallet/svproducts/review")) {
            review(ex, w, request);
        } else if ((m = match("/wallet/orders/checkoutinfo/([^/]+)", path)) != null) {
            checkoutInfo(ex, w, m.group(1));
        } else if ((m = match("/wallet/checkout/([^/]+)", path)) != null && method.equals("POST")) {
            checkout(ex, uuid, w, m.group(1), query, request);
        } else if (path.equals("/wallet/svproducts/purchase") && method.equals("POST")) {
            JsonObject product = request == null || !request.has("svProduct") ? null
                    : data.getAsJsonObject("svProducts").getAsJsonObject(str(request, "svProduct"));
            if (product == null) {
                send(ex, 404, error("no such SV product"));
            } else {
                charge(ex, uuid, w, "svProduct", str(request, "creditCard"), number(product, "price"), request);
            }
        } else if (path.equals("/wallet/tickets/preauth") && method.equals("POST")) {
            double total = request != null && request.has("emvOrderDetails")
                    ? number(request.getAsJsonObject("emvOrderDetails"), "totalAmount") : 0;
            charge(ex, uuid, w, "ticketPreAuth", query.get("cardId"), total, request);
        } else if (path.equals("/wallet/qrcode/generate") && method.equals("POST")) {
            generateCode(ex, uuid, w, request);
        } else if (path.equals("/wallet/qrcodes")) {
            JsonArray codes = new JsonArray();
            for (JsonElement c : w.getAsJsonArray("cards")) {
                if (c.getAsJsonObject().get("last4").getAsString().equals(query.get("last4"))) {
                    codes.add(cardCode(uuid, c.getAsJsonObject()));
                }
            }
            send(ex, codes.size() > 0 ? 200 : 404, codes.size() > 0 ? codes : error("no card ending " + query.get("last4")));
        } else if ((m = match("/wallet/qrcodes/([^/]+)", path)) != null) {
            JsonObject card = find(w.getAsJsonArray("cards"), m.group(1));
            send(ex, card == null ? 404 : 200, card == null ? error("no such card") : cardCode(uuid, card));
        } else if (path.equals("/wallet/events")) {
            events(ex, query);
        } else if (path.equals("/wallet/offerings/shares") && method.equals("POST")) {
            share(ex, w, request);
        } else if (path.equals("/wallet/benefits/transfers") && method.equals("POST")) {
            transferBenefit(ex, w, request);
        } else if (path.equals("/wallet/transfers/history")) {
            send(ex, 200, w.get("transfers"));
        } else if (path.equals("/wallet/vantiv/transactionsetup") && method.equals("POST")) {
            transactionSetup(ex, uuid, request);
        } else if (path.equals("/wallet/freedompay/token") && method.equals("POST")) {
            String token = UUID.randomUUID().toString();
            freedomPaySessions.put(token, uuid);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "Bearer");
            send(ex, 200, answer);
        } else {
            send(ex, 404, error("no such call"));
        }
    }

    // ---------------------------------------------------------------- cards

    private static final String[] CARD_FIELDS = {"first_name", "last_name", "zip", "exp_month", "exp_year", "address", "city", "state"};

    /** Changes the holder, address and expiry of a card; the CVV is checked, never kept. */
    private void updateCard(HttpExchange ex, JsonObject w, String cardId, JsonObject update) throws IOException {
        JsonObject card = find(w.getAsJsonArray("cards"), cardId);
        if (card == null) {
            send(ex, 404, error("no such card"));
            return;
        }
        String month = update == null ? null : str(update, "exp_month");
        String year = update == null ? null : str(update, "exp_year");
        String cvv = update == null ? null : str(update, "cvv");
        if (month == null || !month.matches("0[1-9]|1[0-2]") || year == null || !year.matches("20\\d\\d")
                || (cvv != null && !cvv.isEmpty() && !cvv.matches("\\d{3,4}"))) {
            send(ex, 400, error("exp_month (01-12), exp_year (20yy) and a 3 or 4 digit cvv are required"));
            return;
        }
        for (String field : CARD_FIELDS) {
            if (update.has(field)) {
                card.add(field, update.get(field));
            }
        }
        send(ex, 200, card);
    }

    private void deleteCard(HttpExchange ex, JsonObject w, String cardId) throws IOException {
        JsonArray cards = w.getAsJsonArray("cards");
        JsonObject card = find(cards, cardId);
        if (card == null) {
            send(ex, 404, error("no such card"));
        } else {
            cards.remove(card);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "deleted");
            answer.addProperty("id", cardId);
            send(ex, 200, answer);
        }
    }

    /** Each player's balance: the sum of its SV cards. */
    private JsonObject balances(JsonObject w) {
        Map<String, Double> sums = new HashMap<>();
        for (JsonElement e : w.getAsJsonArray("svCards")) {
            JsonObject sv = e.getAsJsonObject();
            sums.merge(str(sv, "playerId"), Double.parseDouble(str(sv, "balance")), Double::sum);
        }
        JsonArray players = new JsonArray();
        for (Map.Entry<String, Double> s : sums.entrySet()) {
            JsonObject value = new JsonObject();
            value.addProperty("balanceValue", money(s.getValue()));
            JsonObject balances = new JsonObject();
            balances.add("value", value);
            JsonObject player = new JsonObject();
            player.addProperty("playerId", s.getKey());
            player.add("balances", balances);
            players.add(player);
        }
        JsonObject answer = new JsonObject();
        answer.add("playerBalances", players);
        return answer;
    }

    /** The user's benefits that a point of sale takes (all of them without one). */
    private JsonArray benefitsAt(JsonObject w, String pos) {
        JsonArray list = new JsonArray();
        for (JsonElement b : w.getAsJsonArray("benefits")) {
            JsonArray at = b.getAsJsonObject().getAsJsonArray("pointsOfSale");
            if (pos == null || pos.isEmpty() || at == null || at.contains(GSON.toJsonTree(pos))) {
                list.add(b);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- orders

    /** The discount that the user's offerings (ids) give on an amount, and the offerings used. */
    private double discount(JsonObject w, JsonArray offerings, double amount, JsonArray used, JsonArray unknown) {
        double discount = 0;
        if (offerings == null) {
            return 0;
        }
        for (JsonElement id : offerings) {
            JsonObject benefit = find(w.getAsJsonArray("benefits"), id.getAsString());
            if (benefit == null) {
                if (unknown != null) {
                    JsonObject e = new JsonObject();
                    e.addProperty("offeringId", id.getAsInt());
                    e.addProperty("message", "not an offering of this user");
                    unknown.add(e);
                }
                continue;
            }
            double flat = number(benefit, "flatDiscountAmount");
            double percent = Double.parseDouble(str(benefit, "percentDiscountAmount"));
            double d = flat > 0 ? flat : (amount - discount) * percent / 100;
            discount += Math.min(d, amount - discount);
            used.add(benefit.get("id"));
        }
        return round(discount);
    }

    /** Totals of the posted items (or SV product), less the posted offerings' discounts. */
    private void review(HttpExchange ex, JsonObject w, JsonObject order) throws IOException {
        if (order == null) {
            send(ex, 400, error("a JSON order is required"));
            return;
        }
        double total = 0;
        if (order.has("items")) {
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                total += item.has("price") ? number(item, "price") : number(item, "unitPrice") * number(item, "qty");
            }
        } else if (order.has("totalAmount")) {
            total = number(order, "totalAmount");
        }
        JsonArray used = new JsonArray();
        JsonArray unknown = new JsonArray();
        double discount = discount(w, order.getAsJsonArray("offerings"), total, used, unknown);
        if (unknown.size() > 0) {
            JsonObject extra = new JsonObject();
            extra.add("offeringErrors", unknown);
            JsonObject answer = error("some offerings can't be used");
            answer.addProperty("message", "some offerings can't be used");
            answer.add("extra", extra);
            send(ex, 400, answer);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalAmount", money(total));
        answer.addProperty("discountAmount", money(discount));
        answer.addProperty("finalAmount", money(total - discount));
        answer.add("usedOfferings", used);
        send(ex, 200, answer);
    }

    /** The cart's items and fees, the user's offerings at its point of sale, and the grand total. */
    private void checkoutInfo(HttpExchange ex, JsonObject w, String cartId) throws IOException {
        JsonObject cart = data.getAsJsonObject("carts").getAsJsonObject(cartId);
        if (cart == null) {
            send(ex, 404, error("no such cart"));
            return;
        }
        JsonArray offerings = new JsonArray();
        double total = cartTotal(w, cart, null, offerings);
        JsonObject answer = new JsonObject();
        answer.add("offerings", offerings);
        answer.add("otherTaxFees", cart.get("otherTaxFees"));
        answer.addProperty("grandTotal", money(total));
        send(ex, 200, answer);
    }

    /**
     * The cart's items less the discounts of the user's offerings at its point of sale and of the
     * extra offerings (ids) posted, plus its fees; each offering used is added to `used`.
     */
    private double cartTotal(JsonObject w, JsonObject cart, JsonArray extra, JsonArray used) {
        double subtotal = subtotal(cart);
        JsonArray ids = new JsonArray();
        for (JsonElement b : benefitsAt(w, str(cart, "pointOfSale"))) {
            ids.add(b.getAsJsonObject().get("id"));
        }
        if (extra != null) {
            for (JsonElement id : extra) {
                if (!ids.contains(GSON.toJsonTree(id.getAsInt()))) {
                    ids.add(id.getAsInt());
                }
            }
        }
        double discount = 0;
        for (JsonElement id : ids) {
            JsonArray one = new JsonArray();
            one.add(id);
            double d = discount(w, one, subtotal - discount, new JsonArray(), null);
            discount += d;
            JsonObject benefit = find(w.getAsJsonArray("benefits"), id.getAsString());
            if (benefit != null) {
                JsonObject offering = new JsonObject();
                offering.add("id", benefit.get("id"));
                offering.addProperty("name", str(benefit, "name"));
                offering.addProperty("discountAmount", money(d));
                offering.add("image", benefit.getAsJsonObject("offeringCard").get("image"));
                JsonObject category = new JsonObject();
                category.add("categoryName", benefit.getAsJsonObject("offeringCard").getAsJsonObject("category").get("name"));
                offering.add("offering", category);
                used.add(offering);
            }
        }
        double fees = 0;
        for (JsonElement f : cart.getAsJsonArray("otherTaxFees")) {
            fees += Double.parseDouble(str(f.getAsJsonObject(), "amount"));
        }
        return round(subtotal - discount + fees);
    }

    private static double subtotal(JsonObject cart) {
        double subtotal = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) {
            subtotal += number(e.getAsJsonObject(), "price");
        }
        return subtotal;
    }

    /**
     * Checks the cart out: its total (as checkoutInfo gives it, with the posted offerings too)
     * plus the tip, charged to the posted card.
     */
    private void checkout(HttpExchange ex, String uuid, JsonObject w, String cartId, Map<String, String> query, JsonObject request) throws IOException {
        JsonObject cart = data.getAsJsonObject("carts").getAsJsonObject(cartId);
        if (cart == null || request == null) {
            send(ex, cart == null ? 404 : 400, error(cart == null ? "no such cart" : "a JSON checkout is required"));
            return;
        }
        JsonArray used = new JsonArray();
        double total = cartTotal(w, cart, request.getAsJsonArray("offerings"), used);
        String tipText = str(request, "tip");
        double tip = tipText == null || tipText.isEmpty() ? 0 : Double.parseDouble(tipText);
        if (tip < 0) {
            send(ex, 400, error("a tip can't be negative"));
            return;
        }
        // A checkout that names no card (mobile ordering's) is charged to the default card, the first.
        JsonArray cards = w.getAsJsonArray("cards");
        String cardId = request.has("creditCard") ? str(request.getAsJsonObject("creditCard"), "id")
                : cards.size() > 0 ? str(cards.get(0).getAsJsonObject(), "id") : null;
        JsonObject order = new JsonObject();
        order.addProperty("cartId", cartId);
        order.addProperty("locationId", query.get("locationId"));
        order.addProperty("section", query.get("section"));
        order.addProperty("totalAmount", money(total));
        order.addProperty("tipAmount", money(tip));
        order.add("offeringUsages", used);
        order.add("items", cart.get("items"));
        charge(ex, uuid, w, "checkout", cardId, round(total + tip), order);
    }

    /** A paid checkout as the order's confirmation reads it (OrderConfirmationData). */
    private static JsonObject confirmation(JsonObject paid) {
        JsonObject answer = new JsonObject();
        answer.add("eCommerceOrderIdentifier", paid.get("identifier"));
        answer.add("submitTimeStamp", paid.get("submitTimestAmp"));
        answer.add("amountCharged", paid.get("finalAmount"));
        answer.add("tip", paid.get("tipAmount"));
        answer.add("creditCardUsed", paid.get("creditCard"));
        JsonArray contents = new JsonArray();
        for (JsonElement i : paid.getAsJsonArray("items")) {
            JsonObject item = new JsonObject();
            item.add("productId", i.getAsJsonObject().get("id"));
            item.add("productName", i.getAsJsonObject().get("name"));
            item.add("productPrice", i.getAsJsonObject().get("unitPrice"));
            item.add("quantity", i.getAsJsonObject().get("qty"));
            contents.add(item);
        }
        JsonObject cart = new JsonObject();
        cart.add("contents", contents);
        answer.add("shoppingCart", cart);
        return answer;
    }

    /**
     * Charges an amount to the user's card: declined (402, the PayError's fields) unless `payment`
     * says paid; a paid charge is kept with the user's orders (a checkout answers with its
     * confirmation).
     */
    private void charge(HttpExchange ex, String uuid, JsonObject w, String kind, String cardId, double amount, JsonObject order) throws IOException {
        JsonObject card = cardId == null ? null : find(w.getAsJsonArray("cards"), cardId);
        if (cardId != null && card == null) {
            send(ex, 400, error("no such card"));
            return;
        }
        JsonObject charge = new JsonObject();
        charge.addProperty("user", uuid);
        charge.addProperty("kind", kind);
        charge.addProperty("amount", money(amount));
        charge.add("card", card);
        // No card network or processor is asked here, where a real card payment would be sent to
        // one. The charge object holds the user, the kind, the amount as two-decimal text and the
        // card, which is JsonNull when no card was named. It goes only to the payment predicate,
        // which declines every charge until a test replaces it. A declined charge changes neither
        // the wallet nor the id counter.
        if (!payment.test(charge)) {
            JsonObject declined = new JsonObject();
            declined.addProperty("errorCode", 402);
            declined.addProperty("errorMessage", "Payment of $" + money(amount) + " declined");
            declined.addProperty("message", "Payment of $" + money(amount) + " declined");
            send(ex, 402, declined);
            return;
        }
        JsonObject paid = order == null ? new JsonObject() : order.deepCopy();
        paid.addProperty("identifier", "ORD-" + ids.incrementAndGet());
        paid.addProperty("finalAmount", money(amount));
        paid.addProperty("status", "PAID");
        paid.addProperty("submitTimestAmp", now());
        if (card != null) {
            JsonObject used = new JsonObject();
            used.add("id", card.get("id"));
            used.add("last4", card.get("last4"));
            used.add("operator", card.get("operator"));
            used.add("operatorName", card.get("operatorName"));
            paid.add("creditCard", used);
            paid.addProperty("creditCardAmount", money(amount));
        }
        w.getAsJsonArray("orders").add(paid);
        send(ex, 200, kind.equals("checkout") ? confirmation(paid) : paid);
    }

    // ---------------------------------------------------------------- pay codes

    /** A pay code for the posted cards, each of which must be the user's. */
    private void generateCode(HttpExchange ex, String uuid, JsonObject w, JsonObject cards) throws Exception {
        if (cards == null) {
            send(ex, 400, error("the cards to pay with are required"));
            return;
        }
        String credit = str(cards, "creditCard");
        boolean any = credit != null && !credit.isEmpty();
        if (any && find(w.getAsJsonArray("cards"), credit) == null) {
            send(ex, 400, error("no such card: " + credit));
            return;
        }
        if (cards.has("svCards")) {
            for (JsonElement sv : cards.getAsJsonArray("svCards")) {
                if (find(w.getAsJsonArray("svCards"), sv.getAsString()) == null) {
                    send(ex, 400, error("no such SV card: " + sv.getAsString()));
                    return;
                }
                any = true;
            }
        }
        if (!any) {
            send(ex, 400, error("a credit card or an SV card is required"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code(uuid, cards));
        send(ex, 200, answer);
    }

    private JsonObject cardCode(String uuid, JsonObject card) throws IOException {
        JsonObject cards = new JsonObject();
        cards.add("creditCard", card.get("id"));
        JsonObject answer = new JsonObject();
        answer.add("cardId", card.get("id"));
        answer.addProperty("code", code(uuid, cards));
        return answer;
    }

    /** A 16-digit code from the user, the cards and a counter; the code is kept with its cards. */
    private String code(String uuid, JsonObject cards) throws IOException {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                    (uuid + "|" + GSON.toJson(cards) + "|" + ids.incrementAndGet()).getBytes(StandardCharsets.UTF_8));
            String code = String.format("%016d", new BigInteger(1, hash).mod(BigInteger.TEN.pow(16)));
            JsonObject kept = cards.deepCopy();
            kept.addProperty("user", uuid);
            payCodes.put(code, kept);
            return code;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- events and transfers

    /** The events that start on or after start_date (MM/dd/yyyy HH:mm:ss). */
    private void events(HttpExchange ex, Map<String, String> query) throws Exception {
        Date from = query.get("start_date") == null ? new Date(0) : format("MM/dd/yyyy HH:mm:ss").parse(query.get("start_date"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("events")) {
            if (!format("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(str(e.getAsJsonObject(), "eventStartDate")).before(from)) {
                list.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("eventList", list);
        send(ex, 200, answer);
    }

    /**
     * Shares offerings with a recipient for an event's dates: each must be the user's, shareable
     * and have a share left (its balance); a share for a suite event answers the suite error 48102.
     */
    private void share(HttpExchange ex, JsonObject w, JsonObject share) throws IOException {
        String to = share == null ? null : str(share, "toUser");
        if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !share.has("offerings")) {
            send(ex, 400, error("offerings and the recipient's e-mail (toUser) are required"));
            return;
        }
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            if (event.has("suite") && event.get("suite").getAsBoolean() && str(event, "eventStartDate").equals(str(share, "startDate"))
                    && !share.get("transfer").getAsBoolean()) {
                String message = str(event, "eventTitle") + " is in the suites: transfer the benefit instead";
                JsonObject suite = error(message);
                suite.addProperty("code", 48102);
                suite.addProperty("message", message);
                send(ex, 400, suite);
                return;
            }
        }
        JsonArray answers = new JsonArray();
        for (JsonElement id : share.getAsJsonArray("offerings")) {
            JsonObject benefit = find(w.getAsJsonArray("benefits"), id.getAsString());
            if (benefit == null || !benefit.get("shareable").getAsBoolean()) {
                send(ex, 400, error("offering " + id.getAsString() + " can't be shared"));
                return;
            }
            int left = Integer.parseInt(str(benefit, "balance"));
            if (left < 1) {
                send(ex, 400, error("no shares of offering " + id.getAsString() + " left"));
                return;
            }
        }
        for (JsonElement id : share.getAsJsonArray("offerings")) {
            JsonObject benefit = find(w.getAsJsonArray("benefits"), id.getAsString());
            benefit.addProperty("balance", String.valueOf(Integer.parseInt(str(benefit, "balance")) - 1));
            JsonObject out = new JsonObject();
            out.addProperty("id", ids.incrementAndGet());
            out.addProperty("toUser", to);
            out.addProperty("offering", id.getAsInt());
            out.add("startDate", share.get("startDate"));
            out.add("endDate", share.get("endDate"));
            benefit.getAsJsonArray("sharesOut").add(out);
            answers.add(out);
            record(w, "discount", str(benefit, "name"), to, share, null);
        }
        send(ex, 200, answers);
    }

    /** Sends an amount of an SV card's balance to a recipient, within the card's balance. */
    private void transferBenefit(HttpExchange ex, JsonObject w, JsonObject transfer) throws IOException {
        String to = transfer == null ? null : str(transfer, "toUser");
        JsonObject card = transfer == null || !transfer.has("sourceCard") ? null : find(w.getAsJsonArray("svCards"), str(transfer, "sourceCard"));
        double amount = transfer == null ? 0 : number(transfer, "transferAmount");
        if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || card == null || amount <= 0) {
            send(ex, 400, error("the recipient's e-mail, a source SV card and an amount are required"));
            return;
        }
        double balance = Double.parseDouble(str(card, "balance"));
        if (amount > balance) {
            send(ex, 400, error("the transfer of $" + money(amount) + " is more than the card's balance of $" + money(balance)));
            return;
        }
        card.addProperty("balance", money(balance - amount));
        JsonObject appUser = new JsonObject();
        appUser.addProperty("email", to);
        appUser.add("firstName", transfer.get("firstName"));
        appUser.add("lastName", transfer.get("lastName"));
        JsonObject target = new JsonObject();
        target.add("appUser", appUser);
        target.addProperty("startDate", now());
        target.add("expiryDate", card.get("expiryDate"));
        target.addProperty("balance", money(amount));
        JsonObject answer = new JsonObject();
        answer.addProperty("identifier", "TR-" + ids.incrementAndGet());
        answer.addProperty("transactionAmount", money(amount));
        answer.add("targetSv", target);
        record(w, "benefit", str(card, "name"), to, transfer, money(amount));
        send(ex, 200, answer);
    }

    private void record(JsonObject w, String type, String name, String to, JsonObject request, String amount) {
        JsonObject t = new JsonObject();
        t.addProperty("id", ids.incrementAndGet());
        t.addProperty("type", type);
        t.addProperty("name", name);
        t.addProperty("toUser", to);
        t.add("firstName", request.get("firstName"));
        t.add("lastName", request.get("lastName"));
        t.addProperty("amount", amount);
        t.addProperty("date", now());
        w.getAsJsonArray("transfers").add(t);
    }

    // ---------------------------------------------------------------- Vantiv and FreedomPay

    /** Vantiv's transaction setup: the credentials must be the data's; the setup keeps the address. */
    private void transactionSetup(HttpExchange ex, String uuid, JsonObject setup) throws IOException {
        JsonObject vantiv = data.getAsJsonObject("vantiv");
        for (String key : vantiv.keySet()) {
            if (setup == null || !vantiv.get(key).getAsString().equals(str(setup, key))) {
                send(ex, 401, error("wrong Vantiv " + key));
                return;
            }
        }
        String id = UUID.randomUUID().toString().toUpperCase(Locale.US);
        JsonObject kept = setup.deepCopy();
        kept.addProperty("user", uuid);
        setups.put(id, kept);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("TransactionSetupID", id);
        JsonObject response = new JsonObject();
        response.addProperty("ExpressResponseCode", "0");
        response.addProperty("ExpressResponseMessage", "Success");
        response.add("Transaction", transaction);
        JsonObject setupResponse = new JsonObject();
        setupResponse.add("Response", response);
        JsonObject answer = new JsonObject();
        answer.add("TransactionSetupResponse", setupResponse);
        send(ex, 200, answer);
    }

    /**
     * Vantiv's hosted card page for a setup (GET), whose form posts the card here (POST): a valid
     * card joins the setup's user's cards and the page goes on to the setup's returnURL.
     */
    private void vantivPage(HttpExchange ex, String path, String body) throws IOException {
        Map<String, String> form = ex.getRequestMethod().equals("POST") ? form(body) : query(ex);
        String id = form.get("TransactionSetupID");
        JsonObject setup = id == null ? null : setups.get(id);
        if (!path.equals("/vantiv/hostedpayments") || setup == null) {
            send(ex, 404, error(setup == null ? "no such transaction setup" : "no such page"));
            return;
        }
        if (ex.getRequestMethod().equals("GET")) {
            html(ex, 200, page(id, null));
            return;
        }
        String number = form.getOrDefault("cardNumber", "").replaceAll("\\s", "");
        String month = form.getOrDefault("expMonth", "");
        String year = form.getOrDefault("expYear", "");
        JsonObject operator = number.isEmpty() ? null : data.getAsJsonObject("operators").getAsJsonObject(number.substring(0, 1));
        if (!luhn(number) || operator == null || !month.matches("0[1-9]|1[0-2]") || !year.matches("20\\d\\d")
                || !form.getOrDefault("cvv", "").matches("\\d{3,4}")) {
            html(ex, 400, page(id, "Check the card number, expiry date and CVV."));
            return;
        }
        setups.remove(id);
        String[] names = form.getOrDefault("cardholderName", "").trim().split("\\s+", 2);
        JsonObject card = new JsonObject();
        card.addProperty("id", "cc-" + ids.incrementAndGet());
        card.add("name", operator.get("operatorName"));
        card.add("cardName", operator.get("operatorName"));
        card.addProperty("type", "credit");
        card.add("operator", operator.get("operator"));
        card.add("operatorName", operator.get("operatorName"));
        card.addProperty("last4", number.substring(number.length() - 4));
        card.addProperty("exp_month", month);
        card.addProperty("exp_year", year);
        card.addProperty("first_name", names[0]);
        card.addProperty("last_name", names.length > 1 ? names[1] : "");
        card.add("zip", setup.get("zip"));
        wallet(str(setup, "user")).getAsJsonArray("cards").add(card);
        String back = str(setup, "returnURL") + "?HostedPaymentStatus=Complete&TransactionSetupID=" + id
                + "&PaymentAccountID=" + str(card, "id") + "&LastFour=" + str(card, "last4");
        ex.getResponseHeaders().set("Location", back);
        html(ex, 303, "<html><body><a href=\"" + back + "\">Continue</a></body></html>");
    }

    private static String page(String id, String problem) {
        return "<html><body><h3>Enter your card</h3>" + (problem == null ? "" : "<p id=\"error\">" + problem + "</p>")
                + "<form method=\"post\" action=\"/vantiv/hostedpayments\">"
                + "<input type=\"hidden\" name=\"TransactionSetupID\" value=\"" + id + "\">"
                + "<input name=\"cardholderName\" placeholder=\"Name on card\">"
                + "<input name=\"cardNumber\" placeholder=\"Card number\">"
                + "<input name=\"expMonth\" placeholder=\"MM\"><input name=\"expYear\" placeholder=\"YYYY\">"
                + "<input name=\"cvv\" placeholder=\"CVV\"><button type=\"submit\">Submit</button></form></body></html>";
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double number(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String now() {
        return format("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
    }

    private static void html(HttpExchange ex, int status, String page) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        sendRaw(ex, status, page);
    }
}
