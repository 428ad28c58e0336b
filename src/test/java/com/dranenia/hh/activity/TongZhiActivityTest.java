/*
 * Signs in, opens the notices from the me tab and waits for the pull-to-refresh list to load from
 * the server. It then taps the "活动提醒" row and checks that the detail screen shows that notice's
 * title, content and time.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TongZhiActivityTest {

    @Test
    public void theMeTabsNoticesOpenOneInFull() {
        Sut.start();
        Sut.signIn("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // 已登录：显示「我的」标签页
        main.findViewById(R.id.fu_tongzhi).performClick();
        TongZhiActivity a = Sut.opened(main, TongZhiActivity.class);
        PullToRefreshListView list = a.findViewById(R.id.tongzhi_list);
        Sut.waitUntil("the notices", () -> Sut.texts(list).contains("活动提醒"));

        // The row is searched in the inner ListView that PullToRefreshListView wraps
        // (getRefreshableView), not in the wrapper.
        Sut.row(list.getRefreshableView(), "活动提醒").performClick();
        TongZhiDetailsActivity d = Sut.opened(a, TongZhiDetailsActivity.class);
        assertEquals("活动提醒", ((TextView) d.findViewById(R.id.tongzhi_details_title)).getText().toString());
        assertEquals("您报名的亲子烘焙课将于本周六开始。", ((TextView) d.findViewById(R.id.tongzhi_details_content)).getText().toString());
        assertEquals("2026-06-03 18:30", ((TextView) d.findViewById(R.id.tongzhi_details_time)).getText().toString());
    }
}
