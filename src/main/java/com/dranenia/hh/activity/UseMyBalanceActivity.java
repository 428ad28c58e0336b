/*
 * Lets the user enter an amount to spend from the balance shown on screen and returns it to the
 * calling activity. The balance comes from the cash value of MyApplication.uEntity, or "0" when
 * there is no user or no value. On the button, the entered amount is compared with that displayed
 * balance as BigDecimal. If it is not larger, it is formatted to two decimals and sent back under
 * "shiyong" with result code 200.
 */
package com.dranenia.hh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 使用我的余额
 */
public class UseMyBalanceActivity extends BaseActivity{
	
	private TextView ict_center,umb_money;
	private EditText umb_shiyong;
	private Button ic_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usemybalance);
		initView();
		initData();
	}

	private void initView() {
		LinearLayout ict_left=(LinearLayout) findViewById(R.id.ict_left);
		// The left layout and the button both use this activity as listener, and the overridden
		// onClick separates them by id.
		ict_left.setOnClickListener(this);
		ict_center=(TextView) findViewById(R.id.ict_center);
		umb_money=(TextView) findViewById(R.id.umb_money);
		umb_shiyong=(EditText) findViewById(R.id.umb_shiyong);
		ic_button=(Button) findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
	}
	private void initData() {
		ict_center.setText("我的余额");
		ic_button.setText("使用");
		if(MyApplication.uEntity!=null&&!TextUtils.isEmpty(MyApplication.uEntity.getCash())){
			umb_money.setText(MyApplication.uEntity.getCash());
		}else{
			umb_money.setText("0");
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ic_button:
			if(umb_shiyong.getText().toString().equals("")){
				ToastUtil.ToastShort(this, "请输入使用金额");
			}else{
				try {
					// The balance is parsed from the displayed text, so initData must run first.
					// Example: with balance 50, input 50.5 gives compareTo 1 and is refused, while
					// input 50 gives 0 and passes.
					if(new BigDecimal(umb_shiyong.getText().toString().trim()).compareTo(new BigDecimal(umb_money.getText().toString()))==1){
						ToastUtil.ToastShort(this, "使用的金额不能大于您的余额");
					}else{
						DecimalFormat moneyFormat=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));// 小数点固定为 "."：调用方把结果解析为 BigDecimal
						// DecimalFormat rounds half-even to two places, so 12.5 becomes "12.50"
						// and 3.125 becomes "3.12".
						String money=moneyFormat.format(new BigDecimal(umb_shiyong.getText().toString().trim()));
						Intent mIntent=new Intent();
						mIntent.putExtra("shiyong", money);
						// The result code is 200 rather than RESULT_OK, so the caller must check
						// for 200.
						setResult(200, mIntent);
						finish();
					}
				} catch (NumberFormatException e) {
					// 不是数字（如只输入了小数点）
					ToastUtil.ToastShort(this, "请输入使用金额");
				}
			}
			break;
		case R.id.ict_left:
			finish();
			break;

		default:
			break;
		}
	}
	
}
