/*
 * Tests the my-events screen: refreshing the completed-events list, leaving while a next-page
 * request is pending, and opening the shake game and the coin page from the two lists. The row
 * helper waits until a list shows a given text and returns that row. The refreshing helper reads
 * the pull-to-refresh header after a frame of the main looper. Failures are produced by pointing
 * the static ACTIVITES_ORDER URL at a missing page, and each such change is undone in a finally
 * block so later steps see the real address.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.JsWebview;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyHuoDongActivityTest {

    /**
     * The list view may be absent until its tab has loaded, so the view is checked for null before
     * its texts are read.
     */
    private static View row(android.app.Activity a, int list, String name) {
        Sut.waitUntil(name, () -> a.findViewById(list) != null && Sut.texts(a.findViewById(list)).contains(name));
        return Sut.row(((PullToRefreshListView) a.findViewById(list)).getRefreshableView(), name);
    }

    /** 列表的下拉刷新头部还显示着「正在刷新...」吗（刷新没有结束）。 */
    private static boolean refreshing(PullToRefreshListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 一帧让各行完成布局
        return Sut.texts(list).contains("正在刷新");
    }

    @Test
    public void theCompletedEventsRefreshEndsWhetherItsRequestSucceedsOrFails() {
        Sut.start();
        Sut.signIn("13800138000", "123456");
        MyHuoDongActivity a = Robolectric.buildActivity(MyHuoDongActivity.class).setup().get();
        // The real events URL is saved here so it can be put back after each failing request.
        String events = StringURL.ACTIVITES_ORDER;
        StringURL.ACTIVITES_ORDER = StringURL.URL + "no-such-page"; // 服务器对不存在的页面答复 404
        try {
            // 「已结束」的第一次加载失败，还没有列表
            a.findViewById(R.id.mh_right_text).performClick();
            // The first load fails, but the list view still appears, and the test needs only that
            // view to exist.
            Sut.waitUntil("the completed events' screen", () -> a.findViewById(R.id.my_huodong_ok_list) != null);
        } finally {
            StringURL.ACTIVITES_ORDER = events;
        }
        PullToRefreshListView list = a.findViewById(R.id.my_huodong_ok_list);
        // 下拉刷新重新加载：列表出现，刷新结束
        list.setRefreshing();
        // A successful reload fills the list, and the header must then have left its refreshing
        // state.
        Sut.waitUntil("the list", () -> Sut.texts(list).contains("摇一摇赢金币"));
        assertFalse(refreshing(list));

        // 下拉刷新失败：提示网络异常，刷新也结束
        ShadowToast.reset();
        // The toast record was cleared just above, so the wait below ends only on the toast this
        // failure produces.
        StringURL.ACTIVITES_ORDER = StringURL.URL + "no-such-page";
        try {
            list.setRefreshing();
            Sut.waitUntil("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StringURL.ACTIVITES_ORDER = events;
        }
        // The refresh ends even though its request failed.
        assertFalse(refreshing(list));
    }

    @Test
    public void leavingBeforeTheNextPageAnswersKeepsTheAppRunning() {
        Sut.start();
        Sut.signIn("13800138000", "123456");
        org.robolectric.android.controller.ActivityController<MyHuoDongActivity> c =
                Robolectric.buildActivity(MyHuoDongActivity.class).setup();
        MyHuoDongActivity a = c.get();
        a.findViewById(R.id.mh_right_text).performClick();
        row(a, R.id.my_huodong_ok_list, "摇一摇赢金币");
        // 滚到底请求下一页；请求发出后、答复到达前离开这个界面
        Sut.toTheEnd(a.findViewById(R.id.my_huodong_ok_list));
        try {
            Thread.sleep(200); // 让滚到底的任务把它发请求的一步排进主线程，离开排在它之后
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Posting the teardown to the main looper queues it after the request step the scroll
        // queued, so the activity is destroyed while the request is still pending.
        new Handler(Looper.getMainLooper()).post(() -> c.pause().stop().destroy());
        long end = System.currentTimeMillis() + 1000;
        Sut.waitUntil("the answer", () -> System.currentTimeMillis() > end); // 答复在这一秒内到达并被处理
        // The pending answer arrived after teardown, and the activity is still destroyed, with the
        // test process still running.
        assertTrue(a.isDestroyed());
    }

    @Test
    public void myEventsOpenTheShakeGameAndTheCoinPageWhosePaymentStaysUnpaid() {
        Sut.start();
        Sut.signIn("13800138000", "123456");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered with the shadow sensor manager, so the game can find it
        // and the test can send it an event.
        shadowOf(sensors).addSensor(accelerometer);

        // The user is already signed in, so the main screen opens on the me tab, where the
        // my-events entry is found.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // 已登录：显示「我的」标签页
        main.findViewById(R.id.fu_myactivity).performClick();
        MyHuoDongActivity a = Sut.opened(main, MyHuoDongActivity.class);
        // The token is read after sign-in because the expected game URL carries it as a query
        // parameter.
        String token = MyPreference.getInstance(a).getToken();

        // 已报名：摇一摇游戏把摇动传给它的页面
        row(a, R.id.mh_regist_list, "摇一摇抢红包").performClick();
        ZhouZhouFengActivity game = Sut.opened(a, ZhouZhouFengActivity.class);
        WebView page = game.findViewById(R.id.zhouzhoufeng_webview);
        // The game page URL is the server URL, then the game path, then 123, then the user's token
        // as the token query parameter.
        assertEquals(StringURL.URL + StringURL.zhouzhoufeng + "123?token=" + token, shadowOf(page).getLastLoadedUrl());
        // This reading is strong enough to count as a shake, which the activity passes to the page
        // as a JavaScript call.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {20, 0, 9.8f}).build());
        assertEquals("javascript:shake()", shadowOf(page).getLastLoadedUrl());

        // 已结束：金币页面的支付按钮（页面对桥接的调用）进入支付，支付始终未完成
        a.findViewById(R.id.mh_right_text).performClick();
        row(a, R.id.my_huodong_ok_list, "摇一摇赢金币").performClick();
        // The JavaScript bridge registered under the name android is fetched from the shadow
        // WebView. Its payTest method is called directly, the same call the page's pay button
        // would make.
        YingBiBaoActivity coins = Sut.opened(a, YingBiBaoActivity.class);
        ((JsWebview) shadowOf((WebView) coins.findViewById(R.id.yingbibao_webview)).getJavascriptInterface("android")).payTest();
        // The payment activity shows the amount. Clicking pay there returns a result that the coin
        // page reports as a failed payment in an alert.
        Sut.forResult(coins, PaymentActivity.class, pay -> {
            View screen = pay.findViewById(android.R.id.content);
            assertTrue(Sut.texts(screen).contains("金额：¥1.00"));
            Sut.withText(screen, "支付").performClick();
        });
        assertEquals("支付失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
