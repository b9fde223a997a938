// Stand-in for the oversea SDK's backend, which no registry serves: a small working replacement
// on this machine. It keeps what it is sent (its settings, events, revenue reports, users and
// sessions) in memory and answers from that, as {code, msg, data} with the SDK's result codes.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    static final int SUCCESS = 0, OTHER_ERROR = 103, LOGIN_FAIL = 104, LOGIN_EXPIRED = 106, PARAM_ERROR = 108;

    /**
     * The settings: "version", "ruleA", "ruleB", "networkConfig", "coin_per_usd", "pause_arpu",
     * "pause_seconds", "latest_version_code", "latest_version_name", "update_url".
     */
    public final JSONObject settings = new JSONObject();
    public final JSONArray events = new JSONArray();
    public final JSONArray reports = new JSONArray();
    final Map<String, JSONObject> users = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        if (args.length > 1) {
            backend.settings.putAll(JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)));
        }
        backend.start();
        System.out.println("backend on http://127.0.0.1:" + backend.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
        try {
            if (path.startsWith("/page/")) {
                page(ex, path.substring("/page/".length()));
                return;
            }
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, body, ex.getRemoteAddress().getAddress().getHostAddress());
            }
            send(ex, 200, "application/json", answer.toJSONString());
        } catch (Exception e) {
            send(ex, 500, "application/json", reply(OTHER_ERROR, e.toString(), null).toJSONString());
        }
    }

    JSONObject answer(String path, JSONObject body, String ip) {
        JSONObject user = user(body.getString("session"));
        switch (path) {
            case "/config": {
                JSONObject data = new JSONObject();
                data.put("version", settings.getString("version"));
                data.put("ip", ip);
                data.put("ruleA", settings.getString("ruleA"));
                data.put("ruleB", settings.getString("ruleB"));
                data.put("networkConfig", settings.getJSONObject("networkConfig"));
                return reply(SUCCESS, "ok", data);
            }
            case "/event":
                events.add(body);
                return reply(SUCCESS, "ok", null);
            case "/report":
                return report(body, user);
            case "/login":
                return login(body);
            case "/user/info":
                return user == null ? reply(LOGIN_EXPIRED, "login expired", null) : reply(SUCCESS, "ok", user);
            case "/user/product":
                if (user == null) {
                    return reply(LOGIN_EXPIRED, "login expired", null);
                }
                if (body.getJSONObject("product") == null) {
                    return reply(PARAM_ERROR, "no product", null);
                }
                user.put("product", body.getJSONObject("product"));
                return reply(SUCCESS, "ok", user);
            case "/logout":
                sessions.remove(body.getString("session"));
                return reply(SUCCESS, "ok", null);
            case "/version": {
                JSONObject data = new JSONObject();
                data.put("version_code", settings.getIntValue("latest_version_code"));
                data.put("version_name", settings.getString("latest_version_name"));
                data.put("url", settings.getString("update_url"));
                return reply(SUCCESS, "ok", data);
            }
            case "/admin/settings":
                settings.putAll(body);
                return reply(SUCCESS, "ok", settings);
            default:
                return reply(OTHER_ERROR, "unknown path " + path, null);
        }
    }

    /**
     * The coins for a shown ad: its revenue at the "coin_per_usd" rate, added to the user's total;
     * past "pause_arpu" (in dollars) the SDK is told to pause for "pause_seconds".
     */
    private JSONObject report(JSONObject body, JSONObject user) {
        reports.add(body);
        long coin = Math.round(body.getLongValue("revenueMicros") * settings.getDoubleValue("coin_per_usd") / 1000000);
        JSONObject data = new JSONObject();
        data.put("coin", coin);
        if (user != null) {
            user.put("coin", user.getLongValue("coin") + coin);
        }
        double pauseArpu = settings.getDoubleValue("pause_arpu");
        if (pauseArpu > 0 && body.getLongValue("arpu") >= pauseArpu * 1000000) {
            data.put("pause", settings.getLongValue("pause_seconds"));
        }
        return reply(SUCCESS, "ok", data);
    }

    /**
     * A Google login needs the account and its server auth code; an offline one is keyed by the
     * device. Each login issues a new session.
     */
    private JSONObject login(JSONObject body) {
        String key;
        if ("google".equals(body.getString("platform"))) {
            if (isEmpty(body.getString("accountId")) || isEmpty(body.getString("authCode"))) {
                return reply(LOGIN_FAIL, "no account or auth code", null);
            }
            key = "google:" + body.getString("accountId");
        } else if ("offline".equals(body.getString("platform"))) {
            JSONObject device = JSON.parseObject(body.getString("device"));
            key = "offline:" + (device == null ? "" : device.getString("ycId"));
        } else {
            return reply(LOGIN_FAIL, "unknown platform", null);
        }
        JSONObject user = users.get(key);
        if (user == null) {
            user = new JSONObject();
            user.put("userId", String.valueOf(users.size() + 1));
            user.put("coin", 0);
            users.put(key, user);
        }
        for (String field : new String[]{"displayName", "email", "photoUrl"}) {
            if (body.getString(field) != null) {
                user.put(field, body.getString(field));
            }
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, key);
        user.put("session", session);
        return reply(SUCCESS, "ok", user);
    }

    private JSONObject user(String session) {
        String key = session == null ? null : sessions.get(session);
        return key == null ? null : users.get(key);
    }

    /**
     * The exchange and user pages of the logged-in user.
     */
    private void page(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String session = query != null && query.startsWith("session=")
                ? URLDecoder.decode(query.substring("session=".length()), "UTF-8") : null;
        JSONObject user;
        synchronized (this) {
            user = user(session);
        }
        if (user == null) {
            send(ex, 401, "text/html", "<html><body><h1>Please log in</h1></body></html>");
        } else if ("exchange".equals(name) || "user".equals(name)) {
            String title = "exchange".equals(name) ? "Exchange" : "My account";
            send(ex, 200, "text/html", "<html><body><h1>" + title + "</h1><p id=\"user\">" + user.getString("userId")
                    + "</p><p id=\"coin\">" + user.getLongValue("coin") + "</p></body></html>");
        } else {
            send(ex, 404, "text/html", "<html><body><h1>Not found</h1></body></html>");
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
