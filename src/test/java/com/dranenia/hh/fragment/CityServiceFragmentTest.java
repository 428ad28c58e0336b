/*
 * Drives the utility-payment screen inside IndexActivity against the server that Sut starts. The
 * tests choose a pay unit, enter or scan an account, read the bill and its split into vouchers,
 * balance and an online remainder, and pay. The helpers look up the shown fragment's view on every
 * call. Later steps can put another fragment on top, so a kept view could be stale. The unit and
 * bill helpers flatten the screen into one string, so each assertion compares a whole state at
 * once. One test records raw request bodies with an interceptor on the app's static HTTP client
 * and removes it in finally.
 */
package com.dranenia.hh.fragment;

import static com.dranenia.hh.view.scrollview.YouhuiDetailsActionActivityTest.pay;
import static com.dranenia.hh.view.scrollview.YouhuiDetailsActionActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.activity.ServiceCommonActivity;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.http.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 生活缴费：户号及其缴费单位、账单、账单拆分为红包、余额和在线支付的剩余部分，以及账单的支付。 */
@RunWith(RobolectricTestRunner.class)
public class CityServiceFragmentTest {

    @Before
    public void setUp() {
        Sut.start();
        // These fields are static, so a unit chosen in an earlier test in the same JVM would
        // otherwise carry over into this one.
        CityServiceFragment.name = CityServiceFragment.id = CityServiceFragment.type = null; // 新进程的缴费单位选择
    }

    /**
     * Returns the view of the fragment BaseActivity currently holds as mCurrentFmt; callers call
     * it again after each step instead of keeping the result.
     */
    private static View top(Activity index) {
        return ((BaseActivity) index).mCurrentFmt.getView();
    }

    private static String text(Activity index, int id) {
        return ((TextView) top(index).findViewById(id)).getText().toString();
    }

    /** 户号界面显示的缴费单位、要填写的那一行（条形码或户号）及其提示。 */
    private static String unit(Activity index) {
        // The visibility of the barcode row picks the label. The string therefore shows which
        // input the unit asks for, e.g. "杭州市水务集团(条形码) 条形码 数字条形码请查看纸质账单".
        boolean barcode = top(index).findViewById(R.id.city_service_barcode).getVisibility() == View.VISIBLE;
        return text(index, R.id.city_service_desc) + (barcode ? " 条形码" : " 户号") + " " + text(index, R.id.tv_tip);
    }

    /** 打开缴费单位列表，点击显示 pick 的那一行（没有 pick 时：点列表的返回按钮）。 */
    private static void payUnit(Activity index, String pick) {
        top(index).findViewById(R.id.city_service_payment_unit).performClick();
        // The units come from the server, so the list must exist and have rows before a row can be
        // found or the back button pressed.
        Sut.waitUntil("the pay units", () -> top(index).findViewById(R.id.payment_unit_listview) != null
                && ((ListView) top(index).findViewById(R.id.payment_unit_listview)).getCount() > 0);
        ListView units = top(index).findViewById(R.id.payment_unit_listview);
        if (pick == null) {
            top(index).findViewById(R.id.payment_unit_back_layout).performClick();
        } else {
            Sut.row(units, pick).performClick();
        }
    }

    /** 点「下一步」之后的账单界面，等它显示出账单。 */
    private static String bill(Activity index) {
        top(index).findViewById(R.id.city_service_next).performClick();
        // getChildCount counts rows that have been laid out, so this waits until bill rows are
        // drawn, not just until the list exists.
        Sut.waitUntil("the bill", () -> top(index).findViewById(R.id.cityservice_list) != null
                && ((ListView) top(index).findViewById(R.id.cityservice_list)).getChildCount() > 0);
        // The online part is appended only when its row is shown. A bill that vouchers and balance
        // fully cover therefore ends in a trailing space, as in "-5 -87.40 ".
        return Sut.texts(top(index).findViewById(R.id.cityservice_list)) + text(index, R.id.hbdk_shiyong) + " "
                + text(index, R.id.wdye_shiyong) + " " + (top(index).findViewById(R.id.hxzf).isShown() ? text(index, R.id.hxzf_shiyong) : "");
    }

