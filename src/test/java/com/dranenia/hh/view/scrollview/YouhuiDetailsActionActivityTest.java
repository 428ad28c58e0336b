/*
 * Robolectric tests of product detail and purchase, with users, balances and addresses set up
 * through Sut. product() opens a product from the tab list, buy() presses its buy button and opens
 * the purchase screen, and pay() fills the payment dialog shown last. The long test pays one
 * product wholly with vouchers and balance and leaves an online rest on another, then checks the
 * dialogs, order lists, the 我的 tab and the ledger. The others check page reload on recreation, and
 * the price label and action bar background.
 */
package com.dranenia.hh.view.scrollview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.LoginNewActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.entity.DisCountEntity;
import com.dranenia.hh.fragment.DetailsPurchaseFragment;
import com.dranenia.hh.fragment.OrderProductDetailsFragment;
import com.dranenia.hh.util.StringURL;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** 商品详情及购买：数量、地址、红包、余额、支付对话框和支付。 */
@RunWith(RobolectricTestRunner.class)
public class YouhuiDetailsActionActivityTest {

    @Before
    public void setUp() {
        Sut.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 点击 root 之下显示这段 text 的 view。 */
    public static void tap(View root, String text) {
        // Fails with the searched text, rather than a NullPointerException, when no view under
        // root shows it.
        View v = Sut.withText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        v.performClick();
    }

    /** 在支付对话框中输入密码并确认；有支付方式（不为 0）时先点击该支付方式的 view。 */
    public static void pay(String password, int payType) {
        // Works on the dialog shown last, so the pay button must have been pressed just before;
        // the method view is clicked before the password is typed and dsp_ok pressed.
        Dialog d = ShadowDialog.getLatestDialog();
        if (payType != 0) {
            d.findViewById(payType).performClick();
        }
        ((TextView) d.findViewById(R.id.dsp_zfmm)).setText(password);
        d.findViewById(R.id.dsp_ok).performClick();
    }

    /** 打开「优惠」标签页列表中这个位置上的商品。 */
    private static Activity product(MainActivity main, int position) {
        // The wait asks for more than position + 2 rows and the click goes to position + 1, so
        // position 0 waits for at least 3 rows and is clicked as row 1, one row sitting before the
        // products.
        main.findViewById(R.id.radio_button3).performClick();
        Sut.waitUntil("the tab", () -> main.findViewById(R.id.discount_list) != null);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.discount_list)).getRefreshableView();
        Sut.waitUntil("the products", () -> list.getAdapter().getCount() > position + 2);
        list.performItemClick(null, position + 1, 0);
        Activity a = Sut.open(shadowOf(main).getNextStartedActivity()).get();
        // The wait is on youhui_max_voucher having text, taken as the sign that the product's data
        // is shown.
        Sut.waitUntil("the product's data", () -> text(a, R.id.youhui_max_voucher).length() > 0);
        return a;
    }

    /** a 所显示商品的购买界面，通过其购买按钮打开。 */
    private static Activity buy(Activity a) {
        a.findViewById(R.id.webview_youhui_details_goumai).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The purchase screen is a host activity told which fragment to show by the "fragment"
        // extra.
        assertEquals(DetailsPurchaseFragment.class.getName(), i.getStringExtra("fragment"));
        Activity index = Sut.open(i).get();
        Sut.waitUntil("the purchase screen", () -> text(index, R.id.iom_name).length() > 0);
        return index;
    }

    @Test
    public void aUserBuysOneProductWithVouchersAndBalanceAndOneWithAnOnlineRest() throws Exception {
        String phone = "15909150001";
        String token = Sut.newUser(phone, "123456");
        // The later numbers fit 10 vouchers and 60.00 of balance: the apple takes 4 and 43.40,
        // leaving 6 and 16.60.
        Sut.fund(phone, 10, "60.00");
        String addresses = "[{\"receiverName\":\"周一\",\"phoneNumber\":\"" + phone + "\",\"province\":\"浙江省杭州市\",\"address\":\"文一路1号\"},"
                + "{\"receiverName\":\"周二\",\"phoneNumber\":\"" + phone + "\",\"province\":\"浙江省杭州市\",\"address\":\"文二路2号\"}]";
        // The address list travels as JSON in one query parameter, so it is URL-encoded; its first
        // entry is the one the purchase screen shows at first.
        Sut.http("GET", "users/addresses/update?token=" + token + "&address=" + URLEncoder.encode(addresses, StandardCharsets.UTF_8), null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // 精品苹果 47.40，最多可用 4 个红包：未登录时，购买会先要求登录
        Activity apple = product(main.get(), 0);
        assertEquals("红包抵扣后：", text(apple, R.id.youhui_hongbaodikou_textview));
        // 47.40 minus the 4 vouchers gives 43.40, one yuan per voucher.
        assertEquals("43.40元", text(apple, R.id.webview_youhui_details_money));
        apple.findViewById(R.id.webview_youhui_details_goumai).performClick();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(apple).getNextStartedActivity().getComponent().getClassName());
        assertEquals("快去登录领红包！", ShadowToast.getTextOfLatestToast());
        // The same apple screen is used after signing in, so its buy button now opens the purchase
        // screen.
        Sut.signIn(phone, "123456");

        Activity buy = buy(apple);
        assertEquals("47.40", text(buy, R.id.fdp_hj_sum));
        assertEquals("-4", text(buy, R.id.hbdk_shiyong));
        // With 4 covered by vouchers, balance pays the remaining 43.40, so nothing is left for
        // online payment and hxzf is GONE.
        assertEquals("-43.40", text(buy, R.id.wdye_shiyong));
        assertEquals(View.GONE, buy.findViewById(R.id.hxzf).getVisibility());
        // The first address shows only its street part; an address picked from the list below
        // shows province, a space and street.
        assertEquals("文一路1号", text(buy, R.id.fdp_useraddress));
        // 另一个地址，从地址列表中选取
        buy.findViewById(R.id.fdp_address).performClick();
        Sut.forResult(buy, list -> {
            ListView rows = list.findViewById(R.id.horizontalSlideDeleteListView);
            Sut.waitUntil("the addresses", () -> rows.getChildCount() == 2);
            View row = rows.getChildAt(1);
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, make a tap on the second row; the
            // list screen is expected to finish once the row is picked.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
            Sut.waitUntil("the list closed", list::isFinishing);
        });
        assertEquals("浙江省杭州市 文二路2号", text(buy, R.id.fdp_useraddress));

        // 没有剩下要付的：订单已支付，成功对话框可进入该订单
        buy.findViewById(R.id.ic_button).performClick();
        // Payment type 0 clicks no method, which succeeds here because nothing is left to pay.
        pay("123456", 0);
        Sut.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dsps_zhifu) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("成功支付47.40元", text(success.findViewById(R.id.dsps_zhifu)));
        success.findViewById(R.id.dsps_dingdanxiangqing).performClick();
        Intent detail = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderProductDetailsFragment.class.getName(), detail.getStringExtra("fragment"));
        Activity order = Sut.open(detail).get();
        Sut.waitUntil("the order", () -> text(order, R.id.ioi_ordername).equals("精品苹果"));
        assertEquals("47.40", text(order, R.id.fdp_hj_sum));
        assertEquals("浙江省杭州市 文二路2号", text(order, R.id.fdp_useraddress));
        assertEquals(View.GONE, order.findViewById(R.id.ic_button).getVisibility());

        // 回到「我的」标签页，用户的红包和余额就是服务器保存的：6 和 16.60
        main.get().findViewById(R.id.radio_button2).performClick();
        Sut.waitUntil("the user's new balance", () -> text(main.get(), R.id.fu_myyue_num).equals("16.60"));
        assertEquals("6", text(main.get(), R.id.fu_myhongbao_num));

        // 海南香蕉 83.90，最多可用 8 个红包：6 个红包和 16.60 抵扣后还剩 61.30 要在线支付
        Activity bananas = product(main.get(), 1);
        Activity rest = buy(bananas);
        assertEquals("-6", text(rest, R.id.hbdk_shiyong));
        assertEquals("-16.60", text(rest, R.id.wdye_shiyong));
        assertEquals("61.30", text(rest, R.id.hxzf_shiyong));
        rest.findViewById(R.id.ic_button).performClick();
        pay("123456", 0);
        // This time type 0 is refused, since 61.30 is left for online payment.
        assertEquals("您还没有选择支付方式", ShadowToast.getTextOfLatestToast());
        pay("654321", R.id.ips_zfb);
        Sut.waitUntil("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        rest.findViewById(R.id.ic_button).performClick();
        pay("123456", R.id.ips_zfb);
        // peekNextStartedActivity leaves the intent queued for Sut.forResult to take, and
        // String.valueOf turns a null into "null" while nothing has started yet.
        Sut.waitUntil("the payment screen", () -> String.valueOf(shadowOf(rest).peekNextStartedActivity()).contains(".wxapi.WXPayEntryActivity"));
        Sut.forResult(rest, payment -> {
            // The screen's texts are the assertion message, so a failure shows what the payment
            // screen displayed.
            assertTrue(Sut.texts(payment.getWindow().getDecorView()), Sut.texts(payment.getWindow().getDecorView()).contains("金额：¥61.30"));
            tap(payment.getWindow().getDecorView(), "支付");
        });
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", text(failure.findViewById(R.id.dspf_title)));
        failure.findViewById(R.id.dspf_ok).performClick();

        // 我的订单：香蕉未支付，苹果已支付
        Activity orders = Sut.open(shadowOf(rest).getNextStartedActivity()).get();
        assertTrue(orders instanceof MyOrderActivity);
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.mo_listview)).getRefreshableView();
        Sut.waitUntil("the unpaid order", () -> Sut.texts(rows).contains("海南香蕉"));
        assertTrue(Sut.texts(rows).contains("83.90"));
        orders.findViewById(R.id.mo_right_text).performClick();
        Sut.waitUntil("the paid order", () -> Sut.texts(rows).contains("精品苹果"));
        assertTrue(Sut.texts(rows).contains("47.40"));
        assertFalse(Sut.texts(rows).contains("海南香蕉"));

        // 「我的」标签页的用户数据计入了这两个订单；红包和余额都已用完
        main.pause().resume();
        Sut.waitUntil("the user's data", () -> "2".equals(MyApplication.uEntity.getOrderCount()));
        // Balance and vouchers are 0 although the banana payment failed, so the 16.60 and 6 were
        // taken when that order was made.
        assertEquals("0.00", text(main.get(), R.id.fu_myyue_num));
        assertEquals("0", text(main.get(), R.id.fu_myhongbao_num));
        // 余额流水显示订单扣走的金额
        String ledger = Sut.http("GET", "users/ledger?token=" + token + "&balanceType=CASH", null);
        // The apple's balance part, 43.40, appears as a negative turnover named after the product.
        assertTrue(ledger, ledger.contains("\"name\":\"订单支付：精品苹果\"") && ledger.contains("\"turnover\":\"-43.40\""));
    }

    @Test
    public void theProductsPageComesBackWhenTheScreenIsRecreated() {
        DisCountEntity apple = new DisCountEntity();
        apple.setSkuCode("SKU1001");
        ActivityController<YouhuiDetailsActionActivity> c = Robolectric.buildActivity(YouhuiDetailsActionActivity.class,
                new Intent().putExtra("args", apple)).setup();
        Sut.settle();
        // 旋转屏幕：系统重建界面，FragmentManager 用无参构造恢复商品页面的 fragment
        c.recreate();
        WebView page = c.get().findViewById(R.id.webview_youhui_body_web);
        // Here the URL is youhuiH5 plus the SKU code, with no token.
        assertEquals(StringURL.youhuiH5 + "SKU1001", shadowOf(page).getLastLoadedUrl());
        Sut.settle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void thePriceShowsWithOrWithoutVouchersAndTheActionBarFadesInOnScrolling() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity broccoli = product(main, 2); // 有机西兰花 121.40，不能用红包
        // With no vouchers, the label reads 价格： and the money shows the full price instead of a
        // reduced one.
        assertEquals("价格：", text(broccoli, R.id.youhui_hongbaodikou_textview));
        assertEquals("121.40", text(broccoli, R.id.webview_youhui_details_money));
        assertEquals(View.GONE, broccoli.findViewById(R.id.youhui_webview_isvoucher).getVisibility());

        // 在头部之上时，action bar 的背景（其容器的主背景）是透明的
        View bar = broccoli.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        // The alpha is read from the container's private mBackground field by reflection.
        java.lang.reflect.Field background = bar.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(0, ((Drawable) background.get(bar)).getAlpha());
        ScrollView page = (ScrollView) ((ViewGroup) broccoli.getFragmentManager().findFragmentById(R.id.youhui_container_view).getView()).getChildAt(0);
        // 商品页面很长；这里 WebView 不加载任何内容，所以用它的高度来代表页面
        page.findViewById(R.id.webview_youhui_body_web).setMinimumHeight(3000);
        page.requestLayout();
        Sut.waitUntil("the layout", () -> page.getChildAt(0).getHeight() > 3000);
        // ScrollView.scrollTo clamps to the scroll range, so 100000 means the bottom, where the
        // background is fully opaque (255).
        page.scrollTo(0, 100000);
        assertEquals(255, ((Drawable) background.get(bar)).getAlpha());
        page.scrollTo(0, 0);
        assertEquals(0, ((Drawable) background.get(bar)).getAlpha());
    }
}
