package com.dranenia.hh.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dranenia.hh.util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * A screen inside a BaseActivity's own fragment stack. The static push/pop act on the
 * BaseActivity that last attached or resumed a BaseFragment, i.e. the one in front.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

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
        if (getActivity() instanceof BaseActivity) {
            sHost = new WeakReference<BaseActivity>((BaseActivity) getActivity());
        }
    }

    private static BaseActivity host() {
        return sHost == null ? null : sHost.get();
    }

    /**
     * Called by BaseActivity when this fragment comes to the top of its stack.
     */
    public void onShow() {
    }

    /**
     * Called by BaseActivity when this fragment is hidden or popped.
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
     * Goes back one screen: a transaction on the support back stack if there is one (as
     * UserCheckPhoneFragment adds), otherwise the host's own stack, which finishes at its root.
     */
    public void popBackStack() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).popFragment();
        }
    }

    public void jumpinnerFragment(Context context, BaseEntity entity) {
        AppUtil.jumpinnerFragment(context, this, entity);
    }

    @Override
    public void onClick(View v) {
    }
}
