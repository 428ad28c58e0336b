/*
 * Drives the order list and the order detail screens against the test server. Each order type and
 * status opens its own detail fragment, unpaid orders can be paid or cancelled, lists load in
 * pages, and amounts are split between vouchers, balance and online payment. Orders are created
 * with HTTP PUT requests to orders/place under the user's token before the user signs in. Detail
 * screens are opened directly through an IndexActivity intent that names the fragment class and
 * carries an OrderEntity with the order code. Some tests clear fields of the server's orders by
 * reflection, or hold the lock on the server's store to delay replies.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.adapter.MyOrderAdapter;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.fragment.OrderPhoneDetailsFragment;
import com.dranenia.hh.fragment.OrderProductDetailsFragment;
import com.dranenia.hh.fragment.OrderServiceDetailsFragment;
import com.dranenia.hh.fragment.OrderVirtualDetailsFragment;
import com.dranenia.hh.fragment.UnpaidOrderPhoneDetailsFragment;
import com.dranenia.hh.fragment.UnpaidOrderProductDetailsFragment;
import com.dranenia.hh.fragment.UnpaidOrderServiceDetailsFragment;
import com.dranenia.hh.fragment.UnpaidOrderVirtualDetailsFragment;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 我的订单：未支付和已支付两个标签页、每个订单的详情界面、支付、取消和分页。 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void setUp() {
        Sut.start();
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView, and every row lookup and click goes
     * through that inner view.
     */
    private static ListView rows(Activity orders) {
        return ((PullToRefreshListView) orders.findViewById(R.id.mo_listview)).getRefreshableView();
    }

    /**
     * Collects every text in the activity's window, so details are found wherever the fragment
     * places them.
     */
    private static String screen(Activity a) {
        return Sut.texts(a.getWindow().getDecorView());
    }

    @Test
    public void fromTheMeTabEachOrderOpensTheDetailScreenOfItsTypeAndStatus() {
        Sut.signIn("15909159000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_button2).performClick();
        Sut.waitUntil("the me tab", () -> main.findViewById(R.id.fu_myorder) != null);
        main.findViewById(R.id.fu_myorder).performClick();
        Activity orders = Sut.open(shadowOf(main).getNextStartedActivity()).get();
        ListView rows = rows(orders);
        // Each row holds the expected fragment class and then three texts the detail screen must
        // show. The rows follow the order in which the seeded orders appear in each tab.
        Object[][] unpaid = {{UnpaidOrderServiceDetailsFragment.class, "电费", "国网杭州供电公司", "120.50"},
                {UnpaidOrderPhoneDetailsFragment.class, "流量充值500M", "500M", "-28.00"},
                {UnpaidOrderVirtualDetailsFragment.class, "管道疏通", "-21.40", "剩余库存"},
                {UnpaidOrderProductDetailsFragment.class, "东北大米", "滨江小区8幢1101", "-34.90"}};
        Object[][] paid = {{OrderServiceDetailsFragment.class, "水费", "杭州市水务集团", "2026-05-06 10:00:00"},
                {OrderPhoneDetailsFragment.class, "话费充值50元", "充值话费", "50元"},
                {OrderVirtualDetailsFragment.class, "日常保洁", "SN码：600311822051", "x1"},
                {OrderProductDetailsFragment.class, "精品苹果", "滨江小区8幢1101", "94.80"}};
        for (Object[][] tab : new Object[][][] {unpaid, paid}) {
            if (tab == paid) {
                orders.findViewById(R.id.mo_right_text).performClick();
            }
            // The adapter reports two items more than the orders shown. In this file, 4 orders
            // give 6 items, 2 orders give 4, and a first page of ten gives 12.
            Sut.waitUntil("the tab's orders", () -> rows.getAdapter().getCount() == 6 && Sut.texts(rows).contains((String) tab[0][1]));
            for (int i = 0; i < 4; i++) {
                // Position 0 is not an order, so the i-th order sits at position i + 1.
                rows.performItemClick(null, i + 1, 0);
                Intent opened = shadowOf(orders).getNextStartedActivity();
                // The detail screen is chosen by the fragment class name in the intent's fragment
                // extra.
                assertEquals(((Class<?>) tab[i][0]).getName(), opened.getStringExtra("fragment"));
                Activity detail = Sut.open(opened).get();
                Object[] expected = tab[i];
                Sut.waitUntil("the order's detail", () -> screen(detail).contains((String) expected[1]));
                assertTrue(screen(detail), screen(detail).contains((String) expected[2]) && screen(detail).contains((String) expected[3]));
                // Only the unpaid detail screens in this table show the confirm button.
                assertEquals(tab == unpaid, detail.findViewById(R.id.ic_button).isShown());
            }
        }
    }

    @Test
    public void anUnpaidOrderIsPaidFromItsDetailScreenOrCancelled() {
        String phone = "15909150004";
        String token = Sut.newUser(phone, "123456");
        // The new user gets 10 vouchers and no balance. Each PUT places an order directly on the
        // server under this user's token.
        Sut.fund(phone, 10, "0.00");
        Sut.http("PUT", "orders/place?token=" + token, Sut.order("SKU4001", "1", "2", "0", 2, "123456").toString());
        Sut.http("PUT", "orders/place?token=" + token, Sut.order("SKU1001", "1", "0", "0", 2, "123456").toString());
        Sut.signIn(phone, "123456");
        Activity orders = Sut.open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).get();
        ListView rows = rows(orders);
        // The list holds the two new orders plus the two extra items. The later order, the apples,
        // is child 1, and the voucher order is child 2.
        Sut.waitUntil("the unpaid orders", () -> rows.getAdapter().getCount() == 4);

        // 券的剩余部分 27.90 按下单时选择的渠道进入支付界面
        rows.getChildAt(2).findViewById(R.id.mo_payorder).performClick();
        Activity detail = Sut.open(shadowOf(orders).getNextStartedActivity()).get();
        Sut.waitUntil("the order", () -> screen(detail).contains("日常保洁"));
        // The three fields show vouchers, balance and the online rest. Here 2 vouchers and no
        // balance leave 27.90 to pay online.
        assertEquals("-2 -0.00 -27.90", ((TextView) detail.findViewById(R.id.hbdk_shiyong)).getText() + " "
                + ((TextView) detail.findViewById(R.id.wdye_shiyong)).getText() + " " + ((TextView) detail.findViewById(R.id.hxzf_shiyong)).getText());
        detail.findViewById(R.id.ic_button).performClick();
        // The confirm button opens the payment-password dialog, and its password field takes the
        // account's pay password.
        Dialog pay = ShadowDialog.getLatestDialog();
        ((TextView) pay.findViewById(R.id.dsp_zfmm)).setText("123456");
        pay.findViewById(R.id.dsp_ok).performClick();
        // The wait ends once the next started activity is the pay entry activity named in the
        // check, which follows from the channel chosen when the order was placed.
        Sut.waitUntil("the payment screen", () -> String.valueOf(shadowOf(detail).peekNextStartedActivity()).contains(".wxapi.WXPayEntryActivity"));
        // The payment screen is left with back, so no payment completes. The OK button of the
        // dialog that follows then closes the detail screen.
        Sut.forResult(detail, payment -> {
            assertTrue(screen(payment).contains("金额：¥27.90\n渠道：wx"));
            payment.onBackPressed();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dspf_ok).performClick();
        assertTrue(detail.isFinishing());

        // 取消苹果的订单会退回其 4 个红包；券仍未支付
        rows.getChildAt(1).findViewById(R.id.mo_cancleorder).performClick();
        Sut.waitUntil("the cancel", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Four items become three, one order row fewer.
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(Sut.texts(rows).contains("日常保洁"));
        // Worked count: 10 vouchers funded, minus 2 held by the voucher order and 4 by the apple
        // order, leaves 4. Cancelling returns 4, so the user info shows 8.
        assertTrue(Sut.http("GET", "users/info?token=" + token, null).contains("\"voucher\":8,"));
    }

    @Test
    public void anUnpaidOrderInARowThatShowedOtherStatusesCanBePaidOrCancelled() {
        // A plain Activity hosts the adapter, so getView can inflate rows without opening the
        // order screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<OrderEntity> l = new ArrayList<>();
        for (String status : new String[] {"3", "2", "0"}) {
            OrderEntity o = new OrderEntity();
            o.setSkuType("MERCHANDISE");
            o.setOrderStatus(status);
            l.add(o);
        }
        // The click callbacks are overridden with empty bodies because only the row's appearance
        // is checked.
        MyOrderAdapter adapter = new MyOrderAdapter(l, host) {
            @Override
            public void clickPayOrder(OrderEntity entity) {
            }

            @Override
            public void clickCancleOrder(OrderEntity entity) {
            }
        };
        ListView parent = new ListView(host);
        // 同一行先后显示支付失败、支付中的订单，再复用给未支付的订单（滚动列表时即如此）
        View row = adapter.getView(0, null, parent);
        // The same view is passed back as convertView each time, so statuses 3, 2 and then 0 are
        // drawn onto one recycled row.
        row = adapter.getView(1, row, parent);
        row = adapter.getView(2, row, parent);
        // The recycled row must bring back the operation bar and the pay label for status 0, even
        // though the earlier statuses had changed it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mo_ll_operating).getVisibility());
        assertEquals("去支付", ((TextView) row.findViewById(R.id.mo_payorder)).getText().toString());
    }

    @Test
    public void theTabsPageAndSayWhenTheyAreEmpty() {
        String phone = "15909150005";
        String token = Sut.newUser(phone, "123456");
        // Eleven orders are placed: the first page shows ten of them as 12 items, and the eleventh
        // arrives with the second page as item 13.
        for (int i = 0; i < 11; i++) {
            Sut.http("PUT", "orders/place?token=" + token, Sut.order("SKU4004", "1", "0", "0", 2, "123456").toString());
        }
        Sut.signIn(phone, "123456");
        Activity orders = Sut.open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).get();
        ListView rows = rows(orders);
        Sut.waitUntil("the first page", () -> rows.getAdapter().getCount() == 12);
        // 手指在列表末尾上拉，加载下一页
        rows.setSelection(10);
        // Waiting until the list can no longer scroll down puts it at its bottom, where an upward
        // drag asks for more.
        Sut.waitUntil("the end", () -> !rows.canScrollVertically(1));
        View pull = orders.findViewById(R.id.mo_listview);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and moves to 250 and then 100 in steps of 10 ms. That is
        // an upward pull of 300 pixels, and the finger lifts at 100.
        int[] ys = {400, 250, 100};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        Sut.waitUntil("the second page", () -> rows.getAdapter().getCount() == 13);

        orders.findViewById(R.id.mo_right_text).performClick();
        // This new user has no paid orders, so the paid tab shows its empty-state view with the
        // paid wording.
        Sut.waitUntil("the paid tab's empty state", () -> orders.findViewById(R.id.null_order).isShown());
        assertEquals("亲，没有已支付订单", ((TextView) orders.findViewById(R.id.null_order_text)).getText().toString());
    }

    /** 订单详情界面，与 AppUtil.jumpOrderInfo 打开的一样。 */
    private static Intent detail(Class<?> fragment, String orderCode) {
        // Only the order code is set, and the detail screen requests everything else from the
        // server by that code.
        com.dranenia.hh.entity.OrderEntity oe = new com.dranenia.hh.entity.OrderEntity();
        oe.setOrderCode(orderCode);
        return new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("fragment", fragment.getName()).putExtra("args", oe);
    }

    /** 下一个订单，返回其订单号。 */
    private static String place(String token, com.google.gson.JsonObject order) {
        // The place reply is JSON, and its data object carries the new orderCode.
        return JsonParser.parseString(Sut.http("PUT", "orders/place?token=" + token, order.toString()))
                .getAsJsonObject().getAsJsonObject("data").get("orderCode").getAsString();
    }

    /** 服务器替身的数据（Store）。 */
    private static Object storeOfTheServer() throws ReflectiveOperationException {
        // The store is a private field of the server and is reached by reflection. The object
        // returned is the one whose lock the server takes.
        java.lang.reflect.Field f = server.AppServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return f.get(Sut.server());
    }

    @Test
    public void anOrderWithoutReceiverInfoShowsItsDetail() throws Exception {
        String phone = "15250000011";
        String token = Sut.newUser(phone, "123456");
        Sut.fund(phone, 20, "20.00");
        // This order uses 19 vouchers and 0.90 of the balance, 19.90 in all. The user was funded
        // with 20 vouchers and 20.00.
        String paid = place(token, Sut.order("SKU2003", "1", "19", "0.90", 1, "123456"));
        String unpaid = place(token, Sut.order("SKU1001", "1", "0", "0", 2, "123456"));
        // 服务器上这两个订单没有收货人信息：其详情中没有 orderInfo
        for (Object o : (java.util.List<?>) Sut.store("orders")) {
            // Orders are matched on their phone field, so orderInfo is cleared on both of this
            // user's orders.
            java.lang.reflect.Field f = o.getClass().getDeclaredField("phone");
            f.setAccessible(true);
            if (phone.equals(f.get(o))) {
                f = o.getClass().getDeclaredField("orderInfo");
                f.setAccessible(true);
                f.set(o, null);
            }
        }
        Sut.signIn(phone, "123456");
        Activity a = Sut.open(detail(OrderProductDetailsFragment.class, paid)).get();
        // Both screens still show the product name and the amount without receiver info.
        Sut.waitUntil("the paid order", () -> screen(a).contains("手工挂面") && screen(a).contains("19.90"));
        Activity b = Sut.open(detail(UnpaidOrderProductDetailsFragment.class, unpaid)).get();
        Sut.waitUntil("the unpaid order", () -> screen(b).contains("精品苹果") && screen(b).contains("47.40"));
    }

    @Test
    public void tapsBeforeAnOrdersDetailArrivesDoNothing() throws Exception {
        String phone = "15250000012";
        String token = Sut.newUser(phone, "123456");
        Sut.fund(phone, 12, "0.00");
        String paid = place(token, Sut.order("SKU2006", "1", "12", "0", 1, "123456"));
        String unpaid = place(token, Sut.order("SKU1001", "1", "0", "0", 2, "123456"));
        Sut.signIn(phone, "123456");
        // An array lets the lambda in the later wait read both activities.
        Activity[] a = new Activity[2];
        // 服务器替身处理请求前要取得其数据的锁：持有它时，订单详情不会回复；此时点击确认支付和加减
        synchronized (storeOfTheServer()) {
            a[0] = Sut.open(detail(OrderProductDetailsFragment.class, paid)).get();
            a[1] = Sut.open(detail(UnpaidOrderProductDetailsFragment.class, unpaid)).get();
            for (Activity d : a) {
                // Plus, minus and confirm are clicked before any detail has arrived. The test
                // passes if none of them fails and both screens later show their orders.
                d.findViewById(R.id.fdp_jia).performClick();
                d.findViewById(R.id.fdp_jian).performClick();
                d.findViewById(R.id.ic_button).performClick();
            }
        }
        Sut.waitUntil("the orders", () -> screen(a[0]).contains("红枣") && screen(a[1]).contains("精品苹果"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theBalanceIsUsedOnAnOrderWhereTheDecimalSeparatorIsAComma() {
        String phone = "15250000013";
        String token = Sut.newUser(phone, "123456");
        // The user has no vouchers and a balance of 10.00, so only the balance can be used.
        Sut.fund(phone, 0, "10.00");
        String code = place(token, Sut.order("SKU1001", "1", "0", "0", 2, "123456"));
        Sut.signIn(phone, "123456");
        // 在线支付返回成功后按「查看订单」打开的详情，服务器尚未确认这笔付款时订单仍未支付；德语等地区以逗号作小数点
        Activity d = Sut.open(detail(OrderProductDetailsFragment.class, code)).get();
        // The detail opened here is the paid-order fragment, yet the order is still unpaid on the
        // server, so the confirm button shows.
        Sut.waitUntil("the order", () -> screen(d).contains("精品苹果") && d.findViewById(R.id.ic_button).isShown());
        d.findViewById(R.id.wdye).performClick();
        Sut.forResult(d, UseMyBalanceActivity.class, s -> {
            ((TextView) s.findViewById(R.id.umb_shiyong)).setText("2");
            s.findViewById(R.id.ic_button).performClick();
        });
        // Using 2 of the balance leaves 47.40 - 2.00 = 45.40 to pay online. Under the German
        // locale the amounts are still written with a dot.
        assertEquals("-2.00 45.40", ((TextView) d.findViewById(R.id.wdye_shiyong)).getText() + " "
                + ((TextView) d.findViewById(R.id.hxzf_shiyong)).getText());
    }

    /** 与界面发出的一样的未支付订单（在线支付渠道 1）：sku 一件，extra 不为 null 时是其 paramExtra。 */
    private static com.google.gson.JsonObject unpaid(String sku, String extra) {
        com.google.gson.JsonObject o = Sut.order(sku, "1", "0", "0", 1, "123456");
        // A null extra adds no paramExtra property at all.
        if (extra != null) {
            o.addProperty("paramExtra", extra);
        }
        return o;
    }

    /** 话费充值、券（SKU4004）和水费账单各一个未支付订单，返回这三个订单号。 */
    private static String[] unpaidOfEachType(String token, String phone) {
        // The phone order names its number in paramExtra, the voucher order has none, and the
        // water-bill order has an empty SKU and carries its bill details as paramExtra JSON.
        return new String[] {place(token, unpaid("CM-TEL30", "{\"phone\":\"" + phone + "\"}")),
                place(token, unpaid("SKU4004", null)),
                place(token, unpaid("", "{\"userCode\":\"3302000101\",\"payUnitName\":\"余杭水务\",\"payModeName\":\"3302000101\","
                        + "\"payMentDay\":\"2026-05\",\"balance\":\"64.10\"}"))};
    }

    /** 服务器上订单 code 的 field 一项没有值（null）。 */
    private static void unset(String code, String field) throws ReflectiveOperationException {
        // Each order with the given code has the named field set to null. Fields are looked up by
        // name, so an unknown name throws NoSuchFieldException.
        for (Object o : (java.util.List<?>) Sut.store("orders")) {
            java.lang.reflect.Field f = o.getClass().getDeclaredField("orderCode");
            f.setAccessible(true);
            if (code.equals(f.get(o))) {
                f = o.getClass().getDeclaredField(field);
                f.setAccessible(true);
                f.set(o, null);
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 点击详情界面的红包（hbdk）或余额（wdye）一行，在打开的界面中输入 amount 并使用。 */
    private static void pick(Activity detail, int row, String amount) {
        detail.findViewById(row).performClick();
        // The voucher row opens the voucher screen and any other row opens the balance screen. The
        // entry field differs between the two screens.
        Class<? extends Activity> screen = row == R.id.hbdk ? HongbaoDikouActivity.class : UseMyBalanceActivity.class;
        Sut.forResult(detail, screen, s -> {
            ((TextView) s.findViewById(row == R.id.hbdk ? R.id.hbdk_shiyong : R.id.umb_shiyong)).setText(amount);
            // Clicking the screen's confirm sends the amount back as the result to the detail
            // screen.
            s.findViewById(R.id.ic_button).performClick();
        });
    }

    @Test
    public void vouchersCappedToWhatTheBalanceLeavesAreCutDownToWholeOnes() {
        String phone = "15260000001";
        String token = Sut.newUser(phone, "123456");
        Sut.fund(phone, 20, "50.00");
        place(token, unpaid("", "{\"userCode\":\"2101000101\",\"payUnitName\":\"上海城投水务\",\"payModeName\":\"2101000101\","
                + "\"payMentDay\":\"2026-05\",\"balance\":\"45.50\"}"));
        Sut.signIn(phone, "123456");
        Activity orders = Sut.open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).get();
        ListView rows = rows(orders);
        Sut.waitUntil("the unpaid bill", () -> Sut.texts(rows).contains("水费"));
        rows.performItemClick(null, 1, 0);
        Activity detail = Sut.open(shadowOf(orders).getNextStartedActivity()).get();
        Sut.waitUntil("the bill", () -> screen(detail).contains("上海城投水务"));
        // 账单 45.50：先不用红包、用余额 42，再要用 5 个红包；余额剩下的 3.50 只够抵 3 个，0.50 在线支付
        pick(detail, R.id.hbdk, "0");
        // Vouchers were first set to none, so the balance can take its full 42 before vouchers are
        // chosen again.
        pick(detail, R.id.wdye, "42");
        pick(detail, R.id.hbdk, "5");
        // The five vouchers asked for were cut to three.
        assertEquals("-3 -42.00 0.50", text(detail, R.id.hbdk_shiyong) + " " + text(detail, R.id.wdye_shiyong) + " "
                + text(detail, R.id.hxzf_shiyong));
        // 商品订单也一样：47.40 用余额 44.80 后剩 2.60，4 个红包只能抵 2 个
        Activity goods = Sut.open(detail(OrderProductDetailsFragment.class, place(token, Sut.order("SKU1001", "1", "0", "0", 2, "123456")))).get();
        Sut.waitUntil("the goods order", () -> screen(goods).contains("精品苹果") && goods.findViewById(R.id.ic_button).isShown());
        pick(goods, R.id.hbdk, "0");
        pick(goods, R.id.wdye, "44.80");
        pick(goods, R.id.hbdk, "4");
        // Worked figures: 2.60 minus 2 vouchers leaves 0.60 online, and the 4 vouchers asked for
        // were cut to 2.
        assertEquals("-2 0.60", text(goods, R.id.hbdk_shiyong) + " " + text(goods, R.id.hxzf_shiyong));
    }

    @Test
    public void anOrderWithoutAVoucherCapOrAnOnlineRestShowsThemAsNone() throws Exception {
        String phone = "15260000002";
        String token = Sut.newUser(phone, "123456");
        String[] codes = unpaidOfEachType(token, phone);
        String mobile = codes[0], virtual = codes[1], bill = codes[2];
        // 服务器没有给出这些订单的红包上限和在线支付金额
        for (String code : new String[] {mobile, virtual, bill}) {
            // Both fields are cleared on each of the three orders, so every detail screen below
            // receives nulls.
            unset(code, "maxVoucher");
            unset(code, "onlinePay");
        }
        Sut.signIn(phone, "123456");
        // 未支付的详情界面，以及在线支付返回成功、服务器尚未确认时按「查看订单」打开的已支付详情界面
        Object[][] screens = {{UnpaidOrderPhoneDetailsFragment.class, mobile, "话费充值30元", R.id.hxzf_shiyong, "-0"},
                {OrderPhoneDetailsFragment.class, mobile, "话费充值30元", R.id.hbdk_max, "限0元"},
                {UnpaidOrderVirtualDetailsFragment.class, virtual, "管道疏通", R.id.hxzf_shiyong, "-0"},
                {OrderVirtualDetailsFragment.class, virtual, "管道疏通", R.id.hbdk_max, "限0元"},
                {UnpaidOrderServiceDetailsFragment.class, bill, "余杭水务", R.id.hbdk_max, "限0元"},
                {OrderServiceDetailsFragment.class, bill, "余杭水务", R.id.hbdk_max, "限0元"}};
        for (Object[] s : screens) {
            Activity a = Sut.open(detail((Class<?>) s[0], (String) s[1])).get();
            Sut.waitUntil("the order " + s[2], () -> screen(a).contains((String) s[2]));
            // The simple class name labels any failing assertion. A null cap shows as 0 and a null
            // online rest as -0.
            assertEquals(((Class<?>) s[0]).getSimpleName(), s[4], text(a, (Integer) s[3]));
        }
    }

    @Test
    public void confirmingOnADetailScreenWithoutItsOrderDoesNothing() {
        String phone = "15260000003";
        String token = Sut.newUser(phone, "123456");
        // A voucher order is placed and then cancelled under the same token, so each fragment is
        // opened on an order that no longer has details.
        String code = place(token, unpaid("SKU4004", null));
        // 订单已在别处取消：详情没有数据，界面空着
        Sut.http("POST", "orders/cancel?token=" + token + "&orderCode=" + code, null);
        Sut.signIn(phone, "123456");
        for (Class<?> fragment : new Class<?>[] {UnpaidOrderVirtualDetailsFragment.class, OrderVirtualDetailsFragment.class,
                UnpaidOrderPhoneDetailsFragment.class, OrderPhoneDetailsFragment.class, UnpaidOrderServiceDetailsFragment.class,
                OrderServiceDetailsFragment.class}) {
            Activity a = Sut.open(detail(fragment, code)).get();
            // Settling lets the detail request complete before the buttons are pressed.
            Sut.settle();
            for (int id : new int[] {R.id.fdp_jia, R.id.fdp_jian, R.id.ic_button}) {
                // Not every fragment has the plus and minus buttons, so missing views are skipped.
                if (a.findViewById(id) != null) {
                    a.findViewById(id).performClick();
                }
            }
            // No payment-password dialog may appear: either there is no dialog at all, or the
            // latest one lacks the password dialog's OK button.
            assertTrue(fragment.getSimpleName(), ShadowDialog.getLatestDialog() == null
                    || ShadowDialog.getLatestDialog().findViewById(R.id.dsp_ok) == null);
        }
    }

    @Test
    public void leavingBeforeTheServerRepliesLeavesTheReplyUnused() throws Exception {
        String phone = "15260000004";
        String token = Sut.newUser(phone, "123456");
        String[] codes = unpaidOfEachType(token, phone);
        String mobile = codes[0], virtual = codes[1], bill = codes[2];
        Sut.signIn(phone, "123456");
        // 订单详情的回复到达前离开：持有服务器替身数据的锁时它不回复
        Object[][] screens = {{UnpaidOrderPhoneDetailsFragment.class, mobile}, {OrderPhoneDetailsFragment.class, mobile},
                {UnpaidOrderVirtualDetailsFragment.class, virtual}, {OrderVirtualDetailsFragment.class, virtual},
                {UnpaidOrderServiceDetailsFragment.class, bill}, {OrderServiceDetailsFragment.class, bill}};
        // While the lock is held, each screen is opened and left at once, before its detail can
        // arrive. The delayed replies are handled after the lock is released.
        synchronized (storeOfTheServer()) {
            for (Object[] s : screens) {
                org.robolectric.android.controller.ActivityController<? extends Activity> c = Sut.open(detail((Class<?>) s[0], (String) s[1]));
                c.get().onBackPressed();
                c.pause().stop().destroy();
            }
        }
        Sut.settle();
        // 下单的回复到达前离开
        for (Object[] s : screens) {
            org.robolectric.android.controller.ActivityController<? extends Activity> c = Sut.open(detail((Class<?>) s[0], (String) s[1]));
            Activity a = c.get();
            // The screen waits for its detail, so the confirm button is showing before it is
            // clicked.
            Sut.waitUntil("the order", () -> a.findViewById(R.id.ic_button).isShown());
            Sut.settle();
            a.findViewById(R.id.ic_button).performClick();
            Dialog pay = ShadowDialog.getLatestDialog();
            ((TextView) pay.findViewById(R.id.dsp_zfmm)).setText("123456");
            // Holding the lock keeps back the reply to the payment request until the screen has
            // been destroyed.
            synchronized (storeOfTheServer()) {
                pay.findViewById(R.id.dsp_ok).performClick();
                a.onBackPressed();
                c.pause().stop().destroy();
            }
            // Once the lock is released, settling delivers the held reply to the destroyed screen.
            Sut.settle();
            // 已离开的界面不再打开支付界面
            org.junit.Assert.assertNull(((Class<?>) s[0]).getSimpleName(), shadowOf(a).peekNextStartedActivity());
        }
    }
}
