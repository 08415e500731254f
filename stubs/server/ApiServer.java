/*
 * Stand-in for the app's own API server, which does not exist here: a small working replacement
 * on com.sun.net.httpserver. Its state lives in memory, seeded from seed.json beside this file;
 * every answer is computed from that state and the request. Errors are HTTP 4xx with
 * {"msg": "..."}. Each part of the app registers its endpoints from its own *Api class and
 * may seed its own data in a seed-<part>.json file.
 * Run alone: java server.ApiServer [port] (default 8765); tests and the start use start(0).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    public static final Path HOME = Paths.get(System.getProperty("server.home", "stubs/server"));

    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    public static class ApiError extends Exception {
        final int status;

        public ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(String path, byte[] body, String contentType) {
            this.path = path;
            this.body = body;
            this.contentType = contentType;
        }

        public String param(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "缺少参数 " + name);
            }
            return value;
        }

        public String opt(String name, String def) {
            String value = params.get(name);
            return value == null ? def : value;
        }

        public int intParam(String name) throws ApiError {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误 " + name);
            }
        }

        /** The account whose uid and token came with the request. */
        public JsonObject user() throws ApiError {
            int uid = intParam("uid");
            Integer owner = tokens.get(params.get("token"));
            if (owner == null || owner != uid) {
                throw new ApiError(401, "登录已过期，请重新登录");
            }
            return account(uid);
        }
    }

    public final JsonObject data;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    public ApiServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(HOME.resolve("seed.json"))).getAsJsonObject();
        try (DirectoryStream<Path> parts = Files.newDirectoryStream(HOME, "seed-*.json")) {
            for (Path part : parts) {
                JsonParser.parseString(Files.readString(part)).getAsJsonObject().entrySet()
                        .forEach(entry -> data.add(entry.getKey(), entry.getValue()));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        SplashApi.register(this);
        ProfileApi.register(this);
        LoginApi.register(this);
        MainApi.register(this);
        FanApi.register(this);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("API server on " + server.url(""));
    }

    public void stop() {
        http.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** Registers a handler for a path; a path ending in "/" takes everything below it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A file or page of this server as the app opens it; empty stays empty. */
    public String absolute(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : url(path);
    }

    public String issueToken(int uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    public JsonObject account(int uid) throws ApiError {
        return find("accounts", "uid", String.valueOf(uid), "用户不存在");
    }

    /** The row of a seeded table whose key has this value; 404 with the missing text otherwise. */
    public JsonObject find(String table, String key, String value, String missing) throws ApiError {
        for (JsonElement row : array(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        throw new ApiError(404, missing);
    }

    /** What a login answers: the account's profile with a fresh token. */
    public JsonObject loginModel(JsonObject account) {
        JsonObject model = account.deepCopy();
        model.remove("phone");
        model.remove("password");
        model.addProperty("token", issueToken(account.get("uid").getAsInt()));
        model.addProperty("avatar", absolute(account.get("avatar").getAsString()));
        return model;
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Request request = new Request(path, body, contentType);
        readParams(exchange.getRequestURI().getRawQuery(), request.params);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            readParams(new String(body, StandardCharsets.UTF_8), request.params);
        }
        int status = 200;
        Object answer;
        try {
            answer = find(path).handle(request);
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(e.toString());
        }
        byte[] out;
        String type;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            type = path.endsWith(".html") || path.startsWith("page/") ? "text/html; charset=utf-8" : "application/octet-stream";
        } else {
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Handler find(String path) throws ApiError {
        Handler handler = routes.get(path);
        if (handler != null) {
            return handler;
        }
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            if (route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
                return route.getValue();
            }
        }
        throw new ApiError(404, "接口不存在: " + path);
    }

    private static JsonObject error(String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("msg", msg);
        return error;
    }

    private static void readParams(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }
}
