/*
 * Checks the fragment stack that BaseActivity keeps. A fragment that is still on the stack is
 * pushed again and comes back to the top, visible, while the fragment pushed after it is hidden.
 * Back then removes it and shows that other fragment again. The main looper is idled after each
 * step, so queued fragment transactions finish before the checks.
 */
package com.dranenia.hh.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dranenia.hh.Sut;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.fragment.XiaoquCityFrament;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseActivity 自己的 Fragment 栈。 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aPagePushedAgainComesBackOnTopAndBackLeavesIt() {
        Sut.start();
        IndexActivity a = (IndexActivity) Sut.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("fragment", XiaoquCityFrament.class.getName())).get();
        BaseFragment first = a.mCurrentFmt;
        BaseFragment second = new XiaoquCityFrament();
        a.pushFragment(second);
        // Running the queued transaction here keeps the second push from being merged with this
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        // 之前压入过、仍在界面中的页面再次压入：回到栈顶并显示
        a.pushFragment(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, a.peekFragment());
        assertTrue(first.isVisible());
        assertFalse(second.isVisible());
        // Back pops the re-pushed first fragment completely (isAdded is false), not just hides it.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, a.peekFragment());
        assertTrue(second.isVisible());
        assertFalse(first.isAdded());
    }
}
