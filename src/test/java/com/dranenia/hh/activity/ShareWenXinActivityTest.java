/*
 * Tests the WeChat share screen, reached from the me tab's share entry and from
 * ShareShenbianActivity. Sharing to friends and to moments each shows a toast naming the invite
 * text and the target, and a later "分享失败" answer follows. Neither share closes the screen; only
 * the close button does. The test also checks the manifest entry that WeChat's answer is sent to.
 */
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

/** 通过分享 SDK 的替身分享到微信好友和朋友圈，替身答复此处没有微信。 */
@RunWith(RobolectricTestRunner.class)
public class ShareWenXinActivityTest {

    @Test
    public void theMeTabsShareOffersTheInvitePageToWeChatAndMomentsAndShowsTheAnswer() throws Exception {
        Sut.start();
        Sut.signIn("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // 已登录：显示「我的」标签页
        main.findViewById(R.id.fu_share).performClick();
        ShareWenXinActivity a = Sut.opened(main, ShareWenXinActivity.class);
        // The invite text includes StringURL.URL, so it follows whatever API host Sut's server has
        // set.
        String invite = "“社区生活，一起来”（http://www.home-app.example/share/index.html?apiHost=" + StringURL.URL + "）";

        a.findViewById(R.id.share_wenxin_wechat).performClick();
        assertTrue(ShadowToast.showedToast("微信不可用，" + invite + "未能分享到微信好友"));
        // The share's answer arrives asynchronously, after the first toast, so the test waits for
        // it.
        Sut.waitUntil("the share's answer", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.share_wenxin_pengyouquan).performClick();
        assertTrue(ShadowToast.showedToast("微信不可用，" + invite + "未能分享到微信朋友圈"));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.share_close_layout).performClick();
        assertTrue(a.isFinishing());

        // 会员分享页进入同一个界面，并留在它下面
        ShareShenbianActivity member = Robolectric.buildActivity(ShareShenbianActivity.class).setup().get();
        member.findViewById(R.id.share_weixin_layout).performClick();
        Sut.opened(member, ShareWenXinActivity.class);
        // Opening the share screen leaves the member page open beneath it; only its back button
        // finishes it.
        assertFalse(member.isFinishing());
        member.findViewById(R.id.share_back_layout).performClick();
        assertTrue(member.isFinishing());

        // 微信的答复回到应用的 .wxapi.WXEntryActivity，它声明在微信查找它的位置
        ActivityInfo entry = a.getPackageManager().getActivityInfo(
                new ComponentName(a.getPackageName(), a.getPackageName() + ".wxapi.WXEntryActivity"), PackageManager.GET_META_DATA);
        assertEquals(com.dranenia.hh.wxapi.WXEntryActivity.class.getName(), entry.name);
        assertTrue(entry.exported);
    }
}
