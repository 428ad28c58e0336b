/*
 * Lets the user top up the account balance, either online with a chosen payment method or with a
 * prepaid card number and password. chargeTab switches between the two tabs by setting tabTag.
 * onClick validates the active tab's fields and then calls recharge, which sends one PUT carrying
 * every field, with rechargeType chosen by tabTag. If the server reports the money as already
 * credited, the success dialog opens at once; otherwise the returned charge object starts a
 * payment activity whose outcome arrives in onActivityResult under PayUtil.REQUEST_CODE_PAYMENT.
 * The card number can also be filled in from a scanner activity that returns under SAOYISAO.
 */
package com.dranenia.hh.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PayUtil;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.dranenia.hh.util.UserInfoUpdateUtil;
import com.dranenia.hh.view.PaySelectView;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 * 
 */
public class RechargeFragment extends BaseFragment {
	private TextView fr_online_title_text;//在线充值
	private View fr_online_title_line;//在线充值下划线
	private TextView fr_card_title_text;//充值卡
	private View fr_card_title_line;//充值卡下划线
	private LinearLayout fr_online_content;//在线充值面板
	private EditText fr_online_content_jine;//充值金额
	private PaySelectView fr_online_content_psv;//充值方式
	private LinearLayout fr_card_conent;//充值卡面板
	private EditText fr_card_conent_code;//充值卡卡号
	private EditText fr_card_conent_cp;//充值卡密码
	/**
	 * Filled from the recharge response and passed to the card success dialog.
	 */
	private String cardNo;
	/**
	 * Filled from the recharge response; onActivityResult reads it later for the online success
	 * dialog, so it must be set before the payment activity returns.
	 */
	private String rechargeCash;
	private View view;
	public static final String TAG = "RechargeFragment";
	private TextView fr_myCash;//我的余额
	private ProgressDialog progressDialog;
	/**
	 * Stays -1 until an item in the PaySelectView is tapped, then holds the tapped position, which
	 * recharge sends as is.
	 */
	private int payType = -1;// 选择的支付方式
	/**
	 * onClick reads this to decide which fields to check, and recharge reads it to choose
	 * rechargeType.
	 */
	public int tabTag = 1;//充值类型(1,在线充值;2,充值卡)
	
