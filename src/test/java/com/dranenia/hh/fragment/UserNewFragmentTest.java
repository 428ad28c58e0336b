/*
 * Drives the me tab of MainActivity for a signed-in user and for a login that the server no longer
 * accepts. In the first test the server login runs before any token is stored, so the first taps
 * bounce to the home tab; storing the token then lets the tab load the user's data. It checks the
 * data shown on screen, in MyApplication.uEntity and in the stored user info, and then the intent
 * that each entry starts. Both tests share static state through MyApplication and MyPreference, so
 * the values they check depend on what the app stores there.
 */
package com.dranenia.hh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.ContactActivity;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.MyHuoDongActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.activity.ReceivingAddressActivity;
import com.dranenia.hh.activity.SetupActivity;
import com.dranenia.hh.activity.ShareWenXinActivity;
import com.dranenia.hh.activity.TongZhiActivity;
import com.dranenia.hh.activity.UserUpdateActivity;
import com.dranenia.hh.activity.WebViewActivity;
import com.dranenia.hh.entity.WebEntity;
import com.dranenia.hh.util.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 「我的」标签页：来自服务器的用户数据，以及其中每个入口通往何处。 */
@RunWith(RobolectricTestRunner.class)
public class UserNewFragmentTest {

    /**
     * Returns the texts of the view with the given id; the expected values end with a newline
     * after each text.
     */
    private static String text(MainActivity a, int id) {
        return Sut.texts(a.findViewById(id));
    }

    @Test
    public void showsTheUsersDataAndEachEntryOpensItsScreen() {
        Sut.start();
        // The token is only returned here and stored later, so the first taps run as if logged
        // out.
        String token = Sut.login("13800138000", "123456");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 没有 token：每次点「我的」都回到首页，「我的」标签页不显示
        for (int tap = 0; tap < 2; tap++) {
            a.findViewById(R.id.radio_button2).performClick();
            Sut.settle();
            assertTrue(((RadioButton) a.findViewById(R.id.radio_button1)).isChecked());
            assertTrue(a.findViewById(R.id.home_list).isShown());
            assertFalse(a.findViewById(R.id.fu_username).isShown());
        }
        // With the token stored, the next tap stays on the me tab and requests the user's data.
        MyPreference.getInstance(a).storeToken(token);
        a.findViewById(R.id.radio_button2).performClick();
        Sut.waitUntil("the user's data", () -> ((TextView) a.findViewById(R.id.fu_username)).getText().toString().equals("小明"));
        assertEquals("12\n", text(a, R.id.fu_myhongbao_num));
        assertEquals("128.50\n", text(a, R.id.fu_myyue_num));
        assertEquals("260\n", text(a, R.id.fu_myjifen_num));
        assertTrue(text(a, R.id.fu_address).contains("阳光花园3幢2单元501"));
        assertTrue(text(a, R.id.fu_myattention).contains("阳光花园"));
        // 其他测试阅读通知后未读数会减少：以服务器自己的计数作为预期值
        String unread = Sut.http("GET", "users/info?token=" + token, null).replaceAll(".*\"noteUnreadCount\":(\\d+).*", "$1");
        // Joining the three counts with slashes compares them in one assertion, so a failure shows
        // all three.
        assertEquals("3/3/" + unread, MyApplication.uEntity.getActivityCount() + "/" + MyApplication.uEntity.getMessageCount()
                + "/" + MyApplication.uEntity.getNoteUnreadCount());
        assertEquals("小明", MyPreference.getInstance(a).getUserInfo().getNickname());

        // 每个入口：它启动的界面；由 IndexActivity 承载的，还有 fragment 和余额类型
        Object[][] entries = {{R.id.fu_tongzhi, TongZhiActivity.class, ""}, {R.id.fu_head_portrait, UserUpdateActivity.class, ""},
                {R.id.fu_myorder, MyOrderActivity.class, ""}, {R.id.fu_myactivity, MyHuoDongActivity.class, ""},
                {R.id.fu_address, ReceivingAddressActivity.class, ""}, {R.id.fu_share, ShareWenXinActivity.class, ""},
                {R.id.fu_callme, ContactActivity.class, ""},
                {R.id.fu_myattention, IndexActivity.class, "XiaoquMyFragment"},
                {R.id.fu_myhongbao, IndexActivity.class, "MyJifenFragment VOUCHER"},
                {R.id.fu_myyue, IndexActivity.class, "MyJifenFragment CASH"},
                {R.id.fu_myjifen, IndexActivity.class, "MyJifenFragment POINT"}};
        for (Object[] e : entries) {
            a.findViewById((Integer) e[0]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
            if (i.hasExtra("fragment")) {
                // Strips the package, leaving the simple class name.
                String f = i.getStringExtra("fragment").replaceAll(".*\\.", "");
                // For the points fragment, the static balance type set by the click is appended,
                // giving for example "MyJifenFragment VOUCHER".
                assertEquals(e[2], f.equals("MyJifenFragment") ? f + " " + MyApplication.balanceType : f);
            }
        }
        a.findViewById(R.id.fu_recharge).performClick(); // 支付页面得到 token、服务器和余额
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        String url = ((WebEntity) pay.getSerializableExtra("args")).getUrl();
        // The pay URL must end with the token, the API host and the balance shown on the tab, in
        // that order.
        assertTrue(url, url.endsWith("?token=" + token + "&apiHost=" + Sut.server().url() + "&cash=128.50"));

        a.findViewById(R.id.fu_setup).performClick();
        // Settings is started for a result with request code 1.
        org.robolectric.shadows.ShadowActivity.IntentForResult setup = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertEquals(1, setup.requestCode);
        a.findViewById(R.id.fu_jfhhb).performClick();
        assertEquals("暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginTheServerNoLongerKnowsShowsNoDataAndOpensNoPayPage() {
        Sut.start();
        // 登录标记还在，但服务器已不认这个 token，也没有缓存的用户数据
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).storeToken("expired-token");
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).stroeLoginType(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get(); // 显示「我的」标签页
        // The first wait proves the request began and the second that it ended; without the first,
        // the second could pass before any dialog appears.
        Sut.waitUntil("the request for the user's data", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ProgressDialog));
        Sut.waitUntil("the server's refusal", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The refused reply leaves the user entity null.
        assertNull(MyApplication.uEntity);

        // 没有用户数据时点「充值」不打开支付页面
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.fu_recharge).performClick();
        assertEquals("数据加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
