/*
 * Stands in for the app's own server calls (com.lanmefen.superbowl), which can't be had here: the
 * version file that decides a forced upgrade (the settings' app_version_host), the terms and
 * privacy pages, and the wallpaper images that the app's menus link to. It answers from
 * app-data.json; a run may raise the version (versions) to see the upgrade screen.
 */
package server;

import static server.Http.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

public class AppRoutes {

    private static final String DATA = "stubs/server/app-data.json";

    public final JsonObject data;
    private String server;
    /** The version file's entries by platform: {"android": {"version": .., "storeurl": ..}}. */
    public final JsonObject versions;

    private AppRoutes() throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
        versions = data.getAsJsonObject("versions").deepCopy();
    }

    public static AppRoutes register(HttpServer http) throws IOException {
        AppRoutes routes = new AppRoutes();
        routes.server = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/" + routes.data.get("appKey").getAsString() + "/nflevents_version.json",
                guard((ex, path, body) -> send(ex, 200, routes.versions)));
        http.createContext("/app/", guard(routes::app));
        return routes;
    }

    /** A page of the data's pages as HTML, or a wallpaper image drawn from its size and colour. */
    private void app(HttpExchange ex, String path, String body) throws IOException {
        Matcher page = match("/app/([a-z]+)\\.html", path);
        Matcher image = match("/app/wallpapers/([a-z0-9_]+)\\.png", path);
        JsonObject pages = data.getAsJsonObject("pages");
        JsonObject images = data.getAsJsonObject("wallpapers");
        if (page != null && pages.has(page.group(1))) {
            JsonObject p = pages.getAsJsonObject(page.group(1));
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            sendRaw(ex, 200, "<html><head><title>" + str(p, "title") + "</title></head><body><h1>" + str(p, "title")
                    + "</h1><p>" + str(p, "text") + "</p></body></html>");
        } else if (image != null && images.has(image.group(1))) {
            JsonObject i = images.getAsJsonObject(image.group(1));
            BufferedImage picture = new BufferedImage(i.get("width").getAsInt(), i.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = picture.createGraphics();
            g.setColor(Color.decode(str(i, "color")));
            g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                png.writeTo(out);
            }
        } else {
            send(ex, 404, error("no such page"));
        }
    }

    /**
     * The app's menu of the given id (BuildConfig.*_MENU_ID) as the menu list call's
     * menuList, its links pointing at this server; null for another id.
     */
    public JsonElement menu(String id) {
        JsonElement menu = data.getAsJsonObject("menus").get(id);
        return menu == null ? null : GSON.fromJson(GSON.toJson(menu).replace("{server}", server), JsonElement.class);
    }
}
