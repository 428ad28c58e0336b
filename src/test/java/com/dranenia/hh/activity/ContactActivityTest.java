/*
 * Drives the contact screen: it sends feedback, copies the two support IDs to the clipboard and
 * dials the hotline. Each test runs Sut.start, builds a fresh ContactActivity and keeps its
 * feedback field for the send helper. That helper fills the field, clicks send and returns the
 * toast that answers the click. The feedback tests change the stored token between sends to reach
 * the no-login, unknown-token and blank-text replies.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** 联系我们：反馈由服务器连同用户一起保存，账号被复制，热线被拨打。 */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    private ContactActivity a;
    private EditText text;

    @Before
    public void setUp() {
        Sut.start();
        a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        text = a.findViewById(R.id.contact_context);
    }

    private String send(String content) {
        text.setText(content);
        // The toast record is cleared before the click, so the wait below ends only on a toast
        // this send produced and not on one left by an earlier call.
        ShadowToast.reset();
        a.findViewById(R.id.contact_us_send).performClick();
        Sut.waitUntil("an answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackIsStoredWithTheUser() {
        MyPreference.getInstance(a).storeToken(Sut.newUser("13700137030", "abc123"));
        assertEquals("谢谢您的支持!", send(" 希望增加快递代收 "));
        assertTrue(a.isFinishing());
        // The server's feedback store is checked through its text form. The content was sent with
        // surrounding spaces and is stored without them.
        assertTrue(Sut.store("feedback").toString().contains("Feedback[phone=13700137030, content=希望增加快递代收]"));
    }

    @Test
    public void feedbackWithoutALoginOrTextIsRefused() {
        assertEquals("请输入您的意见或建议", text.getHint().toString());
        assertEquals("尚未登录！", send("你好"));
        // With no token at all the reply is the not-logged-in toast. An unrecognised token gets
        // the network-error toast instead.
        MyPreference.getInstance(a).storeToken("expired");
        assertEquals("网络异常！", send("你好"));
        MyPreference.getInstance(a).storeToken(Sut.newUser("13700137031", "abc123"));
        // A valid user with text that is only spaces is refused with the same network-error toast.
        assertEquals("网络异常！", send("  "));
        assertFalse(a.isFinishing());
        // None of the refused sends reached the store, since the valid user's number does not
        // appear in it.
        assertFalse(Sut.store("feedback").toString().contains("13700137031"));
    }

    @Test
    public void idsAreCopiedAndTheHotlineDialled() {
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        a.findViewById(R.id.contact_us_qq).performClick();
        assertEquals("123456789", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.contact_us_wx).performClick();
        assertEquals("sample_service", clip.getText().toString());

        // The hotline button first shows a confirmation dialog, and the dial intent is checked
        // after the dialog's confirm layout is clicked.
        a.findViewById(R.id.contact_us_dh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_layout).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
