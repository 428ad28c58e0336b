/*
 * The constructor shows tab 0 first, then installs the listener and checks the first RadioButton.
 * That check fires onCheckedChanged for index 0 unless the button was already checked. Every
 * switch reads currentTab and the added list: onCheckedChanged may pause the fragment at
 * currentTab, then showTab moves currentTab and extends added.
 */
package com.dranenia.hh.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签：RadioGroup 中第 n 个按钮显示第 n 个 Fragment。标签第一次选中时添加其 Fragment，
 * 之后只显示或隐藏；启动时显示第一个标签。隐藏的标签仍处于 resumed 状态，所以切换时暂停
 * 离开的标签、重新 resume 显示的标签，让各标签在 onResume 中刷新
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	/**
	 * Fragments already placed in the container, so each one is added once and afterwards only
	 * shown or hidden.
	 */
	private List<Fragment> added = new ArrayList<Fragment>();
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		showTab(0);
		rgs.setOnCheckedChangeListener(this);
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i) instanceof RadioButton) {
				((RadioButton) rgs.getChildAt(i)).setChecked(true);
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		int index = -1;
		// i walks every child, while n counts only RadioButtons, so other views do not shift
		// indices. For children [button, divider, button], the second button maps to index 1.
		for (int i = 0, n = 0; i < rgs.getChildCount(); i++) {
			View child = rgs.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child.getId() == checkedId) {
					index = n;
					break;
				}
				n++;
			}
		}
		// An unknown id, or a button with no matching fragment, leaves the current tab as it is.
		if (index < 0 || index >= fragments.size()) {
			return;
		}
		Fragment current = fragments.get(currentTab);
		if (index != currentTab && current.isResumed()) {
			current.onPause();
		}
		Fragment fragment = fragments.get(index);
		// Read before showTab. A fragment being added for the first time is not in added, so it
		// gets no manual onResume and reaches resumed through its normal lifecycle.
		boolean resume = added.contains(fragment) && fragment.isResumed();
		showTab(index);
		// 先显示再 resume：标签在 onResume 中切到别的标签时（如「我的」未登录回首页），以后者为准
		if (resume) {
			fragment.onResume();
		}
		if (onRgsExtraCheckedChangedListener != null) {
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!added.contains(fragment)) {
					added.add(fragment);
					ft.add(fragmentContentId, fragment);
				}
				ft.show(fragment);
			} else if (added.contains(fragment)) {
				ft.hide(fragment);
			}
		}
		// Allowing state loss lets a switch made after onSaveInstanceState go through instead of
		// throwing; that switch may then be lost when the activity is restored.
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * 每次切换标签后通知，参数为显示的 Fragment 的序号
	 */
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
