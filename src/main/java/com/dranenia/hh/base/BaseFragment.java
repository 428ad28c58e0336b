/*
 * Keeps a static weak reference to whichever BaseActivity last attached or resumed any
 * BaseFragment, so code without a Context can push or pop pages. When no such activity is known,
 * or it has been collected, those static calls do nothing. popBackStack uses this fragment's own
 * activity instead, trying the support back stack first. Subclasses supply getTAG and may override
 * onShow, onHide and onClick.
 */
package com.dranenia.hh.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dranenia.hh.util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * BaseActivity 自己的 Fragment 栈中的一个页面。静态的 push/pop 作用于最近一次
 * attach 或 resume 过 BaseFragment 的 BaseActivity，即前台的那个
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Weak, so holding it does not keep a finished activity alive; all instances share this one
     * slot.
     */
    private static WeakReference<BaseActivity> sHost;

    public abstract String getTAG();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        keepHost();
    }

    @Override
    public void onResume() {
        super.onResume();
        keepHost();
    }

    private void keepHost() {
        // A host that is not a BaseActivity leaves the previous reference untouched.
        if (getActivity() instanceof BaseActivity) {
            sHost = new WeakReference<BaseActivity>((BaseActivity) getActivity());
        }
    }

    private static BaseActivity host() {
        return sHost == null ? null : sHost.get();
    }

    /**
     * 本页面回到栈顶时由 BaseActivity 调用
     */
    public void onShow() {
    }

    /**
     * 本页面被隐藏或出栈时由 BaseActivity 调用
     */
    public void onHide() {
    }

    public static void pushFragement(BaseFragment fmt) {
        BaseActivity activity = host();
        if (activity != null) {
            activity.pushFragment(fmt);
        }
    }

    public static void popFragement() {
        BaseActivity activity = host();
        if (activity != null) {
            activity.popFragment();
        }
    }

    /**
     * 返回上一页：support 回退栈中有事务（如 UserCheckPhoneFragment 添加的）时退回该事务，
     * 否则退宿主自己的栈，栈底时关闭宿主
     */
    public void popBackStack() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).popFragment();
        }
    }

    /**
     * Passes this fragment along as the caller; what follows is decided by AppUtil.
     */
    public void jumpinnerFragment(Context context, BaseEntity entity) {
        AppUtil.jumpinnerFragment(context, this, entity);
    }

    @Override
    public void onClick(View v) {
    }
}
