/*
 * Runs a checkout screen for one product: it takes a SKU code from the fragment arguments, fetches
 * that product's details over HTTP into dEntity, then fills the product, address and payment rows.
 * The quantity field, the plus and minus buttons, and the voucher and balance screens opened for a
 * result all write the shared BigDecimal fields. setHeJi recomputes the total, then setMaxVoucher,
 * setYESY and setHXZF split it into voucher, balance and remaining amounts. Confirming builds a
 * SubmitOrderEntity from those fields, shows a pay dialog, and submit sends the order; an unpaid
 * order with a charge object goes to a payment activity whose result comes back through
 * onActivityResult.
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
import com.dranenia.hh.activity.ReceivingAddressActivity;
import com.dranenia.hh.activity.UseMyBalanceActivity;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.DisCountEntity;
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
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情 提交订单类
 */
public class DetailsPurchaseFragment extends BaseFragment{
	
	/** 标题栏 **/
	private TextView ict_center;//标题
	/** 收货地址选择 **/
	private LinearLayout fdp_address;//添加收货地址
	private TextView fdp_noaddress;//没有地址
	private RelativeLayout fdp_haveaddress;//有收货地址
	private TextView fdp_username,fdp_userphone,fdp_useraddress;
	/** 商品简介 **/
	private TextView iom_name;//商品名称
	private ImageView iom_image,iom_isvoucher;//商品图标，是否能用红包抵扣
	private TextView iom_guige,iom_danjia;//商品规格，商品单价
	private TextView fdp_sykc;//商品剩余库存数量
	private EditText fdp_spsl;//商品购买数量
	
	/** 运费和商品合计 **/
	private TextView fdp_yf_jine;
	private TextView fdp_hj_sum;
	
	private ImageView fdp_jia,fdp_jian;//商品数量加减
	
	/** 代扣 **/
	private RelativeLayout hbdk;//红包抵扣
	private TextView hbdk_max,hbdk_ye,hbdk_shiyong;//红包抵扣限用，红包剩余，已使用
	private RelativeLayout wdye;//我的余额
	private TextView wdye_ye,wdye_shiyong;//我的余额剩余，我的余额已使用
	private RelativeLayout hxzf;//还需支付
	private TextView hxzf_shiyong;//还需支付金额
	private Button ic_button;//支付按钮
	
	/** 数据 */
	private DisCountEntity dEntity=null;
	/**
	 * One progress dialog is reused: each request dismisses a showing one before it creates the
	 * next.
	 */
	private ProgressDialog progressDialog = null;
	public String skuCode="";
	/**
	 * Set by setMaxVoucher to the per-unit cap times the quantity, lowered to the user's voucher
	 * balance; the voucher chosen in onActivityResult is bounded by it.
	 */
	public int maxVoucher = 0;//最大红包抵扣
	public int ruleVoucher=0;

	public int shangpinshuliang = 1;// 商品购物数量
	public BigDecimal yunfei = new BigDecimal("0");// 运费

