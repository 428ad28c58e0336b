/*
 * Shows the details of one unpaid virtual order and lets the user pay for it. onCreate keeps the
 * order code from the arguments, and onCreateView binds the views and starts loadData. Its GET
 * response is copied into an OrderEntity and painted by setData, which also stores the amounts as
 * BigDecimal fields. The confirm button packs those amounts into a SubmitOrderEntity for a pay
 * dialog whose callback runs submit; that PUTs the order code and either reports success at once
 * or starts a payment activity with the returned charge. onActivityResult and dialogSuccessClick
 * then send the user to the order list or the order info screen.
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
import com.dranenia.hh.adapter.SNAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.SnEntity;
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
import com.dranenia.hh.view.HomeListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself to every setOnClickListener call, so its onClick below receives the
 * clicks of all registered views.
 */
public class UnpaidOrderVirtualDetailsFragment extends BaseFragment {

	/**
	 * Root view from onCreateView; initView looks up every child view through it, so it must be
	 * assigned before initView runs.
	 */
	private View view;
	/**
	 * Stays null until the detail request succeeds and is parsed, which is why the confirm branch
	 * of onClick checks it first.
	 */
	private OrderEntity oe = null; // 订单实体
	/**
	 * One dialog shared by loadData and submit; each of them dismisses a dialog that is still
	 * showing before creating a new one.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Order code sent as the orderCode query parameter of the detail request.
	 */
	public String id = ""; // 订单号

