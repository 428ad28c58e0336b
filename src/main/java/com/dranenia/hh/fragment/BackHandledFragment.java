/*
 * On every start, registers itself with a host activity that implements BackHandledInterface, so
 * the most recently started page is the one that host holds as selected.
 */
package com.dranenia.hh.fragment;

import android.support.v4.app.Fragment;

/**
 * 可自行处理返回键的标签页 Fragment；显示时告诉宿主自己是当前选中的页面
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return 本页面已自行处理返回键时为 true
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
