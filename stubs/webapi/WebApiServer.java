/*
 * Serves HTTP answers shaped like the SoundCloud, Last.fm and Spotify endpoints the app calls,
 * from a JSON catalog read once when the server starts. route sends each request, by path, to one
 * handler. The handler filters the catalog's tracks, pages them by offset and limit, and writes
 * JSON, CSV or a generated PNG through send. The only state that changes after start is playsLeft,
 * a count per client_id taken from the catalog. Stream requests lower it under a lock until they
 * get 429. Any RuntimeException thrown while routing becomes a 500 whose body is the exception's
 * text.
 */
package webapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the web APIs the app calls: SoundCloud api-v2 (search/tracks, charts) and track
 * streams, Last.fm artist.getinfo, Spotify search, the Spotify chart CSV and the chart and cover
 * images. It answers from the catalog file beside it (catalog.json) on the JDK's HTTP server.
 * Started on a free port, its url() goes into the system property "webapi.url"
 * (ApiKeys.WEB_API_PROPERTY), which points every URL the app builds at it.
 */
public final class WebApiServer {

    public static final String CATALOG = "stubs/webapi/catalog.json";

    private final HttpServer server;
    private final JsonObject catalog;
    private final Map<String, Integer> playsLeft = new HashMap<>();
    private final String base;

