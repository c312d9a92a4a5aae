/*
 * Stand-in for the game platform server (the SDK's KLW_URL), run on this machine by the tests and
 * by the start. It checks each request's sign as klwHttp.createSign makes it and answers from its
 * own state: settings that a test or the start sets, orders and role reports it records.
 */
package stubserver;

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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
    /** The port klwsdk_Config.json's KLW_URL names. */
    public static final int PORT = 18080;
    private static GameServer running;

    /** Settings: the channel key (key) and game key (game_key) that sign requests, latency_ms before each answer, init's url / notice_url / qkey, partner login's idno_auth / force_auth / tips / content / deviceRegTime, heart.logout / heart.content / heart.adSync + "." + a user id, the account server's own. */
    public final Map<String, String> settings = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String[]> log = new CopyOnWriteArrayList<String[]>();
    private final List<Map<String, String>> bodies = new CopyOnWriteArrayList<Map<String, String>>();
    /** Orders by id, with the params they were made with. */
    public final Map<String, Map<String, String>> orders = new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>();
    private final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** The account SDK's endpoints (/sdk/...), served on the same port. */
    public final AccountServer accounts = new AccountServer(settings);
    private volatile boolean down;
    private HttpServer server;

    /** An endpoint: params in, the reply's data object out (or a whole reply with "state"). */
    public interface Route {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    /** Starts the server on PORT, or resets the running one. */
    public static synchronized GameServer start() throws IOException {
        if (running == null) {
            running = new GameServer();
            running.listen(PORT);
        }
        running.reset();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void reset() {
        settings.clear();
        settings.put("key", "YOUR_CHANNEL_KEY");
        settings.put("url", baseUrl() + "/game/index.html");
        settings.put("notice_url", "");
        settings.put("qkey", "");
        settings.put("game_key", "klwgamekey");
        accounts.reset();
        log.clear();
        bodies.clear();
        paidOrders.clear();
        orders.clear();
        devices.clear();
        accounts.baseUrl = baseUrl();
        down = false;
    }

    /** While down, every request is answered 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** A test's own call: the order counts as paid from now on. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** The params of every signed request to path, oldest first. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i)[0].equals(path)) {
                out.add(bodies.get(i));
            }
        }
        return out;
    }

    /** When a device (its and_id) was first seen, in seconds: its registration time. */
    private final Map<String, Long> devices = new java.util.concurrent.ConcurrentHashMap<String, Long>();

    private long deviceRegTime(String androidId) {
        return devices.computeIfAbsent(String.valueOf(androidId), k -> System.currentTimeMillis() / 1000);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/klwsdk/init", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                return new JSONObject().put("url", settings.get("url"))
                        .put("notice_url", settings.get("notice_url")).put("qkey", settings.get("qkey"));
            }
        });
        route("/klwsdk/partner/login", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONObject partner = new JSONObject(URLDecoder.decode(p.get("partnerContent"), "UTF-8"));
                String userId = accounts.userOfToken(partner.optString("token"));
                AccountServer.Account account = accounts.byUserId(partner.optString("userId"));
                if (userId == null || account == null || !userId.equals(account.userId)) {
                    return new JSONObject(reply(0, "登录验证失败", null));
                }
                return new JSONObject().put("user_id", account.userId).put("token", accounts.newToken(account))
                        .put("username", account.username).put("sdk_token", accounts.newToken(account))
                        .put("user_reg_time", account.regTime).put("device_code", "klw" + p.get("and_id"))
                        .put("idno_auth", account.realname.isEmpty() ? Integer.parseInt(settings.getOrDefault("idno_auth", "0")) : 0)
                        .put("force_auth", Integer.parseInt(settings.getOrDefault("force_auth", "0")))
                        .put("tips", Integer.parseInt(settings.getOrDefault("tips", "0"))).put("content", settings.getOrDefault("content", ""))
                        .put("deviceRegTime", Long.parseLong(settings.getOrDefault("deviceRegTime", String.valueOf(deviceRegTime(p.get("and_id"))))));
            }
        });
        route("/klwsdk/partner/order/", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                String id = "P" + System.nanoTime();
                orders.put(id, p);
                return new JSONObject().put("orderId", id);
            }
        });
        route("/klwsdk/user/login", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                AccountServer.Account account = accounts.account(p.get("user_name"));
                if (account == null || !account.passwordMd5.equals(AccountServer.md5(p.get("password")))) {
                    return new JSONObject(reply(0, "用户名或密码错误", null));
                }
                return new JSONObject().put("user_id", account.userId).put("token", accounts.newToken(account))
                        .put("sdk_token", accounts.newToken(account)).put("user_reg_time", account.regTime);
            }
        });
        route("/klwsdk/order", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                String id = "S" + System.nanoTime();
                orders.put(id, p);
                return new JSONObject().put("orderId", id).put("payChannel", new JSONArray()
                        .put(new JSONObject().put("pay", "alipay").put("name", "支付宝"))
                        .put(new JSONObject().put("pay", "paynowwx").put("name", "微信")));
            }
        });
        route("/klwsdk/pay", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                return new JSONObject().put("html", "<html><body><h1>" + p.get("order_id") + " " + p.get("pay_channel") + "</h1>"
                        + "<button onclick=\"androidPayJSPlug.paySuccess()\">paid</button>"
                        + "<button onclick=\"androidPayJSPlug.payFail()\">failed</button>"
                        + "<button onclick=\"androidPayJSPlug.backGame()\">back</button></body></html>");
            }
        });
        route("/klwsdk/partner/heart", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                String user = p.get("user_id");
                return new JSONObject().put("logout", Integer.parseInt(settings.getOrDefault("heart.logout." + user, "0")))
                        .put("content", settings.getOrDefault("heart.content." + user, ""))
                        .put("adSync", Integer.parseInt(settings.getOrDefault("heart.adSync." + user, "0")));
            }
        });
        route("/klwsdk/partner/bind/idno", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                AccountServer.Account account = accounts.byUserId(p.get("user_id"));
                if (account == null || p.getOrDefault("idno", "").length() != 18 || p.getOrDefault("truename", "").isEmpty()) {
                    return new JSONObject(reply(0, "实名信息有误", null));
                }
                account.realname = p.get("truename");
                account.idno = p.get("idno");
                return new JSONObject();
            }
        });
        route("/sdk/sync/toutiao", new Route() {
            public JSONObject answer(Map<String, String> p) {
                return new JSONObject();
            }
        });
        route("/klwsdk/push/token", new Route() {
            public JSONObject answer(Map<String, String> p) {
                return new JSONObject();
            }
        });
        route("/klwsdk/push/callback", new Route() {
            public JSONObject answer(Map<String, String> p) {
                return new JSONObject();
            }
        });
        route("/klwsdk/log/role", new Route() {
            public JSONObject answer(Map<String, String> p) {
                return new JSONObject();
            }
        });
        route("/klwsdk/checkpay", new Route() {
            public JSONObject answer(Map<String, String> p) throws Exception {
                JSONArray list = new JSONArray();
                for (String id : p.get("order_id").split(",")) {
                    list.put(new JSONObject().put("order_id", id).put("status", paidOrders.contains(id) ? 1 : 0));
                }
                return new JSONObject().put("state", 1).put("message", "").put("data", list);
            }
        });
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Route route = routes.get(path);
            Thread.sleep(Long.parseLong(settings.getOrDefault("latency_ms", "0")));
            if (down) {
                status = 503;
                body = "down";
            } else if (path.startsWith("/game/") || path.startsWith("/pay/")) {
                type = "text/html; charset=utf-8";
                body = "<html><body><h1>" + path + "</h1></body></html>";
            } else if (accounts.handles(path)) {
                body = accounts.answer(path, params);
            } else if (route == null) {
                status = 404;
                body = "no such path";
            } else if (!sign(params, settings.get("key")).equals(params.get("sign"))) {
                body = reply(0, "sign error", null);
            } else {
                log.add(new String[]{path});
                bodies.add(params);
                JSONObject data = route.answer(params);
                if (data.has("html")) {
                    type = "text/html; charset=utf-8";
                    body = data.getString("html");
                } else {
                    body = data.has("state") ? data.toString() : reply(1, "", data);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A reply in the platform's shape. */
    public static String reply(int state, String message, Object data) {
        try {
            return new JSONObject().put("state", state).put("message", message).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the sorted k=v pairs (sign left out) followed by the key, as the client signs. */
    public static String sign(Map<String, String> params, String key) throws Exception {
        SortedMap<String, String> sorted = new TreeMap<String, String>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        sb.append(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
