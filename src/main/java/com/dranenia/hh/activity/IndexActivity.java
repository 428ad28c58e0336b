/*
 * Hosts one fragment chosen at run time. The "fragment" extra names a BaseFragment subclass, which
 * is created by reflection through its no-argument constructor. It is given the "args" extra and
 * its own class name as arguments, then pushed onto the activity's fragment stack.
 */
package com.dranenia.hh.activity;

import android.os.Bundle;

import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.base.BaseFragment;

/**
 * 通用的Fragment容器：按"fragment"传来的类名创建页面，"args"放进页面参数
 */
public class IndexActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		String name = getIntent().getStringExtra("fragment");
		try {
			BaseFragment fmt = (BaseFragment) Class.forName(name).newInstance();
			Bundle bundle = new Bundle();
			bundle.putSerializable("args", getIntent().getSerializableExtra("args"));
			bundle.putString("fragment", name);
			fmt.setArguments(bundle);
			pushFragment(fmt);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 返回时逐个弹出页面，最后一个弹出时关闭
		popFragment();
	}
}
