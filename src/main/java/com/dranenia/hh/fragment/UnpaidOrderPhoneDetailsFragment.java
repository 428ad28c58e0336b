/*
 * Shows one unpaid mobile credit or data top-up order and lets the user pay for it. onCreate takes
 * the order code from the arguments, loadData fetches the order by that code, and setData fills
 * the views and the amount fields. The confirm button builds a SubmitOrderEntity into the soe
 * field and shows a pay dialog whose callback calls submit. submit sends the order to the server;
 * if it is already paid a success dialog appears, otherwise an external payment screen is started
 * and its outcome arrives in onActivityResult. loadData and submit share one progressDialog, and
 * each dismisses the old dialog before it makes a new one.
 */
package com.dranenia.hh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PayUtil;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidOrderPhoneDetailsFragment extends BaseFragment {
	
	private View view;
	
	/**
	 * Set only by loadData, and only when the response has retcode 0 and a non-null data object;
	 * while it is null the pay button does nothing.
	 */
	private OrderEntity oe = null;
	/**
	 * Shared by loadData and submit, so a new request replaces any dialog that is still showing
	 * instead of stacking a second one.
	 */
	private ProgressDialog progressDialog = null;
	
	private TextView ict_center;
	private ImageView ios_image;
	private ImageView ios_type;
	private TextView ios_ordername;
	private TextView ios_ordercode;
	private TextView ios_createtime;
	private LinearLayout ios_ll_paytime;
	private TextView ios_paytime;
	private TextView ios_price;
	private TextView fopd_jiaoyileixing;
	private TextView fopd_yidongwangluo;
	private TextView fopd_chongzhihaoma;
	private TextView fopd_chongzhileixing;
	private TextView fopd_chongzhileixing_shuliang;
	private TextView fopd_jiaofeijine;
	
	/**
	 * The payment breakdown block, which setData makes visible once the order has loaded.
	 */
	private View paymoneyselect;
	
	private RelativeLayout hbdk;
	private TextView hbdk_max;
	private TextView hbdk_ye;
	private TextView hbdk_shiyong;
	private TextView wdye_ye;
	private TextView wdye_shiyong;
	private RelativeLayout hxzf;
	private TextView hxzf_shiyong;
	private Button ic_button;
	
	
	
	//---充值先关
	public String id = "";
	public String addressId = "";
	
	public int maxVoucher = 0;
	public int ruleVoucher = 0;
	
	/**
	 * Sent as the submission's amount; nothing in this class changes it from 1.
	 */
	public int shangpinshuliang = 1;
	
	/**
	 * Sent as the submission's freight; no method here reassigns it, so it stays zero.
	 */
	public BigDecimal yunfei = new BigDecimal("0");
	/**
	 * setData replaces these from the order's actualPrice, useVoucher, useCash and onlinePay
	 * strings, and onClick sends their absolute values, so a leading minus sign is dropped.
	 */
	public BigDecimal heji = new BigDecimal("0");
	public BigDecimal hongbaoshiyong = new BigDecimal("0");
	public BigDecimal yueshiyong = new BigDecimal("0");
	public BigDecimal haixuzhifu = new BigDecimal("0");
	public DecimalFormat df = new DecimalFormat("0.00");
	//---end
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "args" entry must hold an OrderEntity; only its order code is kept, because the full
		// order is fetched again by loadData.
		Bundle bun = getArguments();
		
		id = ((OrderEntity)bun.getSerializable("args")).getOrderCode();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_orderphonedetails, null);
		// initView must run before initData, because the load callback writes into the views
		// through setData.
		initView();
		initData();
		return view;
	}
	
	private void initView() {
		// The back control; onClick pops this fragment when it is pressed.
		LinearLayout ict_left = (LinearLayout) view.findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		
		ict_center = (TextView) view.findViewById(R.id.ict_center);
		
		ios_image = (ImageView) view.findViewById(R.id.ios_image);
		ios_type = (ImageView) view.findViewById(R.id.ios_type);
		ios_ordername = (TextView) view.findViewById(R.id.ios_ordername);
		ios_ordercode = (TextView) view.findViewById(R.id.ios_ordercode);
		ios_createtime = (TextView) view.findViewById(R.id.ios_createtime);
		ios_ll_paytime = (LinearLayout) view.findViewById(R.id.ios_ll_paytime);
		ios_paytime = (TextView) view.findViewById(R.id.ios_paytime);
		ios_price = (TextView) view.findViewById(R.id.ios_price);
		
		fopd_jiaoyileixing = (TextView) view.findViewById(R.id.fopd_jiaoyileixing);
		fopd_yidongwangluo = (TextView) view.findViewById(R.id.fopd_yidongwangluo);
		fopd_chongzhihaoma = (TextView) view.findViewById(R.id.fopd_chongzhihaoma);
		fopd_chongzhileixing = (TextView) view.findViewById(R.id.fopd_chongzhileixing);
		fopd_chongzhileixing_shuliang = (TextView) view.findViewById(R.id.fopd_chongzhileixing_shuliang);
		fopd_jiaofeijine = (TextView) view.findViewById(R.id.fopd_jiaofeijine);
		
		
		
		
		paymoneyselect = view.findViewById(R.id.paymoneyselect);
		hbdk = (RelativeLayout) view.findViewById(R.id.hbdk);
		hbdk.setOnClickListener(this);
		hbdk_max = (TextView) view.findViewById(R.id.hbdk_max);
		hbdk_ye = (TextView) view.findViewById(R.id.hbdk_ye);
		hbdk_shiyong = (TextView) view.findViewById(R.id.hbdk_shiyong);
		
		RelativeLayout wdye = (RelativeLayout) view.findViewById(R.id.wdye);
		wdye.setOnClickListener(this);
		wdye_ye = (TextView) view.findViewById(R.id.wdye_ye);
		wdye_shiyong = (TextView) view.findViewById(R.id.wdye_shiyong);
		
		hxzf = (RelativeLayout) view.findViewById(R.id.hxzf);
		hxzf_shiyong = (TextView) view.findViewById(R.id.hxzf_shiyong);
		
		
		
		ic_button = (Button) view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
		
		
	}
	
	private void initData() {
		ict_center.setText("订单详情");
		ic_button.setText("确认支付");
		
		// Uses the order code that onCreate stored in id.
		loadData(id);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ict_left:
			popFragement();
			break;
		case R.id.ic_button:
			if (oe == null) break; // 订单详情尚未加载成功，没有可支付的订单
			// Stored in a field so that onActivityResult can pass the same submission to the
			// success dialog after an external payment.
			soe = new SubmitOrderEntity();
			// An empty JSON object as text, meaning the submission carries no extra parameters.
			soe.setParamExtra("{" + "}");
			soe.setOrderCode(oe.getOrderCode());
			// No SKU is needed, since the order is identified by its existing order code.
			soe.setSkuCode("");
			soe.setSkuName(oe.getOrderTitle());
			soe.setFreight(yunfei.toString());
			soe.setAmount(shangpinshuliang + "");
			soe.setHeji(heji.abs());
			soe.setHbdk(hongbaoshiyong.abs());
			soe.setYedk(yueshiyong.abs());
			soe.setHxzf(haixuzhifu.abs());
			// The order's channel number becomes the pay type.
			soe.setPayType(oe.getChannel());
			
			// The dialog's callback ignores the dialog and selectClick, and submit only uses the
			// order code from soe.
			DialogUtils.showPayDialog(getActivity(), soe, new PayDialogCallBack() {
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					submit(soe);
				}
			});
			break;
		}
	}
	
	@Override
	public String getTAG() {
		return null;
	}
	
	private SubmitOrderEntity soe;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
			String result = "";
			if (resultCode == Activity.RESULT_OK) {
				/*
				 * pay_result = success, fail, cancel, invalid
				 */
				result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				if (result.equals("success")) {
					DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
							dialogSuccessClick(dialog, soe, selectClick);
						}
					});
					return;
				} else if (result.equals("fail") || result.equals("cancel")) {
					
				} else if (result.equals("invalid")) {
					
				}
			}
			// On dismissal it opens the order list unless MyApplication.isOrderListJump is set,
			// then pops this fragment in both cases.
			DialogUtils.showPayFailureDialog(getActivity(), new PayDialogCallBack() {
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					if (!MyApplication.isOrderListJump) {
						Intent intent = new Intent(getActivity(), MyOrderActivity.class);
						startActivity(intent);
					}
					popBackStack();
				}
			});
		}
	}
	
	/**
	 * Needs oe to be loaded and to carry an orderInfo object; loadData calls this only after it
	 * has built both.
	 */
	private void setData() {
		
		fopd_jiaoyileixing.setText(oe.getOrderInfo().optString("typeName"));
		fopd_yidongwangluo.setText(oe.getOrderInfo().optString("network"));
		fopd_chongzhihaoma.setText(oe.getOrderInfo().optString("phone"));
		// Only the "FLOW" type is shown as data; every other type is shown as phone credit and
		// gets a "元" suffix, so a preValue of "50" is shown as "50元".
		if(oe.getOrderInfo().optString("type").equals("FLOW")){
			fopd_chongzhileixing.setText("充值流量");
			fopd_chongzhileixing_shuliang.setText(oe.getOrderInfo().optString("preValue"));
		}else{
			fopd_chongzhileixing.setText("充值话费");
			fopd_chongzhileixing_shuliang.setText(oe.getOrderInfo().optString("preValue")+"元");
		}
		fopd_jiaofeijine.setText(oe.getActualPrice());
		
		ImageLoader.getInstance().displayImage(oe.getOrderPic(), ios_image, MyApplication.gouwuOptons());
		ios_type.setImageResource(R.drawable.mo_fuwu);
		ios_ordername.setText(oe.getOrderTitle());
		ios_price.setText(oe.getActualPrice());
		ios_ordercode.setText(oe.getOrderCode());
		ios_createtime.setText(oe.getCreatedTime());
		// An empty paidTime hides the whole paid-time row instead of showing a blank value.
		if (oe.getPaidTime().equals("")) {
			ios_ll_paytime.setVisibility(View.GONE);
		} else {
			ios_paytime.setText(oe.getPaidTime());
		}
		
		
		paymoneyselect.setVisibility(View.VISIBLE);
		ic_button.setVisibility(View.VISIBLE);
		
		
		// Deductions are shown with a minus sign, so a useVoucher of "5" is shown as "-5".
		hbdk_shiyong.setText("-" + oe.getUseVoucher());
		wdye_shiyong.setText("-" + oe.getUseCash());
		hxzf_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
		hxzf_shiyong.setText("-" + oe.getOnlinePay());
		// The amounts are parsed after the views are filled, and onClick sends these parsed values
		// rather than the displayed text.
		heji = new BigDecimal(oe.getActualPrice());
		hongbaoshiyong = new BigDecimal(oe.getUseVoucher());
		yueshiyong = new BigDecimal(oe.getUseCash());
		haixuzhifu = new BigDecimal(oe.getOnlinePay());
		
	}
	
	/**
	 * Sends a GET with the token, app version, order code and genre mobileCharge. The order is
	 * shown only for status 200, retcode 0 and a non-null data field; in every other case oe keeps
	 * its previous value.
	 */
	private void loadData(String id) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在加载数据...");
		String url = StringURL.PUBLIC_DETAILORDER + "?token=" + 
				MyPreference.getInstance(getActivity()).getToken() + 
				"&version=" + MyApplication.getVersionCode(getActivity()) +
				"&orderCode=" + id +
				"&genre=mobileCharge";
		
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// If the fragment has lost its activity by the time the response arrives, the UI
				// work is skipped.
				if (getActivity() == null) return;
				if(statusCode == 200){
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int code = jsonObject.getInt("retcode"); 
						if(code == 0 && !jsonObject.isNull("data")){
							JSONObject dataJson = jsonObject.getJSONObject("data");
							oe = new OrderEntity();
							oe.setActualPrice(dataJson.optString("actualPrice"));
							oe.setAmount(dataJson.optString("amount"));
							oe.setCreatedTime(dataJson.optString("createdTime"));
							oe.setFreight(dataJson.optString("freight"));
							oe.setMaxCash(dataJson.optString("maxCash"));
							oe.setMaxVoucher(dataJson.optString("maxVoucher"));
							oe.setOrderCode(dataJson.optString("orderCode"));
							// orderInfo arrives as a string holding JSON and is parsed a second
							// time; if that fails, the JSONException skips setData and the finally
							// block still closes the dialog.
							oe.setOrderInfo(new JSONObject(dataJson.optString("orderInfo")));
							oe.setOrderPic(dataJson.optString("orderPic"));
							oe.setOrderStatus(dataJson.optString("orderStatus"));
							oe.setOrderTitle(dataJson.optString("orderTitle"));
							oe.setPaidTime(dataJson.optString("paidTime"));
							oe.setRuleVoucher(dataJson.optString("ruleVoucher"));
							oe.setSentTime(dataJson.optString("sentTime"));
							oe.setSkuType(dataJson.optString("skuType"));
							oe.setUnitPrice(dataJson.optString("unitPrice"));
							oe.setRemainedStork(dataJson.optString("remainedStork"));
							
							// optString returns "" for a missing key (and "null" for a JSON null). It
							// is mapped to "0" because setData turns these values into BigDecimal,
							// and new BigDecimal("") throws. For example, no "useVoucher" gives "0", shown as "-0".
							oe.setUseVoucher(dataJson.optString("useVoucher").equals("") || dataJson.optString("useVoucher").equals("null") ? "0" : dataJson.optString("useVoucher"));
							oe.setUseCash(dataJson.optString("useCash").equals("") || dataJson.optString("useCash").equals("null") ? "0" : dataJson.optString("useCash"));
							oe.setOnlinePay(dataJson.optString("onlinePay").equals("") || dataJson.optString("onlinePay").equals("null") ? "0" : dataJson.optString("onlinePay"));
							// channel is read as an int, and onClick later uses it as the pay
							// type.
							oe.setChannel(dataJson.optInt("channel"));
							
							setData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// Runs whether or not parsing succeeded, so a bad body still closes the
						// loading dialog.
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (getActivity() == null) return;
				ToastUtil.Toast(getActivity(), R.string.tip_words_nonetwork, true);
				
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Sends a PUT whose body is {"orderCode": ...} and whose URL carries the token and version;
	 * none of the other soe fields are sent from here.
	 */
	public void submit(final SubmitOrderEntity soe) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		
		String url = StringURL.PUBLIC_PLACEORDER +
				"?token=" + MyPreference.getInstance(getActivity()).getToken() +
				"&version=" + MyApplication.getVersionCode(getActivity());
		
		StringEntity httpEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderCode", soe.getOrderCode());
			// The body is encoded as UTF-8; if it cannot be built, httpEntity stays null and the
			// exception is only printed.
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtil.put(getActivity(), url, httpEntity, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// A missing retcode defaults to -1, so it is treated as an error and the
						// server's errmsg is shown.
						int retcode = jsonObject.optInt("retcode", -1);
						
						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								// The order code the server returns replaces the one in soe, and
								// the success dialog and the detail screen use that value.
								soe.setOrderCode(dataJsonObject.optString("orderCode"));
								// Raised whenever the server accepts the order while this screen is
								// open, whether or not payment is finished yet.
								MyApplication.isChangeUserInfo = true;
								// getBoolean throws if isSuccessPaid is missing; the catch below
								// handles that, so only the progress dialog is closed.
								if (dataJsonObject.getBoolean("isSuccessPaid")) {
									
									DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
										@Override
										public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
											dialogSuccessClick(dialog, soe, selectClick);
										}
									});
									
								} else {
									// Without a charge object nothing else happens, and the user
									// stays on this screen.
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									if (chargeJsonObject != null) {
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();
										String packageName = getActivity().getPackageName();
										// The component is built from this app's own package name,
										// so the intent reaches the app's WXPayEntryActivity with
										// the charge JSON. The outcome comes back to
										// onActivityResult under PayUtil.REQUEST_CODE_PAYMENT.
										ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
										intent.setComponent(componentName);
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
										startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);
									}
								}
							}
						} else {
							ToastUtil.ToastShort(getActivity(), jsonObject.optString("errmsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Closes the dialog after every status-200 response, whether or not
						// parsing and payment succeeded.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure is shown only while the fragment is still attached.
				if (getActivity() == null) return;
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
		});
	}

	/**
	 * Handles the two buttons of the success dialog, and any other selectClick value does nothing.
	 * Choice 1 opens the order list filtered to orderStatus 1, unless
	 * MyApplication.isOrderListJump is set, and then pops this fragment. Choice 2 pops this
	 * fragment and opens the order's detail screen.
	 */
	private void dialogSuccessClick(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
		switch (selectClick) {
		case 1://跳转到订单列表 
			
			if (!MyApplication.isOrderListJump) {
				Intent intent = new Intent(getActivity(), MyOrderActivity.class);
				intent.putExtra("orderStatus", 1);
				startActivity(intent);
			}
			popBackStack();
			
			break;
		case 2://跳转到订单详情
			popBackStack();
			
			// Builds a minimal order with only the code, status "1" and SKU type "MOBILE" to open
			// its detail screen through AppUtil.jumpOrderInfo.
			OrderEntity oInfo = new OrderEntity();
			oInfo.setOrderCode(soe.getOrderCode());
			oInfo.setOrderStatus("1");
			oInfo.setSkuType("MOBILE");
			AppUtil.jumpOrderInfo(getActivity(), oInfo);
			break;
		}
	}}
