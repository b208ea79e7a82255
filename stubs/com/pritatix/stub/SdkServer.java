// Stand-in for the game's account, captcha (geetest api1) and pay server, kept in memory on 127.0.0.1.
package com.pritatix.stub;

import com.google.gson.Gson;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.DesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers every account, captcha and pay call of the SDK from what it was sent. State lives in
 * memory: users (guests are users with isFast "1"), SMS codes per phone and type, guest bindings,
 * orders and privacy reports. Activation codes are always refused.
 */
public class SdkServer {

    // Password keys the clients encrypt with: login, modify_pwd, check_bind_account / register, register_upgrade
    private static final String KEY = CommonHttpService.KEY;
    private static final String REGISTER_KEY = "DES_KEY_PLACEHOLDER";

    private static class User {
        String username, password, sid, token = "", timestamp = "", isFast = "0";
        String phone, idCard, realName, registTime;
        boolean payFirst;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();      // phone|type -> code
    private final Map<String, String> lastCodes = new HashMap<>();  // phone -> last code sent
    private final Map<String, String> bindings = new HashMap<>();   // guest sid -> account
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> privacyReports = new ArrayList<>();
    private int nextSid = 10000001;
    private int nextOrder = 1;
    private HttpServer server;

    public static SdkServer start(int port) throws IOException {
        SdkServer s = new SdkServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(18080);
        System.out.println("SdkServer listening on 127.0.0.1:18080");
    }

    // ---- test helpers ----

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized void addUser(String username, String password, String phone) {
        User u = newUser(username, password, "0");
        u.phone = phone;
    }

    public synchronized void setPayFirst(String username, boolean payFirst) {
        User u = users.get(username);
        if (u != null) {
            u.payFirst = payFirst;
        }
    }

    public synchronized List<Map<String, String>> privacyReports() {
        return new ArrayList<>(privacyReports);
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    // ---- http ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Object reply = dispatch(ex.getRequestURI().getPath(), p);
            send(ex, reply == null ? 404 : 200, reply == null ? reply("1", "未知接口", null) : reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, reply("1", String.valueOf(e), null));
        }
    }

    private Object dispatch(String path, Map<String, String> p) {
        switch (path) {
            case "/login/mobile!sdkLogin.action": return login(p);
            case "/login/mobile!sdkCheckLogin.action": return checkLogin(p);
            case "/login/mobile!guestRegister.action": return guestRegister();
            case "/captcha/getGeetest.do": return geetest();
            case "/message/send_sdk_phone_code": return sendCode(p);
            case "/sdk/user/check_user_exists": return checkUserExists(p);
            case "/sdk/user/modify_pwd": return modifyPwd(p);
            case "/sdk/register/common": return register(p, false);
            case "/sdk/register/register_upgrade": return register(p, true);
            case "/sdk/user/check_bind_account": return checkBindAccount(p);
            case "/sdk/user/bind_account": return bindAccount(p);
            case "/sdk/phone/get_bind_status": return phoneBindStatus(p);
            case "/sdk/phone/bind": return bindPhone(p);
            case "/sdk/id_card/get_bind_status": return idCardBindStatus(p);
            case "/sdk/id_card/bind": return bindIdCard(p);
            case "/sdk/user/get_adult_info": return adultInfo(p);
            case "/sdk/privacy/agree": return privacyAgree(p);
            // Every activation code is refused here, whatever code is sent, so no test can reach a
            // successful activation; a real server would accept a valid code.
            case "/sdk/user/activate": return reply("1", "激活码无效", null);
            case "/pay/create_order":
            case "/terrace/drm_charge!getDrmChargeNo.action": return createOrder(p);
            default: return null;
        }
    }

