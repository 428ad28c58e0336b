/*
 * Tests the list of receiving addresses, opened from the me tab, against Sut's server: loading,
 * adding, editing, deleting, a swipe that must not count as a tap, choosing the default, and the
 * empty state of a user with no addresses. The save helper fills the add or edit form and submits
 * it without waiting, so each caller waits for that form to finish. After each change the list
 * activity is paused and resumed so it loads again, and every row count is read inside waitUntil
 * because loading is asynchronous.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceivingAddressActivityTest {

    @Before
    public void setUp() {
        Sut.start();
    }

    /**
     * Looks the list view up on the controller's current activity at each call, so conditions
     * polled by waitUntil see its latest children.
     */
    private static ListView rows(ActivityController<?> list) {
        return list.get().findViewById(R.id.horizontalSlideDeleteListView);
    }

    /** 在添加或编辑界面输入地址并保存；服务器收到后界面关闭。 */
    static void save(ActivityController<?> form, String name, String phone, String address) {
        ((EditText) form.get().findViewById(R.id.addressses_name)).setText(name);
        ((EditText) form.get().findViewById(R.id.addressses_phone)).setText(phone);
        ((EditText) form.get().findViewById(R.id.detailed_address)).setText(address);
        // Only submits the form; the caller waits for isFinishing itself.
        form.get().findViewById(R.id.ic_button).performClick();
    }

    @Test
    public void fromTheMeTabAddressesAreAddedEditedDeletedAndTheDefaultPicked() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The token is stored before the me tab is opened, so that tab loads this user, whose
        // default address is "文晖新村5幢302".
        MyPreference.getInstance(main.get()).storeToken(Sut.login("13600136000", "123456"));
        main.get().findViewById(R.id.radio_button2).performClick();
        Sut.waitUntil("the default address on the me tab", () -> Sut.texts(main.get().findViewById(R.id.tab_content)).contains("文晖新村5幢302"));
        View me = main.get().findViewById(R.id.fu_address);
        me.performClick();
        ActivityController<?> list = Sut.open(shadowOf(main.get()).getNextStartedActivity());
        Sut.waitUntil("the two addresses", () -> rows(list).getChildCount() == 2);
        assertTrue(Sut.texts(rows(list)).contains("浙江省杭州市上城区 清泰街118号"));

        list.get().findViewById(R.id.add_address_layout).performClick();
        ActivityController<?> add = Sut.open(shadowOf(list.get()).getNextStartedActivity());
        save(add, "钱小丽", "13300133000", "浙江省杭州市西湖区 曙光路9号");
        Sut.waitUntil("the new address saved", add.get()::isFinishing);
        list.pause().resume();
        Sut.waitUntil("three addresses", () -> rows(list).getChildCount() == 3);

        // Row 2 is the address added just before, so the edit form must open already filled with
        // its detailed address.
        rows(list).getChildAt(2).findViewById(R.id.item_edit).performClick();
        ActivityController<?> edit = Sut.open(shadowOf(list.get()).getNextStartedActivity());
        assertEquals("浙江省杭州市西湖区 曙光路9号", ((EditText) edit.get().findViewById(R.id.detailed_address)).getText().toString());
        save(edit, "钱小丽", "13300133000", "浙江省杭州市西湖区 曙光路11号");
        Sut.waitUntil("the edit saved", edit.get()::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        list.pause().resume();
        Sut.waitUntil("the edited address", () -> Sut.texts(rows(list)).contains("曙光路11号"));

        // Deletes the middle row. Sut.endAnimation is called on it right after the click, and then
        // the test waits for both the toast and the shorter list.
        View second = rows(list).getChildAt(1);
        second.findViewById(R.id.item_delete).performClick();
        Sut.endAnimation(second);
        Sut.waitUntil("the deletion", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        Sut.waitUntil("two addresses", () -> rows(list).getChildCount() == 2);

        // 手指慢慢左滑 30 像素（不足以露出按钮）不是点击：不设默认地址，列表仍在
        View row = rows(list).getChildAt(1);
        // The finger goes down at x=100, moves to 85 after 200 ms and lifts at 70 after 400 ms,
        // which is 30 px to the left. Sut.settle runs whatever is pending before the check.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 85, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 70, 20, 0));
        Sut.settle();
        assertFalse(list.get().isFinishing());

        // 点击一行会把它设为默认地址并关闭列表
        t = SystemClock.uptimeMillis();
        // A tap: DOWN and UP at the same point, 50 ms apart.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
        Sut.waitUntil("the list closed", list.get()::isFinishing);
        assertEquals("设为默认地址成功", ShadowToast.getTextOfLatestToast());
        // After the resume, the me tab's address view shows the new default.
        main.pause().resume();
        assertTrue(Sut.texts(me).contains("曙光路11号"));

        me.performClick();
        ActivityController<?> again = Sut.open(shadowOf(main.get()).getNextStartedActivity());
        // Reopened, the list comes from the server again, with the new default first and the
        // earlier default second.
        Sut.waitUntil("the server's list", () -> rows(again).getChildCount() == 2);
        assertTrue(Sut.texts(rows(again).getChildAt(0)).contains("曙光路11号"));
        assertTrue(Sut.texts(rows(again).getChildAt(1)).contains("文晖新村5幢302"));
    }

    @Test
    public void aUserWithoutAddressesSeesTheEmptyState() {
        // This account has no addresses, so the image view of the empty state shows, the text view
        // is GONE and the adapter holds 0 rows.
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).storeToken(Sut.login("13900139000", "654321"));
        ActivityController<?> list = Sut.open(new Intent(RuntimeEnvironment.getApplication(), ReceivingAddressActivity.class));
        View empty = list.get().findViewById(R.id.receiving_address_imgview);
        Sut.waitUntil("the empty state", empty::isShown);
        assertEquals(View.GONE, list.get().findViewById(R.id.receiving_address_textview).getVisibility());
        assertEquals(0, rows(list).getAdapter().getCount());
    }
}
