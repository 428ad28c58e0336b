/*
 * Shows the detail of one unpaid or paid utility-bill order and lets the user pay it with a mix of
 * vouchers, cash balance and a third-party payment. onCreate keeps only the order code, and
 * loadData fetches the full order and fills the screen through setData. setData then calls
 * setHeJi, which runs setMaxVoucher, setYESY and setHXZF in that order to split the total across
 * the three sources. The shared BigDecimal fields heji, hongbaoshiyong, yueshiyong and haixuzhifu
 * hold that split; the voucher and balance pickers change it through onActivityResult, and the pay
 * button sends it to the server through submit.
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

public class OrderServiceDetailsFragment extends BaseFragment {

	private View view;
	private TextView ict_center;
	
	private ImageView ios_image;
	private ImageView ios_type;
	private TextView ios_ordername;
	private TextView ios_ordercode;
	private TextView ios_createtime;
	private LinearLayout ios_ll_paytime;
	private TextView ios_paytime;
	private TextView ios_price;
	
	private TextView fosd_jiaofeidanwei;
	private TextView fosd_jiaofeihuhao;
	private TextView fosd_jiaofeiriqi;
	private TextView fosd_jiaofeijine;
	
	
	private View paymoneyselect;
	private RelativeLayout hbdk;
	private TextView hbdk_max;
	private TextView hbdk_ye;
	private TextView hbdk_shiyong;
	private RelativeLayout wdye;
	private TextView wdye_ye;
	private TextView wdye_shiyong;
	
	private RelativeLayout hxzf;
	private TextView hxzf_shiyong;
	
	/**
	 * Stays null until loadData gets a successful reply, so the pay button and the amount helpers
	 * must not run before then.
	 */
	private OrderEntity oe = null;
	private ProgressDialog progressDialog = null;
	
	
	public String id = "";
	public String addressId = "";
	/**
	 * Voucher limit for this order: the order's maxVoucher times shangpinshuliang, capped by the
	 * user's voucher balance in setMaxVoucher.
	 */
	public int maxVoucher = 0;
	public int ruleVoucher = 0;
	/**
	 * Quantity used both as the multiplier for maxVoucher and as the amount sent with the order;
	 * nothing in this class changes it from 1.
	 */
	public int shangpinshuliang = 1;
	public BigDecimal yunfei = new BigDecimal("0");//运费
	public BigDecimal heji = new BigDecimal("0");
	public BigDecimal hongbaoshiyong = new BigDecimal("0");
	public BigDecimal yueshiyong = new BigDecimal("0");
	public BigDecimal haixuzhifu = new BigDecimal("0");
	/**
	 * Two-decimal format used to round the balance amount chosen in the balance picker.
	 */
	public  DecimalFormat df = new DecimalFormat("0.00");
	
	private Button ic_button;
	/**
	 * Entity built on the last pay tap; the payment-result branch of onActivityResult passes it to
	 * the success dialog.
	 */
	private SubmitOrderEntity soe;
	
	/**
	 * Only the order code of the passed OrderEntity is kept; every other field is fetched again by
	 * loadData, so the shown detail always comes from the server.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = ((OrderEntity) getArguments().getSerializable("args")).getOrderCode();
	}
	
	/**
	 * initView must run before initData, because loadData's callback writes into the views that
	 * initView looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_orderservicedetails, null);
		initView();
		initData();
		return view;
	}

	/**
	 * Registers this fragment as click listener for the back area, the voucher row, the balance
	 * row and the pay button; onClick tells them apart by view id.
	 */
	private void initView() {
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
		
		
		fosd_jiaofeidanwei = (TextView)view.findViewById(R.id.fosd_jiaofeidanwei);
		fosd_jiaofeihuhao = (TextView)view.findViewById(R.id.fosd_jiaofeihuhao);
		fosd_jiaofeiriqi = (TextView)view.findViewById(R.id.fosd_jiaofeiriqi);
		fosd_jiaofeijine = (TextView)view.findViewById(R.id.fosd_jiaofeijine);
		
		
		paymoneyselect = view.findViewById(R.id.paymoneyselect);
		
		hbdk = (RelativeLayout) view.findViewById(R.id.hbdk);
		hbdk.setOnClickListener(this);
		hbdk_max = (TextView) view.findViewById(R.id.hbdk_max);
		hbdk_ye = (TextView) view.findViewById(R.id.hbdk_ye);
		hbdk_shiyong = (TextView) view.findViewById(R.id.hbdk_shiyong);
		wdye = (RelativeLayout) view.findViewById(R.id.wdye);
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
			// Amounts are sent as absolute values and payType -1; with addressId left at "" the
			// extra becomes {"address":""}.
			soe = new SubmitOrderEntity();
			String s = "\"address\":\"" + addressId + "\"";
			soe.setParamExtra("{" + s + "}");
			soe.setOrderCode(oe.getOrderCode());
			soe.setSkuCode("");
			soe.setSkuName(oe.getOrderTitle());
			soe.setFreight(yunfei.toString());
			soe.setAmount(shangpinshuliang + "");
			soe.setHeji(heji.abs());
			soe.setHbdk(hongbaoshiyong.abs());
			soe.setYedk(yueshiyong.abs());
			soe.setHxzf(haixuzhifu.abs());
			soe.setPayType(-1);
			// The dialog's confirm callback is the only path that reaches submit with this entity.
			DialogUtils.showPayDialog(getActivity(), soe, new PayDialogCallBack() {
				
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					submit(soe);
				}
			});
			break;
		case R.id.hbdk:
			Intent intentHBDK = new Intent(getActivity(),HongbaoDikouActivity.class);
			// Request code 1 is handled as the voucher pick and 0 as the balance pick in
			// onActivityResult.
			startActivityForResult(intentHBDK, 1);
			break;
		case R.id.wdye:
			Intent intentWDYE = new Intent(getActivity(),UseMyBalanceActivity.class);
			startActivityForResult(intentWDYE, 0);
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
		if (requestCode == 0) {//余额使用
			// The chosen balance is capped at what the voucher leaves unpaid, then rounded to two
			// places; heji 30, voucher 10 and a pick of 25 give 20.00.
			if (resultCode == 200) {
				yueshiyong = new BigDecimal(data.getStringExtra("shiyong"));
				// compareTo returns 1 only when the left value is greater.
				if (yueshiyong.compareTo(heji.subtract(hongbaoshiyong)) == 1) {
					yueshiyong = heji.subtract(hongbaoshiyong);
				}
				yueshiyong = new BigDecimal(df.format(yueshiyong));
				wdye_shiyong.setText("-"+yueshiyong.toString());
				wdye_shiyong.setText("-"+yueshiyong.toString());
				setHXZF();
			}
		} else if (requestCode == 1) {// 红包抵扣
			if (resultCode == 6) {
				double d = data.getExtras().getDouble("hongbaoNumber", 0);
				hongbaoshiyong = new BigDecimal(d);
				if (maxVoucher == 0 || oe.getMaxVoucher().equals("") || oe.getMaxVoucher().equals("null")) {
					hongbaoshiyong = new BigDecimal(maxVoucher);
				}else {
					// A pick above maxVoucher is lowered to it and the user is told the limit.
					if (hongbaoshiyong.compareTo(new BigDecimal(maxVoucher)) == 1) {
						hongbaoshiyong = new BigDecimal(maxVoucher);
						ToastUtil.ToastShort(getActivity(), "您最多只能使用"+maxVoucher+"个红包");
					}
				}
				// After the cap it is limited to what the balance leaves unpaid and formatted with
				// no decimals, which also drops the binary tail of new BigDecimal(double).
				// DecimalFormat rounds down, so heji 21.50 with no balance use gives 21.
				DecimalFormat intFormat = new DecimalFormat("0");
				intFormat.setRoundingMode(RoundingMode.DOWN);
				if(hongbaoshiyong.compareTo(heji.subtract(yueshiyong))==1){
					hongbaoshiyong = heji.subtract(yueshiyong);
				}
				hongbaoshiyong = new BigDecimal(intFormat.format(hongbaoshiyong));
				hbdk_shiyong.setText("-"+hongbaoshiyong.toString());
				setHXZF();
			}
		}else if(requestCode == PayUtil.REQUEST_CODE_PAYMENT) {//判断支付是否成功
			if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
				// Only "success" shows the success dialog and returns early; every other result,
				// and a result code other than RESULT_OK, falls through to the failure dialog.
				if (result.equals("success")) {
					DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
						
						@Override
						public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
							dialogSuccessClick(dialog, soe, selectClick);
						}
					});
					return;
				}
				if (result.equals("fail")) {
					
				}else if(result.equals("cancel")){
					
				}else if(result.equals("invalid")){
					
				}
			}
			// 未成功支付（含未返回结果）时显示失败对话框
			DialogUtils.showPayFailureDialog(getActivity(),new PayDialogCallBack() {
				
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					// The failure dialog's button opens the order list unless isOrderListJump is
					// set, then leaves this screen either way.
					if (MyApplication.isOrderListJump == false) {
						Intent intentPay = new Intent(getActivity(), MyOrderActivity.class);
						startActivity(intentPay);
					}
					popBackStack();
				}
			});
		}
	}
	
	
	/**
	 * Splits heji into a voucher part and a cash part. With heji 30.00, maxVoucher 10 and cash 15,
	 * the voucher is 10 and the balance 20.00, lowered to 15.
	 */
	private void setMaxVoucher() {
		if (oe.getMaxVoucher() == null || oe.getMaxVoucher().equals("") || oe.getMaxVoucher().equals("null")) {
			maxVoucher = 0;
		}else {
			maxVoucher = Integer.parseInt(oe.getMaxVoucher()) * shangpinshuliang;
			hbdk_max.setText("限" + Integer.parseInt(oe.getMaxVoucher()) * shangpinshuliang + "元");
		}
		
		
		// The user's voucher balance is parsed as an integer, so it must be a whole-number string.
		if (maxVoucher > Integer.parseInt(MyApplication.uEntity.getVoucher())) {
			maxVoucher = Integer.parseInt(MyApplication.uEntity.getVoucher());
		}
		
		hongbaoshiyong = new BigDecimal(maxVoucher);
		if (heji.compareTo(hongbaoshiyong) == 1) {
			yueshiyong = heji.subtract(hongbaoshiyong);
			if (new BigDecimal(MyApplication.uEntity.getCash()).compareTo(yueshiyong) <= 0) {
				yueshiyong = new BigDecimal(MyApplication.uEntity.getCash());
			} 
		} else if (heji.compareTo(hongbaoshiyong) == 0) {
			yueshiyong = new BigDecimal("0");
		} else {
			// Total below the voucher limit: the integer part goes to the voucher and the fraction
			// to balance, so heji 12.50 with limit 20 gives 12 and 0.50.
			if (heji.toString().indexOf(".") != -1) {
				hongbaoshiyong = new BigDecimal(heji.toString().substring(0, heji.toString().indexOf(".")));
				yueshiyong = new BigDecimal(heji.toString().substring(heji.toString().indexOf(".")));
			} else {
				// A whole-number total is covered fully by vouchers, and maxVoucher is lowered to
				// match it.
				hongbaoshiyong = heji;
				maxVoucher = hongbaoshiyong.intValue();
			}
		}
		
		hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
		wdye_shiyong.setText("-"+yueshiyong.toString());
	}

	/**
	 * Fills the bill fields from orderInfo, then the order header, then recomputes the payment
	 * split and decides which payment rows are shown.
	 */
	private void setData() {
		
		// 缴费单位
		fosd_jiaofeidanwei.setText(oe.getOrderInfo().optString("payUnitName"));
		// 缴费户号
		fosd_jiaofeihuhao.setText(oe.getOrderInfo().optString("payModeName"));
		// 缴费日期
		fosd_jiaofeiriqi.setText(oe.getOrderInfo().optString("payMentDay"));
		// 缴费金额
		heji = new BigDecimal(oe.getOrderInfo().optString("balance"));
		fosd_jiaofeijine.setText(heji.toString());
		
		ImageLoader.getInstance().displayImage(oe.getOrderPic(), ios_image, MyApplication.gouwuOptons());
		// MOBILE and SERVICE share one icon; an unlisted skuType leaves the icon as the layout
		// sets it.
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
		
		// An empty paid time hides the whole paid-time row rather than showing a blank value.
		if (oe.getPaidTime().equals("")) {
			ios_ll_paytime.setVisibility(View.GONE);
		}else {
			ios_paytime.setText(oe.getPaidTime());
		}
		
		hbdk_max.setText("限" + 
				(oe.getMaxVoucher() == null || oe.getMaxVoucher().equals("") || oe.getMaxVoucher().equals("null") ? "0" : oe.getMaxVoucher()) 
				+ "元");
		hbdk_ye.setText("余额" + MyApplication.uEntity.getVoucher() + "元");
		wdye_ye.setText("余额" + MyApplication.uEntity.getCash() + "元");
		setHeJi();
		
		// Status "1" hides the payment section and button; any other status shows them.
		if (oe.getOrderStatus().equals("1")) {
			paymoneyselect.setVisibility(View.GONE);
			ic_button.setVisibility(View.GONE);
		}else {
			paymoneyselect.setVisibility(View.VISIBLE);
			ic_button.setVisibility(View.VISIBLE);
			// A zero maxVoucher hides the voucher row only when the order's limit is an explicit
			// 0. A positive limit that the user's balance cut to 0 still shows the row with the
			// order's own limit. A blank limit leaves the row as it is.
			if (maxVoucher == 0) {
				if (oe.getMaxVoucher() == null || oe.getMaxVoucher().equals("") || oe.getMaxVoucher().equals("null")) {
					
				}else if (Integer.parseInt(oe.getMaxVoucher()) == 0) {
					hbdk.setVisibility(View.GONE);
				}else {
					hbdk.setVisibility(View.VISIBLE);
					hbdk_max.setText("限" + oe.getMaxVoucher() + "元");
				}
			}else {
				hbdk.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Resets the three split amounts before recomputing, so repeated calls after a reload do not
	 * build on old picks.
	 */
	private void setHeJi() {
		hongbaoshiyong = new BigDecimal("0");
		yueshiyong = new BigDecimal("0");
		haixuzhifu = new BigDecimal("0");
		
		yunfei = new BigDecimal(oe.getFreight());
		// Multiplying by 1 keeps the unit price's scale, so a price of "20.50" and freight "0"
		// give heji 20.50.
		heji = yunfei.add(new BigDecimal(oe.getUnitPrice()).multiply(new BigDecimal(
				1))); 
		fosd_jiaofeijine.setText(heji.toString());
		
		setMaxVoucher();
		
		setYESY();
		
		setHXZF();
		
		hbdk_shiyong.setText("-" + hongbaoshiyong);
		wdye_shiyong.setText("-" + yueshiyong);
		
	}
	//设置余额使用
	private void setYESY() {
		// Caps the balance part at the user's cash; setMaxVoucher may already have done this, and
		// a second cap changes nothing.
		BigDecimal myYE = new BigDecimal(MyApplication.uEntity.getCash());
		if (myYE.compareTo(yueshiyong) == -1) {
			yueshiyong = myYE;
		}
	}
	
	//计算需支付
	private void setHXZF() {
		// Remaining = heji - balance - voucher. Zero or below hides the row and sets haixuzhifu to
		// 0; above zero shows it and marks both used amounts red. For example, 30.00 - 15 - 10
		// shows 5.00.
		DecimalFormat df = new DecimalFormat("0.00");
		BigDecimal bigDecimal = heji.subtract(yueshiyong).subtract(hongbaoshiyong);
		String sString = df.format(bigDecimal);
		if (bigDecimal.compareTo(new BigDecimal("0.00")) == 0) {
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu =  new BigDecimal(0);
		}else if (bigDecimal.compareTo(new BigDecimal("0.00")) == 1) {
			hxzf.setVisibility(View.VISIBLE);
			haixuzhifu = bigDecimal;
			hxzf_shiyong.setText(haixuzhifu.toString());
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_red));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_red));
		}else {
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu =  new BigDecimal(0);
			
		}
		
		
	}

	private void loadData(String id) {
		
		// Any progress dialog still showing is closed before a new one is created, so only one
		// stays on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在加载数据...");
		// The genre=utilities parameter is sent with every detail request from this screen.
		String url = StringURL.PUBLIC_DETAILORDER + "?token=" + MyPreference.getInstance(getActivity()).getToken()
				+ "&version=" + MyApplication.getVersionCode(getActivity()) + "&orderCode="+id + "&genre=utilities";
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				// Replies can arrive after the fragment is detached, when getActivity returns null
				// and toasts or dialogs could not be shown.
				if (getActivity() == null) return;
				ToastUtil.Toast(getActivity(), R.string.tip_words_nonetwork, true);
				if (progressDialog != null && progressDialog.isShowing()) {
					// 隐藏进度条
					progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				if (getActivity() == null) return;
				if (statusCode == 200) {
					try {
						JSONObject js = new JSONObject(data);
						int errcode = js.getInt("retcode");
						// A non-zero retcode or null data leaves oe and the screen as they were,
						// and only closes the progress dialog.
						if (errcode == 0) {
							if (!js.isNull("data")) {
								JSONObject jsonData = js.getJSONObject("data");
								oe = new OrderEntity();
								oe.setActualPrice(jsonData.optString("actualPrice"));
								oe.setAmount(jsonData.optString("amount"));
								oe.setCreatedTime(jsonData.optString("createdTime"));
								oe.setFreight(jsonData.optString("freight"));
								oe.setMaxCash(jsonData.optString("maxCash"));
								oe.setMaxVoucher(jsonData.optString("maxVoucher"));
								oe.setOrderCode(jsonData.optString("orderCode"));
								// orderInfo arrives as a string holding JSON; if it does not
								// parse, the JSONException is caught below and setData is skipped.
								oe.setOrderInfo(new JSONObject(jsonData.optString("orderInfo")));
								oe.setOrderPic(jsonData.optString("orderPic"));
								oe.setOrderStatus(jsonData.optString("orderStatus"));
								oe.setOrderTitle(jsonData.optString("orderTitle"));
								oe.setPaidTime(jsonData.optString("paidTime"));
								oe.setRuleVoucher(jsonData.optString("ruleVoucher"));
								oe.setSentTime(jsonData.optString("sentTime"));
								oe.setSkuType(jsonData.optString("skuType"));
								oe.setUnitPrice(jsonData.optString("unitPrice"));
								oe.setRemainedStork(jsonData.optString("remainedStork"));
								setData();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						if (progressDialog != null && progressDialog.isShowing()) {
							// 隐藏进度条
							progressDialog.dismiss();
						}
					}
				}
			}
		});
		
	}
	//插入订单信息
	public void submit(final SubmitOrderEntity soe){
		// Places the order with a PUT whose JSON body carries the split amounts, then either shows
		// the success dialog or starts the external payment.
		if (progressDialog != null && progressDialog.isShowing()) {//是否在加载
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PLACEORDER + "?token=" + MyPreference.getInstance(getActivity()).getToken() + "&version=" + MyApplication.getVersionCode(getActivity());
		StringEntity httpEntity = null;//实体请求
		JSONObject jb = new JSONObject();//构造的json数据参数
		try {
			jb.put("orderCode", soe.getOrderCode());					//订单编号	
			jb.put("skuCode", soe.getSkuCode());						//商品编号
			jb.put("amount", soe.getAmount());							//数量
			jb.put("freight", soe.getFreight());						//运费
			jb.put("paramExtra", soe.getParamExtra());					//附加参数（地址）
			jb.put("passwd", soe.getPasswd());							//密码
			jb.put("useVoucher", soe.getHbdk());						//使用红包多少
			jb.put("useCash", soe.getYedk());							//使用余额多少
			jb.put("payType", soe.getPayType());						//支付方式
			httpEntity = new StringEntity(jb.toString(),"utf-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, httpEntity, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				if (getActivity() == null) return; // 已离开本界面
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
				if (statusCode == 200) {
					try {
						JSONObject jbs = new JSONObject(data);
						// A missing retcode defaults to -1, so the error branch shows errmsg.
						int resultCode = jbs.optInt("retcode",-1);
						if (resultCode == 0) { //0为服务器返回成功标志
							if (!jbs.isNull("data")) {
								JSONObject jData = jbs.getJSONObject("data");
								soe.setOrderCode(jData.optString("orderCode"));//返回的单号
								// Set on any successful reply with data, so other screens reread
								// the user's balances.
								MyApplication.isChangeUserInfo = true;
								// A missing isSuccessPaid throws JSONException; the finally block
								// still closes the progress dialog.
								boolean isSuccessPaid = jData.getBoolean("isSuccessPaid");//支付是否成功
								if (isSuccessPaid) {//成功
									DialogUtils.showPaySuccessDialog(getActivity(), soe,new PayDialogCallBack() {
										
										@Override
										public void submitOrder(Dialog dialog, SubmitOrderEntity soe,
												int selectClick) {
										    dialogSuccessClick(dialog, soe, selectClick);
										}
									});
								}else{//需要第三方支付
										JSONObject charge = jData.optJSONObject("charge");
										if (charge != null) {
											String resultJson = charge.toString();
											Intent intent = new Intent();
											String packageName = getActivity().getPackageName();					//获取包名
											// The charge JSON is passed to the app's own
											// wxapi.WXPayEntryActivity by component name; its
											// result returns to onActivityResult under
											// PayUtil.REQUEST_CODE_PAYMENT. Without a charge
											// object nothing more happens.
											ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");//微信的支付
											intent.setComponent(componentName);
											intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", resultJson);
											startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);
										}
								}
							}
						}else {
							ToastUtil.ToastShort(getActivity(), jbs.optString("errmsg"));//显示服务器返回的错误信息
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}
		});
	}
	
	//再次支付订单
	public void payOrder(final SubmitOrderEntity soe){
		// Pays an existing order. The body sends only the order code, password, voucher, cash and
		// pay type. A server error is read from "message" instead of "errmsg".
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PAYORDER+ "?token=" + MyPreference.getInstance(getActivity()).getToken() + "&version=" + MyApplication.getVersionCode(getActivity());
		StringEntity httpEntity = null;
		JSONObject jb = new JSONObject();
		try {
			jb.put("orderCode", soe.getOrderCode());					//订单编号
			jb.put("passwd", soe.getPasswd());							//密码
			jb.put("useVoucher", soe.getHbdk());						//使用红包多少
			jb.put("useCash", soe.getYedk());							//使用余额多少
			jb.put("payType", soe.getPayType());						//支付方式
			httpEntity = new StringEntity(jb.toString(),"utf-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, httpEntity, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				if (getActivity() == null) return; // 已离开本界面
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
				if (statusCode == 200) {
					try {
						JSONObject jbs = new JSONObject(data);
						int resultCode = jbs.optInt("retcode");
						if (resultCode == 0) {
							if (!jbs.isNull("data")) {
								JSONObject jData = jbs.getJSONObject("data");
								boolean isSuccessPaid = jData.getBoolean("isSuccessPaid");
								if (isSuccessPaid) {
									DialogUtils.showPaySuccessDialog(getActivity(), soe,new PayDialogCallBack() {
										
										@Override
										public void submitOrder(Dialog dialog, SubmitOrderEntity soe,
												int selectClick) {
											dialogSuccessClick(dialog, soe, selectClick);
										}
									});
								}else{
									JSONObject charge = jData.optJSONObject("charge");
										if (charge != null) {
											
											String resultJson = charge.toString();
											
											Intent intent = new Intent();
											String packageName = getActivity().getPackageName();
											ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
											intent.setComponent(componentName);
											intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", resultJson);
											startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);
										}
								}
							}
						}else {
							ToastUtil.ToastShort(getActivity(), jbs.optString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}
		});
	}
	/**
	 * 支付成功点击共功能 
	 * @param dialog
	 * @param soe
	 * @param selectClick
	 */
	public void dialogSuccessClick(Dialog dialog, SubmitOrderEntity soe,int selectClick) {
		// Button 1 opens the order list filtered to status 1 unless isOrderListJump is set, then
		// leaves. Button 2 reloads this order using the code stored on the entity. Button 3 only
		// leaves.
		switch (selectClick) {
		case 1:
			if (MyApplication.isOrderListJump == false) {
				Intent intentPay = new Intent(getActivity(), MyOrderActivity.class);
				intentPay.putExtra("orderStatus", 1);
				startActivity(intentPay);
			}
			popBackStack();
			break;
		case 2:
			// 刷新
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
