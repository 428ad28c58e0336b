/*
 * Tests how the purchase screen splits a total into vouchers, balance and an online remainder, and
 * what checks the server makes on the split it receives. Each UI test creates a user with given
 * vouchers and balance, signs in and opens the purchase fragment for one SKU inside IndexActivity.
 * It then compares the line of total, vouchers, balance and remainder that split builds. The
 * server test skips the UI: it places orders over HTTP and reads the account back to show which
 * orders changed vouchers, cash and order count.
 */
package com.dranenia.hh.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.entity.DisCountEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 购买界面把合计拆分为红包、余额和剩下要在线支付的部分（计算 C），
 * 以及服务器对发给它的拆分所做的检查。
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsPurchaseFragmentTest {

    @Before
    public void setUp() {
        Sut.start();
    }

    /** 商品的购买界面，与其详情界面的购买按钮打开的一样。 */
    private static Activity buy(String skuCode) {
        // The product arrives from the server after the screen opens, and the total stays empty
        // until then.
        Activity a = Sut.open(purchase(skuCode)).get();
        Sut.waitUntil("the product", () -> text(a, R.id.fdp_hj_sum).length() > 0);
        return a;
    }

    private static Intent purchase(String skuCode) {
        DisCountEntity d = new DisCountEntity();
        d.setSkuCode(skuCode);
        return new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("fragment", DetailsPurchaseFragment.class.getName()).putExtra("args", d);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 界面显示的合计、红包、余额和在线支付的剩余部分（没有剩余时为 ""）。 */
    private static String split(Activity a) {
        // The remainder is read only while its row is visible, so a fully covered total ends with
        // a space, as in "12 -12 -0 ".
        return text(a, R.id.fdp_hj_sum) + " " + text(a, R.id.hbdk_shiyong) + " " + text(a, R.id.wdye_shiyong) + " "
                + (a.findViewById(R.id.hxzf).getVisibility() == View.VISIBLE ? text(a, R.id.hxzf_shiyong) : "");
    }

    /** 在红包或余额界面输入一个数，并在那里使用。 */
    private static void use(Activity a, int opens, int field, String amount) {
        a.findViewById(opens).performClick();
        Sut.forResult(a, screen -> {
            ((TextView) screen.findViewById(field)).setText(amount);
            screen.findViewById(R.id.ic_button).performClick();
        });
    }

    @Test
    public void vouchersAndBalanceCoverWhatTheyCanAndTheRestIsPaidOnline() {
        String phone = "15909150002";
        Sut.newUser(phone, "123456");
        Sut.fund(phone, 30, "5.00");
        Sut.signIn(phone, "123456");
        // 手工挂面 19.90，最多可用 20 个红包：整元部分用红包，角分部分用余额
        assertEquals("19.90 -19 -0.90 ", split(buy("SKU2003")));
        // 红枣 12，最多可用 15 个红包：全部用红包
        assertEquals("12 -12 -0 ", split(buy("SKU2006")));
        // 精品苹果 47.40，每件最多可用 4 个红包；余额 5.00 不够支付剩下的部分
        Activity a = buy("SKU1001");
        // 47.40 − 4 − 5.00 = 38.40.
        assertEquals("47.40 -4 -5.00 38.40", split(a));
        a.findViewById(R.id.fdp_jia).performClick();
        // The plus button doubles both the total and the cap: 2 × 4 = 8 vouchers, and 94.80 − 8 −
        // 5.00 = 81.80.
        assertEquals("94.80 -8 -5.00 81.80", split(a));
        use(a, R.id.hbdk, R.id.hbdk_shiyong, "20");
        // A pick above the cap is refused with a toast and leaves the split as it was.
        assertEquals("您最多只能使用8个红包", ShadowToast.getTextOfLatestToast());
        assertEquals("94.80 -8 -5.00 81.80", split(a));
        use(a, R.id.hbdk, R.id.hbdk_shiyong, "3");
        use(a, R.id.wdye, R.id.umb_shiyong, "."); // 不是金额：提示输入金额
        assertEquals("请输入使用金额", ShadowToast.getTextOfLatestToast());
        use(a, R.id.wdye, R.id.umb_shiyong, "2");
        // The user's own picks hold while the count stays at 2: 94.80 − 3 − 2.00 = 89.80.
        assertEquals("94.80 -3 -2.00 89.80", split(a));
        a.findViewById(R.id.fdp_jian).performClick();
        // The minus button recomputes the default split for one item and drops the picks made
        // above.
        assertEquals("47.40 -4 -5.00 38.40", split(a));
    }

    @Test
    public void aVoucherPickCappedToAFractionalTotalIsRoundedDown() {
        String phone = "15250000001";
        Sut.newUser(phone, "123456");
        Sut.fund(phone, 20, "0.00");
        Sut.signIn(phone, "123456");
        // 手工挂面 19.90，最多可用 20 个红包，没有余额：选 20 个红包只能用 19 个，剩下 0.90 在线支付
        Activity a = buy("SKU2003");
        use(a, R.id.hbdk, R.id.hbdk_shiyong, "20");
        assertEquals("19.90 -19 -0.00 0.90", split(a));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theBalanceIsUsedWhereTheDecimalSeparatorIsAComma() {
        String phone = "15250000002";
        Sut.newUser(phone, "123456");
        Sut.fund(phone, 0, "10.00");
        Sut.signIn(phone, "123456");
        // 德语等地区以逗号作小数点
        Activity a = buy("SKU1001");
        // Entered as "2", the amount shows as "-2.00" with a dot under the de-DE locale, and 47.40
        // − 2.00 = 45.40.
        use(a, R.id.wdye, R.id.umb_shiyong, "2");
        assertEquals("47.40 -0 -2.00 45.40", split(a));
    }

    @Test
    public void aProductWithoutAVoucherCapCanBeBought() {
        String phone = "15250000003";
        Sut.newUser(phone, "123456");
        Sut.fund(phone, 5, "0.00");
        Sut.signIn(phone, "123456");
        // 洗发水+护发素 59.50，服务器没有给出红包上限（maxVoucher 为 null）：不用红包
        Activity a = buy("SKU3007");
        // With no cap the label reads 0, and all of 59.50 stays online although the user holds 5
        // vouchers.
        assertEquals("限0元", text(a, R.id.hbdk_max));
        assertEquals("59.50 -0 -0.00 59.50", split(a));
    }

    @Test
    public void tapsBeforeTheProductArrivesDoNothing() throws Exception {
        String phone = "15250000004";
        Sut.newUser(phone, "123456");
        Sut.signIn(phone, "123456");
        // 服务器替身处理请求前要取得其数据的锁：持有它时，商品详情不会回复
        java.lang.reflect.Field store = server.AppServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Activity[] a = new Activity[1];
        // The taps run on this thread while the lock is held, so the product reply cannot arrive
        // before them.
        synchronized (store.get(Sut.server())) {
            a[0] = Sut.open(purchase("SKU1001")).get();
            a[0].findViewById(R.id.fdp_jia).performClick();
            a[0].findViewById(R.id.fdp_jian).performClick();
            a[0].findViewById(R.id.ic_button).performClick();
        }
        Sut.waitUntil("the product", () -> text(a[0], R.id.fdp_hj_sum).length() > 0);
        // None of the three taps had any effect: the count is still 1 and the total is that of one
        // item.
        assertEquals("47.40 1", text(a[0], R.id.fdp_hj_sum) + " " + text(a[0], R.id.fdp_spsl));
    }

    /** 下这个订单时回复的 retcode，或者新订单是已支付，还是得到一个 charge（金额为多少分）。 */
    private static String place(String token, JsonObject order) {
        // Returns the retcode as text when it is not 0. Otherwise it returns "paid" or the
        // charge's amount field, which the charge case below shows in cents.
        JsonObject r = JsonParser.parseString(Sut.http("PUT", "orders/place?token=" + token, order.toString())).getAsJsonObject();
        JsonObject d = r.getAsJsonObject("data");
        return r.get("retcode").getAsInt() != 0 ? r.get("retcode").getAsString()
                : d.get("isSuccessPaid").getAsBoolean() ? "paid" : "charge " + d.getAsJsonObject("charge").get("amount");
    }

    private static String account(String token) {
        JsonObject d = JsonParser.parseString(Sut.http("GET", "users/info?token=" + token, null)).getAsJsonObject().getAsJsonObject("data");
        // voucher and orderCount print as JSON elements and cash as its string, giving e.g. "6
        // 50.00 0".
        return d.get("voucher") + " " + d.get("cash").getAsString() + " " + d.get("orderCount");
    }

    @Test
    public void theServerTakesOnlyASplitThatTheUserHasAndTheTotalAllows() {
        String phone = "15909150003";
        String token = Sut.newUser(phone, "123456");
        Sut.fund(phone, 6, "50.00");
        // 精品苹果 47.40，每件 4 个红包
        assertEquals("2005", place(token, Sut.order("SKU1001", "1", "4", "0", 1, "654321")));
        assertEquals("2007", place(token, Sut.order("SKU1001", "1", "5", "0", 1, "123456")));
        assertEquals("2007", place(token, Sut.order("SKU1001", "2", "7", "0", 1, "123456")));
        assertEquals("2007", place(token, Sut.order("SKU1001", "1", "1.5", "0", 1, "123456")));
        assertEquals("2008", place(token, Sut.order("SKU1001", "2", "0", "50.01", 1, "123456")));
        assertEquals("2009", place(token, Sut.order("SKU1001", "1", "4", "44.00", 1, "123456")));
        assertEquals("2010", place(token, Sut.order("SKU1001", "1", "4", "40.00", -1, "123456")));
        assertEquals("2002", place(token, Sut.order("SKU1001", "100", "0", "0", 1, "123456")));
        JsonObject nowhere = Sut.order("SKU1001", "1", "4", "43.40", 1, "123456");
        nowhere.remove("paramExtra");
        assertEquals("2006", place(token, nowhere));
        assertEquals("6 50.00 0", account(token));

        // 47.40 − 4 − 8.40 = 35.00, charged as 3500. The order counts at once, and vouchers and
        // cash drop to 2 and 41.60.
        assertEquals("charge 3500", place(token, Sut.order("SKU1001", "1", "4", "8.40", 2, "123456")));
        assertEquals("2 41.60 1", account(token));
        // 19.90 − 2 − 17.90 = 0, so this order is paid without any charge.
        assertEquals("paid", place(token, Sut.order("SKU2003", "1", "2", "17.90", 1, "123456")));
        assertEquals("0 23.70 2", account(token));
        JsonArray unpaid = JsonParser.parseString(Sut.http("GET", "orders?token=" + token + "&genre=0&pageNo=1", null)).getAsJsonObject().getAsJsonArray("data");
        JsonArray paid = JsonParser.parseString(Sut.http("GET", "orders?token=" + token + "&genre=1&pageNo=1", null)).getAsJsonObject().getAsJsonArray("data");
        String cancel = "orders/cancel?token=" + token + "&orderCode=";
        // Cancelling the paid order is refused.
        assertEquals(2004, JsonParser.parseString(Sut.http("POST", cancel + paid.get(0).getAsJsonObject().get("orderCode").getAsString(), ""))
                .getAsJsonObject().get("retcode").getAsInt());
        // Cancelling the unpaid order returns its 4 vouchers and 8.40 (23.70 + 8.40 = 32.10) and
        // lowers the order count to 1.
        Sut.http("POST", cancel + unpaid.get(0).getAsJsonObject().get("orderCode").getAsString(), "");
        assertEquals("4 32.10 1", account(token));
    }
}
