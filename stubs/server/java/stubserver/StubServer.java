/*
 * Replacement for the app's backend, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver. The app posts form fields to <root><endpoint>; each endpoint answers the
 * envelope {"result":200,"desc":"...","content":...} that NetHelper reads. H5 pages (h5/, share/)
 * answer a plain page naming the page; resources (res/) answer a written character's uploaded image
 * (BookApi), any other one placeholder image. State lives in memory, seeded from
 * stubs/server/seed.json.
 *
 * Standalone: mvn -q test-compile exec:java@server [-Dexec.args=PORT]   (default port 8080)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final Path SEED = Paths.get("stubs", "server", "seed.json");
    private static final Gson GSON = new Gson();

    /** An endpoint: the request in, the reply's content out, or an ApiError. */
    public interface Api {
        Object handle(Req req) throws ApiError;
    }

    /** The code of a reply to a request that needs a signed-in user and has no valid session. */
    public static final int NOT_SIGNED_IN = 10001;

    /** A reply other than 200: its result code and message. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: its form fields and the root the client reached this server by. */
    public static class Req {
        public final Map<String, String> params;
        /** The files of a multipart request, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String root;
        final Store store;

        Req(Map<String, String> params, String root, Store store) {
            this.params = params;
            this.root = root;
            this.store = store;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        /** The signed-in user that the request's uid + sessionid name. */
        public JsonObject user() throws ApiError {
            JsonObject user = store.signedIn(param("uid"), param("sessionid"));
            if (user == null) {
                throw new ApiError(NOT_SIGNED_IN, "请先登录");
            }
            return user;
        }
    }

    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    public final Store store;

    public StubServer(int port, Path seed) throws IOException {
        store = new Store(GSON.fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), JsonObject.class));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        CommonApi.register(this);
        UserApi.register(this);
        HomeApi.register(this);
        GodApi.register(this);
        ShopApi.register(this);
        MeApi.register(this);
        ShareApi.register(this);
        TempleApi.register(this);
        CompassApi.register(this);
        BookApi.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stubServer = new StubServer(port, SEED);
        stubServer.server.start();
        return stubServer;
    }

    public static void main(String[] args) throws IOException {
        StubServer stubServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server: " + stubServer.getRoot());
    }

    /** The root the app's setting points at, e.g. http://127.0.0.1:8080/ */
    public String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void api(String name, Api api) {
        apis.put(name, api);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String root = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("h5/") || path.startsWith("share/")) {
                reply(exchange, 200, "text/html; charset=utf-8",
                        H5Pages.page(store, path.substring(path.indexOf('/') + 1), exchange.getRequestURI().getRawQuery()));
            } else if (path.startsWith("res/")) {
                byte[] written = BookApi.image(store, path);
                reply(exchange, 200, written != null ? "image/jpeg" : "image/png",
                        written != null ? written : Files.readAllBytes(Paths.get("stubs", "server", "placeholder.png")));
            } else if (apis.containsKey(path)) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Req req;
                if (type.startsWith("multipart/form-data")) {
                    req = new Req(new LinkedHashMap<>(), root, store);
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
                } else {
                    req = new Req(parseForm(new String(body, StandardCharsets.UTF_8)), root, store);
                }
                JsonObject envelope = new JsonObject();
                try {
                    Object content;
                    synchronized (store) {
                        content = apis.get(path).handle(req);
                    }
                    envelope.addProperty("result", 200);
                    envelope.addProperty("desc", "成功");
                    envelope.add("content", absolute(content instanceof JsonElement ? ((JsonElement) content).deepCopy() : GSON.toJsonTree(content), root));
                } catch (ApiError e) {
                    envelope.addProperty("result", e.code);
                    envelope.addProperty("desc", e.getMessage());
                }
                System.out.println("[stub server] " + path + " " + req.params + " -> " + envelope.get("result"));
                reply(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                System.out.println("[stub server] " + path + " -> 404");
                reply(exchange, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Resource paths the data holds as "res/..." are sent as URLs on the root the client used. */
    private static JsonElement absolute(JsonElement element, String root) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("res/")) {
            return new JsonPrimitive(root + element.getAsString());
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i), root));
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue(), root));
            }
        }
        return element;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** Splits a multipart body into the request's fields and files. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            // the field's name="..." (lazily, so a file part's filename="..." is not taken for it)
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                req.files.put(name, content);
            } else {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
