/*
 * Covers the main screen. It is the launcher activity, its four tabs show server data, a missing
 * network brings up a dialog, and two back presses exit. Tabs are switched by clicking their radio
 * buttons, and each step waits until the tab content shows a known text. The exit test installs a
 * SecurityManager that records the exit status and throws, so System.exit hands control back to
 * the test instead of ending the JVM.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Sut.start();
    }

    @Test
    public void launcherOpensMainActivityAndTheFourTabsShowTheServersData() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first activity that answers the launcher intent within this package must be
        // MainActivity.
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView events = a.findViewById(R.id.home_list);
        // The home list counts as loaded once its adapter holds ten events.
        Sut.waitUntil("home events", () -> events.getAdapter() != null && events.getAdapter().getCount() == 10);

        a.findViewById(R.id.radio_button_fuwu).performClick();
        Sut.waitUntil("the service catalogue", () -> Sut.texts(a.findViewById(R.id.tab_content)).contains("家政"));
        // Switching to the service tab hides the home list.
        assertFalse(events.isShown());

        a.findViewById(R.id.radio_button3).performClick();
        Sut.waitUntil("the products", () -> Sut.texts(a.findViewById(R.id.tab_content)).contains("￥"));

        // 未登录时，「我的」标签页会回到首页
        a.findViewById(R.id.radio_button2).performClick();
        // With no token stored, the me tab falls back to the home list, so the wait ends when the
        // list is shown again.
        Sut.waitUntil("back home", events::isShown);

        // A token from a direct login is stored, so the second click on the me tab now opens the
        // user's data.
        MyPreference.getInstance(a).storeToken(Sut.login("13800138000", "123456"));
        a.findViewById(R.id.radio_button2).performClick();
        Sut.waitUntil("the user's data", () -> Sut.texts(a.findViewById(R.id.tab_content)).contains("小明"));
        // The balance field shows the account balance with two decimals.
        assertEquals("128.50", ((TextView) a.findViewById(R.id.fu_myyue_num)).getText().toString());
    }

    @Test
    public void withoutNetworkADialogSaysSo() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, setting up the activity is enough to show the AlertDialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("无网络 ，请连接网络", shadowOf(d).getMessage().toString());
    }

    @Test
    public void backTwiceExits() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次,退出程序", ShadowToast.getTextOfLatestToast());
        // The previous manager is kept so that finally can restore it, whether or not the second
        // press exits.
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        // The status starts at -1, so any value written by checkExit replaces it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int s) {
                status[0] = s;
                // Throwing stops System.exit from ending the JVM. The empty checkPermission lets
                // every other check pass, including the restore in finally.
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission p) {
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
            // System.exit 被调用了
        } finally {
            System.setSecurityManager(before);
        }
        // A status of 0 shows that exit was called with 0 on the second press. The value would
        // still be -1 if exit had not been reached.
        assertEquals(0, status[0]);
    }
}
