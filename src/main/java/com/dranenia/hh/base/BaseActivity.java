/*
 * Hosts BaseFragment screens in the view with id content. It switches screens by first hiding
 * every fragment shown so far and then showing or adding the target. Three collections built in
 * onCreate hold the shared state: mAllFmt feeds hideAllFragments, mBackStack orders back
 * navigation, and mCacheFragments holds softly referenced left-menu fragments by key. pushFragment
 * stacks a fragment with a left slide, and popFragment removes the top with a right slide and
 * re-shows the next one. Changes are committed with commitAllowingStateLoss, so they run even
 * after the activity state is saved, but they are not kept if that state is later restored.
 */
package com.dranenia.hh.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dranenia.hh.R;
import com.dranenia.hh.util.AppUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The fragment last pushed, switched to or re-shown by popFragment; jumpinnerFragment passes
     * it on as the starting fragment.
     */
    public BaseFragment mCurrentFmt;
    /**
     * Back navigation order with the visible screen on top. addToBackStack and
     * pushLeftMenuFragment take out an existing entry before inserting, so a fragment appears here
     * at most once.
     */
    public Stack<BaseFragment> mBackStack;
    /**
     * Every fragment shown so far, without duplicates. Nothing in this class removes entries, so
     * popped fragments stay listed and are hidden again on each later switch.
     */
    public ArrayList<BaseFragment> mAllFmt;
    /**
     * The SoftReference lets the garbage collector clear a fragment under memory pressure, so a
     * key that was added can later look up as null.
     */
    public HashMap<String, SoftReference<BaseFragment>> mCacheFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAllFmt = new ArrayList<BaseFragment>();
        mBackStack = new Stack<BaseFragment>();
        mCacheFragments = new HashMap<String, SoftReference<BaseFragment>>();
    }

    /**
     * Returns the fragment stored under node, or null when the cache is empty, the key is missing
     * or its soft reference has been cleared.
     */
    public BaseFragment getCacheByTag(String node) {
        BaseFragment fmt = null;
        if (mCacheFragments == null || mCacheFragments.size() == 0) {
            return null;
        }
        SoftReference<BaseFragment> fmtsoft = mCacheFragments.get(node);
        if (fmtsoft != null) {
            if (fmtsoft.get() != null) {
                fmt = fmtsoft.get();
            }
        }
        return fmt;
    }

    /**
     * Stores a soft reference only for a non-empty key and a non-null fragment whose key is not
     * yet present. The first fragment registered under a key is kept, and later calls with that
     * key change nothing, even after its reference has been cleared.
     */
    public void addToCache(String node, BaseFragment fmt) {
        if (mCacheFragments != null && node != null && !TextUtils.isEmpty(node) && fmt != null && !mCacheFragments.containsKey(node)) {
            SoftReference<BaseFragment> fmtsoft = new SoftReference<BaseFragment>(fmt);
            mCacheFragments.put(node, fmtsoft);
        }
    }

    public void addToAllList(BaseFragment fmt) {
        if (fmt != null) {
            if (mAllFmt != null) {
                if (!mAllFmt.contains(fmt)) {
                    System.out.println(mAllFmt.add(fmt));
                }
            }
        }
    }

    /**
     * Moves an already stacked fragment to the top rather than stacking it twice: with [A, B, C]
     * and B pushed again, the stack becomes [A, C, B].
     */
    public void addToBackStack(BaseFragment fmt) {
        if (fmt != null) {
            if (mBackStack.contains(fmt)) {
                mBackStack.remove(fmt);
            }
            mBackStack.push(fmt);
        }
    }

    /**
     * Switches to the left-menu screen stored under node. It hides everything, shows the cached
     * fragment and calls its onShow, then places it at index 1 of the back stack and records it in
     * mAllFmt, the cache and mCurrentFmt. No slide animation is set here.
     */
    public void pushLeftMenuFragment(String node) {
        if (node != null) {
            hideAllFragments();
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            BaseFragment fmt = getCacheByTag(node);
            // 先查找缓存中是否有定义好的Fragment
            if (fmt != null) {
                tran.show(fmt);
                fmt.onShow();
            } else {
                // 添加该Fragment至Activity
                fmt = getCacheByTag(node);
                if (fmt != null) {
                    tran.add(R.id.content, fmt);
                }
            }
            // Committed separately from the hide in hideAllFragments; queued transactions run in
            // call order, so the hide runs before this show.
            tran.commitAllowingStateLoss();
            // 回退栈
            if (mBackStack.contains(fmt)) {
                mBackStack.remove(fmt);
            }
            // Index 1 is overwritten: with [Home, X, Y] and menu M, X is replaced, giving [Home,
            // M, Y], so Y stays on top; with [Home] alone, M is inserted, giving [Home, M].
            if (mBackStack.size() > 1) {
                BaseFragment top = mBackStack.get(1);
                if (top != null) {
                    mBackStack.remove(1);
                    mBackStack.add(1, fmt);
                }
            } else {
                mBackStack.add(1, fmt);
            }
            addToAllList(fmt);
            addToCache(node, fmt);
            mCurrentFmt = fmt;
        }
    }

    /**
     * Calls onHide on each listed fragment and hides it, all in one transaction, whether or not it
     * was visible; with an empty list no transaction is begun.
     */
    public void hideAllFragments() {
        if (mAllFmt != null && mAllFmt.size() >= 1) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            for (BaseFragment fmt : mAllFmt) {
                if (fmt != null) {
                    fmt.onHide();
                    tran.hide(fmt);
                }
            }
            tran.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the top of the back stack without removing it, or null when the stack is empty or
     * not yet created.
     */
    public BaseFragment peekFragment() {
        if (mBackStack != null && mBackStack.size() > 0) {
            return mBackStack.peek();
        }
        return null;
    }

    /**
     * Adds fmt to content if it is not attached yet, shows it with a left slide and calls onShow
     * before the commit; then it records fmt in mAllFmt and moves it to the top of the back stack.
     * fmt must not be null, since onShow is called on it directly.
     */
    public void pushFragment(BaseFragment fmt) {
        peekFragment();

        hideAllFragments();
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // Custom animations apply only to operations added after this call, so it has to come
        // before add and show.
        tran.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        fmt.onShow();
        // 添加该Fragment至Activity（之前压入过、仍在 Activity 中的只需显示）
        if (!fmt.isAdded()) {
            tran.add(R.id.content, fmt);
        }
        // Needed even for an attached fragment, because hideAllFragments has just hidden it.
        tran.show(fmt);
        tran.commitAllowingStateLoss();
        addToAllList(fmt);
        addToBackStack(fmt);
        mCurrentFmt = fmt;
    }

    /**
     * 弹出栈的Fragment
     */
    public void popFragment() {
        // The keyboard is closed first because the focused view may sit in the fragment that is
        // about to be removed.
        View v = getCurrentFocus();

        if (v != null) {
            // 隐藏输入法键盘
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The bottom entry is not popped; with one entry or none the activity is finished instead.
        // Example: popping [A, B, C] removes C, then B is shown and becomes mCurrentFmt.
        if (mBackStack.size() > 1) {
            // 弹出Fragment
            BaseFragment fmt = mBackStack.pop();
            if (fmt != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                // 将弹出的Fragment从Activity中移除
                transaction.remove(fmt);

                // onHide runs before the commit; the removal itself happens when the fragment
                // manager executes the queued transaction.
                fmt.onHide();
                transaction.commitAllowingStateLoss();
            }
        } else {
            // The lines below still run after finish, so the remaining top entry is shown again
            // and becomes mCurrentFmt while the activity closes.
            finish();
        }
        // 查看上一个Fragment
        BaseFragment prev = peekFragment();
        // 显示该Fragment
        if (prev != null) {
            mCurrentFmt = prev;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(prev);
            prev.onShow();
            transaction.commitAllowingStateLoss();
        }
    }

    public void jumpinnerFragment(Context context, BaseEntity entity) {
        AppUtil.jumpinnerFragment(context, mCurrentFmt, entity);
    }

    /**
     * Empty, so clicks on views that use this activity as their listener do nothing unless a
     * subclass overrides this method.
     */
    @Override
    public void onClick(View v) {
    }
}
