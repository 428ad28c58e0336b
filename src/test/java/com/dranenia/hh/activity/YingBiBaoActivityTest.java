/*
 * Tests YingBiBaoActivity, opened with the "yingbibaoId" extra: a coin payment the server refuses,
 * through the "android" JsWebview bridge and through a direct requestPayment; which links stay in
 * its WebView and which go to the browser; and PingPage's progress dialog closing on a charge, a
 * refusal and a network failure. A refusal shows up as the payment-failure toast with no activity
 * started for a result.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.JsWebview;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PingPage;
import com.dranenia.hh.util.StringURL;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class YingBiBaoActivityTest {

    @Test
    public void aCoinPaymentTheServerRefusesSaysSoOnThePage() throws IOException {
        Sut.start();
        // An invalid stored token makes the server refuse the payment.
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).storeToken("an-expired-session");
        YingBiBaoActivity coins = Robolectric.buildActivity(YingBiBaoActivity.class,
                new Intent().putExtra("yingbibaoId", "117")).setup().get();
        ((JsWebview) shadowOf((WebView) coins.findViewById(R.id.yingbibao_webview)).getJavascriptInterface("android")).payTest();
        Sut.waitUntil("the refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started for a result: nothing was handed on to payment.
        assertNull(shadowOf(coins).getNextStartedActivityForResult());
        // 拒绝的答复中没有 data 时也一样
        HttpServer s = Sut.answering(() -> "{\"retcode\":2007,\"errmsg\":\"金额不正确\"}");
        try {
            // The earlier refusal has the same text, so toasts are cleared before waiting for this
            // one.
            ShadowToast.reset();
            coins.requestPayment(coins, "http://127.0.0.1:" + s.getAddress().getPort() + "/activities/117/coinBuy/pay");
            Sut.waitUntil("the refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(coins).getNextStartedActivityForResult());
        } finally {
            // Stopping in finally frees the port even when the wait fails; the argument 0 means no
            // delay.
            s.stop(0);
        }
    }

    @Test
    public void theGamesOwnPagesOpenInItAndOtherSitesInTheBrowser() {
        Sut.start();
        YingBiBaoActivity coins = Robolectric.buildActivity(YingBiBaoActivity.class,
                new Intent().putExtra("yingbibaoId", "117")).setup().get();
        WebView page = coins.findViewById(R.id.yingbibao_webview);
        // 应用服务器上的页面在本视图中打开
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, StringURL.URL + "h5/game/117/rule");
        // A page on the app's own server is loaded into this view.
        assertEquals(StringURL.URL + "h5/game/117/rule", shadowOf(page).getLastLoadedUrl());
        // 别的网站交给系统浏览器，不在带有桥接（token、支付）的视图中打开
        Sut.browser(coins);
        // A true return means the link is not loaded into this WebView; a browser intent is
        // started instead and the view keeps the rule page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.elsewhere.example/a.html"));
        Intent outside = shadowOf(coins).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("http://www.elsewhere.example/a.html"), outside.getData());
        assertEquals(StringURL.URL + "h5/game/117/rule", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pingPagesProgressDialogClosesOnTheChargeAndOnAFailure() {
        Sut.start();
        // newUser's return value is used as the token for PingPage.
        String token = Sut.newUser("15240000001", "123456");
        YingBiBaoActivity coins = Robolectric.buildActivity(YingBiBaoActivity.class,
                new Intent().putExtra("yingbibaoId", "117")).setup().get();
        // 拿到 charge：进度框关闭，打开支付界面
        new PingPage(coins, "117", token).ping();
        // A valid token gets a charge, which starts the payment screen for a result; the progress
        // dialog is then no longer showing.
        Sut.waitUntil("the payment screen", () -> shadowOf(coins).peekNextStartedActivityForResult() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 服务器拒绝（会话已过期）：进度框关闭，提示支付失败
        new PingPage(coins, "117", "an-expired-session").ping();
        Sut.waitUntil("the refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 网络不通：同样
        ShadowToast.reset();
        String url = StringURL.URL;
        // Pointing StringURL.URL at port 1 on loopback keeps the request from reaching the test
        // server; URL is a static field, so it is restored in finally for the later tests.
        StringURL.URL = "http://127.0.0.1:1/";
        try {
            new PingPage(coins, "117", token).ping();
            Sut.waitUntil("the failure", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StringURL.URL = url;
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
