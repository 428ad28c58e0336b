/*
 * Signs a user in, switches to the home tab and opens the games entry, checking that the
 * IndexActivity titled "my games" lists only the one game now running out of two, and that
 * clicking it opens ZhouZhouFengActivity with that game's id "123".
 */
package com.dranenia.hh.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.ZhouZhouFengActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyYouxiFragmentTest {

    @Test
    public void homesGamesEntryListsTheGamesOnNowAndOpensOne() {
        Sut.start();
        Sut.signIn("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking radio_button1 leaves the "me" tab that a logged-in start shows, so the games
        // tile of the home tab can be clicked.
        main.findViewById(R.id.radio_button1).performClick(); // 已登录时启动会显示「我的」标签页
        main.findViewById(R.id.home_jifen_layout).performClick();
        IndexActivity a = Sut.opened(main, IndexActivity.class);
        assertEquals("我的游戏", ((TextView) a.findViewById(R.id.ict_center)).getText().toString());
        ListView games = a.findViewById(R.id.youxi_listview);
        Sut.waitUntil("the games", () -> games.getAdapter().getCount() > 0);
        // The server knows two games, and only the one now running is listed.
        assertEquals(1, games.getAdapter().getCount()); // 两个游戏中有一个正在进行
        Sut.row(games, "摇一摇抢红包").performClick();
        ZhouZhouFengActivity game = Sut.opened(a, ZhouZhouFengActivity.class);
        assertEquals("123", game.getIntent().getStringExtra("zhouzhoufengId"));
    }
}
