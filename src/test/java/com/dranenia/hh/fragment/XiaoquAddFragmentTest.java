/*
 * Tests the screen for adding a community, opened from the empty my-communities list for a
 * signed-in user. setUp starts the server and stores the login token, addScreen walks to the add
 * screen, and names reads entity names from the result adapter. The tests check a location-based
 * search with its filter box, adding a community whose name and address contain spaces and a hash,
 * and a search from no stored location that ends in a toast and no results.
 */
package com.dranenia.hh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.adapter.XiaoquAddAdapter;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.entity.XiaoquEntity;
import com.dranenia.hh.util.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaoquAddFragmentTest {
    /**
     * Used as the context for preferences, adapters and views.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Sut.start();
        // The token has to be stored before each test, since every screen here reads it to call
        // the server.
        MyPreference.getInstance(app).storeToken(Sut.login("13900139000", "654321"));
    }

    /** 像首页那样打开「我的小区」，再从那里打开添加界面。 */
    private ActivityController<?> addScreen() {
        ActivityController<?> index = Sut.open(new Intent(app, IndexActivity.class)
                .putExtra("fragment", XiaoquMyFragment.class.getName()));
        // The add screen is reached from the empty state's title-bar button.
        Sut.waitUntil("the empty state", () -> XiaoquMyFragmentTest.top(index).findViewById(R.id.null_xiaoqu).isShown());
        XiaoquMyFragmentTest.top(index).findViewById(R.id.ict_right_text).performClick();
        // list returns null until the add fragment's view, which holds that list, is the current
        // fragment.
        Sut.waitUntil("the add screen", () -> XiaoquMyFragmentTest.list(index, R.id.xiaoqu_add_listview) != null);
        return index;
    }

    private static List<String> names(ListView found) {
        List<String> l = new ArrayList<>();
        // Reads the adapter's items rather than child views, so results beyond the visible rows
        // are counted too.
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            l.add(((XiaoquEntity) found.getAdapter().getItem(i)).getName());
        }
        return l;
    }

    @Test
    public void theFirstPageListsTheCommunitiesWithinTenKilometresNearestFirstAndTheBoxFiltersThem() {
        // 选择城市时为杭州存入的位置
        MyPreference.getInstance(app).storeLatitude("30.2741");
        MyPreference.getInstance(app).storeLongitude("120.1551");
        ActivityController<?> index = addScreen();
        ListView found = XiaoquMyFragmentTest.list(index, R.id.xiaoqu_add_listview);
        // The adapter is set only once the search answers.
        Sut.waitUntil("the search", () -> found.getAdapter() != null);
        // 良渚文化村在 17 km 之外；邻里家超市不是小区
        assertEquals(List.of("翠竹苑小区", "西湖名苑小区", "湖滨花园", "文晖新村", "朝晖六区", "古荡湾新村", "采荷人家",
                "丰潭花苑", "南星桥公寓", "钱江新城阳光苑"), names(found));

        EditText box = XiaoquMyFragmentTest.top(index).findViewById(R.id.et);
        shadowOf(index.get()).setCurrentFocus(box); // 系统告诉 activity 光标在哪里
        box.setText("新村");
        // With 新村 in the box, this button narrows the list to the matching names.
        XiaoquMyFragmentTest.top(index).findViewById(R.id.cancle).performClick();
        assertEquals(List.of("文晖新村", "古荡湾新村"), names(found));
        // A second click with the text still in the box brings back all ten results, so the button
        // switches between filtering and showing everything.
        XiaoquMyFragmentTest.top(index).findViewById(R.id.cancle).performClick();
        assertEquals(10, found.getAdapter().getCount());
    }

    @Test
    public void aCommunityWithSpacesAndAHashInItsNameAndAddressIsAddedAsItIsWritten() {
        // A new user's community list starts empty, so the list the server sends back starts with
        // the one added here.
        MyPreference.getInstance(app).storeToken(Sut.newUser("15230000001", "123456"));
        XiaoquEntity place = new XiaoquEntity();
        place.setName("春江花月 二期");
        place.setAddress("杭州市上城区富春路8号 3#楼");
        place.setLat("30.2500");
        place.setLon("120.2100");
        List<Object> added = new ArrayList<>();
        // The adapter is used outside any screen; its listener only records whatever the adapter
        // hands over.
        XiaoquAddAdapter adapter = new XiaoquAddAdapter(app, List.of(place), added::add);
        // 点击搜索结果中的这个小区；服务器回传的用户小区里名字和地址与搜索结果一致
        adapter.getView(0, null, new ListView(app)).findViewById(R.id.xiaoqu_add_item_layout).performClick();
        Sut.waitUntil("the added community", () -> !added.isEmpty());
        // The recorded object is cast to a list of communities, and its first entry is the one
        // just added.
        XiaoquEntity mine = ((List<XiaoquEntity>) added.get(0)).get(0);
        assertEquals("春江花月 二期 杭州市上城区富春路8号 3#楼", mine.getName() + " " + mine.getAddress());
    }

    @Test
    public void farFromEveryCommunityTheSearchNamesTheCitiesThatHaveSome() {
        // Unlike the first test, no location is stored before the search runs.
        ActivityController<?> index = addScreen();
        Sut.waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("在杭州市,找到结果", ShadowToast.getTextOfLatestToast());
        // No results means the adapter is never set.
        assertNull(XiaoquMyFragmentTest.list(index, R.id.xiaoqu_add_listview).getAdapter());
    }
}
