/*
 * Drives the registration, forgotten-password and change-password flows of UserUtilActivity under
 * Robolectric, checking prompts, toasts, the switch between the code step and the password step,
 * and whether the new credentials then log in. The helpers are meant to be chained in order: open
 * builds the screen from the intent a click on another activity started, askCode requests an SMS
 * code and reads back the code that was sent, submit sends that code, fills the password step and
 * returns the answer toast, and logIn follows the login screen the flow started when it finished.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/** 注册、忘记密码和修改密码：短信验证码、新密码，然后登录。 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilActivityTest {

    /**
     * Runs before every test, so each test and each helper below works against a started Sut.
     */
    @Before
    public void setUp() {
        Sut.start();
    }

    /** 打开点击 `from` 的 `view` 所启动的界面。 */
    private static UserUtilActivity open(Activity from, int view) {
        // The screen is built from the intent the click actually started, so whatever extras the
        // source screen puts in reach UserUtilActivity exactly as on a device.
        from.findViewById(view).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(UserUtilActivity.class, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 为 phone 获取验证码（不为 null 时输入它；为 null 时是已登录用户的号码），返回发出的验证码。 */
    private static String askCode(UserUtilActivity a, String phone, String kind) {
        // A null phone leaves the field untouched, for the change-password screen where the number
        // belongs to the logged-in user.
        if (phone != null) {
            type(a, R.id.fucp_phone, phone);
        }
        TextView ask = a.findViewById(R.id.fcup_codeprompt);
        ask.performClick();
        // The countdown text together with a disabled button means the request was accepted; a
        // refused request leaves the button enabled (see the refusal test), so askCode suits
        // accepted numbers only.
        Sut.waitUntil("the countdown", () -> ask.getText().toString().endsWith("秒后可以重新获取") && !ask.isEnabled());
        // The kind prefix, "register:" or "reset:", picks which sent code is read; with a null
        // phone it is read under MyApplication.uEntity's number.
        return Sut.smsCode(kind, phone != null ? phone : MyApplication.uEntity.getPhone());
    }

    /** 输入验证码，再输入两次密码；返回服务器答复的 toast。 */
    private static String submit(UserUtilActivity a, String code, String password) {
        // The first button click submits the code; the password fields do not exist until the
        // screen switches, hence the wait before typing into them.
        type(a, R.id.fucp_checkcode, code);
        a.findViewById(R.id.ic_button).performClick();
        Sut.waitUntil("the password screen", () -> a.findViewById(R.id.fusp_one) != null);
        type(a, R.id.fusp_one, password);
        type(a, R.id.fusp_two, password);
        // Clearing toasts here means the wait below can only be satisfied by the answer to this
        // submission, not by an earlier refusal.
        ShadowToast.reset();
        a.findViewById(R.id.ic_button).performClick();
        Sut.waitUntil("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** 在 `a` 启动的登录界面上登录；返回服务器是否接受了密码。 */
    private static boolean logIn(Activity a, String phone, String password) {
        // The finished flow must have started the login screen; checking the class name first
        // gives a clear failure instead of building the wrong activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        LoginNewActivity l = Robolectric.buildActivity(LoginNewActivity.class, next).setup().get();
        type(l, R.id.ln_username, phone);
        type(l, R.id.ln_password, password);
        ShadowToast.reset();
        l.findViewById(R.id.ic_button).performClick();
        // An accepted login finishes the screen and a refused one shows a toast; waiting on either
        // keeps a wrong password from stalling the wait, and isFinishing tells the two apart.
        Sut.waitUntil("the login", () -> l.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return l.isFinishing();
    }

    @Test
    public void aNewNumberRegistersAndLogsIn() {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        UserUtilActivity a = open(login, R.id.ict_right_text);
        assertEquals("注册", ((TextView) a.findViewById(R.id.ict_center)).getText().toString());
        // The code comes from the "register:" kind for the new number, then "abc123" is used as
        // both passwords.
        assertEquals("注册成功！", submit(a, askCode(a, "13700137000", "register:"), "abc123"));
        // A successful registration closes the screen; logIn then reads the login intent it
        // started.
        assertTrue(a.isFinishing());
        assertTrue(logIn(a, "13700137000", "abc123"));
        assertEquals("13700137000", MyPreference.getInstance(a).getUserInfo().getPhone());
    }

    @Test
    public void leavingBeforeTheRegistrationIsAnsweredKeepsTheAppRunning() {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        UserUtilActivity a = open(login, R.id.ict_right_text);
        type(a, R.id.fucp_checkcode, askCode(a, "15210000001", "register:"));
        a.findViewById(R.id.ic_button).performClick();
        Sut.waitUntil("the password screen", () -> a.findViewById(R.id.fusp_one) != null);
        type(a, R.id.fusp_one, "abc123");
        type(a, R.id.fusp_two, "abc123");
        // This click sends the registration; the back click right after it leaves the password
        // step while the request is still pending.
        a.findViewById(R.id.ic_button).performClick();
        // 注册请求发出后、答复到达前，用户返回到验证码界面
        a.findViewById(R.id.ict_left).performClick();
        // Retries Sut.login until the credentials work, which shows the server has stored the
        // registration.
        Sut.waitUntil("the registration", () -> Sut.login("15210000001", "abc123") != null);
        // A fixed second of wall time gives the late answer room to arrive and be handled by the
        // screen that has already gone back.
        long end = System.currentTimeMillis() + 1000;
        Sut.waitUntil("the answer", () -> System.currentTimeMillis() > end); // 答复在这一秒内到达并被处理
        // After the late answer the password step stays gone and the screen stays open: the answer
        // neither reopened nor closed it.
        assertNull(a.findViewById(R.id.fusp_one));
        assertFalse(a.isFinishing());
    }

    @Test
    public void forgottenThenChangedPasswordLogsIn() {
        Sut.newUser("13700137001", "first1");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        UserUtilActivity a = open(login, R.id.ln_forget_password);
        assertEquals("忘记密码", ((TextView) a.findViewById(R.id.ict_center)).getText().toString());
        assertEquals("修改成功！", submit(a, askCode(a, "13700137001", "reset:"), "second2"));
        // Sut.login returns null for the old password once the reset has gone through.
        assertNull(Sut.login("13700137001", "first1"));
        assertTrue(logIn(a, "13700137001", "second2"));

        // 已登录时从个人资料修改：手机号就是用户自己的
        UserUpdateActivity profile = Robolectric.buildActivity(UserUpdateActivity.class).setup().get();
        // Opening the password change closes the profile screen, which the next assertion checks.
        a = open(profile, R.id.user_update_password_layout);
        assertTrue(profile.isFinishing());
        assertEquals("修改密码", ((TextView) a.findViewById(R.id.ict_center)).getText().toString());
        // The null phone makes askCode use the number of the user logged in just above.
        assertEquals("密码修改成功！", submit(a, askCode(a, null, "reset:"), "third3"));
        assertTrue(logIn(a, "13700137001", "third3"));
    }

    @Test
    public void theServerRefusesRegisteredNumbersAndWrongOrMissingCodes() {
        Sut.newUser("13700137002", "first1");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        UserUtilActivity a = open(login, R.id.ict_right_text);
        // 已注册的号码拿不到验证码，用编造的验证码也注册不了
        type(a, R.id.fucp_phone, "13700137002");
        a.findViewById(R.id.fcup_codeprompt).performClick();
        // A number that is already registered gets a failure toast instead of a countdown, and the
        // button stays enabled for another try.
        Sut.waitUntil("the refusal", () -> "获取验证码失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.fcup_codeprompt).isEnabled());
        // With an invented code the answer names the registered number rather than the code, and
        // the screen stays open.
        assertEquals("该手机号已注册", submit(a, "123456", "abc123"));
        assertFalse(a.isFinishing());

        // A fresh screen for each attempt, so state left by the previous attempt (such as being on
        // the password step) does not carry over.
        a = open(login, R.id.ict_right_text);
        type(a, R.id.fucp_phone, "13700137003");
        // No code was ever requested for this number, so the answer asks for one first.
        assertEquals("请先获取验证码", submit(a, "123456", "abc123"));
        a = open(login, R.id.ict_right_text);
        String sent = askCode(a, "13700137003", "register:");
        // Submits a code that cannot match the one sent: "000001" if the sent code is "000000",
        // otherwise "000000".
        assertEquals("验证码错误", submit(a, sent.equals("000000") ? "000001" : "000000", "abc123"));
        assertFalse(a.isFinishing());
        assertNull(Sut.login("13700137003", "abc123"));

        // 未知的号码拿不到重置密码的验证码
        a = open(login, R.id.ln_forget_password);
        type(a, R.id.fucp_phone, "13700137999");
        // The expected refusal has the same text as the one earlier in this test; clearing toasts
        // makes the wait need a new one.
        ShadowToast.reset();
        a.findViewById(R.id.fcup_codeprompt).performClick();
        Sut.waitUntil("the refusal", () -> "获取验证码失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFieldsAreCheckedBeforeAnythingIsSent() {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        UserUtilActivity a = open(login, R.id.ict_right_text);
        // Ten digits, one short of the eleven-digit numbers used elsewhere, is rejected on the
        // device; Sut.prompt is read right after the click, with no wait.
        type(a, R.id.fucp_phone, "1370013700");
        a.findViewById(R.id.fcup_codeprompt).performClick();
        assertEquals("请输入正确的电话号码", Sut.prompt());
        type(a, R.id.fucp_phone, "13700137004");
        // A five-digit code is refused; six digits pass the local check and open the password step
        // even though no code was requested.
        type(a, R.id.fucp_checkcode, "12345");
        a.findViewById(R.id.ic_button).performClick();
        assertEquals("验证码格式不正确", Sut.prompt());
        type(a, R.id.fucp_checkcode, "123456");
        a.findViewById(R.id.ic_button).performClick();
        Sut.waitUntil("the password screen", () -> a.findViewById(R.id.fusp_one) != null);

        // Each row is first password, confirmation, expected prompt: a non-alphanumeric character,
        // an empty first field, an empty confirmation, five characters, and two values that
        // differ.
        String[][] cases = {{"abc_12", "abc_12", "密码中只能有数字和字母组成"}, {"", "abc123", "密码不能为空"},
                {"abc123", "", "确认密码不能为空"}, {"abc12", "abc12", "密码不能小于6位"}, {"abc123", "abc124", "密码不一致"}};
        for (String[] c : cases) {
            type(a, R.id.fusp_one, c[0]);
            type(a, R.id.fusp_two, c[1]);
            a.findViewById(R.id.ic_button).performClick();
            assertEquals(c[2], Sut.prompt());
        }
        // 返回先回到验证码界面，再返回则关闭
        a.findViewById(R.id.ict_left).performClick();
        Sut.waitUntil("the code screen", () -> a.findViewById(R.id.fusp_one) == null);
        a.findViewById(R.id.ict_left).performClick();
        assertTrue(a.isFinishing());
        // None of the attempts above created the account.
        assertNull(Sut.login("13700137004", "abc123"));
    }
}
