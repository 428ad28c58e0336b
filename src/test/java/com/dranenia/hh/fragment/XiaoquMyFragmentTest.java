/*
 * Walks a signed-in user's community flow from MainActivity: pick a city, add the nearest
 * community, make it the default, delete one, then see the choice on the home screen, in the
 * surroundings page and on the me tab. Each step waits on the current fragment of an
 * IndexActivity, read through top and list. Those two static helpers are shared with the other
 * fragment tests in this package.
 */
package com.dranenia.hh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XiaoquMyFragmentTest {

    /** IndexActivity 栈顶 fragment 的 view。 */
    static View top(ActivityController<?> index) {
        // mCurrentFmt is the host activity's current fragment; its view changes whenever the host
        // switches fragment.
        return ((BaseActivity) index.get()).mCurrentFmt.getView();
    }

    static ListView list(ActivityController<?> index, int id) {
        // findViewById returns null when the current fragment has no view with that id, which
        // callers use to wait for a fragment switch.
        return top(index).findViewById(id);
    }

    @Test
    public void fromHomeTheUserPicksACityAddsANearbyCommunityMakesItTheDefaultAndDeletesOne() {
        Sut.start();
        Sut.signIn("13600136000", "123456");
        // 已登录的用户启动时在「我的」标签页
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home tab is selected first, because the community header and the add button live
        // there.
        main.get().findViewById(R.id.radio_button1).performClick();
        TextView community = main.get().findViewById(R.id.home_community);
        assertEquals("阳光花园", community.getText().toString());

        main.get().findViewById(R.id.home_add_xiaoqu).performClick();
        ActivityController<?> index = Sut.open(shadowOf(main.get()).getNextStartedActivity());
        // getChildCount counts the rows laid out, so the wait ends once both communities are
        // drawn.
        Sut.waitUntil("my two communities", () -> list(index, R.id.xiaoqu_my_listview).getChildCount() == 2);
        assertTrue(Sut.texts(top(index)).contains("翠苑一区"));

        top(index).findViewById(R.id.xiaoqu_my_city).performClick();
        Sut.waitUntil("the cities", () -> list(index, R.id.xiaoqu_city_listview).getChildCount() == 3);
        ListView cities = list(index, R.id.xiaoqu_city_listview);
        // Choosing the first city returns to the my-communities view, which then shows the city
        // name.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        Sut.waitUntil("back with the city", () -> Sut.texts(top(index)).contains("杭州"));

        top(index).findViewById(R.id.ict_right_text).performClick();
        Sut.waitUntil("communities near 杭州", () -> list(index, R.id.xiaoqu_add_listview).getChildCount() > 0);
        View nearest = list(index, R.id.xiaoqu_add_listview).getChildAt(0);
        assertTrue(Sut.texts(nearest).contains("翠竹苑小区"));
        nearest.findViewById(R.id.xiaoqu_add_item_layout).performClick();
        // The null check is needed because the current fragment shows no my-communities list until
        // the host returns to it after the add.
        Sut.waitUntil("three communities", () -> list(index, R.id.xiaoqu_my_listview) != null
                && list(index, R.id.xiaoqu_my_listview).getChildCount() == 3);

        // Clicking the image on the new third row makes that community the default, and it moves
        // to the first row.
        list(index, R.id.xiaoqu_my_listview).getChildAt(2).findViewById(R.id.xiaoqu_my_item_image).performClick();
        Sut.waitUntil("the new default first", () -> Sut.texts(list(index, R.id.xiaoqu_my_listview).getChildAt(0)).contains("翠竹苑小区"));
        View last = list(index, R.id.xiaoqu_my_listview).getChildAt(2);
        assertTrue(Sut.texts(last).contains("翠苑一区"));
        last.findViewById(R.id.xiaoqu_my_item_delete).performClick();
        // The delete is checked only after the row's animation has been ended.
        Sut.endAnimation(last);
        Sut.waitUntil("two communities", () -> list(index, R.id.xiaoqu_my_listview).getChildCount() == 2);

        top(index).findViewById(R.id.ict_left).performClick();
        assertTrue(index.get().isFinishing());
        // The home header is checked after MainActivity goes through a pause and resume, once
        // IndexActivity has finished.
        main.pause().resume();
        assertEquals("翠竹苑小区", community.getText().toString());
        assertEquals("杭州", ((TextView) main.get().findViewById(R.id.home_city)).getText().toString());

        // 小区周边，从它在首页的入口进入：以默认小区为中心（银行离它 2.7 公里，离城市中心 3.2 公里）
        ListView entrances = main.get().findViewById(R.id.home_entrance_list);
        // The home screen lists three entrance rows, and the third holds the surroundings entry.
        Sut.waitUntil("the entrances", () -> entrances.getChildCount() == 3);
        entrances.getChildAt(2).findViewById(R.id.entrance_item1).performClick();
        ActivityController<?> around = Sut.open(shadowOf(main.get()).getNextStartedActivity());
        Sut.waitUntil("the surroundings", () -> Sut.texts(top(around)).contains("公交站\n附近暂无"));
        String shown = Sut.texts(top(around));
        // The shown text is the failure message; each category must list its nearest place, and
        // the bus stop has none.
        assertTrue(shown, shown.contains("周边\n翠竹苑小区\n") && shown.contains("超市\n邻里家超市") && shown.contains("药店\n康宁大药房")
                && shown.contains("银行\n工商银行凯旋支行"));

        // 「我的」标签页显示它，并打开服务器上的列表
        main.get().findViewById(R.id.radio_button2).performClick();
        View mine = main.get().findViewById(R.id.fu_myattention);
        Sut.waitUntil("the me tab", mine::isShown);
        assertTrue(Sut.texts(mine).contains("翠竹苑小区"));
        mine.performClick();
        ActivityController<?> again = Sut.open(shadowOf(main.get()).getNextStartedActivity());
        // A fresh IndexActivity loads the list from the server again, with the new default first.
        Sut.waitUntil("the server's list", () -> list(again, R.id.xiaoqu_my_listview).getChildCount() == 2);
        assertTrue(Sut.texts(list(again, R.id.xiaoqu_my_listview).getChildAt(0)).startsWith("翠竹苑小区\n"));
        assertTrue(Sut.texts(list(again, R.id.xiaoqu_my_listview).getChildAt(1)).startsWith("阳光花园\n"));
    }
}