	/**
	 * Order total, freight plus unit price times quantity, rebuilt by setHeJi; the three amounts
	 * below are carved out of it, and setHXZF subtracts the voucher and balance parts to get
	 * haixuzhifu.
	 */
	public BigDecimal heji = new BigDecimal("0");
	public BigDecimal hongbaoshiyong = new BigDecimal("0");
	public BigDecimal yueshiyong = new BigDecimal("0");
	public BigDecimal haixuzhifu = new BigDecimal("0");
	public DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));// 小数点固定为 "."，其结果要再解析为 BigDecimal
	private View view;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data=this.getArguments();
		skuCode=((DisCountEntity)data.getSerializable("args")).getSkuCode();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		view=inflater.inflate(R.layout.fragment_detailspurchase, null);
		initView();
		initData();
		return view;
	}
	/**
	 * Looks up every view and registers this fragment as the click listener for the back area, the
	 * address row, plus and minus, the voucher row, the balance row and the pay button; onClick
	 * dispatches on their ids.
	 */
	private void initView() {
		LinearLayout ict_left=(LinearLayout) view.findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		ict_center=(TextView) view.findViewById(R.id.ict_center);
		fdp_address=(LinearLayout) view.findViewById(R.id.fdp_address);
		fdp_address.setOnClickListener(this);
		fdp_noaddress=(TextView) view.findViewById(R.id.fdp_noaddress);
		fdp_haveaddress=(RelativeLayout) view.findViewById(R.id.fdp_haveaddress);
		fdp_username=(TextView) view.findViewById(R.id.fdp_username);
		fdp_userphone=(TextView) view.findViewById(R.id.fdp_userphone);
		fdp_useraddress=(TextView) view.findViewById(R.id.fdp_useraddress);
		// The layout holds two item blocks; this screen shows the fdp_iom one and hides fdp_ioi.
		view.findViewById(R.id.fdp_iom).setVisibility(View.VISIBLE);
		view.findViewById(R.id.fdp_ioi).setVisibility(View.GONE);
		iom_image=(ImageView) view.findViewById(R.id.iom_image);
		iom_isvoucher=(ImageView) view.findViewById(R.id.iom_isvoucher);
		iom_name=(TextView) view.findViewById(R.id.iom_name);
		iom_danjia=(TextView) view.findViewById(R.id.iom_danjia);
		iom_guige = (TextView) view.findViewById(R.id.iom_guige);
		fdp_sykc=(TextView) view.findViewById(R.id.fdp_sykc);
		fdp_jia=(ImageView) view.findViewById(R.id.fdp_jia);
		fdp_jia.setOnClickListener(this);
		fdp_spsl=(EditText) view.findViewById(R.id.fdp_spsl);
		fdp_jian=(ImageView) view.findViewById(R.id.fdp_jian);
		fdp_jian.setOnClickListener(this);
		fdp_yf_jine=(TextView) view.findViewById(R.id.fdp_yf_jine);
		fdp_hj_sum=(TextView) view.findViewById(R.id.fdp_hj_sum);
		
		hbdk=(RelativeLayout) view.findViewById(R.id.hbdk);
		hbdk.setOnClickListener(this);
		hbdk_max=(TextView) view.findViewById(R.id.hbdk_max);
		hbdk_ye=(TextView) view.findViewById(R.id.hbdk_ye);
		hbdk_shiyong=(TextView) view.findViewById(R.id.hbdk_shiyong);
		wdye=(RelativeLayout) view.findViewById(R.id.wdye);
		wdye.setOnClickListener(this);
		wdye_ye=(TextView) view.findViewById(R.id.wdye_ye);
		wdye_shiyong=(TextView) view.findViewById(R.id.wdye_shiyong);
		hxzf=(RelativeLayout) view.findViewById(R.id.hxzf);
		hxzf_shiyong=(TextView) view.findViewById(R.id.hxzf_shiyong);
		ic_button=(Button) view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
	}
	private void initData() {
		ict_center.setText("订单提交");
		ic_button.setText("确认支付");
		// The first visibility depends only on whether a display address string exists; setData
		// later calls setAddress, which uses the default address object instead.
		if(MyApplication.uEntity.getShowAddress()==null||MyApplication.uEntity.getShowAddress().equals("")){
			fdp_noaddress.setVisibility(View.VISIBLE);
			fdp_haveaddress.setVisibility(View.GONE);
		}else{
			fdp_noaddress.setVisibility(View.GONE);
			fdp_haveaddress.setVisibility(View.VISIBLE);
		}
		// loadData is asynchronous, so prices and voucher rows stay empty until its response calls
		// setData.
		loadData(skuCode);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ict_left:
			popFragement();
			break;
		case R.id.fdp_address:
			Intent intent=new Intent(getActivity(), ReceivingAddressActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.fdp_jia:
			// Plus clamps to the stock. Example with stock 3: text "2" becomes 3, and "3" stays 3.
			// The setText below also fires EditChangedListener, which recomputes the totals, and
			// setHeJi then recomputes them again from the stored quantity.
			if(dEntity==null) break;// 商品详情尚未加载成功
			int numJia=Integer.parseInt(fdp_spsl.getText().toString());
	        if(numJia<Integer.parseInt(dEntity.getStock())){
	            numJia++;
		        shangpinshuliang=numJia;
		     }else{
		     	shangpinshuliang=Integer.parseInt(dEntity.getStock());
		     }
		     // This call still sees the previous heji; setHeJi below calls setMaxVoucher again
		     // after it rebuilds the total.
		     setMaxVoucher();
		     fdp_spsl.setText(shangpinshuliang+"");
		     fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
		     setHeJi();
			break;
		case R.id.fdp_jian:
			if(dEntity==null) break;// 商品详情尚未加载成功
			int numJian=Integer.parseInt(fdp_spsl.getText().toString());
	        // Minus never goes below 1; a field at "1" stays 1.
	        if(numJian>1){
		            numJian--;
		        shangpinshuliang=numJian;
		     }else{
		     	shangpinshuliang=1;
		     }
		     setMaxVoucher();
		     fdp_spsl.setText(shangpinshuliang+"");
		     fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
		     setHeJi();
			break;
		case R.id.ic_button:
			if(dEntity==null) break;// 商品详情尚未加载成功，没有可购买的商品
			// Kept in a field so that the payment result handled in onActivityResult can show this
			// entity in the success dialog.
			soe = new SubmitOrderEntity();
			// Any type other than "VIRTUAL" needs a default address. It is turned into JSON and
			// stored as a string value under "address" inside paramExtra, so it is JSON-encoded
			// twice; without an address a toast is shown and no dialog opens.
			if(!dEntity.getMerchandiseType().equals("VIRTUAL")){
				if (MyApplication.uEntity.getDefaultAddress() != null) {
					String addressJson = JsonUtil.objectToJson(MyApplication.uEntity.getDefaultAddress()).toString();
					JSONObject json = new JSONObject();
					try {
						json.put("address", addressJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					soe.setParamExtra(json.toString());
					soe.setSkuType("MERCHANDISE");
				} else {
					
					ToastUtil.ToastShort(getActivity(), "您还没有选择您的收货地址");
					return;
				}
			}else{
				soe.setSkuType("VIRTUAL");
			}
			soe.setOrderCode("");
			soe.setSkuName(dEntity.getName());
			soe.setSkuCode(dEntity.getSkuCode());
			// yunfei is 0 here, because loadData forces the product's freight to "0" before
			// setHeJi reads it.
			soe.setFreight(yunfei.toString());// 运费
			soe.setAmount(shangpinshuliang + "");
			// Amounts are copied as absolute values from the fields computed by setHeJi and the
			// two result handlers.
			soe.setHeji(heji.abs());
			soe.setHbdk(hongbaoshiyong.abs());
			soe.setYedk(yueshiyong.abs());
			soe.setHxzf(haixuzhifu.abs());
			soe.setPayType(-1);
			
			// submit reads passwd and payType from the entity the dialog hands back; apart from
			// payType -1, this screen sets neither.
			DialogUtils.showPayDialog(getActivity(), soe, new PayDialogCallBack() {
				@Override
				public void submitOrder(Dialog dialog,SubmitOrderEntity soe,int selectClick) {
					submit(soe);
				}
			});
			break;
		case R.id.hbdk:
            // Request code 1 is matched in onActivityResult as the voucher result.
            Intent intentHBDK=new Intent(getActivity(), HongbaoDikouActivity.class);
            startActivityForResult(intentHBDK, 1);
			break;
		case R.id.wdye:
			// Request code 0 is matched in onActivityResult as the balance result.
			Intent intentWDYE=new Intent(getActivity(), UseMyBalanceActivity.class);
			startActivityForResult(intentWDYE, 0);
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
		// Result code 200 carries the balance to use. Example: heji 30, voucher 10 and extra "25"
		// give 25, which is capped to 20 and shown as "-20.00".
		if(requestCode==0){/*我的余额**/
			switch (resultCode) {
			case 200:
				yueshiyong=new BigDecimal(data.getStringExtra("shiyong"));
				if(yueshiyong.compareTo(heji.subtract(hongbaoshiyong))==1){
					yueshiyong=heji.subtract(hongbaoshiyong);
				}
				// Rounds to two decimals with DecimalFormat's default HALF_EVEN mode; for example
				// 12.347 becomes 12.35.
				yueshiyong=new BigDecimal(df.format(yueshiyong));
				wdye_shiyong.setText("-"+yueshiyong.toString());
				setHXZF();
				break;
			}
		}else if(requestCode==1){/*红包抵扣**/
			switch (resultCode) {
			case 6:
				Bundle extras=data.getExtras();
			    double d = extras.getDouble("hongbaoNumber",0);
				// The double is converted exactly, so a value such as 0.1 carries its full binary
				// expansion until the truncation below.
				hongbaoshiyong=new BigDecimal(d);
				// A chosen voucher above maxVoucher is cut to it, with a toast: for example 20
				// with a cap of 15 gives 15. When maxVoucher is 0 or the product has no cap, the
				// chosen value is replaced by maxVoucher itself.
				if(maxVoucher!=0&&!dEntity.getMaxVoucher().equals("")&&!dEntity.getMaxVoucher().equals("null")){
					if(hongbaoshiyong.compareTo(new BigDecimal(maxVoucher))==1){
						hongbaoshiyong=new BigDecimal(maxVoucher);
						ToastUtil.ToastShort(getActivity(), "您最多只能使用" + maxVoucher + "个红包");
					}
				}else{
					hongbaoshiyong=new BigDecimal(maxVoucher);
				}


				DecimalFormat intFormat = new DecimalFormat("0");
				intFormat.setRoundingMode(RoundingMode.DOWN);
				// Then the voucher is capped at what the balance part leaves of the total.
				if(hongbaoshiyong.compareTo(heji.subtract(yueshiyong))==1){
					hongbaoshiyong=heji.subtract(yueshiyong);
				}
				// The "0" pattern drops the fraction (RoundingMode.DOWN), so the voucher never
				// exceeds the remainder. Example: 13.5 becomes 13.
				hongbaoshiyong=new BigDecimal(intFormat.format(hongbaoshiyong));
				hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
				setHXZF();
				break;
			}
		} else if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// Only "success" returns early with the success dialog. "fail", "cancel",
				// "invalid", any other string, and any result code other than RESULT_OK all fall
				// through to the failure dialog below.
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					DialogUtils.showPaySuccessDialog(getActivity(),soe,new PayDialogCallBack() {
							@Override
							public void submitOrder(Dialog dialog,SubmitOrderEntity soe, int selectClick) {
								dialogSuccessClick(dialog,soe,selectClick);
							}
						});
					return;
				}  else if (result.equals("fail")) {

				}  else if (result.equals("cancel")) {

				} else if (result.equals("invalid")) {

				}
			}
			// 支付失败
			DialogUtils.showPayFailureDialog(getActivity(),new PayDialogCallBack() {
					@Override
					public void submitOrder(Dialog dialog,SubmitOrderEntity soe,int selectClick) {
						// The failure dialog's action opens the order list and leaves this screen.
						MyApplication.isOrderListJump=false;
						Intent intent = new Intent(getActivity(), MyOrderActivity.class);
					    startActivity(intent);
					    popBackStack();
					}
				});
		} else if (requestCode == 2) {/*选择收货地址*/
			// Runs for any result code, since setAddress rereads the default address from the
			// global user entity.
			setAddress();
		}
	}
	
	/**
	 * Splits heji into a voucher part and a balance part. Example: per-unit cap "5", quantity 3
	 * and voucher balance "10" make maxVoucher 15, lowered to 10; with heji 30 the balance part is
	 * 20, or the cash balance if that is smaller. When heji is below the voucher, for example 7.50
	 * against 10, its text is split at the point into voucher 7 and balance 0.50. An integer total
	 * such as 8 sets both the voucher and maxVoucher to 8.
	 */
	private void setMaxVoucher() {
		/** 设置最大红包抵扣数量 */
		if(dEntity.getMaxVoucher()==null||dEntity.getMaxVoucher().equals("")||dEntity.getMaxVoucher().equals("null")){
			maxVoucher=0;
		}else{
			maxVoucher = Integer.parseInt(dEntity.getMaxVoucher())*shangpinshuliang;
			hbdk_max.setText("限" + Integer.parseInt(dEntity.getMaxVoucher())*shangpinshuliang + "元");
		}
		// The user's voucher balance must be an integer string, since it goes through
		// Integer.parseInt.
		if(maxVoucher>Integer.parseInt(MyApplication.uEntity.getVoucher())){
			maxVoucher = Integer.parseInt(MyApplication.uEntity.getVoucher());
		}
		hongbaoshiyong=new BigDecimal(maxVoucher);
		if(heji.compareTo(hongbaoshiyong)==1){
			yueshiyong=heji.subtract(hongbaoshiyong);
			if(new BigDecimal(MyApplication.uEntity.getCash()).compareTo(yueshiyong)<=0){
				yueshiyong=new BigDecimal(MyApplication.uEntity.getCash());
			}
		}
		else if(heji.compareTo(hongbaoshiyong)==0){
			yueshiyong = new BigDecimal("0");
		}else {
			if(heji.toString().indexOf(".")!=-1){
				hongbaoshiyong=new BigDecimal(heji.toString().substring(0, heji.toString().indexOf(".")));
				yueshiyong=new BigDecimal(heji.toString().substring(heji.toString().indexOf(".")));
			}else{
				hongbaoshiyong = heji;
				maxVoucher=hongbaoshiyong.intValue();
			}
		}
		hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
		wdye_shiyong.setText("-" + yueshiyong.toString());
	}
	
	/**
	 * 设置收货地址
	 */
	public void setAddress(){
		// Reads the public defaultAddress field; null brings back the "no address" placeholder.
		if(MyApplication.uEntity.defaultAddress!=null){
			fdp_haveaddress.setVisibility(View.VISIBLE);
			fdp_noaddress.setVisibility(View.GONE);
			fdp_username.setText(MyApplication.uEntity.getDefaultAddress().getReceiverName());
			fdp_userphone.setText(MyApplication.uEntity.getDefaultAddress().getPhoneNumber());
			fdp_useraddress.setText(MyApplication.uEntity.getDefaultAddress().getAddress());
		}else{
			fdp_haveaddress.setVisibility(View.GONE);
			fdp_noaddress.setVisibility(View.VISIBLE);
		}
	}
	
	private void setData() {
		// Registered before the quantity is set to "1" below, so that setText already runs the
		// watcher and setHeJi once. The watcher's max is fixed from the stock at this moment.
		fdp_spsl.addTextChangedListener(new EditChangedListener());
		
		if(dEntity.getMerchandiseType().equals("VIRTUAL")){
			fdp_address.setVisibility(View.GONE);
		}else{
			fdp_address.setVisibility(View.VISIBLE);
			setAddress();
		}

		ImageLoader.getInstance().displayImage(dEntity.getImgUrl(),iom_image,MyApplication.gouwuOptons());
		iom_name.setText(dEntity.getName());
		iom_danjia.setText(dEntity.getPrice());
		
		
		// The spec label is always "x1"; the chosen quantity lives only in fdp_spsl.
		iom_guige.setText("x1");
		fdp_sykc.setText("剩余库存"+dEntity.getStock());
		fdp_spsl.setText("1");
		fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
		fdp_yf_jine.setText(dEntity.getFreight());
		hbdk_max.setText("限" + ((dEntity.getMaxVoucher() == null || dEntity.getMaxVoucher().equals("") || dEntity.getMaxVoucher().equals("null")) ? "0" : dEntity.getMaxVoucher()) + "元");
		hbdk_ye.setText("余额" + MyApplication.uEntity.getVoucher() + "元");
		wdye_ye.setText("余额" + MyApplication.uEntity.getCash() + "元");
		
		setHeJi();
		// maxVoucher can be 0 because the user has no vouchers even though the product allows
		// them. The row is then still shown with the product cap. A cap of 0 hides the voucher
		// row, and an empty (or "null") cap leaves the layout's visibility as it is.
		if(maxVoucher==0){
			if(dEntity.getMaxVoucher()==null||dEntity.getMaxVoucher().equals("")||dEntity.getMaxVoucher().equals("null")){
				
			}else{
				if(Integer.parseInt(dEntity.getMaxVoucher())==0){
					iom_isvoucher.setVisibility(View.GONE);
					hbdk.setVisibility(View.GONE);
				}else{
					iom_isvoucher.setVisibility(View.VISIBLE);
					hbdk.setVisibility(View.VISIBLE);
					hbdk_max.setText("限" + dEntity.getMaxVoucher() + "元");
					
				}
			}
		}else{
			// A nonzero cap left after the balance check shows both the voucher icon and the
			// voucher row.
			iom_isvoucher.setVisibility(View.VISIBLE);
			hbdk.setVisibility(View.VISIBLE);
		}
	}
	
	

	/**
	 * 计算红包抵扣、余额抵扣、需支付等
	 */
	private void setHeJi() {
		hongbaoshiyong = new BigDecimal("0");
		yueshiyong = new BigDecimal("0");
		haixuzhifu = new BigDecimal("0");

		yunfei = new BigDecimal(dEntity.getFreight());
		BigDecimal decimal = new BigDecimal(dEntity.getPrice()).multiply(new BigDecimal(shangpinshuliang));
		heji = yunfei.add(decimal);
		fdp_hj_sum.setText(heji.toString());
		setMaxVoucher();
		setYESY();
		setHXZF();
		hbdk_shiyong.setText("-" + hongbaoshiyong);
		wdye_shiyong.setText("-" + yueshiyong);
	}
	
	private void setYESY(){
		// Caps the balance part at the user's cash balance, which must be a decimal string.
		BigDecimal myCash = new BigDecimal(MyApplication.uEntity.getCash());
		if(myCash.compareTo(yueshiyong)==-1){
			yueshiyong=myCash;
		}
	}

	/**
	 * 需支付
	 */
	private void setHXZF() {
		DecimalFormat df = new DecimalFormat("0.00");
		// Zero or a negative difference hides the remaining row and stores 0; only a positive one
		// shows the row and colours both deductions red. Example: heji 30, voucher 10 and balance
		// 15 leave 5.
		BigDecimal subtract = heji.subtract(yueshiyong).subtract(hongbaoshiyong);
		df.format(subtract);
		if(subtract.compareTo(new BigDecimal("0.00"))==0){
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu=new BigDecimal(0);
		}else if(subtract.compareTo(new BigDecimal("0.00"))==1){
			hxzf.setVisibility(View.VISIBLE);
			haixuzhifu=subtract;
			hxzf_shiyong.setText(haixuzhifu.toString());
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_red));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_red));
		}else{
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu=new BigDecimal(0);
		}
	}
	
	/**
	 * GETs the product detail for the SKU, with token and version as query parameters. retcode 0
	 * with data fills dEntity and calls setData; optInt gives 0 when retcode is absent, so that
	 * case also counts as success. Any other retcode, or a transport failure, closes the fragment.
	 */
	private void loadData(final String skuCode) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在加载数据...");
		String param = StringURL.PRODUCT_DETAIL + skuCode + "?token="
				+ MyPreference.getInstance(getActivity()).getToken()
				+ "&version=" + MyApplication.getVersionCode(getActivity());
		HttpUtil.get(param, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int retcode = jsonObject.optInt("retcode");
						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJson = jsonObject.getJSONObject("data");
									dEntity=new DisCountEntity();
									dEntity.setSkuCode(dataJson.optString("skuCode"));
									dEntity.setName(dataJson.optString("name"));
									dEntity.setFreight(dataJson.optString("freight"));
									dEntity.setStock(dataJson.optString("stock"));
									dEntity.setPrice(dataJson.optString("price"));
									dEntity.setMerchandiseType(dataJson.optString("merchandiseType"));
									dEntity.setImgUrl(dataJson.optString("imgUrl"));
									dEntity.setMaxVoucher(dataJson.optString("maxVoucher"));
									dEntity.setRuleVoucher(dataJson.optString("ruleVoucher"));
									dEntity.setMaxCash(dataJson.optString("maxCash"));
									// Freight is overwritten with "0" after parsing, so the total
									// never includes the server's freight value.
									dEntity.setFreight("0");
									setData();
							}
						}else{
							popFragement();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtil.ToastShort(getActivity(), "网络不给力");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				popFragement();
			}
		});
	}

	/**
	 * 文本框改变后的监听事件
	 */
	class EditChangedListener implements TextWatcher {
		/**
		 * The bounds are 1 and the stock read when the listener is created; an empty or "0" stock
		 * gives a max of 1.
		 */
		int min = 1;
		int max = Integer.parseInt(dEntity.getStock().equals("")||dEntity.getStock().equals("0")?"1":dEntity.getStock());
		boolean flag = false;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			System.out.println(s.toString() + "---" + start + "---" + count + "--" + after);
			// flag marks that the last remaining character is being deleted, so that the next
			// two-character text can drop its leading placeholder.
			if (s.toString().length() == 1 && after == 0) {
				flag = true;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			System.out.println(s.toString() + "---" + start + "---" + before+ "--" + count);
			// An emptied or zero field is reset to "1" and flag is set; this setText re-enters the
			// watcher with "1". Example: clearing "3" leaves "1", then typing "5" after it gives
			// "15", which the branch below turns into "5".
			if(fdp_spsl.getText().toString().equals("")||fdp_spsl.getText().toString().equals("0")||fdp_spsl.getText().toString().equals("00")){
				fdp_spsl.setText("1");
				shangpinshuliang=1;
				flag=true;
			}else if(fdp_spsl.getText().toString().length() != 0){
				
				if (s.toString().length() == 2 && flag) {
					fdp_spsl.setText(s.toString().substring(1));
					flag = false;
				}
								
				// Out-of-range values are rewritten to the bound, which re-enters the watcher, and
				// the plus and minus images are switched by position. Example: max 3 and "7"
				// become "3", with the false plus image.
				int num = Integer.parseInt(fdp_spsl.getText().toString());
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
				fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
				shangpinshuliang = Integer.parseInt(fdp_spsl.getText().toString());
			}
			// Runs on every change, including the nested ones caused by setText above.
			setHeJi();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	/**
	 * Holds the entity from the last confirm; onActivityResult passes it to the payment success
	 * dialog.
	 */
	public SubmitOrderEntity soe;
	/**
	 * PUTs the order JSON to the place-order endpoint. On retcode 0 with data it flags the user
	 * info as changed and stores the returned orderCode on soe. If isSuccessPaid is true it shows
	 * the success dialog; otherwise a charge object starts the payment activity with
	 * REQUEST_CODE_PAYMENT, whose result returns to onActivityResult. A missing retcode defaults
	 * to -1 and shows errmsg.
	 */
	public void submit(SubmitOrderEntity soe) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String param = StringURL.PUBLIC_PLACEORDER+"?token="+MyPreference.getInstance(getActivity()).getToken()+"&version="+MyApplication.getVersionCode(getActivity());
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
		HttpUtil.put(getActivity(), param, httpEntity, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int retcode = jsonObject.optInt("retcode", -1);
						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								MyApplication.isChangeUserInfo=true;
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								soe.setOrderCode(dataJsonObject.optString("orderCode"));
								if (dataJsonObject.getBoolean("isSuccessPaid")) {
									DialogUtils.showPaySuccessDialog(getActivity(),soe,new PayDialogCallBack() {
											@Override
											public void submitOrder(Dialog dialog,SubmitOrderEntity soe, int selectClick) {
												dialogSuccessClick(dialog,soe,selectClick);
											}
										});
								} else {
									// Without a charge object nothing more happens, and the
									// progress dialog is still dismissed in finally.
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									if (chargeJsonObject != null) {
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();
										String packageName = getActivity().getPackageName();
										// The charge JSON goes as a string extra to an activity
										// under the app's own package name.
										ComponentName componentName = new ComponentName(packageName,packageName + ".wxapi.WXPayEntryActivity");
										intent.setComponent(componentName);
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
										startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);
									}
								}
							}
						} else {
							ToastUtil.ToastShort(getActivity(),jsonObject.optString("errmsg"));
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(),"网络不给力！");
			}
		});
	}
	
	/**
	 * Pays an order that already has an orderCode. It follows the same response flow as submit,
	 * but sends only the order code, password, voucher, cash and pay type, and shows the server's
	 * "message" on a nonzero retcode.
	 */
	public void payOrder(SubmitOrderEntity soe) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String param = StringURL.PUBLIC_PAYORDER+"?token="+MyPreference.getInstance(getActivity()).getToken()+"&version="+MyApplication.getVersionCode(getActivity());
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
		HttpUtil.put(getActivity(), param, httpEntity,new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								int retcode = jsonObject.optInt("retcode", -1);
								if (retcode == 0) {
									if (!jsonObject.isNull("data")) {
										JSONObject dataJsonObject = jsonObject
												.getJSONObject("data");
										if (dataJsonObject
												.getBoolean("isSuccessPaid")) {
											
											DialogUtils.showPaySuccessDialog(getActivity(),soe,new PayDialogCallBack() {
													@Override
													public void submitOrder(Dialog dialog, SubmitOrderEntity soe,int selectClick) {
														dialogSuccessClick(dialog,soe,selectClick);
													}
											});
										} else {
											JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
											if (chargeJsonObject != null) {
												String charge = chargeJsonObject.toString();
												Intent intent = new Intent();
												String packageName = getActivity().getPackageName();
												ComponentName componentName = new ComponentName(packageName,packageName + ".wxapi.WXPayEntryActivity");
												intent.setComponent(componentName);
												intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
												startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT);
											}
										}
									}
								} else {
									ToastUtil.ToastShort(getActivity(),jsonObject.optString("message"));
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
						ToastUtil.ToastShort(getActivity(),"网络不给力！");
					}
				});
	}
	
	/**
	 * Resets isOrderListJump first. selectClick 1 opens the order list with orderStatus 1; 2
	 * leaves this screen and opens the order detail for soe's code with status "1"; 3 only leaves;
	 * other values do nothing more.
	 */
	public void dialogSuccessClick(Dialog dialog,SubmitOrderEntity soe, int selectClick) {
		MyApplication.isOrderListJump=false;
		switch(selectClick){
			case 1:
				Intent intent = new Intent(getActivity(),MyOrderActivity.class);
				/** 已支付 */
				intent.putExtra("orderStatus", 1);
				startActivity(intent);
				popBackStack();
				break;
			case 2:
				popBackStack();
				OrderEntity oe = new OrderEntity();
				oe.setOrderCode(soe.getOrderCode());
				oe.setOrderStatus("1");
				oe.setSkuType(soe.getSkuType());
				AppUtil.jumpOrderInfo(getActivity(), oe);
				break;
			case 3:
				popBackStack();
				break;
		}
	}
}
