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
        main.findViewById(R.id.radio_button1).performClick(); // a logged-in start shows the me tab
        main.findViewById(R.id.home_jifen_layout).performClick();
        IndexActivity a = Sut.opened(main, IndexActivity.class);
        assertEquals("我的游戏", ((TextView) a.findViewById(R.id.ict_center)).getText().toString());
        ListView games = a.findViewById(R.id.youxi_listview);
        Sut.waitUntil("the games", () -> games.getAdapter().getCount() > 0);
        assertEquals(1, games.getAdapter().getCount()); // of the two games, one is on
        Sut.row(games, "摇一摇抢红包").performClick();
        ZhouZhouFengActivity game = Sut.opened(a, ZhouZhouFengActivity.class);
        assertEquals("123", game.getIntent().getStringExtra("zhouzhoufengId"));
    }
}
