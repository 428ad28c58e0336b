package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.StringURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing to WeChat friends and Moments through the share SDK's stand-in, which answers that WeChat isn't here. */
@RunWith(RobolectricTestRunner.class)
public class ShareWenXinActivityTest {

    @Test
    public void theMeTabsShareOffersTheInvitePageToWeChatAndMomentsAndShowsTheAnswer() throws Exception {
        Sut.start();
        Sut.signIn("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // logged in: the me tab
        main.findViewById(R.id.fu_share).performClick();
        ShareWenXinActivity a = Sut.opened(main, ShareWenXinActivity.class);
        String invite = "“社区生活，一起来”（http://www.home-app.example/share/index.html?apiHost=" + StringURL.URL + "）";

        a.findViewById(R.id.share_wenxin_wechat).performClick();
        assertTrue(ShadowToast.showedToast("微信不可用，" + invite + "未能分享到微信好友"));
        Sut.waitUntil("the share's answer", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.share_wenxin_pengyouquan).performClick();
        assertTrue(ShadowToast.showedToast("微信不可用，" + invite + "未能分享到微信朋友圈"));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.share_close_layout).performClick();
        assertTrue(a.isFinishing());

        // the member share page leads to the same screen and stays beneath it
        ShareShenbianActivity member = Robolectric.buildActivity(ShareShenbianActivity.class).setup().get();
        member.findViewById(R.id.share_weixin_layout).performClick();
        Sut.opened(member, ShareWenXinActivity.class);
        assertFalse(member.isFinishing());
        member.findViewById(R.id.share_back_layout).performClick();
        assertTrue(member.isFinishing());

        // WeChat's answer comes back to the app's .wxapi.WXEntryActivity, declared where WeChat looks for it
        ActivityInfo entry = a.getPackageManager().getActivityInfo(
                new ComponentName(a.getPackageName(), a.getPackageName() + ".wxapi.WXEntryActivity"), PackageManager.GET_META_DATA);
        assertEquals(com.dranenia.hh.wxapi.WXEntryActivity.class.getName(), entry.name);
        assertTrue(entry.exported);
    }
}
