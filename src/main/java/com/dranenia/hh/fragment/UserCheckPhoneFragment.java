/*
 * Runs the phone check step for registration, password change and password reset, picking the mode
 * from the "arg" int in the fragment arguments. The code-prompt text view requests a verification
 * code from the server and, on an HTTP 200 reply, starts a 90-second countdown that disables the
 * prompt. The next button checks the phone number and the code's length, then replaces the content
 * container with UserSavePasswordFragment, passing the phone, the code and the same mode.
 * phoneNumber is rewritten on every request or submit, so the value sent is always read fresh.
 */
package com.dranenia.hh.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.IDCardUtil;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import org.apache.http.Header;

public class UserCheckPhoneFragment extends BaseFragment implements
		View.OnClickListener {
	// 0：注册
	// 1：修改密码
	// 2：忘记密码
	public int tag = 0;
	private View view;
	private LinearLayout ict_left;
	private TextView ict_center;
	private TextView fucp_tishi;
	private EditText fucp_phone;
	private EditText fucp_checkcode;
	private TextView fcup_codeprompt;
	private Button ic_button;
	private String phoneNumber;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before this fragment is created; a Bundle without "arg" yields 0,
		// which means registration mode.
		tag = this.getArguments().getInt("arg");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's own root layout params decide sizing.
		view = inflater.inflate(R.layout.fragment_usercheckphone, null);
		initView();
		initData();
		return view;
	}

	private void initView() {
		ict_left = (LinearLayout) view.findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		ict_center = (TextView) view.findViewById(R.id.ict_center);
		fucp_tishi = (TextView) view.findViewById(R.id.fucp_tishi);
		fucp_phone = (EditText) view.findViewById(R.id.fucp_phone);
		fucp_checkcode = (EditText) view.findViewById(R.id.fucp_checkcode);
		fcup_codeprompt = (TextView) view.findViewById(R.id.fcup_codeprompt);
		fcup_codeprompt.setOnClickListener(this);
		ic_button = (Button) view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
	}

	private void initData() {
		// Mode 1 hides the phone field because the number then comes from the logged-in user
		// rather than from input.
		switch (tag) {
		case 0:
			ict_center.setText("注册");
			fucp_tishi.setText("请使用您的手机号码进行注册");
			fucp_phone.setVisibility(View.VISIBLE);
			break;
		case 1:
			ict_center.setText("修改密码");
			fucp_tishi.setText("验证码将发送至您的手机");
			fucp_phone.setVisibility(View.GONE);
			break;
		case 2:
			ict_center.setText("忘记密码");
			fucp_tishi.setText("验证码将发送至您的手机");
			fucp_phone.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		ic_button.setText("下一步");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ict_left:
			popBackStack();
			break;
		case R.id.fcup_codeprompt:
			getCheckCode();
			break;
		case R.id.ic_button:
			// Same rule as in getCheckCode: mode 1 uses the stored user's phone, and every other
			// mode reads the input field.
			if (tag != 1) {
				phoneNumber = fucp_phone.getText().toString().trim();
			} else {
				phoneNumber = MyApplication.uEntity.getPhone();
			}
			// The code check only looks at length after trimming: "12345" is rejected, while
			// "123456" or a longer string is accepted and left for the next step to verify.
			String code = fucp_checkcode.getText().toString().trim();
			if (!IDCardUtil.isMobileNO(phoneNumber)) {
				DialogUtils.showPromptDialog(getActivity(), "提示",
						"请输入正确的电话号码", null);
			} else if (code.isEmpty() || (code.length() < 6)) {
				DialogUtils.showPromptDialog(getActivity(), "提示", "验证码格式不正确",
						null);
			} else {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				UserSavePasswordFragment uspf = new UserSavePasswordFragment();
				Bundle bundle = new Bundle();
				bundle.putString("phone", phoneNumber);
				bundle.putString("code", code);
				// The next screen receives the same mode value, so it can tell registration from a
				// password change or reset.
				bundle.putInt("arg", tag);
				uspf.setArguments(bundle);
				// Added to the back stack, so pressing back returns to this screen with its fields
				// intact.
				ft.replace(R.id.content, uspf).addToBackStack(null).commit();
			}
			break;
		default:
			break;
		}
	}

	private void getCheckCode() {
		if (tag != 1) {
			phoneNumber = fucp_phone.getText().toString().trim();
		} else {
			phoneNumber = MyApplication.uEntity.getPhone();
		}

		if (!IDCardUtil.isMobileNO(phoneNumber)) {
			DialogUtils.showPromptDialog(getActivity(), "提示", "请输入正确的电话号码",
					null);
		} else {
			RequestParams params = new RequestParams();
			params.put("phoneNumber", phoneNumber);
			String url = "";
			// Modes 1 and 2 call the same endpoint; only registration uses a different one.
			switch (tag) {
			case 0:
				url = StringURL.URL + StringURL.users_phoneNumber;
				break;
			case 1:
				url = StringURL.URL + StringURL.user_wangjimima_phone;
				break;
			case 2:
				url = StringURL.URL + StringURL.user_wangjimima_phone;
				break;

			default:
				break;
			}
			dialog = DialogUtils.getProgressDialog(getActivity(), "");
			HttpUtil.get(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Restores the prompt's enabled state and label so the user can ask for a new
					// code right away.
					timer.onFinish();
					ToastUtil
							.ToastShort(getActivity(), "获取验证码失败，请重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// The countdown starts only on status 200, so the prompt stays clickable after
					// any other reply.
					if (statusCode == 200) {
						timer.start();
					}
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 90000 ms total with a tick every 1000 ms; with 45000 ms left, the label reads 45 followed by
	 * the wait text.
	 */
	private CountDownTimer timer = new CountDownTimer(90000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			fcup_codeprompt.setEnabled(false);
			fcup_codeprompt.setText(millisUntilFinished / 1000 + "秒后可以重新获取");
		}

		@Override
		public void onFinish() {
			fcup_codeprompt.setEnabled(true);
			fcup_codeprompt.setText("获取验证码");
		}
	};

	/**
	 * Returns null as this fragment's tag value.
	 */
	@Override
	public String getTAG() {
		return null;
	}

}
