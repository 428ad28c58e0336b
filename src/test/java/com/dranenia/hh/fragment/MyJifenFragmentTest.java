/*
 * Tests the ledger screens that the logged-in "me" tab opens from its voucher, balance and points
 * figures. ledger() signs in, waits for the tab's counter, clicks the entry and checks that the
 * opened IndexActivity has the right title and shows the same figure as its balance. The tests
 * then check the ledger rows, paging to the oldest record, the row format, and the empty state of
 * a user with no points.
 */
package com.dranenia.hh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyJifenFragmentTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter's count gives
     * only data rows, without the pull-to-refresh header and footer.
     */
    private static int rows(IndexActivity a) {
        PullToRefreshListView list = a.findViewById(R.id.jifen_listview);
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** 登录，打开应用的「我的」标签页，点击其中一项数额：它的流水显示同样的数额。 */
    private static IndexActivity ledger(String phone, String password, int entry, int count, String title) {
        Sut.start();
        Sut.signIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // 已登录：显示「我的」标签页
        Sut.waitUntil("the user's data", () -> text(main, count).length() > 0);
        main.findViewById(entry).performClick();
        IndexActivity a = Sut.opened(main, IndexActivity.class);
        // A ledger whose balance really is 0 never changes from "0", so the wait also ends when
        // the empty-state view appears.
        Sut.waitUntil("the ledger", () -> !"0".equals(text(a, R.id.jifen_balance)) || a.findViewById(R.id.jifen_null).isShown());
        assertEquals(title, text(a, R.id.ict_center));
        assertEquals(text(main, count), text(a, R.id.jifen_balance));
        return a;
    }

    @Test
    public void myVouchersShowTheirLedgerAPageAtATime() {
        IndexActivity a = ledger("13800138000", "123456", R.id.fu_myhongbao, R.id.fu_myhongbao_num, "我的红包");
        PullToRefreshListView list = a.findViewById(R.id.jifen_listview);
        // Ten rows make the first page; the newest record's running balance equals the current
        // count, with two decimals appended.
        Sut.waitUntil("the first page", () -> rows(a) == 10);
        // 最新一条记录的结余就是现在的数量
        assertTrue(Sut.texts(list).contains("我的红包:" + text(a, R.id.jifen_balance) + ".00"));

        // Reaching the end of the list loads the next page; a second scroll reaches the oldest
        // record, the registration voucher.
        Sut.toTheEnd(list);
        Sut.waitUntil("the next page", () -> rows(a) > 10);
        Sut.toTheEnd(list);
        assertTrue(Sut.texts(list).contains("注册红包"));
    }

    @Test
    public void eachBalanceHasItsOwnLedgerAndAnEmptyOneSaysSo() {
        IndexActivity cash = ledger("13800138000", "123456", R.id.fu_myyue, R.id.fu_myyue_num, "我的余额");
        String rows = Sut.texts(cash.findViewById(R.id.jifen_listview));
        // Each row reads title, date and time, signed amount, and the balance after the entry.
        assertTrue(rows, rows.contains("在线充值\n2026-05-02 15:40\n+100.00\n我的余额:100.00"));

        // This second user has no points, so the ledger shows its empty view and binds no rows.
        IndexActivity points = ledger("13900139000", "654321", R.id.fu_myjifen, R.id.fu_myjifen_num, "我的积分");
        assertTrue(points.findViewById(R.id.jifen_null).isShown());
        assertEquals(0, rows(points));
    }
}
