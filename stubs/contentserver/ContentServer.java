/*
 * Replacement for the app's content server, which can't be had here. It serves the story albums
 * and an album's songs page by page, the banners, and the files that their URLs name, from the data
 * files beside it, in the JSON shape that GsonHelper reads: state (1 for success), description,
 * totalCount, data. "{base}" in the data stands for the server's own address.
 *
 * Started in-process by the tests and the start, or by hand (see the README) on 127.0.0.1 and the
 * port of the app's setting R.string.server_url.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    private static final int ALBUM_PAGE_SIZE = 10;
    private static final int SONG_PAGE_SIZE = 20;

    private final HttpServer mServer;
    private final List<JsonObject> mAlbums;
    private final List<JsonObject> mBanners;
    private final List<JsonObject> mSongs;

    private ContentServer(int port) throws IOException {
        String base = "http://127.0.0.1:" + port + "/";
        mAlbums = read("albums.json", base);
        mBanners = read("banners.json", base);
        mSongs = read("songs.json", base);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/story/albums", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, page(mAlbums, "albumId", param(exchange, "maxId"), ALBUM_PAGE_SIZE));
            }
        });
        mServer.createContext("/banners", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, result(mBanners, mBanners.size()));
            }
        });
        mServer.createContext("/album/songs", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, albumSongs(param(exchange, "albumId"), param(exchange, "maxId")));
            }
        });
        mServer.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                send(exchange, name, ContentServer.class.getResourceAsStream("files/" + name));
            }
        });
        // A song's address: every song plays the same short silence.
        mServer.createContext("/song/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "story.wav", ContentServer.class.getResourceAsStream("files/story.wav"));
            }
        });
        mServer.start();
    }

    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Serves on the port of the app's server setting until stopped.
     */
    public static void main(String[] args) throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")),
                StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("name=\"server_url\">([^<]+)<").matcher(strings);
        matcher.find();
        int port = URI.create(matcher.group(1)).getPort();
        start(port);
        System.out.println("content server on http://127.0.0.1:" + port + "/");
    }

    private JsonObject albumSongs(int albumId, int maxId) {
        if (indexOf(mAlbums, "albumId", albumId) == -1) {
            JsonObject failure = new JsonObject();
            failure.addProperty("state", 0);
            failure.addProperty("description", "专辑不存在");
            return failure;
        }
        List<JsonObject> songs = new ArrayList<>();
        for (JsonObject song : mSongs) {
            if (song.get("albumId").getAsInt() == albumId) {
                songs.add(song);
            }
        }
        return page(songs, "songId", maxId, SONG_PAGE_SIZE);
    }

    /**
     * The items after the one whose id is maxId, all from the first for 0.
     */
    private static JsonObject page(List<JsonObject> items, String idName, int maxId, int pageSize) {
        int index = indexOf(items, idName, maxId);
        int from = maxId == 0 ? 0 : index == -1 ? items.size() : index + 1;
        return result(items.subList(from, Math.min(from + pageSize, items.size())), items.size());
    }

    private static int indexOf(List<JsonObject> items, String idName, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get(idName).getAsInt() == id) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject result(List<JsonObject> data, int totalCount) {
        JsonArray array = new JsonArray();
        for (JsonObject item : data) {
            array.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("state", 1);
        result.addProperty("description", "成功");
        result.addProperty("totalCount", totalCount);
        result.add("data", array);
        return result;
    }

    private static int param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return Integer.parseInt(pair.substring(name.length() + 1));
            }
        }
        return 0;
    }

    private static List<JsonObject> read(String name, String base) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream(name)) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement item : new Gson().fromJson(json, JsonArray.class)) {
                items.add(item.getAsJsonObject());
            }
            return items;
        }
    }

    private static void answer(HttpExchange exchange, JsonObject result) throws IOException {
        respond(exchange, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String name, InputStream in) throws IOException {
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body;
        try (InputStream file = in) {
            body = file.readAllBytes();
        }
        String type = URLConnection.guessContentTypeFromName(name);
        respond(exchange, type == null ? "text/plain; charset=utf-8" : type, body);
    }

    private static void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
