// Stand-in for the platform and government-service servers: a small local HTTP server (the JDK's
// HttpServer) answering the token, SMS-code, platform, H5 page and file paths the app calls, all
// from the stub data file.
package com.quaralia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
import java.util.concurrent.Executors;

public class StubServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", guard(e -> send(e, 404, text("not found"))));
            server.createContext("/rest/oauth2/token", guard(StubServer::token));
            server.createContext("/rest/zwdtRegister/sendCode", guard(StubServer::sendCode));
            server.createContext("/EMP7/rest/", guard(StubServer::platform));
            server.createContext("/h5/", guard(e -> {
                String path = e.getRequestURI().getPath().replace("<", "&lt;");
                send(e, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            }));
            server.createContext("/files/", guard(StubServer::files));
            server.start();
            return new StubServer(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Password grant (md5 of the user's password, or with loadtype 2 the last SMS code) and refresh grant. */
    private static void token(HttpExchange e) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body(e).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject result;
        synchronized (StubData.class) {
            JsonObject root = StubData.load();
            JsonObject tokens = object(root, "tokens");
            String username = form.getOrDefault("username", "");
            String password = form.getOrDefault("password", "");
            String loginid = null;
            result = error("invalid_grant", "用户名或密码错误");
            if ("refresh_token".equals(form.get("grant_type"))) {
                result = error("expired_refreshtoken", "登录已过期");
                for (Map.Entry<String, JsonElement> entry : tokens.entrySet()) {
                    if (str(entry.getValue().getAsJsonObject(), "refresh_token").equals(form.get("refresh_token"))) {
                        loginid = str(entry.getValue().getAsJsonObject(), "loginid");
                        tokens.remove(entry.getKey());
                        break;
                    }
                }
            } else if (!"password".equals(form.get("grant_type"))) {
                result = error("unsupported_grant_type", "unsupported_grant_type");
            } else if ("2".equals(form.get("loadtype"))) {
                JsonObject user = StubData.findUser(root, "mobile", username);
                result = error("invalid_grant", "验证码错误");
                if (user != null && password.equals(str(object(root, "smscodes"), username))) {
                    object(root, "smscodes").remove(username);
                    loginid = str(user, "loginid");
                }
            } else {
                JsonObject user = StubData.findUser(root, "loginid", username);
                if (user != null && md5(str(user, "password")).equals(password)) {
                    loginid = username;
                }
            }
            if (loginid != null) {
                result = new JsonObject();
                result.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
                result.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                result.add("expires_in", root.get("token_expires_in"));
                result.addProperty("token_type", "bearer");
                JsonObject entry = new JsonObject();
                entry.addProperty("loginid", loginid);
                entry.addProperty("refresh_token", str(result, "refresh_token"));
                tokens.add(str(result, "access_token"), entry);
                StubData.save(root);
            }
        }
        // refusals come back as HTTP 200 with error and error_description
        send(e, 200, result);
    }

    /** A fresh code for a known mobile, kept in the data file and written to the log. */
    private static void sendCode(HttpExchange e) throws IOException {
        JsonObject params = json(e).getAsJsonObject("params");
        String mobile = params == null ? "" : str(params, "mobile");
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
        JsonObject body = json(e);
        synchronized (StubData.class) {
            JsonObject root = StubData.load();
            JsonObject user = null;
            String header = e.getRequestHeaders().getFirst("Authorization");
            JsonElement token = header == null ? null : object(root, "tokens").get(header.replace("Bearer ", ""));
            if (token != null) {
                user = StubData.findUser(root, "loginid", str(token.getAsJsonObject(), "loginid"));
            }
            JsonObject result = new JsonObject();
            if (name.equals("getModules")) {
                result.add("mainmenus", root.get("mainmenus"));
                result.add("modules", root.get("modules"));
            } else if (name.equals("checkUpdate")) {
                result = root.getAsJsonObject("version");
            } else if (name.equals("verifyDevice")) {
                JsonObject target = StubData.findUser(root, "userguid", str(body, "userguid"));
                if (target == null || str(body, "code").isEmpty() || !str(body, "code").equals(str(target, "devicecode"))) {
                    send(e, 400, text("校验码错误"));
                    return;
                }
                result = text("校验成功");
            } else if (name.equals("feedback")) {
                if (str(body, "content").isEmpty()) {
                    send(e, 400, text("反馈内容不能为空"));
                    return;
                }
                body.addProperty("loginid", user == null ? "" : str(user, "loginid"));
                body.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                root.getAsJsonArray("feedback").add(body);
                StubData.save(root);
                result = text("提交成功");
            } else if (!name.equals("getUserInfo") && !name.equals("refreshAuthCode")) {
                send(e, 404, text("not found"));
                return;
            } else if (user == null) {
                send(e, 401, text("登录已失效"));
                return;
            } else if (name.equals("getUserInfo")) {
                result = user.deepCopy();
                result.remove("password");
                result.remove("devicecode");
            } else {
                result.addProperty("sessionid", UUID.randomUUID().toString());
            }
            send(e, 200, result);
        }
    }

    /** The data file's "files" member of that name, as the file's bytes. */
    private static void files(HttpExchange e) throws IOException {
        JsonObject files = object(StubData.load(), "files");
        String name = e.getRequestURI().getPath().substring("/files/".length());
        if (!files.has(name)) {
            send(e, 404, text("文件不存在"));
            return;
        }
        send(e, 200, "application/octet-stream", str(files, name).getBytes(StandardCharsets.UTF_8));
    }

    /** An unexpected failure answers 500 instead of dropping the connection. */
    private static HttpHandler guard(HttpHandler handler) {
        return e -> {
            try {
                handler.handle(e);
            } catch (RuntimeException ex) {
                send(e, 500, text(String.valueOf(ex)));
            } finally {
                e.close();
            }
        };
    }

    private static String body(HttpExchange e) throws IOException {
        return new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty or unreadable body gives an empty object. */
    private static JsonObject json(HttpExchange e) throws IOException {
        try {
            JsonElement element = JsonParser.parseString(body(e));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    /** The object member of root, created if absent. */
    private static JsonObject object(JsonObject root, String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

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

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void send(HttpExchange e, int status, JsonElement body) throws IOException {
        send(e, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange e, int status, String contentType, byte[] bytes) throws IOException {
        e.getResponseHeaders().set("Content-Type", contentType);
        e.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            e.getResponseBody().write(bytes);
        }
    }
}
