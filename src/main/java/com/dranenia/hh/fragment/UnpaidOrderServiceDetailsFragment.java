/*
 * Shows one order fetched with genre=utilities and lets the user pay it, splitting the total heji
 * into a voucher part (hongbaoshiyong), a cash part (yueshiyong) and a remainder (haixuzhifu).
 * onCreate takes the order code from the arguments, onCreateView finds the views, and loadData
 * fetches the order; a good reply fills oe and calls setData, which runs setHeJi, setMaxVoucher,
 * setYESY and setHXZF in that order to compute the split. These BigDecimal fields are shared
 * state: the two picker activities adjust them through onActivityResult, and the pay button copies
 * them into a SubmitOrderEntity that submit sends. When the server does not report the order as
 * paid, a payment activity is started and its reply also returns through onActivityResult.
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
import com.dranenia.hh.activity.HongbaoDikouActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.activity.UseMyBalanceActivity;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PayUtil;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidOrderServiceDetailsFragment extends BaseFragment {

	/**
	 * Order code to load; onCreate takes it from the OrderEntity in the "args" argument and
	 * loadData sends it as orderCode.
	 */
	public String id = "";
	/** selected address id */
	public String addressId = "";

	// 头标题控件
	private TextView ict_center;
	// 充值订单
	private TextView fosd_jiaofeidanwei; // 交费单位
	private TextView fosd_jiaofeihuhao; // 缴费户号
	private TextView fosd_jiaofeiriqi; // 缴费日期
	/** 缴费金额 */
	private TextView fosd_jiaofeijine;
	// 订单详情布局
	private ImageView ios_image;
	private ImageView ios_type;
	private TextView ios_ordername;
	private TextView ios_price;
	private TextView ios_ordercode;
	private TextView ios_createtime;
	private LinearLayout ios_ll_paytime;
	private TextView ios_paytime;

	private Button ic_button;

	/** 如果订单状态等于1，已支付，隐藏红包和余额抵扣布局 */
	private View paymoneyselect;
	// 红包抵扣
	private RelativeLayout hbdk;
	private TextView hbdk_max;
	private TextView hbdk_ye;
	private TextView hbdk_shiyong;
	// 用户余额
	private TextView wdye_ye;
	private TextView wdye_shiyong;
	// 还需支付
	private RelativeLayout hxzf;
	private TextView hxzf_shiyong;

	/**
	 * Shared by loadData, submit and payOrder; each closes the dialog still open from an earlier
	 * request before replacing it.
	 */
	private ProgressDialog progressDialog = null;
	/** 订单实体 */
	private OrderEntity oe = null;
	/** 最大金币使用数量 */
	public int maxVoucher = 0;
	public int ruleVoucher = 0;
	/** 商品购买数量 */
	public int shangpinshuliang = 1;

	/** 运费带小数点 */
	public BigDecimal yunfei = new BigDecimal("0");
	/** 合计带小数点 */
	public BigDecimal heji = new BigDecimal("0");
	/** 红包使用带小数点 */
	public BigDecimal hongbaoshiyong = new BigDecimal("0");
	/** 余额使用带小数点 */
	public BigDecimal yueshiyong = new BigDecimal("0");
	/** 还需支付带小数点 */
	public BigDecimal haixuzhifu = new BigDecimal("0");

	/**
	 * Two-decimal pattern with DecimalFormat's default HALF_EVEN rounding, applied to the cash
	 * amount returned by the balance picker, so 12.345 becomes 12.34 and 12.355 becomes 12.36.
	 */
	public DecimalFormat df = new DecimalFormat("0.00");

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry a Serializable OrderEntity under "args"; only its order code is
		// kept, and the full order is fetched again by loadData.
		id = ((OrderEntity)getArguments().getSerializable("args")).getOrderCode();
	}

	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_orderservicedetails, null);
		// initView must run before initData, since initData writes to ict_center and ic_button and
		// the reply handled by loadData writes to the other views found there.
		initView();
		initData();
		return view;
	}

	private void initView() {
		// 头布局
		LinearLayout ict_left = (LinearLayout) view
				.findViewById(R.id.ict_left);
		// ict_left, hbdk, wdye and ic_button all use this fragment as their listener; onClick
		// tells them apart by view id.
		ict_left.setOnClickListener(this);
		ict_center = (TextView) view.findViewById(R.id.ict_center);
		// 充值订单
		fosd_jiaofeidanwei = (TextView) view
				.findViewById(R.id.fosd_jiaofeidanwei);
		fosd_jiaofeihuhao = (TextView) view.findViewById(R.id.fosd_jiaofeihuhao);
		fosd_jiaofeiriqi = (TextView) view.findViewById(R.id.fosd_jiaofeiriqi);
		fosd_jiaofeijine = (TextView) view.findViewById(R.id.fosd_jiaofeijine);
		
		// 订单详情布局
		ios_image = (ImageView) view.findViewById(R.id.ios_image);
		ios_type = (ImageView) view.findViewById(R.id.ios_type);
		ios_ordername = (TextView) view.findViewById(R.id.ios_ordername);
		ios_price = (TextView) view.findViewById(R.id.ios_price);
		ios_ordercode = (TextView) view.findViewById(R.id.ios_ordercode);
		ios_createtime = (TextView) view.findViewById(R.id.ios_createtime);
		ios_ll_paytime = (LinearLayout) view.findViewById(R.id.ios_ll_paytime);
		ios_paytime = (TextView) view.findViewById(R.id.ios_paytime);
		// 交费信息布局
		
		paymoneyselect = view.findViewById(R.id.paymoneyselect);
		hbdk = (RelativeLayout) view.findViewById(R.id.hbdk);
		hbdk.setOnClickListener(this);
		hbdk_max = (TextView) view.findViewById(R.id.hbdk_max);
		hbdk_ye = (TextView) view.findViewById(R.id.hbdk_ye);
		hbdk_shiyong = (TextView) view.findViewById(R.id.hbdk_shiyong);
		// 用户余额
		RelativeLayout wdye = (RelativeLayout) view.findViewById(R.id.wdye);
		wdye.setOnClickListener(this);
		wdye_ye = (TextView) view.findViewById(R.id.wdye_ye);
		wdye_shiyong = (TextView) view.findViewById(R.id.wdye_shiyong);
		// 还需支付
		hxzf = (RelativeLayout) view.findViewById(R.id.hxzf);
		hxzf_shiyong = (TextView) view.findViewById(R.id.hxzf_shiyong);

		ic_button = (Button) view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
	}

	private void initData() {
		ict_center.setText("订单详情");
		ic_button.setText("确认支付");
		
		loadData(id);
	}
 
	/**
	 * Order built by the last click on ic_button; the payment-result branch of onActivityResult
	 * passes this same object to the success dialog.
	 */
	private SubmitOrderEntity soe;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ict_left:
			popFragement();
			break;

		// Request code 0 sends the balance picker's reply to the first branch of onActivityResult;
		// code 1 below does the same for HongbaoDikouActivity.
		case R.id.wdye:
			// 抵扣
			Intent intentWDYE = new Intent(getActivity(),
					UseMyBalanceActivity.class);
			startActivityForResult(intentWDYE, 0);
			break;

		case R.id.hbdk:
			// 抵扣
			Intent intentHBDK = new Intent(getActivity(),
					HongbaoDikouActivity.class);
			startActivityForResult(intentHBDK, 1);
			break;
			
		case R.id.ic_button:
			if (oe == null) break; // 订单详情尚未加载成功，没有可支付的订单
			soe = new SubmitOrderEntity();
			// paramExtra is a one-key JSON object built by string concatenation, so an addressId
			// of "" gives {"address":""}; addressId is inserted as it stands.
			String s = "\"address\":\"" + this.addressId + "\"";
			soe.setParamExtra("{" + s + "}");
			soe.setOrderCode(oe.getOrderCode());
			soe.setSkuCode("");
			soe.setSkuName(oe.getOrderTitle());
			soe.setFreight(yunfei.toString());
			soe.setAmount(shangpinshuliang + "");
			// Amounts are stored as absolute values; of these four, submit puts only Hbdk and Yedk
			// into the request body.
			soe.setHeji(heji.abs());
			soe.setHbdk(hongbaoshiyong.abs());
			soe.setYedk(yueshiyong.abs());
			soe.setHxzf(haixuzhifu.abs());
			soe.setPayType(-1);
			DialogUtils.showPayDialog(getActivity(), soe,
					new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog,
								SubmitOrderEntity soe, int selectClick) {
							// Every choice in the pay dialog leads to submit, whatever selectClick
							// is, and the soe handed back by the dialog is the one sent.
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
		//使用余额结果
		if (requestCode == 0) {
			// Reply from UseMyBalanceActivity. The chosen cash is capped at what hongbaoshiyong
			// leaves of heji, then rounded to two places; for example, heji 50, hongbaoshiyong 10
			// and shiyong "45" give 40.00.
			if (resultCode == 200) {
				yueshiyong = new BigDecimal(data.getStringExtra("shiyong"));
				if (yueshiyong.compareTo(heji.subtract(hongbaoshiyong)) == 1) {
					yueshiyong = heji.subtract(hongbaoshiyong);
				}
				yueshiyong = new BigDecimal(df.format(yueshiyong));
				wdye_shiyong.setText("-" + yueshiyong.toString());
					wdye_shiyong.setText("-" + yueshiyong.toString());
					// Recomputes the remainder with the new cash amount.
					setHXZF();
			}
		//使用红包结果
		}else if(requestCode == 1){
			// Reply from HongbaoDikouActivity; the picked amount arrives as a double under
			// "hongbaoNumber", 0 when absent.
			if(resultCode == 6){
				double d = data.getExtras().getDouble("hongbaoNumber",0);
				// new BigDecimal(double) keeps the binary value of the double. The "0" format
				// below cuts it down to a whole number, so 2.7 becomes 2.
				hongbaoshiyong = new BigDecimal(d);
				// When maxVoucher is 0, or the order has no limit, the picked amount is dropped
				// and replaced by maxVoucher, which gives 0 in the first case; otherwise it is
				// capped at maxVoucher and a toast reports the limit.
				if (maxVoucher == 0 || oe.getMaxVoucher().equals("") ||  oe.getMaxVoucher().equals("null")) {
					hongbaoshiyong = new BigDecimal(maxVoucher);
				}else {
					if (hongbaoshiyong.compareTo(new BigDecimal(maxVoucher)) == 1) {
						hongbaoshiyong = new BigDecimal(maxVoucher);
						ToastUtil.ToastShort(getActivity(), "您最多只能使用"+maxVoucher+"个红包");
					}
				}
				DecimalFormat intFormat = new DecimalFormat("0");
				intFormat.setRoundingMode(RoundingMode.DOWN);
				// The voucher part is then capped at what yueshiyong leaves of heji and cut to a
				// whole number: heji 50, yueshiyong 45.50, picked 10 and maxVoucher 10 give 4.50,
				// shown as -4, leaving 0.50 for setHXZF.
				if (hongbaoshiyong.compareTo(heji.subtract(yueshiyong)) == 1) {
					hongbaoshiyong = heji.subtract(yueshiyong);
				}
				hongbaoshiyong = new BigDecimal(intFormat.format(hongbaoshiyong));
				hbdk_shiyong.setText("-"+hongbaoshiyong.toString());
				setHXZF();
			}
		}else if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// pingpp 支付结果
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg");
				// Only RESULT_OK with pay_result "success" shows the success dialog and returns;
				// "fail", "cancel", "invalid", any other value and any other result code all fall
				// through to the failure dialog below.
				if (result.equals("success")) {
					//支付成功
					DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
							dialogSuccessClick(dialog, soe, selectClick);
						}
					});
					return;
				} else if (result.equals("fail")) {
					
				} else if (result.equals("cancel")) {

				} else if (result.equals("invalid")) {
					
				}
			}
			//支付失败
			DialogUtils.showPayFailureDialog(getActivity(), new PayDialogCallBack() {
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe,int selectClick) {
						if (!MyApplication.isOrderListJump) {
							Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
							startActivity(intent1);
						}
						popBackStack();
				}
			});
		}
	}
	/**
	 * 最大红包和帐户金币使用逻辑
	 */
	private void setMaxVoucher(){
		// maxVoucher becomes the order's limit times shangpinshuliang, then at most the user's
		// voucher balance; an absent, empty or "null" limit gives 0. The limit and getVoucher()
		// must both be integer strings for parseInt.
		if (oe.getMaxVoucher() == null || oe.getMaxVoucher().equals("") || oe.getMaxVoucher().equals("null")) {
			maxVoucher = 0;
		}else {
			maxVoucher = Integer.parseInt(oe.getMaxVoucher())*shangpinshuliang;
			hbdk_max.setText("限"+Integer.parseInt(oe.getMaxVoucher())*shangpinshuliang+"元");
		}
		
		
		if (maxVoucher > Integer.parseInt(MyApplication.uEntity.getVoucher())) {
			maxVoucher = Integer.parseInt(MyApplication.uEntity.getVoucher());
		}
		// hongbaoshiyong starts at the full limit; the branches below divide heji between it and
		// yueshiyong.
		hongbaoshiyong = new BigDecimal(maxVoucher);
		// Total above the limit: cash covers the rest, up to the user's cash. Example: heji 50.00,
		// limit 10 and cash 25.5 give hongbaoshiyong 10 and yueshiyong 25.5.
		if (heji.compareTo(hongbaoshiyong) == 1) {
			yueshiyong = heji.subtract(hongbaoshiyong);
			if (new BigDecimal(MyApplication.uEntity.getCash()).compareTo(yueshiyong) <= 0) {
				yueshiyong = new BigDecimal(MyApplication.uEntity.getCash());
			}
		}else if (heji.compareTo(hongbaoshiyong) == 0) {//总价等于使用红包
			yueshiyong = new BigDecimal("0");
		}else if (heji.toString().indexOf(".") != -1) {
			hongbaoshiyong =new BigDecimal(heji.toString().substring(0,heji.toString().indexOf(".")));
			yueshiyong = new BigDecimal(heji.toString().substring(heji.toString().indexOf(".")));
		}else {
			// Whole-number total below the limit: all of it goes to hongbaoshiyong and maxVoucher
			// shrinks to match, so heji 8 with limit 20 gives 8; yueshiyong keeps the 0 set by
			// setHeJi.
			hongbaoshiyong = heji;
			maxVoucher = hongbaoshiyong.intValue();
		}
		hbdk_shiyong.setText("-"+hongbaoshiyong.toString());
		wdye_shiyong.setText("-"+yueshiyong.toString());
	}
		/**
	 * 赋值
	 */
	private void setData(){
		//充值订单
		fosd_jiaofeidanwei.setText(oe.getOrderInfo().optString("payUnitName"));
		// These rows come from the orderInfo object; optString gives "" for absent keys.
		fosd_jiaofeihuhao.setText(oe.getOrderInfo().optString("payModeName"));
		fosd_jiaofeiriqi.setText(oe.getOrderInfo().optString("payMentDay"));
		// balance must be a decimal string. setHeJi below replaces both heji and this text with
		// freight plus unit price, so this value shows only until then.
		heji = new BigDecimal(oe.getOrderInfo().optString("balance"));
		fosd_jiaofeijine.setText(heji.toString());
		// 订单详情布局
		ImageLoader.getInstance().displayImage(oe.getOrderPic(), ios_image, MyApplication.gouwuOptons());
		// MOBILE and SERVICE share one icon; any other skuType keeps the icon set in the layout.
		if (oe.getSkuType().equals("MOBILE")) {
			ios_type.setImageResource(R.drawable.mo_fuwu);
		} else if (oe.getSkuType().equals("SERVICE")) {
			ios_type.setImageResource(R.drawable.mo_fuwu);
		} else if (oe.getSkuType().equals("VIRTUAL")) {
			ios_type.setImageResource(R.drawable.mo_youhuiquan);
		} else if (oe.getSkuType().equals("MERCHANDISE")) {
			ios_type.setImageResource(R.drawable.mo_shangpin);
		}
		ios_ordername.setText(oe.getOrderTitle());
		ios_price.setText(oe.getActualPrice());
		ios_ordercode.setText(oe.getOrderCode());
		ios_createtime.setText(oe.getCreatedTime());
		// loadData stores "" for a missing paidTime, and that hides the paid-time row.
		if(oe.getPaidTime().equals("")){
			ios_ll_paytime.setVisibility(View.GONE);
		}else{
			ios_paytime.setText(oe.getPaidTime());
		}
		//交费信息布局
		hbdk_max.setText("限" + ((oe.getMaxVoucher() == null || oe.getMaxVoucher().equals("") || oe.getMaxVoucher().equals("null")) ? "0" : oe.getMaxVoucher()) + "元");
		// Voucher and cash balances come from MyApplication.uEntity, the same strings that
		// setMaxVoucher and setYESY parse.
		hbdk_ye.setText("余额"+MyApplication.uEntity.getVoucher()+"元");
		wdye_ye.setText("余额"+MyApplication.uEntity.getCash()+"元");
		// 合计价格
		setHeJi();
		// Status "1" hides the payment choices and the pay button; any other status shows them.
		if (oe.getOrderStatus().equals("1")) {
			paymoneyselect.setVisibility(View.GONE);
			ic_button.setVisibility(View.GONE);
		}else {
			paymoneyselect.setVisibility(View.VISIBLE);
			ic_button.setVisibility(View.VISIBLE);
			// A limit of 0 hides the red-packet row. An empty (or "null") limit leaves its visibility
			// unchanged.
			if (maxVoucher == 0) {
				if (oe.getMaxVoucher() == null || oe.getMaxVoucher().equals("") || oe.getMaxVoucher().equals("null")) {
					
				}else {
					// Reached when maxVoucher is 0 although the order has a limit. A limit of 0
					// hides the row; a nonzero limit, such as "5" with a voucher balance of 0,
					// keeps the row and shows the order's own limit.
					if(Integer.parseInt(oe.getMaxVoucher()) == 0){
						hbdk.setVisibility(View.GONE);
					}else{
						hbdk.setVisibility(View.VISIBLE);
						hbdk_max.setText("限" + (oe.getMaxVoucher()) + "元");
					}
				}
			}else {
				hbdk.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	/**
	 * 设置合计价格
	 */
	private void setHeJi() {
		// All three derived amounts are reset first, so earlier picker choices do not carry over
		// when the order is reloaded.
		hongbaoshiyong = new BigDecimal("0");
		yueshiyong = new BigDecimal("0");
		haixuzhifu = new BigDecimal("0");
		yunfei = new BigDecimal(oe.getFreight());
		// heji is freight plus one unit price, with the quantity factor fixed at 1; both strings
		// must parse as decimals.
		heji = yunfei.add((new BigDecimal(oe.getUnitPrice()).multiply(new BigDecimal(1))));
		fosd_jiaofeijine.setText(heji.toString());
		// Order matters: setMaxVoucher fills hongbaoshiyong and yueshiyong, setYESY caps
		// yueshiyong at the user's cash, and setHXZF then uses both to find the remainder.
		setMaxVoucher();
		setYESY();
		setHXZF();
		
		hbdk_shiyong.setText("-"+hongbaoshiyong);
		wdye_shiyong.setText("-"+yueshiyong);
		
	}
	/**
	 * 设置余额使用金额
	 */
	private void setYESY(){
		// The user's cash must be a decimal string; a larger yueshiyong is lowered to it, so 0.35
		// with cash 0.20 gives 0.20.
		BigDecimal myCash =new BigDecimal( MyApplication.uEntity.getCash());
		if (myCash.compareTo(yueshiyong) == -1) {
			yueshiyong = myCash;
		}
	}
	/**
	 * 设置还需支付
	 */
	private void setHXZF(){
		DecimalFormat df = new DecimalFormat("0.00");
		// The remainder is heji minus both deductions; compareTo ignores scale, so 0 and 0.00
		// compare equal below.
		BigDecimal subtract = heji.subtract(yueshiyong).subtract(hongbaoshiyong);
		df.format(subtract);
		// A zero or negative remainder hides the hxzf row and stores 0, so haixuzhifu is never
		// negative. A positive remainder is shown and turns the deduction texts red; for example,
		// 50.00 - 25.5 - 10 gives 14.50.
		if (subtract.compareTo(new BigDecimal("0.00")) == 0) {
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu = new BigDecimal(0);
		}else if(subtract.compareTo(new BigDecimal("0.00")) == 1){
			hxzf.setVisibility(View.VISIBLE);
			haixuzhifu = subtract;
			hxzf_shiyong.setText(haixuzhifu.toString());
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_red));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_red));
		}else {
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu = new BigDecimal(0);
		}
	}
	/**
	 * 加载数据
	 * @param id
	 */
	private void loadData(String id) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在加载数据...");
		
		// GET query with the stored token, the app version code, the order code and
		// genre=utilities.
		String url = StringURL.PUBLIC_DETAILORDER + "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version="
				+ MyApplication.getVersionCode(getActivity())
				+ "&orderCode=" + id
				+ "&genre=utilities";
		
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// The reply may arrive after the fragment has left its activity; in that case no
				// view is touched.
				if (getActivity() == null) return;
				if (statusCode == 200) {

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseBody);
						int code = jsonObject.getInt("retcode");

						// Only retcode 0 with a non-null data object builds a new oe; any other
						// reply leaves the earlier oe and the views as they were.
						if (code == 0 && !jsonObject.isNull("data")) {
							JSONObject dataJson = jsonObject.getJSONObject("data");
							oe = new OrderEntity();
							oe.setActualPrice(dataJson.optString("actualPrice"));
							oe.setAmount(dataJson.optString("amount"));
							oe.setCreatedTime(dataJson.optString("createdTime"));
							oe.setFreight(dataJson.optString("freight"));
							oe.setMaxCash(dataJson.optString("maxCash"));
							oe.setMaxVoucher(dataJson.optString("maxVoucher"));
							oe.setOrderCode(dataJson.optString("orderCode"));
							// orderInfo is parsed as a separate JSON string. When it is absent,
							// optString gives "" and the constructor throws; the catch logs it and
							// setData is skipped, although oe has already been replaced.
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
							// Empty useVoucher, useCash and onlinePay values are stored as "0".
							oe.setUseVoucher(dataJson.optString("useVoucher").equals("")?"0":dataJson.optString("useVoucher"));
							oe.setUseCash(dataJson.optString("useCash").equals("")?"0":dataJson.optString("useCash"));
							oe.setOnlinePay(dataJson.optString("onlinePay").equals("")?"0":dataJson.optString("onlinePay"));
							
							// setData recomputes every amount, so any earlier picker choice is
							// discarded.
							setData();
						} 

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// The finally closes the dialog whether parsing succeeded or threw.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (getActivity() == null) return;
				// Network failure: a toast is shown and the views keep their earlier content.
				ToastUtil.Toast(getActivity(), R.string.tip_words_nonetwork, true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
	/**
	 * 下单操作
	 */
	public void submit(final SubmitOrderEntity soe) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");

		// PUT query carries only the token and the app version; the order data goes in the JSON
		// body.
		String url = StringURL.PUBLIC_PLACEORDER + "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version="
				+ MyApplication.getVersionCode(getActivity());
		
		StringEntity httpEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderCode", soe.getOrderCode());
			jsonObject.put("skuCode",soe.getSkuCode());
			jsonObject.put("amount", soe.getAmount());
			jsonObject.put("freight", soe.getFreight());
			jsonObject.put("paramExtra", soe.getParamExtra());
			jsonObject.put("passwd", soe.getPasswd());
			// Deductions are sent as useVoucher (hbdk) and useCash (yedk); heji and hxzf are not
			// part of the body.
			jsonObject.put("useVoucher", soe.getHbdk());
			jsonObject.put("useCash", soe.getYedk());
			jsonObject.put("payType", soe.getPayType());
			
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.put(getActivity(), url, httpEntity,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
				if (statusCode == 200) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseBody);
						// A missing retcode defaults to -1 and counts as an error here; payOrder
						// defaults to 0 instead.
						int retcode = jsonObject.optInt("retcode", -1);

						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								// The server's order code replaces the one that was sent, and
								// isChangeUserInfo is raised so the user's data is read again
								// elsewhere.
								soe.setOrderCode(dataJsonObject.optString("orderCode"));
								MyApplication.isChangeUserInfo = true;
								// getBoolean throws when isSuccessPaid is absent, and the catch
								// below only logs it. true shows the success dialog at once; false
								// looks for a charge object.
								if (dataJsonObject.getBoolean("isSuccessPaid")) {
									DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
										@Override
										public void submitOrder(Dialog dialog,SubmitOrderEntity soe, int selectClick) {
											dialogSuccessClick(dialog, soe, selectClick);
										}
									});
								}else {
									//支付charge
									//否则弹出第三方支付
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									if (chargeJsonObject != null) {
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();
										String packageName = getActivity().getPackageName();
										// The payment screen is the component named by this app's
										// package plus ".wxapi.WXPayEntryActivity" and receives
										// the charge JSON text; its reply reaches onActivityResult
										// under PayUtil.REQUEST_CODE_PAYMENT. Without a charge
										// object only the dialog is closed.
										ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
										intent.setComponent(componentName);
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
										startActivityForResult(intent,PayUtil.REQUEST_CODE_PAYMENT);
									}
									
								}
								
							}
						} else {
							// A nonzero retcode shows the server's errmsg text.
							ToastUtil.ToastShort(getActivity(), jsonObject.optString("errmsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// No null test is needed here, since submit assigned progressDialog before
						// sending.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseBody, Throwable error) {
				if (getActivity() == null) return; // 已离开本界面
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
		});
	}
	/**
	 * 支付操作
	 */
	public void payOrder(final SubmitOrderEntity soe) {
		// progressDialog must already exist, as it does once loadData has run, because this test
		// has no null check.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");

		String url = StringURL.PUBLIC_PAYORDER + "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version="
				+ MyApplication.getVersionCode(getActivity());
		
		StringEntity httpEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// Sends only the order code, password, deductions and payType. The reply is handled as
			// in submit, except that a missing retcode counts as 0, errors are read from
			// "message", and on success neither the order code nor isChangeUserInfo is updated.
			jsonObject.put("orderCode", soe.getOrderCode());
			jsonObject.put("passwd", soe.getPasswd());
			jsonObject.put("useVoucher", soe.getHbdk());
			jsonObject.put("useCash", soe.getYedk());
			jsonObject.put("payType", soe.getPayType());
			
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.put(getActivity(), url, httpEntity,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
				if (statusCode == 200) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseBody);
						int retcode = jsonObject.optInt("retcode");

						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								if (dataJsonObject.getBoolean("isSuccessPaid")) {
									DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
										@Override
										public void submitOrder(Dialog dialog,SubmitOrderEntity soe, int selectClick) {
											dialogSuccessClick(dialog, soe, selectClick);
										}
									});
								}else {
									//支付charge
									//否则弹出第三方支付
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									if (chargeJsonObject != null) {
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();
										String packageName = getActivity().getPackageName();
										ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
										intent.setComponent(componentName);
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
										startActivityForResult(intent,PayUtil.REQUEST_CODE_PAYMENT);
									}
									
								}
								
							}
						} else {
							ToastUtil.ToastShort(getActivity(), jsonObject.optString("message"));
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
								  String responseBody, Throwable error) {
				if (getActivity() == null) return; // 已离开本界面
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
		});
	}
	/**
	 * Handles the success dialog's choice. 1 opens the order list with orderStatus 1 unless
	 * isOrderListJump is set, then pops; 2 reloads the order by code, which runs setData again and
	 * hides the payment controls when the status is "1"; 3 only pops; other values do nothing.
	 */
	public void dialogSuccessClick(Dialog dialog,SubmitOrderEntity soe, int selectClick) {
		switch (selectClick) {
			case 1:
				if (!MyApplication.isOrderListJump) {
					Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
					intent1.putExtra("orderStatus", 1); 
					startActivity(intent1);
				}
				popBackStack();
				break;
			case 2:
				loadData(soe.getOrderCode());
				break;
			case 3:
				popBackStack();
				break;

			default:
				
				break;
		}
				
	}
}
