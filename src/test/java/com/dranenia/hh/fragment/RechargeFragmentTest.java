/*
 * Tests the balance recharge screen, opened the way the "me" tab opens it: by passing a
 * ServiceEntity of type USER_RECHARGE to AppUtil.jumpFragmentToType. One test pays online and gets
 * an unpaid reply, then recharges with a scanned prepaid card and checks the new balance and its
 * ledger row. The other checks the amount, pay-type and card-number rules and the server's
 * refusals. open() sets the activity a and its top view v, and confirm() reads back the toast that
 * one click produces.
 */
package com.dranenia.hh.fragment;

import static com.dranenia.hh.fragment.XiaoquMyFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 余额充值：通过支付在线充值，或用充值卡充值（服务器核验该卡并入账）。 */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {
    private Activity a;
    private View v;

    @Before
    public void setUp() {
        Sut.start();
    }

    /** 充值界面，像应用那样从已登录用户的「我的」标签页打开（AppUtil 的 USER_RECHARGE）。 */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceEntity recharge = new ServiceEntity();
        recharge.setEntityType(AppUtil.USER_RECHARGE);
        // The jump starts an intent that the test captures and builds with Sut.open, instead of
        // letting MainActivity run the screen.
        AppUtil.jumpFragmentToType(main, recharge);
        ActivityController<?> c = Sut.open(shadowOf(main).getNextStartedActivity());
        a = c.get();
        v = top(c);
    }

    private void type(int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    /** 点击确认按钮，返回它给出的 toast（若它询问服务器，则在服务器答复之后）。 */
    private String confirm() {
        // Resetting first means the wait ends only on a toast from this click, not on an equal one
        // left from before.
        ShadowToast.reset();
        v.findViewById(R.id.ic_button).performClick();
        Sut.waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String texts(Dialog d) {
        return Sut.texts(d.getWindow().getDecorView());
    }

    @Test
    public void aUserRechargesOnlineUnpaidThenByACardWhoseAmountTheLedgerShows() {
        String phone = "15909150019";
        Sut.newUser(phone, "123456");
        // No vouchers and a balance of 12.50, which the screen shows first.
        Sut.fund(phone, 0, "12.50");
        Sut.signIn(phone, "123456");
        open();
        assertEquals("12.50", ((TextView) v.findViewById(R.id.fr_myCash)).getText().toString());
        // 在线充值：用微信充 100 进入支付，支付答复未支付
        type(R.id.fr_online_content_jine, "100");
        v.findViewById(R.id.ips_wx).performClick();
        v.findViewById(R.id.ic_button).performClick();
        // The payment screen shows 100.00 by channel wx for a balance recharge; clicking pay
        // answers unpaid, and closing the failure dialog finishes the recharge screen.
        Sut.waitUntil("the payment screen", () -> String.valueOf(shadowOf(a).peekNextStartedActivity()).contains(".wxapi.WXPayEntryActivity"));
        Sut.forResult(a, pay -> {
            assertTrue(Sut.texts(pay.getWindow().getDecorView()).contains("金额：¥100.00\n渠道：wx\n商品：余额充值"));
            Sut.withText(pay.getWindow().getDecorView(), "支付").performClick();
        });
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("充值失败\n请重新充值\n确定\n", texts(failure));
        failure.findViewById(R.id.dspf_ok).performClick();
        assertTrue(a.isFinishing());

        // 充值卡，卡号从卡上的码扫出：立即到账，成功对话框显示新的余额
        open();
        v.findViewById(R.id.fr_card_title).performClick();
        v.findViewById(R.id.fr_card_conent_sys).performClick();
        // The scanned code fills in the card number; the card is worth 200.00, so the success
        // dialog shows 12.50 + 200.00 = 212.50.
        Sut.scan(a, "http://www.home-app.example/prepadcard/gateway.html?cardno=8800100020003003");
        type(R.id.fr_card_conent_cp, "300388");
        v.findViewById(R.id.ic_button).performClick();
        Sut.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dsrs_code) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(texts(success), texts(success).contains("充值成功\n￥200.00元\n充值卡号\n8800100020003003\n我的余额(元)\n212.50"));
        // 账户流水中有这张卡的记录
        success.findViewById(R.id.dsrs_zhanghumingxi).performClick();
        IndexActivity ledger = Sut.opened(a, IndexActivity.class);
        Sut.waitUntil("the ledger", () -> Sut.texts(ledger.findViewById(R.id.jifen_listview)).length() > 0);
        // The ledger row holds the card-recharge title, a date and time split by a space, +200.00
        // and the new balance.
        assertTrue(Sut.texts(ledger.findViewById(R.id.jifen_listview)).matches("充值卡充值\n\\S+ \\S+\n\\+200.00\n我的余额:212.50\n"));
    }

    @Test
    public void theAmountAndPayTypeAreAskedForAndTheServerRefusesAWrongOrUsedCard() {
        String token = Sut.newUser("13709150019", "123456");
        Sut.signIn("13709150019", "123456");
        open();
        type(R.id.fr_online_content_jine, "99");
        // Amounts under 100 are refused; "." fails the format check; 150.5 shows that decimals
        // pass it, and 100 shows that the minimum itself is accepted, since both reach the
        // pay-type check.
        assertEquals("充值金额不能小于100元", confirm());
        // 金额框可以输入小数
        type(R.id.fr_online_content_jine, ".");
        assertEquals("充值金额格式不正确", confirm());
        type(R.id.fr_online_content_jine, "150.5");
        assertEquals("您还没有选择支付方式", confirm());
        type(R.id.fr_online_content_jine, "100");
        assertEquals("您还没有选择支付方式", confirm());

        v.findViewById(R.id.fr_card_title).performClick();
        // 扫出的码没有卡号，或卡号不足 16 位：提示卡号格式不正确，卡号框不变
        for (String code : new String[] {"http://www.home-app.example/prepadcard/gateway.html",
                "http://www.home-app.example/prepadcard/gateway.html?cardno=88001000"}) {
            // Toasts are reset on each pass, so each code must produce its own format toast.
            ShadowToast.reset();
            v.findViewById(R.id.fr_card_conent_sys).performClick();
            Sut.scan(a, code);
            assertEquals("卡号格式不正确", ShadowToast.getTextOfLatestToast());
            assertEquals("", ((TextView) v.findViewById(R.id.fr_card_conent_code)).getText().toString());
        }
        // Fifteen digits fail the local check before any request is made.
        type(R.id.fr_card_conent_code, "880010002000300");
        type(R.id.fr_card_conent_cp, "300150");
        assertEquals("卡号格式不正确", confirm());
        type(R.id.fr_card_conent_code, "8800100020003001");
        type(R.id.fr_card_conent_cp, "300151");
        // A well-formed number with the wrong password is refused by the server as a wrong number
        // or password.
        assertEquals("卡号或密码错误", confirm());
        // Redeeming the card directly over HTTP with its right password uses it up, so the same
        // card entered on the screen is reported as already used.
        Sut.http("PUT", "users/recharge?token=" + token, "{\"rechargeType\":\"PREPAIDCARD\",\"cardCode\":\"8800100020003001\",\"cardPasswd\":\"300150\"}");
        type(R.id.fr_card_conent_cp, "300150");
        assertEquals("该充值卡已使用", confirm());
    }
}