	public UnpaidOrderVirtualDetailsFragment() {
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle must hold an OrderEntity under "args"; only its order code is kept,
		// and all other fields are reloaded from the server.
		id = ((OrderEntity) getArguments().getSerializable("args"))
				.getOrderCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ordervirtualdetails,
				null);
		// initView must run before initData, because initData writes to ict_center and ic_button,
		// which initView assigns.
		initView();
		initData();
		return view;
	}

	private LinearLayout fdp_ll_sn; // sn码整体布局
	private HomeListView sncode_list; // sn码列表
	// 订单基本信息
	private ImageView ioi_image; // 订单图片
	private ImageView ioi_type; // 订单类型（实物，虚拟，卡券）
	private TextView ioi_ordername; // 订单名字
	private TextView ioi_ordercode; // 订单编号
	private TextView ioi_ordercreatetime; // 订单创建时间
	private LinearLayout ioi_ll_orderpaytime; // 包括支付时间的布局
	private TextView ioi_orderpaytime; // 订单支付时间
	private LinearLayout ioi_ll_arrivalsproducetime; // 包含到货时间的布局
	private TextView ioi_arrivalsproducetime; // 预计到货时间
	private TextView ioi_productprice; // 产品价格
	private TextView fdp_yf_jine; // 运费金额
	private EditText fdp_spsl; // 购买数量
	private TextView fdp_sykc; // 剩余库存
	private ImageView fdp_jia; // 加
	private ImageView fdp_jian; // 减
	private TextView fdp_hj_sum; // 合计
	private View paymoneyselect; // 支付方式容器
	private RelativeLayout hbdk; // 红包抵扣容器
	private TextView hbdk_max; // 最大红包分数
	private TextView hbdk_ye; // 可用余额
	private TextView hbdk_shiyong; // 使用红包分数
	private TextView wdye_ye; // 可用余额
	private TextView wdye_shiyong; // 余额使用金额
	private TextView hxzf_shiyong; // 还需支付金额
	private RelativeLayout hxzf; // 还需支付容器
	private Button ic_button; // 确认支付、关闭
	private TextView ict_center; // 标题栏

	public int maxVoucher = 0; // 最大可用红包分数
	public int ruleVoucher = 0; // 比例

	/**
	 * Passed to the pay dialog as the amount; nothing in this fragment changes it, and the order's
	 * own quantity is only displayed.
	 */
	public int shangpinshuliang = 1; // 购买商品数量

	public BigDecimal yunfei = new BigDecimal("0"); // 运费
	/**
	 * This field and the three below are set by setData from the server strings and read by the
	 * confirm branch of onClick.
	 */
	public BigDecimal heji = new BigDecimal("0"); // 合计价格
	public BigDecimal hongbaoshiyong = new BigDecimal("0"); // 红包使用
	public BigDecimal yueshiyong = new BigDecimal("0"); // 余额使用
	public BigDecimal haixuzhifu = new BigDecimal("0"); // 还需支付

	/**
	 * Built on each confirm tap and reused by onActivityResult's success dialog, so it always
	 * holds the last order sent to the pay dialog.
	 */
	private SubmitOrderEntity soe; // 提交支付界面传递实体类

	public DecimalFormat df = new DecimalFormat("0.00"); // 保留两位小数

	private void initView() {
		LinearLayout ict_left = (LinearLayout) view.findViewById(R.id.ict_left); // 返回按钮
		ict_left.setOnClickListener(this);
		ict_center = (TextView) view.findViewById(R.id.ict_center);
		fdp_ll_sn = (LinearLayout) view.findViewById(R.id.fdp_ll_sn);
		sncode_list = (HomeListView) view.findViewById(R.id.sncode_list);
		// Of the two header blocks in the layout, only the order-info block is shown on this
		// screen.
		view.findViewById(R.id.fdp_iom).setVisibility(View.GONE);
		view.findViewById(R.id.fdp_ioi).setVisibility(View.VISIBLE);
		ioi_image = (ImageView) view.findViewById(R.id.ioi_image);
		ioi_type = (ImageView) view.findViewById(R.id.ioi_type);
		ioi_ordername = (TextView) view.findViewById(R.id.ioi_ordername);
		ioi_ordercode = (TextView) view.findViewById(R.id.ioi_ordercode);
		ioi_ordercreatetime = (TextView) view
				.findViewById(R.id.ioi_ordercreatetime);
		ioi_ll_orderpaytime = (LinearLayout) view
				.findViewById(R.id.ioi_ll_orderpaytime);
		ioi_orderpaytime = (TextView) view.findViewById(R.id.ioi_orderpaytime);
		ioi_ll_arrivalsproducetime = (LinearLayout) view
				.findViewById(R.id.ioi_ll_arrivalsproducetime);
		ioi_arrivalsproducetime = (TextView) view
				.findViewById(R.id.ioi_arrivalsproducetime);
		ioi_productprice = (TextView) view.findViewById(R.id.ioi_productprice);
		fdp_sykc = (TextView) view.findViewById(R.id.fdp_sykc); // 剩余库存
		// 商品数量
		fdp_jia = (ImageView) view.findViewById(R.id.fdp_jia);
		fdp_jia.setOnClickListener(this);
		fdp_spsl = (EditText) view.findViewById(R.id.fdp_spsl);
		fdp_jian = (ImageView) view.findViewById(R.id.fdp_jian);
		fdp_jian.setOnClickListener(this);
		// 运费金额
		fdp_yf_jine = (TextView) view.findViewById(R.id.fdp_yf_jine);
		// 合计
		fdp_hj_sum = (TextView) view.findViewById(R.id.fdp_hj_sum);
		// 支付方式容器
		paymoneyselect = view.findViewById(R.id.paymoneyselect);
		hbdk = (RelativeLayout) view.findViewById(R.id.hbdk);// 红包抵扣
		hbdk.setOnClickListener(this);
		hbdk_max = (TextView) view.findViewById(R.id.hbdk_max); // 最大红包分数
		hbdk_ye = (TextView) view.findViewById(R.id.hbdk_ye); // 帐号可用余额
		hbdk_shiyong = (TextView) view.findViewById(R.id.hbdk_shiyong); // 使用红包整数额
		RelativeLayout wdye = (RelativeLayout) view.findViewById(R.id.wdye);
		wdye.setOnClickListener(this);
		wdye_ye = (TextView) view.findViewById(R.id.wdye_ye); // 我的余额
		wdye_shiyong = (TextView) view.findViewById(R.id.wdye_shiyong); // 使用余额整数额
		hxzf = (RelativeLayout) view.findViewById(R.id.hxzf);// 还需支付
		hxzf_shiyong = (TextView) view.findViewById(R.id.hxzf_shiyong); // 还需支付金额

		// 确认支付
		ic_button = (Button) view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
	}

	private void initData() {
		ict_center.setText("订单详情");
		ic_button.setText("确认支付");
		// The request is asynchronous, so the order fields are filled in later by its callback
		// through setData.
		loadData(id); // 获取订单详情
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the confirm and back views are handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ic_button: // 确认支付
				if (oe == null) break; // 订单详情尚未加载成功，没有可支付的订单
				soe = new SubmitOrderEntity();
				// The extra parameter is always the empty JSON object "{}".
				StringBuilder sb = new StringBuilder();
				sb.append("{");
				sb.append("}");
				soe.setParamExtra(sb.toString());
				soe.setOrderCode(oe.getOrderCode());
				// The SKU code is left empty and the order title stands in as the SKU name.
				soe.setSkuCode("");
				soe.setSkuName(oe.getOrderTitle());
				soe.setFreight(yunfei + "");
				soe.setAmount(shangpinshuliang + "");
				// abs() gives the dialog non-negative amounts; for example a parsed "-5.00"
				// becomes 5.00.
				soe.setHeji(heji.abs());
				soe.setHbdk(hongbaoshiyong.abs());
				soe.setYedk(yueshiyong.abs());
				soe.setHxzf(haixuzhifu.abs());
				// The channel comes from optInt in loadData, so it is 0 when the server omits it.
				soe.setPayType(oe.getChannel());
				// The dialog's callback ignores selectClick and always calls submit with the
				// entity the dialog returns.
				DialogUtils.showPayDialog(getActivity(), soe,
						new PayDialogCallBack() {
							@Override
							public void submitOrder(Dialog dialog,
									SubmitOrderEntity soe, int selectClick) { // 提交订单
								submit(soe);
							}
						});
				break;
			case R.id.ict_left: // 返回
				popFragement();
				break;
			default:
				break;
		}
	}

	@Override
	public String getTAG() {
		return null;
	}
	
	
	// 处理支付结果
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only the payment request code is handled; any other request code is ignored here.
			if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
				if (resultCode == Activity.RESULT_OK) {
					// A "success" result shows the success dialog and returns; any other
					// pay_result value, or a result code other than RESULT_OK, falls through to
					// the failure dialog.
					String result = data.getExtras().getString("pay_result");
					if (result.equals("success")) {
						DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() { // 支付成功
							@Override
							public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
								dialogSuccessClick(dialog, soe, selectClick);
							}
						});
						// Returning here keeps the failure dialog below from also being shown.
						return;
					} else if (result.equals("fail")) {

					} else if (result.equals("cancel")) {

					} else if (result.equals("invalid")) {

					}
				}
				// On failure the order list opens unless MyApplication.isOrderListJump is set, and
				// then this fragment is popped in either case.
				DialogUtils.showPayFailureDialog(getActivity(), new PayDialogCallBack() { // 支付失败Dialog
					@Override
					public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
						if (!MyApplication.isOrderListJump) {
							Intent intent = new Intent(getActivity(), MyOrderActivity.class); // 跳转至订单列表
							startActivity(intent);
						}
						popBackStack();
					}
				});
			}
		}

	/**
	 * 界面赋值
	 */
	private void setData() {

		// A null orderInfo, or one whose text is empty, hides the SN code section.
		if (oe.getOrderInfo() == null || oe.getOrderInfo().toString().equals("")) {
			fdp_ll_sn.setVisibility(View.GONE);
		} else {
			fdp_ll_sn.setVisibility(View.VISIBLE);
			try {
				List<SnEntity> seList = new ArrayList<SnEntity>();
				// Expects a "snCode" array whose elements are each mapped to an SnEntity; any
				// exception here, such as a missing key, hides the section instead.
				JSONArray array = oe.getOrderInfo().getJSONArray("snCode");
				for (int i = 0; i < array.length(); i++) {
					SnEntity entity = JsonUtil.jsonToBean(
							array.getString(i), SnEntity.class);
					seList.add(entity);
				}
				sncode_list.setAdapter(new SNAdapter(seList, getActivity()));
			} catch (Exception e) {
				fdp_ll_sn.setVisibility(View.GONE);
			}
		}
		ImageLoader.getInstance().displayImage(oe.getOrderPic(), ioi_image,
				MyApplication.gouwuOptons());
		// The type icon is fixed because this screen only shows virtual orders.
		ioi_type.setImageResource(R.drawable.mo_youhuiquan);
		ioi_ordername.setText(oe.getOrderTitle());
		ioi_productprice.setText(oe.getUnitPrice());
		ioi_ordercode.setText(oe.getOrderCode());
		ioi_ordercreatetime.setText(oe.getCreatedTime());
		// optString in loadData gives "" for a missing paid time, which hides the row; the text is
		// still assigned.
		if (oe.getPaidTime().equals("")) {
			ioi_ll_orderpaytime.setVisibility(View.GONE);
		}
		ioi_orderpaytime.setText(oe.getPaidTime());
		// INVISIBLE rather than GONE keeps the row's space in the layout.
		ioi_ll_arrivalsproducetime.setVisibility(View.INVISIBLE);
		fdp_yf_jine.setText(oe.getFreight()); // 运费
		// The plus and minus buttons are hidden and the field is disabled, so the quantity cannot
		// be edited here.
		fdp_jia.setVisibility(View.GONE);
		fdp_jian.setVisibility(View.GONE);
		fdp_spsl.setEnabled(false);
		fdp_spsl.setText(oe.getAmount()); // 商品数量
		fdp_sykc.setText("剩余库存" + oe.getRemainedStork()); // 剩余库存
		fdp_hj_sum.setText(oe.getActualPrice()); // 合计

		// Deductions are shown with a leading minus sign, so "5.00" is displayed as "-5.00".
		hbdk_shiyong.setText("-" + oe.getUseVoucher());
		wdye_shiyong.setText("-" + oe.getUseCash());
		hxzf_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
		hxzf_shiyong.setText("-" + oe.getOnlinePay());

		// 支付金额赋值
		heji = new BigDecimal(oe.getActualPrice()); // 合计
		hongbaoshiyong = new BigDecimal(oe.getUseVoucher()); // 红包使用
		yueshiyong = new BigDecimal(oe.getUseCash()); // 余额使用
		haixuzhifu = new BigDecimal(oe.getOnlinePay()); // 还需支付

	}

	/**
	 * 获取订单详情
	 * 
	 * @param id
	 *            订单号
	 */
	private void loadData(String id) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(),
				"正在加载数据...");
		// The token and app version go in the query string together with the order code and the
		// genre "virtual".
		String url = StringURL.PUBLIC_DETAILORDER + "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version="
				+ MyApplication.getVersionCode(getActivity())
				+ "&orderCode="
				+ id + "&genre=virtual";

		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// The response can arrive after the fragment has left its activity; in that case
				// nothing is touched.
				if (getActivity() == null) return;
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// getInt throws JSONException when retcode is absent, which the catch
						// below handles; a non-zero code only dismisses the progress dialog.
						int code = jsonObject.getInt("retcode");
						if (code == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJson = jsonObject
										.getJSONObject("data");
								oe = new OrderEntity();
								oe.setActualPrice(dataJson
										.optString("actualPrice")); // 实付款
								oe.setAmount(dataJson.optString("amount")); // 数量
								oe.setCreatedTime(dataJson
										.optString("createdTime")); // 创建时间
								oe.setFreight(dataJson.optString("freight")); // 运费
								oe.setMaxCash(dataJson.optString("maxCash")); // 最大余额
								oe.setMaxVoucher(dataJson
										.optString("maxVoucher")); // 最大红包券分数
								oe.setOrderCode(dataJson.optString("orderCode")); // 订单编号
								oe.setOrderPic(dataJson.optString("orderPic")); // 图片
								oe.setOrderStatus(dataJson
										.optString("orderStatus")); // 订单状态
								oe.setOrderTitle(dataJson
										.optString("orderTitle")); // 订单标题
								oe.setPaidTime(dataJson.optString("paidTime")); // 支付时间
								oe.setRuleVoucher(dataJson
										.optString("ruleVoucher")); // 红包券使用比例
								oe.setSentTime(dataJson.optString("sentTime")); // 发货时间
								oe.setSkuType(dataJson.optString("skuType")); // 订单类型
								oe.setUnitPrice(dataJson.optString("unitPrice")); // 单价
								oe.setRemainedStork(dataJson
										.optString("remainedStork")); // 剩余库存
								// Empty (or "null") voucher, cash and online-pay fields become "0", because
								// setData() parses these three into BigDecimal and new
								// BigDecimal("") throws NumberFormatException.
								oe.setUseVoucher(dataJson.optString("useVoucher").equals("") || dataJson.optString("useVoucher").equals("null") ? "0" : dataJson.optString("useVoucher")); // 红包使用
								oe.setUseCash(dataJson.optString("useCash").equals("") || dataJson.optString("useCash").equals("null") ? "0" : dataJson.optString("useCash"));
								oe.setOnlinePay(dataJson.optString("onlinePay").equals("") || dataJson.optString("onlinePay").equals("null") ? "0" : dataJson.optString("onlinePay"));
								oe.setChannel(dataJson.optInt("channel"));
								// orderInfo arrives as a string that is parsed as a JSON object;
								// if it is not valid JSON, the JSONException skips setData
								// entirely.
								if(!dataJson.optString("orderInfo").equals("")){
									oe.setOrderInfo(new JSONObject(dataJson.optString("orderInfo"))); // sn码
								}
								// Called only after every field of oe has been set, because
								// setData reads them all.
								setData();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs on every path, including parse errors and non-zero codes, so the
						// progress dialog never stays open.
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (getActivity() == null) return;
				// Any transport failure only shows the no-network toast and closes the progress
				// dialog.
				ToastUtil.Toast(getActivity(), R.string.tip_words_nonetwork,
						true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 提交订单（确认支付）
	 * 
	 * @param soe
	 *            支付对象
	 */
	public void submit(final SubmitOrderEntity soe) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils
				.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PLACEORDER + "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version="
				+ MyApplication.getVersionCode(getActivity());

		StringEntity httpEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the order code is sent; the amounts held in soe are not part of the request
			// body.
			jsonObject.put("orderCode", soe.getOrderCode());
		 
			// If building the body fails, httpEntity stays null and the PUT is still sent.
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.put(getActivity(), url, httpEntity,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								// A default of -1 sends a response without retcode to the error
								// toast branch.
								int retcode = jsonObject.optInt("retcode", -1);
								if (retcode == 0) {
									if (!jsonObject.isNull("data")) {
										JSONObject dataJsonObject = jsonObject
												.getJSONObject("data");
										// The order code returned by the server replaces the one
										// in soe, and later dialogs use this value.
										soe.setOrderCode(dataJsonObject
												.optString("orderCode")); // 返回订单ID
										MyApplication.isChangeUserInfo = true; // 余额发生变化

										// getBoolean throws when isSuccessPaid is missing; the
										// catch below then only closes the progress dialog.
										if (dataJsonObject
												.getBoolean("isSuccessPaid")) { // true,表示全额支付，无须跳转至ping++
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
											// 使用Ping++
											JSONObject chargeJsonObject = dataJsonObject
													.optJSONObject("charge");
											// With no charge object nothing further happens beyond
											// closing the progress dialog.
											if (chargeJsonObject != null) {
												String charge = chargeJsonObject
														.toString();
												Intent intent = new Intent();
												String packageName = getActivity()
														.getPackageName();
												// The target activity is resolved as the app's own
												// package plus ".wxapi.WXPayEntryActivity", and the
												// charge JSON is passed under the extra key shown.
												ComponentName componentName = new ComponentName(
														packageName,
														packageName
																+ ".wxapi.WXPayEntryActivity");
												intent.setComponent(componentName);
												intent.putExtra(
														"com.pingplusplus.android.PaymentActivity.CHARGE",
														charge);
												// The outcome of this activity comes back through
												// onActivityResult.
												startActivityForResult(intent,
														100);
											}
										}
									}
								} else {
									// A non-zero retcode shows the server's errmsg text as a short
									// toast.
									ToastUtil.ToastShort(getActivity(),
											jsonObject.optString("errmsg")); // 返回错误信息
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
						if (getActivity() == null) return; // 已离开本界面
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtil.ToastShort(getActivity(), "网络不给力！");
					}
				});
	}

	/**
	 * 交易支付成功Dailog点击跳转
	 */
	public void dialogSuccessClick(Dialog dialog, SubmitOrderEntity soe,
			int selectClick) {
		// Choice 1 opens the order list filtered to status 1 unless isOrderListJump is set, then
		// pops; choice 2 pops and opens the order info for soe's code with status "1" and type
		// "VIRTUAL"; any other value does nothing.
		switch (selectClick) {
			case 1:
				if (!MyApplication.isOrderListJump) {
					Intent intent = new Intent(getActivity(),
							MyOrderActivity.class);
					intent.putExtra("orderStatus", 1);
					startActivity(intent);
				}
				popBackStack();
				break;
			case 2:
				popBackStack();
				OrderEntity oInfo = new OrderEntity();
				oInfo.setOrderCode(soe.getOrderCode()); // 设置订单编号
				oInfo.setOrderStatus("1"); // 设置订单状态
				oInfo.setSkuType("VIRTUAL"); // 设置订单类型
				AppUtil.jumpOrderInfo(getActivity(), oInfo);
				break;
			default:
				break;
		}
	}
}