    @Test
    public void fromHomeAGasBillIsScannedAndWhatVouchersAndBalanceLeaveGoesToThePayment() {
        String phone = "15909150017";
        Sut.newUser(phone, "123456");
        // Two vouchers and 20.00 of balance are exactly what the bill split below uses up.
        Sut.fund(phone, 2, "20.00");
        Sut.signIn(phone, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_chongzhi_layout).performClick();
        ServiceCommonActivity services = Sut.opened(main, ServiceCommonActivity.class);
        View grid = services.findViewById(R.id.service_grid_view);
        // The matched text sits inside a grid cell; the click is sent to its parent, the cell.
        Sut.waitUntil("the utilities", () -> Sut.withText(grid, "燃气费") != null);
        ((View) Sut.withText(grid, "燃气费").getParent()).performClick();
        IndexActivity index = Sut.opened(services, IndexActivity.class);
        Sut.waitUntil("the user's city", () -> text(index, R.id.city_server_cityname).equals("杭州市"));
        assertEquals("燃气费", text(index, R.id.city_server_title));
        assertEquals("杭州市燃气集团(条形码) 条形码 数字条形码请查看纸质账单", unit(index));
        // 不作选择就从缴费单位列表返回，仍然要求填写该单位的条形码
        payUnit(index, null);
        assertEquals("杭州市燃气集团(条形码) 条形码 数字条形码请查看纸质账单", unit(index));
        top(index).findViewById(R.id.saoyisao_txm).performClick();
        // For this scanned barcode the bill below shows account 5501000101.
        Sut.scan(index, "8805550100010105");

        // 应缴 58.30，最多可用 3 个红包：用户的 2 个红包和 20.00 抵扣后还剩 36.30
        assertEquals("杭州市燃气集团\n户号：\n5501000101\n账期：\n2026-05\n2026-05\n应缴金额：\n58.30元\n58.30元\n-2 -20.00 36.30", bill(index));
        top(index).findViewById(R.id.city_service_pay).performClick();
        // 36.30 is left for online payment, so a payment method is picked here. The water test
        // passes 0 instead, because nothing is left there.
        pay("123456", R.id.ips_zfb);
        // peek rather than get leaves the started intent in place for the next step.
        Sut.waitUntil("the payment screen", () -> String.valueOf(shadowOf(index).peekNextStartedActivity()).contains(".wxapi.WXPayEntryActivity"));
        Sut.forResult(index, payment -> {
            // The payment screen asks for the remainder of the split, not the full 58.30.
            assertTrue(Sut.texts(payment.getWindow().getDecorView()).contains("金额：¥36.30"));
            tap(payment.getWindow().getDecorView(), "支付");
        });
        // After the payment screen returns, the latest dialog reports the failed payment, and its
        // OK button opens the order list.
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) failure.findViewById(R.id.dspf_title)).getText().toString());
        failure.findViewById(R.id.dspf_ok).performClick();
        MyOrderActivity orders = Sut.opened(index, MyOrderActivity.class);
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.mo_listview)).getRefreshableView();
        Sut.waitUntil("the unpaid bill", () -> Sut.texts(rows).contains("燃气费"));
        // The order row carries the full bill amount 58.30, not the 36.30 online part.
        assertTrue(Sut.texts(rows), Sut.texts(rows).contains("生活缴费") && Sut.texts(rows).contains("58.30"));
    }

    /** 按缴费方式代码 mode 在杭州水务单位 HZSW 查询 value 的账单时，服务器的答复（retcode）。 */
    private static String query(String mode, String value) {
        // The regex keeps only the numeric retcode at the start of the reply. A reply of any other
        // shape is returned whole, so a failed assertion shows it.
        return Sut.http("PUT", "utilities/bill", "{\"cityCode\":\"330100\",\"payUnitCode\":\"HZSW\",\"payModeCode\":\"" + mode
                + "\",\"payModeValue\":\"" + value + "\"}").replaceAll("^\\{\"retcode\":(\\d+).*", "$1");
    }

    @Test
    public void aWaterBillPaidWithVouchersAndBalanceIsNoLongerDueAndOnlyKnownAccountsHaveBills() {
        String phone = "15909150028";
        String token = Sut.newUser(phone, "123456");
        // Ten vouchers and 100.00 cover this bill's cap of 5 vouchers plus the 87.40 left, so
        // nothing remains for online payment.
        Sut.fund(phone, 10, "100.00");
        Sut.signIn(phone, "123456");
        ServiceEntity water = new ServiceEntity();
        water.setTmplename("SERVE_UTILITY_WATER");
        IndexActivity index = (IndexActivity) Sut.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("fragment", CityServiceFragment.class.getName()).putExtra("args", water)).get();
        Sut.waitUntil("the units", () -> text(index, R.id.city_service_desc).equals("杭州市水务集团(户号)"));
        // With no account entered, Next is rejected with a toast.
        top(index).findViewById(R.id.city_service_next).performClick();
        assertEquals("户号不能为空", ShadowToast.getTextOfLatestToast());
        // Switching to the barcode unit swaps the input row, so the number below goes into the
        // barcode field, not the account field.
        payUnit(index, "杭州市水务集团(条形码)");
        assertEquals("杭州市水务集团(条形码) 条形码 数字条形码请查看纸质账单", unit(index));
        ((TextView) top(index).findViewById(R.id.tiaoxingma_edittext)).setText("8801330123456705");

        // 应缴 92.40，最多可用 5 个红包：5 个红包加上余额中的 87.40 全部付清
        assertEquals("杭州市水务集团\n户号：\n3301234567\n账期：\n2026-05\n2026-05\n应缴金额：\n92.40元\n92.40元\n-5 -87.40 ", bill(index));
        top(index).findViewById(R.id.city_service_pay).performClick();
        // 0 stands in the place of a payment-method id, because 92.40 − 5 − 87.40 leaves nothing
        // to pay online.
        pay("123456", 0);
        Sut.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dsps_zhifu) != null);
        // The order-details button starts IndexActivity with OrderServiceDetailsFragment. The test
        // opens that intent itself to check the stored unit, account and period.
        ShadowDialog.getLatestDialog().findViewById(R.id.dsps_dingdanxiangqing).performClick();
        Intent detail = shadowOf(index).getNextStartedActivity();
        assertEquals(OrderServiceDetailsFragment.class.getName(), detail.getStringExtra("fragment"));
        Activity order = Sut.open(detail).get();
        Sut.waitUntil("the order", () -> text(order, R.id.fosd_jiaofeidanwei).equals("杭州市水务集团"));
        assertEquals("3301234567 2026-05", text(order, R.id.fosd_jiaofeihuhao) + " " + text(order, R.id.fosd_jiaofeiriqi));

        // 付清后该户号没有应缴账单；单位不认识的号码，或单位没有的缴费方式，都查不到账单
        assertEquals("3004", query("HH", "3301234567"));
        // Account numbers that differ only in the last digit get different answers, so the server
        // keys bills by the exact number.
        assertEquals("0", query("HH", "3301234568"));
        assertEquals("3003", query("HH", "3301234569"));
        assertEquals("3003", query("TXM", "3301234568"));
        // An empty mode code gets its own retcode, distinct from an unknown number or an
        // unsupported mode.
        assertEquals("3002", query("", "3301234568"));
        // A new order for the paid account through orders/place is refused with the same retcode
        // that the bill query gave.
        com.google.gson.JsonObject again = Sut.order("", "1", "0", "0", 1, "123456");
        again.addProperty("paramExtra", "{\"userCode\":\"3301234567\"}");
        assertTrue(Sut.http("PUT", "orders/place?token=" + token, again.toString()).startsWith("{\"retcode\":3004"));
    }

    /** 点击 opens 所指的一行，在它打开的界面（红包或余额）的 field 中填入 amount 并确认。 */
    private static void use(Activity index, int opens, int field, String amount) {
        top(index).findViewById(opens).performClick();
        Sut.forResult(index, screen -> {
            ((TextView) screen.findViewById(field)).setText(amount);
            screen.findViewById(R.id.ic_button).performClick();
        });
    }

    @Test
    public void anElectricityBillsQuerySendsItsChineseNamesAndVouchersCappedByTheBalanceAreRoundedDown() {
        String phone = "15220000001";
        Sut.newUser(phone, "123456");
        Sut.fund(phone, 10, "200.00");
        Sut.signIn(phone, "123456");
        // 记下应用发往 utilities/bill 的请求正文，按服务器读取的方式（UTF-8）解码
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpRequestInterceptor record = (request, context) -> {
            if (request.getRequestLine().getUri().contains("utilities/bill")) {
                // The body is decoded as UTF-8, so a name sent in another encoding would not match
                // the Chinese strings checked below.
                sent.add(new String(EntityUtils.toByteArray(
                        ((HttpEntityEnclosingRequest) request).getEntity()), StandardCharsets.UTF_8));
            }
        };
        DefaultHttpClient client;
        try {
            // HttpUtil keeps the client in a private static field, read by reflection with a null
            // instance. Any request sent through HttpUtil passes this interceptor until it is
            // removed.
            Field f = HttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            client = (DefaultHttpClient) ((AsyncHttpClient) f.get(null)).getHttpClient();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        client.addRequestInterceptor(record);
        try {
            ServiceEntity electricity = new ServiceEntity();
            electricity.setTmplename("SERVE_UTILITY_ELECTRICITY");
            IndexActivity index = (IndexActivity) Sut.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                    .putExtra("fragment", CityServiceFragment.class.getName()).putExtra("args", electricity)).get();
            Sut.waitUntil("the units", () -> text(index, R.id.city_service_desc).equals("国网杭州供电公司(户号)"));
            ((TextView) top(index).findViewById(R.id.update_username_edittext)).setText("6607654321");
            // 应缴 131.60，最多可用 10 个红包
            assertTrue(bill(index).endsWith("131.60元\n-10 -121.60 "));
            // 131.60 − 10 vouchers leaves 121.60, all taken from the 200.00 balance. Exactly one
            // bill query was sent for the single press of Next.
            assertEquals(1, sent.size());
            assertTrue(sent.get(0), sent.get(0).contains("\"cityName\":\"杭州\"") && sent.get(0).contains("\"provinceName\":\"浙江\"")
                    && sent.get(0).contains("\"payProjectName\":\"电费\"") && sent.get(0).contains("\"payUnitName\":\"国网杭州供电公司\"")
                    && sent.get(0).contains("\"payModeName\":\"户号\""));

            // 先用 1 个红包，再用余额 128.10：之后选 5 个红包时只剩 3.50 可抵，向下取整为 3 个，其余 0.50 在线支付
            use(index, R.id.hbdk, R.id.hbdk_shiyong, "1");
            // The balance is set after the voucher: 131.60 − 1 − 128.10 = 2.50 goes online.
            use(index, R.id.wdye, R.id.umb_shiyong, "128.10");
            assertEquals("-1 -128.10 2.50", text(index, R.id.hbdk_shiyong) + " " + text(index, R.id.wdye_shiyong) + " "
                    + text(index, R.id.hxzf_shiyong));
            use(index, R.id.hbdk, R.id.hbdk_shiyong, "5");
            assertEquals("-3 -128.10 0.50", text(index, R.id.hbdk_shiyong) + " " + text(index, R.id.wdye_shiyong) + " "
                    + (top(index).findViewById(R.id.hxzf).isShown() ? text(index, R.id.hxzf_shiyong) : ""));
        } finally {
            // Removal is by class, and the lambda has its own class, so this takes only this
            // interceptor off the shared client, even when an assertion fails.
            client.removeRequestInterceptorByClass(record.getClass());
        }
    }
}
