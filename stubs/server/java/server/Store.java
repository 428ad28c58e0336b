// Data of the server stand-in (AppServer): accounts, sessions, catalogue and events, held in memory,
// loaded from seed.json. Field names are the JSON keys the app reads; transient fields come from the
// seed but are never sent.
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

class Store {

    static class User {
        String phone, password, nickname, profileImgUrl;
        int gender, voucher, integral, rewards; // gender: 0 保密, 1 男, 2 女
        BigDecimal cash = BigDecimal.ZERO;
        List<Address> addresses = new ArrayList<>(); // the first is the default
        List<String> communities = new ArrayList<>(); // codes, the first is the default
        Set<Integer> activities = new LinkedHashSet<>(); // events joined
        List<Notice> notices = new ArrayList<>();
    }

    static class Address {
        String id, receiverName, phoneNumber, province, address, zipCode;
    }

    static class Community {
        String code, name, city, address;
        double lat, lon;
    }

    static class Notice {
        String id, title, content, time;
        boolean read;
    }

    static class Props {
        String title, image, url, content, peoplenum, isShow;
    }

    /** Banner ad or entrance: an image and where a tap leads. */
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
        String name, time, previewImage, imageUrl, details, address, ruleDes, actType, crossLink = "";
        transient int limit; // places for sign-up, 0: no limit
        transient String game; // the game page a joined event opens: "0" coins (赢币宝), "2" shake (周周疯)
    }

    /** An entry of the service catalogue (ContentJson). */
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
        int maxVoucher; // vouchers usable per unit
        String merchandiseType = "MERCHANDISE", freight = "0"; // or VIRTUAL: a coupon with SN codes, no delivery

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
    Map<String, List<Service>> serviceLists; // by tag
    Map<String, List<Cond>> categories; // type, discount, sort
    List<Product> products;
    final Map<String, String> sessions = new HashMap<>(); // token -> phone

    /** Reads the seed; paths of the server's own files ("img/", "h5/") become URLs under base. */
    static Store load(String base) throws Exception {
        try (Reader r = new InputStreamReader(Store.class.getClassLoader().getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            JsonElement tree = absolute(JsonParser.parseReader(r), base);
            Gson seed = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
            Store s = seed.fromJson(tree, Store.class);
            for (Section c : s.services) {
                c.count = c.content.size();
            }
            return s;
        }
    }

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

    User user(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    User byToken(String token) {
        return token == null ? null : user(sessions.get(token));
    }

    String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.phone);
        return token;
    }

    Community community(String code) {
        return communities.stream().filter(c -> c.code.equals(code)).findFirst().orElse(null);
    }

    List<Ad> ads(String place) {
        return ads.stream().filter(a -> place.equals(a.place)).collect(Collectors.toList());
    }

    static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.max(0, pageNo) * Math.max(0, size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /**
     * Products by category code (0 = all), discount code (-1 = all, 0 = 可用红包抵扣, 1 = 特价: below the
     * original price), keyword in name or description, and sort code (0 = as listed, 1 = monthly sales
     * high to low, 2 = price low to high, 3 = price high to low).
     */
    List<Product> products(int category, int discount, String keyword, int sort) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        List<Product> l = products.stream()
                .filter(p -> category == 0 || p.category == category)
                .filter(p -> discount == -1 || discount == 0 && p.isVoucher == 1
                        || discount == 1 && p.price().compareTo(new BigDecimal(p.originalPrice)) < 0)
                .filter(p -> k.isEmpty() || p.name.toLowerCase().contains(k) || p.des.toLowerCase().contains(k))
                .collect(Collectors.toList());
        if (sort == 1) {
            l.sort(Comparator.comparingInt((Product p) -> p.monthSalesVolume).reversed());
        } else if (sort == 2) {
            l.sort(Comparator.comparing(Product::price));
        } else if (sort == 3) {
            l.sort(Comparator.comparing(Product::price).reversed());
        }
        return l;
    }

    // ---- account: SMS codes, uploads, feedback ----

    final Map<String, String> codes = new HashMap<>(); // "register:" or "reset:" + phone -> the code sent
    final Map<String, byte[]> files = new HashMap<>(); // uploaded images by key
    final List<Feedback> feedback = new ArrayList<>();

    record Feedback(String phone, String content) {
    }

    void addUser(String phone, String password) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.nickname = "";
        u.profileImgUrl = "";
        users.add(u);
    }

    // ---- addresses and communities ----

    static class City {
        String name;
        double lat, lon;
    }

    List<City> cities;
    private int addressIds = 100; // above the seed's ids

    /**
     * Replaces the user's addresses (the default first). New ones get an id; province and address are
     * trimmed, since the list screen joins them with a space and sends them back so.
     */
    void setAddresses(User u, Address[] list) {
        for (Address a : list) {
            a.id = a.id == null || a.id.isEmpty() ? String.valueOf(++addressIds) : a.id;
            a.province = a.province == null ? "" : a.province.trim();
            a.address = a.address == null ? "" : a.address.trim();
        }
        u.addresses = new ArrayList<>(List.of(list));
    }

    /** The community of this name, made (with the next code) when there is none. */
    Community community(String name, String address, double lat, double lon) {
        for (Community c : communities) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        Community c = new Community();
        c.code = String.format("C%03d", communities.size() + 1);
        c.name = name;
        c.address = address == null ? "" : address;
        c.lat = lat;
        c.lon = lon;
        communities.add(c);
        return c;
    }

    /** The user's communities as the app reads them (XiaoquEntity), the default first. */
    List<Map<String, Object>> communities(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String code : u.communities) {
            Community c = community(code);
            l.add(Map.of("codeSn", c.code, "name", c.name, "address", c.address, "lat", c.lat, "lon", c.lon));
        }
        return l;
    }

    // ---- sign-in, events, ledgers and notices ----

    /** One change of a user's vouchers (VOUCHER), cash (CASH) or points (POINT); balance is the value after it. */
    static class Entry {
        String name, createdTime, turnover, balance, balanceType;
    }

    static final List<String> BALANCES = List.of("VOUCHER", "CASH", "POINT");

    Map<String, List<Entry>> ledgers = new HashMap<>(); // by phone, newest first
    final Map<String, String> signIns = new HashMap<>(); // phone -> day (yyyy-MM-dd) of the last daily sign-in
    final Map<String, Set<Integer>> checkIns = new HashMap<>(); // phone -> events signed in at by scan
    final List<Map<String, Object>> charges = new ArrayList<>(); // payment charges handed out; none is paid here

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    Event event(int id) {
        return events.stream().filter(e -> e.activityId == id).findFirst().orElse(null);
    }

    boolean checkedIn(User u, int event) {
        return checkIns.getOrDefault(u.phone, Set.of()).contains(event);
    }

    static BigDecimal balance(User u, String type) {
        return type.equals("VOUCHER") ? BigDecimal.valueOf(u.voucher)
                : type.equals("POINT") ? BigDecimal.valueOf(u.integral) : u.cash.setScale(2, RoundingMode.HALF_UP);
    }

    /** The user's ledger, newest first; seeded entries get their balances counted back from the user's values. */
    List<Entry> ledger(User u) {
        List<Entry> l = ledgers.computeIfAbsent(u.phone, k -> new ArrayList<>());
        for (String type : BALANCES) {
            BigDecimal after = balance(u, type);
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

    /** The one way a user's vouchers, cash or points change: by amount (negative to spend), written to the ledger. */
    Entry record(User u, String type, String name, BigDecimal amount) {
        List<Entry> l = ledger(u);
        if (type.equals("VOUCHER")) {
            u.voucher += amount.intValueExact();
        } else if (type.equals("POINT")) {
            u.integral += amount.intValueExact();
        } else {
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
        n.id = String.valueOf(u.notices.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
        n.title = title;
        n.content = content;
        n.time = now();
        u.notices.add(n);
    }

    /** A Ping++ charge for amount yuan over channel; kept, unpaid, for the payment stand-in to show. */
    Map<String, Object> charge(BigDecimal amount, String channel, String subject) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
        c.put("object", "charge");
        c.put("order_no", String.valueOf(System.currentTimeMillis()) + charges.size());
        c.put("amount", amount.movePointRight(2).longValueExact());
        c.put("currency", "cny");
        c.put("channel", channel);
        c.put("subject", subject);
        c.put("paid", false);
        charges.add(c);
        return c;
    }

    // ---- recharge ----

    /** A recharge card: its number (16 digits, as its code gives it after cardno=), password and amount in yuan. */
    static class Card {
        String cardNo, password, amount;
        boolean used;
    }

    List<Card> cards;

    Card card(String cardNo) {
        return cards.stream().filter(c -> c.cardNo.equals(cardNo)).findFirst().orElse(null);
    }

    // ---- orders ----

    /**
     * An order of the user with this phone. orderStatus 0 待支付, 1 已支付. maxVoucher is the
     * vouchers usable per unit; useVoucher, useCash and onlinePay are its split of actualPrice.
     * orderInfo holds what the detail screens of its skuType show (address, SN codes, ...).
     */
    static class Order {
        String orderCode, phone, skuType, skuCode, orderTitle, orderPic, productType, createdTime, paidTime = "", sentTime = "";
        BigDecimal unitPrice, freight = BigDecimal.ZERO, useCash = BigDecimal.ZERO, onlinePay = BigDecimal.ZERO;
        int amount = 1, maxVoucher, useVoucher, channel, orderStatus;
        Map<String, Object> orderInfo = new LinkedHashMap<>();

        BigDecimal actualPrice() {
            return unitPrice.multiply(BigDecimal.valueOf(amount)).add(freight).setScale(2, RoundingMode.HALF_UP);
        }
    }

    List<Order> orders; // all users', oldest first
    private int orderNo;

    Product product(String skuCode) {
        return products.stream().filter(p -> p.skuCode.equals(skuCode)).findFirst().orElse(null);
    }

    /** The name of a product's category, as the type filter shows it; a utility bill's is 生活缴费. */
    String categoryName(Product p) {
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
        return orders.stream().filter(o -> o.phone.equals(u.phone) && o.orderCode.equals(code)).findFirst().orElse(null);
    }

    /** The user's unpaid (paid false) or paid orders, newest first. */
    List<Order> orders(User u, boolean paid) {
        List<Order> l = orders.stream().filter(o -> o.phone.equals(u.phone) && (o.orderStatus == 1) == paid)
                .collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    /** A new unpaid order of amount units of product p, kept and taken from its stock. */
    Order newOrder(User u, Product p, int amount, Map<String, Object> orderInfo) {
        Order o = new Order();
        o.orderCode = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderNo % 10000);
        o.phone = u.phone;
        o.skuType = p.merchandiseType;
        o.skuCode = p.skuCode;
        o.orderTitle = p.name;
        o.orderPic = p.imgUrl;
        o.productType = categoryName(p);
        o.createdTime = now();
        o.unitPrice = p.price();
        o.freight = new BigDecimal(p.freight);
        o.amount = amount;
        o.maxVoucher = p.maxVoucher;
        o.orderInfo = orderInfo;
        if (o.skuType.equals("VIRTUAL")) {
            o.orderInfo.put("snCode", new ArrayList<>());
        }
        p.stockRemain -= amount;
        orders.add(o);
        return o;
    }

    /**
     * Moves voucher vouchers and cash balance from the user to the order (negative amounts give
     * them back): the one place where orders change a user's vouchers and balance.
     */
    void pay(User u, Order o, int voucher, BigDecimal cash) {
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

    /** The order's online rest is 0: it is paid, and a virtual order gets one SN code per unit. */
    void paid(Order o) {
        o.orderStatus = 1;
        o.paidTime = now();
        settle(o);
        if (o.skuType.equals("VIRTUAL")) {
            List<Map<String, String>> codes = new ArrayList<>();
            for (int i = 0; i < o.amount; i++) {
                codes.add(Map.of("code", String.format("%012d", Math.floorMod(UUID.randomUUID().getMostSignificantBits(), 1000000000000L)),
                        "codeStatus", "0"));
            }
            o.orderInfo.put("snCode", codes);
        }
    }

    /** Cancels an unpaid order: its vouchers, balance and stock go back. */
    void cancel(User u, Order o) {
        pay(u, o, -o.useVoucher, o.useCash.negate());
        Product p = product(o.skuCode);
        if (p != null) {
            p.stockRemain += o.amount;
        }
        orders.remove(o);
    }

    // ---- phone top-up ----

    /** A carrier: the first three digits of the numbers it serves, and its call (TEL) and data (FLOW) packages. */
    static class Carrier {
        String name;
        List<String> prefixes;
        List<Package> packages;
    }

    /** A top-up package, ordered as a product of skuType MOBILE at its favorable price (price); never sold out. */
    static class Package extends Product {
        String type, preValue, protectedUnitPrice;

        Package() {
            merchandiseType = "MOBILE";
            stockRemain = Integer.MAX_VALUE;
        }
    }

    List<Carrier> carriers;

    /** The carrier of a mobile number (1 and ten digits), or null. */
    Carrier carrier(String phone) {
        return phone == null || !phone.matches("1\\d{10}") ? null
                : carriers.stream().filter(c -> c.prefixes.contains(phone.substring(0, 3))).findFirst().orElse(null);
    }

    // ---- utility bills ----

    /** A city's utilities as the app reads them (BaseHydropowerCoal): its projects, each with the units and modes that take its bills. */
    static class Utilities {
        String provinceCode, provinceName, cityCode, cityName;
        List<Project> payProjects;
    }

    static class Project {
        String payProjectCode, payProjectName, payType, desc; // payType: WATER, ELECTRICITY, GAS
        transient String image;
        List<Unit> payUnits;
    }

    /** A pay unit with one mode of naming a bill: payModeType "barcode" by the bill's barcode, any other by the account number. */
    static class Unit {
        String payUnitCode, payUnitName, payModeCode, payModeName, payModeType;
    }

    /** An account at a pay unit: its number, the barcode of its bill, the month billed, the amount due and the vouchers usable on it. */
    static class Bill {
        String userCode, barcode, payUnitCode, payMentDay;
        BigDecimal due;
        int maxrewards;
    }

    List<Utilities> utilities;
    List<Bill> bills;

    /** The utilities of the city of the user's default community; the first city's when that city has none. */
    Utilities utilities(User u) {
        Community c = u == null || u.communities.isEmpty() ? null : community(u.communities.get(0));
        return utilities.stream().filter(t -> c != null && c.city.startsWith(t.cityName)).findFirst().orElse(utilities.get(0));
    }

    /** The bill that value names at the unit's mode: by its barcode or by the account number. */
    Bill bill(Unit n, String value) {
        return bills.stream().filter(b -> b.payUnitCode.equals(n.payUnitCode)
                && value.equals("barcode".equals(n.payModeType) ? b.barcode : b.userCode)).findFirst().orElse(null);
    }

    /** The bill of an account as one unit for sale (skuCode: the account number), while something is due on it. */
    Product billItem(String userCode) {
        Bill b = bills.stream().filter(x -> x.userCode.equals(userCode) && x.due.signum() > 0).findFirst().orElse(null);
        if (b == null) {
            return null;
        }
        Project t = utilities.stream().flatMap(c -> c.payProjects.stream())
                .filter(j -> j.payUnits.stream().anyMatch(n -> n.payUnitCode.equals(b.payUnitCode))).findFirst().get();
        Product p = new Product();
        p.skuCode = b.userCode;
        p.name = t.payProjectName;
        p.price = b.due.toPlainString();
        p.imgUrl = t.image;
        p.maxVoucher = b.maxrewards;
        p.stockRemain = 1;
        p.merchandiseType = "SERVICE";
        return p;
    }

    /** A paid bill's order takes its amount off what is due on the account. */
    void settle(Order o) {
        bills.stream().filter(b -> o.skuType.equals("SERVICE") && b.userCode.equals(o.skuCode))
                .forEach(b -> b.due = b.due.subtract(o.actualPrice()));
    }
}
