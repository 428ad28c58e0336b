package com.dranenia.hh.fragment;

import static com.dranenia.hh.fragment.XiaoquMyFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.view.scrollview.YouhuiDetailsActionActivityTest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wheel.WheelView;

/** 从「服务」标签页进行手机充值：号码、其运营商的套餐、金额拆分和订单。 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeFragmentTest {

    /** 手机通讯录，按系统 provider 的答复方式给出：id、姓名、号码。 */
    public static class Contacts extends ContentProvider {
        /**
         * Rows of contact id, name and number; id 3 appears twice, so that contact has two
         * numbers.
         */
        private static final String[][] ROWS = {{"1", "张三", "186 0571 0001"}, {"2", "李四", "133 0571 0002"},
                {"3", "王五", "134 0571 0003"}, {"3", "王五", "186 0571 0004"}}; // 王五有两个号码

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Paths starting with /contacts/ look a contact up by the id in the last path segment;
            // any other path is a phone query, filtered by a selection ending in "= id", or given
            // every row when the selection is null.
            boolean contact = uri.getPath().startsWith("/contacts/"); // 否则是电话号码
            // The columns carry the names the app reads: _id and display_name for a contact, and
            // display_name, data1 (the number), photo_id and contact_id for a phone row.
            MatrixCursor c = new MatrixCursor(contact ? new String[] {"_id", "display_name"}
                    : new String[] {"display_name", "data1", "photo_id", "contact_id"});
            for (String[] r : ROWS) {
                // For contact 3 a phone query returns both of that contact's rows, in table order.
                if (contact ? uri.getLastPathSegment().equals(r[0]) : selection == null || selection.endsWith("= " + r[0])) {
                    c.addRow(contact ? new Object[] {r[0], r[1]} : new Object[] {r[1], r[2], 0, r[0]});
                }
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Controller of the opened top-up screen, replaced by each open(); v is its top view, which
     * the text helpers read, and it is pointed at the order details screen near the end of the
     * first test.
     */
    private ActivityController<?> screen;
    private View v;

    @Before
    public void setUp() {
        Sut.start();
        // Registering under ContactsContract.AUTHORITY makes the app's contact queries reach the
        // provider above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    /** 从「服务」标签页的图块打开的充值界面，等它所显示号码的套餐到达。 */
    private void open(String area) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_button_fuwu).performClick();
        // The service catalogue comes from the server, so the test waits for the tile's label and
        // then clicks its parent, the tile itself.
        Sut.waitUntil("the service catalogue", () -> Sut.withText(main.findViewById(R.id.tab_content), "手机充值") != null);
        ((View) Sut.withText(main.findViewById(R.id.tab_content), "手机充值").getParent()).performClick();
        screen = Sut.open(shadowOf(main).getNextStartedActivity());
        v = top(screen);
        loaded(area);
    }

    private void loaded(String area) {
        // pc_area shows the carrier found for the number shown; it stays empty when the number has
        // no carrier.
        Sut.waitUntil(area, () -> area.equals(text(R.id.pc_area)));
    }

    private String text(int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 号码、合计、红包、余额和在线支付的剩余部分（没有剩余时为 ""）。 */
    private String split() {
        // For example "15909150018 29.85 -5 -10.00 14.85": number, total, vouchers used, balance
        // used, and the remaining 14.85 paid online.
        return text(R.id.pc_phonenumber) + " " + text(R.id.pc_hj_sum) + " " + text(R.id.hbdk_shiyong) + " "
                + text(R.id.wdye_shiyong) + " " + (v.findViewById(R.id.hxzf).isShown() ? text(R.id.hxzf_shiyong) : "");
    }

    /** 打开套餐滚轮，转到 item（-1：保持不动）并确认。 */
    private void pick(int item) {
        v.findViewById(R.id.pc_selectpackages).performClick();
        // The package wheel opens in a popup window, found as the application's latest one.
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (item >= 0) {
            ((WheelView) wheel.findViewById(R.id.pw_wheel)).setCurrentItem(item);
        }
        wheel.findViewById(R.id.pw_ok).performClick();
    }

    private void pay(int payType) {
        v.findViewById(R.id.ic_button).performClick();
        // Pay type 0 selects no method, which the screen answers with a toast saying no payment
        // method is chosen.
        YouhuiDetailsActionActivityTest.pay("123456", payType);
    }

    @Test
    public void aUserTopsUpAContactsNumberOnlineThenARecentNumberByVouchersAndBalance() {
        String phone = "15909150018";
        Sut.newUser(phone, "123456");
        // Five vouchers and a balance of 10.00: 29.85 - 5 - 10.00 leaves 14.85 online.
        Sut.fund(phone, 5, "10.00");
        Sut.signIn(phone, "123456");
        // 用户自己的号码：中国移动的第一个话费套餐，30 元售 29.85，最多可用 20 个红包
        open("中国移动");
        assertEquals("15909150018 29.85 -5 -10.00 14.85", split());
        // 流量：从滚轮选 1G，售 45.00，最多可用 5 个红包
        v.findViewById(R.id.pc_ll_flow).performClick();
        // On the flow tab the default package totals 4.80, which the balance covers alone, so no
        // vouchers are used and nothing is paid online.
        assertEquals("15909150018 4.80 -0 -4.80 ", split());
        pick(2);
        assertEquals("1G", text(R.id.pc_originalcost));
        // The 1G package sells for 45.00, so 45.00 - 5 - 10.00 leaves 30.00 online.
        assertEquals("15909150018 45.00 -5 -10.00 30.00", split());

        // 在系统通讯录中选出的联系人号码：中国联通的套餐，又回到话费标签
        v.findViewById(R.id.pc_tongxunlu).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Returning contact 1 makes the screen look the number up through the provider; that
        // number's prefix belongs to the other carrier, and 29.70 - 5 - 10.00 leaves 14.70.
        shadowOf(screen.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
        loaded("中国联通");
        assertEquals("18605710001 29.70 -5 -10.00 14.70", split());

        // 剩余部分交给支付，支付答复未支付：订单在我的订单中等待
        pay(0);
        assertEquals("您还没有选择支付方式", ShadowToast.getTextOfLatestToast());
        pay(R.id.ips_zfb);
        Activity a = screen.get();
        // peekNextStartedActivity does not remove the intent, so Sut.forResult can still take it
        // and run the payment screen.
        Sut.waitUntil("the payment screen", () -> String.valueOf(shadowOf(a).peekNextStartedActivity()).contains(".wxapi.WXPayEntryActivity"));
        Sut.forResult(a, payment -> {
            assertTrue(Sut.texts(payment.getWindow().getDecorView()).contains("金额：¥14.70"));
            Sut.withText(payment.getWindow().getDecorView(), "支付").performClick();
        });
        // The payment screen answers unpaid, which shows a failure dialog; its OK button opens the
        // order list, where the unpaid 30 yuan top-up appears.
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) failure.findViewById(R.id.dspf_title)).getText().toString());
        failure.findViewById(R.id.dspf_ok).performClick();
        Activity orders = Sut.opened(a, MyOrderActivity.class);
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.mo_listview)).getRefreshableView();
        Sut.waitUntil("the unpaid top-up", () -> Sut.texts(rows).contains("话费充值30元"));

        // 之后有了更多可花的钱：输入框为空时，联系人的号码在最近使用的号码之中
        Sut.fund(phone, 40, "100.00");
        Sut.signIn(phone, "123456");
        open("中国移动");
        ((TextView) v.findViewById(R.id.pc_phonenumber)).setText("");
        // With the field empty, clicking it opens a popup of recent numbers; the contact's number
        // is listed there with the contact's name.
        v.findViewById(R.id.pc_phonenumber).performClick();
        ListView recent = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View row = Sut.row(recent, "18605710001");
        assertTrue(Sut.texts(row).contains("张三"));
        recent.performItemClick(row, recent.getPositionForView(row), 0);
        loaded("中国联通");
        // Twenty vouchers and 9.70 of balance cover all of 29.70, so the online part is empty and
        // the order needs no pay type.
        assertEquals("18605710001 29.70 -20 -9.70 ", split());
        pay(0);
        Sut.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dsps_zhifu) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dsps_dingdanxiangqing).performClick();
        Intent detail = shadowOf(screen.get()).getNextStartedActivity();
        // The success dialog's order-details button opens a screen whose fragment is named in the
        // "fragment" extra.
        assertEquals(OrderPhoneDetailsFragment.class.getName(), detail.getStringExtra("fragment"));
        v = top(Sut.open(detail));
        Sut.waitUntil("the order", () -> text(R.id.fopd_chongzhihaoma).length() > 0);
        assertEquals("话费充值 中国联通 18605710001 充值话费 30元 29.70", text(R.id.fopd_jiaoyileixing) + " " + text(R.id.fopd_yidongwangluo) + " "
                + text(R.id.fopd_chongzhihaoma) + " " + text(R.id.fopd_chongzhileixing) + " " + text(R.id.fopd_chongzhileixing_shuliang)
                + " " + text(R.id.fopd_jiaofeijine));
    }

    /** 与界面发出的一样的充值订单：套餐 sku、号码 phone，全部在线支付。 */
    private static String place(String token, String sku, String phone) {
        // paramExtra holds the phone number as a JSON string nested inside the order, and zero
        // vouchers and zero cash with pay type 1 put the whole price online.
        JsonObject extra = new JsonObject();
        extra.addProperty("phone", phone);
        JsonObject o = new JsonObject();
        o.addProperty("orderCode", "");
        o.addProperty("skuCode", sku);
        o.addProperty("amount", "1");
        o.addProperty("paramExtra", extra.toString());
        o.addProperty("passwd", "123456");
        o.addProperty("useVoucher", 0);
        o.addProperty("useCash", 0);
        o.addProperty("payType", 1);
        return Sut.http("PUT", "orders/place?token=" + token, o.toString());
    }

    @Test
    public void eachCarrierSellsItsOwnPackagesAndTheScreenChecksTheNumberAndThePackage() {
        // 号码的前三位决定运营商；其他号码得不到套餐
        String telecom = Sut.http("GET", "topup/packages?phone=13305710002", null);
        // The first three digits pick the carrier: this number gets the telecom carrier's CT
        // packages and none of the CM ones.
        assertTrue(telecom, telecom.contains("\"area\":\"中国电信\"") && telecom.contains("CT-TEL50") && !telecom.contains("CM-"));
        // A prefix with no carrier, or a number one digit short, gets retcode 4001 and no
        // packages.
        assertTrue(Sut.http("GET", "topup/packages?phone=17012345678", null).contains("\"retcode\":4001"));
        assertTrue(Sut.http("GET", "topup/packages?phone=1330571000", null).contains("\"retcode\":4001"));
        // 号码的运营商不卖的套餐，其订单会被拒绝
        String token = Sut.newUser("17009150018", "123456");
        // Ordering a CM package for a number of the CU carrier is refused with 4002, while the CU
        // package is accepted and left unpaid.
        assertTrue(place(token, "CM-TEL50", "18605710001").contains("\"retcode\":4002"));
        assertTrue(place(token, "CU-TEL50", "18605710001").contains("\"isSuccessPaid\":false"));

        // 用户自己的号码在这里没有运营商：没有套餐可选
        Sut.signIn("17009150018", "123456");
        // The user's own number has no carrier, so the area stays empty and confirming shows the
        // toast saying no package is chosen.
        open("");
        v.findViewById(R.id.ic_button).performClick();
        assertEquals("您还没有选择你套餐", ShadowToast.getTextOfLatestToast());
        // 号码太短
        ((TextView) v.findViewById(R.id.pc_phonenumber)).setText("1590915");
        // A seven-digit number fails the format check and shows the toast saying the number format
        // is wrong.
        v.findViewById(R.id.ic_button).performClick();
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());

        // 套餐滚轮打开后直接确认，保留它显示的套餐
        ((TextView) v.findViewById(R.id.pc_phonenumber)).setText("13409150018");
        // Changing the text starts a new lookup, so the test waits for the new carrier before
        // using the wheel.
        loaded("中国移动");
        v.findViewById(R.id.pc_ll_flow).performClick();
        pick(2);
        assertEquals("1G", text(R.id.pc_originalcost));
        v.findViewById(R.id.pc_ll_calls).performClick();
        // With item -1 the wheel is confirmed where it stands, so the first calls package, 30
        // yuan, stays chosen.
        pick(-1);
        assertEquals("30元", text(R.id.pc_originalcost));

        // 一次编辑换成另一个号码（如粘贴）：套餐按新号码
        ((TextView) v.findViewById(R.id.pc_phonenumber)).setText("18605710002");
        loaded("中国联通");
    }

    /** 点击 opens 所指的一行，在它打开的界面（红包或余额）的 field 中填入 amount 并确认。 */
    private void use(int opens, int field, String amount) {
        // Clicking the voucher or balance row opens a screen for a result; Sut.forResult fills its
        // field and confirms, and the amount comes back to the top-up screen.
        v.findViewById(opens).performClick();
        Sut.forResult(screen.get(), s -> {
            ((TextView) s.findViewById(field)).setText(amount);
            s.findViewById(R.id.ic_button).performClick();
        });
    }

    @Test
    public void vouchersCappedByTheBalanceAreRoundedDownAndAContactWithTwoNumbersLeavesNoLoadingDialog() {
        String phone = "15220000002";
        Sut.newUser(phone, "123456");
        Sut.fund(phone, 20, "100.00");
        Sut.signIn(phone, "123456");
        // 自己的号码：30 元话费售 29.85，最多可用 20 个红包
        open("中国移动");
        // The 20-voucher cap applies, and the balance covers the remaining 9.85, so nothing is
        // left to pay online.
        assertEquals("15220000002 29.85 -20 -9.85 ", split());
        // 先用 1 个红包，再用余额 12.35：之后选 20 个红包时只剩 17.50 可抵，向下取整为 17 个，其余 0.50 在线支付
        use(R.id.hbdk, R.id.hbdk_shiyong, "1");
        use(R.id.wdye, R.id.umb_shiyong, "12.35");
        assertEquals("15220000002 29.85 -1 -12.35 16.50", split());
        use(R.id.hbdk, R.id.hbdk_shiyong, "20");
        // With 12.35 of balance used, only 29.85 - 12.35 = 17.50 is left for vouchers, rounded
        // down to 17; the remaining 0.50 is paid online.
        assertEquals("15220000002 29.85 -17 -12.35 0.50", split());

        // 选出有两个号码的联系人：两个号码先后各加载一次套餐，留下最后一个号码，加载对话框都已关闭
        v.findViewById(R.id.pc_tongxunlu).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen.get()).getNextStartedActivityForResult();
        shadowOf(screen.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 3)));
        // Both numbers of contact 3 start a lookup; after Sut.settle the field holds the second
        // number, the last row the provider returned.
        Sut.settle();
        assertEquals("18605710004", text(R.id.pc_phonenumber));
        // Every ProgressDialog shown during the two lookups must be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof ProgressDialog) || !d.isShowing());
        }
    }
}
