/*
 * Exercises WebViewActivity's JavaScript bridge, the AlternatelyH5 object registered as "client",
 * by calling its methods from the test, and reads what it hands back from the last URL loaded into
 * the WebView as a javascript: call. One test covers the recharge page (user info, network type,
 * location, QR scans, card and online recharges with their dialogs); the other covers the share
 * page (phone calls, sharing, shaking, leaving the site, going back and closing). The page field
 * links the tests to the helpers, so each test must set it to the WebView of the activity under
 * test before calling handedBack or pageGets.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dranenia.hh.AlternatelyH5.AlternatelyH5;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.entity.WebEntity;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** 网页容器：页面对其桥接的调用（在此由测试扮演，因为 WebView 不运行页面）以及交回给页面的内容。 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Set by each test to the WebView of the activity under test; handedBack reads its last loaded
     * URL.
     */
    private WebView page;

    /** 主线程执行之后，桥接最后交给页面的内容。 */
    private String handedBack() {
        // The condition holds at once; the call is there for the main-thread work it lets run
        // first, without which a callback the bridge posted would not yet be loaded.
        Sut.waitUntil("the page's callback", () -> true);
        return shadowOf(page).getLastLoadedUrl();
    }

    /** 页面的回调 callback 收到的字符串：像 WebView 那样先解码 javascript: 网址中的 %，再读出 JavaScript 字符串字面量。 */
    private String pageGets(String callback) throws JSONException {
        String js = handedBack();
        // The loaded URL is the assertion message, so a mismatch shows what the page was actually
        // given.
        assertTrue(js, js.startsWith("javascript:android." + callback + "(") && js.endsWith(")"));
        // Cuts the argument out between the callback's "(" and the closing ")" and undoes
        // %-escapes, as a WebView does for javascript: URLs; for example
        // "javascript:android.cb('50%25')" gives "'50%'".
        String literal = Uri.decode(js.substring(("javascript:android." + callback + "(").length(), js.length() - 1));
        // Wrapping the literal in brackets lets org.json parse it as one array element; its
        // tokenizer reads both single- and double-quoted strings, so "'x'" becomes "['x']" and
        // yields x.
        return new JSONArray("[" + literal + "]").getString(0);
    }

    /** 支付页面的部分：它调用服务器的充值接口，并把回复传给桥接的 rechargeCash。 */
    private static String recharge(String token, String json) {
        // Returns the server's reply body as is; the test passes it to rechargeCash unchanged, as
        // the page would.
        return Sut.http("PUT", "users/recharge?token=" + token + "&version=1", json);
    }

    @Test
    public void thePayPagesBridgeGivesUserNetworkLocationScanAndRecharges() throws JSONException {
        Sut.start();
        // A new, signed-in user makes MainActivity show the tab that has the recharge button.
        Sut.newUser("13700137051", "abc123");
        Sut.signIn("13700137051", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // 已登录：显示「我的」标签页
        main.findViewById(R.id.fu_recharge).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Only create() runs at first, so the URL loaded during creation can be compared with the
        // url of the WebEntity in the "args" extra before the later lifecycle steps run.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, opened).create();
        page = c.get().findViewById(R.id.wsf_webview);
        assertEquals(((WebEntity) opened.getSerializableExtra("args")).getUrl(), shadowOf(page).getLastLoadedUrl());
        WebViewActivity a = c.start().postCreate(null).resume().visible().get();
        String token = MyPreference.getInstance(a).getToken();
        assertEquals("充值", Sut.texts(a.findViewById(R.id.title_servicename)).trim());
        AlternatelyH5 client = (AlternatelyH5) shadowOf(page).getJavascriptInterface("client");

        client.getUserInfo();
        // The "/" characters of StringURL.URL appear as "\/" because the JSON encoder escapes
        // slashes; a new user's cash is "0.00".
        assertEquals("javascript:android.getUserInfoSuccessCB('{\"token\":\"" + token + "\",\"version\":1,\"apiHost\":\""
                + StringURL.URL.replace("/", "\\/") + "\",\"phone\":\"13700137051\",\"cash\":\"0.00\"}')", handedBack());
        client.getNetworkType();
        assertEquals("javascript:android.getNetworkTypeSuccessCB('{\"networkType\":\"2g\"}')", handedBack());
        // 没有定位：失败回调收到的也是 JSON
        client.getLocation();
        // With no provider enabled and no last known fix, the failure callback is used, and its
        // argument is JSON too.
        assertEquals("javascript:android.getLocationFailureCB('{\"message\":\"获取信息失败\"}')", handedBack());
        // A GPS fix at the current time, stored as the last known location of an enabled GPS
        // provider; the second getLocation call should report these coordinates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.28);
        here.setLongitude(120.13);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        client.getLocation();
        assertEquals("javascript:android.getLocationSuccessCB('{\"latitude\":30.28,\"longitude\":120.13}')", handedBack());

        client.scanQRCode();
        Sut.scan(a, "ABC-123");
        // Unlike the other callbacks, the scan result is a double-quoted JavaScript string holding
        // escaped JSON, so the page receives a string it has to parse again.
        assertEquals("javascript:android.scanQRCodeSuccessCB(\"{\\\"result\\\":\\\"ABC-123\\\"}\")", handedBack());
        // 扫到的内容原样交给页面，其中的引号和 % 也一样
        String code = "{\"shop\":\"老王's\",\"off\":\"50%\"}";
        client.scanQRCode();
        Sut.scan(a, code);
        assertEquals(code, new JSONObject(pageGets("scanQRCodeSuccessCB")).getString("result"));
        // 什么也没扫到：失败回调收到的是 JSON
        client.scanQRCode();
        Sut.scan(a, "");
        assertEquals("javascript:android.scanQRCodeFailureCB('{\"msg\":\"获取失败\"}')", handedBack());

        // 充值卡：余额立即到账并保存，成功对话框显示该卡
        client.rechargeCash(recharge(token, "{\"rechargeType\":\"PREPAIDCARD\",\"cardCode\":\"8800100020003002\",\"cardPasswd\":\"300266\"}"));
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's texts in order show the amount, the card number and the new balance of
        // 100.00.
        assertTrue(Sut.texts(d.findViewById(android.R.id.content)).contains("充值成功\n￥100.00元\n充值卡号\n8800100020003002\n我的余额(元)\n100.00"));
        // The new balance is also saved to the stored user info, and
        // MyApplication.isChangeUserInfo is set.
        assertEquals("100.00", MyPreference.getInstance(a).getUserInfo().getCash());
        assertTrue(MyApplication.isChangeUserInfo);
        // 该卡已用过：页面转交拒绝的答复
        client.rechargeCash(recharge(token, "{\"rechargeType\":\"PREPAIDCARD\",\"cardCode\":\"8800100020003002\",\"cardPasswd\":\"300266\"}"));
        // The same card a second time gets a failure dialog carrying the server's reason.
        assertTrue(Sut.texts(ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).contains("充值失败\n该充值卡已使用"));

        // 在线充值：charge 交给支付，支付始终未完成，所以余额不变
        client.rechargeCash(recharge(token, "{\"rechargeType\":\"RECHARGE\",\"rechargeCash\":\"100\",\"payType\":2}"));
        // payType 2 sends the charge to PaymentActivity; clicking its button there does not end in
        // a completed payment, and the app shows the retry dialog.
        Sut.forResult(a, PaymentActivity.class, pay -> Sut.withText(pay.findViewById(android.R.id.content), "支付").performClick());
        d = ShadowDialog.getLatestDialog();
        assertTrue(Sut.texts(d.findViewById(android.R.id.content)).contains("充值失败\n请重新充值"));
        // The server balance is still the 100.00 from the card, so the unfinished online payment
        // added nothing.
        assertTrue(Sut.http("GET", "users/info?token=" + token, null).contains("\"cash\":\"100.00\""));
        // Confirming the failure dialog closes the web screen.
        d.findViewById(R.id.dspf_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theBridgeCallsSharesShakesAndClosesAndBackWalksThePagesHistory() {
        Sut.start();
        // The accelerometer is added before any screen is built, so it is present whenever the
        // screen looks it up to listen for shakes.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // 「首页」标签页的分享入口，用户已登录
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).storeToken(Sut.login("13800138000", "123456"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_share_iv).performClick();
        WebViewActivity a = Sut.opened(main, WebViewActivity.class);
        page = a.findViewById(R.id.wsf_webview);
        AlternatelyH5 client = (AlternatelyH5) shadowOf(page).getJavascriptInterface("client");
        assertEquals("分享", Sut.texts(a.findViewById(R.id.title_servicename)).trim());

        // 一个号码时直接拨打；多个号码时打开选择框，拨打被点击的号码
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(dialer, dial); // 手机的拨号程序
        client.makeCall("[\"0571-88886666\"]");
        assertEquals(Uri.parse("tel:0571-88886666"), shadowOf(a).getNextStartedActivity().getData());
        client.makeCall("[\"0571-88886666\",\"13700137000\"]");
        // The choice of numbers is shown in the latest popup window, in its
        // popwindow_paytype_listview list.
        ListView numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_paytype_listview);
        // The row showing the number is clicked through its own position, so the test does not
        // depend on the list's order.
        View row = Sut.row(numbers, "13700137000");
        numbers.performItemClick(row, numbers.getPositionForView(row), 0);
        assertEquals(Uri.parse("tel:13700137000"), shadowOf(a).getNextStartedActivity().getData());

        // 页面的链接进入分享界面
        client.share("http://www.home-app.example/share/event.html?id=123");
        Sut.opened(a, ShareWenXinActivity.class).findViewById(R.id.share_wenxin_wechat).performClick();
        // Sharing to WeChat when it is not available shows a toast naming the title and the link.
        assertTrue(ShadowToast.showedToast("微信不可用，“社区生活，一起来”（http://www.home-app.example/share/event.html?id=123）未能分享到微信好友"));

        // 页面请求摇一摇之后，摇动会传到页面
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        client.onShake();
        // A reading of 20 on x, with 9.8 on z for gravity, is passed to the listeners; the page
        // gets onShake and the phone vibrates for 500 ms.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {20, 0, 9.8f}).build());
        assertEquals("javascript:android.onShake()", handedBack());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // 通往别的网站的链接交给系统浏览器，不在带有桥接的视图中打开
        Sut.browser(a);
        // Kept so the last check can show the outside link was not loaded into this view.
        String loaded = shadowOf(page).getLastLoadedUrl();
        // A true return means the WebView does not load the link itself; an ACTION_VIEW intent for
        // it is started instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.elsewhere.example/a.html"));
        Intent outside = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("http://www.elsewhere.example/a.html"), outside.getData());
        assertEquals(loaded, shadowOf(page).getLastLoadedUrl());

        // 页面跟随了两个链接：返回会退回到它跟随的第一个链接，在那里再返回则关闭
        shadowOf(page).pushEntryToHistory("http://www.home-app.example/share/index.html");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.home-app.example/share/rule.html");
        // Following a link on the site injects the bridge script, whose loaded URL starts with
        // "javascript:window.android=".
        assertTrue(handedBack().startsWith("javascript:window.android=")); // injection.js，每个页面上都有
        shadowOf(page).pushEntryToHistory("http://www.home-app.example/share/rule.html");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.home-app.example/share/list.html");
        shadowOf(page).pushEntryToHistory("http://www.home-app.example/share/list.html");
        a.findViewById(R.id.title_left).performClick();
        // The title bar's back button goes back once and leaves the screen open; the hardware back
        // key (down then up) then finishes it.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        // closeWindow：通知页面，然后关闭窗口
        main.findViewById(R.id.home_share_iv).performClick();
        // A new share screen, with page reset to its WebView, because the previous one has
        // finished.
        a = Sut.opened(main, WebViewActivity.class);
        page = a.findViewById(R.id.wsf_webview);
        ((AlternatelyH5) shadowOf(page).getJavascriptInterface("client")).closeWindow();
        // The page is notified through closeWindowSuccessCB before the window is closed.
        assertEquals("javascript:android.closeWindowSuccessCB()", handedBack());
        assertTrue(a.isFinishing());
    }
}
