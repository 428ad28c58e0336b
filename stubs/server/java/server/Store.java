// 服务器替身（AppServer）的数据：账户、会话、商品目录和活动，保存在内存中，从 seed.json 加载。
// 字段名即 app 读取的 JSON 键；transient 字段来自种子数据，但从不发送。
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * load() fills the fields whose names match seed.json keys, and the instance methods then read and
 * change these collections in place.
 */
class Store {

    static class User {
        String phone, password, nickname, profileImgUrl;
        int gender, voucher, integral, rewards; // gender: 0 保密, 1 男, 2 女
        /**
         * Kept at whatever scale the additions give. balance() rounds it to two places only when
         * reporting, so 3.5 is reported as 3.50.
         */
        BigDecimal cash = BigDecimal.ZERO;
        List<Address> addresses = new ArrayList<>(); // 第一个为默认
        List<String> communities = new ArrayList<>(); // 代码，第一个为默认
        /**
         * A LinkedHashSet, so joining the same activity twice stores its id once, and ids keep the
         * order they were added.
         */
        Set<Integer> activities = new LinkedHashSet<>(); // 已参加的活动
        List<Notice> notices = new ArrayList<>();
    }

    static class Address {
        String id, receiverName, phoneNumber, province, address, zipCode;
    }

    static class Community {
        String code, name, city, address;
        double lat, lon;
    }

    /**
     * notice() numbers new notices by parsing every existing id with Integer.parseInt, so seeded
     * ids must be decimal integers.
     */
    static class Notice {
        String id, title, content, time;
        boolean read;
    }

    static class Props {
        String title, image, url, content, peoplenum, isShow;
    }

    /** 横幅广告或入口：一张图片以及点击后的去向。 */
    static class Ad {
        String _id, image, productModelType;
        Props props;
        transient String place; // home / utility
    }

    static class Promotion {
        String composing;
        List<Ad> composingContent;
    }

    static class Event {
        int activityId, status, hasRefund, coinNum, pCount, needSignup;
        /**
         * Gson builds events through the implicit no-argument constructor, so crossLink stays an
         * empty string when the seed omits the key.
         */
        String name, time, previewImage, imageUrl, details, address, ruleDes, actType, crossLink = "";
        transient int limit; // 报名名额，0：不限
        transient String game; // 已参加的活动打开的游戏页面："0" 金币（赢币宝），"2" 摇一摇（周周疯）
    }

    /** 服务目录（ContentJson）中的一项。 */
    static class Service {
        String _id, composing, tpl_name, tag;
        int tpl_version;
        Props props;
    }

    static class Section {
        String _id, service_catalog, sort, ads_tpl;
        int count;
        List<Service> content;
    }

    static class Cond {
        String name, code;
    }

    static class Product {
        int id, isVoucher, stockRemain, monthSalesVolume;
        String skuCode, name, des, price, originalPrice, imgUrl;
        transient int category;
        /**
         * An absent seed key keeps 0 because Gson runs the field initializers. Only an explicit
         * JSON null gives the null case.
         */
        Integer maxVoucher = 0; // 每件可用的红包数；null：服务器没有给出上限，详情中为 "null"，下单时按 0 计
        String merchandiseType = "MERCHANDISE", freight = "0"; // 或 VIRTUAL：带 SN 码的券，无需配送

        /**
         * Parsed from the string on every call, keeping its scale ("9.9" gives scale 1). The
         * filters and sorts compare with compareTo, so scale does not change their results. A
         * non-numeric price throws NumberFormatException.
         */
        BigDecimal price() {
            return new BigDecimal(price);
        }
    }

    List<User> users;
    List<Community> communities;
    Map<String, String> config;
    List<Ad> ads;
    List<Promotion> promotions;
    List<Event> events;
    List<Section> services;
    Map<String, List<Service>> serviceLists; // 按 tag 分组
    Map<String, List<Cond>> categories; // type, discount, sort
    List<Product> products;
    /**
     * No method here removes a token, so one user may hold several at once.
     */
    final Map<String, String> sessions = new HashMap<>(); // token -> phone

