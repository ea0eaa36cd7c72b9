package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's back end (SDK server, BI and GA collectors, ad config server,
 * anti-addiction API): one plain HTTP server on loopback. Each area registers its paths in its
 * own Routes class; every answer is built from the request. It keeps what it received, so that
 * the launcher and the tests can read it back.
 */
public class StubServer {

    public static final int PORT = 18790;
    public static final String ADDRESS = "http://127.0.0.1:" + PORT + "/";

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> headers;

        Request(String method, String path, String query, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** The query and, for a form post, the body's fields. */
        public Map<String, String> params() {
            Map<String, String> map = new LinkedHashMap<>();
            parseForm(query, map);
            String type = headers.getOrDefault("content-type", "");
            if (!type.contains("json") && body != null && !body.startsWith("{") && !body.startsWith("[")) {
                parseForm(body, map);
            }
            return map;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body == null || body.isEmpty() ? "" : " " + body);
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    public interface Route {
        Response answer(Request request) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer http;
    private final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private volatile int failStatus;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        GaRoutes.register(this);
        AdRoutes.register(this);
        SurveyRoutes.register(this);
        SdkRoutes.register(this);
        LoginRoutes.register(this);
        PayRoutes.register(this);
        SocialRoutes.register(this);
        http.start();
    }

    /** Starts the server once; later calls hand back the same one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server can't listen on " + PORT, e);
            }
        }
        return instance;
    }

    /** Answers every path under this prefix (without the leading slash). The longest prefix wins. */
    public synchronized void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    /** Everything received so far, in order. */
    public List<Request> received() {
        return new ArrayList<>(received);
    }

    /** The requests whose path contains this text. */
    public List<Request> received(String pathPart) {
        List<Request> list = new ArrayList<>();
        for (Request request : received) {
            if (request.path.contains(pathPart)) {
                list.add(request);
            }
        }
        return list;
    }

    /** Keeps a request that arrived another way, e.g. a publish to the MQTT peer. */
    void keep(Request request) {
        received.add(request);
    }

    public void clear() {
        received.clear();
    }

    /** Makes every answer this HTTP status until it is set back to 0, as a failing server does. */
    public void failWith(int status) {
        failStatus = status;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request;
        Response response;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), String.join(",", e.getValue()));
            }
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), headers);
            received.add(request);
            Route route = find(path);
            if (failStatus != 0) {
                response = Response.status(failStatus);
            } else if (route == null) {
                response = Response.status(404);
            } else {
                response = route.answer(request);
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        if (response.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    private synchronized Route find(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
