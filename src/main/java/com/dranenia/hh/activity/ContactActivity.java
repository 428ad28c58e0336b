/*
 * Contact screen: sends typed feedback to the server for a logged-in user, copies fixed contact
 * IDs to the clipboard, and offers to open the dialer with the shown hotline number. onCreate
 * binds the views and their click listeners, then onClick dispatches on the clicked view's id.
 */
package com.dranenia.hh.activity;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.R;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.dranenia.hh.view.scrollview.IBminterface;

import org.apache.http.Header;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

	private EditText contact_context;
	private LinearLayout contact_us_phone_layout;
	private TextView contact_us_phone_textview;
	private Button contact_us_send;
	private LinearLayout contact_us_qq;
	private LinearLayout contact_us_wx;
	private RelativeLayout contact_us_back_layout;
	private ClipboardManager clip;
	private ProgressDialog progressDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		ClassScreenManager.getClassScreenManager();
		ClassScreenManager.pushActivity(this);
		// Fetched once here and reused by both copy-to-clipboard actions.
		clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		initFindById();
		initSetClick();
	}

	private void initFindById() {
		contact_context = (EditText) findViewById(R.id.contact_context);
		contact_us_phone_textview = (TextView) findViewById(R.id.contact_us_phone_textview);
		contact_us_back_layout = (RelativeLayout) findViewById(R.id.contact_us_back_layout);
		contact_us_send = (Button) findViewById(R.id.contact_us_send);
		contact_us_qq = (LinearLayout) findViewById(R.id.contact_us_qq);
		contact_us_qq.setOnClickListener(this);
		contact_us_wx = (LinearLayout) findViewById(R.id.contact_us_wx);
		contact_us_wx.setOnClickListener(this);
		contact_us_phone_layout = (LinearLayout) findViewById(R.id.contact_us_dh);
		contact_us_phone_layout.setOnClickListener(this);

	}

	private void initSetClick() {
		contact_us_back_layout.setOnClickListener(this);
		contact_us_send.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.contact_us_send: // 发送
			// The trimmed text is sent even when empty; only the token is checked before sending.
			String contextStr = contact_context.getText().toString().trim();
			String token = MyPreference.getInstance(this).getToken();
			// With no stored token, or an empty one, no request is made and the user is told they
			// are not logged in.
			if (token != null && !token.equals("")) {
				progressDialog = DialogUtils.getProgressDialog(this, "获取数据中...");
				// The content is URI-encoded so spaces and Chinese text survive in the query, e.g.
				// "a b" becomes content=a%20b; the token is appended as stored.
				String url = StringURL.URL + StringURL.feedback + "?token=" + token + "&content=" + Uri.encode(contextStr);
				HttpUtil.put(url, null, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// Only status 200 thanks the user and closes the screen; any other status
						// reaching onSuccess just dismisses the progress dialog.
						if (statusCode == 200) {
							Toast.makeText(ContactActivity.this, "谢谢您的支持!", 1000).show();
							// 返回原界面
							finish();
						}
						// Dismissed after finish() as well, so the dialog does not outlive the
						// closing activity.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						System.out.println(statusCode);
						Toast.makeText(ContactActivity.this, "网络异常！", 1000).show();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}
				});
			} else {
				Toast.makeText(this, "尚未登录！", 1000).show();
			}

			break;

		case R.id.contact_us_back_layout:
			finish();
			break;

		case R.id.contact_us_qq:
			// Copies a fixed account string that is not read from the layout.
			clip.setText("123456789");
			ToastUtil.ToastShort(this, "复制成功");
			break;

		case R.id.contact_us_wx:
			clip.setText("sample_service");
			ToastUtil.ToastShort(this, "复制成功");
			break;

		case R.id.contact_us_dh:
			new DialogUtils();
			DialogUtils.showDialog(this, "是否要拨打客服热线？", "是", "否", new IBminterface() {
				@Override
				public void Baomingclick() {
					// The number is read from the TextView when the user confirms, so the dialed
					// value is whatever the layout shows; ACTION_DIAL only fills in the dialer and
					// does not place the call.
					String number = contact_us_phone_textview.getText().toString();
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
					startActivity(intent);
				}
			});

			break;
		}
	}
}