    /** 读取种子数据；服务器自身文件的路径（"img/"、"h5/"）变为 base 下的 URL。 */
    static Store load(String base) throws Exception {
        // getResourceAsStream gives null when seed.json is not on the classpath, and
        // InputStreamReader then throws NullPointerException.
        try (Reader r = new InputStreamReader(Store.class.getClassLoader().getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            // URLs are rewritten on the JSON tree before binding, so every string field gets the
            // same treatment, transient ones included.
            JsonElement tree = absolute(JsonParser.parseReader(r), base);
            // This replaces Gson's default exclusion of transient and static fields with static
            // only. Transient fields such as Ad.place, Event.limit and Product.category are
            // therefore read from the seed, though the default settings would skip them.
            Gson seed = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
            Store s = seed.fromJson(tree, Store.class);
            // Any count in the seed is overwritten with the size of content, so every section must
            // have a content array or this throws NullPointerException.
            for (Section c : s.services) {
                c.count = c.content.size();
            }
            return s;
        }
    }

    /**
     * Walks the tree depth first, replacing values inside objects and arrays in place. Only string
     * values that start with img/ or h5/ change, and base is prepended as is: with base B,
     * img/a.png becomes Bimg/a.png. Keys, numbers, booleans and nulls are untouched.
     */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> en.setValue(absolute(en.getValue(), base)));
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i), base));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("img/") || v.startsWith("h5/")) {
                return new JsonPrimitive(base + v);
            }
        }
        return e;
    }

    /**
     * Linear search. Gives null for an unknown phone, and also for a null phone, since
     * equals(null) is false for every user.
     */
    User user(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    User byToken(String token) {
        // A token not in sessions makes sessions.get return null, and user(null) then matches no
        // one.
        return token == null ? null : user(sessions.get(token));
    }

    String newSession(User u) {
        // 32 hex characters from a random UUID with its dashes removed.
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.phone);
        return token;
    }

    Community community(String code) {
        return communities.stream().filter(c -> c.code.equals(code)).findFirst().orElse(null);
    }

    /**
     * place must not be null. Ads whose place differs, or is absent from the seed, are left out,
     * and seed order is kept.
     */
    List<Ad> ads(String place) {
        return ads.stream().filter(a -> place.equals(a.place)).collect(Collectors.toList());
    }

    static <T> List<T> page(List<T> all, int pageNo, int size) {
        // pageNo is zero-based. With pageNo 2 and size 10, from is 20, so a 25-item list yields
        // items 20 to 24 and a 20-item list yields an empty list. A negative pageNo counts as 0. A
        // non-empty result is a subList view backed by all.
        int from = Math.max(0, pageNo) * Math.max(0, size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /**
     * 商品：按分类代码（0 = 全部）、优惠代码（-1 = 全部，0 = 可用红包抵扣，1 = 特价：低于原价）、
     * 名称或描述中的关键字筛选，按排序代码（0 = 按列表顺序，1 = 月销量从高到低，2 = 价格从低到高，
     * 3 = 价格从高到低）排序。
     */
    List<Product> products(int category, int discount, String keyword, int sort) {
        // A null or blank keyword turns the keyword filter off. Matching lower-cases both sides.
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        // Because && binds tighter than ||, a discount code other than -1, 0 or 1 matches nothing.
        // Discount 1 keeps only a price strictly below originalPrice: 8.00 against 10.00 is kept,
        // but 10.00 against 10.00 is not.
        List<Product> l = products.stream()
                .filter(p -> category == 0 || p.category == category)
                .filter(p -> discount == -1 || discount == 0 && p.isVoucher == 1
                        || discount == 1 && p.price().compareTo(new BigDecimal(p.originalPrice)) < 0)
                .filter(p -> k.isEmpty() || p.name.toLowerCase().contains(k) || p.des.toLowerCase().contains(k))
                .collect(Collectors.toList());
        // List.sort is stable, so equal sales or prices keep seed order, also under reversed().
        // Any other sort code leaves the filtered seed order.
        if (sort == 1) {
            l.sort(Comparator.comparingInt((Product p) -> p.monthSalesVolume).reversed());
        } else if (sort == 2) {
            l.sort(Comparator.comparing(Product::price));
        } else if (sort == 3) {
            l.sort(Comparator.comparing(Product::price).reversed());
        }
        return l;
    }

    // ---- 账户：短信验证码、上传、意见反馈 ----

    final Map<String, String> codes = new HashMap<>(); // "register:" 或 "reset:" + phone -> 已发送的验证码
    final Map<String, byte[]> files = new HashMap<>(); // 已上传的图片，按 key 存放
    final List<Feedback> feedback = new ArrayList<>();

    record Feedback(String phone, String content) {
    }

    /**
     * Everything else keeps its initial value: zero vouchers, points and cash, gender 0, and empty
     * lists. Nothing here checks that the phone is new, and user(phone) returns the first match.
     */
    void addUser(String phone, String password) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.nickname = "";
        u.profileImgUrl = "";
        users.add(u);
    }

    // ---- 地址和小区 ----

    static class City {
        String name;
        double lat, lon;
    }

    List<City> cities;
    private int addressIds = 100; // 大于种子数据中的 id

    /**
     * 替换用户的地址（默认地址在前）。新地址获得一个 id；province 和 address 去掉首尾空白，
     * 因为列表页面用一个空格把两者连起来，并照此发回。
     */
    void setAddresses(User u, Address[] list) {
        for (Address a : list) {
            // A null or empty id gets the next counter value, so the first new address gets 101.
            // An address that already has an id keeps it.
            a.id = a.id == null || a.id.isEmpty() ? String.valueOf(++addressIds) : a.id;
            a.province = a.province == null ? "" : a.province.trim();
            a.address = a.address == null ? "" : a.address.trim();
        }
        // List.of copies the array and rejects null elements, and the ArrayList wrapper keeps the
        // stored list mutable. An empty array removes every address.
        u.addresses = new ArrayList<>(List.of(list));
    }

    /** 该名称的小区；没有时新建一个（使用下一个代码）。 */
    Community community(String name, String address, double lat, double lon) {
        // Matched by exact name only. An existing community is returned without updating its
        // address or coordinates.
        for (Community c : communities) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        Community c = new Community();
        // The code comes from the list size: with three communities the new one is C004, and past
        // 999 the width grows to C1000.
        c.code = String.format("C%03d", communities.size() + 1);
        c.name = name;
        c.address = address == null ? "" : address;
        c.lat = lat;
        c.lon = lon;
        communities.add(c);
        return c;
    }

    /** 按 app 读取的格式（XiaoquEntity）给出的用户小区，默认小区在前。 */
    List<Map<String, Object>> communities(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String code : u.communities) {
            Community c = community(code);
            // Every code must resolve to a community, and Map.of throws on null values, so name
            // and address must be non-null. Map.of's key order is unspecified.
            l.add(Map.of("codeSn", c.code, "name", c.name, "address", c.address, "lat", c.lat, "lon", c.lon));
        }
        return l;
    }

    // ---- 签到、活动、流水和通知 ----

    /** 用户红包（VOUCHER）、现金（CASH）或积分（POINT）的一次变动；balance 是变动后的值。 */
    static class Entry {
        String name, createdTime, turnover, balance, balanceType;
    }

    static final List<String> BALANCES = List.of("VOUCHER", "CASH", "POINT");

    /**
     * Not final, so the seed may supply it. Seeded entries may omit balance, and ledger() fills it
     * in.
     */
    Map<String, List<Entry>> ledgers = new HashMap<>(); // 按 phone 分组，最新的在前
    final Map<String, String> signIns = new HashMap<>(); // phone -> 最近一次每日签到的日期（yyyy-MM-dd）
    final Map<String, Set<Integer>> checkIns = new HashMap<>(); // phone -> 扫码签到过的活动
    final List<Map<String, Object>> charges = new ArrayList<>(); // 已发出的支付 charge；此处都不会被支付

    static String now() {
        // Server local time to the second.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    Event event(int id) {
        return events.stream().filter(e -> e.activityId == id).findFirst().orElse(null);
    }

    boolean checkedIn(User u, int event) {
        // getOrDefault with an empty set answers false for users who never checked in, without
        // adding a map entry.
        return checkIns.getOrDefault(u.phone, Set.of()).contains(event);
    }

    static BigDecimal balance(User u, String type) {
        // Any type other than VOUCHER or POINT is treated as CASH. Cash is rounded half up to two
        // places, so 1.005 reports as 1.01, while the counts have scale 0.
        return type.equals("VOUCHER") ? BigDecimal.valueOf(u.voucher)
                : type.equals("POINT") ? BigDecimal.valueOf(u.integral) : u.cash.setScale(2, RoundingMode.HALF_UP);
    }

    /** 用户的流水，最新的在前；种子数据中的条目，其余额由用户的数值倒推得出。 */
    List<Entry> ledger(User u) {
        // computeIfAbsent stores the new empty list, so entries that record() adds to it land in
        // ledgers.
        List<Entry> l = ledgers.computeIfAbsent(u.phone, k -> new ArrayList<>());
        for (String type : BALANCES) {
            BigDecimal after = balance(u, type);
            // Walks newest to oldest, carrying after, the balance right after the current entry.
            // An entry without a balance gets after, and then balance minus turnover gives the
            // balance after the next older entry. With 10 vouchers and unbalanced entries +5 then
            // -3, the first gets 10 (after becomes 5) and the second gets 5 (after becomes 8). A
            // stored balance restarts the chain, and filled values stay written in the entries.
            for (Entry e : l) {
                if (type.equals(e.balanceType)) {
                    if (e.balance == null) {
                        e.balance = after.toPlainString();
                    }
                    after = new BigDecimal(e.balance).subtract(new BigDecimal(e.turnover));
                }
            }
        }
        return l;
    }

    /** 用户红包、现金或积分变动的唯一途径：按 amount 变动（负数为花费），并记入流水。 */
    Entry record(User u, String type, String name, BigDecimal amount) {
        // Called before the value changes, so seeded entries still missing a balance are
        // back-filled from the pre-change values rather than shifted by amount.
        List<Entry> l = ledger(u);
        if (type.equals("VOUCHER")) {
            // intValueExact throws ArithmeticException for a fractional amount such as 2.5 or one
            // beyond int range, while 3.00 is accepted.
            u.voucher += amount.intValueExact();
        } else if (type.equals("POINT")) {
            u.integral += amount.intValueExact();
        } else {
            // Cash is added unrounded, and only the entry's balance is rounded.
            u.cash = u.cash.add(amount);
        }
        Entry e = new Entry();
        e.name = name;
        e.createdTime = now();
        e.turnover = amount.toPlainString();
        e.balance = balance(u, type).toPlainString();
        e.balanceType = type;
        l.add(0, e);
        return e;
    }

    void notice(User u, String title, String content) {
        Notice n = new Notice();
        // The id is one above the largest existing id, so ids 1 and 4 give 5, and a user with no
        // notices gets 1. Notices are appended, so this list is oldest first.
        n.id = String.valueOf(u.notices.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
        n.title = title;
        n.content = content;
        n.time = now();
        u.notices.add(n);
    }

    /** 经 channel 支付 amount 元的 Ping++ charge；保存下来且未支付，供支付替身显示。 */
    Map<String, Object> charge(BigDecimal amount, String channel, String subject) {
        // A LinkedHashMap keeps the keys in insertion order.
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
        c.put("object", "charge");
        // Milliseconds followed by the number of charges already issued, which separates charges
        // made in the same millisecond.
        c.put("order_no", String.valueOf(System.currentTimeMillis()) + charges.size());
        // Converts yuan to fen: 12.5 becomes 1250, and an amount with more than two decimals, such
        // as 12.345, throws ArithmeticException.
        c.put("amount", amount.movePointRight(2).longValueExact());
        c.put("currency", "cny");
        c.put("channel", channel);
        c.put("subject", subject);
        c.put("paid", false);
        charges.add(c);
        return c;
    }

    // ---- 充值 ----

    /** 充值卡：卡号（16 位，与其码中 cardno= 之后给出的相同）、密码和以元计的金额。 */
    static class Card {
        String cardNo, password, amount;
        boolean used;
    }

    List<Card> cards;

    Card card(String cardNo) {
        // Exact card number match, or null when unknown.
        return cards.stream().filter(c -> c.cardNo.equals(cardNo)).findFirst().orElse(null);
    }

    // ---- 订单 ----

    /**
     * 该手机号用户的一个订单。orderStatus 0 待支付，1 已支付。maxVoucher 是每件可用的红包数；
     * useVoucher、useCash 和 onlinePay 是它对 actualPrice 的拆分。maxVoucher 或 onlinePay 为 null 时
     * （服务器没有这项值），列表和详情中为 "null"。
     * orderInfo 保存其 skuType 的详情页面所显示的内容（地址、SN 码……）。
     */
    static class Order {
        String orderCode, phone, skuType, skuCode, orderTitle, orderPic, productType, createdTime, paidTime = "", sentTime = "";
        BigDecimal unitPrice, freight = BigDecimal.ZERO, useCash = BigDecimal.ZERO, onlinePay = BigDecimal.ZERO;
        int amount = 1, useVoucher, channel, orderStatus;
        Integer maxVoucher;
        Map<String, Object> orderInfo = new LinkedHashMap<>();

        /**
         * Computed on every call from unit price, count and freight, rounded half up to two
         * places: 9.90 × 3 + 5 gives 34.70. Vouchers and cash used are not subtracted here.
         */
        BigDecimal actualPrice() {
            return unitPrice.multiply(BigDecimal.valueOf(amount)).add(freight).setScale(2, RoundingMode.HALF_UP);
        }
    }

    List<Order> orders; // 所有用户的，最早的在前
    private int orderNo;

    Product product(String skuCode) {
        // Searches the seeded catalogue only, so bill items and carrier packages are not found.
        return products.stream().filter(p -> p.skuCode.equals(skuCode)).findFirst().orElse(null);
    }

    /** 商品分类的名称，与类型筛选中显示的一致；水电煤账单的则是「生活缴费」。 */
    String categoryName(Product p) {
        // The checks run in order: bill items, then packages (TEL gives 话费, any other type 流量),
        // then the category code looked up as a string in the type list, with an empty name when
        // it is not listed.
        if ("SERVICE".equals(p.merchandiseType)) {
            return "生活缴费";
        }
        if (p instanceof Package) {
            return ((Package) p).type.equals("TEL") ? "话费" : "流量";
        }
        return categories.get("type").stream().filter(c -> c.code.equals(String.valueOf(p.category)))
                .map(c -> c.name).findFirst().orElse("");
    }

    Order order(User u, String code) {
        // Also matches the phone, so another user's order code gives null.
        return orders.stream().filter(o -> o.phone.equals(u.phone) && o.orderCode.equals(code)).findFirst().orElse(null);
    }

    /** 用户未支付（paid 为 false）或已支付的订单，最新的在前。 */
    List<Order> orders(User u, boolean paid) {
        // Any orderStatus other than 1 counts as unpaid. Reversing the new filtered list turns the
        // oldest-first store order into newest first without touching orders.
        List<Order> l = orders.stream().filter(o -> o.phone.equals(u.phone) && (o.orderStatus == 1) == paid)
                .collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    /** 商品 p 的 amount 件的一个新的未支付订单，保存下来，并从其库存中扣除。 */
    Order newOrder(User u, Product p, int amount, Map<String, Object> orderInfo) {
        Order o = new Order();
        // A timestamp to the second followed by a four-digit counter. The fifth order ends in
        // 0005, and after 9999 the counter wraps to 0000.
        o.orderCode = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderNo % 10000);
        o.phone = u.phone;
        o.skuType = p.merchandiseType;
        o.skuCode = p.skuCode;
        o.orderTitle = p.name;
        o.orderPic = p.imgUrl;
        o.productType = categoryName(p);
        o.createdTime = now();
        // Price and freight are copied now, so later catalogue changes do not alter the order.
        // freight must be a numeric string.
        o.unitPrice = p.price();
        o.freight = new BigDecimal(p.freight);
        o.amount = amount;
        o.maxVoucher = p.maxVoucher == null ? 0 : p.maxVoucher;
        // The caller's map becomes the order's and is written to here and in paid(), so it must be
        // mutable: a Map.of map would throw UnsupportedOperationException for virtual goods.
        o.orderInfo = orderInfo;
        if (o.skuType.equals("VIRTUAL")) {
            // An empty placeholder until paid() replaces it with one code per item.
            o.orderInfo.put("snCode", new ArrayList<>());
        }
        // Stock leaves at order time, before payment, and cancel() puts it back.
        p.stockRemain -= amount;
        orders.add(o);
        return o;
    }

    /**
     * 把 voucher 个红包和 cash 的余额从用户转到订单（金额为负时退还给用户）：
     * 这是订单改变用户红包和余额的唯一地方。
     */
    void pay(User u, Order o, int voucher, BigDecimal cash) {
        // Labelled as a refund if either part is negative. pay(u, o, 2, 5.00) records -2 vouchers
        // and -5.00 cash and raises useVoucher and useCash by 2 and 5.00. A zero part adds no
        // ledger entry.
        String name = (voucher < 0 || cash.signum() < 0 ? "取消订单退还：" : "订单支付：") + o.orderTitle;
        if (voucher != 0) {
            record(u, "VOUCHER", name, BigDecimal.valueOf(-voucher));
        }
        if (cash.signum() != 0) {
            record(u, "CASH", name, cash.negate());
        }
        o.useVoucher += voucher;
        o.useCash = o.useCash.add(cash);
    }

    /** 订单剩余的在线支付金额为 0：订单已支付，虚拟订单每件获得一个 SN 码。 */
    void paid(Order o) {
        o.orderStatus = 1;
        o.paidTime = now();
        // Runs after the status is set, and changes only SERVICE orders.
        settle(o);
        if (o.skuType.equals("VIRTUAL")) {
            List<Map<String, String>> codes = new ArrayList<>();
            for (int i = 0; i < o.amount; i++) {
                // floorMod maps a random 64-bit value into 0 to 10^12 - 1, never negative, and
                // %012d pads it, so 42 becomes 000000000042.
                codes.add(Map.of("code", String.format("%012d", Math.floorMod(UUID.randomUUID().getMostSignificantBits(), 1000000000000L)),
                        "codeStatus", "0"));
            }
            o.orderInfo.put("snCode", codes);
        }
    }

    /** 取消未支付的订单：其红包、余额和库存退回。 */
    void cancel(User u, Order o) {
        // Returns everything used so far as positive ledger entries, leaving useVoucher and
        // useCash at zero before the order is dropped.
        pay(u, o, -o.useVoucher, o.useCash.negate());
        // Only catalogue products are found, so bill items and packages get no stock back.
        Product p = product(o.skuCode);
        if (p != null) {
            p.stockRemain += o.amount;
        }
        // Order does not override equals, so this removes this exact object, and a cancelled order
        // leaves no record in orders.
        orders.remove(o);
    }

    // ---- 手机充值 ----

    /** 运营商：其所服务号码的前三位，以及其话费（TEL）和流量（FLOW）套餐。 */
    static class Carrier {
        String name;
        List<String> prefixes;
        List<Package> packages;
    }

    /** 充值套餐，作为 skuType 为 MOBILE 的商品按其优惠价（price）下单；永不售罄。 */
    static class Package extends Product {
        String type, preValue, protectedUnitPrice;

        /**
         * Gson creates seed packages through this constructor, so they get MOBILE and maximum
         * stock unless the seed sets those fields.
         */
        Package() {
            merchandiseType = "MOBILE";
            stockRemain = Integer.MAX_VALUE;
        }
    }

    List<Carrier> carriers;

    /** 手机号（1 加十位数字）的运营商，或 null。 */
    Carrier carrier(String phone) {
        // matches needs the whole string: 13812345678 passes and its prefix 138 is looked up,
        // while a ten-digit number or one with a country code gives null. With overlapping
        // prefixes, the first carrier in seed order wins.
        return phone == null || !phone.matches("1\\d{10}") ? null
                : carriers.stream().filter(c -> c.prefixes.contains(phone.substring(0, 3))).findFirst().orElse(null);
    }

    // ---- 水电煤账单 ----

    /**
     * 按 app 读取的格式（BaseHydropowerCoal）给出的一个城市的水电煤信息：其缴费项目，
     * 每个项目带有受理其账单的缴费单位和缴费方式。
     */
    static class Utilities {
        String provinceCode, provinceName, cityCode, cityName;
        List<Project> payProjects;
    }

    static class Project {
        String payProjectCode, payProjectName, payType, desc; // payType: WATER, ELECTRICITY, GAS
        /**
         * Read from the seed only and used as the picture of bill items.
         */
        transient String image;
        List<Unit> payUnits;
    }

    /**
     * 缴费单位及其一种指定账单的方式：payModeType 为 "barcode" 时按账单的条形码，
     * 其他值时按户号。
     */
    static class Unit {
        String payUnitCode, payUnitName, payModeCode, payModeName, payModeType;
    }

    /**
     * 缴费单位的一个账户：户号、其账单的条形码、计费月份、应缴金额和可用于该账单的红包数。
     */
    static class Bill {
        String userCode, barcode, payUnitCode, payMentDay;
        /**
         * Reduced by settle() when a bill order is paid. billItem offers the bill only while this
         * is above zero.
         */
        BigDecimal due;
        int maxrewards;
    }

    List<Utilities> utilities;
    List<Bill> bills;

    /** 用户默认小区所在城市的水电煤信息；该城市没有时取第一个城市的。 */
    Utilities utilities(User u) {
        // No user, no communities or an unknown default code all leave c null, which selects the
        // fallback.
        Community c = u == null || u.communities.isEmpty() ? null : community(u.communities.get(0));
        // Matches when the community's city starts with the city name, so a name stored with the
        // suffix 市 still matches. orElse evaluates utilities.get(0) on every call, so the list
        // must not be empty even when a match exists.
        return utilities.stream().filter(t -> c != null && c.city.startsWith(t.cityName)).findFirst().orElse(utilities.get(0));
    }

    /** value 在该单位的缴费方式下所指定的账单：按其条形码或按户号。 */
    Bill bill(Unit n, String value) {
        // Any payModeType other than exactly barcode, null included, compares value with the
        // account number, and value must not be null. Unlike billItem, this also returns a bill
        // with nothing due.
        return bills.stream().filter(b -> b.payUnitCode.equals(n.payUnitCode)
                && value.equals("barcode".equals(n.payModeType) ? b.barcode : b.userCode)).findFirst().orElse(null);
    }

    /** 账户的账单，作为一件待售商品（skuCode：户号），仅在该账户尚有应缴金额时。 */
    Product billItem(String userCode) {
        // Only the first bill with this account number and a positive amount due counts.
        Bill b = bills.stream().filter(x -> x.userCode.equals(userCode) && x.due.signum() > 0).findFirst().orElse(null);
        if (b == null) {
            return null;
        }
        // get() throws NoSuchElementException unless some project lists the bill's unit, so every
        // seeded bill's unit must appear under a project.
        Project project = utilities.stream().flatMap(c -> c.payProjects.stream())
                .filter(j -> j.payUnits.stream().anyMatch(n -> n.payUnitCode.equals(b.payUnitCode))).findFirst().get();
        // A fresh product on each call, not added to products: priced at the full amount due, with
        // one in stock and vouchers capped at the bill's maxrewards.
        Product p = new Product();
        p.skuCode = b.userCode;
        p.name = project.payProjectName;
        p.price = b.due.toPlainString();
        p.imgUrl = project.image;
        p.maxVoucher = b.maxrewards;
        p.stockRemain = 1;
        p.merchandiseType = "SERVICE";
        return p;
    }

    /** 已支付的账单订单从该账户的应缴金额中扣除其金额。 */
    void settle(Order o) {
        // The SERVICE check sits inside the filter, so other orders change nothing. Each bill with
        // this account number loses the whole actualPrice, however it was paid: a due of 120.00
        // paid in full becomes 0.00, and billItem then stops offering it.
        bills.stream().filter(b -> o.skuType.equals("SERVICE") && b.userCode.equals(o.skuCode))
                .forEach(b -> b.due = b.due.subtract(o.actualPrice()));
    }
}
