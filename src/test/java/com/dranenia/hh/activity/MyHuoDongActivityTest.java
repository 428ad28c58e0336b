package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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

@RunWith(RobolectricTestRunner.class)
public class MyHuoDongActivityTest {

    private static View row(android.app.Activity a, int list, String name) {
        Sut.waitUntil(name, () -> a.findViewById(list) != null && Sut.texts(a.findViewById(list)).contains(name));
        return Sut.row(((PullToRefreshListView) a.findViewById(list)).getRefreshableView(), name);
    }

    @Test
    public void myEventsOpenTheShakeGameAndTheCoinPageWhosePaymentStaysUnpaid() {
        Sut.start();
        Sut.signIn("13800138000", "123456");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // 已登录：显示「我的」标签页
        main.findViewById(R.id.fu_myactivity).performClick();
        MyHuoDongActivity a = Sut.opened(main, MyHuoDongActivity.class);
        String token = MyPreference.getInstance(a).getToken();

        // 已报名：摇一摇游戏把摇动传给它的页面
        row(a, R.id.mh_regist_list, "摇一摇抢红包").performClick();
        ZhouZhouFengActivity game = Sut.opened(a, ZhouZhouFengActivity.class);
        WebView page = game.findViewById(R.id.zhouzhoufeng_webview);
        assertEquals(StringURL.URL + StringURL.zhouzhoufeng + "123?token=" + token, shadowOf(page).getLastLoadedUrl());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {20, 0, 9.8f}).build());
        assertEquals("javascript:shake()", shadowOf(page).getLastLoadedUrl());

        // 已结束：金币页面的支付按钮（页面对桥接的调用）进入支付，支付始终未完成
        a.findViewById(R.id.mh_right_text).performClick();
        row(a, R.id.my_huodong_ok_list, "摇一摇赢金币").performClick();
        YingBiBaoActivity coins = Sut.opened(a, YingBiBaoActivity.class);
        ((JsWebview) shadowOf((WebView) coins.findViewById(R.id.yingbibao_webview)).getJavascriptInterface("android")).payTest();
        Sut.forResult(coins, PaymentActivity.class, pay -> {
            View screen = pay.findViewById(android.R.id.content);
            assertTrue(Sut.texts(screen).contains("金额：¥1.00"));
            Sut.withText(screen, "支付").performClick();
        });
        assertEquals("支付失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
