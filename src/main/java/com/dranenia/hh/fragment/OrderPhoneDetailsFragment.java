/*
 * Shows one phone-recharge order fetched from the server, splits its total between a voucher
 * amount and the user's cash balance, and places the order for payment. Loading runs onCreate
 * (order code taken from the "args" argument), then onCreateView, initView, initData and loadData;
 * the HTTP callback fills oe and calls setData, which runs setHeJi, setMaxVoucher, setYESY and
 * setHXZF in that order to work out the default split. The fields heji, hongbaoshiyong, yueshiyong
 * and haixuzhifu hold that split, and the voucher and balance picker results in onActivityResult
 * clamp them again. The confirm button packs them into a SubmitOrderEntity, the pay dialog's
 * callback calls submit, and the server either reports the order paid or returns a charge object
 * that is passed to a payment activity whose result comes back through onActivityResult.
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

/**
 * 订单详情界面
 */
public class OrderPhoneDetailsFragment extends BaseFragment {

	/**
	 * Root of the inflated layout; initView looks up every other view from it, so it must be set
	 * first.
	 */
	private View view;
	private ImageView ios_image;
	private ImageView ios_type;
	private TextView ios_ordername;
	private TextView ios_ordercode;
	private TextView ios_createtime;
	private LinearLayout ios_ll_paytime;
	private TextView ios_paytime;
	private TextView ios_price;
	
	
	/**
	 * Stays null until loadData's success callback builds it; the confirm button, setData and the
	 * voucher result branch all read it.
	 */
	private OrderEntity oe = null;
	private TextView fopd_jiaoyileixing;
	private TextView fopd_yidongwangluo;
	private TextView fopd_chongzhihaoma;
	private TextView fopd_chongzhileixing;
	private TextView fopd_chongzhileixing_shuliang;
	private TextView fopd_jiaofeijine;
	
	private View paymoneyselect;

	private TextView hbdk_max;
	private TextView hbdk_ye;
	private TextView hbdk_shiyong;
	
	private RelativeLayout hbdk;
	private TextView wdye_ye;
	private TextView wdye_shiyong;
	private RelativeLayout hxzf;
	private TextView hxzf_shiyong;
	
	private Button ic_button;
	
	
	
	
	private TextView ict_center;
	
	//进度提示框
	private ProgressDialog progressDialog = null;
	
	/**
	 * Order code taken from the arguments in onCreate and passed to loadData.
	 */
	public String id ="";
	public String addressId ="";
	/**
	 * Voucher cap in whole units: the order's limit times the quantity, lowered to the user's
	 * voucher balance by setMaxVoucher; 0 means no voucher can be applied.
	 */
	public int maxVoucher=0;
	public int ruleVoucher=0;
	/**
	 * Quantity, fixed at 1 here; it scales the voucher cap and is sent as the order amount.
	 */
	public int shangpinshuliang=1;
	/**
	 * Money state shared by all calculation methods: heji is the total, hongbaoshiyong the voucher
	 * part, yueshiyong the balance part, and haixuzhifu what remains after both, which is never
	 * negative.
	 */
	public BigDecimal yunfei = new BigDecimal("0");
	public BigDecimal heji = new BigDecimal("0");
	public BigDecimal hongbaoshiyong = new BigDecimal("0");
	public BigDecimal yueshiyong = new BigDecimal("0");
	public BigDecimal haixuzhifu = new BigDecimal("0");
	
	private SubmitOrderEntity soe;
	/**
	 * Used to round the balance result to two places, e.g. a returned 10 becomes 10.00, so the
	 * label reads "-10.00".
	 */
	public DecimalFormat df = new DecimalFormat( "0.00"); // 格式化小数，不足的补0
	

