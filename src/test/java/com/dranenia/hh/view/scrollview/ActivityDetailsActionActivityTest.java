/*
 * Robolectric tests of the event detail screen, each run signed in as one fixed user. The helpers
 * build the screen for an event id, click a bottom-bar button and confirm its dialog, press the
 * scan button and hand a code to Sut.scan, and wait for a toast text. The tests follow one event
 * from the home list through sign-up and check-in, and check that the page URL comes back after
 * recreation. They also cover the refusals for a full event, a duplicate sign-up, a foreign code,
 * a second check-in and cancelling after check-in.
 */
package com.dranenia.hh.view.scrollview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.BaoMingActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.entity.HomeActivitysEntity;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsActionActivityTest {

    @Before
    public void setUp() {
        Sut.start();
        Sut.signIn("13800138000", "123456");
    }

    /**
     * Builds the screen from an intent whose "args" extra is an entity with only the activity id
     * set; setup() takes it through create, start and resume, and nothing has been waited for when
     * it returns.
     */
    private static ActivityDetailsActionActivity detail(int id) {
        HomeActivitysEntity e = new HomeActivitysEntity();
        e.setActivityId(id);
        return Robolectric.buildActivity(ActivityDetailsActionActivity.class,
                new Intent().putExtra("args", e)).setup().get();
    }

    private static boolean shown(ActivityDetailsActionActivity a, int id) {
        // GONE and INVISIBLE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** 点击底栏的一个按钮，并确认它的对话框。 */
    private static void confirm(ActivityDetailsActionActivity a, int button) {
        Sut.settle(); // 启动时加载的活动详情已经设置好底栏
        a.findViewById(button).performClick();
        // Clicks whichever dialog was shown last, so the button must have opened one; otherwise a
        // dialog from an earlier step would get the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_layout).performClick();
    }

    private static void scan(ActivityDetailsActionActivity a, String code) {
        a.findViewById(R.id.webview_body_saoma).performClick();
        Sut.scan(a, code);
    }

    private static void toast(String text) {
        Sut.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting after a match makes a later wait for the same text need a new toast: the third
        // test expects 扫码失败 twice, and without the reset the second wait would pass on the first
        // toast.
        ShadowToast.reset();
    }

    @Test
    public void anEventFromHomeIsSignedUpForAndSignedInAtByItsCode() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.radio_button1).performClick(); // 已登录时启动会显示「我的」标签页
        ListView events = home.findViewById(R.id.home_list);
        Sut.waitUntil("home events", () -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
        Sut.row(events, "广场舞大赛").performClick();
        ActivityDetailsActionActivity a = Sut.opened(home, ActivityDetailsActionActivity.class);

        // 活动页面（这里 WebView 不加载任何内容）
        WebView page = a.findViewById(R.id.webview_body_web);
        // The expected URL is activitysH5, the id, then ?token= and the stored token; its 122
        // shows that the tapped row is event 122, the same id as in the check-in code below.
        assertEquals(StringURL.activitysH5 + "122?token=" + MyPreference.getInstance(a).getToken(),
                shadowOf(page).getLastLoadedUrl());

        confirm(a, R.id.webview_body_baoming);
        BaoMingActivity done = Sut.opened(a, BaoMingActivity.class);
        done.findViewById(R.id.baoming_activitys_close).performClick();
        assertTrue(done.isFinishing());
        assertFalse(shown(a, R.id.webview_body_baoming));
        assertTrue(shown(a, R.id.webview_body_myhuodong));

        scan(a, StringURL.URL + StringURL.xiangqing + "122/checkin");
        toast("扫码成功");
        assertFalse(shown(a, R.id.webview_body_myhuodong));
    }

    @Test
    public void theEventsPageComesBackWhenTheScreenIsRecreated() {
        HomeActivitysEntity e = new HomeActivitysEntity();
        e.setActivityId(122);
        ActivityController<ActivityDetailsActionActivity> c = Robolectric.buildActivity(ActivityDetailsActionActivity.class,
                new Intent().putExtra("args", e)).setup();
        Sut.settle();
        // 旋转屏幕：系统重建界面，FragmentManager 用无参构造恢复活动页面的 fragment，界面恢复时重新加载它
        c.recreate();
        WebView page = c.get().findViewById(R.id.webview_body_web);
        assertEquals(StringURL.activitysH5 + "122?token=" + MyPreference.getInstance(c.get()).getToken(),
                shadowOf(page).getLastLoadedUrl());
        Sut.settle();
    }

    @Test
    public void signUpCancelAndScanFollowTheServersRules() {
        confirm(detail(124), R.id.webview_body_baoming);
        toast("报名人数已满");

        // 同一活动开在两个界面中：在一个中报名后，另一个的报名被拒绝；然后取消报名
        ActivityDetailsActionActivity first = detail(121), second = detail(121);
        // Both screens were built before this sign-up, so first's bar still offers sign-up, and
        // its attempt is refused with 您已报名此活动.
        confirm(second, R.id.webview_body_baoming);
        Sut.opened(second, BaoMingActivity.class);
        confirm(first, R.id.webview_body_baoming);
        toast("您已报名此活动");
        confirm(second, R.id.webview_body_quxiaobaoming);
        toast("取消报名成功");
        assertTrue(shown(second, R.id.webview_body_baoming));

        // 其他主机的二维码不会发送；活动签到一次，之后就不能取消报名
        ActivityDetailsActionActivity joined = detail(125);
        Sut.waitUntil("the signed-up state", () -> shown(joined, R.id.webview_body_myhuodong));
        // Same path as the valid code but another host, so the failure shows that the host is
        // checked and not only the path.
        scan(joined, "http://example.com/activities/125/checkin");
        toast("扫码失败");
        String code = StringURL.URL + StringURL.xiangqing + "125/checkin";
        scan(joined, code);
        toast("扫码成功");
        // A fresh screen for 125 after the check-in: the same code now fails, and cancelling is
        // refused because the user has checked in.
        ActivityDetailsActionActivity again = detail(125);
        Sut.waitUntil("the signed-up state", () -> shown(again, R.id.webview_body_myhuodong));
        scan(again, code);
        toast("扫码失败");
        confirm(again, R.id.webview_body_quxiaobaoming);
        toast("您已签到，不能取消报名");
    }
}
