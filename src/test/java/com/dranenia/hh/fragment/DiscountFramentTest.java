/*
 * Exercises the discount tab of MainActivity against the server's product list: filter tabs,
 * search, sorting, paging, pull-to-refresh and a preset chosen from a home entrance. The helpers
 * read product names from the list adapter, skipping items that are not products. They pick
 * drop-down entries through the latest popup window. The tests switch to the tab first, or reach
 * it through a home entrance, and show() waits for the three filter tabs before anything touches
 * them. One test makes a page request fail by clearing the server's product store through
 * reflection, then restores it in finally.
 */
package com.dranenia.hh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.entity.DisCountEntity;
import com.dranenia.hh.view.ExpandTabView;
import com.dranenia.hh.view.ViewLft;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 「优惠」标签页：服务器的商品，经过筛选、搜索、排序和分页。 */
@RunWith(RobolectricTestRunner.class)
public class DiscountFramentTest {
    /**
     * Kept so a test can pause and resume the activity.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;
    /**
     * Set only by show(), so show() must run before any helper that reads the list.
     */
    private ListView list;

    @Before
    public void setUp() {
        Sut.start();
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
    }

    private void show() {
        Sut.waitUntil("the tab", () -> a.findViewById(R.id.discount_list) != null);
        list = ((PullToRefreshListView) a.findViewById(R.id.discount_list)).getRefreshableView();
        Sut.waitUntil("the filters", () -> tabs().getChildCount() == 3);
    }

    private ExpandTabView tabs() {
        return a.findViewById(R.id.expandtab_view);
    }

    private String titles() {
        return Sut.texts(tabs()).replace('\n', ' ').trim();
    }