    private WebApiServer(int port, String catalogPath) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(catalogPath)),
                StandardCharsets.UTF_8)) {
            catalog = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> client
                : catalog.getAsJsonObject("soundcloud").getAsJsonObject("clients").entrySet()) {
            playsLeft.put(client.getKey(), client.getValue().getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    /**
     * Starts the server on the port (0 for a free one) with the catalog at the given path.
     */
    public static WebApiServer start(int port, String catalogPath) throws IOException {
        return new WebApiServer(port, catalogPath);
    }

    /**
     * The value for the "webapi.url" property, e.g. "http://127.0.0.1:8080".
     */
    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the server alone: java webapi.WebApiServer [port [catalog]].
     */
    public static void main(String[] args) throws IOException {
        WebApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : CATALOG);
        System.out.println("-Dwebapi.url=" + s.url());
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] parts = path.substring(1).split("/");
        if (path.equals("/search/tracks")) {
            if (checkClient(exchange, query)) soundcloudSearch(exchange, query);
        } else if (path.equals("/charts")) {
            if (checkClient(exchange, query)) soundcloudChart(exchange, query);
        } else if (parts.length == 3 && parts[0].equals("tracks") && parts[2].equals("stream")) {
            soundcloudStream(exchange, parts[1], query.get("client_id"));
        } else if (path.equals("/2.0/")) {
            lastfm(exchange, query);
        } else if (path.equals("/v1/search")) {
            spotifySearch(exchange, query);
        } else if (parts.length == 5 && path.endsWith("/daily/latest/download")) {
            spotifyChart(exchange, parts[0], parts[1]);
        } else if (path.startsWith("/example-user/resources/master/")) {
            image(exchange, 300, parts[parts.length - 1]);
        } else if (parts.length == 3 && parts[0].equals("images")) {
            image(exchange, Integer.parseInt(parts[1]), parts[2]);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // SoundCloud

    private boolean checkClient(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (playsLeft.containsKey(query.get("client_id"))) {
            return true;
        }
        sendJson(exchange, 401, error("invalid client_id"));
        return false;
    }

    private void soundcloudSearch(HttpExchange exchange, Map<String, String> query) throws IOException {
        // Matching is a plain case-insensitive substring test of every query word against title
        // plus user name, with results kept in catalog order and no relevance ranking as in
        // SoundCloud's search. An empty q splits to one empty word, so it matches every track.
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject track : soundcloudTracks()) {
            String text = (str(track, "title") + " " + str(track, "user")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) found.add(track);
        }
        JsonObject result = page(found, query, false);
        result.addProperty("total_results", found.size());
        sendJson(exchange, 200, result);
    }

    /**
     * kind "top" ranks by plays, "trending" by upload date, newest first.
     */
    private void soundcloudChart(HttpExchange exchange, Map<String, String> query) throws IOException {
        String kind = query.getOrDefault("kind", "");
        if (!kind.equals("top") && !kind.equals("trending")) {
            sendJson(exchange, 400, error("unknown kind"));
            return;
        }
        String genre = query.getOrDefault("genre", "");
        genre = genre.substring(genre.lastIndexOf(':') + 1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject track : soundcloudTracks()) {
            if (genre.equals("all-music") || genre.equals(str(track, "genre"))) found.add(track);
        }
        Comparator<JsonObject> order = kind.equals("top")
                ? Comparator.comparingLong((JsonObject t) -> t.get("plays").getAsLong())
                : Comparator.comparing((JsonObject t) -> str(t, "created"));
        found.sort(order.reversed());
        JsonObject result = page(found, query, true);
        result.addProperty("kind", kind);
        result.addProperty("genre", query.get("genre"));
        sendJson(exchange, 200, result);
    }

    /**
     * A client id whose plays are used up gets 429, as the real API answers a rate-limited one.
     */
    private void soundcloudStream(HttpExchange exchange, String id, String clientId) throws IOException {
        synchronized (playsLeft) {
            Integer left = playsLeft.get(clientId);
            if (left == null) {
                sendJson(exchange, 401, error("invalid client_id"));
                return;
            }
            if (left <= 0) {
                sendJson(exchange, 429, error("rate limit reached"));
                return;
            }
            for (JsonObject track : soundcloudTracks()) {
                if (str(track, "id").equals(id)) {
                    playsLeft.put(clientId, left - 1);
                    // The stream body is empty, where SoundCloud answers with audio data. send
                    // turns the zero-length body into a length of -1, which the JDK server treats
                    // as no response body.
                    send(exchange, 200, "audio/mpeg", new byte[0]);
                    return;
                }
            }
        }
        sendJson(exchange, 404, error("track not found"));
    }

    private JsonObject page(List<JsonObject> tracks, Map<String, String> query, boolean scored) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        JsonArray collection = new JsonArray();
        for (int i = offset; i < Math.min(tracks.size(), offset + limit); i++) {
            JsonObject track = soundcloudJson(tracks.get(i));
            if (scored) {
                JsonObject entry = new JsonObject();
                entry.add("track", track);
                entry.addProperty("score", tracks.get(i).get("plays").getAsLong());
                track = entry;
            }
            collection.add(track);
        }
        JsonObject result = new JsonObject();
        result.add("collection", collection);
        return result;
    }

    private JsonObject soundcloudJson(JsonObject t) {
        String id = str(t, "id");
        JsonObject user = new JsonObject();
        user.addProperty("id", str(t, "user").toLowerCase(Locale.ROOT).replace(' ', '-'));
        user.addProperty("username", str(t, "user"));
        JsonObject json = new JsonObject();
        json.addProperty("id", t.get("id").getAsLong());
        json.addProperty("kind", "track");
        json.addProperty("title", str(t, "title"));
        json.addProperty("genre", str(t, "genre"));
        json.addProperty("duration", t.get("duration").getAsLong());
        json.addProperty("playback_count", t.get("plays").getAsLong());
        json.addProperty("likes_count", t.get("likes").getAsLong());
        json.addProperty("created_at", str(t, "created"));
        json.addProperty("streamable", true);
        json.addProperty("uri", base + "/tracks/" + id);
        json.addProperty("stream_url", base + "/tracks/" + id + "/stream");
        json.addProperty("artwork_url", base + "/images/100/track-" + id + "-large.jpg");
        json.add("user", user);
        return json;
    }

    private List<JsonObject> soundcloudTracks() {
        return objects(catalog.getAsJsonObject("soundcloud").getAsJsonArray("tracks"));
    }

    // Last.fm

    private void lastfm(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject lastfm = catalog.getAsJsonObject("lastfm");
        if (!lastfm.getAsJsonArray("keys").contains(new Gson().toJsonTree(query.get("api_key")))) {
            sendJson(exchange, 403, lastfmError(10, "Invalid API key"));
        } else if (!"json".equals(query.get("format"))) {
            sendJson(exchange, 400, lastfmError(6, "Only format=json is served"));
        } else if (!"artist.getinfo".equalsIgnoreCase(query.get("method"))) {
            sendJson(exchange, 400, lastfmError(3, "Invalid Method"));
        } else {
            for (JsonObject a : objects(lastfm.getAsJsonArray("artists"))) {
                String name = str(a, "name");
                if (!name.equalsIgnoreCase(query.getOrDefault("artist", "").trim())) continue;
                String slug = encode(name.toLowerCase(Locale.ROOT).replace(' ', '-'));
                JsonArray images = new JsonArray();
                String[] sizes = {"small", "medium", "large", "extralarge", "mega"};
                int[] widths = {34, 64, 174, 300, 500};
                for (int i = 0; i < sizes.length; i++) {
                    JsonObject image = new JsonObject();
                    image.addProperty("#text", base + "/images/" + widths[i] + "/artist-" + slug + ".png");
                    image.addProperty("size", sizes[i]);
                    images.add(image);
                }
                JsonArray tag = new JsonArray();
                for (JsonElement t : a.getAsJsonArray("tags")) {
                    JsonObject tagJson = new JsonObject();
                    tagJson.addProperty("name", t.getAsString());
                    tag.add(tagJson);
                }
                JsonObject tags = new JsonObject();
                tags.add("tag", tag);
                JsonObject artist = new JsonObject();
                artist.addProperty("name", name);
                artist.addProperty("url", base + "/music/" + slug);
                artist.add("image", images);
                artist.add("tags", tags);
                JsonObject result = new JsonObject();
                result.add("artist", artist);
                sendJson(exchange, 200, result);
                return;
            }
            sendJson(exchange, 404, lastfmError(6, "The artist you supplied could not be found"));
        }
    }

    private static JsonObject lastfmError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("message", message);
        return error;
    }

    // Spotify

    private void spotifySearch(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!"track".equals(query.get("type"))) {
            sendJson(exchange, 400, error("only type=track is served"));
            return;
        }
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : spotifyTracks()) {
            String text = (str(t, "title") + " " + str(t, "artist")).toLowerCase(Locale.ROOT);
            // Starting from false when q is empty makes an empty query match nothing. The answer
            // is then a 200 with no items, where Spotify's API rejects a search without a query.
            boolean all = !q.isEmpty();
            for (String word : q.split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) found.add(t);
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            JsonObject t = found.get(i);
            JsonArray images = new JsonArray();
            for (int width : new int[] {640, 300, 64}) {
                JsonObject image = new JsonObject();
                image.addProperty("url", base + "/images/" + width + "/album-" + str(t, "id") + ".jpg");
                image.addProperty("width", width);
                image.addProperty("height", width);
                images.add(image);
            }
            JsonObject album = new JsonObject();
            album.addProperty("name", str(t, "album"));
            album.add("images", images);
            JsonObject artist = new JsonObject();
            artist.addProperty("name", str(t, "artist"));
            JsonArray artists = new JsonArray();
            artists.add(artist);
            JsonObject item = new JsonObject();
            item.addProperty("id", str(t, "id"));
            item.addProperty("name", str(t, "title"));
            item.add("artists", artists);
            item.add("album", album);
            items.add(item);
        }
        JsonObject tracks = new JsonObject();
        tracks.add("items", items);
        tracks.addProperty("limit", limit);
        tracks.addProperty("offset", offset);
        tracks.addProperty("total", found.size());
        JsonObject result = new JsonObject();
        result.add("tracks", tracks);
        sendJson(exchange, 200, result);
    }

    /**
     * "regional" ranks a country's tracks by streams (global: all countries summed), "viral" by
     * the country's viral position.
     */
    private void spotifyChart(HttpExchange exchange, String kind, final String country) throws IOException {
        final boolean regional = kind.equals("regional");
        if (!regional && !kind.equals("viral")) {
            send(exchange, 404, "text/plain", "no such chart".getBytes(StandardCharsets.UTF_8));
            return;
        }
        final Map<JsonObject, Long> rank = new HashMap<>();
        for (JsonObject t : spotifyTracks()) {
            JsonObject values = t.getAsJsonObject(regional ? "streams" : "viral");
            long value = 0;
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                if (e.getKey().equals(country) || (regional && country.equals("global"))) {
                    value += e.getValue().getAsLong();
                }
            }
            if (value > 0) rank.put(t, regional ? -value : value);
        }
        if (rank.isEmpty()) {
            send(exchange, 404, "text/plain", "no such chart".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<JsonObject> rows = new ArrayList<>(rank.keySet());
        rows.sort(Comparator.comparing(rank::get));
        StringBuilder csv = new StringBuilder(regional
                ? "Position,Track Name,Artist,Streams,URL\n" : "Position,Track Name,Artist,URL\n");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject t = rows.get(i);
            csv.append(i + 1).append(",\"").append(str(t, "title")).append("\",\"")
                    .append(str(t, "artist")).append("\",");
            if (regional) csv.append(-rank.get(t)).append(',');
            csv.append("https://open.spotify.com/track/").append(str(t, "id")).append('\n');
        }
        send(exchange, 200, "text/csv", csv.toString().getBytes(StandardCharsets.UTF_8));
    }

    private List<JsonObject> spotifyTracks() {
        return objects(catalog.getAsJsonObject("spotify").getAsJsonArray("tracks"));
    }

    // Images: a PNG square of one colour, taken from the name, whatever the name's extension.

    private void image(HttpExchange exchange, int width, String name) throws IOException {
        int rgb = 0x303030 | (name.hashCode() & 0xcfcfcf);
        byte[] row = new byte[1 + 3 * width];
        for (int x = 0; x < width; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < width; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(width);
        header.put((byte) 8).put((byte) 2);
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // Helpers

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
