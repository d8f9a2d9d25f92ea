package lockserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the real hotel server, which can't be had here (this is not the real server): the
 * JSON-RPC endpoint /smartlock/server.php, the stored avatars (/smartlock/head/), the update package
 * (/smartlock/download/) and the boss's web page, on 127.0.0.1, over the state kept by Store.
 */
public class LockServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The bytes served as the update package. */
    private static final byte[] APK = "stand-in update package of lockserver".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;

    private LockServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/smartlock/server.php", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", rpc(readBody(ex)).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/smartlock/head/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] image = store.headImage(ex.getRequestURI().getPath().substring("/smartlock/head/".length()));
                if (image == null) notFound(ex);
                else send(ex, HttpURLConnection.HTTP_OK, "image/png", image);
            }
        });
        server.createContext("/smartlock/download/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                if (ex.getRequestURI().getPath().equals("/smartlock/download/servant.apk")) {
                    send(ex, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", APK);
                } else {
                    notFound(ex);
                }
            }
        });
        server.createContext("/boss/index.php/home/index/login_request", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String page = store.bossPage(query.get("user_name"), query.get("password"));
                if (page == null) {
                    page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>登录失败</body></html>\n";
                }
                send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static LockServer start(int port) {
        try {
            LockServer s = new LockServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start LockServer on port " + port, e);
        }
    }

    /** The JSON-RPC address, http://127.0.0.1:port/smartlock/server.php. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/smartlock/server.php";
    }

    /** Back to the seed data, all sessions dropped. */
    public void reset() {
        store.reset();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** One JSON-RPC request text to its reply text. */
    private String rpc(String body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", JsonNull.INSTANCE);
        try {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(body);
            } catch (RuntimeException e) {
                throw new Store.RpcError(-32700, "Parse error");
            }
            if (!parsed.isJsonObject()) throw new Store.RpcError(-32600, "Invalid Request");
            JsonObject req = parsed.getAsJsonObject();
            if (req.has("id")) reply.add("id", req.get("id"));
            JsonElement method = req.get("method");
            if (method == null || !method.isJsonPrimitive()) throw new Store.RpcError(-32600, "Invalid Request");
            JsonElement params = req.get("params");
            if (params != null && !params.isJsonNull() && !params.isJsonObject()) {
                throw new Store.RpcError(-32602, "Invalid params");
            }
            Map<String, String> p = new HashMap<String, String>();
            if (params != null && params.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : params.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            JsonElement auth = req.get("auth");
            String session = auth == null || !auth.isJsonPrimitive() ? null : auth.getAsString();
            reply.add("result", GSON.toJsonTree(store.call(method.getAsString(), p, session)));
        } catch (Store.RpcError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            reply.add("error", error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", -32603);
            error.addProperty("message", "Internal error: " + e);
            reply.add("error", error);
        }
        return GSON.toJson(reply);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // a malformed pair is left out
            }
        }
        return out;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Starts on args[0] (default 8088) and prints the address. */
    public static void main(String[] args) {
        LockServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("LockServer (stand-in for the hotel server) at " + s.url());
    }
}