	/**
	 * Only the order code is taken from the passed OrderEntity; every other order field is loaded
	 * again from the server. The arguments must hold an OrderEntity under "args", or the cast or
	 * the call on it fails.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		id = ((OrderEntity)getArguments().getSerializable("args")).getOrderCode();
		
	}

	/**
	 * initView must run before initData, because loading ends in setData writing into the views
	 * that initView binds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_orderphonedetails, null);
		initView();
		initData();
		return view;
	}

	/**
	 * Gives no tag for this fragment.
	 */
	@Override
	public String getTAG() {
		return null;
	}
	
	/**
	 * Binds the views and registers this fragment as the click listener for the back area, the
	 * voucher row, the balance row and the confirm button; onClick then dispatches on the view id.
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
		
		
		fopd_jiaoyileixing= (TextView) view.findViewById(R.id.fopd_jiaoyileixing);
		fopd_yidongwangluo= (TextView) view.findViewById(R.id.fopd_yidongwangluo);
		fopd_chongzhihaoma= (TextView) view.findViewById(R.id.fopd_chongzhihaoma);
		fopd_chongzhileixing= (TextView) view.findViewById(R.id.fopd_chongzhileixing);
		fopd_chongzhileixing_shuliang= (TextView) view.findViewById(R.id.fopd_chongzhileixing_shuliang);
		fopd_jiaofeijine= (TextView) view.findViewById(R.id.fopd_jiaofeijine);
		
		paymoneyselect= view.findViewById(R.id.paymoneyselect);
		
		
		hbdk= (RelativeLayout) view.findViewById(R.id.hbdk);
		hbdk.setOnClickListener(this);
		
		hbdk_max= (TextView) view.findViewById(R.id.hbdk_max);
		hbdk_ye= (TextView) view.findViewById(R.id.hbdk_ye);
		hbdk_shiyong= (TextView) view.findViewById(R.id.hbdk_shiyong);
		
		RelativeLayout wdye = (RelativeLayout) view.findViewById(R.id.wdye);
		wdye.setOnClickListener(this);
		
		wdye_ye= (TextView) view.findViewById(R.id.wdye_ye);
		wdye_shiyong= (TextView) view.findViewById(R.id.wdye_shiyong);
		
		hxzf= (RelativeLayout) view.findViewById(R.id.hxzf);
		hxzf_shiyong= (TextView) view.findViewById(R.id.hxzf_shiyong);
		
		ic_button= (Button) view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
		
	}

	/**
	 * Sets the fixed title and button text, then starts the network load; the amounts are filled
	 * in only when the response arrives.
	 */
	private void initData() {
		ict_center.setText("订单详情");
		ic_button.setText("确认支付");
		loadData(id);
	}

