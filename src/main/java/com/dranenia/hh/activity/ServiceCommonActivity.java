/*
 * Only inflates the city-services layout; it extends FragmentActivity directly rather than
 * BaseActivity and registers with no screen manager.
 */
package com.dranenia.hh.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dranenia.hh.R;

/**
 * Service常用服务类
 */
public class ServiceCommonActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_cityservices);
	}
}
