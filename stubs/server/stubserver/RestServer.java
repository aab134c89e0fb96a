/*
 * Stand-in for the app's REST server (MyApp.SERVER_URL, which can't be had here): serves the calls
 * of network.RetrofitSingleton from the pages and events of stubs/sample.json, where each event's
 * start is days from today plus a time (UTC). The app reaches it through the JVM's http proxy
 * setting, which start() points at it and stop() clears.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.belrator.partymapapp.MyApp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RestServer {
    /** Days from today that the time ranges 1 today, 2 week and 3 month of getMarkers reach. */
    private static final int[] RANGE_DAYS = {0, 1, 7, 31};
    private final JsonArray pages;
    private final HttpServer server;

    private RestServer() throws IOException {
        pages = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/sample.json")), StandardCharsets.UTF_8), JsonArray.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static RestServer start() throws IOException {
        RestServer restServer = new RestServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(restServer.server.getAddress().getPort()));
        return restServer;
    }

    /** Stops answering; with keepProxy the app's calls still go to the closed port and fail. */
    public void stop(boolean keepProxy) {
        server.stop(0);
        if (!keepProxy) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        List<JsonObject> result = new ArrayList<>();
        // Proxied requests carry the whole address: only MyApp.SERVER_URL's host is served.
        URI uri = exchange.getRequestURI();
        switch (URI.create(MyApp.SERVER_URL).getHost().equals(uri.getHost()) ? uri.getPath() : "") {
            case "/pages":
                int time = Integer.parseInt(query.get("time"));
                for (JsonElement element : pages) {
                    JsonObject page = element.getAsJsonObject();
                    int[] counts = new int[RANGE_DAYS.length];
                    for (JsonElement event : page.getAsJsonArray("events")) {
                        for (int i = 1; i < counts.length; i++) {
                            counts[i] += event.getAsJsonObject().get("days").getAsInt() < RANGE_DAYS[i] ? 1 : 0;
                        }
                    }
                    page.addProperty("eventsToday", counts[1]);
                    page.addProperty("eventsWeek", counts[2]);
                    page.addProperty("eventsMonth", counts[3]);
                    if (counts[time] > 0) {
                        result.add(page);
                    }
                }
                break;
            case "/events":
                for (JsonElement page : pages) {
                    if (page.getAsJsonObject().get("pageId").getAsString().equals(query.get("pageId"))) {
                        addEvents(page.getAsJsonObject(), null, result);
                    }
                }
                result.sort(Comparator.comparing(event -> event.get("start").getAsString()));
                break;
            case "/search":
                for (JsonElement page : pages) {
                    addEvents(page.getAsJsonObject(), query.get("query").toLowerCase(Locale.ROOT), result);
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the page's events, or with a search text only those whose title or description holds it. */
    private static void addEvents(JsonObject page, String search, List<JsonObject> result) {
        for (JsonElement element : page.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            String text = (event.get("title").getAsString() + "\n" + event.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (search == null || text.contains(search)) {
                event.addProperty("start", LocalDate.now(ZoneOffset.UTC).plusDays(event.get("days").getAsInt()) + " " + event.get("time").getAsString());
                for (String field : new String[]{"pageId", "address", "lat", "lon"}) {
                    event.add(field, page.get(field));
                }
                event.add("pageName", page.get("name"));
                result.add(event);
            }
        }
    }
}
