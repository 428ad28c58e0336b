/*
 * Shows the details of one unpaid merchandise order and lets the user pay for it. onCreate keeps
 * the order code from the arguments. onCreateView binds the views, and loadData fetches the order,
 * builds oe and calls setData, which fills the views and copies the amounts into BigDecimal
 * fields. Tapping the confirm button packs those amounts into soe and opens the pay dialog, whose
 * callback runs submit. The server then either reports the order paid, or returns a charge that is
 * handed to a payment activity whose result comes back through onActivityResult; both success
 * paths end in dialogSuccessClick.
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
import android.widget.EditText;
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
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PayUtil;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：未支付订单详情-商品
 */
public class UnpaidOrderProductDetailsFragment extends BaseFragment {
	private View						view;
	private TextView					ict_center;
	private LinearLayout				fdp_address;
	private TextView					fdp_noaddress;
	private RelativeLayout				fdp_haveaddress;
	private TextView					fdp_username, fdp_userphone, fdp_useraddress;
	private ImageView					ioi_image, ioi_type;
	private TextView					ioi_ordername, ioi_ordercode, ioi_ordercreatetime, ioi_orderpaytime,
			ioi_arrivalsproducetime, ioi_productprice;
	private LinearLayout				ioi_ll_orderpaytime, ioi_ll_arrivalsproducetime;
	private TextView					fdp_sykc;
	private ImageView					fdp_jia, fdp_jian;
	private EditText					fdp_spsl;
	private TextView					fdp_yf_jine, fdp_hj_sum;
	private View						paymoneyselect;
	private RelativeLayout				hbdk, hxzf;
	private TextView					hbdk_max, hbdk_ye, hbdk_shiyong, wdye_ye, wdye_shiyong, hxzf_shiyong;
	private Button						ic_button;
	/**
	 * Stays null until a detail load returns retcode 0 with a data object. The confirm button
	 * checks it, so taps before that point do nothing.
	 */
	private OrderEntity					oe				= null;
	/**
	 * Shared by loadData and submit. Each one dismisses a dialog that is still showing before it
	 * creates its own, so at most one progress dialog is left open by this fragment.
	 */
	private ProgressDialog				progressDialog	= null;
	/**
	 * Order code read in onCreate and passed to loadData. The rest of the order's fields come from
	 * the server, not from the arguments.
	 */
	public String						id				= "";
	/**
	 * Receiver address parsed from orderInfo in setData. When it is non-null, the confirm tap
	 * serializes it into the submit entity's extra parameters.
	 */
	public AddressesEntity				ae				= null;
	public int							maxVoucher		= 0;
	public int							ruleVoucher		= 0;
	/**
	 * Sent as the submit entity's amount by string concatenation, so 1 becomes "1".
	 */
	public int							shangpinshuliang	= 1;
	public BigDecimal					yunfei			= new BigDecimal("0");
	/**
	 * Filled by setData from the server's price strings. The confirm tap passes their absolute
	 * values to the pay dialog, so a server value of -5.00 is shown as 5.00.
	 */
	public BigDecimal					heji			= new BigDecimal("0");
	public BigDecimal					hongbaoshiyong	= new BigDecimal("0");
	public BigDecimal					yueshiyong		= new BigDecimal("0");
	public BigDecimal					haixuzhifu		= new BigDecimal("0");
	public DecimalFormat				df				= new DecimalFormat("0.00");
	/**
	 * Rebuilt on each confirm tap and kept in a field so that onActivityResult can pass it to the
	 * success dialog after an external payment.
	 */
	private SubmitOrderEntity			soe;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a Serializable OrderEntity under "args", or this cast or call
		// fails. Only its order code is kept, because everything else is reloaded.
		id = ((OrderEntity) getArguments().getSerializable("args")).getOrderCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_detailspurchase, null);
		// initView must run first, because initData writes to ict_center and ic_button, which
		// initView assigns.
		initView();
		initData();
		return view;
	}

	private void initView() {
		LinearLayout ict_left = (LinearLayout) view.findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		ict_center = (TextView) view.findViewById(R.id.ict_center);
		fdp_address = (LinearLayout) view.findViewById(R.id.fdp_address);
		fdp_address.setOnClickListener(this);
		fdp_noaddress = (TextView) view.findViewById(R.id.fdp_noaddress);
		fdp_haveaddress = (RelativeLayout) view.findViewById(R.id.fdp_haveaddress);
		fdp_username = (TextView) view.findViewById(R.id.fdp_username);
		fdp_userphone = (TextView) view.findViewById(R.id.fdp_userphone);
		fdp_useraddress = (TextView) view.findViewById(R.id.fdp_useraddress);
		/** 覆盖商品布局 */
		view.findViewById(R.id.fdp_iom).setVisibility(View.GONE);
		view.findViewById(R.id.fdp_ioi).setVisibility(View.VISIBLE);
		/** 覆盖商品布局-图片 */
		ioi_image = (ImageView) view.findViewById(R.id.ioi_image);
		ioi_type = (ImageView) view.findViewById(R.id.ioi_type);
		ioi_ordername = (TextView) view.findViewById(R.id.ioi_ordername);
		ioi_ordercode = (TextView) view.findViewById(R.id.ioi_ordercode);
		ioi_ordercreatetime = (TextView) view.findViewById(R.id.ioi_ordercreatetime);
		ioi_ll_orderpaytime = (LinearLayout) view.findViewById(R.id.ioi_ll_orderpaytime);
		ioi_orderpaytime = (TextView) view.findViewById(R.id.ioi_orderpaytime);
		ioi_ll_arrivalsproducetime = (LinearLayout) view.findViewById(R.id.ioi_ll_arrivalsproducetime);
		ioi_arrivalsproducetime = (TextView) view.findViewById(R.id.ioi_arrivalsproducetime);
		ioi_productprice = (TextView) view.findViewById(R.id.ioi_productprice);
		/** 加减 */
		fdp_sykc = (TextView) view.findViewById(R.id.fdp_sykc);
		fdp_jia = (ImageView) view.findViewById(R.id.fdp_jia);
		fdp_jia.setOnClickListener(this);
		fdp_spsl = (EditText) view.findViewById(R.id.fdp_spsl);
		fdp_jian = (ImageView) view.findViewById(R.id.fdp_jian);
		fdp_jian.setOnClickListener(this);
		/** 运费、合计 */
		fdp_yf_jine = (TextView) view.findViewById(R.id.fdp_yf_jine);
		fdp_hj_sum = (TextView) view.findViewById(R.id.fdp_hj_sum);
		/** bottom--支付布局 */
		paymoneyselect = view.findViewById(R.id.paymoneyselect);
		/** 红包抵扣 */
		hbdk = (RelativeLayout) view.findViewById(R.id.hbdk);
		hbdk.setOnClickListener(this);
		hbdk_max = (TextView) view.findViewById(R.id.hbdk_max);
		hbdk_ye = (TextView) view.findViewById(R.id.hbdk_ye);
		hbdk_shiyong = (TextView) view.findViewById(R.id.hbdk_shiyong);
		/** 我的余额 */
		RelativeLayout wdye = (RelativeLayout) view.findViewById(R.id.wdye);
		wdye.setOnClickListener(this);
		wdye_ye = (TextView) view.findViewById(R.id.wdye_ye);
		wdye_shiyong = (TextView) view.findViewById(R.id.wdye_shiyong);
		/** 还需支付 */
		hxzf = (RelativeLayout) view.findViewById(R.id.hxzf);
		hxzf_shiyong = (TextView) view.findViewById(R.id.hxzf_shiyong);
		/** button--提交订单 */
		ic_button = (Button) view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
	}

	private void initData() {
		ict_center.setText("订单详情");
		ic_button.setText("确认支付");
		// Starts the detail request. The views keep their layout defaults until setData runs from
		// the response.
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
				// A fresh entity per tap, so values from an earlier dialog are not carried over.
				soe = new SubmitOrderEntity();
				JSONObject json = new JSONObject();
				if (ae != null) {
					try {
						// The address JSON is stored as a string value inside another JSON object,
						// so it is encoded twice. Without an address, paramExtra is just "{}".
						json.put("address", JsonUtil.objectToJson(ae).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				soe.setParamExtra(json.toString());
				// oe is assigned only after a detail load succeeds (retcode 0 with data); until
				// then the tap is ignored above.
				soe.setOrderCode(oe.getOrderCode());
				soe.setSkuCode("");
				soe.setSkuName(oe.getOrderTitle());
				soe.setFreight(yunfei.toString());
				soe.setAmount(shangpinshuliang + "");
				// The amounts come from the values setData parsed, not from the TextViews, so the
				// dialog shows what the server reported.
				soe.setHeji(heji.abs());
				soe.setHbdk(hongbaoshiyong.abs());
				soe.setYedk(yueshiyong.abs());
				soe.setHxzf(haixuzhifu.abs());
				// Channel comes from optInt, so a response with no channel gives 0 here.
				soe.setPayType(oe.getChannel());
				// The callback's own entity, not the field, is what submit reads its order code
				// and password from.
				DialogUtils.showPayDialog(getActivity(), soe, new PayDialogCallBack() {
					@Override
					public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
						submit(soe);
					}
				});
				break;
			default:

				break;
		}

	}

	@Override
	public String getTAG() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the payment request started in submit is handled. Other request codes fall through
		// with no dialog.
		if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// The payment screen reports its outcome as a string extra named pay_result.
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值
				 * "success" - payment succeed
				 * "fail" - payment failed
				 * "cancel" - user canceld
				 * "invalid" - payment plugin not installed
				 */
				if (result.equals("success")) {
					DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
							dialogSuccessClick(dialog, soe, selectClick);
						}
					});
					// Returns so that the failure dialog below is skipped after a success.
					return;
				}
			}
			// Reached for RESULT_OK with any result other than "success", and for every other
			// result code, including a cancelled activity.
			DialogUtils.showPayFailureDialog(getActivity(), new PayDialogCallBack() {
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					/** 不是从订单列表跳转过来时打开订单列表 */
					if (!MyApplication.isOrderListJump) {
						Intent intent = new Intent(getActivity(), MyOrderActivity.class);
						startActivity(intent);
					}
					// Either way, closing the failure dialog also leaves this fragment.
					popBackStack();
				}
			});
		}

	}

	/**
	 * 设置数据
	 */
	private void setData() {
		/** 收货人信息 */
		if (oe.getOrderInfo() != null) {
			// Runs only when orderInfo was present. Otherwise the no-address view is left as the
			// layout set it, and ae keeps its previous value.
			fdp_noaddress.setVisibility(View.GONE);
			fdp_haveaddress.setVisibility(View.VISIBLE);
			// The whole orderInfo object is mapped onto AddressesEntity, while the three text
			// fields below read single keys from it directly.
			ae = JsonUtil.jsonToBean(oe.getOrderInfo().toString(), AddressesEntity.class);
			fdp_username.setText(oe.getOrderInfo().optString("receiverName"));
			fdp_userphone.setText(oe.getOrderInfo().optString("phoneNumber"));
			fdp_useraddress.setText(oe.getOrderInfo().optString("address"));
		}
		/** 商品信息 */
		ImageLoader.getInstance().displayImage(oe.getOrderPic(), ioi_image, MyApplication.gouwuOptons());
		ioi_type.setImageResource(R.drawable.mo_shangpin);
		ioi_ordername.setText(oe.getOrderTitle());
		ioi_productprice.setText(oe.getUnitPrice());
		ioi_ordercode.setText(oe.getOrderCode());
		ioi_ordercreatetime.setText(oe.getCreatedTime());
		// The times come from optString, so a missing field is "" rather than null, and the row is
		// hidden.
		if (oe.getPaidTime().equals("")) {
			ioi_ll_orderpaytime.setVisibility(View.GONE);
		}
		ioi_orderpaytime.setText(oe.getPaidTime());
		if (oe.getSentTime().equals("")) {
			// INVISIBLE keeps the row's space in the layout, unlike the GONE used for the paid
			// time.
			ioi_ll_arrivalsproducetime.setVisibility(View.INVISIBLE);
		}
		ioi_arrivalsproducetime.setText(oe.getSentTime());

		/** 运费、合计 */
		fdp_yf_jine.setText(oe.getFreight());

		/** bottom--支付布局 */
		/** 购买数量 */
		fdp_jia.setVisibility(View.GONE);
		fdp_jian.setVisibility(View.GONE);
		fdp_spsl.setEnabled(false);
		fdp_address.setClickable(true);
		fdp_spsl.setText(oe.getAmount());
		fdp_sykc.setText("剩余库存" + oe.getRemainedStork());
		fdp_hj_sum.setText(oe.getActualPrice());
		/** 抵扣 */
		hbdk_shiyong.setText("-" + oe.getUseVoucher());
		wdye_shiyong.setText("-" + oe.getUseCash());
		hxzf_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
		hxzf_shiyong.setText("-" + oe.getOnlinePay());
		/** 计算使用 */
		heji = new BigDecimal(oe.getActualPrice());
		hongbaoshiyong = new BigDecimal(oe.getUseVoucher());
		yueshiyong = new BigDecimal(oe.getUseCash());
		haixuzhifu = new BigDecimal(oe.getOnlinePay());

	}

	/**
	 * 请求数据（订单详情）
	 */
	private void loadData(String id) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在加载数据...");
		// A GET request carrying the token, the app version code, the order code and
		// genre=merchandise as query parameters.
		String url = StringURL.PUBLIC_DETAILORDER + "?token=" + MyPreference.getInstance(getActivity()).getToken()
				+ "&version=" + MyApplication.getVersionCode(getActivity()) + "&orderCode=" + id
				+ "&genre=merchandise";
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				// Only an HTTP 200 body is parsed.
				if (statusCode == HttpURLConnection.HTTP_OK) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						// getInt throws when retcode is missing, which skips straight to the catch
						// and the finally.
						int code = jsonObject.getInt("retcode");
						if (code == 0) {
							// With a null data value, oe stays null, the views are not filled, and
							// the confirm button stays inert.
							if (!jsonObject.isNull("data")) {
								JSONObject dataJson = jsonObject.getJSONObject("data");
								oe = new OrderEntity();
								oe.setActualPrice(dataJson.optString("actualPrice"));
								oe.setAmount(dataJson.optString("amount"));
								oe.setCreatedTime(dataJson.optString("createdTime"));
								oe.setFreight(dataJson.optString("freight"));
								oe.setMaxCash(dataJson.optString("maxCash"));
								oe.setMaxVoucher(dataJson.optString("maxVoucher"));
								oe.setOrderCode(dataJson.optString("orderCode"));
								// A missing orderInfo is left null, and setData shows no receiver. A
								// non-object orderInfo throws JSONException here. The load then
								// stops, setData is never called, and the finally block still
								// closes the dialog.
								if (!dataJson.optString("orderInfo").equals("")) {
									oe.setOrderInfo(new JSONObject(dataJson.optString("orderInfo")));
								}
								oe.setOrderPic(dataJson.optString("orderPic"));
								oe.setOrderStatus(dataJson.optString("orderStatus"));
								oe.setOrderTitle(dataJson.optString("orderTitle"));
								oe.setPaidTime(dataJson.optString("paidTime"));
								oe.setRuleVoucher(dataJson.optString("ruleVoucher"));
								oe.setSentTime(dataJson.optString("sentTime"));
								oe.setSkuType(dataJson.optString("skuType"));
								oe.setUnitPrice(dataJson.optString("unitPrice"));

								// An empty string becomes "0", so that setData's BigDecimal parse
								// does not fail on a missing field.
								oe.setUseVoucher(dataJson.optString("useVoucher").equals("") ? "0"
										: dataJson.optString("useVoucher")); // 已使用红包
								oe.setUseCash(dataJson.optString("useCash").equals("") ? "0"
										: dataJson.optString("useCash")); // 已使用余额
								oe.setOnlinePay(dataJson.optString("onlinePay").equals("") ? "0"
										: dataJson.optString("onlinePay")); // 在线支付金额
								oe.setChannel(dataJson.optInt("channel")); // 支付方式
								oe.setRemainedStork(dataJson.optString("remainedStork"));

								// Called only after every field of oe is set, because setData
								// reads them all.
								setData(); // 设置商品数据
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// The finally block closes the loading dialog both after a parse and after
						// a JSONException.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				// Network failures only show a toast. oe stays as it was, so a failed first load
				// leaves the button inert.
				ToastUtil.Toast(getActivity(), R.string.tip_words_nonetwork, true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 支付并下单
	 */
	public void submit(SubmitOrderEntity soe) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PLACEORDER + "?token=" + MyPreference.getInstance(getActivity()).getToken()
				+ "&version=" + MyApplication.getVersionCode(getActivity());
		StringEntity httpEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// The request body carries only the order code and the password. The amounts in the
			// entity are not sent.
			jsonObject.put("orderCode", soe.getOrderCode());
			jsonObject.put("passwd", soe.getPasswd());
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, httpEntity, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (statusCode == HttpURLConnection.HTTP_OK) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						// The default of -1 sends a response with no retcode into the error-toast
						// branch.
						int retcode = jsonObject.optInt("retcode", -1);
						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								// The server's order code replaces the local one. The success
								// dialog and the view-order jump use this value.
								soe.setOrderCode(dataJsonObject.optString("orderCode"));
								MyApplication.isChangeUserInfo = true; // 支付后用户信息已改变
								/** 是否支付成功 */
								if (dataJsonObject.getBoolean("isSuccessPaid")) {
									DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
										@Override
										public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
											dialogSuccessClick(dialog, soe, selectClick);
										}
									});
								} else {
									// When isSuccessPaid is false and no charge object is present,
									// nothing further is shown.
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									if (chargeJsonObject != null) {
										final String charge = chargeJsonObject.toString();
										Intent intent = new Intent();
										String packageName = getActivity().getPackageName();
										// Targets an activity in this app's own package by class
										// name. The charge JSON travels as an extra, and the
										// outcome returns through onActivityResult under
										// REQUEST_CODE_PAYMENT.
										ComponentName componentName = new ComponentName(packageName, packageName
												+ ".wxapi.WXPayEntryActivity");
										intent.setComponent(componentName);
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
										startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);
									}
								}
							}
						} else {
							// Any non-zero retcode shows the server's errmsg as a short toast.
							ToastUtil.ToastShort(getActivity(), jsonObject.optString("errmsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
		});
	}

	/**
	 * 支付成功
	 */
	public void dialogSuccessClick(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
		// Option 1 opens the order list filtered to orderStatus 1, unless the user came from that
		// list, and then leaves this fragment. Option 2 leaves this fragment and opens the paid
		// order's details. Any other value does nothing.
		switch (selectClick) {
			case 1:
				/** 不是从订单列表跳转过来时打开订单列表 */
				if (!MyApplication.isOrderListJump) {
					Intent intent = new Intent(getActivity(), MyOrderActivity.class);
					intent.putExtra("orderStatus", 1);
					startActivity(intent);
				}
				popBackStack();
				break;

			case 2: // 查看订单
				// The back stack is popped first, and then the detail screen is opened through the
				// same activity.
				popBackStack();
				OrderEntity oInfo = new OrderEntity();
				oInfo.setOrderCode(soe.getOrderCode());
				oInfo.setOrderStatus("1"); // 查看跳转的已支付订单
				oInfo.setSkuType("MERCHANDISE"); // 商品
				AppUtil.jumpOrderInfo(getActivity(), oInfo);
				break;
			default:
				break;
		}
	}

}
