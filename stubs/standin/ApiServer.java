// Stand-in for Egret's API server (NestDelegate.API_DOMAIN, normally https://api.egret-labs.org/v2/),
// which can't be had here: a small working replacement on loopback for app info, channel logins
// and orders. Answers are {"code":0,"data":{...}} or {"code":N,"msg":"..."}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    // spId + ":" + channel user -> the player's egret user id
    private final Map<String, String> users = new HashMap<>();
    private final String secret;
    private int nextUserId = 1000;
    private int nextOrder = 1;

    private ApiServer(HttpServer server) {
        this.server = server;
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        this.secret = hex(bytes);
    }

    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer api = new ApiServer(http);
        http.createContext("/", api::handle);
        http.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String apiDomain() {
        return "http://127.0.0.1:" + port() + "/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String request = uri.getRawQuery() == null ? uri.getRawPath() : uri.getRawPath() + "?" + uri.getRawQuery();
        synchronized (requests) {
            requests.add(request);
        }
        JSONObject answer;
        try {
            answer = answer(uri.getPath(), uri.getRawQuery());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("API " + request + " -> " + answer);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.optInt("code") == 404 ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, String rawQuery) throws JSONException {
        Map<String, String> q;
        try {
            q = parse(rawQuery);
        } catch (IllegalArgumentException e) {
            return error(400, "bad query");
        }
        if (path.equals("/v2/app/getInfo")) {
            return getInfo(q);
        }
        if (path.equals("/v2/user/placeOrder")) {
            return placeOrder(q);
        }
        String[] parts = path.split("/", -1);
        if (parts.length == 5 && parts[1].equals("v2") && parts[2].equals("game")
                && !parts[3].isEmpty() && !parts[4].isEmpty()) {
            return login(parts[3], parts[4], q);
        }
        return error(404, "unknown path " + path);
    }

    private JSONObject getInfo(Map<String, String> q) throws JSONException {
        String missing = missing(q, "egretChanId", "egretGameId");
        if (missing != null) {
            return error(1, "missing " + missing);
        }
        String chanId = q.get("egretChanId");
        String gameId = q.get("egretGameId");
        JSONObject data = new JSONObject();
        data.put("egretGameId", gameId);
        data.put("egretChanId", chanId);
        data.put("appName", "game " + gameId);
        data.put("channelAppUrl", "http://127.0.0.1:" + port() + "/play/" + gameId + "/" + chanId);
        data.put("appKey", md5(gameId + ":" + chanId));
        return ok(data);
    }

    private JSONObject login(String spId, String appId, Map<String, String> q) throws JSONException {
        String user = value(q, "id", value(q, "userId", value(q, "uid", "")));
        if (user.isEmpty()) {
            return error(1, "missing id, userId or uid");
        }
        String eguInfo = value(q, "eguInfo", "");
        if (eguInfo.isEmpty()) {
            return error(1, "missing eguInfo");
        }
        if (!eguInfo.matches("[0-9a-fA-F]+")) {
            return error(2, "bad eguInfo");
        }
        // Signed as the app does it; an absent userId or appKey goes in as "null".
        if (q.containsKey("sign")
                && !q.get("sign").equals(md5("appId=" + spId + "userId=" + q.get("userId") + q.get("appKey")))) {
            return error(3, "bad sign");
        }
        String id;
        synchronized (users) {
            id = users.computeIfAbsent(spId + ":" + user, k -> String.valueOf(nextUserId++));
        }
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("token", md5(spId + ":" + appId + ":" + id + ":" + secret));
        data.put("spId", spId);
        data.put("appId", appId);
        return ok(data);
    }

    private JSONObject placeOrder(Map<String, String> q) throws JSONException {
        String missing = missing(q, "id", "appId", "goodsId");
        if (missing != null) {
            return error(1, "missing " + missing);
        }
        String orderId;
        synchronized (users) {
            if (!users.containsValue(q.get("id"))) {
                return error(4, "unknown user");
            }
            orderId = "E" + q.get("appId") + "-" + nextOrder++;
        }
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("id", q.get("id"));
        data.put("appId", q.get("appId"));
        data.put("goodsId", q.get("goodsId"));
        data.put("goodsNumber", value(q, "goodsNumber", "1"));
        data.put("serverId", value(q, "serverId", "1"));
        data.put("ext", value(q, "ext", ""));
        data.put("time", value(q, "time", ""));
        for (String key : new String[] {"open", "data"}) {
            if (q.containsKey(key)) {
                data.put(key, q.get(key));
            }
        }
        return ok(data);
    }

    private static String missing(Map<String, String> q, String... keys) {
        for (String key : keys) {
            if (value(q, key, "").isEmpty()) {
                return key;
            }
        }
        return null;
    }

    // The parameter's value, or the default when it is absent or empty.
    private static String value(Map<String, String> q, String key, String def) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 9020);
        // The server's own thread keeps the JVM running.
        System.out.println("Egret API stand-in on " + api.apiDomain());
    }
}