    /** 列表中各商品的名称。 */
    private List<String> names() {
        List<String> l = new ArrayList<>();
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // Only product items are collected, so the adapter's other entries are left out.
            if (ad.getItem(i) instanceof DisCountEntity) {
                l.add(((DisCountEntity) ad.getItem(i)).getName());
            }
        }
        return l;
    }

    private void waitFor(String what, String first, int count) {
        // Count and first name are checked together because the first and second pages both start
        // with 精品苹果 and differ only in count.
        Sut.waitUntil(what, () -> names().size() == count && names().get(0).equals(first));
    }

    /** 打开一个筛选标签，在其下拉框中点击该名称的条目。 */
    private void pick(int tab, String entry) {
        ((TextView) tabs().getChildAt(tab)).performClick();
        // The drop-down is shown as a popup window whose first child holds the entries list.
        ViewGroup drop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView entries = ((ViewLft) drop.getChildAt(0)).findViewById(R.id.listView);
        Sut.waitUntil("the drop-down", () -> entries.getChildCount() > 0);
        // The trimmed text of each row is compared, and the first exact match is clicked; an
        // AssertionError follows if none matches.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (Sut.texts(entries.getChildAt(i)).trim().equals(entry)) {
                entries.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** 手指在列表上慢慢向上拖动，直到露出列表末尾，从而请求下一页。 */
    private void dragToEnd() {
        // Each pair is a y position and a time offset. The finger goes down at 280, moves to 200
        // and then to 20, rests at 20 until 1200 ms and lifts at 1300 ms, so the release comes
        // after a pause rather than as a fling.
        int[][] moves = {{280, 0}, {200, 100}, {20, 200}, {20, 1200}};
        // ListView counts header and footer rows in getCount, and the drag repeats until the last
        // visible position reaches count − 2.
        while (list.getLastVisiblePosition() < list.getCount() - 2) {
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < moves.length; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + moves[i][1], i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                        100, moves[i][0], 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 20, 0));
            Sut.waitUntil("the drag", () -> true);
        }
    }

    @Test
    public void theTabFiltersSearchesSortsAndPagesTheProducts() {
        a.findViewById(R.id.radio_button3).performClick();
        show();
        assertEquals("类型 全部优惠 默认排序", titles());
        waitFor("the first page", "精品苹果", 10);
        dragToEnd();
        // The second page is appended: the first name stays the same and the count grows from 10
        // to 20.
        waitFor("the second page", "精品苹果", 20);

        pick(0, "粮油副食");
        waitFor("the type's products", "压榨花生油", 6);
        pick(2, "价格最低");
        // Sorting by lowest price keeps the type's 6 products but puts 红枣 first.
        waitFor("them by price", "红枣", 6);
        pick(1, "特价折扣");
        Sut.waitUntil("the discounted ones", () -> names().equals(List.of("红枣", "手工挂面", "纯正芝麻油", "五常大米")));
        assertEquals("粮油副食 特价折扣 价格最低", titles());
        // 没有商品的类型：列表清空，显示「没有找到相关商品」
        pick(0, "宠物用品");
        // Besides the empty adapter, no product rows may remain drawn.
        Sut.waitUntil("no products", () -> names().isEmpty() && a.findViewById(R.id.discount_sousuo_jieguo).isShown());
        assertEquals(0, list.getChildCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // 搜索取代筛选；搜索按钮变成取消，点取消则恢复完整列表
        EditText et = a.findViewById(R.id.et);
        // The same button first searches and then cancels, with its label switching between 搜索 and
        // 取消.
        TextView button = a.findViewById(R.id.cancle);
        // 搜索词中的「+」原样到达服务器
        et.setText("洗发水+护发素");
        // A plus sign in the query must not turn into a space on its way to the server.
        button.performClick();
        Sut.waitUntil("the search with a plus", () -> names().equals(List.of("洗发水+护发素")));
        et.setText("保洁");
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        Sut.waitUntil("the search", () -> names().equals(List.of("日常保洁", "开荒保洁")));
        assertFalse(a.findViewById(R.id.discount_sousuo_jieguo).isShown());
        assertEquals("取消", button.getText().toString());
        button.performClick();
        waitFor("all products again", "精品苹果", 10);
        // Cancelling hides the button, and emptying the field after typing leaves it hidden.
        assertEquals(View.GONE, button.getVisibility());
        et.setText("苹");
        et.setText("");
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void aPickedFilterStaysAfterAProductIsOpenedAndClosed() {
        a.findViewById(R.id.radio_button3).performClick();
        show();
        waitFor("the first page", "精品苹果", 10);
        pick(0, "粮油副食");
        waitFor("the type's products", "压榨花生油", 6);
        // 打开一个商品，再回到这个标签页
        list.performItemClick(null, 1, 0);
        // The product activity is only started, not run; pausing and resuming stands in for
        // leaving and returning to the tab.
        assertTrue(shadowOf(a).getNextStartedActivity() != null);
        c.pause().resume();
        // 下拉刷新仍按标签上显示的类型
        PullToRefreshListView pull = a.findViewById(R.id.discount_list);
        // setRefreshing shows the refreshing label until the reload for the picked type finishes.
        pull.setRefreshing();
        assertTrue(Sut.texts(pull).contains("正在刷新"));
        Sut.waitUntil("the refresh", () -> !Sut.texts(pull).contains("正在刷新"));
        // Only the type pick survives; the other two tabs show their defaults.
        assertEquals("粮油副食 全部优惠 默认排序", titles());
        assertEquals(6, names().size());
        assertEquals("压榨花生油", names().get(0));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        a.findViewById(R.id.radio_button3).performClick();
        show();
        waitFor("the first page", "精品苹果", 10);
        PullToRefreshListView pull = a.findViewById(R.id.discount_list);
        // 服务器一时出错，下一页没有取到
        Object store = storeOfTheServer();
        // Setting the store's products to null makes the next page request fail, and the finally
        // block puts the list back so later requests succeed.
        java.lang.reflect.Field products = store.getClass().getDeclaredField("products");
        products.setAccessible(true);
        Object all = products.get(store);
        products.set(store, null);
        try {
            Sut.toTheEnd(pull);
            Sut.waitUntil("the failure", () -> a.getString(R.string.dataload_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            products.set(store, all);
        }
        // 再次上拉：取到的是没有取到的那一页
        Sut.toTheEnd(pull);
        // 20 names with the same first item show that the failed second page was requested again
        // rather than skipped.
        waitFor("the second page", "精品苹果", 20);
    }

    /** 服务器替身的数据（Store）。 */
    private static Object storeOfTheServer() throws ReflectiveOperationException {
        // The store is a private field of the running server instance, read by reflection.
        java.lang.reflect.Field f = server.AppServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return f.get(Sut.server());
    }

    @Test
    public void aHomeEntrancesPresetAppliesWhenTheTabFirstOpens() {
        ListView entrances = a.findViewById(R.id.home_entrance_list);
        // The entrances load from the server; all three must be there before the first is clicked.
        Sut.waitUntil("home's entrances", () -> entrances.getChildCount() == 3);
        // 它的标题中含有 "type":1,"sort":1,"discount":-1：生鲜果蔬，按月销量排序
        entrances.getChildAt(0).findViewById(R.id.entrance_item1).performClick();
        show();
        // The preset applies on the tab's first opening: 7 products, starting with 小番茄.
        waitFor("the preset's products", "小番茄", 7);
        assertEquals("生鲜果蔬 全部优惠 销量最高", titles());
    }
}
