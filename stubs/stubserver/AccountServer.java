/*
 * Stand-in for the account SDK's server (CzUtils.getDomainName), served by GameServer on this
 * machine. A request is a form field data: Base64 of "k=v&...&sign=S" (values URL-encoded), S the
 * MD5 of the pairs followed by "key=" and the game key, as SignUtils makes it. Answers come from
 * its own accounts and tokens: {code: 200 on success, message, data}.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AccountServer {
    /** An account: the password is kept as the client sends it, MD5. */
    public static class Account {
        public String username;
        public String passwordMd5;
        public String userId;
        public String mobile = "";
        public String realname = "";
        public String idno = "";
        public int regTime = (int) (System.currentTimeMillis() / 1000);
        public String province = "";
        public String city = "";
        public String vocation = "";
        public String payPasswordMd5 = "";
    }

    private final Map<String, String> settings;
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final List<Object[]> log = new CopyOnWriteArrayList<Object[]>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> resetTokens = new ConcurrentHashMap<String, String>();
    /** Payments by outTradeNo: product, amount, and whether paid or cancelled. */
    private final Map<String, Map<String, String>> payments = new ConcurrentHashMap<String, Map<String, String>>();
    private final Random random = new Random();
    String baseUrl = "";
    private int nextUserId = 10000;
    private int nextDeviceId = 500;

    /** An endpoint: decoded params in, the reply's data (or an error from fail) out. */
    public interface Route {
        Object answer(Map<String, String> p) throws Exception;
    }

    /** A refused request: its code and message go back to the client. */
    public static class Refused extends Exception {
        final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    AccountServer(Map<String, String> settings) {
        this.settings = settings;
        route("/sdk/v3/init/", p -> {
            boolean newDevice = p.getOrDefault("deviceId", "").isEmpty();
            JSONObject hover = new JSONObject().put("gameQqGroup", setting("gameQqGroup", "")).put("serviceQq", setting("serviceQq", ""))
                    .put("giftStatus", Integer.parseInt(setting("gift", "0")));
            return new JSONObject().put("deviceId", newDevice ? nextDeviceId++ : Integer.parseInt(p.get("deviceId")))
                    .put("deviceTime", (int) (System.currentTimeMillis() / 1000)).put("newDevice", newDevice ? 1 : 0)
                    .put("hoverBtnStatus", Integer.parseInt(setting("suspend", "0"))).put("hoverInfo", hover)
                    .put("adsSyncStatus", Integer.parseInt(setting("adsSyncStatus", "0")));
        });
        route("/sdk/v3/login", p -> {
            Account a = accounts.get(p.get("username"));
            if (a == null || !a.passwordMd5.equals(p.get("password"))) {
                throw new Refused(400, "账号或密码错误");
            }
            return session(a);
        });
        route("/sdk/v3/auto/login", p -> {
            Account a = accounts.get(p.get("username"));
            if (a == null || !a.userId.equals(tokens.get(p.getOrDefault("token", "")))) {
                throw new Refused(401, "登录已失效，请重新登录");
            }
            return session(a);
        });
        route("/sdk/guest/register", p -> {
            String password = String.valueOf(100000 + random.nextInt(900000));
            Account a = create("g" + (1000000 + random.nextInt(9000000)), md5(password));
            return new JSONObject().put("username", a.username).put("password", password).put("adsSyncStatus", ads());
        });
        route("/sdk/user/register", p -> {
            if (accounts.containsKey(p.get("username"))) {
                throw new Refused(400, "账号已存在");
            }
            create(p.get("username"), p.get("password"));
            return new JSONObject().put("adsSyncStatus", ads());
        });
        smsRoutes();
        payRoutes();
        centreRoutes();
        giftAndWalletRoutes();
        offers();
    }

    /** The whole reply (code 200) with top-level fields instead of data. */
    static JSONObject whole(String field, Object value) throws Exception {
        return new JSONObject().put("code", 200).put("message", "").put(field, value);
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Checks and uses up the SMS code last sent to a mobile number or user id. */
    void checkCode(String to, String code) throws Refused {
        if (code == null || !code.equals(smsCodes.get(to))) {
            throw new Refused(400, "验证码错误");
        }
        smsCodes.remove(to);
    }

    /** The SMS code last sent to a mobile number or user id, as the phone would show it. */
    public String smsCode(String to) {
        return smsCodes.get(to);
    }

    private void smsRoutes() {
        route("/sdk/mobile/verify", p -> whole("mobileStatus", byMobile(p.get("mobile")) != null));
        route("/sdk/sms/code", p -> {
            String to = p.containsKey("mobile") ? p.get("mobile") : p.get("userId");
            smsCodes.put(to, String.valueOf(100000 + random.nextInt(900000)));
            return null;
        });
        route("/sdk/v3/mobile/register", p -> {
            if (byMobile(p.get("mobile")) != null) {
                throw new Refused(400, "手机号已注册");
            }
            checkCode(p.get("mobile"), p.get("captcha"));
            String password = String.valueOf(100000 + random.nextInt(900000));
            Account a = create("m" + p.get("mobile"), md5(password));
            a.mobile = p.get("mobile");
            return new JSONObject().put("adsSyncStatus", ads()).put("accountName", a.username).put("password", password)
                    .put("userId", a.userId).put("token", newToken(a)).put("mobile", a.mobile);
        });
        route("/sdk/mobile/register/step2", p -> {
            Account a = byUserId(tokens.getOrDefault(p.get("token"), ""));
            if (a == null) {
                throw new Refused(401, "注册已失效");
            }
            setPassword(a, p);
            return new JSONObject().put("adsSyncStatus", ads());
        });
        route("/sdk/v3/captcha/login", p -> {
            Account a = byMobile(p.get("mobile"));
            if (a == null) {
                throw new Refused(400, "手机号未注册");
            }
            checkCode(p.get("mobile"), p.get("captcha"));
            return session(a);
        });
        route("/sdk/v3/password/forgot/step1", p -> {
            Account a = byMobile(p.get("mobile"));
            if (a == null) {
                throw new Refused(400, "手机号未注册");
            }
            checkCode(p.get("mobile"), p.get("captcha"));
            String token = UUID.randomUUID().toString().replace("-", "");
            resetTokens.put(token, a.userId);
            return whole("token", token);
        });
        route("/sdk/v3/password/forgot/step2", p -> {
            Account a = byUserId(resetTokens.getOrDefault(p.get("token"), ""));
            if (a == null) {
                throw new Refused(401, "验证已失效，请重新获取验证码");
            }
            setPassword(a, p);
            resetTokens.remove(p.get("token"));
            return null;
        });
    }

    private Map<String, String> newPayment(Map<String, String> p) {
        Map<String, String> pay = new ConcurrentHashMap<String, String>();
        pay.put("no", "T" + System.nanoTime());
        pay.put("product", p.getOrDefault("productName", p.getOrDefault("productCode", "")));
        pay.put("amount", p.getOrDefault("productPrice", p.getOrDefault("productCode", "0")));
        pay.put("status", "unpaid");
        payments.put(pay.get("no"), pay);
        return pay;
    }

    /** A test's own call: the payment counts as made from now on. */
    public void markPaid(String outTradeNo) {
        payments.get(outTradeNo).put("status", "paid");
    }

    /** A payment's state: unpaid, paid or cancelled. */
    public String paymentStatus(String outTradeNo) {
        return payments.get(outTradeNo).get("status");
    }

    /** The account of a session token, or refused. */
    private Account signedIn(Map<String, String> p) throws Refused {
        Account a = byUserId(tokens.getOrDefault(p.getOrDefault("token", ""), ""));
        if (a == null || !a.userId.equals(p.get("userId"))) {
            throw new Refused(401, "登录已失效，请重新登录");
        }
        return a;
    }

    /** The account centre: user info and edit, real name, mobile binding, password change. */
    private void centreRoutes() {
        route("/sdk/v3/user/info", p -> {
            Account a = signedIn(p);
            boolean id = a.idno.length() == 18;
            return new JSONObject().put("mobile", a.mobile).put("idno", a.idno).put("province", a.province).put("city", a.city)
                    .put("birth", id ? a.idno.substring(6, 10) + "-" + a.idno.substring(10, 12) + "-" + a.idno.substring(12, 14) : "")
                    .put("sex", id ? ((a.idno.charAt(16) - '0') % 2 == 1 ? "男" : "女") : "").put("vocation", a.vocation);
        });
        route("/sdk/v3/user/edit", p -> {
            Account a = signedIn(p);
            a.province = p.getOrDefault("province", a.province);
            a.city = p.getOrDefault("city", a.city);
            a.vocation = p.getOrDefault("vocation", a.vocation);
            return null;
        });
        route("/sdk/v2/user/bind/idno", p -> {
            Account a = byUserId(p.get("userId"));
            if (p.getOrDefault("idno", "").length() != 18 || p.getOrDefault("realname", "").isEmpty()) {
                throw new Refused(400, "姓名或身份证号码有误");
            }
            a.realname = p.get("realname");
            a.idno = p.get("idno");
            return new JSONObject().put("realname", a.realname).put("idno", a.idno);
        });
        route("/sdk/user/bind/mobile", p -> {
            Account a = accounts.get(p.getOrDefault("username", ""));
            if (a == null || !a.passwordMd5.equals(p.get("password"))) {
                throw new Refused(400, "账号或密码错误");
            }
            if (byMobile(p.get("mobile")) != null) {
                throw new Refused(400, "手机号已绑定其他账号");
            }
            checkCode(p.get("mobile"), p.get("captcha"));
            a.mobile = p.get("mobile");
            return null;
        });
        route("/sdk/v3/mobile/unbind", p -> {
            Account a = signedIn(p);
            checkCode(a.mobile, p.get("captcha"));
            a.mobile = "";
            return null;
        });
        route("/sdk/v3/password/edit/step1", p -> {
            Account a = byUserId(p.get("userId"));
            checkCode(p.get("userId"), p.get("captcha"));
            String token = UUID.randomUUID().toString().replace("-", "");
            resetTokens.put(token, a.userId);
            return whole("token", token);
        });
        route("/sdk/v3/password/edit/step2", p -> {
            Account a = byUserId(resetTokens.getOrDefault(p.get("token"), ""));
            if (a == null || !a.userId.equals(p.get("userId"))) {
                throw new Refused(401, "验证已失效，请重新获取验证码");
            }
            a.passwordMd5 = p.get("password");
            resetTokens.remove(p.get("token"));
            return null;
        });
    }

    /** The gifts and coupons on offer: {id, title, content, stock, time} and {couponId, couponAmount, title, days, endDate, status}. */
    public final List<Map<String, String>> gifts = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> coupons = new CopyOnWriteArrayList<Map<String, String>>();
    /** Claims by user id: gift id → gift code, and claimed coupon ids. */
    private final Map<String, Map<String, String>> giftCodes = new ConcurrentHashMap<String, Map<String, String>>();
    private final Map<String, List<String>> couponClaims = new ConcurrentHashMap<String, List<String>>();
    /** Sub-accounts by user id: {uid, nickname, is_default}. */
    private final Map<String, List<Map<String, String>>> subs = new ConcurrentHashMap<String, List<Map<String, String>>>();

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new java.util.LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private void offers() {
        gifts.add(row("id", "1", "title", "新手礼包", "content", "金币x1000", "stock", "99", "time", "2027-12-31"));
        gifts.add(row("id", "2", "title", "VIP礼包", "content", "钻石x60", "stock", "10", "time", "2027-06-30"));
        coupons.add(row("couponId", "c10", "couponAmount", "10", "title", "满100减10", "days", "7", "endDate", "2027-01-31", "status", "0"));
        coupons.add(row("couponId", "c5", "couponAmount", "5", "title", "满50减5", "days", "0", "endDate", "2026-01-01", "status", "2"));
    }

    private List<Map<String, String>> subsOf(Account a) {
        List<Map<String, String>> list = subs.get(a.userId);
        if (list == null) {
            list = new CopyOnWriteArrayList<Map<String, String>>();
            list.add(row("uid", a.userId, "nickname", a.username, "is_default", "1"));
            subs.put(a.userId, list);
        }
        return list;
    }

    private Map<String, String> sub(Account a, String uid) throws Refused {
        for (Map<String, String> s : subsOf(a)) {
            if (s.get("uid").equals(uid)) {
                return s;
            }
        }
        throw new Refused(400, "小号不存在");
    }

    private org.json.JSONArray giftList(Account a, boolean receivedOnly) throws Exception {
        Map<String, String> codes = giftCodes.computeIfAbsent(a.userId, k -> new ConcurrentHashMap<String, String>());
        org.json.JSONArray list = new org.json.JSONArray();
        for (Map<String, String> g : gifts) {
            String code = codes.get(g.get("id"));
            if (!receivedOnly || code != null) {
                list.put(new JSONObject(g).put("status", code == null ? 0 : 1).put("giftCode", code == null ? "" : code));
            }
        }
        return list;
    }

    /** The account centre's gifts, coupons, sub-accounts and wallet (its pay password and top-up order). */
    private void giftAndWalletRoutes() {
        route("/sdk/v3/gift/list", p -> new JSONObject().put("giftList", giftList(signedIn(p), false)));
        route("/sdk/v3/gift/received/list", p -> new JSONObject().put("giftList", giftList(signedIn(p), true)));
        route("/sdk/v3/gift/receive", p -> {
            Account a = signedIn(p);
            Map<String, String> codes = giftCodes.computeIfAbsent(a.userId, k -> new ConcurrentHashMap<String, String>());
            String code = codes.get(p.get("giftId"));
            if (code == null) {
                code = "GIFT-" + (100000 + random.nextInt(900000));
                codes.put(p.get("giftId"), code);
            }
            return new JSONObject().put("giftCode", code);
        });
        route("/sdk/cp/list", p -> {
            List<String> claimed = couponClaims.getOrDefault(p.get("userId"), new ArrayList<String>());
            org.json.JSONArray list = new org.json.JSONArray();
            for (Map<String, String> c : coupons) {
                JSONObject row = new JSONObject(c).put("status", Integer.parseInt(c.get("status")));
                list.put(claimed.contains(c.get("couponId")) ? row.put("status", 1) : row);
            }
            return list;
        });
        route("/sdk/cp/receive", p -> {
            couponClaims.computeIfAbsent(p.get("userId"), k -> new CopyOnWriteArrayList<String>()).add(p.get("couponId"));
            return null;
        });
        route("/sdk/user/sub/list", p -> {
            org.json.JSONArray list = new org.json.JSONArray();
            for (Map<String, String> s : subsOf(byUserId(p.get("userId")))) {
                list.put(new JSONObject(s).put("is_default", Integer.parseInt(s.get("is_default"))));
            }
            return list;
        });
        route("/sdk/user/sub/add", p -> {
            List<Map<String, String>> list = subsOf(byUserId(p.get("userId")));
            Map<String, String> s = row("uid", String.valueOf(nextUserId++), "nickname", "小号" + list.size(), "is_default", "0");
            list.add(s);
            return new JSONObject(s).put("is_default", 0);
        });
        route("/sdk/user/sub/edit", p -> {
            sub(byUserId(p.get("userId")), p.get("uid")).put("nickname", p.get("nickname"));
            return null;
        });
        route("/sdk/user/sub/change", p -> {
            for (Map<String, String> s : subsOf(byUserId(p.get("userId")))) {
                s.put("is_default", s.get("uid").equals(p.get("uid")) ? "1" : "0");
            }
            return null;
        });
        route("/sdk/wall/info", p -> new JSONObject().put("code", 200).put("message", "").put("bal", setting("bal", "0.00"))
                .put("mlist", setting("mlist", "6,30,68,128")).put("plist", setting("plist", "2,3"))
                .put("wx", setting("wx", "MWEB")).put("amountDefault", setting("amountDefault", "6")));
        route("/sdk/password/forgot/pay", p -> {
            Account a = byUserId(p.get("userId"));
            checkCode(p.get("userId"), p.get("captcha"));
            a.payPasswordMd5 = p.get("password");
            return null;
        });
        route("/sdk/py/pn", p -> new JSONObject().put("outTradeNo", newPayment(p).get("no")));
    }

    private void payRoutes() {
        route("/sdk/v2/pay/prepare", p -> new JSONObject().put("adsSyncStatus", ads())
                .put("payList", new org.json.JSONArray(java.util.Arrays.asList(setting("payList", "alipay,wxpay,native").split(","))))
                .put("wx", setting("wx", "MWEB")).put("productName", p.get("productName"))
                .put("amount", setting("amount", p.get("productPrice"))).put("discount", Double.parseDouble(setting("discount", "10"))));
        route("/sdk/v2/pay/alipay", p -> {
            Map<String, String> pay = newPayment(p);
            return new JSONObject().put("outTradeNo", pay.get("no"))
                    .put("requestString", "out_trade_no=" + pay.get("no") + "&total_amount=" + pay.get("amount"));
        });
        route("/sdk/v2/pay/weixin", p -> {
            Map<String, String> pay = newPayment(p);
            return new JSONObject().put("outTradeNo", pay.get("no")).put("mwebUrl", baseUrl + "/pay/mweb?no=" + pay.get("no"));
        });
        route("/sdk/v3/pay/native", p -> {
            Map<String, String> pay = newPayment(p);
            return new JSONObject().put("outTradeNo", pay.get("no")).put("alipay", baseUrl + "/pay/qr?m=alipay&no=" + pay.get("no"))
                    .put("wx", baseUrl + "/pay/qr?m=wx&no=" + pay.get("no"));
        });
        route("/sdk/v3/pay/check", p -> {
            Map<String, String> pay = payments.get(p.get("order_id"));
            return new JSONObject().put("pay_status", "paid".equals(pay.get("status")) ? 1 : 0)
                    .put("product_name", pay.get("product")).put("amount", pay.get("amount"));
        });
        route("/sdk/py/we/query", p -> {
            Map<String, String> pay = payments.get(p.get("outTradeNo"));
            if (pay == null || !"paid".equals(pay.get("status"))) {
                throw new Refused(400, "订单未支付");
            }
            return null;
        });
        route("/sdk/order/cancel", p -> {
            Map<String, String> pay = payments.get(p.getOrDefault("outTradeNo", ""));
            if (pay != null && !"paid".equals(pay.get("status"))) {
                pay.put("status", "cancelled");
            }
            return null;
        });
    }

    private static void setPassword(Account a, Map<String, String> p) throws Refused {
        if (!p.get("password").equals(p.get("enterPassword"))) {
            throw new Refused(400, "两次密码不一致");
        }
        a.passwordMd5 = p.get("password");
    }

    private String setting(String name, String def) {
        return settings.getOrDefault(name, def);
    }

    private int ads() {
        return Integer.parseInt(setting("adsSyncStatus", "0"));
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    boolean handles(String path) {
        return routes.containsKey(path);
    }

    void reset() {
        accounts.clear();
        tokens.clear();
        smsCodes.clear();
        payments.clear();
        gifts.clear();
        coupons.clear();
        giftCodes.clear();
        couponClaims.clear();
        subs.clear();
        offers();
        resetTokens.clear();
        log.clear();
    }

    /** Adds an account, as a registration would; the password is given in plain. */
    public Account addUser(String username, String password) throws Exception {
        return create(username, md5(password));
    }

    public Account account(String username) {
        return accounts.get(username);
    }

    public Account byUserId(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** A new session token of the account. */
    public String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.userId);
        return token;
    }

    /** The user a session token belongs to, or null. */
    public String userOfToken(String token) {
        return tokens.get(token);
    }

    /** The decoded params of every request to path that passed the sign check. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Object[] entry : log) {
            if (entry[0].equals(path)) {
                @SuppressWarnings("unchecked")
                Map<String, String> params = (Map<String, String>) entry[1];
                out.add(params);
            }
        }
        return out;
    }

    synchronized Account create(String username, String passwordMd5) {
        Account a = new Account();
        a.username = username;
        a.passwordMd5 = passwordMd5;
        a.userId = String.valueOf(nextUserId++);
        accounts.put(username, a);
        return a;
    }

    JSONObject session(Account a) throws Exception {
        String token = newToken(a);
        return new JSONObject().put("userId", a.userId).put("token", token).put("mobile", a.mobile)
                .put("isAuth", a.realname.isEmpty() ? 0 : 1).put("gift", Integer.parseInt(setting("gift", "0")))
                .put("authInfo", new JSONObject().put("realname", a.realname).put("idno", a.idno));
    }

    String answer(String path, Map<String, String> form) throws Exception {
        Map<String, String> p = decode(form.getOrDefault("data", ""));
        if (!sign(p, setting("game_key", "")).equals(p.get("sign"))) {
            return reply(403, "签名错误", null);
        }
        log.add(new Object[]{path, Collections.unmodifiableMap(p)});
        try {
            return reply(200, "", routes.get(path).answer(p));
        } catch (Refused refused) {
            return reply(refused.code, refused.getMessage(), null);
        }
    }

    static String reply(int code, String message, Object data) throws Exception {
        JSONObject reply = new JSONObject().put("code", code).put("message", message);
        if (data instanceof JSONObject && ((JSONObject) data).has("code")) {
            return data.toString();
        }
        return reply.put("data", data == null ? JSONObject.NULL : data).toString();
    }

    static Map<String, String> decode(String data) throws Exception {
        Map<String, String> p = new TreeMap<String, String>();
        String text = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static String sign(Map<String, String> p, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append("key=").append(key).toString());
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
