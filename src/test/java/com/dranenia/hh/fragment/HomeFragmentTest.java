/*
 * Robolectric tests that drive the home tab of MainActivity against the server that Sut starts
 * before each test. They cover the banner, the entrance rows, the events list paged by pull
 * gestures, the counters of a logged-in user, the screens each entry opens, and the scan flows for
 * prepaid cards and event check-ins. Most tests first call open(), which builds the activity and
 * returns only once the first page of ten events is bound. The helpers pull, pager and
 * startsScreen fake a finger drag, find the banner's nested ViewPager and check that a captured
 * intent can really start its activity.
 */
package com.dranenia.hh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.adapter.EntranceAdapter;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.activity.LoginNewActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.ServiceCommonActivity;
import com.dranenia.hh.activity.WebViewActivity;
import com.dranenia.hh.entity.WebEntity;
import com.dranenia.hh.entity.HomeActivitysEntity;
import com.dranenia.hh.entity.home.PromotionsEntity;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.view.scrollview.ActivityDetailsActionActivity;
import com.dranenia.hh.view.scrollview.YouhuiDetailsActionActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Activity built by open() or directly by a test; pull and every findViewById in the tests
     * read it, so a second open() call switches all later lookups to the new activity.
     */
    private MainActivity a;
    /**
     * Events list of the home tab, found in open(); the paging checks read its adapter count,
     * which goes 10, 20, 25 and back to 10 in the first test.
     */
    private ListView events;

    @Before
    public void setUp() {
        Sut.start();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the fragment's views
        // exist before the lookup below.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        events = a.findViewById(R.id.home_list);
        // Exactly ten rows is the first-page size that the paging checks build on; the wait also
        // keeps tests from clicking rows before the server's reply has arrived.
        Sut.waitUntil("home events", () -> events.getAdapter() != null && events.getAdapter().getCount() == 10);
    }

    /** 手指在首页上拉动：在顶部下拉，或在末尾上拉。 */
    private void pull(boolean down) {
        // The gesture goes to the PullToRefresh wrapper, not the inner ScrollView, because the
        // wrapper decides whether a drag at an edge becomes a refresh or a load of more rows.
        PullToRefreshScrollView p = a.findViewById(R.id.pull_refresh_scrollview);
        ScrollView s = p.getRefreshableView();
        // The view must sit at the edge the drag starts from: 0 is the top for a pull-down, and
        // 100000 lies past any content, so ScrollView clamps it to the bottom for a pull-up.
        s.scrollTo(0, down ? 0 : 100000);
        // A pull-down drags the finger from y 100 through 250 to 400, and a pull-up goes from 400
        // through 250 to 100; 300 px of travel is enough to pass the library's trigger distance.
        float from = down ? 100 : 400, to = down ? 400 : 100;
        long t = SystemClock.uptimeMillis();
        // All four events share downTime t and come 10 ms apart at x 100, so the view reads them
        // as one continuous drag ending in ACTION_UP.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /**
     * Depth-first search that returns the view itself if it is a ViewPager, otherwise the first
     * pager found among its descendants, or null if there is none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // is never cast to ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager p = pager(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /**
     * Builds the activity named by the intent's component, with that intent, and checks that it
     * did not finish itself at start, for example because an extra it needs was missing.
     * Class.forName fails on an unknown class and asSubclass fails on a class that is not an
     * Activity.
     */
    private static void startsScreen(Intent opened) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                .asSubclass(Activity.class), opened).setup().get();
        Sut.waitUntil("the screen", () -> true);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void showsTheServersHomeAndPagesItsEventsByPulling() {
        open();
        // The server's home data has three banner pages and three entrance rows; the sign-in count
        // is 1 and the community label keeps its default text asking the user to choose a
        // community.
        assertEquals(3, pager(a.findViewById(R.id.convenientBanner)).getAdapter().getCount());
        assertEquals(3, ((ListView) a.findViewById(R.id.home_entrance_list)).getAdapter().getCount());
        assertEquals("1", ((TextView) a.findViewById(R.id.home_qiandao_tv)).getText().toString());
        assertEquals("选择小区", ((TextView) a.findViewById(R.id.home_community)).getText().toString());
        assertTrue(Sut.texts(events).contains("周末亲子烘焙课"));

        // Pulling up twice loads page 2 (ten more rows, 20) and then page 3, which holds only five
        // (25); pulling down reloads from the start and replaces the list with page one.
        pull(false);
        Sut.waitUntil("page 2", () -> events.getAdapter().getCount() == 20);
        pull(false);
        Sut.waitUntil("page 3", () -> events.getAdapter().getCount() == 25);
        pull(true);
        Sut.waitUntil("the first page again", () -> events.getAdapter().getCount() == 10);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextPull() {
        open();
        PullToRefreshScrollView p = a.findViewById(R.id.pull_refresh_scrollview);
        String pages = StringURL.home_fenye;
        // StringURL.home_fenye is a static field read when a page is requested, so changing it
        // makes the page-2 request fail; the finally block puts it back even if the wait times
        // out.
        StringURL.home_fenye = "no-such-page"; // 服务器对不存在的页面答复 404：第 2 页没有取到
        try {
            pull(false);
            // The failure shows up as the toast saying data loading failed and to try again later.
            Sut.waitUntil("the failure", () -> "数据加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StringURL.home_fenye = pages;
        }
        // 上拉加载结束了，再次上拉取到的是第 2 页（不跳到第 3 页）
        assertFalse(Sut.texts(p).contains("正在加载"));
        // If the failed request had still advanced the page counter, this pull would fetch page 3
        // and the count would reach 15 rather than 20.
        pull(false);
        Sut.waitUntil("page 2", () -> events.getAdapter().getCount() == 20);
    }

    @Test
    public void aLoggedInUserSeesTheirCounters() {
        // The token is stored before open(), so the fragment finds a logged-in user when it is
        // created and asks the server for that user's counters.
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .storeToken(Sut.login("13800138000", "123456"));
        open();
        // The points arrive in a separate reply after the first page, so the test waits for them;
        // the voucher count comes in the same reply and is checked right after.
        Sut.waitUntil("the user's points", () -> "260".equals(((TextView) a.findViewById(R.id.home_jifen_tv)).getText().toString()));
        assertEquals("12", ((TextView) a.findViewById(R.id.home_hongbao_tv)).getText().toString());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        open();
        // With nobody logged in, the sign-in tile sends the user to LoginNewActivity and shows a
        // toast telling them to log in to get vouchers.
        a.findViewById(R.id.home_qiandao_layout).performClick();
        // getNextStartedActivity removes the intent it returns, so each check here reads the
        // intent started by the click just before it.
        assertEquals(LoginNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("快去登录领红包！", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.home_chongzhi_layout).performClick();
        assertEquals(ServiceCommonActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The first event row opens the event detail screen, which receives the event entity under
        // the "args" extra.
        events.getChildAt(0).performClick();
        Intent event = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityDetailsActionActivity.class.getName(), event.getComponent().getClassName());
        assertTrue(event.getSerializableExtra("args") instanceof HomeActivitysEntity);
        startsScreen(event);

        // 每个入口打开各自的界面，且界面能启动
        ListView entrances = a.findViewById(R.id.home_entrance_list);
        // Each entrance row holds three slots, so index i picks row i / 3 and slot i % 3; for
        // example i = 4 clicks entrance_item2 in the second row.
        int[] slots = {R.id.entrance_item1, R.id.entrance_item2, R.id.entrance_item3};
        // A null entry marks the product-list entrance, which switches tabs instead of starting an
        // activity; the other entries name a fragment class when the intent carries a "fragment"
        // extra, and an activity class otherwise.
        String[] expected = {null, PhoneRechargeFragment.class.getName(), CityServiceFragment.class.getName(),
                YouhuiDetailsActionActivity.class.getName(), WebServiceFragment.class.getName(), CityServiceFragment.class.getName()};
        for (int i = 0; i < 6; i++) {
            entrances.getChildAt(i / 3).findViewById(slots[i % 3]).performClick();
            if (expected[i] == null) {
                // 商品列表入口预设「优惠」标签页的筛选条件，并切换到该标签页
                assertTrue(((RadioButton) a.findViewById(R.id.radio_button3)).isChecked());
                // Clicking radio_button1 switches back to the tab that holds the entrance list, so
                // the next pass of the loop can click there.
                a.findViewById(R.id.radio_button1).performClick();
                continue;
            }
            Intent opened = shadowOf(a).getNextStartedActivity();
            String shown = opened.hasExtra("fragment") ? opened.getStringExtra("fragment") : opened.getComponent().getClassName();
            assertEquals(expected[i], shown);
            startsScreen(opened);
        }

        // The discount tile switches to the same radio_button3 tab as the product-list entrance.
        a.findViewById(R.id.home_youhui_layout).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_button3)).isChecked());
    }

    @Test
    public void anEntranceToAnExternalEventWhoseIdIsNotANumberOpensItsPage() {
        // A bare Activity hosts the adapter, so the row is tested without MainActivity or the
        // server.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 服务器发来的一行入口：第一个是外部活动，其 id 不是数字
        PromotionsEntity row = new Gson().fromJson("{\"composing\":\"ENTRANCE\",\"composingContent\":["
                + "{\"_id\":\"act-125\",\"image\":\"img/entrance-1.png\",\"productModelType\":\"SERVE_ACTIVITY_EXTERNAL\","
                + "\"props\":{\"title\":\"周末亲子烘焙课\",\"url\":\"h5/activities/125\"}},"
                + "{\"_id\":\"\",\"image\":\"img/entrance-2.png\",\"productModelType\":\"SERVE_TEL_FLOW\",\"props\":{\"title\":\"手机充值\"}},"
                + "{\"_id\":\"\",\"image\":\"img/entrance-3.png\",\"productModelType\":\"SERVE_UTILITY_WATER\",\"props\":{\"title\":\"水费\"}}]}",
                PromotionsEntity.class);
        EntranceAdapter adapter = new EntranceAdapter(host, new ArrayList<>(List.of(row)));
        // A null convertView makes the adapter inflate a fresh row; the first slot is the external
        // event whose id "act-125" is not a number.
        adapter.getView(0, null, new ListView(host)).findViewById(R.id.entrance_item1).performClick();
        Intent event = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityDetailsActionActivity.class.getName(), event.getComponent().getClassName());
        // The detail screen must get the props url of the entrance as the event's cross link.
        assertEquals("h5/activities/125", ((HomeActivitysEntity) event.getSerializableExtra("args")).getCrossLink());
    }

    @Test
    public void theScanOpensACardsPayPageAndSignsInAtAnEvent() {
        String card = "http://www.home-app.example/prepadcard/gateway.html?cardno=8800100020003001";
        // 保留着以前的 token，但现在没有登录：充值卡要求先登录
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .storeToken(Sut.newUser("13700137050", "abc123"));
        open();
        a.findViewById(R.id.home_saoma_layout).performClick();
        Sut.scan(a, card);
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

        // 活动的二维码让用户在该活动签到，只能签到一次
        for (String reply : new String[] {"扫码成功", "您已签到"}) {
            a.findViewById(R.id.home_saoma_layout).performClick();
            // The code is the server's check-in address for event 123; the first scan replies with
            // a success toast and the second with one saying the user has already checked in.
            Sut.scan(a, Sut.server().url() + "activities/123/checkin");
            Sut.waitUntil(reply, () -> reply.equals(ShadowToast.getTextOfLatestToast()));
        }

        Sut.signIn("13700137050", "abc123");
        // A new MainActivity is built after signing in, so the home tab reads the logged-in state
        // when it is created.
        open();
        a.findViewById(R.id.radio_button1).performClick(); // 已登录时启动会显示「我的」标签页
        a.findViewById(R.id.home_saoma_layout).performClick();
        Sut.scan(a, card);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        WebEntity page = (WebEntity) pay.getSerializableExtra("args");
        assertEquals("充值", page.getTitle());
        // The pay page URL carries the stored token, the server's base URL as apiHost and a cash
        // value of 0.00.
        assertEquals("https://www.home-app.example/pay.html?token=" + MyPreference.getInstance(a).getToken()
                + "&apiHost=" + Sut.server().url() + "&cash=0.00", page.getUrl());
    }

    @Test
    public void aLoginTheServerNoLongerKnowsMustLogInAgainForTheCardsPayPage() {
        // 登录标记还在，但服务器已不认这个 token，也没有缓存的用户数据
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).storeToken("expired-token");
        // Token and login flag are both set, so the app treats the user as logged in until the
        // server refuses the token.
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).stroeLoginType(true);
        // The activity is built directly rather than through open(), so no wait for the events
        // list happens here.
        a = Robolectric.buildActivity(MainActivity.class).setup().get(); // 「我的」标签页取用户数据被拒绝
        a.findViewById(R.id.radio_button1).performClick();
        a.findViewById(R.id.home_saoma_layout).performClick();
        Sut.scan(a, "http://www.home-app.example/prepadcard/gateway.html?cardno=8800100020003001");
        // Sut.settle runs before the check, so the toast read is the one shown after the server's
        // replies.
        Sut.settle();
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
    }
}
