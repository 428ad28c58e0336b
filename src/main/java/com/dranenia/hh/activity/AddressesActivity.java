/*
 * Adds a delivery address. The form is validated and turned into an AddressesEntity, which is
 * appended to the address list held statically by ReceivingAddressActivity, and the whole list is
 * sent to the server in one GET. submit, fill and save are protected so that EditAddressesActivity
 * can reuse the form and the request and change only which list is sent. On retcode 0 the screen
 * closes; otherwise the server's errmsg is shown and the form stays open.
 */
package com.dranenia.hh.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.IDCardUtil;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新增收货地址：新地址加到列表末尾，整个列表提交给服务器
 */
public class AddressesActivity extends BaseActivity {

	/**
	 * Protected so that the edit subclass can retitle the page and prefill the three fields.
	 */
	protected TextView ict_center;
	protected EditText addressses_name, addressses_phone, detailed_address;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresses);
		findViewById(R.id.ict_left).setOnClickListener(this);
		ict_center = (TextView) findViewById(R.id.ict_center);
		ict_center.setText("新增收货地址");
		addressses_name = (EditText) findViewById(R.id.addressses_name);
		addressses_phone = (EditText) findViewById(R.id.addressses_phone);
		detailed_address = (EditText) findViewById(R.id.detailed_address);
		Button ic_button = (Button) findViewById(R.id.ic_button);
		ic_button.setText("保存");
		ic_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ict_left:
			finish();
			break;
		case R.id.ic_button:
			if (checkInput()) {
				submit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new list instead of adding to ReceivingAddressActivity.mDataList, so that list is
	 * not changed here even if the request fails. When mDataList is null, the new address is sent
	 * alone.
	 */
	protected void submit() {
		ArrayList<AddressesEntity> list = new ArrayList<AddressesEntity>();
		if (ReceivingAddressActivity.mDataList != null) {
			list.addAll(ReceivingAddressActivity.mDataList);
		}
		AddressesEntity entity = new AddressesEntity();
		fill(entity);
		list.add(entity);
		save(list, "添加成功");
	}

	/**
	 * The checks run in form order and stop at the first failure, so only one toast shows. Name
	 * and address only need to be non-blank after trimming; the phone number must pass
	 * IDCardUtil.isMobileNO.
	 */
	protected boolean checkInput() {
		if (addressses_name.getText().toString().trim().equals("")) {
			ToastUtil.ToastShort(this, "请输入收货人姓名");
			return false;
		}
		if (!IDCardUtil.isMobileNO(addressses_phone.getText().toString().trim())) {
			ToastUtil.ToastShort(this, "请输入正确的手机号码");
			return false;
		}
		if (detailed_address.getText().toString().trim().equals("")) {
			ToastUtil.ToastShort(this, "请输入详细地址");
			return false;
		}
		return true;
	}

	/**
	 * 列表里的地址已是"省 地址"合在一起，省份留空
	 */
	protected void fill(AddressesEntity entity) {
		entity.setReceiverName(addressses_name.getText().toString().trim());
		entity.setPhoneNumber(addressses_phone.getText().toString().trim());
		entity.setProvince("");
		entity.setAddress(detailed_address.getText().toString().trim());
	}

	/**
	 * 与列表里设默认、删除相同：token、version和整个地址列表的JSON
	 */
	protected void save(ArrayList<AddressesEntity> list, final String okMsg) {
		// Kept in a field so that both callbacks can dismiss it.
		dialog = DialogUtils.getProgressDialog(this, "");
		String token = MyPreference.getInstance(this).getToken();
		int ver = MyApplication.getVersionCode(this);
		// The whole list goes as one JSON string in the query. Uri.encode is needed for the
		// quotes, braces and Chinese text it contains.
		String url = StringURL.update_addresses + "?token=" + token + "&version=" + ver
				+ "&address=" + Uri.encode(JsonUtil.objectToJson(list));
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A body that is not JSON is only logged. The dialog is already gone, and the
				// screen stays open with no toast.
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// optInt gives 0 when retcode is absent, so a JSON body without that field
					// counts as success.
					if (jsonObject.optInt("retcode") == 0) {
						ToastUtil.ToastShort(AddressesActivity.this, okMsg);
						// 返回地址列表时会重新加载
						finish();
					} else {
						ToastUtil.ToastShort(AddressesActivity.this, jsonObject.optString("errmsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.ToastShort(AddressesActivity.this, "保存失败！");
			}
		});
	}
}