	/**
	 * Confirm builds the order for the pay dialog; the voucher and balance rows open picker
	 * screens whose results arrive in onActivityResult under request codes 1 and 0.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ic_button:
			if (oe == null) break; // 订单详情尚未加载成功，没有可支付的订单
			//提交订单
			soe=new SubmitOrderEntity();
			// paramExtra is sent as an empty JSON object, "{}".
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("}");
			soe.setParamExtra(sb.toString());
			soe.setOrderCode(oe.getOrderCode());
			soe.setSkuCode("");
			soe.setSkuName(oe.getOrderTitle());
			soe.setFreight(yunfei.toString());
			soe.setAmount(shangpinshuliang+"");
			// abs() sends the amounts unsigned; the split rules keep them at or above zero
			// whenever the order's prices are not negative.
			soe.setHeji(heji.abs());
			
			soe.setHbdk(hongbaoshiyong.abs());//红包抵扣
			soe.setYedk(yueshiyong.abs());//余额抵扣
			soe.setHxzf(haixuzhifu.abs());//还需支付
			// The pay type starts at -1 before the dialog opens.
			soe.setPayType(-1);
			
			DialogUtils.showPayDialog(getActivity(), soe, new PayDialogCallBack() {
				
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					// Submits the entity that the dialog hands back, not the soe field, while the
					// dialog itself and its selectClick value are ignored.
					submit(soe);
					
				}
			});
			
			break;
		case R.id.hbdk://红包抵扣
			
			// 红包抵扣界面
			Intent intentHBDK = new Intent(getActivity(), HongbaoDikouActivity.class);
			// Request code 1 pairs with result code 6 in onActivityResult.
			startActivityForResult(intentHBDK , 1);
			break;
		case R.id.wdye://使用余额界面
			Intent intentWDYE = new Intent(getActivity(), UseMyBalanceActivity.class);
			// Request code 0 pairs with result code 200 in onActivityResult.
			startActivityForResult(intentWDYE , 0);
			break;

		case R.id.ict_left://返回
			popFragement();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Handles three request codes: 0 for the balance picker, 1 for the voucher picker, and
	 * PayUtil.REQUEST_CODE_PAYMENT for the payment activity started by submit or payOrder. Both
	 * picker branches need oe to have been loaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		if(requestCode == 0){
			if(resultCode == 200){
				//使用余额界面
				yueshiyong = new BigDecimal(data.getStringExtra("shiyong"));
				// BigDecimal.compareTo yields exactly -1, 0 or 1, so == 1 means greater. The
				// balance is capped at what the voucher leaves: total 50, voucher 20 and a
				// returned 40 become 30, then 30.00 after formatting. The cash balance is not
				// checked here.
				if(yueshiyong.compareTo(heji.subtract(hongbaoshiyong)) == 1){
					yueshiyong = heji.subtract(hongbaoshiyong);
				}
				
				yueshiyong = new BigDecimal(df.format(yueshiyong));
				wdye_shiyong.setText("-"+yueshiyong.toString());
				wdye_shiyong.setText("-"+yueshiyong.toString());
				
				// Recomputes the remaining amount and the label colours from the new balance.
				setHXZF();
			}
		}else if(requestCode == 1){
			if(resultCode == 6){
				//红包抵扣界面
				double d = data.getExtras().getDouble("hongbaoNumber", 0);  
				// Built from a double, so the value can carry a binary tail; the "0" format below
				// cuts it down to a whole number (12.5 and 12.7 both give 12).
				hongbaoshiyong = new BigDecimal(d);
				// With no cap, or with an order limit that is empty or "null", the requested
				// amount is dropped and the cap itself is used.
				if(maxVoucher==0||oe.getMaxVoucher().equals("")||oe.getMaxVoucher().equals("null")){
					hongbaoshiyong = new BigDecimal(maxVoucher);
				}else{
					if(hongbaoshiyong.compareTo(new BigDecimal(maxVoucher))==1){
						hongbaoshiyong = new BigDecimal(maxVoucher);
						ToastUtil.ToastShort(getActivity(), "您最多只能使用"+maxVoucher+"个红包");
					}
				}
				DecimalFormat intFormat = new DecimalFormat("0");
				intFormat.setRoundingMode(RoundingMode.DOWN);
				// The voucher is also capped at what the balance leaves. For example, a total of
				// 25.80, a balance of 10 and a request of 20 under a cap of 30 give 15.80, which
				// the rounding below cuts to 15 and leaves 0.80 to pay.
				if(hongbaoshiyong.compareTo(heji.subtract(yueshiyong))==1){
					hongbaoshiyong = heji.subtract(yueshiyong);
				}
				
				hongbaoshiyong = new BigDecimal(intFormat.format(hongbaoshiyong));
				hbdk_shiyong.setText("-"+hongbaoshiyong.toString());

				setHXZF();
			}
		}else if(requestCode == PayUtil.REQUEST_CODE_PAYMENT){
			// Only RESULT_OK with pay_result "success" shows the success dialog and returns; every
			// other outcome, including a cancelled activity, falls through to the failure dialog.
			if(resultCode == Activity.RESULT_OK){
				String result = data.getExtras().getString("pay_result");
				data.getExtras().getString("error_msg");
				data.getExtras().getString("extra_msg");
				
				if(result.equals("success")){
					//付款成功
					DialogUtils.showPaySuccessDialog(getActivity(), soe, 
							new PayDialogCallBack() {
								
								@Override
								public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
									dialogSuccessClick(dialog,soe,selectClick);
								}
							});
					return;
				}
			}
			DialogUtils.showPayFailureDialog(getActivity(), new PayDialogCallBack() {
				
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					//查看订单
					if(!MyApplication.isOrderListJump){
						// Opens the order list unless the app flag says that list started this
						// flow, then leaves this screen in both cases.
						Intent intent = new Intent(getActivity(), MyOrderActivity.class);
						startActivity(intent);
					}
					
					popBackStack();
					
				}
			});
		}
	}
	
	
	//设置红包最大抵扣
	private void setMaxVoucher(){
		// An absent limit ("", "null" or null) gives a cap of 0; otherwise the limit is multiplied
		// by the quantity, e.g. "15" × 1 = 15.
		if(oe.getMaxVoucher()==null || oe.getMaxVoucher().equals("")||oe.getMaxVoucher().equals("null")){
			maxVoucher=0;
		}else{
			maxVoucher=Integer.parseInt(oe.getMaxVoucher())*shangpinshuliang;
			hbdk_max.setText("限"+Integer.parseInt(oe.getMaxVoucher())*shangpinshuliang+"元");
		}
		// The cap is lowered to the user's voucher balance, e.g. a cap of 15 with a balance of "8"
		// becomes 8. That balance must parse as an int.
		if(maxVoucher>Integer.parseInt(MyApplication.uEntity.getVoucher())){
			maxVoucher=Integer.parseInt(MyApplication.uEntity.getVoucher());
		}
						
		// By default the voucher is set to its cap and the balance covers the rest, up to the
		// user's cash: a total of 30.00, voucher 8 and cash 50 give a balance of 22.00.
		hongbaoshiyong = new BigDecimal(maxVoucher);//设置默认红包使用量
		if(heji.compareTo(hongbaoshiyong)==1){
			yueshiyong = heji.subtract(hongbaoshiyong);
			if(new BigDecimal(MyApplication.uEntity.getCash()).compareTo(yueshiyong)<=0){
				yueshiyong = new BigDecimal(MyApplication.uEntity.getCash());
			}
		}else{
			if(heji.compareTo(hongbaoshiyong)==0){
				yueshiyong = new BigDecimal("0");
			}
			else{
				// When the cap exceeds the total, the total is split at the decimal point: 5.50
				// gives voucher 5 and balance 0.50, because vouchers count in whole units.
				if(heji.toString().indexOf(".")!=-1){
					hongbaoshiyong = new BigDecimal(heji.toString().substring(0,heji.toString().indexOf(".")));
					yueshiyong = new BigDecimal(heji.toString().substring(heji.toString().indexOf(".")));
				}else{
					// A whole-number total is covered fully by voucher, and the cap is cut down to
					// match.
					hongbaoshiyong = heji;
					maxVoucher = hongbaoshiyong.intValue();
				}
				
			}
		}
		hbdk_shiyong.setText("-"+hongbaoshiyong.toString());
		wdye_shiyong.setText("-"+yueshiyong.toString());
	}
	
	/**
	 * Fills the order views from oe and its orderInfo JSON, then runs setHeJi before the status
	 * check, because that check reads the maxVoucher value setHeJi computes.
	 */
	private void setData(){
		fopd_jiaoyileixing.setText(oe.getOrderInfo().optString("typeName"));
		fopd_yidongwangluo.setText(oe.getOrderInfo().optString("network"));
		fopd_chongzhihaoma.setText(oe.getOrderInfo().optString("phone"));
		
		// Data plans ("FLOW") show the plan size as given; any other type shows a top-up value
		// with a currency unit added.
		if(oe.getOrderInfo().optString("type").equals("FLOW")){
			fopd_chongzhileixing.setText("充值流量");
			fopd_chongzhileixing_shuliang.setText(oe.getOrderInfo().optString("preValue"));
		}else{
			fopd_chongzhileixing.setText("充值话费");
			fopd_chongzhileixing_shuliang.setText(oe.getOrderInfo().optString("preValue")+"元");
		}
		
		// setHeJi later overwrites this label with the computed total.
		fopd_jiaofeijine.setText(oe.getActualPrice());
		
		ImageLoader.getInstance().displayImage(oe.getOrderPic(), ios_image,MyApplication.gouwuOptons());
		// Sku types other than the four listed keep the icon set in the layout.
		if(oe.getSkuType().equals("MOBILE")){
			ios_type.setImageResource(R.drawable.mo_fuwu);
		}else if(oe.getSkuType().equals("SERVICE")){
			ios_type.setImageResource(R.drawable.mo_fuwu);
		}else if(oe.getSkuType().equals("VIRTUAL")){
			ios_type.setImageResource(R.drawable.mo_youhuiquan);
		}else if(oe.getSkuType().equals("MERCHANDISE")){
			ios_type.setImageResource(R.drawable.mo_shangpin);
		}
		
		ios_ordername.setText(oe.getOrderTitle());
		ios_price.setText(oe.getActualPrice());
		ios_ordercode.setText(oe.getOrderCode());
		ios_createtime.setText(oe.getCreatedTime());
		// An empty paid time hides the whole paid-time row.
		if(oe.getPaidTime().equals("")){
			ios_ll_paytime.setVisibility(View.GONE);
		}else{
			ios_paytime.setText(oe.getPaidTime());
		}
		
		// An absent order limit is shown as 0.
		hbdk_max.setText("限"+(oe.getMaxVoucher()!=null&&!oe.getMaxVoucher().equals("")&&!oe.getMaxVoucher().equals("null") ?oe.getMaxVoucher():"0")+"元");
		hbdk_ye.setText("余额"+MyApplication.uEntity.getVoucher()+"元");
		
		wdye_ye.setText("余额"+MyApplication.uEntity.getCash()+"元");
		
		setHeJi();
		
		// Status "1" hides the payment choices and the confirm button, so no payment can start
		// from this screen.
		if(oe.getOrderStatus().equals("1")){
			paymoneyselect.setVisibility(View.GONE);
			ic_button.setVisibility(View.GONE);
			
		}else{
			paymoneyselect.setVisibility(View.VISIBLE);
			ic_button.setVisibility(View.VISIBLE);
			
			// With no usable voucher, the row is hidden only when the order's own limit is 0; an
			// empty (or "null") limit leaves its visibility as laid out.
			if(maxVoucher==0){//如果红包不可用或者红包的最大抵用为0、
				//maxVoucher 为最大抵用卷
				
				if(oe.getMaxVoucher()!=null && !oe.getMaxVoucher().equals("") && !oe.getMaxVoucher().equals("null")){
					if(Integer.parseInt(oe.getMaxVoucher())==0){
						hbdk.setVisibility(View.GONE);
					}else{
						hbdk.setVisibility(View.VISIBLE);
						hbdk_max.setText("限"+oe.getMaxVoucher()+"元");
					}
					
				}
			}else{
				hbdk.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	//设置合计限制
	private void setHeJi(){
		// Amounts are reset first, so a reload (dialogSuccessClick case 2) starts a fresh split.
		// Freight and unit price must be numeric strings; new BigDecimal throws
		// NumberFormatException on anything else.
		hongbaoshiyong = new BigDecimal("0");
		yueshiyong = new BigDecimal("0");
		haixuzhifu = new BigDecimal("0");
		yunfei 	=	new BigDecimal(oe.getFreight());
		// The unit price is multiplied by the constant 1, not by shangpinshuliang: freight "0" and
		// unit price "30.00" give 30.00.
		heji 	= 	yunfei.add(new BigDecimal(oe.getUnitPrice()).multiply(new BigDecimal(1)));
		fopd_jiaofeijine.setText(heji.toString());
		
		//设置抵扣红包
		setMaxVoucher();
		//设置抵扣余额
		setYESY();
		//设置还需支付
		setHXZF();
		
		// Shows the labels again, because setYESY may have lowered the balance after setMaxVoucher
		// first displayed it.
		hbdk_shiyong.setText("-"+hongbaoshiyong);
		wdye_shiyong.setText("-"+yueshiyong);
	}
	
	//设置要使用我的余额计算 yueshiyong
	private void setYESY(){
		// Caps the balance part at the user's cash. This matters mainly after setMaxVoucher's
		// decimal split, which does not check cash: a 0.50 split with cash 0.20 becomes 0.20.
		BigDecimal myCash = new BigDecimal(MyApplication.uEntity.getCash());
		if(myCash.compareTo(yueshiyong) == -1){
			yueshiyong = myCash;
		}
	}
	//设置还需支付费用
	private void setHXZF(){
		//还需要支付
		DecimalFormat  df=new DecimalFormat( "0.00");//格式化小数，不足的补0
		// Remaining = total − balance − voucher, e.g. 30.00 − 20.00 − 8 = 2.00. compareTo ignores
		// scale, so 0 and 0.00 both count as zero.
		BigDecimal subtract = heji.subtract(yueshiyong).subtract(hongbaoshiyong);
		df.format(subtract);
		
		// Zero or a negative remainder hides the row and greys the labels, and haixuzhifu is
		// stored as 0; a positive remainder is shown and turns the deduction labels red.
		if(subtract.compareTo(new BigDecimal("0.00")) == 0){
			hxzf.setVisibility(View.GONE);
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			haixuzhifu = new BigDecimal(0);
		}else if(subtract.compareTo(new BigDecimal("0.00")) == 1){
			hxzf.setVisibility(View.VISIBLE);
			haixuzhifu=subtract;
			hxzf_shiyong.setText(haixuzhifu.toString());
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_red));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_red));
		}else{
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu = new BigDecimal(0);
		}
	}
	
	/**
	 * Any earlier progress dialog is dismissed before a new one is created, so only one stays
	 * tracked in progressDialog. The query asks for the mobileCharge kind of order detail.
	 */
	private void loadData(String id) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在加载数据...");

		String url = StringURL.PUBLIC_DETAILORDER+"?token="+MyPreference.getInstance(getActivity()).getToken()+"&version="+MyApplication.getVersionCode(getActivity())+"&orderCode="+id+"&genre=mobileCharge";
		
		HttpUtil.get(url, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A detached fragment has no activity, so the response is dropped without touching
				// views.
				if (getActivity() == null) return;
				if(statusCode == 200){
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int code=jsonObject.getInt("retcode");
						if(code==0){
							if(!jsonObject.isNull("data")){
								JSONObject dataJson = jsonObject.getJSONObject("data");
								oe = new OrderEntity();
								oe.setActualPrice(dataJson.optString("actualPrice"));
								oe.setAmount(dataJson.optString("amount"));
								oe.setCreatedTime(dataJson.optString("createdTime"));
								oe.setFreight(dataJson.optString("freight"));
								oe.setMaxCash(dataJson.optString("maxCash"));
								oe.setMaxVoucher(dataJson.optString("maxVoucher"));
								oe.setOrderCode(dataJson.optString("orderCode"));
								// orderInfo arrives as a string that holds JSON and is parsed
								// here; a parse failure lands in the JSONException catch.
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
								// setData runs only when retcode is 0 and data is present; any
								// other response leaves the screen unfilled.
								setData();
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (getActivity() == null) return;
				ToastUtil.Toast(getActivity(),R.string.tip_words_nonetwork,true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			
		});
	}
	
	//提交订单
	public void submit(final SubmitOrderEntity soe){
		// Sends the split and payment choices as a JSON PUT body; voucher and cash amounts go in
		// as BigDecimal values.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		progressDialog = DialogUtils.getProgressDialog(getActivity(),"正在下单...");
		String url = StringURL.PUBLIC_PLACEORDER+"?token="+MyPreference.getInstance(getActivity()).getToken()+"&version="+MyApplication.getVersionCode(getActivity());
		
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
		HttpUtil.put(getActivity(),url,httpEntity,new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The success path sets the same user-info flag, so the profile data is read again
				// after a payment.
				if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
				if(statusCode==200){
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// A missing retcode defaults to -1, so it is treated as an error and the
						// errmsg toast is shown.
						int retcode = jsonObject.optInt("retcode", -1);
						if(retcode==0){
							if(!jsonObject.isNull("data")){
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								// The server's order code replaces the local one, so the success
								// dialog and a later reload use it.
								soe.setOrderCode( dataJsonObject.optString("orderCode"));
								MyApplication.isChangeUserInfo	=	true;
								
								//isSuccessPaid 是否支付成功
								if(dataJsonObject.getBoolean("isSuccessPaid")){
									//付款成功
									DialogUtils.showPaySuccessDialog(getActivity(), soe, 
											new PayDialogCallBack() {
												
												@Override
												public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
													dialogSuccessClick(dialog,soe,selectClick);
												}
											});
								}else{
									//跳转到支付界面
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									// When the order is not paid yet, the charge JSON is passed to
									// the payment activity in the app's own package, and its
									// result returns under REQUEST_CODE_PAYMENT. Without a charge
									// object nothing follows but closing the progress dialog.
									if(chargeJsonObject!=null){
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();  
										String packageName = getActivity().getPackageName();
										ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"); 
										  
										intent.setComponent(componentName);  
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
										startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);  
									}
								}
							}
						}else{
							ToastUtil.ToastShort(getActivity(), jsonObject.optString("errmsg"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (getActivity() == null) return; // 已离开本界面
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
		});
	}
	
	
	//付款
	public void payOrder(SubmitOrderEntity soe){
		// Pays an existing order with fewer fields than submit and reads errors from "message".
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(),"正在下单...");
		String url = StringURL.PUBLIC_PAYORDER+"?token="+MyPreference.getInstance(getActivity()).getToken()+"&version="+MyApplication.getVersionCode(getActivity());
		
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
		
		HttpUtil.put(getActivity(),url,httpEntity,new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (getActivity() == null) { MyApplication.isChangeUserInfo = true; return; } // 已离开本界面：不再显示结果；余额可能已变，让「我的」重新读取
				if(statusCode==200){
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// Unlike submit, a missing retcode reads as 0 here and is treated as
						// success.
						int retcode = jsonObject.optInt("retcode");
						if(retcode==0){
							if(!jsonObject.isNull("data")){
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								//是否支付成功
								if(dataJsonObject.getBoolean("isSuccessPaid")){
									//付款成功
									DialogUtils.showPaySuccessDialog(getActivity(), soe, 
											new PayDialogCallBack() {
												
												@Override
												public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
													dialogSuccessClick(dialog,soe,selectClick);
												}
											});
								}else{
									//跳转到支付界面
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									if(chargeJsonObject!=null){
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();  
										String packageName = getActivity().getPackageName();
										ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");   
										intent.setComponent(componentName);  
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
										startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);  
									}
								}
							}
						}else{
							ToastUtil.ToastShort(getActivity(), jsonObject.optString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (getActivity() == null) return; // 已离开本界面
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
		});
	}
	
	
	
	
	
	/**
	 * selectClick 1 opens the order list filtered by orderStatus 1 (unless the list started this
	 * flow) and leaves this screen; 2 reloads this order using soe's order code, which submit set
	 * from the server.
	 */
	private void dialogSuccessClick(Dialog dialog,SubmitOrderEntity soe,int  selectClick){
		switch (selectClick) {
		case 1://查看订单
			
			if(!MyApplication.isOrderListJump){
				Intent intent = new Intent(getActivity(), MyOrderActivity.class);
				intent.putExtra("orderStatus", 1);
				startActivity(intent);
			}
			popBackStack();
			
			break;
		case 2://重新加载订单
			loadData(soe.getOrderCode());
			break;

		default:
			break;
		}
	}

}
