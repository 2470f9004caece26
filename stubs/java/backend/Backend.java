/*
 * Stand-in for the app's server (the "woods/..." API of net/IApiService), which can't be had: a
 * small HTTP server on localhost with its state in memory. Requests are POST /woods/<path> with
 * a query string (@QueryMap) and/or a JSON body (@Body); the caller is named by the `token`
 * header (or a `token` param). Answers are {code, msg, data}. Each area registers its routes in
 * its own file (LoginApi, HomeApi, DiscoverApi, ChatApi, MyApi, PayApi). It also serves uploaded
 * files (GET /files/<name>, see FileStore) and its own placeholder images (GET /static/<name>).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    /** Answers one request: returns the whole answer (usually ok(..) or fail(..)). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown anywhere in a handler to answer {code, msg} at once (e.g. Req.user() → "2005"). */
    public static final class Failure extends RuntimeException {
        public final String code;

        public Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend running;

    public final int port;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final JsonObject catalogue;

    private Backend(int port) throws IOException {
        this.port = port;
        String text = new String(read(Backend.class.getResourceAsStream("catalogue.json")), StandardCharsets.UTF_8);
        catalogue = GSON.fromJson(text.replace("{base}", url("")), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        LoginApi.register(this);
        HomeApi.register(this);
        DiscoverApi.register(this);
        ChatApi.register(this);
        MyApi.register(this);
        PayApi.register(this);
    }

    /** Starts the backend on localhost:port, or returns the one already running. */
    public static synchronized Backend start(int port) {
        if (running == null) {
            try {
                Backend b = new Backend(port);
                b.server.start();
                running = b;
                log("listening on " + b.url(""));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (Backend.class) {
            server.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
            log("stopped");
        }
    }

    /** Registers a handler for a path as IApiService names it, e.g. "woods/home/pic/banner". */
    public void post(String path, Handler h) {
        routes.put("/" + path, h);
    }

    /** The catalogue (catalogue.json, with "{base}" replaced by this backend's base URL). */
    public JsonObject catalogue() {
        return catalogue;
    }

    /** Absolute URL of a path on this backend, e.g. url("files/x.jpg"). */
    public String url(String path) {
        return "http://localhost:" + port + "/" + path;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0000");
        m.put("msg", "success");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Handler h = routes.get(path);
            if ("POST".equals(method) && h != null) {
                answer(ex, h, path);
            } else if ("GET".equals(method) && path.startsWith("/files/") && plainName(path.substring(7))) {
                File f = new File(FileStore.dir(), path.substring(7));
                send(ex, 200, f.isFile() ? Files.readAllBytes(f.toPath()) : null, path);
            } else if ("GET".equals(method) && path.startsWith("/static/") && plainName(path.substring(8))) {
                InputStream in = Backend.class.getResourceAsStream("static/" + path.substring(8));
                send(ex, 200, in == null ? null : read(in), path);
            } else {
                send(ex, 404, null, path);
            }
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, Handler h, String path) throws IOException {
        Object out;
        int status = 200;
        try {
            out = h.handle(new Req(ex));
        } catch (Failure f) {
            out = fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = fail("9999", String.valueOf(e));
        }
        Object code = out instanceof Map ? ((Map<?, ?>) out).get("code") : null;
        log("POST " + path + " -> " + (code != null ? code : status));
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String path) throws IOException {
        if (body == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            String type = URLConnection.guessContentTypeFromName(path);
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        }
        log(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A file name without any directory part. */
    private static boolean plainName(String name) {
        return name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** One request: its params (query string merged with the JSON body) and its headers. */
    public static final class Req {
        public final Map<String, Object> params = new LinkedHashMap<>();
        public final HttpExchange exchange;

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.isEmpty()) continue;
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) {
                try {
                    Map<?, ?> json = GSON.fromJson(body, Map.class);
                    for (Map.Entry<?, ?> e : json.entrySet()) params.put(String.valueOf(e.getKey()), e.getValue());
                } catch (RuntimeException e) {
                    throw new Failure("2003", "body is not a JSON object");
                }
            }
        }

        private static String decode(String s) throws IOException {
            return URLDecoder.decode(s, "UTF-8");
        }

        /** A param as text (JSON whole numbers without ".0"); null when absent or null. */
        public String str(String key) {
            Object v = params.get(key);
            if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) {
                return String.valueOf(((Double) v).longValue());
            }
            return v == null ? null : v.toString();
        }

        /** A param as text, or def when absent or empty. */
        public String str(String key, String def) {
            String v = str(key);
            return v == null || v.isEmpty() ? def : v;
        }

        /** A whole-number param, def when absent or empty; "2003" when it is not a number. */
        public long num(String key, long def) {
            String v = str(key, null);
            try {
                return v == null ? def : Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Failure("2003", "bad " + key);
            }
        }

        /** A decimal param, def when absent or empty; "2003" when it is not a number. */
        public double dbl(String key, double def) {
            String v = str(key, null);
            try {
                return v == null ? def : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Failure("2003", "bad " + key);
            }
        }

        /** A JSON array param (elements as Gson reads them: String, Double, Map), or null. */
        public List<?> list(String key) {
            Object v = params.get(key);
            return v instanceof List ? (List<?>) v : null;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The caller's token: the `token` header, else a `token` param. */
        public String token() {
            String t = header("token");
            return t != null && !t.isEmpty() ? t : str("token");
        }

        /** The calling user; answers "2005" when the token is unknown or ended. */
        public User user() {
            return Users.caller(this);
        }
    }
}
