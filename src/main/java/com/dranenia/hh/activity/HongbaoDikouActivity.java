/*
 * Lets the user choose how many red packets to apply. The balance shown comes from the cached
 * user's voucher field. The list of packets is fetched from the server for display only. The typed
 * amount is checked against the shown balance and returned to the caller. The result depends only
 * on the typed number and the displayed total, not on which rows are listed.
 */
package com.dranenia.hh.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.HongbaoAdapter;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.entity.HongBaoEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包抵扣：列出我的红包，输入要使用的个数后以结果码6返回"hongbaoNumber"
 */
public class HongbaoDikouActivity extends BaseActivity {

	private TextView ict_center, hbdk_money, hbdk_null;
	private EditText hbdk_shiyong;
	private Button ic_button;
	private HongbaoAdapter adapter;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbaodikou);
		initView();
		initData();
	}

	private void initView() {
		LinearLayout ict_left = (LinearLayout) findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		ict_center = (TextView) findViewById(R.id.ict_center);
		hbdk_money = (TextView) findViewById(R.id.hbdk_money);
		hbdk_null = (TextView) findViewById(R.id.hbdk_null);
		hbdk_shiyong = (EditText) findViewById(R.id.hbdk_shiyong);
		ic_button = (Button) findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
		adapter = new HongbaoAdapter(this, new ArrayList<HongBaoEntity>());
		((ListView) findViewById(R.id.hbdk_listview)).setAdapter(adapter);
	}

	private void initData() {
		ict_center.setText("红包抵扣");
		ic_button.setText("使用");
		// Falls back to "0" when no user is loaded or the voucher string is empty, so the
		// comparison in onClick has a value to parse.
		if (MyApplication.uEntity != null && !TextUtils.isEmpty(MyApplication.uEntity.getVoucher())) {
			hbdk_money.setText(MyApplication.uEntity.getVoucher());
		} else {
			hbdk_money.setText("0");
		}
		dialog = DialogUtils.getProgressDialog(this, "");
		String url = StringURL.GET_HONGBAO + "?token=" + MyPreference.getInstance(this).getToken()
				+ "&version=" + MyApplication.getVersionCode(this);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The list is built even on an error reply, so the adapter is still cleared below
				// and the empty notice shows when nothing was parsed.
				ArrayList<HongBaoEntity> list = new ArrayList<HongBaoEntity>();
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.optInt("retcode") == 0) {
						JSONArray data = jsonObject.optJSONArray("data");
						// A missing data array gives an empty list rather than an exception.
						for (int i = 0; data != null && i < data.length(); i++) {
							list.add(JsonUtil.jsonToBean(data.getJSONObject(i).toString(), HongBaoEntity.class));
						}
					} else {
						ToastUtil.ToastShort(HongbaoDikouActivity.this, jsonObject.optString("errmsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing and then setting replaces the old rows instead of adding to them.
				adapter.removeAll();
				adapter.setData(list);
				hbdk_null.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.ToastShort(HongbaoDikouActivity.this, "网络不给力");
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ic_button:
			String shiyong = hbdk_shiyong.getText().toString().trim();
			if (shiyong.equals("")) {
				ToastUtil.ToastShort(this, "请输入使用红包个数");
			} else if (new BigDecimal(shiyong).compareTo(new BigDecimal(hbdk_money.getText().toString())) == 1) {
				ToastUtil.ToastShort(this, "使用的红包不能多于您的红包");
			} else {
				Intent mIntent = new Intent();
				// Sent as a double parsed from the same text, so an entry of "3" arrives as 3.0.
				mIntent.putExtra("hongbaoNumber", Double.parseDouble(shiyong));
				// 调用方按结果码6读取
				setResult(6, mIntent);
				finish();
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
