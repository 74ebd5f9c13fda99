/*
 * Stand-in for the learning-portal backend named by Urls.url: the apiXxxAction.do?method=... endpoints that DataCtrlClass and
 * PayActivity.weChatPay post their form fields to. For tests and local runs only: it binds 127.0.0.1, keeps all state in memory
 * and loads categories, courses, catalogs, teachers, hot keys and one registered user from seed.json (class path resource
 * stubserver/seed.json, else the file stubs/server/stubserver/seed.json under the working directory).
 * Replies use the envelope NetEntity reads: {"code":200,"msg":..,"result":..} or {"code":..,"error":..,"msg":..}.
 * Outside parts not rebuilt: the SMS gateway (codes are made here, logged, and handed out only through smsCode(phone)) and
 * WeChat billing (payPrefee/payFinalFee/payAllfee hand out prepay parameters, but an order is paid only when a test calls
 * markPaid(orderId)). Test hooks: smsCode(phone), markPaid(orderId), endSignUp(orderId) (ends a group's sign-up period now).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class BackendServer {
    private static final int ROWS = 10;
    private static final long DAY = 86400000L, CODE_LIFE = 600000L;

    private static final class User {
        String id, phone, password, token, name, title, companyInfo, headUrl, unionid, loginTime;
        final Set<String> categoryIds = new LinkedHashSet<>(), followed = new LinkedHashSet<>();
        final Set<Long> favorites = new LinkedHashSet<>(), study = new LinkedHashSet<>();
        final Map<Long, Long> timeMarks = new HashMap<>();
    }

    /** type 1 bought outright, 2 group started (its own groupId), 3 group joined (groupId = the starter's order). */
    private static final class Order {
        long id, courseId, groupId, deadline;
        int type, state, payState, prePaidFee, paidFee, refundFee, payType;
        String code, userId, groupPassword, createTime, prepayTime, payTime, refundTime;
    }

    private static final class Sms { String code; long expires; boolean verified; }

    private static final class Prepay { long orderId; int payType; boolean settled; }

    private static final class Fail extends RuntimeException {
        final String error;
        Fail(String error, String msg) { super(msg); this.error = error; }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject seed;
    private final Map<Long, JsonObject> courses = new LinkedHashMap<>();
    private final Map<String, JsonObject> teachers = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Prepay> prepays = new HashMap<>();
    private final List<JsonObject> suggestions = new ArrayList<>();
    private long nextUserId = 1001, nextOrderId = 5001;

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream("stubs/server/stubserver/seed.json");
        try { seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(); } finally { in.close(); }
        for (JsonElement e : seed.getAsJsonArray("courses")) courses.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("teachers")) teachers.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            User u = newUser();
            u.id = str(s, "id");
            u.phone = str(s, "phone"); u.password = str(s, "password"); u.name = str(s, "name");
            u.title = str(s, "title"); u.companyInfo = str(s, "companyInfo");
            nextUserId = Math.max(nextUserId, Long.parseLong(u.id) + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** The last SMS code "sent" to this phone and not yet used up, or null. */
    public synchronized String smsCode(String phone) { Sms s = sms.get(phone); return s == null ? null : s.code; }

    /** Billing: confirms the payment the order is waiting for (deposit, full fee or balance). */
    public synchronized void markPaid(long orderId) {
        Order r = orders.get(orderId);
        if (r == null) throw new IllegalArgumentException("no order " + orderId);
        JsonObject c = courses.get(r.courseId);
        int payType = 5;
        for (Prepay p : prepays.values()) if (p.orderId == orderId && !p.settled) { p.settled = true; payType = p.payType; }
        if (r.payState == 0 && r.type == 1) {
            r.paidFee = num(c, "price"); r.payState = 20; r.payTime = stamp(now());
        } else if (r.payState == 0) {
            r.prePaidFee = num(c, "prePrice"); r.payState = 10; r.prepayTime = stamp(now());
            if (r.type == 2) { r.state = 1; r.deadline = now() + num(c, "signDays") * DAY; }
        } else if (r.payState == 11) {
            r.paidFee = Math.round(num(c, "price") * discount(c, members(r.groupId).size())) - r.prePaidFee;
            r.payState = 20; r.payTime = stamp(now());
        } else throw new IllegalStateException("order " + orderId + " has nothing to pay, payState " + r.payState);
        r.payType = payType;
        settle(orders.get(r.groupId));
    }

    /** Ends the sign-up period of the group this order belongs to, as if its deadline had passed. */
    public synchronized void endSignUp(long orderId) {
        Order m = orders.get(orders.get(orderId).groupId);
        if (m.type != 2) throw new IllegalArgumentException("order " + orderId + " is not in a group");
        m.deadline = now();
        settle(m);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        JsonObject env = new JsonObject();
        int status = 200;
        try {
            Map<String, List<String>> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
            form(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
            String key = ex.getRequestURI().getPath().replaceAll("^/+", "") + "?" + get(p, "method");
            JsonElement result;
            synchronized (this) { result = route(key, p); }
            env.addProperty("code", 200);
            env.addProperty("msg", "成功");
            if (result != null) env.add("result", result);
        } catch (Fail f) {
            if (f.error == null) status = 404;
            String error = f.error == null ? "failed" : f.error;
            env.addProperty("code", "passwordError".equals(error) ? 401 : "inputError".equals(error) ? 400
                    : "noUser".equals(error) || f.error == null ? 404 : "registered".equals(error) ? 409 : 500);
            env.addProperty("error", error);
            env.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            env.addProperty("code", 500);
            env.addProperty("error", "failed");
            env.addProperty("msg", String.valueOf(e));
        }
        byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static void form(String s, Map<String, List<String>> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (!p.containsKey(k)) p.put(k, new ArrayList<String>());
            p.get(k).add(v);
        }
    }

    private static String get(Map<String, List<String>> p, String k) {
        List<String> v = p.get(k);
        return v == null || v.isEmpty() ? "" : v.get(0).trim();
    }

    private static long lng(Map<String, List<String>> p, String k) {
        try { return Long.parseLong(get(p, k)); } catch (NumberFormatException e) { return -1; }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement route(String key, Map<String, List<String>> p) {
        String phone = get(p, "phone").replace(" ", "");
        switch (key) {
            case "apiSmsAction.do?sendCode": {
                if (!phone.matches("1\\d{10}")) throw new Fail("inputError", "手机号码有误");
                Sms s = new Sms();
                s.code = String.format("%06d", random.nextInt(1000000));
                s.expires = now() + CODE_LIFE;
                sms.put(phone, s);
                System.out.println("[stub sms] to " + phone + ": " + s.code);
                return null;
            }
            case "apiSmsAction.do?checkCode": {
                Sms s = liveCode(phone, get(p, "code"));
                if (s == null) throw new Fail("passwordError", "验证码错误");
                s.verified = true;
                return null;
            }
            case "apiLoginAction.do?login": {
                String pwd = get(p, "password");
                if (phone.isEmpty() || pwd.isEmpty()) throw new Fail("inputError", "请输入手机号和密码");
                User u = byPhone(phone);
                // The app keeps the token it was given and signs in again with it as the password.
                if (!pwd.equals(u.password) && !pwd.equals(u.token)) throw new Fail("passwordError", "密码错误");
                return loggedIn(u);
            }
            case "apiLoginAction.do?login2": {
                if (phone.isEmpty() || get(p, "code").isEmpty()) throw new Fail("inputError", "请输入手机号和验证码");
                User u = byPhone(phone);
                if (liveCode(phone, get(p, "code")) == null) throw new Fail("passwordError", "验证码错误");
                sms.remove(phone);
                return loggedIn(u);
            }
            case "apiLoginAction.do?login3": {
                String token = get(p, "token");
                for (User u : users)
                    if (!token.isEmpty() && token.equals(u.token) && (phone.isEmpty() || phone.equals(u.phone))) return loggedIn(u);
                throw new Fail("passwordError", "登录已失效");
            }
            case "apiLoginAction.do?loginWechatApp": {
                String unionid = get(p, "user.wechatUnionid");
                if (unionid.isEmpty()) throw new Fail("inputError", "缺少微信用户标识");
                User found = null;
                for (User u : users) if (unionid.equals(u.unionid)) found = u;
                if (found == null) { found = newUser(); found.unionid = unionid; }
                if (!get(p, "user.headUrl").isEmpty()) found.headUrl = get(p, "user.headUrl");
                return loggedIn(found);
            }
            case "apiLoginAction.do?register": {
                if (!phone.matches("1\\d{10}")) throw new Fail("inputError", "手机号码有误");
                if (findPhone(phone) != null) throw new Fail("registered", "手机号已经注册");
                if (!useVerified(phone)) throw new Fail("failed", "手机号未通过验证码校验");
                User u = newUser();
                u.phone = phone;
                return loggedIn(u);
            }
            case "apiLoginAction.do?checkPhone":
                if (phone.isEmpty()) throw new Fail("inputError", "请输入手机号");
                byPhone(phone);
                return null;
            case "apiUserAction.do?updatePassword": {
                if (phone.isEmpty() || get(p, "password").isEmpty()) throw new Fail("inputError", "请输入手机号和密码");
                User u = byPhone(phone);
                if (!useVerified(phone)) throw new Fail("failed", "手机号未通过验证码校验");
                u.password = get(p, "password");
                return null;
            }
            case "apiUserAction.do?saveUser": {
                User u = user(get(p, "user.id"));
                String newPhone = get(p, "user.phone").replace(" ", "");
                if (!newPhone.equals(u.phone == null ? "" : u.phone)) {
                    if (!newPhone.matches("1\\d{10}")) throw new Fail("inputError", "手机号码有误");
                    if (findPhone(newPhone) != null) throw new Fail("registered", "手机号已被使用");
                    if (!useVerified(newPhone)) throw new Fail("failed", "手机号未通过验证码校验");
                    u.phone = newPhone;
                }
                if (p.containsKey("user.name")) u.name = get(p, "user.name");
                u.title = get(p, "user.title");
                u.companyInfo = get(p, "user.companyInfo");
                return null;
            }
            case "apiUserAction.do?saveCategoryIds": {
                User u = user(get(p, "id"));
                u.categoryIds.clear();
                List<String> ids = p.containsKey("categoryIds") ? p.get("categoryIds") : Collections.<String>emptyList();
                for (JsonElement c : seed.getAsJsonArray("categories"))
                    if (ids.contains(str(c.getAsJsonObject(), "id"))) u.categoryIds.add(str(c.getAsJsonObject(), "id"));
                return null;
            }
            case "apiCategoryAction.do?getList": {
                JsonArray a = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("categories")) a.add(category(c.getAsJsonObject(), optUser(get(p, "userId"))));
                return a;
            }
            case "apiHomeAction.do?index": return home(optUser(get(p, "userId")));
            case "apiCourseAction.do?getList": {
                List<JsonObject> list = page(courses(get(p, "type"), "", false, null), (int) lng(p, "page"), (int) lng(p, "rows"));
                JsonArray a = new JsonArray();
                if (list.isEmpty()) return a;
                JsonObject group = new JsonObject();
                group.addProperty("name", "1".equals(get(p, "type")) ? "在线课程" : "线下讲座");
                group.addProperty("type", (int) lng(p, "type"));
                group.add("courseList", courseArray(list, optUser(get(p, "userId"))));
                a.add(group);
                return a;
            }
            case "apiCourseAction.do?get": return course(course(lng(p, "id")), optUser(get(p, "userId")));
            case "apiCourseAction.do?getCatalogList": {
                JsonObject c = course(lng(p, "id"));
                return c.has("catalogs") ? c.get("catalogs") : new JsonArray();
            }
            case "apiCourseAction.do?getHotList": return courseArray(courses(get(p, "type"), "", true, null), null);
            case "apiCourseAction.do?getList2":
                return courseArray(page(courses(get(p, "type"), get(p, "categoryId"), false, null), (int) lng(p, "page"), (int) lng(p, "rows")), null);
            case "apiCourseAction.do?getList3": {
                User u = optUser(get(p, "userId"));
                boolean hot = "true".equals(get(p, "hot"));
                String cat = hot ? "" : get(p, "categoryId");
                JsonArray a = new JsonArray();
                for (JsonObject t : teachers.values())
                    if (hot ? bool(t, "hot") : !coursesOf(t, cat, 0).isEmpty()) a.add(teacher(t, u, cat));
                return a;
            }
            case "apiCourseAction.do?updateTimeMark": {
                User u = user(get(p, "userId"));
                long id = course(lng(p, "id")).get("id").getAsLong();
                u.timeMarks.put(id, Math.max(0, lng(p, "timeMark")));
                u.study.remove(id);
                u.study.add(id);
                return null;
            }
            case "apiUserAction.do?getCourseList": {
                User u = user(get(p, "id"));
                return courseArray(courses(get(p, "type"), "", false, u.study), u);
            }
            case "apiUserAction.do?addCourse": {
                User u = user(get(p, "id"));
                long id = course(lng(p, "courseId")).get("id").getAsLong();
                u.study.remove(id);
                u.study.add(id);
                return null;
            }
            case "apiUserAction.do?removeStudy": user(get(p, "id")).study.remove(lng(p, "courseId")); return null;
            case "apiUserAction.do?addFavorite": user(get(p, "id")).favorites.add(course(lng(p, "courseId")).get("id").getAsLong()); return null;
            case "apiUserAction.do?removeFavorite": user(get(p, "id")).favorites.remove(lng(p, "courseId")); return null;
            case "apiUserAction.do?getFavoriteCourseList": {
                User u = user(get(p, "id"));
                return courseArray(page(courses(get(p, "type"), "", false, u.favorites), (int) lng(p, "page"), ROWS), u);
            }
            case "apiUserAction.do?addFavoriteTeacher": user(get(p, "userId")).followed.add(str(teacher(get(p, "teacherId")), "id")); return null;
            case "apiUserAction.do?cancelFavoriteTeacher": user(get(p, "userId")).followed.remove(get(p, "teacherId")); return null;
            case "apiUserAction.do?getTeacherList": {
                User u = optUser(get(p, "userId"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : teachers.values())
                    if (!"true".equals(get(p, "favorited")) || u != null && u.followed.contains(str(t, "id"))) list.add(t);
                JsonArray a = new JsonArray();
                for (JsonObject t : page(list, (int) lng(p, "page"), (int) lng(p, "rows"))) a.add(teacher(t, u, null));
                return a;
            }
            case "apiUserAction.do?getTeacherDetail": return teacher(teacher(get(p, "teacherId")), optUser(get(p, "userId")), "");
            case "apiSearchAction.do?getHotKeyList": return seed.get("hotKeys");
            case "apiSearchAction.do?search": {
                String q = get(p, "q");
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject c : courses(get(p, "type"), "", false, null)) {
                    JsonObject t = teachers.get(str(c, "teacherId"));
                    String text = str(c, "name") + " " + str(c, "description") + " " + str(c, "tag") + " " + (t == null ? "" : str(t, "name"));
                    if (text.contains(q)) hits.add(c);
                }
                return courseArray(page(hits, (int) lng(p, "page"), ROWS), null);
            }
            case "apiUserAction.do?getOrderList": {
                User u = user(get(p, "userId"));
                JsonArray a = new JsonArray();
                if ("1".equals(get(p, "type"))) {
                    List<Long> study = new ArrayList<>(u.study);
                    Collections.reverse(study);
                    for (Long id : page(study, (int) lng(p, "page"), ROWS)) {
                        JsonObject o = new JsonObject();
                        o.add("course", course(courses.get(id), u));
                        if (u.timeMarks.containsKey(id)) o.addProperty("timeMark", u.timeMarks.get(id));
                        a.add(o);
                    }
                    return a;
                }
                List<Order> mine = new ArrayList<>();
                for (Order r : orders.values()) if (r.userId.equals(u.id)) mine.add(0, r);
                for (Order r : page(mine, (int) lng(p, "page"), ROWS)) a.add(order(r));
                return a;
            }
            case "apiOrderAction.do?createOrder":
            case "apiOrderAction.do?createGroupOrder": {
                User u = user(get(p, "userId"));
                JsonObject c = course(lng(p, "courseId"));
                Order r = newOrder(u, c, key.endsWith("?createOrder") ? 1 : 2, 0);
                if (r.type == 2) {
                    do r.groupPassword = String.format("%06d", random.nextInt(1000000)); while (group(r.groupPassword) != r);
                }
                return gson.toJsonTree(r.id);
            }
            case "apiOrderAction.do?createFollowerOrder": {
                User u = user(get(p, "userId"));
                Order m = group(get(p, "groupPassword"));
                if (m == null) throw new Fail("failed", "开团密码不存在");
                settle(m);
                for (Order r : orders.values()) if (r.groupId == m.id && r.userId.equals(u.id)) return gson.toJsonTree(r.id);
                if (m.state != 1 && m.state != 2) throw new Fail("failed", "该团当前不能加入");
                if (members(m.id).size() >= num(courses.get(m.courseId), "maxUsers")) throw new Fail("failed", "该团人数已满");
                return gson.toJsonTree(newOrder(u, courses.get(m.courseId), 3, m.id).id);
            }
            case "apiOrderAction.do?getOrder": return getOrder(p);
            case "apiOrderAction.do?payPrefee":
            case "apiOrderAction.do?payFinalFee":
            case "apiOrderAction.do?payAllfee": {
                User u = user(get(p, "userId"));
                Order r = orders.get(lng(p, "orderId"));
                if (r == null || !r.userId.equals(u.id)) throw new Fail("failed", "订单不存在");
                Order m = orders.get(r.groupId);
                settle(m);
                boolean ok = key.endsWith("payFinalFee") ? r.payState == 11
                        : key.endsWith("payAllfee") ? r.payState == 0 && r.type == 1
                        : r.payState == 0 && (r.type == 2 || r.type == 3 && (m.state == 1 || m.state == 2)
                        && members(m.id).size() < num(courses.get(r.courseId), "maxUsers"));
                if (!ok) throw new Fail("failed", "该订单当前不能进行此项支付");
                return prepay(r, (int) lng(p, "payType"));
            }
            case "apiOrderAction.do?refundPreFee":
            case "apiOrderAction.do?refundFee": {
                Order r = orders.get(lng(p, "orderId"));
                if (r == null) throw new Fail("failed", "订单不存在");
                settle(orders.get(r.groupId));
                boolean pre = key.endsWith("refundPreFee");
                if (pre ? r.payState != -1 && r.payState != -8 : r.payState != -2 && r.payState != -9)
                    throw new Fail("failed", "该订单当前不能退款");
                r.refundFee = pre ? r.prePaidFee : r.prePaidFee + r.paidFee;
                r.payState = -10;
                r.refundTime = stamp(now());
                return null;
            }
            case "apiOrderAction.do?queryPay": {
                Order r = orders.get(lng(p, "orderId"));
                if (r == null) throw new Fail("failed", "订单不存在");
                settle(orders.get(r.groupId));
                Prepay pp = prepays.get(get(p, "prePay"));
                boolean paid = pp != null && pp.orderId == r.id ? pp.settled
                        : r.payState == 10 || r.payState == 11 || r.payState == 20 || r.payState == 30;
                if (!paid) throw new Fail("failed", "未支付");
                return null;
            }
            case "apiSuggestionAction.do?save": {
                JsonObject s = new JsonObject();
                for (String k : new String[]{"phone", "conent", "name", "type"}) s.addProperty(k, get(p, "suggestion." + k));
                suggestions.add(s);
                System.out.println("[stub suggestion] " + s);
                return null;
            }
            default: throw new Fail(null, "no endpoint " + key);
        }
    }

    private JsonElement getOrder(Map<String, List<String>> p) {
        User u = user(get(p, "userId"));
        if (!get(p, "orderId").isEmpty()) {
            Order r = orders.get(lng(p, "orderId"));
            if (r == null || !r.userId.equals(u.id)) throw new Fail("failed", "订单不存在");
            return order(r);
        }
        Order preview = new Order();
        preview.userId = u.id;
        if (!get(p, "groupPassword").isEmpty()) {
            Order m = group(get(p, "groupPassword"));
            if (m == null) throw new Fail("failed", "开团密码不存在");
            for (Order r : orders.values()) if (r.groupId == m.id && r.userId.equals(u.id)) return order(r);
            preview.type = 3; preview.courseId = m.courseId; preview.groupId = m.id;
            return order(preview);
        }
        if (get(p, "courseId").isEmpty()) throw new Fail("inputError", "缺少订单参数");
        preview.courseId = course(lng(p, "courseId")).get("id").getAsLong();
        preview.type = "1".equals(get(p, "type")) ? 1 : 2;
        Order found = null;
        for (Order r : orders.values()) {
            settle(orders.get(r.groupId));
            if (r.userId.equals(u.id) && r.courseId == preview.courseId && (r.type == 1) == (preview.type == 1)
                    && state(r) >= 0 && r.payState != -10) found = r;
        }
        return order(found != null ? found : preview);
    }

    private JsonElement home(User u) {
        JsonArray a = new JsonArray();
        JsonArray banner = new JsonArray();
        if (u != null) for (Order r : orders.values()) {
            settle(orders.get(r.groupId));
            if (r.userId.equals(u.id) && r.type != 1 && (state(r) == 1 || state(r) == 2)) banner.add(order(r));
        }
        if (banner.size() > 0) a.add(wrapper(10, "我的拼团", null, "orderList", banner));
        a.add(wrapper(11, "热门课程", null, "courseList", courseArray(courses("", "", true, null), u)));
        JsonArray cats = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("categories"))
            if (u == null || u.categoryIds.isEmpty() || u.categoryIds.contains(str(c.getAsJsonObject(), "id"))) cats.add(category(c.getAsJsonObject(), u));
        a.add(wrapper(12, "课程分类", null, "categoryList", cats));
        JsonArray hot = new JsonArray();
        for (JsonObject t : teachers.values()) if (bool(t, "hot")) hot.add(teacher(t, u, null));
        a.add(wrapper(13, "名师推荐", "行业专家 倾囊相授", "teacherList", hot));
        return a;
    }

    private JsonObject wrapper(int type, String title, String subTitle, String listName, JsonArray list) {
        return put(new JsonObject(), "type", type, "title", title, "subTitle", subTitle, listName, list);
    }

    private JsonObject prepay(Order r, int payType) {
        JsonObject wx = seed.getAsJsonObject("wechat");
        Prepay pp = new Prepay();
        pp.orderId = r.id;
        pp.payType = payType;
        // The prepay id is made up here and never registered with WeChat, so the WeChat app cannot
        // complete a payment with it.
        String id = "wx" + System.currentTimeMillis() + String.format("%06d", random.nextInt(1000000));
        prepays.put(id, pp);
        JsonObject o = put(new JsonObject(), "appId", str(wx, "appId"), "partnerId", str(wx, "partnerId"), "prepayId", id,
                "packageValue", "Sign=WXPay", "nonceStr", UUID.randomUUID().toString().replace("-", ""), "timeStamp", String.valueOf(now() / 1000));
        String signed = "appid=" + str(o, "appId") + "&noncestr=" + str(o, "nonceStr") + "&package=Sign=WXPay&partnerid="
                + str(o, "partnerId") + "&prepayid=" + id + "&timestamp=" + str(o, "timeStamp") + "&key=" + str(wx, "key");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            o.addProperty("sign", hex.toString());
        } catch (Exception e) { throw new IllegalStateException(e); }
        return o;
    }

    // ---------------------------------------------------------------- users

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.add(u);
        return u;
    }

    private User findPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    private User byPhone(String phone) {
        User u = findPhone(phone);
        if (u == null) throw new Fail("noUser", "用户未注册");
        return u;
    }

    private User optUser(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private User user(String id) {
        User u = optUser(id);
        if (u == null) throw new Fail("noUser", "用户未登录");
        return u;
    }

    private Sms liveCode(String phone, String code) {
        Sms s = sms.get(phone);
        return s != null && s.code.equals(code) && now() < s.expires ? s : null;
    }

    private boolean useVerified(String phone) {
        Sms s = sms.get(phone);
        if (s == null || !s.verified || now() >= s.expires) return false;
        sms.remove(phone);
        return true;
    }

    private JsonObject loggedIn(User u) {
        u.loginTime = stamp(now());
        return put(brief(u), "phone", u.phone, "token", u.token, "loginTime", u.loginTime, "title", u.title, "companyInfo", u.companyInfo,
                "infoDone", u.name != null && !u.name.trim().isEmpty() && u.phone != null && !u.phone.isEmpty());
    }

    private JsonObject brief(User u) {
        return put(new JsonObject(), "id", u.id, "name", u.name, "headUrl", u.headUrl);
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject course(long id) {
        JsonObject c = courses.get(id);
        if (c == null) throw new Fail("failed", "课程不存在");
        return c;
    }

    private JsonObject teacher(String id) {
        JsonObject t = teachers.get(id);
        if (t == null) throw new Fail("failed", "老师不存在");
        return t;
    }

    /** Seed courses of a type ("" any) in a category ("" any), only hot ones or only those in ids when asked. */
    private List<JsonObject> courses(String type, String category, boolean hotOnly, Set<Long> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : courses.values())
            if ((type.isEmpty() || type.equals(str(c, "type"))) && inCategory(c, category) && (!hotOnly || bool(c, "hot"))
                    && (ids == null || ids.contains(c.get("id").getAsLong()))) list.add(c);
        return list;
    }

    private static boolean inCategory(JsonObject c, String category) {
        if (category.isEmpty()) return true;
        for (JsonElement e : c.getAsJsonArray("categoryIds")) if (category.equals(e.getAsString())) return true;
        return false;
    }

    private List<JsonObject> coursesOf(JsonObject t, String category, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : courses(type == 0 ? "" : String.valueOf(type), category, false, null))
            if (str(t, "id").equals(str(c, "teacherId"))) list.add(c);
        return list;
    }

    private JsonArray courseArray(List<JsonObject> list, User u) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(course(c, u));
        return a;
    }

    private JsonObject course(JsonObject c, User u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "description", "type", "tag", "price", "mediaid", "startTime", "state", "minUsers"})
            if (c.has(k)) o.add(k, c.get(k));
        long id = c.get("id").getAsLong();
        // route has no case for apiResourceAction.do?get, so fetching this mp4url gets the 404
        // failed envelope rather than video bytes.
        if (c.has("mediaid")) o.addProperty("mp4url", baseUrl() + "apiResourceAction.do?method=get&fileid=" + str(c, "mediaid"));
        if (teachers.containsKey(str(c, "teacherId"))) o.add("teacher", teacher(teachers.get(str(c, "teacherId")), null, null));
        int paids = 0, unpaids = 0;
        for (Order r : orders.values())
            if (r.courseId == id) { if (r.prePaidFee + r.paidFee > 0) paids++; else if (r.payState == 0) unpaids++; }
        put(o, "paids", paids, "unpaids", unpaids, "users", paids);
        long start = time(str(c, "startTime"));
        if (start > 0) o.addProperty("leftDays", Math.max(0, (start - now() + DAY - 1) / DAY));
        if (u != null) {
            boolean joined = u.study.contains(id);
            for (Order r : orders.values()) joined |= r.courseId == id && r.userId.equals(u.id) && r.prePaidFee + r.paidFee > 0;
            put(o, "joined", joined, "favorited", u.favorites.contains(id));
            if (u.timeMarks.containsKey(id)) o.addProperty("timeMark", u.timeMarks.get(id));
        }
        return o;
    }

    /** A teacher as User; with a category ("" = all) also the teacher's online/offline course lists in it. */
    private JsonObject teacher(JsonObject t, User u, String category) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "headUrl", "title", "description"}) if (t.has(k)) o.add(k, t.get(k));
        if (u != null) o.addProperty("favorited", u.followed.contains(str(t, "id")));
        if (category != null) {
            o.add("onlineCourseList", courseArray(coursesOf(t, category, 1), u));
            o.add("offlineCourseList", courseArray(coursesOf(t, category, 2), u));
        }
        return o;
    }

    private JsonObject category(JsonObject c, User u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "level", "description"}) if (c.has(k)) o.add(k, c.get(k));
        return put(o, "number", courses("", str(c, "id"), false, null).size(), "selected", u != null && u.categoryIds.contains(str(c, "id")));
    }

    // ---------------------------------------------------------------- orders

    private Order newOrder(User u, JsonObject c, int type, long groupId) {
        Order r = new Order();
        r.id = nextOrderId++;
        r.type = type;
        r.userId = u.id;
        r.courseId = c.get("id").getAsLong();
        r.groupId = groupId == 0 ? r.id : groupId;
        r.createTime = stamp(now());
        r.code = "ZX" + new SimpleDateFormat("yyyyMMddHHmmss").format(now()) + r.id;
        orders.put(r.id, r);
        return r;
    }

    private Order group(String password) {
        for (Order r : orders.values()) if (r.type == 2 && password.equals(r.groupPassword)) return r;
        return null;
    }

    /** Orders of a group that have paid something. */
    private List<Order> members(long groupId) {
        List<Order> list = new ArrayList<>();
        for (Order r : orders.values()) if (r.groupId == groupId && r.prePaidFee + r.paidFee > 0) list.add(r);
        return list;
    }

    /** Group rules: enough paid members forms the group (balance now due); a closed sign-up fails an unformed group. */
    private void settle(Order m) {
        if (m == null) return;
        JsonObject c = courses.get(m.courseId);
        long now = now();
        if (m.type == 1) {
            if (m.payState == 20 && m.state == 0) m.state = 3;
        } else {
            if (m.state == 1 && members(m.id).size() >= num(c, "minUsers")) m.state = 2;
            if (m.state == 2) for (Order r : orders.values()) if (r.groupId == m.id && r.payState == 10) r.payState = 11;
            if ((m.state == 1 || m.state == 2) && now >= m.deadline) {
                if (m.state == 2) m.state = 3;
                else {
                    m.state = -1;
                    for (Order r : orders.values())
                        if (r.groupId == m.id) r.payState = r.payState == 10 || r.payState == 11 ? -1 : r.payState == 20 ? -2 : r.payState;
                }
            }
        }
        if ((m.state == 3 || m.state == 4) && time(str(c, "startTime")) > 0 && now >= time(str(c, "startTime"))) m.state = 4;
        if (m.state == 4 && time(str(c, "endTime")) > 0 && now >= time(str(c, "endTime"))) m.state = 5;
    }

    /** An order shows its group's state once it has paid; the starter's order holds the group state.
     * Replies give it in tens (10 报名中 ... 50 已结课, -10 已取消), the codes that OrderLoadedListener tells apart. */
    private int state(Order r) {
        Order m = orders.get(r.groupId);
        if (m == null || m == r) return r.state;
        if (m.state < 0) return -1;
        return r.prePaidFee + r.paidFee > 0 ? m.state : 0;
    }

    private JsonObject order(Order r) {
        Order m = orders.get(r.groupId);
        settle(m);
        JsonObject c = courses.get(r.courseId);
        User u = optUser(r.userId);
        List<Order> members = m == null ? new ArrayList<Order>() : members(m.id);
        JsonObject o = put(new JsonObject(), "id", r.id == 0 ? null : r.id, "code", r.code, "type", r.type, "state", state(r) * 10,
                "payState", r.payState, "course", course(c, u));
        for (String k : new String[]{"price", "prePrice", "minUsers", "maxUsers", "discount7Users", "discount8Users", "discount7Bonus",
                "discount8Bonus", "discount9Bonus", "startTime", "endTime", "address", "rules", "masterTips", "followerTips"})
            if (c.has(k)) o.add(k, c.get(k));
        float discount = r.type == 1 ? 1f : discount(c, members.size());
        int bonus = r.type != 2 ? 0 : discount == 0.7f ? num(c, "discount7Bonus")
                : discount == 0.8f ? num(c, "discount8Bonus") : discount == 0.9f ? num(c, "discount9Bonus") : 0;
        put(o, "discount", discount, "users", members.size(), "bonus", bonus,
                "signDays", m != null && m.deadline > 0 ? Math.max(0, (m.deadline - now() + DAY - 1) / DAY) : num(c, "signDays"),
                "prePaidFee", r.prePaidFee, "paidFee", r.paidFee, "refundFee", r.refundFee, "payType", r.payType,
                "prepayType", r.prePaidFee > 0 ? r.payType : 0, "createTime", r.createTime, "prepayTime", r.prepayTime, "payTime", r.payTime,
                "refundTime", r.refundTime, "favorite", u != null && u.favorites.contains(r.courseId), "user", u == null ? null : brief(u));
        if (m != null && r.type != 1) {
            JsonArray list = new JsonArray();
            for (Order x : members) list.add(brief(optUser(x.userId)));
            put(o, "groupPassword", m.groupPassword, "master", brief(optUser(m.userId)), "userList", list);
        }
        return o;
    }

    /** 9折 from minUsers, 8折 from discount8Users, 7折 from discount7Users paid members. */
    private static float discount(JsonObject c, int users) {
        if (num(c, "discount7Users") > 0 && users >= num(c, "discount7Users")) return 0.7f;
        if (num(c, "discount8Users") > 0 && users >= num(c, "discount8Users")) return 0.8f;
        if (num(c, "minUsers") > 0 && users >= num(c, "minUsers")) return 0.9f;
        return 1f;
    }

    // ---------------------------------------------------------------- helpers

    /** Adds name/value pairs; a null value is left out of the reply. */
    private JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static <T> List<T> page(List<T> all, int page, int rows) {
        if (page < 1 || rows < 1) return all;
        int from = Math.min(all.size(), (page - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

    private static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }

    private static long now() { return System.currentTimeMillis(); }

    private static String stamp(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t); }

    private static long time(String s) {
        try { return s.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime(); } catch (ParseException e) { return 0; }
    }
}
