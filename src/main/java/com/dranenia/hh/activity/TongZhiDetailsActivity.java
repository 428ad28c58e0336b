/*
 * Shows one notification from three string extras, tongzhiTitle, tongzhiContent and tongzhiTime,
 * with no network call; the back layout closes it.
 */
package com.dranenia.hh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseActivity;

/**
 * 通知详情：显示列表传来的标题、内容和时间
 */
public class TongZhiDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongzhi_details);
		findViewById(R.id.tongzhi_details_back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.tongzhi_details_title)).setText(getIntent().getStringExtra("tongzhiTitle"));
		((TextView) findViewById(R.id.tongzhi_details_content)).setText(getIntent().getStringExtra("tongzhiContent"));
		((TextView) findViewById(R.id.tongzhi_details_time)).setText(getIntent().getStringExtra("tongzhiTime"));
	}

	@Override
	public void onClick(View v) {
		// Only the back layout has a listener, and super.onClick is not called.
		if (v.getId() == R.id.tongzhi_details_back_layout) {
			finish();
		}
	}
}
