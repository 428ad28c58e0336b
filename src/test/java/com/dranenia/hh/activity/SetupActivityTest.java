/*
 * Drives SetupActivity, started for result from the me tab's settings entry. It covers the cache
 * size and clearing it, the push switch, the update check and logout, and then how MainActivity
 * reacts to the returned result. The test records the start request, stops MainActivity while
 * settings is in front, and later feeds a cancelled result back through that request. MainActivity
 * then asks for a login and, when none comes back, shows the home list again.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.Constants;
import com.dranenia.hh.util.MyPreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** 从「我的」标签页打开的设置：推送、图片缓存、检查更新和退出登录。 */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void pushCacheUpdateAndLogOut() throws Exception {
        Sut.start();
        // 图片加载器是进程级的，由第一个测试的 application 初始化：这里重新初始化
        ImageLoader.getInstance().destroy();
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        MyPreference.getInstance(m).storeToken(Sut.newUser("13700137020", "abc123"));
        // Writes 3 * 512 * 1024 = 1,572,864 bytes into the image cache directory. In units of 1024
        // * 1024 that is 1.5, shown as "1.5MB".
        File cache = StorageUtils.getOwnCacheDirectory(m, Constants.IMG_FILE);
        Files.write(new File(cache, "picture").toPath(), new byte[3 * 512 * 1024]);
        m.findViewById(R.id.radio_button2).performClick();
        Sut.waitUntil("the user's data", () -> Sut.texts(m.findViewById(R.id.tab_content)).contains("13700137020"));
        m.findViewById(R.id.fu_setup).performClick();
        // The request is kept so the result can later be delivered to exactly this start.
        IntentForResult open = shadowOf(m).getNextStartedActivityForResult();
        // MainActivity is paused and stopped, as it would be while SetupActivity covers it.
        main.pause().stop();
        SetupActivity s = Robolectric.buildActivity(SetupActivity.class, open.intent).setup().get();

        TextView size = s.findViewById(R.id.text_number_size);
        assertEquals("1.5MB", size.getText().toString());
        s.findViewById(R.id.setup_cache_clear).performClick();
        // Confirming the dialog empties the cache directory, and the size text shows "0.0MB".
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_layout).performClick();
        assertEquals("0.0MB", size.getText().toString());
        assertEquals(0, cache.list().length);

        s.findViewById(R.id.setup_push).performClick();
        assertEquals("打开", ShadowToast.getTextOfLatestToast());
        assertTrue(MyPreference.getInstance(s).getPush());
        // Reading with a default of false passes only if "enabled" was written as true in the
        // "umeng_push" preferences, as well as in the app's own push preference.
        assertTrue(s.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getBoolean("enabled", false));
        s.findViewById(R.id.setup_push).performClick();
        assertEquals("关闭", ShadowToast.getTextOfLatestToast());
        // The default is true here, so the check passes only if the second click stored false.
        assertFalse(s.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getBoolean("enabled", true));

        s.findViewById(R.id.setup_update_app).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.setup_logout).performClick();
        assertTrue(s.isFinishing());
        // After logout the token reads as an empty string, and both the in-memory user and the
        // stored user info are null.
        assertEquals("", MyPreference.getInstance(s).getToken());
        assertNull(MyApplication.uEntity);
        assertNull(MyPreference.getInstance(s).getUserInfo());

        // 回到「我的」标签页：弹出登录，不登录则「我的」标签页回到首页
        shadowOf(m).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        IntentForResult login = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(LoginNewActivity.class.getName(), login.intent.getComponent().getClassName());
        // No login result is delivered. On restart the home list shows and the me tab's username
        // view is hidden.
        main.restart().start().resume();
        Sut.waitUntil("home", () -> m.findViewById(R.id.home_list).isShown());
        assertFalse(m.findViewById(R.id.fu_username).isShown());
    }
}
