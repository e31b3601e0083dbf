/*
 * BackendServer: a small working stand-in for the app's own server (which can't be had). It answers
 * every request the app sends - the index.php?app=Mobile&c=..&a=.. API (see Api), the cut-image
 * address ?btype=1&W_H&url, the Weibo friends list, and the pictures, voices and shop pages its
 * replies point to - with replies computed from stubs/server/data.json and the requests themselves.
 * Nothing is canned: searches, logins, comments, follows and the rest work on that data, in memory.
 *
 *   String base = BackendServer.start();   // once per JVM, free port; "http://127.0.0.1:PORT/"
 *   BackendServer.reset();                 // reload the seed data (drops stored changes and tokens)
 *   java -cp .:gson.jar backend.BackendServer 8765   // on its own, from the repository root
 *
 * The data file is stubs/server/data.json relative to the working directory, or the path in the
 * system property backend.data; pictures and voices are served from the folders beside it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static String baseUrl;
    private static Api api;

    private BackendServer() {}

    /** Starts the server once per JVM on a free port of 127.0.0.1 and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                HttpServer s = create(0);
                // Started from a daemon thread so the server's own threads are daemons and never keep a test JVM alive.
                Thread t = new Thread(s::start, "backend-start");
                t.setDaemon(true);
                t.start();
                t.join();
                server = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend server did not start", e);
            }
        }
        return baseUrl;
    }

    /** Reloads the seed data: everything stored since (users, comments, tokens, uploads ...) is gone. */
    public static synchronized void reset() {
        api = new Api(load());
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = create(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println(baseUrl);
    }

    private static HttpServer create(int port) throws IOException {
        reset();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        return s;
    }

    static Path dataFile() {
        return Paths.get(System.getProperty("backend.data", "stubs/server/data.json")).toAbsolutePath();
    }

    private static JsonObject load() {
        try {
            return JsonParser.parseString(Files.readString(dataFile(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile(), e);
        }
    }

    // ------------------------------------------------------------------------------ requests

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host) + "/";
            Map<String, String> p = new HashMap<>();
            if (path.endsWith("index.php")) {           // the app's API (one request URL is built with "//index.php")
                form(query, p);
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                JsonObject reply;
                synchronized (BackendServer.class) {
                    reply = api.call(p.remove("c") + "", p.remove("a") + "", p, base);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("2/friendships/friends.json")) {   // Weibo's friends list, answered from data.weibo
                form(query, p);
                JsonObject reply;
                synchronized (BackendServer.class) {
                    reply = api.weiboFriends(p, base);
                }
                if (reply == null) reply = Api.obj("error", "invalid_access_token", "error_code", 21332, "request", "/2/friendships/friends.json");
                send(ex, reply.has("error") ? 403 : 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (query != null && query.startsWith("btype=")) {   // cut image: ?btype=1&W_H&<picture url>
                cutImage(ex, query);
            } else if (path.equals("/buy")) {                           // a shop's buy page (GetWineShop "url")
                form(query, p);
                String html;
                synchronized (BackendServer.class) {
                    html = api.buyPage(Api.p(p, "siteid"), Api.p(p, "md5id"));
                }
                if (html == null) send(ex, 404, "text/plain", "no such offer".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {                                                    // pic/, voice/, upload/
                byte[] b = file(path.substring(1));
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), b);
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(Api.err("BX0500", "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** Adds the fields of a urlencoded string; a field sent twice keeps its first non-empty value. */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = decode(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : decode(kv.substring(i + 1));
            if (p.get(k) == null || p.get(k).isEmpty()) p.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The picture the url names, scaled to W x H (any placeholder when it names none). */
    private static void cutImage(HttpExchange ex, String query) throws IOException {
        String[] parts = query.split("&", 3);
        String[] wh = parts.length > 1 ? parts[1].split("_") : new String[0];
        byte[] b = parts.length > 2 ? file(relative(decode(parts[2]))) : null;
        if (b == null) b = file("pic/placeholder.png");
        int w = wh.length == 2 ? Api.num(wh[0]) : 0, h = wh.length == 2 ? Api.num(wh[1]) : 0;
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(b));
        if (src != null && w > 0 && h > 0 && w <= 2048 && h <= 2048) {
            BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "png", out);
            b = out.toByteArray();
        }
        send(ex, 200, "image/png", b);
    }

    /** "http://host:port/pic/x.png?.." -> "pic/x.png". */
    private static String relative(String url) {
        int scheme = url.indexOf("://");
        String r = scheme < 0 ? url : url.substring(Math.max(url.indexOf('/', scheme + 3), scheme + 3));
        r = r.replaceFirst("[?#].*$", "");
        return r.startsWith("/") ? r.substring(1) : r;
    }

    /** Bytes of an upload or of a file in pic/ or voice/ beside data.json; null if there is none. */
    private static byte[] file(String rel) throws IOException {
        if (rel.startsWith("upload/")) {
            synchronized (BackendServer.class) {
                return api.uploads.get(rel);
            }
        }
        if (!rel.startsWith("pic/") && !rel.startsWith("voice/")) return null;
        Path root = dataFile().getParent(), f = root.resolve(rel).normalize();
        return f.startsWith(root) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".wav")) return "audio/wav";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
