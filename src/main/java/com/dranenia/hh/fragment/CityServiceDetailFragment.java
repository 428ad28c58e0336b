/*
 * Shows a city service order fetched from the server and splits its total between vouchers, wallet
 * balance and an outside payment before placing the order. onCreateView wires the views in
 * initView, then initData sends the fragment arguments as a PUT request. The returned order lands
 * in mdata, and showView runs setHeJi, which fills the total and then calls setMaxVoucher, setYESY
 * and setHXZF in that order. The shared BigDecimal fields heji, hongbaoshiyong, yueshiyong and
 * haixuzhifu are revised again when the voucher or balance screens return through
 * onActivityResult. Pressing pay copies them into a SubmitOrderEntity, and submit either reports
 * the order paid or hands the returned charge to a payment activity.
 */
package com.dranenia.hh.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.HongbaoDikouActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.activity.UseMyBalanceActivity;
import com.dranenia.hh.adapter.CityServices_sdmAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.entity.service.PayOrderEntity;
import com.dranenia.hh.entity.service.QueryBalanceWrapper;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PayUtil;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.dranenia.hh.view.PaySelectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so the back, pay, voucher and balance views set up in
 * initView all reach onClick, which tells them apart by view id.
 */
public class CityServiceDetailFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = "CityServiceDetailFragment";
	private Context context;
	private View view;
	private ListView cityservice_list;
	private CityServices_sdmAdapter cityServices_sdmAdapter;
	private String token;
	/**
	 * Backing list for the adapter; showView appends each fetched order to it.
	 */
	private List<PayOrderEntity.PayOrder> cityservicelist;
	/**
	 * Order returned by the server. It is null until the load succeeds, and onClick refuses to pay
	 * while it is null.
	 */
	protected PayOrderEntity.PayOrder mdata;
	private String addressId;
	private RelativeLayout city_service_hongbao_layout;
	private PaySelectView city_service_detail_pay;
	/**
	 * Set only when the payType argument is WATER, ELECTRICITY or GAS; for any other value it
	 * stays null and the adapter receives null.
	 */
	private String payStringType;
	private TextView city_service_hongbao_tv;
	private TextView city_service_hongbao_yuan;
	private View paymoneyselect;
	protected int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Stays -1 in the shown code and is sent as payType in the order JSON.
	 */
	private int payType = -1;
	private ProgressDialog progressDialog;
	private RelativeLayout hbdk;
	private TextView hbdk_max;
	private TextView hbdk_ye;
	private TextView hbdk_shiyong;
	private TextView hxzf_shiyong;
	private RelativeLayout hxzf;
	private TextView wdye_ye;
	private TextView wdye_shiyong;
	private SubmitOrderEntity soe;
	/**
	 * Voucher limit in whole units: the order's maxrewards times the quantity, capped by the
	 * account's voucher count. It is 0 when the order sets no limit.
	 */
	private int maxVoucher;
	private double hongbaoNumber = 0; // 使用红包数量
	/**
	 * Multiplies maxrewards and is sent as the order amount; nothing shown changes it from 1.
	 */
	private int shangpinshuliang = 1; // 商品数量
	/**
	 * Order total, taken from totalPrice in setHeJi; every other amount is checked against it.
	 */
	private BigDecimal heji;
	/**
	 * Voucher amount applied to the total.
	 */
	private BigDecimal hongbaoshiyong;
	/**
	 * Wallet balance applied to the total.
	 */
	private BigDecimal yueshiyong;
	/**
	 * What remains after vouchers and balance, set by setHXZF and never below 0.
	 */
	private BigDecimal haixuzhifu;
	private BigDecimal yunfei;
	public static final int hongbao_type = 9;
	/**
	 * Two-decimal pattern used to round the balance picked on the balance screen.
	 */
	public DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.city_service_detail, container, false);
		// The token is read once here and appended to the order query URL in initData.
		token = MyPreference.getInstance(getActivity()).getToken();
		// initView must run first, because showView, reached later from the request callback,
		// writes to the list and adapter that initView creates.
		initView();
		initData();
		return view;
	}

	/**
	 * Does nothing without arguments. Otherwise it copies the region, project, unit and mode
	 * fields into a QueryBalanceWrapper, sends it as UTF-8 JSON, and shows the returned order.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			QueryBalanceWrapper queryBalanceWrapper;
			HttpEntity httpEntity = null;
			try {
				queryBalanceWrapper = new QueryBalanceWrapper();
				queryBalanceWrapper.setCityCode(bundle.getString("cityCode"));
				queryBalanceWrapper.setCityName(bundle.getString("cityName"));
				queryBalanceWrapper.setProvinceCode(bundle
						.getString("provinceCode"));
				queryBalanceWrapper.setProvinceName(bundle
						.getString("provinceName"));
				queryBalanceWrapper.setPayProjectCode(bundle
						.getString("payProjectCode"));
				queryBalanceWrapper.setPayProjectName(bundle
						.getString("payProjectName"));
				queryBalanceWrapper.setPayUnitCode(bundle
						.getString("payUnitCode"));
				queryBalanceWrapper.setPayUnitName(bundle
						.getString("payUnitName"));
				queryBalanceWrapper
						.setPayModeCode(bundle.getString("payModeCode"));
				queryBalanceWrapper
						.setPayModeName(bundle.getString("payModeName"));
				queryBalanceWrapper.setPayModeValue(bundle
						.getString("payModeValue"));

				// Only these three values are kept for the adapter; any other payType leaves
				// payStringType unchanged.
				if ("WATER".equals(bundle.getString("payType"))) {
					payStringType = bundle.getString("payType");
				} else if ("ELECTRICITY".equals(bundle.getString("payType"))) {
					payStringType = bundle.getString("payType");
				} else if ("GAS".equals(bundle.getString("payType"))) {
					payStringType = bundle.getString("payType");
				}

				String json = JsonUtil.objectToJson(queryBalanceWrapper);
				httpEntity = new StringEntity(json, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The token travels in the query string, while the body holds only the wrapper's JSON.
			String url = StringURL.GET_ORDER + "?token=" + token;
			HttpUtil.put(context, url, httpEntity, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// Only status 200 is handled. A parse error or a response without data is
					// swallowed, and the list stays empty.
					if (200 == statusCode) {
						try {
							PayOrderEntity payOrderEntity = JsonUtil
									.jsonToBeanDateSerializer(
											responseString.toString(),
											PayOrderEntity.class,
											"yyyy mm dd");
							if (null != payOrderEntity) {
								mdata = payOrderEntity.getData();
								if (null != mdata) {
									showView(mdata);
								}
							}
						} catch (Exception e) {
						}

					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Only transport or HTTP failures show this toast; a body that cannot be read
					// shows nothing.
					ToastUtil.Toast(context, R.string.dataload_error, true);
				}
			});

		}
	}

	/**
	 * setHeJi runs before the voucher row is decided, because that choice reads maxVoucher, which
	 * setMaxVoucher fills. With a zero limit, the row is hidden only when maxrewards parses to 0,
	 * and a null or empty maxrewards leaves the row as the layout has it. Any nonzero limit shows
	 * the row.
	 */
	private void showView(PayOrderEntity.PayOrder data) {
		cityservicelist.add(data);
		cityServices_sdmAdapter.setType(payStringType);
		cityServices_sdmAdapter.setDataList(cityservicelist);
		setHeJi();
		if (maxVoucher == 0) {
			if (mdata.getMaxrewards() == null
					|| mdata.getMaxrewards().equals("")) {
			} else {
				// This is also reached when the account has no vouchers. For example, maxrewards
				// "5" with 0 vouchers gives maxVoucher 0, so the row stays visible with the
				// order's own limit text.
				if (Integer.parseInt(mdata.getMaxrewards()) == 0) {
					hbdk.setVisibility(View.GONE);
				} else {
					hbdk.setVisibility(View.VISIBLE);
					hbdk_max.setText("限" + mdata.getMaxrewards() + "元");
				}

			}

		} else {
			hbdk.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the list, the adapter and the row views that showView and the amount methods later
	 * write to; the adapter starts with no data.
	 */
	private void initView() {
		cityservicelist = new ArrayList<PayOrderEntity.PayOrder>();
		cityservice_list = (ListView) view.findViewById(R.id.cityservice_list);
		cityServices_sdmAdapter = new CityServices_sdmAdapter(context, null);
		cityservice_list.setAdapter(cityServices_sdmAdapter);

		view.findViewById(R.id.city_service_pay).setOnClickListener(this);
		view.findViewById(R.id.contact_us_back_layout).setOnClickListener(this);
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_us_back_layout:
			popFragement();
			break;
		case R.id.city_service_pay:
			// Paying needs a loaded order.
			if (null == mdata) {
				ToastUtil.Toast(context, "没有可支付的订单", true);
				return;
			}
			// The JSON describes the order: its serialized mdata, the type from
			// CityServiceFragment.titleType, the voucher text, the pay type, the actual price and
			// the cash from getNumber. Only the serialized mdata string is passed on, as
			// paramExtra.
			JSONObject jsonObject = new JSONObject();
			String json = null;
			try {
				json = JsonUtil.objectToJson(mdata);
				jsonObject.put("orderId", "");
				jsonObject.put("orderInfo", json);
				jsonObject.put("orderType",
						CityServiceFragment.titleType.toUpperCase());
				jsonObject.put("voucher", city_service_hongbao_tv.getText()
						.toString());
				jsonObject.put("payType", payType);
				jsonObject.put("actualPay", mdata.getActualPrice());
				jsonObject.put("cash", getNumber() + "");

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The entity carries the amounts worked out by setHeJi and onActivityResult, as
			// absolute values, with freight 0 and the quantity as its amount.
			soe = new SubmitOrderEntity();
			soe.setParamExtra(json.toString());
			soe.setOrderCode(mdata.getCardId());
			soe.setSkuCode("");
			soe.setSkuName("");
			soe.setFreight("0");
			soe.setAmount(shangpinshuliang + "");
			soe.setHeji(heji.abs());
			soe.setHbdk(hongbaoshiyong.abs());
			soe.setYedk(yueshiyong.abs());
			soe.setHxzf(haixuzhifu.abs());
			soe.setPayType(-1);
			// Whatever the dialog's selection, its callback places the order through submit.
			DialogUtils.showPayDialog(getActivity(), soe,
					new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog,
								SubmitOrderEntity soe, int selectClick) {
							submit(soe);
						}
					});

			break;
		// Request codes 1 and 0 match the voucher and balance branches in onActivityResult.
		case R.id.hbdk:
			Intent intentHBDK = new Intent(getActivity(),
					HongbaoDikouActivity.class);
			startActivityForResult(intentHBDK, 1);
			break;
		case R.id.wdye:
			Intent intentWDYE = new Intent(getActivity(),
					UseMyBalanceActivity.class);
			startActivityForResult(intentWDYE, 0);
			break;
		default:
			break;
		}

	}
	@Override
	public String getTAG() {
		return TAG;
	}

	/*
	 * 获取钱币数量
	 */
	private double getNumber() {
		// Returns the actual price minus the voucher text, first capping the voucher at the price
		// and writing the capped value back. For price 10 and voucher 15, the text becomes 10.0
		// and cash is 0. Any parse failure leaves cash at 0.
		double cash = 0;
		try {
			double price = Double.valueOf(mdata.getActualPrice());
			double hongbao = Double.valueOf(city_service_hongbao_tv.getText()
					.toString());
			if (hongbao > price) {
				hongbao = price;
				city_service_hongbao_tv.setText(hongbao + "");
			}
			cash = price - hongbao;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cash;
	}

	/**
	 * Dispatches on the request code: 0 for balance, 1 for vouchers, the payment request code, and
	 * 2. Each branch acts only on the result code its screen returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {// 使用余额

			// The picked balance is capped at what vouchers leave unpaid, then rounded to two
			// decimals with df. For heji 30, vouchers 5 and an input of 28, it becomes 25.00.
			if (resultCode == 200) {
				String shiyong = data.getStringExtra("shiyong");
				yueshiyong = new BigDecimal(shiyong);
				if (yueshiyong.compareTo(heji.subtract(hongbaoshiyong)) == 1) {
					// 输入余额大于剩余的钱，则只使用剩余的钱
					yueshiyong = heji.subtract(hongbaoshiyong);
				}
				yueshiyong = new BigDecimal(df.format(yueshiyong));
				wdye_shiyong.setText("-" + yueshiyong.toString());
				wdye_shiyong.setText("-" + yueshiyong.toString());
				setHXZF();
			}
		} else if (requestCode == 1) {// 使用红包

			if (resultCode == 6) {
				// The pick defaults to 0 when the extra is absent, and a zero limit forces it to
				// 0. Otherwise it is set to maxVoucher when maxrewards is empty or the text
				// "null", or clamped to maxVoucher with a toast naming the limit.
				double hongbao = data.getExtras().getDouble("hongbaoNumber", 0);
				hongbaoshiyong = new BigDecimal(hongbao);
				if (maxVoucher == 0) {
					// 限用红包金额为0
					hongbaoshiyong = new BigDecimal(maxVoucher);
				} else {

					if (mdata.getMaxrewards().equals("")
							|| mdata.getMaxrewards().equals("null")) {
						hongbaoshiyong = new BigDecimal(maxVoucher);
					} else {
						if (hongbaoshiyong.compareTo(new BigDecimal(maxVoucher)) == 1) {
							// 输入红包大于最多能用的红包，则告诉用户。
							hongbaoshiyong = new BigDecimal(maxVoucher);
							ToastUtil.ToastShort(getActivity(), "您最多只能使用"
									+ maxVoucher + "个红包");
						}
					}
				}
				DecimalFormat format = new DecimalFormat("0");
				format.setRoundingMode(RoundingMode.DOWN);
				// Vouchers are then capped at what balance leaves unpaid and rounded down to a whole
				// number. For example, heji 2.50, balance 0 and a pick of 3 give 2.50, shown as 2.
				if (hongbaoshiyong.compareTo(heji.subtract(yueshiyong)) == 1) {
					// 红包比实际付款金额大
					hongbaoshiyong = heji.subtract(yueshiyong);
				}

				hongbaoshiyong = new BigDecimal(format.format(hongbaoshiyong));
				hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
				setHXZF();
			}
		} else if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK with pay_result "success" shows the success dialog and returns. Fail,
			// cancel, invalid and any other result code fall through to the failure dialog.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceld
				 * "invalid" - payment plugin not installed
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				if (result.equals("success")) {
					// 支付成功界面
					DialogUtils.showPaySuccessDialog(getActivity(), soe,
							new PayDialogCallBack() {
								@Override
								public void submitOrder(Dialog dialog,
										SubmitOrderEntity soe, int selectClick) {
									// Choice 1 also opens the order list, and every choice then
									// pops this screen.
									switch (selectClick) {
									case 1:
										// 查看订单
										Intent intent1 = new Intent(
												getActivity(),
												MyOrderActivity.class);
										startActivity(intent1);
										break;
									case 3:
										break;
									default:
										break;
									}
									popBackStack();
								}
							});
					return;
				} else if (result.equals("fail")) {

				} else if (result.equals("cancel")) {

				} else if (result.equals("invalid")) {

				}
			}
			// 支付失败界面
			DialogUtils.showPayFailureDialog(getActivity(),
					new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog,
								SubmitOrderEntity soe, int selectClick) {
							// The failure dialog's button always opens the order list and then
							// pops this screen.
							Intent intent = new Intent(getActivity(),
									MyOrderActivity.class);
							startActivity(intent);
							popBackStack();
						}
					});
		} else if (requestCode == 2) {// 读取默认地址
			AddressesEntity addressesEntity = MyApplication.uEntity.defaultAddress;
		}
	}

	/*
	 * 设置限用金额
	 */
	private void setMaxVoucher() {
		// The limit is 0 when maxrewards is null, empty or the text "null". Otherwise it is
		// maxrewards times the quantity, and that figure is shown on the voucher row.
		if (mdata.getMaxrewards() == null || mdata.getMaxrewards().equals("")
				|| mdata.getMaxrewards().equals("null")) {
			maxVoucher = 0;
		} else {
			maxVoucher = Integer.parseInt(mdata.getMaxrewards())
					* shangpinshuliang;
			hbdk_max.setText("限"
					+ Integer.parseInt(mdata.getMaxrewards())
					* shangpinshuliang + "元");
		}
		// 判断限用 是否大于账户上红包数量
		if (maxVoucher > Integer.parseInt(MyApplication.uEntity.getVoucher())) {
			// 如果限用超过账户上的红包数量
			maxVoucher = Integer.parseInt(MyApplication.uEntity.getVoucher());
		}
		// Starts from the full limit as the voucher amount, then splits the total. For heji 30.00,
		// limit 5 and cash 20, the balance is 30 - 5 = 25, then cut to the 20 in the wallet.
		hongbaoshiyong = new BigDecimal(maxVoucher);
		if (heji.compareTo(hongbaoshiyong) == 1) {// 合计 > 限用
			yueshiyong = heji.subtract(hongbaoshiyong);
			// 这里只能使用到提现金额，必须判断余额算式
			if (new BigDecimal(MyApplication.uEntity.getCash())
					.compareTo(yueshiyong) <= 0) {
				// 如果减去红包后的余额 网账户余额多，则余额扣款改为钱包余额
				yueshiyong = new BigDecimal(MyApplication.uEntity.getCash());
			}
		} else if (heji.compareTo(hongbaoshiyong) == 0) {// 合计 = 限用
			// Vouchers cover the total exactly, so no balance is used.
			yueshiyong = new BigDecimal("0");
		} else {// 合计 < 限用

			// The total is below the limit, so whole units go to vouchers and the fraction to
			// balance: 12.50 gives vouchers 12 and balance .50. A whole total goes entirely to
			// vouchers and lowers maxVoucher to match. setYESY, run next from setHeJi, caps that
			// fraction at the wallet cash.
			if (heji.toString().indexOf(".") != -1) {
				hongbaoshiyong = new BigDecimal(heji.toString().substring(0,
						heji.toString().indexOf(".")));
				yueshiyong = new BigDecimal(heji.toString().substring(
						heji.toString().indexOf(".")));
			} else {
				hongbaoshiyong = heji;
				maxVoucher = hongbaoshiyong.intValue();
			}
		}
		hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
		wdye_shiyong.setText("-" + yueshiyong.toString());
	}

	/**
	 * Places the order. It replaces any open progress dialog and PUTs the entity's code, SKU,
	 * amount, freight, extras, password, voucher and balance amounts and pay type. On retcode 0 it
	 * checks whether the server already settled the payment.
	 */
	public void submit(SubmitOrderEntity soe) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PLACEORDER
				+ "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version=" + MyApplication.getVersionCode(getActivity());
		StringEntity httpEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderCode", soe.getOrderCode());
			jsonObject.put("skuCode", soe.getSkuCode());
			jsonObject.put("amount", soe.getAmount());
			jsonObject.put("freight", soe.getFreight());
			jsonObject.put("paramExtra", soe.getParamExtra());
			jsonObject.put("passwd", soe.getPasswd());
			jsonObject.put("useVoucher", soe.getHbdk());
			jsonObject.put("useCash", soe.getYedk());
			jsonObject.put("payType", soe.getPayType());
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, httpEntity,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								// A missing retcode reads as -1 and is treated as an error, shown
								// with the response's errmsg.
								int retcode = jsonObject
										.optInt("retcode", -1);
								if (retcode == 0) {
									if (!jsonObject.isNull("data")) {
										JSONObject dataJsonObject = jsonObject
												.getJSONObject("data");
										// The server's order code replaces the local one, so the
										// success dialog and dialogSuccessClick refer to the
										// placed order.
										soe.setOrderCode(dataJsonObject
												.optString("orderCode"));
										MyApplication.isChangeUserInfo = true;
										// getBoolean throws JSONException when isSuccessPaid is
										// absent; that is caught below, and only the progress
										// dialog is closed.
										if (dataJsonObject
												.getBoolean("isSuccessPaid")) {
											DialogUtils
													.showPaySuccessDialog(
															getActivity(),
															soe,
															new PayDialogCallBack() {
																@Override
																public void submitOrder(
																		Dialog dialog,
																		SubmitOrderEntity soe,
																		int selectClick) {
																	dialogSuccessClick(
																			dialog,
																			soe,
																			selectClick);
																}

															});
										} else {
											// When the order is not yet paid, the charge object
											// goes as a string extra to this package's
											// wxapi.WXPayEntryActivity under request code 100.
											// Without a charge, nothing further happens.
											JSONObject chargeJsonObject = dataJsonObject
													.optJSONObject("charge");
											if (chargeJsonObject != null) {
												String charge = chargeJsonObject
														.toString();
												Intent intent = new Intent();
												String packageName = getActivity()
														.getPackageName();
												ComponentName componentName = new ComponentName(
														packageName,
														packageName
																+ ".wxapi.WXPayEntryActivity");
												intent.setComponent(componentName);
												intent.putExtra(
														"com.pingplusplus.android.PaymentActivity.CHARGE",
														charge);
												startActivityForResult(
														intent,
														100);
											}

										}
									}
								} else {
									ToastUtil.ToastShort(
											getActivity(),
											jsonObject
													.optString("errmsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// The progress dialog is closed whether parsing succeeds or
								// throws.
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A transport failure closes the progress dialog and shows a generic
						// network toast.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtil.ToastShort(getActivity(), "网络不给力！");
					}
				});
	}

	/**
	 * Pays an order that already has a code, sending only the code, password, voucher and balance
	 * amounts and pay type to the pay endpoint. A settled payment shows a toast and pops the
	 * fragment. Otherwise the charge goes to the same payment activity as in submit, and errors
	 * read the message field rather than errmsg.
	 */
	public void payOrder(SubmitOrderEntity soe) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PAYORDER
				+ "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version=" + MyApplication.getVersionCode(getActivity());
		StringEntity httpEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderCode", soe.getOrderCode());
			jsonObject.put("passwd", soe.getPasswd());
			jsonObject.put("useVoucher", soe.getHbdk());
			jsonObject.put("useCash", soe.getYedk());
			jsonObject.put("payType", soe.getPayType());
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, httpEntity,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								int retcode = jsonObject
										.optInt("retcode", -1);
								if (retcode == 0) {
									if (!jsonObject.isNull("data")) {
										JSONObject dataJsonObject = jsonObject
												.getJSONObject("data");
										if (dataJsonObject.getBoolean("isSuccessPaid")) {
											ToastUtil.ToastShort(getActivity(), "支付成功");
											CityServiceDetailFragment
													.popFragement();
										} else {
											JSONObject chargeJsonObject = dataJsonObject
													.optJSONObject("charge");
											if (chargeJsonObject != null) {
												String charge = chargeJsonObject
														.toString();
												Intent intent = new Intent();
												String packageName = getActivity()
														.getPackageName();
												ComponentName componentName = new ComponentName(
														packageName,
														packageName
																+ ".wxapi.WXPayEntryActivity");
												intent.setComponent(componentName);
												intent.putExtra(
														"com.pingplusplus.android.PaymentActivity.CHARGE",
														charge);
												startActivityForResult(
														intent,
														100);
											}

										}
									}
								} else {
									ToastUtil.ToastShort(
											getActivity(),
											jsonObject
													.optString("message"));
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
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtil.ToastShort(getActivity(), "网络不给力！");
					}
				});
	}

	/*
	 * 设置合计和 所有支付方式
	 */
	private void setHeJi() {
		// All amounts are reset before recomputing, so each call starts from zero rather than from
		// earlier picks. The total is freight 0 plus totalPrice times 1. The call order matters,
		// because setYESY reads the balance that setMaxVoucher sets, and setHXZF reads both
		// amounts.
		hongbaoshiyong = new BigDecimal("0");
		yueshiyong = new BigDecimal("0");
		haixuzhifu = new BigDecimal("0");
		yunfei = new BigDecimal(0);
		heji = yunfei.add(new BigDecimal(mdata.getTotalPrice())
				.multiply(new BigDecimal("1")));
		setMaxVoucher();
		setYESY();
		setHXZF();
		hbdk_shiyong.setText("-" + hongbaoshiyong);
		wdye_shiyong.setText("-" + yueshiyong);
	}

	/*
	 * 设置余额金额
	 */
	private void setYESY() {
		// Caps the balance amount at the wallet cash; for example, a planned 0.50 with 0.30 in the
		// wallet becomes 0.30.
		BigDecimal myCash = new BigDecimal(MyApplication.uEntity.getCash());
		if (myCash.compareTo(yueshiyong) == -1) {
			yueshiyong = myCash;
		}
	}

	/*
	 * 设置还需支付
	 */
	private void setHXZF() {
		DecimalFormat df = new DecimalFormat("0.00");
		// The remaining amount is total minus balance minus vouchers, for example 30.00 - 20 - 5 =
		// 5.00. A positive result is shown on the extra-pay row, and the applied amounts turn red.
		// A zero or negative result hides the row, sets the remaining amount to 0 and keeps the
		// normal color.
		BigDecimal subtract = heji.subtract(yueshiyong).subtract(hongbaoshiyong);
		df.format(subtract);
		if (subtract.compareTo(new BigDecimal("0.00")) == 0) {
			hbdk_shiyong.setTextColor(getResources().getColor(
					R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(
					R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu = new BigDecimal(0);

		} else if (subtract.compareTo(new BigDecimal("0.00")) == 1) {
			hxzf.setVisibility(View.VISIBLE);
			haixuzhifu = subtract;
			hxzf_shiyong.setText(haixuzhifu.toString());
			hbdk_shiyong.setTextColor(getResources().getColor(
					R.color.text_red));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_red));
		} else {
			hbdk_shiyong.setTextColor(getResources().getColor(
					R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(
					R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu = new BigDecimal(0);
		}
	}

	/**
	 * Called from the success dialog after submit, so the order code it uses is the one the server
	 * returned.
	 */
	public void dialogSuccessClick(Dialog dialog, SubmitOrderEntity soe,
			int selectClick) {
		MyApplication.isOrderListJump = false;
		// Case 1 opens the order list. Case 2 pops this screen and opens the order detail with
		// status "1". Case 3 only pops. isOrderListJump is cleared for every choice.
		switch (selectClick) {
		case 1:// 查看订单
			Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
			startActivity(intent1);
			popBackStack();
			break;
		case 2:// 查看物流
			popBackStack();
			// The detail screen gets an OrderEntity that holds only the code, a status and the SKU
			// type SERVICE.
			OrderEntity oe = new OrderEntity();
			oe.setOrderCode(soe.getOrderCode());
			oe.setOrderStatus("1");
			oe.setSkuType("SERVICE");
			AppUtil.jumpOrderInfo(getActivity(), oe);
			break;
		case 3:// 继续购物
			popBackStack();
			break;
		default:
			break;
		}
	}
}