	/**
	 * Request code for the scanner started from onClick, matched in onActivityResult.
	 */
	public static final int SAOYISAO = 0x000000;
	private TextView ict_center;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.fragment_recharge, null);
		initView( );
		initData();
		return view;
	}


	private void initView() {
		LinearLayout ict_left = (LinearLayout) view.findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		ict_center = (TextView) view.findViewById(R.id.ict_center);
		
		fr_myCash = (TextView) view.findViewById(R.id.fr_myCash);
		LinearLayout fr_online_title = (LinearLayout)view.findViewById(R.id.fr_online_title);//充值方式
		fr_online_title.setOnClickListener(this);
		fr_online_title_text = (TextView)view.findViewById(R.id.fr_online_title_text);
		fr_online_title_line = view.findViewById(R.id.fr_online_title_line);
		fr_online_content = (LinearLayout)view.findViewById(R.id.fr_online_content);
		fr_online_content_jine = (EditText)view.findViewById(R.id.fr_online_content_jine);
		fr_online_content_psv = (PaySelectView)view.findViewById(R.id.fr_online_content_psv);
		LinearLayout fr_card_title = (LinearLayout)view.findViewById(R.id.fr_card_title);//充值卡
		fr_card_title.setOnClickListener(this);
		fr_card_title_text = (TextView)view.findViewById(R.id.fr_card_title_text);
		fr_card_title_line = view.findViewById(R.id.fr_card_title_line);
		fr_card_conent = (LinearLayout)view.findViewById(R.id.fr_card_conent);
		fr_card_conent_code = (EditText)view.findViewById(R.id.fr_card_conent_code);
		ImageView fr_card_conent_sys = (ImageView)view.findViewById(R.id.fr_card_conent_sys);
		fr_card_conent_sys.setOnClickListener(this);
		fr_card_conent_cp = (EditText)view.findViewById(R.id.fr_card_conent_cp);
		Button ic_button = (Button)view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
	}

	private void initData() {
		ict_center.setText("充值");
		UserInfoUpdateUtil.updateUserInfo(getActivity());
		
		// The listener only records the position; nothing is sent until the submit button is
		// pressed.
		fr_online_content_psv.setPsOnItemClickListener(new PaySelectView.PSOnItemClickListener() {
			
			@Override
			public void onItemClickListener(int position) {
				payType=position;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The balance is read again on every resume, so a cash value set on MyApplication.uEntity
		// while another screen was on top is shown on return.
		if(MyApplication.uEntity!=null)
		fr_myCash.setText(MyApplication.uEntity.getCash());
	}

	@Override
	public String getTAG() {
		return null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fr_online_title:
			chargeTab(true);
			break;
		case R.id.fr_card_title:
			chargeTab(false);
			break;
		case R.id.fr_card_conent_sys:
			// Starts the scanner through an intent action; the scanned text comes back to
			// onActivityResult under SAOYISAO.
			Intent intent = new Intent("com.zxing.activity.CAPTUREACTIVITY");
	        startActivityForResult(intent, SAOYISAO);
		break;
		case R.id.ic_button:
			// Online tab: the amount must be non-empty, must parse as a number and must be at
			// least 100, and a payment method must have been picked.
			if (tabTag == 1) {
				if(TextUtils.isEmpty(fr_online_content_jine.getText().toString().trim())) {
					ToastUtil.ToastShort(getActivity(), "充值金额不能为空");
					return;
				}
				// The amount may have decimals (the field takes numberDecimal): 100 and 100.5 pass,
				// 99.5 is rejected.
				try {
					if(Double.parseDouble(fr_online_content_jine.getText().toString())<100) {
						ToastUtil.ToastShort(getActivity(), "充值金额不能小于100元");
						return;
					}
				} catch (NumberFormatException e) {
					// 如只输入了一个小数点
					ToastUtil.ToastShort(getActivity(), "充值金额格式不正确");
					return;
				}
				if (payType ==-1) {
	                ToastUtil.ToastShort(getActivity(),
	                        "您还没有选择支付方式");
	                return;
	            }
			}else if (tabTag == 2) {
				if(TextUtils.isEmpty(fr_card_conent_code.getText().toString().trim())) {
					ToastUtil.ToastShort(getActivity(), "卡号不能为空");
					return;
				}
				// Length is counted on the untrimmed text, so 15 characters fail and 16 or more
				// pass; the scanner path always writes exactly 16.
				if(fr_card_conent_code.getText().toString().length()<16) {
					ToastUtil.ToastShort(getActivity(), "卡号格式不正确");
					return;
				}
				if(TextUtils.isEmpty(fr_card_conent_cp.getText().toString().trim())) {
					ToastUtil.ToastShort(getActivity(), "密码不能为空");
					return;
				}
				// The password needs at least 6 characters.
				if(fr_card_conent_cp.getText().toString().length()<6) {
					ToastUtil.ToastShort(getActivity(), "密码格式不正确");
					return;
				}
				
			}
			// Reached only after every check for the active tab has passed.
			recharge();//充值
			break;
		case R.id.ict_left:
			popBackStack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SAOYISAO) {
			// A scan result is used only when resultCode is 0 and data is present.
			if (resultCode == 0 && data != null) {
				String result = data.getStringExtra("result");
				if (!result.equals("")) {
					// indexOf gives -1 when the marker is missing, so ret becomes 6. For
					// "x?cardno=" followed by 20 digits, indexOf is 2, ret is 9, the length of 29
					// passes the check, and characters 9 to 24 are taken.
					int ret = result.indexOf("cardno=") + 7;
					// 码中没有卡号参数，或卡号不足16位
					if (ret < 7 || result.length() < ret + 16) {
						ToastUtil.ToastShort(getActivity(), "卡号格式不正确");
						return;
					}
					// Only the first 16 characters after the marker are kept; any longer value is
					// cut off.
					String cardno = result.substring(ret, ret + 16);
					fr_card_conent_code.setText(cardno);
				}
			}
		}else if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK with "success" returns early; every other pay_result, and any other
			// result code, falls through to the failure dialog below.
			if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付插件未安装（一般是微信客户端未安装的情况）
                 * "unknown" - app进程异常被杀死(一般是低内存状态下,app被杀死)
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                if (result.equals("success")) {
                	// Passes 1 and an empty card number, unlike the card success dialog in
                	// recharge, which passes 2 and cardNo; rechargeCash is the amount saved from
                	// the recharge response.
                	DialogUtils.showRechargeSuccessDialog(getActivity(), 1, rechargeCash, "", new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
							// Choice 0 closes the activity and opens the balance view with
							// balanceType set to CASH; choice 1 only dismisses the dialog and pops
							// this fragment; any other value does nothing.
							switch (selectClick) {
							case 0:
								getActivity().finish();
								ServiceEntity yue = new ServiceEntity();
								yue.setEntityType(AppUtil.USER_JIFEN);
								MyApplication.balanceType = "CASH";
								AppUtil.jumpFragmentToType(getActivity(),yue);
								break;
							case 1:
								dialog.dismiss();
								popFragement();
								break;
							}
						}
					});
                    // payment succeed!
                    return;
                }else if (result.equals("fail")) {
                    // charge failed
                }else if (result.equals("cancel")) {
                    // user canceld
                }else if (result.equals("invalid")) {
                    // payment plugin not installed
                }
            }
            // fail, cancel, invalid, unknown and any non-OK result code all end here; the single
            // button dismisses the dialog and pops back.
            DialogUtils.showPayFailureDialog(getActivity(), "充值失败", "请重新充值", new PayDialogCallBack() {
				
				@Override
				public void submitOrder(Dialog dialog,SubmitOrderEntity soe, int selectClick) {
					dialog.dismiss();
					popBackStack();
				}
			});
		}
	}
	
	public void recharge(){
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在提交");
		// The login token and the app version code travel in the query string, and the recharge
		// details go in the JSON body.
		String url = StringURL.RECHARGE + "?token=" + MyPreference.getInstance(getActivity()).getToken()+"&version="+MyApplication.getVersionCode(getActivity());
		StringEntity entity = null;
		JSONObject o = new JSONObject();
		try {
			// Every field is sent whatever the tab; rechargeType tells the two kinds apart, so the
			// card fields ride along on an online top-up, and the amount and payType on a card
			// top-up, holding whatever they contain.
			o.put("cardCode", fr_card_conent_code.getText().toString());
			o.put("cardPasswd", fr_card_conent_cp.getText().toString());
			o.put("rechargeType", tabTag==1?"RECHARGE":"PREPAIDCARD");
			o.put("rechargeCash", fr_online_content_jine.getText().toString());
			o.put("payType", payType);
			entity = new StringEntity(o.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, entity, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(statusCode==200){
					try {
						JSONObject obj = new JSONObject(responseString);
						int retcode = obj.optInt("retcode");
						// retcode 0 means the request was accepted; otherwise a non-empty errMsg
						// is toasted and nothing else happens.
						if (retcode == 0) {
							if(!obj.isNull("data")){
								JSONObject data=obj.getJSONObject("data");
								cardNo = data.optString("cardNo");
								rechargeCash=data.optString("rechargeCash");
								// true means the server has already credited the balance, so the
								// cached cash is updated and the success dialog opens now; false
								// means a charge object must be paid first.
								if(data.getBoolean("isSuccessPaid")){
									// 已入账：成功框显示的余额取服务器返回的充值后余额
									MyApplication.uEntity.setCash(data.optString("cash"));
									MyApplication.isChangeUserInfo = true;
									DialogUtils.showRechargeSuccessDialog(getActivity(), 2, rechargeCash, cardNo, new PayDialogCallBack() {
										@Override
										public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
											switch (selectClick) {
											case 0:
												getActivity().finish();
												ServiceEntity yue = new ServiceEntity();
												yue.setEntityType(AppUtil.USER_JIFEN);
												MyApplication.balanceType = "CASH";
												AppUtil.jumpFragmentToType(getActivity(),yue);
												break;
											case 1:
												dialog.dismiss();
												popFragement();
												break;
											}
										}
									});
								}else{
	                                // Without a charge object nothing is launched and the user
	                                // sees no message.
	                                JSONObject chargeObject = data.optJSONObject("charge");
	                                if(chargeObject!=null){
	                                    String charge = chargeObject.toString();
	                                    // 携带服务端返回的 charge 对象启动支付页面
	                                    Intent intent = new Intent();
	                                    String packageName = getActivity().getPackageName();
	                                    // The target is WXPayEntryActivity inside this app's own
	                                    // package, so the component name follows the package name.
	                                    ComponentName componentName = new ComponentName(packageName,packageName + ".wxapi.WXPayEntryActivity");
	                                    intent.setComponent(componentName);
	                                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
	                                    // The payment result comes back to onActivityResult, which
	                                    // reads pay_result from the extras.
	                                    startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);
	                                }
								}
							}
						}else{
							if(!obj.optString("errMsg").equals("")) {
								ToastUtil.ToastShort(getActivity(),obj.optString("errMsg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// The finally block closes the progress dialog whether parsing succeeded
						// or threw.
						if(progressDialog.isShowing())progressDialog.dismiss();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if(progressDialog.isShowing())progressDialog.dismiss();
				ToastUtil.ToastShort(getActivity(),"网络不给力！");
			}
		});
	}
	//充值方式选择
	public void  chargeTab(boolean flag) {
		// true selects the online tab and false the card tab; each branch highlights its own
		// title, shows its underline and panel, and hides the other tab's.
		if(flag) {
			tabTag =1;
			fr_online_title_text.setTextColor(getResources().getColor(R.color.hongbao_b));
			fr_online_title_line.setVisibility(View.VISIBLE);
			fr_card_title_text.setTextColor(getResources().getColor(R.color.hongbao_a));
			fr_card_title_line.setVisibility(View.GONE);
			fr_online_content.setVisibility(View.VISIBLE);
			fr_card_conent.setVisibility(View.GONE);
		}else {
			tabTag =2;
			fr_card_title_text.setTextColor(getResources().getColor(R.color.hongbao_b));
			fr_card_title_line.setVisibility(View.VISIBLE);
			fr_online_title_text.setTextColor(getResources().getColor(R.color.hongbao_a));
			fr_online_title_line.setVisibility(View.GONE);
			fr_online_content.setVisibility(View.GONE);
			fr_card_conent.setVisibility(View.VISIBLE);
		}
	}
}
