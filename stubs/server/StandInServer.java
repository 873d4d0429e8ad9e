/*
 * Stand-in for the SDK's servers (Cards log service, and, as later parts come into the build,
 * init, identity, proxy, wallet, maps, chat...), which can't be had here. One small HTTP server on
 * 127.0.0.1: it stores what is posted and answers from what it stores. Its port is the setting
 * stand_in_server_port in src/main/res/values/settings.xml, which the app's domains point at.
 */
package server;

import static server.Http.*;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {


    private final HttpServer http;
    /** The analytics events that the apps posted, oldest first. */
    public final List<JsonObject> logEvents = new CopyOnWriteArrayList<>();
    public final ChatRoutes chat;
    /** The init, identity and proxy calls with what they store. */
    public final InitIdentityRoutes initIdentity;
    /** The cards and geofence calls with what they store. */
    public final CardsGeoRoutes cardsGeo;
    /** EmkitMaster's own calls (search, transport config, status). */
    public final EmkitRoutes emkit;
    /** The app's version file, pages and wallpaper images. */
    public final AppRoutes app;
    /** The maps, find-a-friend and Graph friends calls with what they store. */
    public final MapsRoutes maps;
    /** emvenue's events, content, Paciolan and mobile ordering calls with what they store. */
    public final EmvenueRoutes emvenue;
    /** The wallet's calls (with Vantiv's and FreedomPay's) with what they store. */
    public final WalletRoutes wallet;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v3/LogEventService", this::logEvent);
        chat = ChatRoutes.register(http);
        initIdentity = InitIdentityRoutes.register(http);
        cardsGeo = CardsGeoRoutes.register(http, initIdentity);
        emkit = EmkitRoutes.register(http);
        app = AppRoutes.register(http);
        maps = MapsRoutes.register(http, initIdentity);
        wallet = WalletRoutes.register(http, initIdentity);
        emvenue = EmvenueRoutes.register(http, initIdentity, wallet);
        emvenue.appMenus = app::menu;
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Stores one analytics event; an event without a category or type is refused. */
    private void logEvent(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("POST only"));
            return;
        }
        JsonObject event = readJson(exchange);
        if (event == null || !event.has("eventCategory") || !event.has("eventType")) {
            send(exchange, 400, error("eventCategory and eventType are required"));
            return;
        }
        logEvents.add(event);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.addProperty("eventsLogged", logEvents.size());
        send(exchange, 200, answer);
    }

    /** The port that the app's settings give, read from the resources. */
    public static int configuredPort(String settingsXml) throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get(settingsXml)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"stand_in_server_port\">(\\d+)<").matcher(xml);
        if (!m.find()) throw new IOException("no stand_in_server_port in " + settingsXml);
        return Integer.parseInt(m.group(1));
    }

    public static void main(String[] args) throws IOException {
        int port = configuredPort(args.length > 0 ? args[0] : "src/main/res/values/settings.xml");
        start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port);
    }
}
