package com.dranenia.hh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import server.AppServer;

/** The system under test's surroundings: the server replacement, waiting for replies, reading screens. */
public final class Sut {
    private static AppServer server;

    private Sut() {
    }

    /** Starts the server replacement once per JVM on a free loopback port and points the app at it. */
    public static synchronized AppServer server() {
        if (server == null) {
            try {
                server = AppServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("hh.url", server.url());
        }
        return server;
    }

    /**
     * Starts the server replacement (once) and clears the app's process-wide singletons, which hold the
     * previous test's context and preferences, as a new process would. The application's user, which
     * its onCreate read through the previous test's preferences, goes too.
     */
    public static AppServer start() {
        for (String[] f : new String[][] {{"com.dranenia.hh.util.MyPreference", "prefer"},
                {"com.dranenia.hh.util.GlobalData", "mInstance"}, {"com.dranenia.hh.util.LocalContactsSP", "lcsp"},
                {"com.dranenia.hh.MyApplication", "uEntity"}, {"com.dranenia.hh.MyApplication", "isChangeUserInfo"}}) {
            try {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? false : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return server();
    }

    /** Logs in at the server as the app does and returns the token it hands out. */
    public static String login(String phone, String password) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().url()
                    + "users/login?phoneNumber=" + phone + "&password=" + password).openConnection();
            String token = c.getHeaderField("HTTP_AUTHORIZATION");
            c.disconnect();
            return token;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on it), or fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until no request of the app's HTTP client is under way and their replies have been handled. */
    public static void settle() {
        try {
            java.lang.reflect.Field f = com.dranenia.hh.http.HttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                    ((com.loopj.android.http.AsyncHttpClient) f.get(null)).getThreadPool();
            waitUntil("the replies", () -> pool.getActiveCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message of the prompt dialog (DialogUtils) shown last, which is then closed. */
    public static String prompt() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(com.dranenia.hh.R.id.dsp_message)).getText().toString();
        d.dismiss();
        return text;
    }

    /** The texts of the shown TextViews under v, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** A field of the server replacement's data (Store), such as the SMS codes it sent ("codes"). */
    public static Object store(String field) {
        try {
            java.lang.reflect.Field f = AppServer.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(server());
            f = store.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(store);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SMS code the server last sent to phone for kind "register:" or "reset:", as its log shows it. */
    public static String smsCode(String kind, String phone) {
        return ((java.util.Map<?, ?>) store("codes")).get(kind + phone).toString();
    }

    /** The reply body of a request to the server. */
    public static String http(String method, String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().url() + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a new user at the server (code, then register) and returns the token of its login. */
    public static String newUser(String phone, String password) {
        http("GET", "users/registerCode?phoneNumber=" + phone, null);
        http("POST", "users/register", "{\"phoneNumber\":\"" + phone + "\",\"verifyCode\":\"" + smsCode("register:", phone)
                + "\",\"password\":\"" + password + "\",\"passwordConfirm\":\"" + password + "\"}");
        return login(phone, password);
    }

    /** Logs in through LoginNewActivity, as a user does: the app then holds the token and the user's data. */
    public static void signIn(String phone, String password) {
        com.dranenia.hh.activity.LoginNewActivity a = org.robolectric.Robolectric
                .buildActivity(com.dranenia.hh.activity.LoginNewActivity.class).setup().get();
        ((TextView) a.findViewById(com.dranenia.hh.R.id.ln_username)).setText(phone);
        ((TextView) a.findViewById(com.dranenia.hh.R.id.ln_password)).setText(password);
        a.findViewById(com.dranenia.hh.R.id.ic_button).performClick();
        waitUntil("the login", a::isFinishing);
    }

    /** Starts the activity an intent names, as the system would; its controller can pause and resume it. */
    public static org.robolectric.android.controller.ActivityController<? extends android.app.Activity> open(
            android.content.Intent intent) {
        try {
            return org.robolectric.Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays a view's animation to its end (nothing draws under Robolectric), so its listener hears the end. */
    public static void endAnimation(View v) {
        v.getAnimation().setStartTime(0);
        v.getAnimation().getTransformation(Long.MAX_VALUE / 2, new android.view.animation.Transformation());
    }

    /** Waits for the screen that from starts next, checks its class, and starts it as the system would. */
    public static <T extends android.app.Activity> T opened(android.app.Activity from, Class<T> screen) {
        android.content.Intent[] next = new android.content.Intent[1];
        waitUntil(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        org.junit.Assert.assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * Plays the system's part for a screen started for a result: starts it from the request, lets act
     * work it, and hands its result back to from.
     */
    public static <T extends android.app.Activity> void forResult(android.app.Activity from, Class<T> screen,
            java.util.function.Consumer<T> act) {
        waitUntil(screen.getSimpleName(), () -> {
            while (shadowOf(from).peekNextStartedActivityForResult() != null
                    && shadowOf(from).peekNextStartedActivityForResult().requestCode < 0) {
                shadowOf(from).getNextStartedActivityForResult(); // a plain start, not for a result
            }
            return shadowOf(from).peekNextStartedActivityForResult() != null;
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        T s = org.robolectric.Robolectric.buildActivity(screen, new android.content.Intent(req.intent)).setup().get();
        act.accept(s);
        shadowOf(from).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** The shown view under root whose text is text. */
    public static View withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The row of list showing text, as a finger would tap it. */
    public static View row(android.widget.AdapterView<?> list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame lays the rows out
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Scrolls a pull-to-refresh list to its end and lets the scroll come to rest, as a finger's fling does. */
    public static void toTheEnd(com.handmark.pulltorefresh.library.PullToRefreshListView list) {
        android.widget.ListView l = list.getRefreshableView();
        for (int i = 0; i < l.getCount() && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
            l.scrollListBy(l.getHeight() / 2);
        }
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Plays the scanner for from's pending scan: the code is typed into the stand-in and its answer handed back. */
    public static void scan(android.app.Activity from, String code) {
        forResult(from, com.zxing.activity.CaptureActivity.class, c -> {
            ViewGroup root = c.findViewById(android.R.id.content);
            root.findFocus();
            for (View v : root.getFocusables(View.FOCUS_DOWN)) {
                if (v instanceof android.widget.EditText) {
                    ((TextView) v).setText(code);
                }
            }
            withText(root, "确定").performClick();
        });
    }

    /** Sets a user's vouchers and balance at the server, as the rewards and recharges these tests don't run would. */
    public static void fund(String phone, int vouchers, String cash) {
        try {
            for (Object u : (java.util.List<?>) store("users")) {
                java.lang.reflect.Field f = u.getClass().getDeclaredField("phone");
                f.setAccessible(true);
                if (phone.equals(f.get(u))) {
                    f = u.getClass().getDeclaredField("voucher");
                    f.setAccessible(true);
                    f.setInt(u, vouchers);
                    f = u.getClass().getDeclaredField("cash");
                    f.setAccessible(true);
                    f.set(u, new java.math.BigDecimal(cash));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plays the system's part for the screen host last started for a result: starts it (an alias such
     * as the payment's .wxapi.WXPayEntryActivity as its target), lets the user act on it, and hands
     * what it answered back to host.
     */
    public static void forResult(android.app.Activity host, java.util.function.Consumer<android.app.Activity> user) {
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
        android.content.pm.ActivityInfo info;
        try {
            info = host.getPackageManager().getActivityInfo(req.intent.getComponent(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        android.content.Intent started = new android.content.Intent(req.intent).setClassName(host,
                info.targetActivity != null ? info.targetActivity : info.name);
        android.app.Activity screen = open(started).get();
        user.accept(screen);
        shadowOf(host).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A new order as the purchase screen sends it to orders/place, to be delivered to 文一路1号. */
    public static com.google.gson.JsonObject order(String sku, String amount, String voucher, String cash, int payType, String password) {
        com.google.gson.JsonObject address = new com.google.gson.JsonObject();
        address.addProperty("address", "文一路1号");
        com.google.gson.JsonObject extra = new com.google.gson.JsonObject();
        extra.addProperty("address", address.toString());
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("orderCode", "");
        o.addProperty("skuCode", sku);
        o.addProperty("amount", amount);
        o.addProperty("freight", "0");
        o.addProperty("paramExtra", extra.toString());
        o.addProperty("passwd", password);
        o.addProperty("useVoucher", new java.math.BigDecimal(voucher));
        o.addProperty("useCash", new java.math.BigDecimal(cash));
        o.addProperty("payType", payType);
        return o;
    }
}
