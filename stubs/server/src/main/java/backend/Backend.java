// Stand-in for the app's backend server (not part of the app; on the test class path only): one HTTP server on
// 127.0.0.1 serving both hosts of Url (the "update" host under /test-api) and the WebSocket, with an in-memory store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.utils.Url;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs an HTTP server on a free loopback port and a WebSocket server on a second port, found by
 * briefly opening a ServerSocket, then points the app's Url fields at them; an instance comes only
 * from start, and stop closes both. Each request becomes a Call (lower-cased headers with their
 * first value, query and form parameters, a JSON body), is added to received and goes to the
 * Handler whose route path matches exactly. A byte array result is sent raw as octet-stream, a
 * Reply as its own JSON, and any other result as {code 200, msg "success", data}, where a null
 * result leaves out "data". A thrown Fail still answers HTTP 200 with its code and message in the
 * JSON, while an unknown path answers HTTP 404. push sends text to each open socket whose request
 * path ends in "/" plus the token.
 */
public class Backend {
    public static final String UPDATE_PREFIX = "/test-api";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    /** Every request received, in order: a test reads what the app sent. */
    public final List<Call> received = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final Sockets sockets;

    public interface Handler {
        Object handle(Call call);
    }

    /** Thrown by a handler to answer with an error code and message. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts the server on free ports and points the app's Url fields at it. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        String base = "http://127.0.0.1:" + backend.http.getAddress().getPort();
        Url.BASE_URL = base;
        Url.update = base + UPDATE_PREFIX;
        Url.SOCKET_URL = "ws://127.0.0.1:" + backend.sockets.getPort() + "/webSocket/2/";
        Url.DEVICE_HOTSPOT = base;
        return backend;
    }

    private Backend() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        sockets = new Sockets(new InetSocketAddress("127.0.0.1", freePort()));
        sockets.setReuseAddr(true);
        sockets.start();
        Routes.register(this);
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        sockets.stop(1000);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The last request received on a path, or null. */
    public Call last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    /** Sends a text message to every socket opened with this token. */
    public void push(String token, Object message) {
        String text = message instanceof String ? (String) message : GSON.toJson(message);
        for (WebSocket socket : sockets.getConnections()) {
            if (socket.getResourceDescriptor().endsWith("/" + token)) {
                socket.send(text);
            }
        }
    }

    public int socketCount() {
        return sockets.getConnections().size();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        Call call = new Call(this, path, exchange, body);
        received.add(call);
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        Handler handler = routes.get(path);
        if (handler == null) {
            status = 404;
            reply = GSON.toJson(envelope(404, "no such path: " + path, null)).getBytes(StandardCharsets.UTF_8);
        } else {
            Object data;
            try {
                data = handler.handle(call);
                if (data instanceof byte[]) {
                    reply = (byte[]) data;
                    type = "application/octet-stream";
                } else {
                    reply = GSON.toJson(data instanceof Reply ? ((Reply) data).json : envelope(200, "success", data))
                            .getBytes(StandardCharsets.UTF_8);
                }
            } catch (Fail fail) {
                reply = GSON.toJson(envelope(fail.code, fail.getMessage(), null)).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static JsonObject envelope(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", GSON.toJsonTree(data));
        }
        return json;
    }

    /** A reply in another shape than {code, msg, data} (a few beans read "result"). */
    public static class Reply {
        final JsonObject json;

        public Reply(String key, Object payload) {
            json = envelope(200, "success", null);
            json.add(key, GSON.toJsonTree(payload));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static int freePort() throws IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /** One request: its path, JSON body or form/query parameters, and the user its token belongs to. */
    public static class Call {
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final JsonObject json;
        public final byte[] body;
        final Backend backend;

        Call(Backend backend, String path, HttpExchange exchange, byte[] body) {
            this.backend = backend;
            this.path = path;
            this.body = body;
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parseQuery(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            JsonObject parsed = new JsonObject();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") && text.startsWith("{")) {
                parsed = JsonParser.parseString(text).getAsJsonObject();
            } else if (type.contains("x-www-form-urlencoded")) {
                parseQuery(text);
            }
            this.json = parsed;
        }

        private void parseQuery(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** A parameter from the JSON body, else from the query or form; "" when absent. */
        public String str(String key) {
            JsonElement e = json.get(key);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return params.getOrDefault(key, "");
        }

        public int num(String key, int fallback) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The token this request carries (header token or Authorization), or "". */
        public String token() {
            String token = headers.getOrDefault("token", "");
            return token.isEmpty() ? headers.getOrDefault("authorization", "") : token;
        }

        /** The logged-in user this request's token belongs to; fails with 401 when there is none. */
        public JsonObject user() {
            JsonObject user = backend.store.userByToken(token());
            if (user == null) {
                throw new Fail(401, "登录已过期，请重新登录");
            }
            return user;
        }

        /** The page of rows that pageNum/pageSize ask for, with the total, as {list, total}. */
        public Map<String, Object> page(List<JsonObject> rows) {
            int size = Math.max(1, num("pageSize", 10));
            int from = Math.max(0, (num("pageNum", 1) - 1) * size);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("list", new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
            page.put("total", rows.size());
            return page;
        }
    }

    private static class Sockets extends WebSocketServer {
        Sockets(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }
}
