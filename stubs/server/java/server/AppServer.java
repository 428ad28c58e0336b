// 应用自己的 HTTP/JSON 服务器的替身（此处无法获得）：JDK 的 HttpServer，监听 127.0.0.1，
// 数据在内存中（Store，由 seed.json 初始化），按应用各调用处读取的 JSON 结构作答。测试在进程内
// 启动它；main 单独运行它（参数为端口，默认 8080）。
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, Pattern path, Handler handler) {
    }

    /** 一个请求：q 中是查询参数和表单参数，另有原始请求体，m 中是路径的各分组。 */
    static class Req {
        final HttpExchange ex;
        final Map<String, String> q = new HashMap<>();
        String body;
        byte[] raw;
        Matcher m;
        int status = 200;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            parse(ex.getRequestURI().getRawQuery(), q);
            raw = ex.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parse(body, q);
            }
        }

        String p(String k) {
            return q.get(k);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(q.get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        Store.User user(Store store) {
            return store.byToken(p("token"));
        }
    }

    private static final int[] COLOURS = {0x4CAF50, 0x2196F3, 0xFF9800, 0x9C27B0, 0xF44336, 0x009688, 0x795548, 0x607D8B};

    private final HttpServer http;
    final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private AppServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = Store.load(url());
        route("POST", "users/login", this::login);
        route("GET", "users/info", this::userInfo);
        route("GET", "home", this::home);
        route("GET", "activities", this::events);
        route("GET", "services", this::services);
        route("GET", "merchandises/categories", r -> ok(store.categories));
        route("GET", "merchandises", this::merchandises);
        route("GET", "img/(.+)", r -> store.files.containsKey(r.m.group(1)) ? store.files.get(r.m.group(1)) : png(r.ex.getRequestURI().getPath()));
        // 账户：短信验证码、注册、密码、个人资料、头像上传、意见反馈
        route("GET", "users/registerCode", r -> code(r, "register:"));
        route("GET", "users/resetCode", r -> code(r, "reset:"));
        route("POST", "users/register", this::register);
        route("PUT", "users/password", this::password);
        route("PUT", "users/update", this::updateUser);
        route("GET", "users/uploadToken", this::uploadToken);
        route("POST", "", this::upload);
        route("PUT", "feedback", this::feedback);
        // 收货地址与小区
        route("GET", "users/addresses", this::addresses);
        route("GET", "users/addresses/update", this::updateAddresses);
        route("GET", "cities", r -> ok(store.cities));
        route("GET", "users/communities", r -> communities(r, null));
        route("POST", "users/communities/add", this::addCommunity);
        route("POST", "users/communities/(default|delete)", r -> communities(r, r.p("codes")));
        // 签到、活动、流水与通知
        route("GET", "users/signIn", this::signIn);
        route("GET", "activities/(\\d+)", this::event);
        route("GET", "activities/(\\d+)/join", this::signUp);
        route("DELETE", "activities/(\\d+)/quit", this::signUp);
        route("GET", "activities/(\\d+)/checkin", this::checkIn);
        route("GET", "activities/(\\d+)/coinBuy/pay", this::coinBuy);
        route("GET", "users/activities", this::myEvents);
        route("GET", "users/games", this::games);
        route("GET", "users/ledger", this::ledger);
        route("GET", "users/vouchers", this::vouchers);
        route("GET", "users/notices", this::notices);
        // 充值；用首页的扫码在活动签到，它 POST 到活动的二维码
        route("PUT", "users/recharge", this::recharge);
        route("POST", "activities/(\\d+)/checkin", r -> errMsg(checkIn(r)));
        // 商品详情与订单
        route("GET", "merchandises/([^/]+)", this::product);
        route("PUT", "orders/(place|pay)", this::placeOrder);
        route("GET", "orders", this::orders);
        route("GET", "orders/detail", this::orderDetail);
        route("POST", "orders/cancel", this::cancelOrder);
        // 手机充值
        route("GET", "topup/packages", this::topUpPackages);
        // 生活缴费
        route("GET", "utilities/config", r -> ok(store.utilities(r.user(store))));
        route("GET", "utilities/units", this::utilityUnits);
        route("PUT", "utilities/bill", this::bill);
        http.createContext("/", this::serve);
        http.start();
    }

    public static AppServer start(int port) throws Exception {
        return new AppServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] listening on " + s.url());
    }

    private void route(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile(path), h));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply = null;
        try {
            System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            Req r = new Req(ex);
            String path = ex.getRequestURI().getPath().substring(1);
            Route found = null;
            for (Route rt : routes) {
                r.m = rt.path.matcher(path);
                if (rt.method.equals(ex.getRequestMethod()) && r.m.matches()) {
                    found = rt;
                    break;
                }
            }
            if (found == null) {
                status = 404;
                reply = fail(404, "接口不存在");
            } else {
                synchronized (store) {
                    reply = found.handler.handle(r);
                }
                status = r.status;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fail(500, "服务器错误");
        }
        try {
            byte[] out;
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                ex.getResponseBody().write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            into.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", 0);
        m.put("errmsg", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", code);
        m.put("errmsg", msg);
        m.put("restMessage", Map.of("code", String.valueOf(code), "message", msg));
        return m;
    }

    /** 一个 16x16 的纯色方块，颜色由路径选定，因此不同的图片看起来不同。 */
    private static byte[] png(String path) throws IOException {
        BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int c = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                im.setRGB(x, y, c);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    // ---- 账户 ----

    /**
     * 应用以 POST 表单（正文中的 phoneNumber 和 password）登录。
     * 成功时响应体为空，token 在响应头 HTTP_AUTHORIZATION 中（LoginNewActivity 就是这样读取的）；
     * 失败时 restMessage.code 为 1001（密码错误）或 1002（用户不存在）。
     */
    private Object login(Req r) {
        Store.User u = store.user(r.p("phoneNumber"));
        if (u == null) {
            return fail(1002, "用户不存在");
        }
        if (!u.password.equals(r.p("password"))) {
            return fail(1001, "账号名或密码错误");
        }
        // putAll 保留名字的原样写法；put 会把它发成 "Http_authorization"。
        r.ex.getResponseHeaders().putAll(Map.of("HTTP_AUTHORIZATION", List.of(store.newSession(u))));
        return "";
    }

    private Object userInfo(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        Store.Community c = u.communities.isEmpty() ? null : store.community(u.communities.get(0));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("phone", u.phone);
        d.put("nickname", u.nickname);
        d.put("gender", u.gender);
        d.put("profileImgUrl", u.profileImgUrl);
        d.put("cash", u.cash.setScale(2, RoundingMode.HALF_UP).toPlainString());
        d.put("voucher", u.voucher);
        d.put("integral", u.integral);
        d.put("rewards", u.rewards);
        d.put("orderCount", store.orders.stream().filter(o -> o.phone.equals(u.phone)).count());
        d.put("activityCount", u.activities.size());
        d.put("messageCount", u.notices.size());
        d.put("noteUnreadCount", u.notices.stream().filter(n -> !n.read).count());
        d.put("myCommunity", c == null ? "" : c.name);
        d.put("address", u.addresses);
        return ok(d);
    }

    // ---- 首页与活动 ----

    private Object home(Req r) {
        Store.User u = r.user(store);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("config", store.config);
        d.put("ads", store.ads("home"));
        d.put("promotions", store.promotions);
        if (u != null) {
            d.put("user", Map.of("integral", String.valueOf(u.integral), "voucher", String.valueOf(u.voucher)));
        }
        return ok(d);
    }

    /** 活动，最新的在前；start 是页序号，length 是每页大小。 */
    private Object events(Req r) {
        int start = r.i("start", 0), length = r.i("length", 10);
        Map<String, Object> m = ok(Store.page(store.events, start, length));
        m.put("start", start);
        m.put("length", length);
        return m;
    }

    // ---- 服务 ----

    /**
     * 不带 tag：服务目录的各个分区。tag=SERVE_UTILITY：生活缴费的条目及其广告。
     * 其他任何 tag：该服务列表中的条目。
     */
    private Object services(Req r) {
        String tag = r.p("tag");
        if (tag == null || tag.isEmpty()) {
            return ok(store.services);
        }
        List<Store.Service> l = store.serviceLists.getOrDefault(tag, List.of());
        if (tag.equals("SERVE_UTILITY")) {
            return ok(Map.of("serve", l, "ads", store.ads("utility")));
        }
        return ok(l);
    }

    // ---- 优惠 ----

    /** pageNo 是从 0 起的页序号，pageNum 是每页大小。 */
    private Object merchandises(Req r) {
        List<Store.Product> l = store.products(r.i("category", 0), r.i("discount", -1), r.p("search"), r.i("sort", 0));
        return ok(Store.page(l, r.i("pageNo", 0), r.i("pageNum", 10)));
    }

    // ---- 账户：短信验证码、注册、密码、个人资料、头像上传、意见反馈 ----

    private final SecureRandom random = new SecureRandom();
    private final byte[] uploadSecret = java.util.UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private static JsonObject json(Req r) {
        return JsonParser.parseString(r.body).getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /**
     * users/registerCode（kind 为 "register:"）和 users/resetCode（"reset:"）：为该手机号生成
     * 一个 6 位验证码。此处没有短信网关，所以验证码写到日志里。已注册的号码拿不到注册验证码，
     * 未知的号码拿不到重置验证码（HTTP 400，应用将其报告为失败）。
     */
    private Object code(Req r, String kind) {
        String phone = String.valueOf(r.p("phoneNumber"));
        boolean known = store.user(phone) != null;
        if (known == kind.equals("register:")) {
            r.status = 400;
            return known ? fail(1005, "该手机号已注册") : fail(1002, "用户不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(kind + phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return ok(null);
    }

    /** 验证码正是为 key 发出的那个时返回 null（此时它即被用掉），否则返回拒绝的答复。 */
    private Object useCode(String key, String code) {
        String sent = store.codes.get(key);
        if (sent == null) {
            return fail(1007, "请先获取验证码");
        }
        if (!sent.equals(code)) {
            return fail(1008, "验证码错误");
        }
        store.codes.remove(key);
        return null;
    }

    /** 成功时响应体为空；拒绝时是一个 restMessage，应用会显示它。 */
    private Object register(Req r) {
        JsonObject b = json(r);
        String phone = str(b, "phoneNumber");
        if (store.user(phone) != null) {
            return fail(1005, "该手机号已注册");
        }
        if (!str(b, "password").equals(str(b, "passwordConfirm"))) {
            return fail(1006, "密码不一致");
        }
        Object refused = useCode("register:" + phone, str(b, "verifyCode"));
        if (refused != null) {
            return refused;
        }
        store.addUser(phone, str(b, "password"));
        return "";
    }

    /** 忘记密码与修改密码一样：用发到该手机的重置验证码设置新密码。 */
    private Object password(Req r) {
        JsonObject b = json(r);
        Store.User u = store.user(str(b, "phoneNumber"));
        if (u == null) {
            return fail(1002, "用户不存在");
        }
        Object refused = useCode("reset:" + u.phone, str(b, "passwordResetVerifyCode"));
        if (refused != null) {
            return refused;
        }
        u.password = str(b, "newPassword");
        return "";
    }

    private Object unauthorised(Req r) {
        r.status = 401;
        return fail(1003, "请先登录");
    }

    /** 设置昵称（"name"）和/或性别；data 是只含一个元素的数组，元素为用户的各字段。 */
    private Object updateUser(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return unauthorised(r);
        }
        JsonObject b = json(r);
        if (b.has("name")) {
            u.nickname = str(b, "name");
        }
        if (b.has("gender")) {
            u.gender = b.get("gender").getAsInt();
        }
        return ok(List.of(Map.of("name", u.nickname, "gender", String.valueOf(u.gender), "profileImgUrl", u.profileImgUrl)));
    }

    private String sign(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 七牛格式的上传 token（accessKey:sign:policy，policy 的 scope 为 bucket:key，另有其 deadline
     * 及它所针对的 endUser），以及头像将要存放所用的 key。
     */
    private Object uploadToken(Req r) throws Exception {
        Store.User u = r.user(store);
        if (u == null) {
            return unauthorised(r);
        }
        String key = "avatar-" + u.phone + "-" + System.currentTimeMillis() + ".jpg";
        String policy = Base64.getUrlEncoder().encodeToString(gson.toJson(Map.of("scope", "hh:" + key,
                "deadline", System.currentTimeMillis() / 1000 + 3600, "endUser", u.phone)).getBytes(StandardCharsets.UTF_8));
        return ok(List.of(Map.of("token", "hh:" + sign(policy) + ":" + policy, "key", key)));
    }

    /**
     * 上传主机（POST /，即七牛表单上传发送的方式）：multipart 字段 key、token 和 file。由此处签发、
     * 未过期且 scope 为该 key 的 token 会存下该文件，文件在 img/key 提供；该图片成为 token 所属
     * 用户的头像，如同上传服务回调应用服务器时所做的那样。返回 {key, hash}，并带上 SDK 要找的
     * X-Reqid 响应头。
     */
    private Object upload(Req r) throws Exception {
        r.ex.getResponseHeaders().putAll(Map.of("X-Reqid", List.of(Long.toHexString(random.nextLong()))));
        Map<String, byte[]> form = multipart(r);
        String key = new String(form.getOrDefault("key", new byte[0]), StandardCharsets.UTF_8);
        String[] t = new String(form.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8).split(":");
        JsonObject policy = t.length == 3 && sign(t[2]).equals(t[1])
                ? JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        if (policy == null || !form.containsKey("file") || !str(policy, "scope").equals("hh:" + key)
                || policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            r.status = 401;
            return Map.of("error", "bad token");
        }
        byte[] file = form.get("file");
        store.files.put(key, file);
        store.user(str(policy, "endUser")).profileImgUrl = url() + "img/" + key;
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
        // Qiniu gives this form of hash (prefix 0x16 plus the SHA-1 of the whole file) only for
        // files of 4 MB or less; for larger files it hashes the SHA-1 of each 4 MB block under
        // prefix 0x96, while this stub always uses the single-digest form.
        return Map.of("key", key, "hash", Base64.getUrlEncoder().encodeToString(ByteBuffer.allocate(21).put((byte) 0x16).put(sha1).array()));
    }

    /** multipart/form-data 请求体的各个部分，按名字。 */
    private static Map<String, byte[]> multipart(Req r) {
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(r.raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"?([^\";\r\n]*)").matcher(part);
            if (head > 0 && part.length() >= head + 6 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    /** 与用户一起保存；没有有效 token 或内容为空时拒绝。 */
    private Object feedback(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return unauthorised(r);
        }
        String content = String.valueOf(r.p("content")).trim();
        if (r.p("content") == null || content.isEmpty()) {
            r.status = 400;
            return fail(1010, "反馈内容不能为空");
        }
        store.feedback.add(new Store.Feedback(u.phone, content));
        return ok(null);
    }

    // ---- 收货地址与小区 ----

    /** 用户的收货地址，默认地址在前。 */
    private Object addresses(Req r) {
        Store.User u = r.user(store);
        return u == null ? fail(1003, "请先登录") : ok(u.addresses);
    }

    /** address：用户的整个地址列表（JSON），默认地址在前；它替换已存的列表。 */
    private Object updateAddresses(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        store.setAddresses(u, gson.fromJson(r.p("address"), Store.Address[].class));
        return ok(u.addresses);
    }

    /** 把此名字的小区（服务器上没有时新建一个）加入用户的列表。 */
    private Object addCommunity(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        Store.Community c = store.community(r.p("name"), r.p("address"), Double.parseDouble(r.p("latitude")),
                Double.parseDouble(r.p("longtitude")));
        if (!u.communities.contains(c.code)) {
            u.communities.add(c.code);
        }
        return ok(store.communities(u));
    }

    /**
     * 用户的小区。带 codes（"A-B-C"，设为默认和删除的调用就这样发送）时，列表先变为 codes 中
     * 它原有的那些小区，按 codes 中的顺序。
     */
    private Object communities(Req r, String codes) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        if (codes != null) {
            List<String> had = u.communities;
            u.communities = new ArrayList<>(List.of(codes.split("-")));
            u.communities.retainAll(had);
        }
        return ok(store.communities(u));
    }

    // ---- 签到、活动、流水与通知 ----

    /**
     * 每日签到：config.voucherNum 个红包，每个自然日一次；data 中是 QianDaoActivity 所读取的奖励。
     */
    private Object signIn(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        if (LocalDate.now().toString().equals(store.signIns.get(u.phone))) {
            return fail(1101, "今天已经签到过了，明天再来吧");
        }
        store.signIns.put(u.phone, LocalDate.now().toString());
        String coin = store.config.get("voucherNum");
        store.record(u, "VOUCHER", "每日签到", new BigDecimal(coin));
        store.notice(u, "签到奖励已到账", "您获得" + coin + "元签到红包，已放入我的红包。");
        return ok(List.of(Map.of("curCoin", coin, "bannerWrapper", Map.of("id", "qiandao", "imageUrl", url() + "img/qiandao.png"))));
    }

    /**
     * 详情页所用的活动状态：isJoin 表示报名是否开放（活动正在进行），
     * joinStatus 表示该用户是否已报名。
     */
    private Object event(Req r) {
        Store.Event e = store.event(Integer.parseInt(r.m.group(1)));
        if (e == null) {
            return fail(2001, "活动不存在");
        }
        Store.User u = r.user(store);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("activityId", e.activityId);
        d.put("name", e.name);
        d.put("time", e.time);
        d.put("address", e.address);
        d.put("pCount", e.pCount);
        d.put("limit", e.limit);
        d.put("needSignup", e.needSignup);
        d.put("isJoin", e.status == 1);
        d.put("joinStatus", u != null && u.activities.contains(e.activityId));
        return ok(List.of(d));
    }

    /**
     * 报名（GET .../join）及取消报名（DELETE .../quit）：成功时响应体为 {}（应用就是这样比较的）；
     * 活动已结束、已报名或人数已满、或已在活动签到时拒绝。
     */
    private Object signUp(Req r) {
        Store.User u = r.user(store);
        Store.Event e = store.event(Integer.parseInt(r.m.group(1)));
        boolean join = r.ex.getRequestMethod().equals("GET");
        if (u == null) {
            return fail(1003, "请先登录");
        } else if (e == null || e.status != 1) {
            return fail(2002, "活动已结束");
        } else if (join == u.activities.contains(e.activityId)) {
            return join ? fail(2003, "您已报名此活动") : fail(2005, "您还没有报名此活动");
        } else if (join && e.limit > 0 && e.pCount >= e.limit) {
            return fail(2004, "报名人数已满");
        } else if (!join && store.checkedIn(u, e.activityId)) {
            return fail(2006, "您已签到，不能取消报名");
        }
        if (join) {
            u.activities.add(e.activityId);
            e.pCount++;
            store.notice(u, "报名成功", "您已报名" + e.name + "（" + e.time + "），地点：" + e.address + "。");
        } else {
            u.activities.remove(e.activityId);
            e.pCount--;
        }
        return "{}";
    }

    /** 凭活动的二维码（即此 URL）在活动签到：拒绝时 retcode 为 2100，应用就是这样读取的。 */
    private Object checkIn(Req r) {
        Store.User u = r.user(store);
        Store.Event e = store.event(Integer.parseInt(r.m.group(1)));
        if (u == null) {
            return fail(1003, "请先登录");
        } else if (e == null || e.status != 1) {
            return fail(2100, "活动不存在或已结束");
        } else if (e.needSignup == 1 && !u.activities.contains(e.activityId)) {
            return fail(2100, "您还没有报名此活动");
        } else if (!store.checkIns.computeIfAbsent(u.phone, k -> new LinkedHashSet<>()).add(e.activityId)) {
            return fail(2100, "您已签到");
        }
        u.activities.add(e.activityId);
        return ok(Map.of("activityId", e.activityId, "time", Store.now()));
    }

    /**
     * 购买活动的金币：data[0] 中是金额为 amount 元的 Ping++ charge（payType 1 alipay，2 wx，
     * 3 bfb）；拒绝时没有。
     */
    private Object coinBuy(Req r) {
        Store.User u = r.user(store);
        Store.Event e = store.event(Integer.parseInt(r.m.group(1)));
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.p("amount"));
        } catch (RuntimeException x) {
            amount = BigDecimal.ZERO;
        }
        String refused = u == null ? "请先登录" : e == null ? "活动不存在"
                : amount.signum() <= 0 || amount.scale() > 2 ? "金额不正确" : null;
        if (refused != null) {
            Map<String, Object> m = fail(2007, refused);
            m.put("data", List.of()); // 没有 charge：金币页面读取 data[0]
            return m;
        }
        String channel = CHANNELS[1 + Math.floorMod(r.i("payType", 2) - 1, 3)];
        return ok(List.of(store.charge(amount, channel, e.name + " 金币")));
    }

    /**
     * 我的活动或游戏中的一行，字段即 MyHuoDongEntity 所含的字段；type 和 orderStatus 决定它
     * 打开哪个页面。
     */
    private static Map<String, Object> row(Store.User u, Store.Event e) {
        String[] days = e.time.split("~");
        LocalDate end = LocalDate.parse(days[days.length - 1], DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        String type = e.game == null ? "1" : e.game;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("activityId", String.valueOf(e.activityId));
        m.put("orderCode", "HD" + e.activityId + u.phone.substring(u.phone.length() - 4));
        m.put("name", e.name);
        m.put("imgUrl", e.imageUrl);
        m.put("time", e.time);
        m.put("startTime", days[0]);
        m.put("endTime", days[days.length - 1]);
        m.put("week", "周" + "一二三四五六日".charAt(end.getDayOfWeek().getValue() - 1));
        m.put("address", e.address);
        m.put("pCount", String.valueOf(e.pCount));
        m.put("maxVoucher", String.valueOf(e.coinNum));
        m.put("type", type);
        m.put("orderStatus", type);
        return m;
    }

    /**
     * 我的活动：genre 0 为已报名且尚未到来的，genre 1 为已完成的（已结束或已签到）；
     * pageNo 从 0 起。
     */
    private Object myEvents(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        boolean done = r.i("genre", 0) == 1;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Event e : store.events) {
            if (u.activities.contains(e.activityId) && (e.status != 1 || store.checkedIn(u, e.activityId)) == done) {
                rows.add(row(u, e));
            }
        }
        return ok(Store.page(rows, r.i("pageNo", 0), r.i("pageNum", 10)));
    }

    /** 正在进行的游戏。 */
    private Object games(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Event e : store.events) {
            if (e.game != null && e.status == 1) {
                rows.add(row(u, e));
            }
        }
        return ok(rows);
    }

    /** balanceType 的流水（缺省时三种都给），每种一页，并附当前余额。 */
    private Object ledger(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        String type = r.p("balanceType");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String t : Store.BALANCES) {
            if (type == null || type.isEmpty() || type.equals(t)) {
                List<Store.Entry> l = store.ledger(u).stream().filter(e -> t.equals(e.balanceType)).collect(Collectors.toList());
                d.put(t, Map.of("actualBalance", Store.balance(u, t).toPlainString(),
                        "item", Store.page(l, r.i("pageNo", 0), r.i("pageNum", 10))));
            }
        }
        return ok(d);
    }

    /** 用户得到过的红包，最新的在前。 */
    private Object vouchers(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (Store.Entry e : store.ledger(u)) {
            if (e.balanceType.equals("VOUCHER") && new BigDecimal(e.turnover).signum() > 0) {
                l.add(Map.of("actName", e.name, "time", e.createdTime, "refund", e.turnover));
            }
        }
        return ok(l);
    }

    /** 通知，最新的在前，每次一页（pageNo 从 0 起）；发出的通知即为已读。 */
    private Object notices(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        List<Store.Notice> all = new ArrayList<>(u.notices);
        all.sort(Comparator.comparing((Store.Notice n) -> n.time).thenComparing(n -> Integer.parseInt(n.id)).reversed());
        List<Map<String, Object>> l = new ArrayList<>();
        for (Store.Notice n : Store.page(all, r.i("pageNo", 0), r.i("pageNum", 10))) {
            n.read = true;
            l.add(Map.of("noteId", n.id, "title", n.title, "content", n.content, "time", n.time));
        }
        return ok(l);
    }

    // ---- 充值 ----

    /**
     * 拒绝的答复也放在 errMsg 下，这是 RechargeFragment 和首页扫码读取的键（支付页读取 errmsg）。
     */
    private static Object errMsg(Object reply) {
        if (reply instanceof Map && !Integer.valueOf(0).equals(((Map<?, ?>) reply).get("retcode"))) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) reply;
            m.put("errMsg", m.get("errmsg"));
        }
        return reply;
    }

    /**
     * 余额充值（JSON 请求体）：rechargeType 为 RECHARGE 时通过一个未支付的 charge 在线支付
     * rechargeCash 元（payType 1 alipay，2 wx，3 bfb），支付后才入账；PREPAIDCARD 立即把充值卡的
     * 金额入账，该卡（cardCode、cardPasswd）只能用一次。data 中是 RechargeFragment 和支付页读取的
     * 内容：rechargeCash、isSuccessPaid，然后是 charge，或 cardNo 及充值后的 cash。
     */
    private Object recharge(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return errMsg(fail(1003, "请先登录"));
        }
        JsonObject b = JsonParser.parseString(r.body.isEmpty() ? "{}" : r.body).getAsJsonObject();
        String type = b.has("rechargeType") ? b.get("rechargeType").getAsString() : "";
        Map<String, Object> d = new LinkedHashMap<>();
        if (type.equals("PREPAIDCARD")) {
            Store.Card c = store.card(b.has("cardCode") ? b.get("cardCode").getAsString() : "");
            if (c == null || !b.has("cardPasswd") || !c.password.equals(b.get("cardPasswd").getAsString())) {
                return errMsg(fail(3001, "卡号或密码错误"));
            } else if (c.used) {
                return errMsg(fail(3002, "该充值卡已使用"));
            }
            c.used = true;
            store.record(u, "CASH", "充值卡充值", new BigDecimal(c.amount));
            d.put("rechargeCash", c.amount);
            d.put("isSuccessPaid", true);
            d.put("cardNo", c.cardNo);
            d.put("cash", Store.balance(u, "CASH").toPlainString());
            return ok(d);
        } else if (!type.equals("RECHARGE")) {
            return errMsg(fail(3003, "充值方式不正确"));
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(b.get("rechargeCash").getAsString().trim());
        } catch (RuntimeException x) {
            amount = BigDecimal.ZERO;
        }
        int payType = b.has("payType") ? b.get("payType").getAsInt() : -1;
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return errMsg(fail(3004, "充值金额不正确"));
        } else if (payType < 1 || payType > 3) {
            return errMsg(fail(3005, "请选择支付方式"));
        }
        d.put("rechargeCash", amount.setScale(2).toPlainString());
        d.put("isSuccessPaid", false);
        d.put("charge", store.charge(amount, CHANNELS[payType], "余额充值"));
        return ok(d);
    }

    // ---- 商品详情与订单 ----

    private static final java.lang.reflect.Type INFO = new com.google.gson.reflect.TypeToken<LinkedHashMap<String, Object>>() {
    }.getType();
    private static final String[] CHANNELS = {"", "alipay", "wx", "bfb"}; // 按 payType：1 支付宝，2 微信，3 百度钱包

    /** 由这些键和值按此顺序组成的 JSON 对象。 */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** merchandises/{skuCode}：详情页和购买页所读取的商品。 */
    private Object product(Req r) {
        Store.Product p = store.product(r.m.group(1));
        if (p == null) {
            return fail(2001, "商品不存在");
        }
        return ok(map("skuCode", p.skuCode,
                "name", p.name,
                "freight", p.freight,
                "stock", String.valueOf(p.stockRemain),
                "price", p.price,
                "merchandiseType", p.merchandiseType,
                "imgUrl", p.imgUrl,
                "imgUrls", p.imgUrl,
                "maxVoucher", String.valueOf(p.maxVoucher)));
    }

    /** 列表页和详情页所读取的订单。 */
    private static Map<String, Object> order(Store.Order o) {
        return map("orderCode", o.orderCode,
                "skuType", o.skuType,
                "orderTitle", o.orderTitle,
                "orderPic", o.orderPic,
                "productType", o.productType,
                "orderStatus", String.valueOf(o.orderStatus),
                "createdTime", o.createdTime,
                "paidTime", o.paidTime,
                "sentTime", o.sentTime,
                "unitPrice", money(o.unitPrice),
                "amount", String.valueOf(o.amount),
                "freight", money(o.freight),
                "maxVoucher", String.valueOf(o.maxVoucher),
                "actualPrice", money(o.actualPrice()),
                "actualPay", money(o.actualPrice()),
                "useVoucher", String.valueOf(o.useVoucher),
                "useCash", money(o.useCash),
                "onlinePay", o.onlinePay == null ? "null" : money(o.onlinePay),
                "channel", o.channel);
    }

    /** genre 0：用户未支付的订单，1：已支付的，最新的在前；pageNo 从 1 起，每页 10 条。 */
    private Object orders(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (Store.Order o : Store.page(store.orders(u, r.i("genre", 0) == 1), r.i("pageNo", 1) - 1, 10)) {
            l.add(order(o));
        }
        return ok(l);
    }

    private static final Map<String, String> GENRES = Map.of("merchandise", "MERCHANDISE", "virtual", "VIRTUAL",
            "mobileCharge", "MOBILE", "utilities", "SERVICE");

    /** 用户的一个订单，其 skuType 为 genre 所指的那种，附剩余库存及其 orderInfo。 */
    private Object orderDetail(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        Store.Order o = store.order(u, String.valueOf(r.p("orderCode")));
        if (o == null || !o.skuType.equals(GENRES.getOrDefault(r.p("genre"), o.skuType))) {
            return fail(2003, "订单不存在");
        }
        Map<String, Object> d = order(o);
        Store.Product p = store.product(o.skuCode);
        d.put("remainedStork", p == null ? "" : String.valueOf(p.stockRemain));
        d.put("orderInfo", o.orderInfo);
        return ok(d);
    }

    /** 用户的一个未支付订单：其红包、余额和库存退回。 */
    private Object cancelOrder(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        Store.Order o = store.order(u, String.valueOf(r.p("orderCode")));
        if (o == null || o.orderStatus == 1) {
            return fail(2004, o == null ? "订单不存在" : "订单已支付，不能取消");
        }
        store.cancel(u, o);
        return ok(null);
    }

    /**
     * orders/place 和 orders/pay。不带 orderCode 时新建一个订单，买 amount 件 skuCode
     * （paramExtra：实物商品的收货地址）；带 orderCode 时为用户的那个未支付订单。useVoucher 和
     * useCash（若发送）分摊其价格：红包为整数，每件至多 maxVoucher 且不超过用户所有，余额不超过
     * 用户所有，两者合计不超过价格。使用红包或余额需要用户的密码（passwd），且发送的密码必须
     * 正确。分摊后剩下的部分在线支付：按 payType 的渠道生成一个 Ping++ charge，订单在这笔款付清前
     * 一直未支付；没有剩余时订单即为已支付。
     */
    private Object placeOrder(Req r) {
        Store.User u = r.user(store);
        if (u == null) {
            return fail(1003, "请先登录");
        }
        JsonObject b = json(r);
        String code = str(b, "orderCode");
        Store.Order o = code.isEmpty() ? null : store.order(u, code);
        Store.Product p = code.isEmpty() ? store.product(str(b, "skuCode")) : null;
        int amount = code.isEmpty() ? Integer.parseInt(str(b, "amount").isEmpty() ? "1" : str(b, "amount")) : 0;
        // orderInfo：paramExtra 所给的内容，实物商品则为其中的收货地址
        JsonObject extra = str(b, "paramExtra").isEmpty() ? new JsonObject() : JsonParser.parseString(str(b, "paramExtra")).getAsJsonObject();
        if (code.isEmpty() && p == null && extra.has("phone")) { // 手机充值：该号码所属运营商的套餐
            p = topUp(extra, str(b, "skuCode"));
            if (p == null) {
                return fail(4002, "该号码不能充值此套餐");
            }
        }
        if (code.isEmpty() && p == null && extra.has("userCode")) { // 生活缴费账单：paramExtra 就是应用拿到的账单
            p = store.billItem(str(extra, "userCode"));
            if (p == null) {
                return fail(3004, "该户号没有待缴费用");
            }
        }
        boolean goods = p != null && p.merchandiseType.equals("MERCHANDISE");
        if (code.isEmpty() && (p == null || amount < 1)) {
            return fail(2001, "商品不存在");
        } else if (!code.isEmpty() && (o == null || o.orderStatus == 1)) {
            return fail(2004, o == null ? "订单不存在" : "订单已支付");
        } else if (p != null && amount > p.stockRemain) {
            return fail(2002, "库存不足");
        } else if (goods && str(extra, "address").isEmpty()) {
            return fail(2006, "请选择收货地址");
        }
        Map<String, Object> info = gson.fromJson(goods ? JsonParser.parseString(str(extra, "address")) : extra, INFO);
        boolean split = b.has("useVoucher") || b.has("useCash");
        BigDecimal total = o != null ? o.actualPrice() : p.price().multiply(BigDecimal.valueOf(amount)).add(new BigDecimal(p.freight));
        BigDecimal voucher = split ? b.get("useVoucher").getAsBigDecimal() : BigDecimal.valueOf(o.useVoucher);
        BigDecimal cash = split ? b.get("useCash").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP) : o.useCash;
        int had = o == null ? 0 : o.useVoucher, cap = (o == null ? (p.maxVoucher == null ? 0 : p.maxVoucher) * amount : (o.maxVoucher == null ? 0 : o.maxVoucher) * o.amount);
        BigDecimal hadCash = o == null ? BigDecimal.ZERO : o.useCash, rest = total.subtract(voucher).subtract(cash);
        int payType = b.has("payType") ? b.get("payType").getAsInt() : o.channel;
        if ((split || b.has("passwd")) && !u.password.equals(str(b, "passwd"))) {
            return fail(2005, "支付密码错误");
        } else if (voucher.signum() < 0 || voucher.stripTrailingZeros().scale() > 0 || voucher.intValue() > Math.min(cap, u.voucher + had)) {
            return fail(2007, "红包抵扣超出可用红包");
        } else if (cash.signum() < 0 || cash.compareTo(u.cash.add(hadCash)) > 0) {
            return fail(2008, "余额不足");
        } else if (rest.signum() < 0) {
            return fail(2009, "抵扣超出订单金额");
        } else if (rest.signum() > 0 && (payType < 1 || payType >= CHANNELS.length)) {
            return fail(2010, "请选择支付方式");
        }
        if (o == null) {
            o = store.newOrder(u, p, amount, info);
        }
        store.pay(u, o, voucher.intValue() - had, cash.subtract(hadCash));
        o.onlinePay = rest;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderCode", o.orderCode);
        d.put("isSuccessPaid", rest.signum() == 0);
        if (rest.signum() == 0) {
            store.paid(o);
        } else {
            o.channel = payType;
            d.put("charge", charge(o, payType));
        }
        return ok(d);
    }

    /** 订单在线支付剩余部分的 Ping++ charge，使用订单的编号。 */
    private Map<String, Object> charge(Store.Order o, int payType) {
        Map<String, Object> c = store.charge(o.onlinePay, CHANNELS[payType], o.orderTitle);
        c.put("order_no", o.orderCode);
        return c;
    }

    // ---- 手机充值 ----

    /**
     * topup/packages：phone 号码所属运营商的话费（telCharge）和流量（flowCharge）套餐，area 为
     * 运营商的名称。
     */
    private Object topUpPackages(Req r) {
        Store.Carrier c = store.carrier(r.p("phone"));
        if (c == null) {
            return fail(4001, "暂不支持该号码充值");
        }
        List<Map<String, Object>> tel = new ArrayList<>(), flow = new ArrayList<>();
        for (Store.Package k : c.packages) {
            (k.type.equals("TEL") ? tel : flow).add(map("skuCode", k.skuCode, "preValue", k.preValue, "favorablePrice", k.price,
                    "protectedUnitPrice", k.protectedUnitPrice, "maxVoucher", String.valueOf(k.maxVoucher)));
        }
        return ok(map("area", c.name, "telCharge", map("price", tel), "flowCharge", map("price", flow)));
    }

    /**
     * 充值订单的套餐：paramExtra 中 phone 所属运营商出售的、编号为此的套餐，否则为 null。
     * paramExtra（即订单的 orderInfo）会加上订单详情所显示的有关内容。
     */
    private Store.Package topUp(JsonObject extra, String skuCode) {
        Store.Carrier c = store.carrier(str(extra, "phone"));
        Store.Package k = c == null ? null : c.packages.stream().filter(x -> x.skuCode.equals(skuCode)).findFirst().orElse(null);
        if (k != null) {
            extra.addProperty("network", c.name);
            extra.addProperty("type", k.type);
            extra.addProperty("typeName", k.type.equals("TEL") ? "话费充值" : "流量充值");
            extra.addProperty("preValue", k.preValue);
        }
        return k;
    }

    // ---- 生活缴费 ----

    /** utilities/units：此编号城市的缴费单位和缴费方式。 */
    private Object utilityUnits(Req r) {
        for (Store.Utilities t : store.utilities) {
            if (t.cityCode.equals(r.p("city"))) {
                return ok(t);
            }
        }
        return fail(3001, "该城市暂未开通缴费");
    }

    /**
     * utilities/bill：payModeValue 在该城市的缴费单位和缴费方式（payUnitCode、payModeCode）下
     * 所指的账单，按账单页读取的样子给出，账单页再把它作为订单的 paramExtra 发回；其中
     * payModeName 是户号，订单详情页把它显示为缴费户号。cardId 是应用支付时所用订单的编号：
     * 账单在 orders/place 生成订单之前不是订单。
     */
    private Object bill(Req r) {
        JsonObject b = json(r);
        Store.Unit n = store.utilities.stream().filter(t -> t.cityCode.equals(str(b, "cityCode")))
                .flatMap(t -> t.payProjects.stream()).flatMap(j -> j.payUnits.stream())
                .filter(x -> x.payUnitCode.equals(str(b, "payUnitCode")) && x.payModeCode.equals(str(b, "payModeCode")))
                .findFirst().orElse(null);
        Store.Bill bill = n == null ? null : store.bill(n, str(b, "payModeValue"));
        if (n == null) {
            return fail(3002, "缴费单位不存在");
        } else if (bill == null) {
            return fail(3003, "户号不存在");
        } else if (bill.due.signum() <= 0) {
            return fail(3004, "该户号没有待缴费用");
        }
        String due = money(bill.due);
        return ok(map("cardId", "", "userCode", bill.userCode, "payUnitName", n.payUnitName, "payModeName", bill.userCode,
                "payMentDay", bill.payMentDay, "totalPrice", due, "actualPrice", due, "balance", due,
                "maxrewards", String.valueOf(bill.maxrewards)));
    }
}
