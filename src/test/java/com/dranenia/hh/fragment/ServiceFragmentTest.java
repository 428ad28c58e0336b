/*
 * Drives the services tab of MainActivity through its UI, with Sut.start run before each test. The
 * field holding the activity is set by servicesTab, or directly in the empty-body test, and tap,
 * sections and reorder all read it, so one of those must run first. servicesTab opens the tab and
 * waits for the catalogue. tap clicks a tile and takes the intent it started, and reorder plus
 * drag open a section's sort dialog and replay a long-press drag on its grid. The tests cover a
 * list page and its web bridge, keeping a confirmed sort order, tile routing, recycled padding
 * cells, and catalogue replies that are empty or carry no data.
 */
package com.dranenia.hh.fragment;

import static com.dranenia.hh.fragment.XiaoquMyFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenia.hh.AlternatelyH5.AlternatelyH5;
import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.ServiceCommonActivity;
import com.dranenia.hh.adapter.GridviewCircleAdapter;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.base.BaseEntity;
import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.lib.draggridview.DragGridView;
import com.dranenia.hh.util.StringURL;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    /**
     * Assigned anew by each test through servicesTab or by hand; the helpers below read it without
     * checking for null.
     */
    private MainActivity a;

    @Before
    public void setUp() {
        Sut.start();
    }

    /** 打开新 MainActivity 的「服务」标签页，等待服务器的服务目录。 */
    private void servicesTab() {
        // setup() runs create, start and resume, so the tab bar exists before the radio button is
        // clicked.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.radio_button_fuwu).performClick();
        // Any text in the tab content containing the last catalogue tile serves as the signal that
        // the fetch finished and the sections were drawn.
        Sut.waitUntil("the service catalogue", () -> Sut.texts(a.findViewById(R.id.tab_content)).contains("快递代收"));
    }

    /** 点击目录中标题为 title 的图块，返回它启动的界面。 */
    private Intent tap(String title) {
        ((View) Sut.withText(a.findViewById(R.id.tab_content), title).getParent()).performClick();
        // The click goes to the parent of the matching text view, which is the tile's container;
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap consumes
        // one started activity.
        return shadowOf(a).getNextStartedActivity();
    }

    private ListView sections() {
        // PullToRefreshListView wraps the real ListView, and rows, items and header counts are all
        // read from that inner view.
        return ((PullToRefreshListView) a.findViewById(R.id.services_listview)).getRefreshableView();
    }

    /** 标题为 catalog 的分区的排序对话框，通过其按钮打开。 */
    private Dialog reorder(String catalog) {
        // Finds the section row by its title text, then clicks that row's own settings button, so
        // only that section's dialog opens.
        Sut.row(sections(), catalog).findViewById(R.id.gridview_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 一帧让网格完成布局
        // The dialog the settings button just opened is the most recently shown one.
        return ShadowDialog.getLatestDialog();
    }

    /** 手指在对话框的网格中拖动：长按格子 from，然后移到格子 to 上并松开。 */
    private static void drag(Dialog d, int from, int to) {
        DragGridView grid = d.findViewById(R.id.drag_grid_view);
        View f = grid.getChildAt(from), t = grid.getChildAt(to);
        // Centres of the two cells in the grid's coordinates, taken from their layout bounds; a
        // cell spanning left 0 to right 200 and top 0 to bottom 150 gives (100, 75).
        float fx = (f.getLeft() + f.getRight()) / 2f, fy = (f.getTop() + f.getBottom()) / 2f;
        float tx = (t.getLeft() + t.getRight()) / 2f, ty = (t.getTop() + t.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Every event keeps the same down time, so the grid treats down, move and up as one
        // gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fx, fy, 0));
        // Holding the finger still for 700 ms of looper time is longer than the platform's default
        // 500 ms long-press timeout, so the grid sees a long press before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Event times of 800 and 900 ms after the down fall after the idled 700 ms, keeping the
        // sequence in time order.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_MOVE, tx, ty, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 一帧显示出新的顺序
    }

    @Test
    public void fromTheServicesTabAListsRowOpensItsPageWhichGetsTheUser() throws JSONException {
        // The web page later asks for the user, so a signed-in session must exist before the tab
        // opens.
        Sut.signIn("13800138000", "123456");
        servicesTab();
        ActivityController<?> index = Sut.open(tap("美食"));
        assertEquals("美食", ((TextView) top(index).findViewById(R.id.services_title)).getText().toString());
        ListView rows = ((PullToRefreshListView) top(index).findViewById(R.id.services_slistview)).getRefreshableView();
        Sut.waitUntil("the list's services", () -> Sut.texts(rows).contains("邻家小厨"));
        // Both rows come from the same server list; only the first carries a voucher, which the
        // visibility checks below tell apart.
        View first = Sut.row(rows, "巷口面馆");
        assertTrue(Sut.texts(first).contains("使用人数：128人\n手工面，社区内送餐"));
        assertTrue(first.findViewById(R.id.voucher_iv).isShown());
        assertFalse(Sut.row(rows, "邻家小厨").findViewById(R.id.voucher_iv).isShown());

        first.findViewById(R.id.servicelist_item_layout).performClick();
        // The service page replaces the list as the host activity's current fragment rather than
        // starting a new activity, so the wait polls mCurrentFmt.
        Sut.waitUntil("the service's page", () -> ((BaseActivity) index.get()).mCurrentFmt instanceof WebServiceFragment);
        assertEquals("巷口面馆", ((TextView) top(index).findViewById(R.id.ict_center)).getText().toString());
        WebView page = top(index).findViewById(R.id.wsf_webview);
        // The page address is the test server's base URL plus the service's path.
        assertEquals(Sut.server().url() + "h5/services/m1", shadowOf(page).getLastLoadedUrl());
        // 页面请求用户信息；这里 WebView 不运行脚本，所以由测试代页面发出调用
        ((AlternatelyH5) shadowOf(page).getJavascriptInterface("client")).getUserInfo();
        // The bridge answers by loading a javascript: URL into the WebView, so the last loaded URL
        // is the only visible result of the call.
        Sut.waitUntil("the user handed to the page", () -> shadowOf(page).getLastLoadedUrl().startsWith(
                "javascript:android.getUserInfoSuccessCB("));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"phone\":\"13800138000\""));
        // 页面要求扫码：扫到的内容原样交给页面，其中的引号和 % 也一样（WebView 先解码 javascript: 网址中的 %）
        String code = "{\"shop\":\"老王's\",\"off\":\"50%\"}";
        ((AlternatelyH5) shadowOf(page).getJavascriptInterface("client")).scanQRCode();
        Sut.scan(index.get(), code);
        String js = shadowOf(page).getLastLoadedUrl(), call = "javascript:android.scanQRCodeSuccessCB(";
        assertTrue(js, js.startsWith(call));
        // The argument is the text between the call prefix and the final ")", URL-decoded and
        // wrapped in brackets so that JSONArray parses any JSON value; getString(0) returns it as
        // text. For "javascript:android.scanQRCodeSuccessCB(X)" the argument is X.
        String handed = new JSONArray("[" + Uri.decode(js.substring(call.length(), js.length() - 1)) + "]").getString(0);
        // The scanned code must come back unchanged in the result field, including its quotes,
        // apostrophe and percent sign.
        assertEquals(code, new JSONObject(handed).getString("result"));
        // 通往别的网站的链接交给系统浏览器，不在带有桥接的视图中打开
        Sut.browser(index.get());
        // A true return from shouldOverrideUrlLoading means the WebView does not load the URL
        // itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.elsewhere.example/a.html"));
        assertEquals(Uri.parse("http://www.elsewhere.example/a.html"), shadowOf(index.get()).getNextStartedActivity().getData());
        // The page's last loaded URL is still the scan callback, which shows the outside link
        // never entered the bridged view.
        assertEquals(js, shadowOf(page).getLastLoadedUrl());

        // The title bar's left button goes back from the page to the list, and the list's back
        // layout then finishes the activity.
        top(index).findViewById(R.id.ict_left).performClick();
        Sut.waitUntil("the list again", () -> Sut.texts(top(index)).contains("邻家小厨"));
        top(index).findViewById(R.id.receiving_back_layout).performClick();
        assertTrue(index.get().isFinishing());
    }

    @Test
    public void aSectionsNewOrderIsKeptOnlyWhenConfirmedAndOutlivesFetchingTheCatalogueAgain() {
        servicesTab();
        Dialog d = reorder("生活缴费");
        drag(d, 0, 2);
        // Dragging cell 0 onto cell 2 moves 水费 from first to third place, and the dialog header
        // shows 完成 instead of the row's 排序.
        assertEquals("生活缴费\n完成\n电费\n燃气费\n水费\n手机充值\n", Sut.texts(d.getWindow().getDecorView()));
        // Back closes the dialog without confirming, so the row keeps its original order.
        d.onBackPressed();
        assertEquals("生活缴费\n排序\n水费\n电费\n燃气费\n手机充值\n", Sut.texts(Sut.row(sections(), "生活缴费")));

        d = reorder("生活缴费");
        // Reopening shows the original order, so the unconfirmed drag is not kept by the dialog
        // either.
        assertEquals("生活缴费\n完成\n水费\n电费\n燃气费\n手机充值\n", Sut.texts(d.getWindow().getDecorView()));
        drag(d, 0, 2);
        // Only the 完成 button commits the order; it also closes the dialog.
        Sut.withText(d.getWindow().getDecorView(), "完成").performClick();
        assertFalse(d.isShowing());
        Sut.waitUntil("the new order", () -> Sut.texts(Sut.row(sections(), "生活缴费")).equals("生活缴费\n排序\n电费\n燃气费\n水费\n手机充值\n"));

        // 下拉列表会重新获取目录；保存的顺序会重新应用到目录上
        Object shown = sections().getItemAtPosition(sections().getHeaderViewsCount());
        ((PullToRefreshListView) a.findViewById(R.id.services_listview)).setRefreshing();
        Sut.waitUntil("the catalogue again", () -> sections().getItemAtPosition(sections().getHeaderViewsCount()) != shown);
        // After the catalogue is fetched again, the saved order is applied once more, while the
        // untouched section below keeps the server's order.
        assertEquals("生活缴费\n排序\n电费\n燃气费\n水费\n手机充值\n", Sut.texts(Sut.row(sections(), "生活缴费")));
        assertEquals("身边服务\n排序\n美食\n家政\n维修\n社区服务\n快递代收\n", Sut.texts(Sut.row(sections(), "身边服务")));
        // 移动过的图块仍然打开它自己的服务
        Intent water = tap("水费");
        // The moved tile, now third, still routes by its own entry and not by its new position.
        assertEquals(CityServiceFragment.class.getName(), water.getStringExtra("fragment"));
        assertEquals("水费", ((TextView) top(Sut.open(water)).findViewById(R.id.city_server_title)).getText().toString());
    }

    @Test
    public void eachTileOpensTheScreenItsTagNames() {
        servicesTab();
        String city = CityServiceFragment.class.getName(), list = ServiceslistFragment.class.getName();
        String[][] expected = {{"水费", city}, {"电费", city}, {"燃气费", city}, {"手机充值", PhoneRechargeFragment.class.getName()},
                {"美食", list}, {"家政", list}, {"维修", list}, {"社区服务", ServiceCommonActivity.class.getName()},
                {"快递代收", WebServiceFragment.class.getName()}};
        for (String[] e : expected) {
            Intent opened = tap(e[0]);
            // Tiles shown as a fragment inside a host activity carry a "fragment" extra, and the
            // others are matched by the started component; the title is the failure message.
            assertEquals(e[0], e[1], opened.hasExtra("fragment") ? opened.getStringExtra("fragment") : opened.getComponent().getClassName());
        }
        // 维修（SERVE_TO_ZHUANGXIU）带着它自己的分类代码（32），列表按它的标签获取
        Intent repair = tap("维修");
        // The "args" extra is a BaseEntity whose entity type must equal the repair constant.
        assertEquals(AppUtil.SERVE_TO_ZHUANGXIU, ((BaseEntity) repair.getSerializableExtra("args")).getEntityType());
        ActivityController<?> repairs = Sut.open(repair);
        Sut.waitUntil("the repair services", () -> Sut.texts(top(repairs)).contains("师傅上门"));
        // The parcel tile opens the web fragment on the server's own path for that service.
        WebView page = top(Sut.open(tap("快递代收"))).findViewById(R.id.wsf_webview);
        assertEquals(Sut.server().url() + "h5/services/k1", shadowOf(page).getLastLoadedUrl());
        // 标签为保健（SERVE_TO_BAOJIAN）的图块得到保健的代码（33）
        ContentJson care = new ContentJson();
        care.setTpl_name("SERVE_TOLIST");
        care.setTag("SERVE_TO_BAOJIAN");
        assertEquals(AppUtil.SERVE_TO_BAOJIAN, AppUtil.getMytag(care));
    }

    /** 补齐的格子：没有标题，是默认图标，点击不做任何事。 */
    private static void assertPadding(View cell) {
        // The cell must have its title cleared, its default icon set and no click listener.
        assertEquals("", ((TextView) cell.findViewById(R.id.item_name)).getText().toString());
        assertEquals(R.drawable.service_default, shadowOf(((ImageView) cell.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());
        // View.performClick returns false when no click listener ran, so a recycled tile's
        // listener must have been removed.
        assertFalse(cell.findViewById(R.id.item_layout).performClick());
    }

    @Test
    public void aPaddingCellGivenAViewThatShowedATileShowsAndDoesNothing() {
        servicesTab();
        // 「身边服务」有 5 个图块；滚动时补齐的第 6 格拿到显示过「美食」的 view
        GridView grid = Sut.row(sections(), "身边服务").findViewById(R.id.drag_grid_view);
        ListAdapter cells = grid.getAdapter();
        // The view built for position 0, which shows 美食, is passed as the convertView for position
        // 5, so the adapter has to reset everything that the tile set.
        assertPadding(cells.getView(5, cells.getView(0, null, grid), grid));

        // 社区服务界面的网格也一样：两个图块时第 3 格是补齐的
        Activity services = Sut.open(tap("社区服务")).get();
        GridView utilities = services.findViewById(R.id.service_grid_view);
        // The wait on three adapter items shows the server's services have arrived and the grid's
        // adapter holds them.
        Sut.waitUntil("the utilities", () -> utilities.getAdapter().getCount() == 3);
        // A fresh adapter with a no-op listener gets only the first two ordered entries, which
        // makes position 2 a padding cell.
        GridviewCircleAdapter two = new GridviewCircleAdapter(services, entity -> { });
        two.setdataList(((GridviewCircleAdapter) utilities.getAdapter()).getOrderedList().subList(0, 2));
        assertPadding(two.getView(2, two.getView(0, null, utilities), utilities));
    }

    /** 没有仍在显示的加载对话框。 */
    private static void noLoadingDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A progress dialog that was shown and later dismissed passes; only one still showing
            // fails the test.
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    @Test
    public void aCatalogueAnsweredWithAnEmptyBodyOrWithoutDataClosesItsDialogAndAPullFetchesItAgain() throws Exception {
        // 回答 reply 中的正文（可以为空）的服务器，并记下请求数
        AtomicReference<String> reply = new AtomicReference<>("");
        AtomicInteger asked = new AtomicInteger();
        // Counting each request lets the test wait for a load that draws nothing on screen.
        HttpServer fake = Sut.answering(() -> {
            asked.incrementAndGet();
            return reply.get();
        });
        // SERVICES is a static field, so the real value is saved here and restored in finally, or
        // later tests would still call the fake server.
        String catalogue = StringURL.SERVICES;
        try {
            // The fake server's port is read from its bound address.
            StringURL.SERVICES = "http://127.0.0.1:" + fake.getAddress().getPort() + "/services";
            // 服务目录的首次加载得到空正文：加载对话框关闭
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            a.findViewById(R.id.radio_button_fuwu).performClick();
            // An empty body draws nothing, so the wait is on the request count instead of on the
            // screen.
            Sut.waitUntil("the first load", () -> asked.get() == 1);
            Sut.settle();
            noLoadingDialog();
            // 下拉得到没有 data 数组的成功答复；再次下拉时得到服务器的目录
            reply.set("{\"retcode\":0,\"errmsg\":\"\"}");
            PullToRefreshListView list = a.findViewById(R.id.services_listview);
            list.setRefreshing();
            Sut.waitUntil("the pull without data", () -> asked.get() == 2);
            Sut.settle();
            // Pointing back at the real server before the second pull shows that the tab can still
            // load the catalogue after both bad replies.
            StringURL.SERVICES = catalogue;
            list.setRefreshing();
            Sut.waitUntil("the service catalogue", () -> Sut.texts(a.findViewById(R.id.tab_content)).contains("快递代收"));

            // 服务列表（美食）的首次加载得到空正文：它的加载对话框也关闭
            StringURL.SERVICES = "http://127.0.0.1:" + fake.getAddress().getPort() + "/services";
            reply.set("");
            Sut.open(tap("美食"));
            // A third request counted by the fake server shows that the list's load reached it.
            Sut.waitUntil("the list's first load", () -> asked.get() == 3);
            Sut.settle();
            noLoadingDialog();
        } finally {
            StringURL.SERVICES = catalogue;
            // A delay of 0 closes the fake server at once, without waiting for open exchanges.
            fake.stop(0);
        }
    }
}
