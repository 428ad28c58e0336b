/*
 * Hosts UserCheckPhoneFragment and tells it which flow to run. The caller's int extra "arg" is
 * copied into the fragment's arguments under the same key, with ZHUCE (0) when the extra is
 * absent. The fragment then replaces the content container with a fade transition.
 */
package com.dranenia.hh.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.fragment.UserCheckPhoneFragment;

/**
 * 短信验证checkPhone
 * 
 * 修改密码
 */
public class UserUtilActivity extends BaseActivity {

	/**
	 * Mode codes read from the "arg" extra; UserUpdateActivity sends XGMI.
	 */
	public static final int ZHUCE = 0;
	public static final int XGMI = 1;
	public static final int WJMI = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		UserCheckPhoneFragment checkPhone=new UserCheckPhoneFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("arg", getIntent().getIntExtra("arg", ZHUCE));
		checkPhone.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, checkPhone,"fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

}
