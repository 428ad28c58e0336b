/*
 * Displays the sign-up result layout in a centered window sized to its content with a custom
 * animation style, and finishes when the close area is tapped.
 */
package com.dranenia.hh.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.R;
import com.dranenia.hh.util.ClassScreenManager;

/**
 * @ Use 提示框（报名成功） 
 */
public class BaoMingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout baoming_activitys_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitys_baoming_chenggong);
		ClassScreenManager.getClassScreenManager();
		ClassScreenManager.pushActivity(this);
		Window window=getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle); 
		// WRAP_CONTENT on both axes keeps the window at the size of its layout instead of full
		// screen, so with CENTER gravity it floats mid-screen.
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		baoming_activitys_close=(LinearLayout) findViewById(R.id.baoming_activitys_close);
		baoming_activitys_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the close layout registers this listener, so any click here closes the screen.
		finish();
	}

}
