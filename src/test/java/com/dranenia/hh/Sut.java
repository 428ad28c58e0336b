/*
 * Static helpers that let Robolectric tests drive the app against an in-process AppServer. They
 * start the server once and point hh.url at it, and reset the app's static singletons between
 * tests. They call server endpoints directly over HttpURLConnection and reach private fields by
 * reflection. They run the main looper until a condition holds and play the system's part in
 * activity starts and results. Every catch block rethrows as IllegalStateException, so a setup
 * failure fails the test at once.
 */
package com.dranenia.hh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import server.AppServer;

/** 被测系统的周边：服务器替身、等待回复、读取屏幕内容。 */
public final class Sut {
    /**
     * Created lazily by server() and kept for the JVM's lifetime; nothing here stops it.
     */
    private static AppServer server;

    private Sut() {
    }

    /** 每个 JVM 只启动一次服务器替身，监听一个空闲的回环端口，并让应用指向它。 */
    public static synchronized AppServer server() {
        // synchronized plus the null check guarantee a single start even with concurrent callers.
        if (server == null) {
            try {
                // Port 0 makes the OS pick a free port, which url() then reports.
                server = AppServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // This runs only after a successful start. It must come before StringURL is first
            // initialized, because its fields read hh.url only once.
            System.setProperty("hh.url", server.url());
        }
        return server;
    }

    /**
     * 启动服务器替身（仅一次），并像新进程那样清空应用的进程级单例（它们持有上一个测试的
     * context 和 preferences）。应用的用户（其 onCreate 通过上一个测试的 preferences 读出）
     * 也一并清掉。
     */
    public static AppServer start() {
        // Each pair names a class and one of its static fields. Class.forName also initializes the
        // class if that has not happened yet.
        for (String[] f : new String[][] {{"com.dranenia.hh.util.MyPreference", "prefer"},
                {"com.dranenia.hh.util.GlobalData", "mInstance"}, {"com.dranenia.hh.util.LocalContactsSP", "lcsp"},
                {"com.dranenia.hh.MyApplication", "uEntity"}, {"com.dranenia.hh.MyApplication", "isChangeUserInfo"}}) {
            try {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                // A primitive boolean cannot take null, so boolean fields are reset to false and
                // all others to null.
                field.set(null, field.getType() == boolean.class ? false : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return server();
    }

    /** 像应用那样在服务器登录，返回服务器发放的 token。 */
    public static String login(String phone, String password) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().url()
                    + "users/login").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing the body sends the POST. Reading a header afterwards waits for the reply.
            c.getOutputStream().write(("phoneNumber=" + phone + "&password=" + password)
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // The token comes back in a response header named HTTP_AUTHORIZATION, not in the body.
            // The result is null if that header is missing.
            String token = c.getHeaderField("HTTP_AUTHORIZATION");
            c.disconnect();
            return token;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 运行主 looper 直到条件成立（HTTP 回复在主 looper 上到达），10 秒后仍不成立则失败。 */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 10 s from now. The condition is checked after each idle, so one that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task queued on the main looper, delivering pending HTTP callbacks
            // before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep gives the HTTP client's worker threads time to progress between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** 等到应用的 HTTP 客户端没有进行中的请求，且这些请求的回复都已处理完。 */
    public static void settle() {
        try {
            // Reads HttpUtil's private static client and casts its thread pool to
            // ThreadPoolExecutor so active tasks can be counted.
            java.lang.reflect.Field f = com.dranenia.hh.http.HttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                    ((com.loopj.android.http.AsyncHttpClient) f.get(null)).getThreadPool();
            // Zero active workers means every request has finished. Their callbacks may still be
            // queued on the main looper, hence the final idle.
            waitUntil("the replies", () -> pool.getActiveCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 最后显示的提示对话框（DialogUtils）的消息，读取后关闭该对话框。 */
    public static String prompt() {
        // Reads the dsp_message view of the most recently shown dialog. Dismissing it keeps it
        // from covering later screens.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(com.dranenia.hh.R.id.dsp_message)).getText().toString();
        d.dismiss();
        return text;
    }

    /** v 之下显示中的各 TextView 的文字，每行一个。 */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
        // skipped.
        if (!v.isShown()) {
            return;
        }
        // Depth-first, parent before children, so lines follow view-tree order. Buttons and
        // EditTexts are TextViews and are included; empty texts are not.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** 服务器替身数据（Store）中的一个字段，例如它发出的短信验证码（"codes"）。 */
    public static Object store(String field) {
        try {
            // Two reflection steps: first AppServer's private store field, then the named field on
            // that store object.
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

    /** 服务器最近一次向 phone 发送的 kind 为 "register:" 或 "reset:" 的短信验证码，与其日志所示相同。 */
    public static String smsCode(String kind, String phone) {
        // Keys join kind and phone, for example "register:" + phone. The kind string must include
        // its colon.
        return ((java.util.Map<?, ?>) store("codes")).get(kind + phone).toString();
    }

    /** 向服务器发出的一个请求的回复正文。 */
    public static String http(String method, String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().url() + path).openConnection();
            c.setRequestMethod(method);
            // A body is sent only when json is non-null, and no Content-Type header is set.
            if (json != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            // HttpURLConnection's getInputStream throws IOException for error statuses, so those
            // replies surface as IllegalStateException.
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 在服务器注册一个新用户（先取验证码，再注册），返回其登录得到的 token。 */
    public static String newUser(String phone, String password) {
        // This request makes the server record a code in its store, and smsCode reads that code
        // for the register call.
        http("GET", "users/registerCode?phoneNumber=" + phone, null);
        http("POST", "users/register", "{\"phoneNumber\":\"" + phone + "\",\"verifyCode\":\"" + smsCode("register:", phone)
                + "\",\"password\":\"" + password + "\",\"passwordConfirm\":\"" + password + "\"}");
        return login(phone, password);
    }

    /** 像用户那样通过 LoginNewActivity 登录：之后应用持有 token 和用户数据。 */
    public static void signIn(String phone, String password) {
        com.dranenia.hh.activity.LoginNewActivity a = org.robolectric.Robolectric
                .buildActivity(com.dranenia.hh.activity.LoginNewActivity.class).setup().get();
        ((TextView) a.findViewById(com.dranenia.hh.R.id.ln_username)).setText(phone);
        ((TextView) a.findViewById(com.dranenia.hh.R.id.ln_password)).setText(password);
        // ic_button sends the login request. Waiting for the activity to finish is taken as the
        // login having completed.
        a.findViewById(com.dranenia.hh.R.id.ic_button).performClick();
        waitUntil("the login", a::isFinishing);
    }

    /** 像系统那样启动 intent 所指的 activity；返回的 controller 可以让它暂停和恢复。 */
    public static org.robolectric.android.controller.ActivityController<? extends android.app.Activity> open(
            android.content.Intent intent) {
        try {
            // The class named by the intent's component must be an Activity, or asSubclass throws
            // ClassCastException. setup creates, starts, resumes and shows it.
            return org.robolectric.Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 把 view 的动画播放到结束（Robolectric 下不会绘制），使其监听器收到结束通知。 */
    public static void endAnimation(View v) {
        // With start time 0, asking for the transformation at a far later time pushes the
        // animation past its end, so it finishes and notifies its listener. Half of Long.MAX_VALUE
        // leaves room for the animation's own time additions.
        v.getAnimation().setStartTime(0);
        v.getAnimation().getTransformation(Long.MAX_VALUE / 2, new android.view.animation.Transformation());
    }

    /** 等待 from 接下来启动的界面，检查它的类，再像系统那样启动它。 */
    public static <T extends android.app.Activity> T opened(android.app.Activity from, Class<T> screen) {
        android.content.Intent[] next = new android.content.Intent[1];
        // Lambdas capture only effectively final locals, so the consumed intent is stored in a
        // one-element array. getNextStartedActivity removes it from the queue.
        waitUntil(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails the test when the next started activity is a different screen.
        org.junit.Assert.assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * 为以求结果方式启动的界面扮演系统的角色：按请求启动它，让 act 操作它，
     * 再把它的结果交回 from。
     */
    public static <T extends android.app.Activity> void forResult(android.app.Activity from, Class<T> screen,
            java.util.function.Consumer<T> act) {
        waitUntil(screen.getSimpleName(), () -> {
            // Entries with negative request codes are consumed and discarded, so only a real
            // for-result start ends the wait.
            while (shadowOf(from).peekNextStartedActivityForResult() != null
                    && shadowOf(from).peekNextStartedActivityForResult().requestCode < 0) {
                shadowOf(from).getNextStartedActivityForResult(); // 普通启动，不是求结果的启动
            }
            return shadowOf(from).peekNextStartedActivityForResult() != null;
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        // The screen is started with a copy of the requested intent.
        T s = org.robolectric.Robolectric.buildActivity(screen, new android.content.Intent(req.intent)).setup().get();
        act.accept(s);
        // Returns the screen's result code and intent to from, together with the original request.
        shadowOf(from).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** root 之下显示中的、文字为 text 的 view。 */
    public static View withText(View root, String text) {
        // Pre-order search that requires an exact whole-text match. Children of a hidden group are
        // still visited, but they cannot match because their isShown is false.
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

    /** list 中显示 text 的那一行，即手指会点击的那个 view。 */
    public static View row(android.widget.AdapterView<?> list, String text) {
        // Runs 100 ms of main-looper time so the rows are laid out. Only attached children are
        // searched, so rows scrolled off screen are not found.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // 一帧让各行完成布局
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** 像手指快速滑动那样，把下拉刷新列表滚动到底，并让滚动停下来。 */
    public static void toTheEnd(com.handmark.pulltorefresh.library.PullToRefreshListView list) {
        android.widget.ListView l = list.getRefreshableView();
        // Scrolls half a list height per step until the last item is visible. The item count caps
        // the number of steps.
        for (int i = 0; i < l.getCount() && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
            l.scrollListBy(l.getHeight() / 2);
        }
        // Calls the registered scroll listener with SCROLL_STATE_IDLE directly, so code that
        // reacts when a scroll stops runs.
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** 为 from 待完成的扫描扮演扫码器：把 code 输入替身，再把替身的答复交回。 */
    public static void scan(android.app.Activity from, String code) {
        forResult(from, com.zxing.activity.CaptureActivity.class, c -> {
            ViewGroup root = c.findViewById(android.R.id.content);
            root.findFocus();
            // Every focusable EditText on the scanner screen receives the code.
            for (View v : root.getFocusables(View.FOCUS_DOWN)) {
                if (v instanceof android.widget.EditText) {
                    ((TextView) v).setText(code);
                }
            }
            // The view whose text is "确定" is clicked to submit, and the scanner's result then goes
            // back to from.
            withText(root, "确定").performClick();
        });
    }

    /** 在服务器上设置用户的红包和余额，起到这些测试没有执行的奖励和充值本该起的作用。 */
    public static void fund(String phone, int vouchers, String cash) {
        try {
            // Every user with a matching phone gets the voucher count and a cash BigDecimal parsed
            // from the string, for example "12.50". When no phone matches, nothing changes.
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
     * 为 host 最近以求结果方式启动的界面扮演系统的角色：启动它（支付的 .wxapi.WXPayEntryActivity
     * 这类别名按其目标启动），让用户（user）操作它，再把它的答复交回 host。
     */
    public static void forResult(android.app.Activity host, java.util.function.Consumer<android.app.Activity> user) {
        // Takes the oldest pending for-result start without waiting, so one must already be
        // queued.
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
        android.content.pm.ActivityInfo info;
        try {
            // For an activity-alias, the declared info's targetActivity names the real class,
            // which is started in its place. Otherwise info.name is used.
            info = host.getPackageManager().getActivityInfo(req.intent.getComponent(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        android.content.Intent started = new android.content.Intent(req.intent).setClassName(host,
                info.targetActivity != null ? info.targetActivity : info.name);
        android.app.Activity screen = open(started).get();
        user.accept(screen);
        // The result is delivered with the original request intent so the host can match it to its
        // request.
        shadowOf(host).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** 一个新订单，与购买界面发往 orders/place 的一样，送货到文一路1号。 */
    public static com.google.gson.JsonObject order(String sku, String amount, String voucher, String cash, int payType, String password) {
        com.google.gson.JsonObject address = new com.google.gson.JsonObject();
        address.addProperty("address", "文一路1号");
        com.google.gson.JsonObject extra = new com.google.gson.JsonObject();
        // The address object is turned into a string inside extra, and extra is turned into a
        // string again for paramExtra, so the address is doubly encoded.
        extra.addProperty("address", address.toString());
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("orderCode", "");
        o.addProperty("skuCode", sku);
        o.addProperty("amount", amount);
        o.addProperty("freight", "0");
        o.addProperty("paramExtra", extra.toString());
        o.addProperty("passwd", password);
        // voucher and cash are parsed into BigDecimal so they appear as JSON numbers, while amount
        // stays a string.
        o.addProperty("useVoucher", new java.math.BigDecimal(voucher));
        o.addProperty("useCash", new java.math.BigDecimal(cash));
        o.addProperty("payType", payType);
        return o;
    }

    /**
     * 回环端口上的一个服务器：对每个请求都回答状态 200 和 body 给出的正文（可以为空），
     * 用于服务器替身不会给出的答复。用完要 stop。
     */
    public static com.sun.net.httpserver.HttpServer answering(java.util.function.Supplier<String> body) {
        try {
            com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer.create(
                    new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
            // body is called once per request, so replies can change between requests.
            s.createContext("/", ex -> {
                byte[] out = body.get().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                // A length of -1 tells the JDK server there is no body, whereas 0 would mean a
                // chunked body.
                ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
                if (out.length > 0) {
                    ex.getResponseBody().write(out);
                }
                ex.close();
            });
            s.start();
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 设备上装有一个打开 http 网址的浏览器（网页中通往别的网站的链接交给它）。 */
    public static void browser(android.app.Activity a) {
        android.content.ComponentName browser = new android.content.ComponentName("com.android.browser",
                "com.android.browser.BrowserActivity");
        android.content.IntentFilter web = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        web.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, web);
    }
}
