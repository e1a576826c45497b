// Stand-in for the "radio panel" HTTP server that the app reads its stations, categories,
// settings and images from. The real server cannot be reached from these machines, so this
// small loopback server answers the same calls from the data file stubs/server/radio-panel.json.
package radiopanel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RadioPanelServer {

    /** Data file, relative to the working directory (the project root). */
    public static final String DATA_FILE = "stubs/server/radio-panel.json";

    private static final String API = "/index.php/endpoint";
    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final int IMAGE_SIZE = 48;

    // ---- data file model (read by Gson) ----

    static final class Data {
        String privacy_policy;
        List<CategoryData> categories;
    }

    static final class CategoryData {
        int cid;
        String category_name;
        String category_image;
        List<StationData> stations;
    }

    static final class StationData {
        String id;
        String name;
        String image;
        String url;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final HttpServer server;
    private final ExecutorService executor;

    private RadioPanelServer(Data data, HttpServer server, ExecutorService executor) {
        this.data = data;
        this.server = server;
        this.executor = executor;
    }

    /** Loads the data file, binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static RadioPanelServer start(int port) throws IOException {
        Data data = load(Paths.get(DATA_FILE));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        RadioPanelServer panel = new RadioPanelServer(data, http, pool);
        http.createContext("/", panel::handle);
        http.setExecutor(pool);
        http.start();
        return panel;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL the app appends "index.php/..." to. */
    public String baseUrl() {
        return serverUrl() + "/";
    }

    /** Server URL without trailing slash; the app appends "/upload/" + image file. */
    public String serverUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        RadioPanelServer panel = start(port);
        System.out.println(panel.baseUrl());
    }

    // ---- loading ----

    private static Data load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    // ---- request handling ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean get = "GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method);
            String path = exchange.getRequestURI().getPath();
            if (path == null) {
                path = "/";
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

            if (get && path.startsWith("/upload/") && path.length() > "/upload/".length()
                    && path.indexOf('/', "/upload/".length()) < 0) {
                // Any single-segment name under /upload/ gets a 200 PNG here, even one that no
                // station lists, whereas a file server answers 404 for a file it does not hold.
                sendImage(exchange, path.substring("/upload/".length()));
                return;
            }

            String route = stripTrailingSlash(path);
            if (!get) {
                sendNotFound(exchange);
            } else if (route.equals(API + "/radio/getall")) {
                sendJson(exchange, 200, radiosOfCategory(query.get("id")));
            } else if (route.equals(API + "/category/getall")) {
                sendJson(exchange, 200, categories());
            } else if (route.equals(API + "/settings/get")) {
                JsonObject settings = new JsonObject();
                settings.addProperty("privacy_policy", data.privacy_policy);
                sendJson(exchange, 200, settings);
            } else if (route.equals(API + "/radio/search")) {
                sendJson(exchange, 200, search(query.get("keyword"), query.get("count")));
            } else {
                sendNotFound(exchange);
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "internal error");
            try {
                sendJson(exchange, 500, error);
            } catch (IOException | RuntimeException ignored) {
                // headers may already be sent; nothing more to do
            }
        } finally {
            exchange.close();
        }
    }

    private JsonArray radiosOfCategory(String idParam) {
        JsonArray out = new JsonArray();
        Integer cid = parseInt(idParam);
        if (cid == null) {
            return out;
        }
        for (CategoryData c : data.categories) {
            if (c.cid != cid) {
                continue;
            }
            for (StationData s : c.stations) {
                JsonObject o = new JsonObject();
                o.addProperty("id", nz(s.id));
                o.addProperty("name", nz(s.name));
                o.addProperty("image_url", serverUrl() + "/upload/" + nz(s.image));
                o.addProperty("radio_url", nz(s.url));
                o.addProperty("image_file", nz(s.image));
                out.add(o);
            }
        }
        return out;
    }

    private JsonArray categories() {
        JsonArray out = new JsonArray();
        for (CategoryData c : data.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("cid", c.cid);
            o.addProperty("category_name", nz(c.category_name));
            o.addProperty("category_image", nz(c.category_image));
            o.addProperty("radio_count", String.valueOf(c.stations.size()));
            out.add(o);
        }
        return out;
    }

    private JsonObject search(String keywordParam, String countParam) {
        JsonArray stations = new JsonArray();
        String keyword = keywordParam == null ? "" : keywordParam.trim().toLowerCase(Locale.ROOT);
        Integer count = parseInt(countParam);
        int limit = (count == null || count < 0) ? Integer.MAX_VALUE : count;
        if (!keyword.isEmpty()) {
            outer:
            for (CategoryData c : data.categories) {
                for (StationData s : c.stations) {
                    if (stations.size() >= limit) {
                        break outer;
                    }
                    if (nz(s.name).toLowerCase(Locale.ROOT).contains(keyword)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("radio_id", nz(s.id));
                        o.addProperty("radio_name", nz(s.name));
                        o.addProperty("category_name", nz(c.category_name));
                        o.addProperty("radio_image", nz(s.image));
                        o.addProperty("radio_url", nz(s.url));
                        stations.add(o);
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("name", "ok");
        out.add("stations", stations);
        return out;
    }

    // ---- responses ----

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", JSON_TYPE);
        send(exchange, status, bytes);
    }

    private void sendNotFound(HttpExchange exchange) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", "not found");
        sendJson(exchange, 404, error);
    }

    private void sendImage(HttpExchange exchange, String fileName) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, solidPng(fileName));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A solid IMAGE_SIZE square PNG whose colour is derived from the file name's hash. */
    static byte[] solidPng(String fileName) throws IOException {
        int h = fileName.hashCode();
        // spread the hash bits a little and keep the colour away from pure black
        h ^= (h >>> 16);
        h *= 0x45d9f3b;
        h ^= (h >>> 16);
        int r = 64 + ((h >>> 16) & 0xFF) * 191 / 255;
        int g = 64 + ((h >>> 8) & 0xFF) * 191 / 255;
        int b = 64 + (h & 0xFF) * 191 / 255;
        int rgb = (r << 16) | (g << 8) | b;
        BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < IMAGE_SIZE; y++) {
            for (int x = 0; x < IMAGE_SIZE; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "png", out)) {
            throw new IOException("No PNG writer available");
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private static Map<String, String> parseQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.putIfAbsent(name, value);
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Integer parseInt(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String stripTrailingSlash(String path) {
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
