/*
 * A Robolectric test of the daily check-in reached from the home tab of MainActivity, run against
 * the server that Sut starts. After signing in, it reads the voucher count shown on the home tab.
 * It then sets the reward in the server's shared "config" store and follows the check-in screen
 * through its share and use buttons. It checks the new count after a resume and after a fresh
 * login, and checks that a second check-in on the same day only shows a refusal toast.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QianDaoActivityTest {

    /**
     * Clicks radio_button1, then waits until home_list has an adapter, because the list is filled
     * asynchronously after the tab shows. The controller must already be set up.
     */
    private static MainActivity home(ActivityController<MainActivity> c) {
        MainActivity a = c.get();
        a.findViewById(R.id.radio_button1).performClick(); // 已登录时启动显示「我的」标签页
        Sut.waitUntil("home", () -> ((ListView) a.findViewById(R.id.home_list)).getAdapter() != null);
        return a;
    }

    /**
     * Parses the voucher count shown in home_hongbao_tv; a text that is not a plain integer throws
     * NumberFormatException and fails the test.
     */
    private static int vouchers(MainActivity a) {
        return Integer.parseInt(((TextView) a.findViewById(R.id.home_hongbao_tv)).getText().toString());
    }

    @Test
    public void homeSignInGrantsTheRewardOnceADay() {
        Sut.start();
        Sut.signIn("13900139000", "654321");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = home(c);
        int before = vouchers(a);

        // 奖励是服务器给的数量：这次为 4 个
        @SuppressWarnings("unchecked")
        Map<String, String> config = (Map<String, String>) Sut.store("config");
        config.put("voucherNum", "4");
        a.findViewById(R.id.home_qiandao_layout).performClick();
        QianDaoActivity q = Sut.opened(a, QianDaoActivity.class);
        // Setting the reward back to 1 once the screen is open shows that the "4元" text comes from
        // the answer already received, not from a later read of the store.
        config.put("voucherNum", "1");
        assertEquals("恭喜您获得4元红包", ((TextView) q.findViewById(R.id.qiandao_text_curcoin)).getText().toString());
        q.findViewById(R.id.qiandao_share_layout).performClick();
        assertEquals(ShareWenXinActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        q.findViewById(R.id.qiandao_use_layout).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_button3)).isChecked());
        assertTrue(q.isFinishing());

        // 回到首页时数量已增加，服务器上的数量也随之增加（重新登录会读到它）
        c.pause().resume();
        assertEquals(before + 4, vouchers(a));
        Sut.signIn("13900139000", "654321");
        MainActivity again = home(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals(before + 4, vouchers(again));

        // 每天一次
        again.findViewById(R.id.home_qiandao_layout).performClick();
        // The refusal arrives asynchronously, so the test waits for the toast and then checks that
        // no check-in screen was started.
        Sut.waitUntil("the refusal", () -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
