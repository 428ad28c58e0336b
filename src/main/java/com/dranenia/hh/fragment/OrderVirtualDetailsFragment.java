/*
 * Shows one virtual-goods order loaded from the server and, while it is unpaid, lets the user
 * split its total among vouchers, account balance and an outside payment before placing it.
 * loadData fetches the order into oe and setData renders it. setHeJi recomputes the total whenever
 * the quantity changes, then runs setMaxVoucher, setYESY and setHXZF, which share the BigDecimal
 * fields heji, hongbaoshiyong, yueshiyong and haixuzhifu. The pay button packs these into a
 * SubmitOrderEntity and hands it through the pay dialog to submit; the server either reports the
 * order paid or returns a charge for a payment activity. Voucher, balance and payment results all
 * return through onActivityResult.
 */
package com.dranenia.hh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dranenia.hh.activity.HongbaoDikouActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.activity.UseMyBalanceActivity;
import com.dranenia.hh.adapter.SNAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.SnEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PayUtil;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.dranenia.hh.view.HomeListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class OrderVirtualDetailsFragment extends BaseFragment {
	/**
	 * Replaced by each request: loadData, submit and payOrder first dismiss any dialog still
	 * showing, then create their own.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Order code taken from the fragment arguments in onCreate. Reloads after payment pass the
	 * returned code straight to loadData and leave this field unchanged.
	 */
	public String id = "";// 订单编号
	/**
	 * Whole-yuan voucher cap set by setMaxVoucher: the per-unit cap times the quantity, lowered to
	 * the user's voucher balance, and 0 when the order gives no cap.
	 */
	public int maxVoucher = 0;// 最大使用的红包
	public int ruleVoucher = 0;// 红包抵扣规则
	/**
	 * Quantity. The plus and minus handlers and the text watcher keep it between 1 and the
	 * remaining stock.
	 */
	public int shangpinshuliang = 1;// 商品数量
	public BigDecimal yunfei = new BigDecimal("0");// 运费
	/**
	 * Set to freight plus unit price times quantity. The voucher part, the balance part and the
	 * remainder (haixuzhifu) are carved out of this value.
	 */
	public BigDecimal heji = new BigDecimal("0");// 合计
	public BigDecimal hongbaoshiyong = new BigDecimal("0");// 红包使用
	public BigDecimal yueshiyong = new BigDecimal("0");// 余额使用
	public BigDecimal haixuzhifu = new BigDecimal("0");// 还需支付
	/**
	 * Two-decimal pattern with DecimalFormat's default HALF_EVEN rounding, used on the balance
	 * amount returned by the balance screen.
	 */
	public DecimalFormat df = new DecimalFormat("0.00");
	private View view;

	/**
	 * Holds the list of codes from orderInfo.snCode. It is hidden when orderInfo is absent or
	 * cannot be parsed.
	 */
	private LinearLayout fdp_ll_sn;

	private HomeListView sncode_list;

	private ImageView ioi_image;
	private ImageView ioi_type;
	private TextView ioi_ordername;

	private TextView ioi_productprice;
	private TextView ioi_ordercode;
	private TextView ioi_ordercreatetime;
	private LinearLayout ioi_ll_orderpaytime;
	private TextView ioi_orderpaytime;

	private LinearLayout ioi_ll_arrivalsproducetime;

	@SuppressWarnings("unused")
	private TextView ioi_arrivalsproducetime;

	private TextView fdp_sykc;
	private ImageView fdp_jian;
	private ImageView fdp_jia;
	private EditText fdp_spsl;
	private TextView fdp_yf_jine;
	private TextView fdp_hj_sum;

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

	private Button ic_button;
	private TextView ict_center;
	/**
	 * Null until loadData succeeds, and replaced on each successful reload. The click handlers
	 * that read it check for null first.
	 */
	private OrderEntity oe = null;
	/**
	 * The order being paid. It is built on the pay click and shown again by the success dialog
	 * after an outside payment returns.
	 */
	private SubmitOrderEntity soe;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold an OrderEntity under "args". Only its order code is kept; every
		// other field is fetched again from the server.
		id = ((OrderEntity) getArguments().getSerializable("args")).getOrderCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout_ attributes are not applied.
		view = inflater.inflate(R.layout.fragment_ordervirtualdetails, null);
		initView();
		// Must follow initView because it writes to ict_center and ic_button. It then starts the
		// order request.
		initData();
		return view;
	}

	private void initView() {
		LinearLayout ict_left = (LinearLayout) view.findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		ict_center = (TextView) view.findViewById(R.id.ict_center);

		fdp_ll_sn = (LinearLayout) view.findViewById(R.id.fdp_ll_sn);
		sncode_list = (HomeListView) view.findViewById(R.id.sncode_list);

		// The layout holds two order headers. This screen shows the fdp_ioi one and hides fdp_iom.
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

		fdp_sykc = (TextView) view.findViewById(R.id.fdp_sykc);
		fdp_jia = (ImageView) view.findViewById(R.id.fdp_jia);
		fdp_jia.setOnClickListener(this);
		fdp_spsl = (EditText) view.findViewById(R.id.fdp_spsl);

		fdp_jian = (ImageView) view.findViewById(R.id.fdp_jian);
		fdp_jian.setOnClickListener(this);
		fdp_yf_jine = (TextView) view.findViewById(R.id.fdp_yf_jine);
		fdp_hj_sum = (TextView) view.findViewById(R.id.fdp_hj_sum);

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
		case R.id.fdp_jia:
			// Adds one up to the remaining stock. With stock "3" and text "3", the quantity stays
			// at 3.
			if (oe == null) break; // 订单详情尚未加载成功
			int numJia = Integer
					.parseInt(fdp_spsl.getText().toString());
			if (numJia < Integer.parseInt(oe
					.getRemainedStork())) {
				numJia++;
				shangpinshuliang = numJia;
			} else {
				shangpinshuliang = Integer.parseInt(oe
						.getRemainedStork());
			}

			// The cap uses the new quantity, but its split still uses the old heji. setHeJi below
			// recomputes heji and runs setMaxVoucher again. If setData attached the text watcher,
			// setText also triggers it.
			setMaxVoucher();
			fdp_spsl.setText(shangpinshuliang + "");
			// Moves the cursor to the end, since setText resets it.
			fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
			setHeJi();
			break;
		case R.id.fdp_jian:
			if (oe == null) break; // 订单详情尚未加载成功
			int numJian = Integer
					.parseInt(fdp_spsl.getText().toString());
			if (numJian > 1) {
				numJian--;
				shangpinshuliang = numJian;
			} else {
				// Never drops below 1. Text "1" stays 1.
				shangpinshuliang = 1;
			}
			setMaxVoucher();
			fdp_spsl.setText(shangpinshuliang + "");
			fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
			setHeJi();
			break;
		case R.id.ic_button:
			if (oe == null) break; // 订单详情尚未加载成功，没有可支付的订单
			soe = new SubmitOrderEntity();
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("}");
			// paramExtra is sent as the empty JSON object "{}".
			soe.setParamExtra(sb.toString());
			soe.setOrderCode(oe.getOrderCode());
			soe.setSkuCode("");
			soe.setSkuName(oe.getOrderTitle());
			soe.setFreight(yunfei.toString());
			soe.setAmount(shangpinshuliang + "");
			// The amounts are copied as absolute values. payType starts at -1, and the dialog's
			// callback passes its own entity on to submit.
			soe.setHeji(heji.abs());
			soe.setHbdk(hongbaoshiyong.abs());
			soe.setYedk(yueshiyong.abs());
			soe.setHxzf(haixuzhifu.abs());
			soe.setPayType(-1);
			DialogUtils.showPayDialog(getActivity(), soe, new PayDialogCallBack() {
				
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe,
						int selectClick) {
					submit(soe);
				}
			});
			break;
		case R.id.hbdk:
			Intent intentHBDK = new Intent(getActivity(),
					HongbaoDikouActivity.class);

			// Request code 1 selects the voucher branch of onActivityResult, which expects result
			// code 6.
			startActivityForResult(intentHBDK, 1);
			break;
		case R.id.wdye:
			Intent intentWDYE = new Intent(getActivity(),
					UseMyBalanceActivity.class);
			// Request code 0 selects the balance branch, which expects result code 200.
			startActivityForResult(intentWDYE, 0);
			break;
		case R.id.ict_left:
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// The "shiyong" extra must be a decimal string. It is capped to what vouchers leave of
			// the total, then rounded to two places. Example: heji 50.00, vouchers 20, returned
			// "40" → capped to 30.00 → label "-30.00".
			if (resultCode == 200) {
				yueshiyong = new BigDecimal(data.getStringExtra("shiyong"));
				if (yueshiyong.compareTo(heji.subtract(hongbaoshiyong)) == 1) {
					yueshiyong = heji.subtract(hongbaoshiyong);
				}
				yueshiyong = new BigDecimal(df.format(yueshiyong));
				wdye_shiyong.setText("-" + yueshiyong.toString());
				wdye_shiyong.setText("-" + yueshiyong.toString());
				setHXZF();
			}
		}
		if (requestCode == 1) {
			if (resultCode == 6) {
				double d = data.getExtras().getDouble("hongbaoNumber", 0);
				hongbaoshiyong = new BigDecimal(d);
				// With a positive cap and a real maxVoucher value, a pick above the cap is clamped
				// and a toast is shown (cap 10, pick 15 → 10). Otherwise the pick is replaced by
				// maxVoucher.
				if (maxVoucher != 0 && !oe.getMaxVoucher().equals("")
						&& !oe.getMaxVoucher().equals("null")) {
					if (hongbaoshiyong
							.compareTo(new BigDecimal(maxVoucher)) == 1) {
						hongbaoshiyong = new BigDecimal(maxVoucher);
						ToastUtil.ToastShort(getActivity(), "您最多只能使用"
								+ maxVoucher + "个红包");
					}
				} else {
					hongbaoshiyong = new BigDecimal(maxVoucher);
				}
				DecimalFormat intFormat = new DecimalFormat("0");
				intFormat.setRoundingMode(RoundingMode.DOWN);
				// Vouchers may not exceed what the balance share leaves of the total. Formatting
				// with the "0" pattern then cuts down to whole yuan, which also drops the inexact
				// binary tail of the double.
				if (hongbaoshiyong.compareTo(heji.subtract(yueshiyong)) == 1) {
					hongbaoshiyong = heji.subtract(yueshiyong);
				}
				hongbaoshiyong = new BigDecimal(intFormat.format(hongbaoshiyong));
				// Example: heji 25.50, balance 0, pick 30 with cap 30 → clamped to 25.50 → cut to
				// 25, so setHXZF leaves 0.50 to pay.
				hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
				setHXZF();
			}
		} else if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {

					DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
						
						@Override
						public void submitOrder(Dialog dialog, SubmitOrderEntity soe,
								int selectClick) {
							dialogSuccessClick(dialog, soe, selectClick);
						}
					});
					return;
				} else if (result.equals("fail")) {

				} else if (result.equals("cancel")) { // 用户取消
				} else if (result.equals("invalid")) {
				}
			}
			DialogUtils.showPayFailureDialog(getActivity(), new PayDialogCallBack() {
				
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe,
						int selectClick) {
					// The failure dialog's button opens the order list unless isOrderListJump is
					// set, then leaves this screen.
					if (!MyApplication.isOrderListJump) {
						Intent intent = new Intent(getActivity(),
								MyOrderActivity.class);
						startActivity(intent);
					}
					popBackStack();
				}
			});
		}
	}

	/**
	 * Derives the voucher cap and first split of heji, reading the voucher balance as an int and
	 * cash as a decimal. Example: per-unit cap "5", quantity 3 → 15, voucher balance "10" → 10;
	 * heji 30.00 → balance share 20.00, lowered to cash if cash is not more.
	 */
	private void setMaxVoucher() {
		if (oe.getMaxVoucher() != null && !oe.getMaxVoucher().equals("")
				&& !oe.getMaxVoucher().equals("null")) {
			maxVoucher = Integer.parseInt(oe.getMaxVoucher())
					* shangpinshuliang;
			hbdk_max.setText("限"
					+ Integer.parseInt(oe.getMaxVoucher())
					* shangpinshuliang + "元");
		} else {
			maxVoucher = 0;
		}
		if (maxVoucher > Integer.parseInt(MyApplication.uEntity.getVoucher())) {
			maxVoucher = Integer.parseInt(MyApplication.uEntity.getVoucher());
		}
		hongbaoshiyong = new BigDecimal(maxVoucher);
		if (heji.compareTo(hongbaoshiyong) == 1) {
			yueshiyong = heji.subtract(hongbaoshiyong);
			if (new BigDecimal(MyApplication.uEntity.getCash())
					.compareTo(yueshiyong) <= 0) {
				yueshiyong = new BigDecimal(MyApplication.uEntity.getCash());
			}
		} else if (heji.compareTo(hongbaoshiyong) == 0) {
			yueshiyong = new BigDecimal("0");
		} else {
			// Heji below the cap. Example: heji 8.50, cap 10 → vouchers 8 and balance ".50", which
			// BigDecimal reads as 0.50. setYESY, run later by setHeJi, caps that share to cash.
			if (heji.toString().indexOf(".") != -1) {
				// 整数部分用红包抵扣，小数部分用余额抵扣
				hongbaoshiyong = new BigDecimal(heji.toString().substring(0,
						heji.toString().indexOf(".")));
				yueshiyong = new BigDecimal(heji.toString().substring(
						heji.toString().indexOf(".")));

			} else {
				// Heji has no decimal point (scale 0), so vouchers take all of it and the cap is
				// lowered to match.
				hongbaoshiyong = heji;
				maxVoucher = hongbaoshiyong.intValue();
			}
		}
		hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
		wdye_shiyong.setText("-" + yueshiyong.toString());
	}

	private void setData() {
		// Each snCode entry is converted by JsonUtil.jsonToBean. Any exception while building the
		// list hides the section.
		if (oe.getOrderInfo() != null && !oe.getOrderInfo().toString().equals("")) {
			fdp_ll_sn.setVisibility(View.VISIBLE);
			try {
				List<SnEntity> seList = new ArrayList<SnEntity>();
				SnEntity entity = null;
				JSONArray array = oe.getOrderInfo().getJSONArray("snCode");
				for (int i = 0; i < array.length(); i++) {
					entity = JsonUtil.jsonToBean(
							array.getString(i), SnEntity.class);
					seList.add(entity);
				}
				sncode_list
						.setAdapter(new SNAdapter(seList, getActivity()));
			} catch (Exception e) {
				fdp_ll_sn.setVisibility(View.GONE);
			}
		} else {
			fdp_ll_sn.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(oe.getOrderPic(),
				ioi_image,MyApplication.gouwuOptons());
		
		// MOBILE and SERVICE share one icon. Any other type keeps the image from the layout.
		if (oe.getSkuType().equals("MOBILE")) {
			ioi_type.setImageResource(R.drawable.mo_fuwu);
		}else if (oe.getSkuType().equals("SERVICE")) {
			ioi_type.setImageResource(R.drawable.mo_fuwu);
		}else if (oe.getSkuType().equals("VIRTUAL")) {
			ioi_type.setImageResource(R.drawable.mo_youhuiquan);
		}else if (oe.getSkuType().equals("MERCHANDISE")) {
			ioi_type.setImageResource(R.drawable.mo_shangpin);
		}
		
		ioi_ordername.setText(oe.getOrderTitle());
		ioi_productprice.setText(oe.getUnitPrice());
		ioi_ordercode.setText(oe.getOrderCode());
		ioi_ordercreatetime.setText(oe.getCreatedTime());
		// optString gives an empty string for a missing key, so an order without a paid time hides
		// that row.
		if (oe.getPaidTime().equals("")) {
			ioi_ll_orderpaytime.setVisibility(View.GONE);
		}
		ioi_orderpaytime.setText(oe.getPaidTime());
		ioi_ll_arrivalsproducetime.setVisibility(View.INVISIBLE);
		fdp_yf_jine.setText(oe.getFreight());
		// On this screen the quantity can't be edited: both buttons are hidden and the field is
		// disabled.
		fdp_jia.setVisibility(View.GONE);
		fdp_jian.setVisibility(View.GONE);
		fdp_spsl.setEnabled(false);
		// Status "1" gets a read-only summary: no stock, payment choice or pay button, and the
		// server's actual price instead of a computed total.
		if (oe.getOrderStatus().equals("1")) {
			fdp_sykc.setVisibility(View.INVISIBLE);
			paymoneyselect.setVisibility(View.GONE);
			ic_button.setVisibility(View.GONE);
			fdp_spsl.setText("x" + oe.getAmount());
			fdp_hj_sum.setText(oe.getActualPrice());
		} else {
			// The watcher is attached before setText, so setting the amount already runs it and
			// setHeJi. It also captures the remaining stock as its maximum at this point.
			fdp_spsl.addTextChangedListener(new EditChangedListener());
			fdp_spsl.setText(oe.getAmount());
			fdp_sykc.setText("剩余库存" + oe.getRemainedStork());
			fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
			// maxVoucher counts as absent when it is null, empty or the text "null"; the label
			// then shows 0.
			hbdk_max.setText("限"
					+ (oe.getMaxVoucher() != null
							&& !oe.getMaxVoucher().equals("")
							&& !oe.getMaxVoucher().equals("null") ? oe
							.getMaxVoucher() : "0") + "元");
			hbdk_ye.setText("余额" + MyApplication.uEntity.getVoucher() + "元");
			wdye_ye.setText("余额" + MyApplication.uEntity.getCash() + "元");
			setHeJi();
			// With no usable voucher cap, the voucher row is hidden only when the order's
			// maxVoucher parses to 0. An empty (or "null") value leaves the visibility unchanged.
			if (maxVoucher == 0) {
				if (oe.getMaxVoucher() != null
						&& !oe.getMaxVoucher().equals("")
						&& !oe.getMaxVoucher().equals("null")) {
					if (Integer.parseInt(oe.getMaxVoucher()) == 0) {
						hbdk.setVisibility(View.GONE);
					} else {
						hbdk.setVisibility(View.VISIBLE);
						hbdk_max.setText("限" + oe.getMaxVoucher() + "元");
					}
				}
			} else {
				hbdk.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts from zero shares each time, then sets heji from the field text. Example: freight
	 * "2.00", unit "9.90", quantity "3" → 2.00 + 29.70 = 31.70. Freight, unit price and the field
	 * text must parse as decimals. The order matters: setMaxVoucher needs heji, and setHXZF needs
	 * both shares.
	 */
	private void setHeJi() {
		hongbaoshiyong = new BigDecimal("0");
		yueshiyong = new BigDecimal("0");
		haixuzhifu = new BigDecimal("0");
		yunfei = new BigDecimal(oe.getFreight());
		heji = yunfei.add(new BigDecimal(oe.getUnitPrice())
				.multiply(new BigDecimal(fdp_spsl.getText().toString())));
		fdp_hj_sum.setText(heji.toString());
		setMaxVoucher();
		setYESY();
		setHXZF();
		hbdk_shiyong.setText("-" + hongbaoshiyong);
		wdye_shiyong.setText("-" + yueshiyong);
	}

	/**
	 * Lowers the balance share to the user's cash. Example: cash 0.30 and share 0.50 → 0.30, which
	 * leaves 0.20 for setHXZF.
	 */
	private void setYESY() {
		BigDecimal myCash = new BigDecimal(MyApplication.uEntity.getCash());
		if (myCash.compareTo(yueshiyong) == -1) {
			yueshiyong = myCash;
		}
	}

	/**
	 * Remainder is heji minus both shares. BigDecimal.compareTo ignores scale, so 0 and 0.00
	 * compare equal here.
	 */
	private void setHXZF() {
		DecimalFormat df = new DecimalFormat("0.00");
		BigDecimal subtract = heji.subtract(yueshiyong).subtract(hongbaoshiyong);
		df.format(subtract);
		if (subtract.compareTo(new BigDecimal("0.00")) == 0) {
			hbdk_shiyong.setTextColor(getResources().getColor(
					R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(
					R.color.text_222222));

			// Nothing left to pay: the outside-payment row is hidden and both share labels are
			// dark.
			hxzf.setVisibility(View.GONE);
			haixuzhifu = new BigDecimal(0);
		} else if (subtract.compareTo(new BigDecimal("0.00")) == 1) {
			// Something is still due: the row shows the remainder and both share labels turn red.
			hxzf.setVisibility(View.VISIBLE);
			haixuzhifu = subtract;
			hxzf_shiyong.setText(haixuzhifu.toString());
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_red));
			wdye_shiyong
					.setTextColor(getResources().getColor(R.color.text_red));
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
	 * Keeps the quantity field between 1 and max. Calling setText inside onTextChanged re-enters
	 * this watcher, and each nested call repeats the checks and setHeJi.
	 */
	class EditChangedListener implements TextWatcher {
		int min = 1;
		/**
		 * Fixed when the watcher is created. An empty stock value gives 1.
		 */
		int max = Integer.parseInt(oe.getRemainedStork()
				.equals("") ? "1"
				: oe.getRemainedStork());
		boolean flag = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println(s.toString() + "---" + start + "---" + count
					+ "--" + after);
			// Marks that the single remaining character is being deleted.
			if (s.toString().length() == 1 && after == 0) {
				flag = true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println(s.toString() + "---" + start + "---" + before
					+ "--" + count);
			// An empty, "0" or "00" field becomes "1". The flag lets the next typed digit replace
			// that 1: with "3" deleted → "1", typing 5 gives "15", which becomes "5".
			if (fdp_spsl.getText().toString().equals("")
					|| fdp_spsl.getText().toString().equals("0")
					|| fdp_spsl.getText().toString().equals("00")) {
				fdp_spsl.setText("1");
				shangpinshuliang = 1;
				flag = true;
			} else if (fdp_spsl.getText().toString().length() == 0) {
				return;
			} else {
				if (s.toString().length() == 2 && flag) {
					fdp_spsl.setText(s.toString().substring(1));
					flag = false;
				}
				int num = Integer.parseInt(fdp_spsl.getText().toString());
				// Clamped to the stock. The button backgrounds show which directions are still
				// possible.
				if (num > max) {
					fdp_spsl.setText(max + "");
					fdp_jia.setBackgroundResource(R.drawable.product_jia_false);
					fdp_jian.setBackgroundResource(R.drawable.product_jian_true);
				} else if (num == max) {
					fdp_jia.setBackgroundResource(R.drawable.product_jia_false);
					fdp_jian.setBackgroundResource(R.drawable.product_jian_true);
				} else if (num < min) {
					fdp_spsl.setText(min + "");
					fdp_jia.setBackgroundResource(R.drawable.product_jia_true);
					fdp_jian.setBackgroundResource(R.drawable.product_jian_false);
				} else if (num == min) {
					fdp_jia.setBackgroundResource(R.drawable.product_jia_true);
					fdp_jian.setBackgroundResource(R.drawable.product_jian_false);
				} else {
					fdp_jia.setBackgroundResource(R.drawable.product_jia_true);
					fdp_jian.setBackgroundResource(R.drawable.product_jian_true);
				}
				fdp_spsl.setSelection(fdp_spsl.getText().toString()
						.length());
				shangpinshuliang = Integer.parseInt(fdp_spsl.getText()
						.toString());
			}
			// Runs on every change, including nested ones, and reads the field text directly.
			setHeJi();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Requests the order with token, version, order code and genre=virtual.
	 */
	private void loadData(String id) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(),
				"正在加载数据...");
		String url = StringURL.PUBLIC_DETAILORDER
				+ "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version="
				+ MyApplication.getVersionCode(getActivity())
				+ "&orderCode=" + id + "&genre=virtual";
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// A detached fragment has no activity, so the response is dropped.
				if (getActivity() == null) return;
				if (statusCode == 200) {
					try {
						JSONObject jo = new JSONObject(responseBody);
						// 返回码
						int retcode = jo.getInt("retcode");
						// A new OrderEntity is built only when retcode is 0 and data is present.
						// If orderInfo is not valid JSON, oe has already been replaced but setData
						// is skipped.
						if (retcode == 0 && !jo.isNull("data")) {
							JSONObject dataJson = jo.getJSONObject("data");
							oe = new OrderEntity();
							oe.setActualPrice(dataJson.optString("actualPrice"));
							oe.setAmount(dataJson.optString("amount"));
							oe.setCreatedTime(dataJson.optString("createdTime"));
							oe.setFreight(dataJson.optString("freight"));
							oe.setMaxCash(dataJson.optString("maxCash"));
							oe.setMaxVoucher(dataJson.optString("maxVoucher"));
							oe.setOrderCode(dataJson.optString("orderCode"));
							oe.setOrderPic(dataJson.optString("orderPic"));
							oe.setOrderStatus(dataJson.optString("orderStatus"));
							oe.setOrderTitle(dataJson.optString("orderTitle"));
							oe.setPaidTime(dataJson.optString("paidTime"));
							oe.setRuleVoucher(dataJson.optString("ruleVoucher"));
							oe.setSentTime(dataJson.optString("sentTime"));
							oe.setSkuType(dataJson.optString("skuType"));
							oe.setUnitPrice(dataJson.optString("unitPrice"));
							oe.setRemainedStork(dataJson.optString("remainedStork"));
							if (!dataJson.optString("orderInfo").equals("")) {
								oe.setOrderInfo(new JSONObject(dataJson
										.optString("orderInfo")));
							}
							setData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Dismissed in finally for any 200 response, whether parsing succeeded or
						// not.
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable throwable) {
				if (getActivity() == null) return;
				// Network failure: shows the no-network toast and closes the dialog.
				ToastUtil.Toast(getActivity(), R.string.tip_words_nonetwork,
						true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Places the order with a JSON body sent by PUT, including the voucher and balance shares.
	 */
	public void submit(final SubmitOrderEntity soe) {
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
							String responseBody) {
						// isChangeUserInfo is set even when the screen is gone, because the
						// balance may have changed.
						if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
						if (statusCode == 200) {
							try {
								JSONObject jo = new JSONObject(responseBody);
								// A missing retcode reads as -1 and shows errmsg.
								int retcode = jo.optInt("retcode", -1);
								if (retcode == 0) {
									if (!jo.isNull("data")) {
										JSONObject dataJsonObject = jo
												.getJSONObject("data");
										// The server's order code is kept in soe, so a later
										// reload from the success dialog uses it.
										soe.setOrderCode(dataJsonObject
												.optString("orderCode"));
										MyApplication.isChangeUserInfo = true;
										// A missing isSuccessPaid throws JSONException, which is
										// caught; the dialog is still dismissed.
										if (dataJsonObject.getBoolean("isSuccessPaid")) {
											DialogUtils.showPaySuccessDialog(
													getActivity(), soe, new PayDialogCallBack() {
														
														@Override
														public void submitOrder(Dialog dialog,
																SubmitOrderEntity soe,
																int selectClick) {
															dialogSuccessClick(dialog, soe, selectClick);
														}
													});

										} else {
											// Not yet paid: the charge object goes to the
											// package's wxapi.WXPayEntryActivity under request
											// code 100, and its result comes back through
											// onActivityResult.
											JSONObject charge = dataJsonObject
													.optJSONObject("charge");
											if (charge != null) {
												String chargeString = charge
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
														chargeString);
												startActivityForResult(intent,
														100);
											}
										}
									}
								} else {
									ToastUtil.ToastShort(getActivity(),
											jo.optString("errmsg"));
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
							String responseBody, Throwable throwable) {
						if (getActivity() == null) return; // 已离开本界面
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtil.ToastShort(getActivity(), "网络不给力！");
					}
				});
	}

	/**
	 * Pays an existing order by the same flow as submit, but its body omits SKU, amount and
	 * freight. Errors show the "message" field.
	 */
	public void payOrder(final SubmitOrderEntity soe) {
		if (progressDialog.isShowing()) {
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
							String responseBody) {
						if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
						if (statusCode == 200) {
							try {
								JSONObject jo = new JSONObject(responseBody);
								// With no fallback, optInt returns 0 when retcode is missing.
								int retcode = jo.optInt("retcode");
								if (retcode == 0) {
									if (!jo.isNull("data")) {
										JSONObject dataJsonObject = jo
												.getJSONObject("data");
										if (dataJsonObject.getBoolean("isSuccessPaid")) {
											DialogUtils.showPaySuccessDialog(
													getActivity(), soe, new PayDialogCallBack() {
														
														@Override
														public void submitOrder(Dialog dialog,
																SubmitOrderEntity soe,
																int selectClick) {

															dialogSuccessClick(dialog, soe, selectClick);
														}
													});
										} else {
											JSONObject charge = dataJsonObject
													.optJSONObject("charge");
											if (charge != null) {
												String chargeString = charge
														.toString();
												Intent intent = new Intent();
												String packageName =getActivity()
														.getPackageName();
												ComponentName componentName = new ComponentName(
														packageName,
														packageName
																+ ".wxapi.WXPayEntryActivity");
												intent.setComponent(componentName);
												intent.putExtra(
														"com.pingplusplus.android.PaymentActivity.CHARGE",
														chargeString);
												startActivityForResult(intent,
														100);
											}
										}
									}
								} else {
									ToastUtil.ToastShort(getActivity(),
											jo.optString("message"));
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
							String responseBody, Throwable throwable) {
						if (getActivity() == null) return; // 已离开本界面
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtil.ToastShort(getActivity(), "网络不给力！");
					}
				});
	}
	
	/**
	 * Button 1 opens the order list filtered to status 1, unless isOrderListJump is set, then
	 * leaves this screen. Button 2 reloads the order using soe's code. Any other value does
	 * nothing.
	 */
	public void dialogSuccessClick(Dialog dialog, SubmitOrderEntity soe,
			int selectClick) {
		switch (selectClick) {
		case 1:
			if (!MyApplication.isOrderListJump) {
				Intent intent1 = new Intent(getActivity(),
						MyOrderActivity.class);
				intent1.putExtra("orderStatus", 1);
				startActivity(intent1);
			}
			popBackStack();
			break;
		case 2:
			loadData(soe.getOrderCode());
			break;
		}
	}
}
