/*
 * Collects a new password twice, checks it locally, then sends it with the phone number and
 * verification code from the fragment arguments to the server. The integer argument "arg" picks
 * the mode (0 register, 1 change password, 2 forgotten password); it sets the header texts in
 * initData and picks the request in stepByStep. A button click runs the checks in order and calls
 * stepByStep only when all pass. Each request shows a progress dialog. An empty 200 body opens
 * LoginNewActivity and finishes the host activity, and a non-empty body is read as JSON whose
 * restMessage.message is shown as a toast.
 */
package com.dranenia.hh.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.LoginNewActivity;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.CommonUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UserSavePasswordFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Root view from onCreateView; initView looks up every widget through it.
	 */
	private View view;
	private TextView ict_center, fusp_tishi;
	/**
	 * Phone number and verification code are read once in onCreate and sent unchanged in the
	 * request body.
	 */
	private String phone;
	private String code;
	private Button ic_button;
	private EditText fusp_one, fusp_two;
	/**
	 * Filled on each button click; the submit methods read these fields, so they hold the values
	 * of the last click that passed all checks.
	 */
	private String password, truepassword;
	/**
	 * Mode selector: 0, 1 and 2 choose the titles and the request, and any other value leaves the
	 * titles unset and sends nothing.
	 */
	private int tag = 0;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be created with an arguments bundle; missing keys fall back to an
		// empty string or mode 0.
		phone = getArguments().getString("phone", "");
		code = getArguments().getString("code", "");
		tag = getArguments().getInt("arg", 0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_usersavepassword, null);

		// initView must run first because initData writes to the text views it finds.
		initView();

		initData();
		return view;
	}

	private void initView() {
		LinearLayout ict_left = (LinearLayout) view.findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);

		ict_center = (TextView) view.findViewById(R.id.ict_center);
		fusp_tishi = (TextView) view.findViewById(R.id.fusp_tishi);
		fusp_one = (EditText) view.findViewById(R.id.fusp_one);
		fusp_two = (EditText) view.findViewById(R.id.fusp_two);
		ic_button = (Button) view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);

	}

	private void initData() {
		// For example, arg 1 gives the change-password title and the prompt to set the password
		// again.
		switch (tag) {
		case 0:
			ict_center.setText("注册");
			fusp_tishi.setText("请设定您的密码");
			break;
		case 1:
			ict_center.setText("修改密码");
			fusp_tishi.setText("请重新设定您的密码");
			break;
		case 2:
			ict_center.setText("忘记密码");
			fusp_tishi.setText("请重新设定您的密码");
			break;
		default:
			break;
		}

		ic_button.setText("下一步");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_button:
			// Both inputs are trimmed, so leading and trailing spaces never become part of the
			// password.
			password = fusp_one.getText().toString().trim();
			truepassword = fusp_two.getText().toString().trim();
			// The checks run in a fixed order (allowed characters, empty password, empty
			// confirmation, length, match), and the first that fails shows a prompt dialog and
			// returns.
			if (!CommonUtil.testPassWord(password)) {
				DialogUtils.showPromptDialog(getActivity(), "提示", "密码中只能有数字和字母组成", null);
				return;
			}

			if (password.equals("") || password == null) {
				DialogUtils.showPromptDialog(getActivity(), "提示", "密码不能为空",
						null);
				return;
			} else if (truepassword.equals("") || truepassword == null) {
				DialogUtils.showPromptDialog(getActivity(), "提示", "确认密码不能为空",
						null);
				return;
			} else {
				// At least 6 characters each: a five-character entry that passes the character
				// check stops here.
				if (password.trim().length() < 6
						|| truepassword.trim().length() < 6) {
					DialogUtils.showPromptDialog(getActivity(), "提示", "密码不能小于6位",
							null);
					return;
				} else {
					// Compared exactly, so "abc123" against "abc124" stops with the mismatch
					// prompt.
					if (!password.equals(truepassword)) {
						DialogUtils.showPromptDialog(getActivity(), "提示", "密码不一致",
								null);
						return;
					}
					// Reached only when every check above has passed.
					stepByStep();
				}
			}
			break;
		case R.id.ict_left:
			// The left header area leaves the screen without sending anything.
			popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	public String getTAG() {

		return null;
	}

	public void stepByStep() {
		// The dialog is shown before the request. Every success and failure callback below
		// dismisses it, unless the screen was left before the answer came (then the callback does
		// nothing). For a tag outside 0 to 2 nothing is sent.
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在提交");
		progressDialog.show();
		switch (tag) {
		// 注册
		case 0:
			submitZC();
			break;
		// 修改密码
		case 1:
			submitXG();
			break;
		// 忘记密码
		case 2:
			submitWJ();
			break;
		default:
			break;
		}
	}

	public void submitZC() {
		// Endpoint is the shared base URL plus the register path.
		String url = StringURL.URL + StringURL.register;
		HttpEntity entity = null;
		JSONObject jo = new JSONObject();
		try {
			// Registration body: verification code, phone, password and its confirmation.
			jo.put("verifyCode", code);
			jo.put("phoneNumber", phone);
			jo.put("password", password);
			jo.put("passwordConfirm", truepassword);
			// If building the body throws, the exception is printed and entity stays null when
			// passed to HttpUtil.post.
			entity = new StringEntity(jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.post(getActivity(), url, entity, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// The fragment may have left its activity before the answer arrives; the callback
				// then stops before touching the UI.
				if (getActivity() == null) return;
				System.out.println("返回码：" + statusCode);
				System.out.println("返回头部：" + headers);
				System.out.println("返回内容：" + responseString);
				System.out.println("异常：" + throwable);
				Toast.makeText(getActivity(), R.string.dataload_error, 1000)
						.show();

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (getActivity() == null) return;
				// Only status 200 is inspected; any other success code just dismisses the dialog.
				if (statusCode == 200) {
					try {
						// An empty body means success: the login screen is opened and the current
						// activity finished.
						if (responseString.equals("")) {
							Intent intent = new Intent(getActivity(),
									LoginNewActivity.class);
							startActivityForResult(intent, 0);
							Toast.makeText(getActivity(), "注册成功！", 1000).show();
							getActivity().finish();
						} else {
							// A non-empty body is expected as
							// {"restMessage":{"code":…,"message":…}}; a missing key throws
							// JSONException, which is printed, and the dialog is still dismissed
							// below.
							JSONObject jsonObject = new JSONObject(responseString);
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("restMessage");
							String code = jsonObject2.getString("code");
							String message = jsonObject2.getString("message");
							ToastUtil
									.ToastShort(getActivity(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after either branch, so the dialog closes whatever the body held.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public void submitXG() {
		// Change password sends a PUT to the update_password path.
		String url = StringURL.URL + StringURL.update_password;
		HttpEntity entity = null;
		JSONObject jo = new JSONObject();
		try {
			jo.put("passwordResetVerifyCode", code);
			jo.put("phoneNumber", phone);
			// newPassword is taken from the confirmation field, which equals password after the
			// match check.
			jo.put("newPassword", truepassword);
			entity = new StringEntity(jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, entity, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (getActivity() == null) return;
				if (statusCode == 200) {
					// Same handling as registration, except that only the JSON parsing sits inside
					// the try block.
					if (responseString.equals("")) {
						Intent intent = new Intent(getActivity(),
								LoginNewActivity.class);
						startActivityForResult(intent, 0);
						Toast.makeText(getActivity(), "密码修改成功！", 1000).show();
						getActivity().finish();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("restMessage");
							String code = jsonObject2.getString("code");
							String message = jsonObject2.getString("message");
							ToastUtil
									.ToastShort(getActivity(), message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (getActivity() == null) return;
				// A failed request only shows a network toast and closes the dialog; nothing is
				// logged.
				Toast.makeText(getActivity(), "网络不给力！", 1000).show();

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public void submitWJ() {
		// Uses the same endpoint and body as submitXG; only the toast texts differ.
		String url = StringURL.URL + StringURL.update_password;
		HttpEntity entity = null;
		JSONObject jo = new JSONObject();
		try {
			jo.put("passwordResetVerifyCode", code);
			jo.put("phoneNumber", phone);
			jo.put("newPassword", truepassword);
			entity = new StringEntity(jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, entity, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (getActivity() == null) return;
				if (statusCode == 200) {
					try {
						// Empty body on 200 means the reset succeeded and the user is sent to the
						// login screen.
						if (responseString.equals("")) {
							Intent intent = new Intent(getActivity(),
									LoginNewActivity.class);
							startActivityForResult(intent, 0);
							Toast.makeText(getActivity(), "修改成功！", 1000).show();
							getActivity().finish();
						} else {
							JSONObject jsonObject = new JSONObject(responseString);
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("restMessage");
							String code = jsonObject2.getString("code");
							String message = jsonObject2.getString("message");
							ToastUtil
									.ToastShort(getActivity(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), "网络不给力", 1000).show();

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
}