    private static void parseForm(String form, Map<String, String> out) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(decode(k), decode(v));
        }
    }

    // payFormat leaves most values unencoded, so text that does not decode is kept as sent
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void send(HttpExchange ex, int code, Object reply) throws IOException {
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** BaseBean-shaped reply; data (if any) goes in as a JSON string. */
    private Map<String, Object> reply(String status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        if (data != null) {
            m.put("data", gson.toJson(data));
        }
        return m;
    }

    // ---- users ----

    private User newUser(String username, String password, String isFast) {
        User u = new User();
        u.sid = String.valueOf(nextSid++);
        u.username = username == null ? "G" + u.sid : username;
        u.password = password;
        u.isFast = isFast;
        u.registTime = String.valueOf(System.currentTimeMillis());
        users.put(u.username, u);
        return u;
    }

    private User bySid(String sid) {
        for (User u : users.values()) {
            if (u.sid.equals(sid)) {
                return u;
            }
        }
        return null;
    }

    private boolean registered(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.username) || phone.equals(u.phone)) {
                return true;
            }
        }
        return false;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Age from the id card's birth date (chars 7-14, yyyyMMdd); -1 when there is none. */
    private static int age(User u) {
        try {
            LocalDate birth = LocalDate.parse(u.idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** UserBean-shaped login reply. */
    private Map<String, Object> userReply(User u, String status, String message) {
        int age = age(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("username", u.username);
        m.put("sid", u.sid);
        m.put("token", u.token);
        m.put("timestamp", u.timestamp);
        m.put("isFast", u.isFast);
        m.put("realNameAuth", u.idCard == null ? "0" : "1");
        m.put("adult", age < 0 ? "2" : age >= 18 ? "1" : "0");
        m.put("age", age < 0 ? "" : String.valueOf(age));
        m.put("bind", u.phone == null ? "0" : "1");
        m.put("registTime", u.registTime);
        return m;
    }

    private Map<String, Object> loggedIn(User u) {
        u.token = hex(16);
        u.timestamp = String.valueOf(System.currentTimeMillis());
        return loginReply(u);
    }

    private Map<String, Object> loginReply(User u) {
        if (u.payFirst) {
            Map<String, String> pay = new LinkedHashMap<>();
            pay.put("money", "6");
            pay.put("productName", "首充");
            pay.put("gameArea", "1");
            pay.put("productId", "first");
            return userReply(u, "10019", gson.toJson(pay));
        }
        return userReply(u, "0", "");
    }

    private Object login(Map<String, String> p) {
        User u = users.get(p.get("username"));
        String pwd = DesUtil.decrypt(p.get("password"), KEY);
        if (u == null || !u.password.equals(pwd)) {
            return reply("1", "账号或密码错误", null);
        }
        return loggedIn(u);
    }

    private Object checkLogin(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (u == null || !u.sid.equals(p.get("sid")) || u.token.isEmpty() || !u.token.equals(p.get("token"))) {
            return reply("1", "登录已过期，请重新登录", null);
        }
        return loginReply(u);
    }

    private Object guestRegister() {
        User u = newUser(null, hex(6), "1");
        Map<String, Object> m = loggedIn(u);
        m.put("userpwd", u.password);
        return m;
    }

    /**
     * This captcha registration always reports success and makes a new random gt and challenge on
     * each call. Real Geetest registration returns the site's fixed captcha id as gt and a
     * challenge issued by Geetest. The stub GT3GeetestUtils later hashes this challenge into the
     * validate value.
     */
    private Object geetest() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", 1);
        m.put("gt", hex(16));
        m.put("challenge", hex(16));
        m.put("new_captcha", true);
        return m;
    }

    // ---- SMS codes ----

    private void sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        lastCodes.put(phone, code);
        // The code is only stored and printed to standard output; no text message goes to the
        // phone, as a real SMS service would send. Tests read the code back through lastCode
        // instead.
        System.out.println("SMS " + phone + " " + type + " " + code);
    }

    /** True (and the code used up) when it is the code last sent to that phone for that type. */
    private boolean useCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private Object sendCode(Map<String, String> p) {
        String phone = p.get("phone");
        String type = p.get("type");
        if (phone == null || phone.isEmpty() || type == null) {
            return reply("1", "请输入手机号", null);
        }
        if (CommonHttpService.REGISTER_SEND_CODE.equals(type) && registered(phone)) {
            return reply("1", "该手机号已注册", null);
        }
        sendSms(phone, type);
        return reply("0", "验证码已发送", null);
    }

    // ---- account calls ----

    private Object checkUserExists(Map<String, String> p) {
        Map<String, Object> data = new HashMap<>();
        data.put("isExists", users.containsKey(p.get("username")));
        return reply("0", "", data);
    }

    private Object modifyPwd(Map<String, String> p) {
        User u = users.get(p.get("username"));
        String phone = p.get("phone");
        if (u == null) {
            return reply("1", "账号不存在", null);
        }
        if (u.phone == null || !u.phone.equals(phone)) {
            return reply("1", "手机号与账号不匹配", null);
        }
        if (!useCode(phone, CommonHttpService.MODIFY_PWD_SEND_CODE, p.get("code"))) {
            return reply("1", "验证码错误", null);
        }
        u.password = DesUtil.decrypt(p.get("password"), KEY);
        u.token = "";
        return reply("0", "密码修改成功", null);
    }

    /** register/common creates the user; register_upgrade turns the guest of sid into it. */
    private Object register(Map<String, String> p, boolean upgrade) {
        String phone = p.get("phone");
        String name = p.getOrDefault("username", phone);
        User guest = upgrade ? bySid(p.get("sid")) : null;
        if (upgrade && (guest == null || !"1".equals(guest.isFast))) {
            return reply("1", "试玩账号不存在", null);
        }
        if (phone == null || registered(phone) || users.containsKey(name)) {
            return reply("1", "该手机号已注册", null);
        }
        if (!useCode(phone, CommonHttpService.REGISTER_SEND_CODE, p.get("code"))) {
            return reply("1", "验证码错误", null);
        }
        String pwd = DesUtil.decrypt(p.get("password"), REGISTER_KEY);
        User u;
        if (upgrade) {
            u = guest;
            users.remove(u.username);
            u.username = name;
            u.password = pwd;
            u.isFast = "0";
            u.token = "";
            users.put(u.username, u);
        } else {
            u = newUser(name, pwd, "0");
        }
        u.phone = phone;
        if (p.get("idCard") != null) {
            u.idCard = p.get("idCard");
            u.realName = p.get("realname");
        }
        return reply("0", upgrade ? "升级成功" : "注册成功", null);
    }

    private Object checkBindAccount(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (u == null || !u.password.equals(DesUtil.decrypt(p.get("password"), KEY))) {
            return reply("1", "账号或密码错误", null);
        }
        if (u.phone == null) {
            return reply("1", "账号未绑定手机", null);
        }
        sendSms(u.phone, CommonHttpService.BIND_ACCOUNT_SEND_CODE);
        Map<String, Object> data = new HashMap<>();
        data.put("phone", u.phone);
        return reply("0", "验证码已发送", data);
    }

    /** The guest of sid is bound to the account and no longer logs in by itself. */
    private Object bindAccount(Map<String, String> p) {
        User u = users.get(p.get("username"));
        User guest = bySid(p.get("sid"));
        if (u == null || u.phone == null) {
            return reply("1", "账号不存在", null);
        }
        if (guest == null || !"1".equals(guest.isFast)) {
            return reply("1", "试玩账号不存在", null);
        }
        if (!useCode(u.phone, CommonHttpService.BIND_ACCOUNT_SEND_CODE, p.get("code"))) {
            return reply("1", "验证码错误", null);
        }
        users.remove(guest.username);
        bindings.put(guest.sid, u.username);
        return reply("0", "绑定成功", null);
    }

    private Object phoneBindStatus(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (u == null) {
            return reply("1", "账号不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isBind", u.phone != null);
        data.put("phone", u.phone != null ? u.phone : "");
        return reply("0", "", data);
    }

    private Object bindPhone(Map<String, String> p) {
        User u = users.get(p.get("username"));
        String phone = p.get("phone");
        if (u == null) {
            return reply("1", "账号不存在", null);
        }
        if (!useCode(phone, CommonHttpService.BIND_ACCOUNT_SEND_CODE, p.get("code"))) {
            return reply("1", "验证码错误", null);
        }
        u.phone = phone;
        return reply("0", "绑定成功", null);
    }

    private Object idCardBindStatus(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (u == null) {
            return reply("1", "账号不存在", null);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("isBind", u.idCard != null);
        return reply("0", "", data);
    }

    private Object bindIdCard(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (u == null) {
            return reply("1", "账号不存在", null);
        }
        if (!useCode(p.get("phone"), CommonHttpService.BIND_IDCARD_SEND_CODE, p.get("code"))) {
            return reply("1", "验证码错误", null);
        }
        u.idCard = p.get("idCard");
        u.realName = p.get("realName");
        return reply("0", "绑定身份证成功", null);
    }

    private Object adultInfo(Map<String, String> p) {
        User u = bySid(p.get("sid"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null) {
            m.put("status", "-1");
            m.put("message", "账号不存在");
            return m;
        }
        int age = age(u);
        m.put("status", age < 0 ? "10013" : age < 18 ? "10014" : "10015");
        m.put("message", "");
        return m;
    }

    private Object privacyAgree(Map<String, String> p) {
        privacyReports.add(new LinkedHashMap<>(p));
        return reply("0", "", null);
    }

    // ---- pay ----

    private Object createOrder(Map<String, String> p) {
        boolean jys = "true".equals(p.get("isJys"));
        String reason = null;
        try {
            if (!(Double.parseDouble(p.get("money")) > 0)) {
                reason = "金额错误";
            }
        } catch (RuntimeException e) {
            reason = "金额错误";
        }
        if (reason == null && !users.containsKey(p.get("username"))) {
            reason = "账号不存在";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        if (reason != null) {
            m.put("status", jys ? (Object) 0 : "0");
            m.put("message", reason);
            return m;
        }
        Map<String, String> no = new LinkedHashMap<>();
        no.put("pritatixNo", "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", nextOrder++));
        no.put("payNo", "TN" + System.currentTimeMillis() + String.format("%04d", random.nextInt(10000)));
        Map<String, String> order = new LinkedHashMap<>(p);
        order.putAll(no);
        orders.add(order);
        if (jys) {
            m.put("status", 1);
            m.put("message", "");
            m.put("data", no);
        } else {
            m.put("status", "1");
            m.put("message", gson.toJson(no));
        }
        return m;
    }
}
