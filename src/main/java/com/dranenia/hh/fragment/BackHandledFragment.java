package com.dranenia.hh.fragment;

import android.support.v4.app.Fragment;

/**
 * A tab fragment that may consume the back key; it tells its host that it is the selected one.
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return true if the fragment handled the back key itself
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
