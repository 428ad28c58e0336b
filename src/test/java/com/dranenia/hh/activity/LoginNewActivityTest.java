/*
 * Exercises the login screen. The seeded account signs in and its profile is cached, malformed
 * input is stopped with a prompt, and the server's refusals appear as toasts. The login helper
 * types the phone and password into the two fields and taps the button. Each test then either
 * waits for the activity to finish or reads the latest prompt.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
    private LoginNewActivity a;

    @Before
    public void setUp() {
        Sut.start();
        a = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
    }

    private void login(String phone, String password) {
        ((EditText) a.findViewById(R.id.ln_username)).setText(phone);
        ((EditText) a.findViewById(R.id.ln_password)).setText(password);
        a.findViewById(R.id.ic_button).performClick();
    }

    @Test
    public void theSeededUserLogsIn() {
        login("13800138000", "123456"); // 密码在 POST 的表单正文中，不在网址中（服务器替身只接受这样的登录）
        // A finished activity marks a completed login. After it, the token, the login type, the
        // in-memory user entity and the stored user info all hold the seeded user's data.
        Sut.waitUntil("the login to finish", a::isFinishing);
        assertFalse(MyPreference.getInstance(a).getToken().isEmpty());
        assertTrue(MyPreference.getInstance(a).getLoginType());
        assertEquals("小明", MyApplication.uEntity.getNickname());
        assertEquals("阳光花园3幢2单元501", MyApplication.uEntity.getDefaultAddress().getAddress());
        assertEquals("小明", MyPreference.getInstance(a).getUserInfo().getNickname());
    }

    @Test
    public void badInputIsPromptedAndNotSent() {
        // The three bad inputs are an empty phone, a ten-digit phone and a five-character
        // password. Each one is answered by its own prompt.
        login("", "123456");
        assertEquals("账号不能为空！", Sut.prompt());
        login("1380013800", "123456");
        assertEquals("请输入正确的电话号码", Sut.prompt());
        login("13800138000", "12345");
        assertEquals("密码格式不正确", Sut.prompt());
        // The screen is still open after all three refused attempts.
        assertFalse(a.isFinishing());
    }

    @Test
    public void theServersRefusalIsShown() {
        login("13800138000", "654321");
        Sut.waitUntil("the refusal", () -> "账号名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        login("13700000000", "123456");
        Sut.waitUntil("the refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Two refusals leave no token behind, so the stored token reads as an empty string.
        assertEquals("", MyPreference.getInstance(a).getToken());
    }
}
