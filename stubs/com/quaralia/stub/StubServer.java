// Stand-in for the platform and government-service servers: a small local HTTP server
// (JDK HttpServer) answering the token, SMS-code, platform REST, H5 page and file paths,
// all backed by StubData.
package com.quaralia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.createContext("/", guard(e -> send(e, 404, text("not found"))));
            server.createContext("/rest/oauth2/token", guard(StubServer::token));
            server.createContext("/rest/zwdtRegister/sendCode", guard(StubServer::sendCode));
            server.createContext("/EMP7/rest/", guard(StubServer::platform));
            server.createContext("/h5/", guard(StubServer::h5));
            server.createContext("/files/", guard(StubServer::files));
            server.start();
            return new StubServer(server, executor);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- handlers ----

    private static void token(HttpExchange e) throws IOException {
        if (!exact(e, "/rest/oauth2/token") || !method(e, "POST")) {
            return;
        }
        Map<String, String> form = parseForm(readBody(e));
        JsonObject result;
        synchronized (StubData.class) {
            JsonObject root = StubData.load();
            String grantType = form.getOrDefault("grant_type", "");
            if (grantType.equals("password")) {
                result = passwordGrant(root, form);
            } else if (grantType.equals("refresh_token")) {
                result = refreshGrant(root, form.get("refresh_token"));
            } else {
                result = error("unsupported_grant_type", "unsupported_grant_type");
            }
        }
        send(e, 200, result);
    }

    private static JsonObject passwordGrant(JsonObject root, Map<String, String> form) {
        String username = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        if ("2".equals(form.get("loadtype"))) {
            JsonObject user = StubData.findUser(root, "mobile", username);
            JsonObject codes = object(root, "smscodes");
            JsonElement code = codes.get(username);
            if (user == null || code == null || !code.getAsString().equals(password)) {
                return error("invalid_grant", "验证码错误");
            }
            codes.remove(username);
            return issueTokens(root, str(user, "loginid"));
        }
        JsonObject user = StubData.findUser(root, "loginid", username);
        if (user == null || !md5(str(user, "password")).equals(password)) {
            return error("invalid_grant", "用户名或密码错误");
        }
        return issueTokens(root, username);
    }

    private static JsonObject refreshGrant(JsonObject root, String refreshToken) {
        JsonObject tokens = object(root, "tokens");
        for (Map.Entry<String, JsonElement> entry : tokens.entrySet()) {
            JsonObject t = entry.getValue().getAsJsonObject();
            if (refreshToken != null && refreshToken.equals(str(t, "refresh_token"))) {
                tokens.remove(entry.getKey());
                return issueTokens(root, str(t, "loginid"));
            }
        }
        return error("expired_refreshtoken", "登录已过期");
    }

    /** Records new tokens for loginid in root.tokens, saves, and returns the token answer. */
    private static JsonObject issueTokens(JsonObject root, String loginid) {
        String access = newId();
        String refresh = newId();
        JsonObject entry = new JsonObject();
        entry.addProperty("loginid", loginid);
        entry.addProperty("refresh_token", refresh);
        object(root, "tokens").add(access, entry);
        StubData.save(root);
        JsonObject result = new JsonObject();
        result.addProperty("access_token", access);
        result.addProperty("refresh_token", refresh);
        result.add("expires_in", root.get("token_expires_in"));
        result.addProperty("token_type", "bearer");
        return result;
    }

    private static void sendCode(HttpExchange e) throws IOException {
        if (!exact(e, "/rest/zwdtRegister/sendCode") || !method(e, "POST")) {
            return;
        }
        JsonObject body = parseJson(readBody(e));
        if (body == null) {
            send(e, 400, text("参数错误"));
            return;
        }
        JsonObject params = body.has("params") && body.get("params").isJsonObject()
                ? body.getAsJsonObject("params") : new JsonObject();
        String mobile = str(params, "mobile");
        JsonObject result = new JsonObject();
        synchronized (StubData.class) {
            JsonObject root = StubData.load();
            if (StubData.findUser(root, "mobile", mobile) != null) {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                object(root, "smscodes").addProperty(mobile, code);
                StubData.save(root);
                System.out.println("SMS code for " + mobile + ": " + code);
                result.addProperty("code", 1);
                result.addProperty("text", "验证码已发送");
            } else {
                result.addProperty("code", 0);
                result.addProperty("text", "该手机号未注册");
            }
        }
        send(e, 200, result);
    }

    private static void platform(HttpExchange e) throws IOException {
        String name = e.getRequestURI().getPath().substring("/EMP7/rest/".length());
        switch (name) {
            case "getUserInfo", "getModules", "checkUpdate", "feedback", "verifyDevice", "refreshAuthCode" -> { }
            default -> {
                send(e, 404, text("not found"));
                return;
            }
        }
        if (!method(e, "POST")) {
            return;
        }
        JsonObject body = parseJson(readBody(e));
        if (body == null) {
            body = new JsonObject();
        }
        synchronized (StubData.class) {
            JsonObject root = StubData.load();
            JsonObject user = caller(e, root);
            switch (name) {
                case "getUserInfo" -> {
                    if (user == null) {
                        send(e, 401, text("登录已失效"));
                        return;
                    }
                    JsonObject info = user.deepCopy();
                    info.remove("password");
                    info.remove("devicecode");
                    send(e, 200, info);
                }
                case "getModules" -> {
                    JsonObject result = new JsonObject();
                    result.add("mainmenus", root.get("mainmenus"));
                    result.add("modules", root.get("modules"));
                    send(e, 200, result);
                }
                case "checkUpdate" -> send(e, 200, root.get("version"));
                case "feedback" -> {
                    String content = str(body, "content");
                    if (content.isEmpty()) {
                        send(e, 400, text("反馈内容不能为空"));
                        return;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("loginid", user == null ? "" : str(user, "loginid"));
                    item.addProperty("content", content);
                    item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    if (!root.has("feedback") || !root.get("feedback").isJsonArray()) {
                        root.add("feedback", new JsonArray());
                    }
                    root.getAsJsonArray("feedback").add(item);
                    StubData.save(root);
                    send(e, 200, text("提交成功"));
                }
                case "verifyDevice" -> {
                    JsonObject target = StubData.findUser(root, "userguid", str(body, "userguid"));
                    String code = str(body, "code");
                    if (target != null && !code.isEmpty() && code.equals(str(target, "devicecode"))) {
                        send(e, 200, text("校验成功"));
                    } else {
                        send(e, 400, text("校验码错误"));
                    }
                }
                default -> { // refreshAuthCode
                    if (user == null) {
                        send(e, 401, text("登录已失效"));
                        return;
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("sessionid", UUID.randomUUID().toString());
                    send(e, 200, result);
                }
            }
        }
    }

    private static void h5(HttpExchange e) throws IOException {
        if (!method(e, "GET")) {
            return;
        }
        String path = escapeHtml(e.getRequestURI().getPath());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                + "</title></head><body><h3>Stub page</h3><p>" + path + "</p></body></html>";
        send(e, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void files(HttpExchange e) throws IOException {
        if (!method(e, "GET")) {
            return;
        }
        String name = e.getRequestURI().getPath().substring("/files/".length());
        JsonObject root = StubData.load();
        JsonElement files = root.get("files");
        JsonElement file = files != null && files.isJsonObject() ? files.getAsJsonObject().get(name) : null;
        if (file == null || !file.isJsonPrimitive()) {
            send(e, 404, text("文件不存在"));
            return;
        }
        send(e, 200, "application/octet-stream", file.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    /** Wraps a handler so that an unexpected failure answers 500 instead of dropping the connection. */
    private static HttpHandler guard(HttpHandler handler) {
        return e -> {
            try {
                handler.handle(e);
            } catch (Exception ex) {
                if (e.getResponseCode() == -1) { // nothing sent yet
                    send(e, 500, text(String.valueOf(ex)));
                }
            } finally {
                e.close();
            }
        };
    }

    /** True when the path is exactly this one; otherwise answers 404. */
    private static boolean exact(HttpExchange e, String path) throws IOException {
        if (e.getRequestURI().getPath().equals(path)) {
            return true;
        }
        send(e, 404, text("not found"));
        return false;
    }

    /** True when the request method is this one; otherwise answers 405. */
    private static boolean method(HttpExchange e, String method) throws IOException {
        if (e.getRequestMethod().equalsIgnoreCase(method)) {
            return true;
        }
        e.getResponseHeaders().set("Allow", method);
        send(e, 405, text("method not allowed"));
        return false;
    }

    /** The user named by the "Authorization: Bearer <access_token>" header, or null. */
    private static JsonObject caller(HttpExchange e, JsonObject root) {
        String header = e.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        JsonElement entry = object(root, "tokens").get(header.substring(7).trim());
        if (entry == null || !entry.isJsonObject()) {
            return null;
        }
        return StubData.findUser(root, "loginid", str(entry.getAsJsonObject(), "loginid"));
    }

    private static String readBody(HttpExchange e) throws IOException {
        return new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The body as a JSON object; an empty body gives an empty object; anything else not an object gives null. */
    private static JsonObject parseJson(String body) {
        if (body.isBlank()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The object member name of root, created if absent. */
    private static JsonObject object(JsonObject root, String name) {
        JsonElement value = root.get(name);
        if (value == null || !value.isJsonObject()) {
            value = new JsonObject();
            root.add(name, value);
        }
        return value.getAsJsonObject();
    }

    /** The string member name of o, or "" when absent or not a string/number. */
    private static String str(JsonObject o, String name) {
        JsonElement value = o.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static JsonObject text(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        return o;
    }

    private static JsonObject error(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange e, int status, JsonElement body) throws IOException {
        send(e, status, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange e, int status, String contentType, byte[] bytes) throws IOException {
        e.getResponseHeaders().set("Content-Type", contentType);
        e.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = e.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
