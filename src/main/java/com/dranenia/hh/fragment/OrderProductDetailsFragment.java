/*
 * Loads one order from the server by its code and shows it. For orders whose status is not "1", it
 * also works out how the total is split and sends it for payment. loadData fills oe and calls
 * setData; setHeJi derives heji from freight plus unit price times the quantity field,
 * setMaxVoucher and setYESY split it into hongbaoshiyong and yueshiyong, and setHXZF shows what is
 * left as haixuzhifu. Tapping ic_button packs these fields into a SubmitOrderEntity, and the pay
 * dialog's callback hands it to submit, which either reports a paid order or starts an in-app
 * payment screen. Results from the balance and voucher screens come back through onActivityResult
 * keyed by request code, re-cap their share and call setHXZF.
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
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.PayDialogCallBack;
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
 * Acts as the click listener for the views registered in initView. The money fields below are
 * shared by setHeJi, setMaxVoucher, setYESY, setHXZF and onActivityResult, so a change to one of
 * them must be followed by the same recompute steps.
 */
public class OrderProductDetailsFragment extends BaseFragment{
	private View view;
	private TextView ict_center;
	private LinearLayout fdp_address;
	private RelativeLayout fdp_haveaddress;
	private TextView fdp_noaddress;
	private TextView fdp_username;
	private TextView fdp_userphone;
	private TextView fdp_useraddress;
	//IDetailsordermarket商品展示控件
	private ImageView ioi_image;
	private ImageView ioi_type;
	private TextView ioi_ordername;
	private TextView ioi_productprice;
	private TextView ioi_ordercode;
	private TextView ioi_ordercreatetime;
	private LinearLayout ioi_ll_orderpaytime;
	private TextView ioi_orderpaytime;
	private LinearLayout ioi_ll_arrivalsproducetime;
	private TextView ioi_arrivalsproducetime;
	private TextView fdp_sykc;
	
	private ImageView fdp_jia;
	private EditText fdp_spsl;
	private ImageView fdp_jian;
	
	private TextView fdp_yf_jine;
	private TextView fdp_hj_sum;
	
	/**
	 * Assigned only by a successful loadData response; until then it is null, and setData, setHeJi
	 * and the quantity watcher must not run.
	 */
	private OrderEntity oe=null;
	private Button ic_button;
	
	private ProgressDialog progressDialog = null;
	/**
	 * Order code read from the fragment arguments in onCreate and used for the first loadData.
	 */
	public String id="";
	/**
	 * Receiver sent as the address entry of paramExtra; filled from the order's orderInfo in
	 * setData or from the user's default address after the address screen returns.
	 */
	public AddressesEntity ae=null;
	/**
	 * Largest voucher amount allowed for the current quantity, set by setMaxVoucher and used to
	 * cap the value returned from the voucher screen; when it is 0 that value is replaced by 0.
	 */
	public int maxVoucher=0;
	public int ruleVoucher=0;
	/**
	 * Quantity tracked beside the text field; setHeJi reads the field text, not this value.
	 */
	public int shangpinshuliang=1;
	/**
	 * These amounts are reset and recomputed by setHeJi; heji and the three shares go into the
	 * SubmitOrderEntity as absolute values.
	 */
	public BigDecimal yunfei = new BigDecimal("0");
	public BigDecimal heji = new BigDecimal("0");
	public BigDecimal hongbaoshiyong = new BigDecimal("0");
	public BigDecimal yueshiyong = new BigDecimal("0");
	public BigDecimal haixuzhifu = new BigDecimal("0");
	
	private TextView hbdk_max;//限几元红包
	private TextView hbdk_ye;//红包余额
	private TextView hbdk_shiyong;//使用多少个红包
	private RelativeLayout hbdk;
	private TextView wdye_ye;//我的余额
	private TextView wdye_shiyong;//使用我的余额
	private RelativeLayout hxzf;
	private TextView hxzf_shiyong;//还需支付多少元
	
	private SubmitOrderEntity soe;
	/**
	 * For example 3.456 formats as "3.46", which new BigDecimal then reads back as 3.46.
	 */
	public DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数，小数点固定为 "."，结果要再解析为 BigDecimal
	private View paymoneyselect;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold an OrderEntity under "args"; only its order code is kept, and
		// the full order is fetched again by loadData.
		id=((OrderEntity) getArguments().getSerializable("args")).getOrderCode();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initData, because initData writes to ict_center and ic_button
		// and the load it starts fills the other views.
		view = inflater.inflate(R.layout.fragment_detailspurchase, null);
        initView();
        initData();
		return view;
	}
	
	
	@Override
	public String getTAG() {
		return null;
	}

	/**
	 * Looks up each view once and registers this fragment as click listener on the back button,
	 * address block, plus and minus buttons, the two deduction rows and ic_button.
	 */
	private void initView(){
		//initTopControl
		LinearLayout ict_left=(LinearLayout)view.findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		ict_center=(TextView)view.findViewById(R.id.ict_center);

		
		//initSubmitOrderControl
		fdp_address=(LinearLayout)view.findViewById(R.id.fdp_address);
		fdp_address.setOnClickListener(this);
		fdp_noaddress=(TextView)view.findViewById(R.id.fdp_noaddress);
		fdp_haveaddress=(RelativeLayout)view.findViewById(R.id.fdp_haveaddress);
		fdp_username=(TextView)view.findViewById(R.id.fdp_username);
		fdp_userphone=(TextView)view.findViewById(R.id.fdp_userphone);
		fdp_useraddress=(TextView)view.findViewById(R.id.fdp_useraddress);
		
		
		// The layout holds two order-item blocks; this screen shows the fdp_ioi block and hides
		// fdp_iom.
		view.findViewById(R.id.fdp_iom).setVisibility(View.GONE);
		view.findViewById(R.id.fdp_ioi).setVisibility(View.VISIBLE);
		ioi_image=(ImageView)view.findViewById(R.id.ioi_image);
		ioi_type=(ImageView)view.findViewById(R.id.ioi_type);
		ioi_ordername=(TextView)view.findViewById(R.id.ioi_ordername);
		ioi_ordercode=(TextView)view.findViewById(R.id.ioi_ordercode);
		ioi_ordercreatetime=(TextView)view.findViewById(R.id.ioi_ordercreatetime);
		ioi_ll_orderpaytime=(LinearLayout)view.findViewById(R.id.ioi_ll_orderpaytime);
		ioi_orderpaytime=(TextView)view.findViewById(R.id.ioi_orderpaytime);
		ioi_ll_arrivalsproducetime=(LinearLayout)view.findViewById(R.id.ioi_ll_arrivalsproducetime);
		ioi_arrivalsproducetime=(TextView)view.findViewById(R.id.ioi_arrivalsproducetime);
		ioi_productprice=(TextView)view.findViewById(R.id.ioi_productprice);
		
		fdp_sykc=(TextView)view.findViewById(R.id.fdp_sykc);
		
		fdp_jia=(ImageView)view.findViewById(R.id.fdp_jia);
		fdp_jia.setOnClickListener(this);
		fdp_spsl=(EditText)view.findViewById(R.id.fdp_spsl);
		fdp_jian=(ImageView)view.findViewById(R.id.fdp_jian);
		fdp_jian.setOnClickListener(this);
		
		fdp_yf_jine=(TextView)view.findViewById(R.id.fdp_yf_jine);
		fdp_hj_sum=(TextView)view.findViewById(R.id.fdp_hj_sum);
		paymoneyselect = view.findViewById(R.id.paymoneyselect);
		
		hbdk=(RelativeLayout)view.findViewById(R.id.hbdk);
		hbdk.setOnClickListener(this);
		hbdk_max = (TextView)view.findViewById(R.id.hbdk_max);//限几元红包
		hbdk_ye = (TextView)view.findViewById(R.id.hbdk_ye);//红包余额
		hbdk_shiyong = (TextView)view.findViewById(R.id.hbdk_shiyong);//使用多少个红包
		
		RelativeLayout wdye=(RelativeLayout)view.findViewById(R.id.wdye);
		wdye.setOnClickListener(this);
		wdye_ye = (TextView)view.findViewById(R.id.wdye_ye);//我的余额
		wdye_shiyong = (TextView)view.findViewById(R.id.wdye_shiyong);//使用我的余额
		hxzf =(RelativeLayout)view.findViewById(R.id.hxzf);
		hxzf_shiyong = (TextView)view.findViewById(R.id.hxzf_shiyong);//还需支付多少元
		
		
		ic_button=(Button)view.findViewById(R.id.ic_button);
		ic_button.setOnClickListener(this);
	}

	/**
	 * Only the title and button text are known here; everything else waits for the loadData
	 * response.
	 */
	private void initData(){
		ict_center.setText("订单详情");
		ic_button.setText("确认支付");
		loadData(id);
	}
	
	/**
	 * Watches the quantity field, clamps it to the range min..max and recomputes the total after
	 * each change. It is created in setData after oe is set, since max is read from the remaining
	 * stock at construction; an empty stock string gives max 1. Calls to setText inside
	 * onTextChanged run this watcher again before the outer call returns.
	 */
	class EditChangedListener implements TextWatcher {
		int min = 1;
		int max = Integer.parseInt((oe.getRemainedStork().equals(""))?"1":oe.getRemainedStork());
		/**
		 * Set when the only character is about to be deleted or when the field was reset to "1".
		 * Example: deleting "3" empties the field, which is reset to "1"; typing "5" then gives
		 * "15", and because flag is set the first character is dropped, leaving "5".
		 */
		boolean flag = false;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println(s.toString()+"---"+start+"---"+count+"--"+after);
			if(s.toString().length() == 1 && after == 0){
				flag = true;
			}
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println(s.toString()+"---"+start+"---"+before+"--"+count);
			// An empty or zero value becomes 1, so the field does not keep a quantity below the
			// minimum.
			if(fdp_spsl.getText().toString().equals("") || fdp_spsl.getText().toString().equals("0") || fdp_spsl.getText().toString().equals("00")){
				fdp_spsl.setText("1");
				shangpinshuliang=1;
				flag = true;
			}
			else{
				if(fdp_spsl.getText().toString().length()==0) return;
				if(s.toString().length() == 2 && flag){
					fdp_spsl.setText(s.toString().substring(1));
					flag = false;
				}
				// With max 0 no clamping or button state is applied. Example with max 5: typing 9
				// gives 9 > 5, so the text becomes "5" and the plus button shows its disabled
				// drawable.
				if(max!=0){
					int num =Integer.parseInt(fdp_spsl.getText().toString());
					if (num>max) {
						fdp_spsl.setText(max+"");
						fdp_jia.setBackgroundResource(R.drawable.product_jia_false);
						fdp_jian.setBackgroundResource(R.drawable.product_jian_true);
					}else if(num == max){
						fdp_jia.setBackgroundResource(R.drawable.product_jia_false);
						fdp_jian.setBackgroundResource(R.drawable.product_jian_true);
					}else if (num <min) {
						fdp_spsl.setText(min+"");
						fdp_jia.setBackgroundResource(R.drawable.product_jia_true);
						fdp_jian.setBackgroundResource(R.drawable.product_jian_false);
					}else if (num == min) {
						fdp_jia.setBackgroundResource(R.drawable.product_jia_true);
						fdp_jian.setBackgroundResource(R.drawable.product_jian_false);
					}else{
						fdp_jia.setBackgroundResource(R.drawable.product_jia_true);
						fdp_jian.setBackgroundResource(R.drawable.product_jian_true);
					}
					// The cursor is moved to the end after setText, and the quantity is read back
					// only after clamping.
					fdp_spsl.setSelection(fdp_spsl.getText().toString().length()); 
					shangpinshuliang =Integer.parseInt(fdp_spsl.getText().toString());
				}
			}
			// Runs after the reset and clamp branches too, so heji follows the field's latest
			// text.
			setHeJi();
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}

	
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Dispatches on view id. Each screen opened with startActivityForResult is matched by its
		// request code in onActivityResult: 2 for the address, 1 for vouchers, 0 for the balance.
		switch (v.getId()) {
		//Top Control
		case R.id.ict_left:
			popFragement();
			break;
		case R.id.fdp_address:
			// The address screen's result is not read from its Intent; onActivityResult takes the
			// user's default address instead.
			Intent intent = new Intent(getActivity(), ReceivingAddressActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.fdp_jia:
			if (oe == null) break; // 订单详情尚未加载成功
			// Raises the quantity by one, up to the remaining stock. Example with stock 3: field 2
			// becomes 3, and field 3 stays 3. The setText below fires the watcher, and the final
			// setHeJi recomputes heji and calls setMaxVoucher again, so the split reflects the new
			// quantity.
			int numJia =Integer.parseInt(fdp_spsl.getText().toString());
			if (numJia<Integer.parseInt(oe.getRemainedStork()))  {
				shangpinshuliang =numJia+=1;
			}else{
				shangpinshuliang =Integer.parseInt(oe.getRemainedStork());
			}
			setMaxVoucher();
			fdp_spsl.setText(shangpinshuliang+"");
			fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
			setHeJi();
			break;
		case R.id.fdp_jian:
			if (oe == null) break; // 订单详情尚未加载成功
			// Lowers the quantity by one but not below 1; the same recompute sequence follows.
			int numJian =Integer.parseInt(fdp_spsl.getText().toString());;
			if (numJian>1) {
				shangpinshuliang=numJian-=1;
			}else{
				shangpinshuliang=1;
			}
			setMaxVoucher();
			fdp_spsl.setText(shangpinshuliang+"");
			fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
			setHeJi();
			break;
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
		case R.id.ic_button:
			//弹出支付框，确认后提交订单
			if (oe == null) break; // 订单详情尚未加载成功，没有可支付的订单
			// Snapshots the current amounts into a new SubmitOrderEntity before the dialog opens;
			// later reassignments of the fields on this screen do not reach it.
			soe=new SubmitOrderEntity();
			JSONObject json = new JSONObject();
			if (ae!=null) {
				try {
					// paramExtra is a JSON object whose address value is the address JSON held as
					// a string; with no address it is just {}.
					json.put("address", JsonUtil.objectToJson(ae).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			soe.setParamExtra(json.toString());
			soe.setOrderCode(oe.getOrderCode());
			soe.setSkuCode("");
			soe.setSkuName(oe.getOrderTitle());
			soe.setFreight(yunfei.toString());
			soe.setAmount(shangpinshuliang+"");
			soe.setHeji(heji.abs());
			soe.setHbdk(hongbaoshiyong.abs());//hongbaoshiyong
			soe.setYedk(yueshiyong.abs());//yueshiyong
			soe.setHxzf(haixuzhifu.abs());//还需支付
			soe.setPayType(-1);
			DialogUtils.showPayDialog(getActivity(), soe,
					new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog,
								SubmitOrderEntity soe, int selectClick) {
							// Only the entity from the dialog reaches submit; dialog and
							// selectClick are not used here.
							submit(soe);
						}

					});
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Balance screen: the requested amount is capped at heji minus hongbaoshiyong and then
		// formatted to two places. Example: heji 50.00, hongbaoshiyong 20 and a request of 40 give
		// 30.00.
		if (requestCode == 0) {
			if (resultCode == 200) {
				yueshiyong = new BigDecimal(data.getStringExtra("shiyong"));
				if (yueshiyong.compareTo(heji.subtract(hongbaoshiyong)) == 1) {
					yueshiyong = heji.subtract(hongbaoshiyong);
				}
				yueshiyong = new BigDecimal(df.format(yueshiyong));
				wdye_shiyong.setText("-"+yueshiyong.toString());
				wdye_shiyong.setText("-"+yueshiyong.toString());
				setHXZF();
			}
		}else if(requestCode == 1){
			// Voucher screen: new BigDecimal(double) keeps the double's exact binary value, which
			// the whole-number rounding below then removes.
			if (resultCode == 6) {
				double d = data.getExtras().getDouble("hongbaoNumber", 0);
				hongbaoshiyong = new BigDecimal(d);
				// When maxVoucher is 0 or the order carries no limit, the picked amount is
				// replaced by maxVoucher; otherwise it is capped at maxVoucher. Example:
				// maxVoucher 10 and a pick of 15 give 10 and a toast.
				if (maxVoucher == 0 || oe.getMaxVoucher().equals("")|| oe.getMaxVoucher().equals("null")) {
					hongbaoshiyong = new BigDecimal(maxVoucher);
				}else{
					if (hongbaoshiyong.compareTo(new BigDecimal(maxVoucher)) == 1) {
						hongbaoshiyong = new BigDecimal(maxVoucher);
						ToastUtil.ToastShort(getActivity(), "您最多只能使用"+maxVoucher+"个红包");
					}
				}
				// The voucher share is capped at total minus balance, then rounded down to a whole
				// number. For example, 12.5 becomes 12 and 13.5 becomes 13.
				DecimalFormat intFormat = new DecimalFormat("0");
				intFormat.setRoundingMode(RoundingMode.DOWN);
				if (hongbaoshiyong.compareTo(heji.subtract(yueshiyong)) == 1 ) {
					hongbaoshiyong = heji.subtract(yueshiyong);
				}
				hongbaoshiyong = new BigDecimal(intFormat.format(hongbaoshiyong));
				hbdk_shiyong.setText("-"+hongbaoshiyong.toString());
				setHXZF();
			}
		}else if (requestCode == PayUtil.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				/**
				 * result就是支付的结果。
				 * 客户端不能通过支付结果对订单的状态做出一定不可改变的判断。
				 * 对订单状态的判断必须以服务端为标准。
				 */
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					DialogUtils.showPaySuccessDialog(getActivity(), soe,
							new PayDialogCallBack() {
								@Override
								public void submitOrder(Dialog dialog,
										SubmitOrderEntity soe, int selectClick) {
									dialogSuccessClick(dialog, soe, selectClick);
								}
							});
					// Returning here keeps the failure dialog below from also appearing.
					return;
				}else if (result.equals("fail") || result.equals("cancel")) {
					
				}else if (result.equals("invalid")) {
				}
			}
			// 其它状态显示对应的支付失败提示框
			DialogUtils.showPayFailureDialog(getActivity(),
					new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog,
								SubmitOrderEntity soe, int selectClick) {
							// Opens the order list unless isOrderListJump is set, then leaves this
							// screen either way.
							if (!MyApplication.isOrderListJump) {
								Intent intent = new Intent(getActivity(),
										MyOrderActivity.class);
								startActivity(intent);
							}
							popBackStack();
						}
					});
		}else if (requestCode == 2) {
			if (MyApplication.uEntity.defaultAddress!=null) {
				fdp_haveaddress.setVisibility(View.VISIBLE);
				fdp_noaddress.setVisibility(View.GONE);
				ae= MyApplication.uEntity.getDefaultAddress();
				fdp_username.setText(MyApplication.uEntity.getDefaultAddress().getReceiverName());
				fdp_userphone.setText(MyApplication.uEntity.getDefaultAddress().getPhoneNumber());
				fdp_useraddress.setText(MyApplication.uEntity.getDefaultAddress().getAddress());
			}else{
				fdp_haveaddress.setVisibility(View.GONE);
				fdp_noaddress.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * Sets maxVoucher to the per-unit limit times shangpinshuliang, capped at the user's voucher
	 * balance, then splits heji between hongbaoshiyong and yueshiyong. Example: limit "5",
	 * quantity 3 and a balance of 10 give maxVoucher 10. With heji 32.00 the remaining 22.00 goes
	 * to yueshiyong, reduced to the cash balance when that is 22.00 or less.
	 */
	private void setMaxVoucher(){
		if (oe.getMaxVoucher() ==null || oe.getMaxVoucher().equals("")|| oe.getMaxVoucher().equals("null")) {
			maxVoucher=0;
		}else{
			maxVoucher=Integer.parseInt(oe.getMaxVoucher())*shangpinshuliang;
			// The label shows the uncapped product, so it can exceed maxVoucher after the balance
			// cap below.
			hbdk_max.setText("限"+(Integer.parseInt(oe.getMaxVoucher())*shangpinshuliang)+"元");
		}
		//判断最多可以抵扣多少个红包
		if (maxVoucher > Integer.parseInt(MyApplication.uEntity.getVoucher())) {
			maxVoucher = Integer.parseInt(MyApplication.uEntity.getVoucher());
		}
		hongbaoshiyong = new BigDecimal(maxVoucher);
		if (heji.compareTo(hongbaoshiyong) == 1) {
			yueshiyong = heji.subtract(hongbaoshiyong);
			if (new BigDecimal(MyApplication.uEntity.getCash()).compareTo(yueshiyong)<=0) {
				yueshiyong = new BigDecimal(MyApplication.uEntity.getCash());
			}
			
		}else if(heji.compareTo(hongbaoshiyong) == 0){
			yueshiyong = new BigDecimal("0");
		}else{
			// Here heji is below the voucher amount: the whole part goes to vouchers and the
			// decimal part to yueshiyong. Example: heji 12.50 gives 12 and 0.50 (parsed from
			// ".50"). Heji 12 with no point gives 12 and lowers maxVoucher to 12.
			if (heji.toString().indexOf(".")!= -1) {
				hongbaoshiyong = new BigDecimal(heji.toString().substring(0, heji.toString().indexOf(".")));
				yueshiyong = new BigDecimal(heji.toString().substring(heji.toString().indexOf(".")));
			}else{
				hongbaoshiyong = heji;
				maxVoucher = hongbaoshiyong.intValue();
			}
		}
		hbdk_shiyong.setText("-"+hongbaoshiyong.toString());
		wdye_shiyong.setText("-"+yueshiyong.toString());
	}
	
	/**
	 * Fills the screen from oe, so it must run after loadData has built oe.
	 */
	private void setData(){
		//初始化页面
		if (oe.getOrderInfo()!=null) {
			fdp_noaddress.setVisibility(View.GONE);
			fdp_haveaddress.setVisibility(View.VISIBLE);
			ae=JsonUtil.jsonToBean(oe.getOrderInfo().toString(), AddressesEntity.class);
			fdp_username.setText(oe.getOrderInfo().optString("receiverName"));
			fdp_userphone.setText(oe.getOrderInfo().optString("phoneNumber"));
			fdp_useraddress.setText(oe.getOrderInfo().optString("address"));
		 }
        ImageLoader.getInstance().displayImage(oe.getOrderPic(), ioi_image, MyApplication.gouwuOptons());
		// MOBILE and SERVICE share one icon; any other type leaves the layout's default image.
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
		// An empty paid time removes its row, while an empty sent time only hides its row and
		// keeps the space.
		if (oe.getPaidTime().equals("")) {
			ioi_ll_orderpaytime.setVisibility(View.GONE);//如果支付没有时间，就不显示
		}
		ioi_orderpaytime.setText(oe.getPaidTime());
		if (oe.getSentTime().equals("")) {
			ioi_ll_arrivalsproducetime.setVisibility(View.INVISIBLE);
		}
		ioi_arrivalsproducetime.setText(oe.getSentTime());
		fdp_yf_jine.setText(oe.getFreight());
		// Plus and minus are hidden and the field is disabled for each status, so in this code the
		// quantity changes only through setText calls.
		fdp_jia.setVisibility(View.GONE);
		fdp_jian.setVisibility(View.GONE);
		fdp_spsl.setEnabled(false);
		// Status "1" is view only. The quantity is shown with an "x" prefix while no watcher is
		// attached, since the watcher and setHeJi parse the field as a number. The total is the
		// server's actualPrice.
		if (oe.getOrderStatus().equals("1")) {//订单状态为1时只显示订单信息
			//隐藏库存，红包抵扣，余额抵扣，不需要支付。
			fdp_sykc.setVisibility(View.INVISIBLE);
			paymoneyselect.setVisibility(View.GONE);
			ic_button.setVisibility(View.GONE);
			fdp_spsl.setText("x"+oe.getAmount());
			fdp_hj_sum.setText(oe.getActualPrice());
			fdp_address.setClickable(false);
		}else{//其它状态下可选择红包抵扣，余额抵扣，需要支付。
			// The watcher is attached before setText, so setting the order amount triggers
			// clamping to stock and setHeJi; setHeJi is then called once more below.
			fdp_spsl.addTextChangedListener(new EditChangedListener());
			fdp_address.setClickable(true);
			fdp_spsl.setText(oe.getAmount());
			fdp_sykc.setText("剩余库存"+oe.getRemainedStork());
			fdp_spsl.setSelection(fdp_spsl.getText().toString().length());
			hbdk_max.setText("限"+((oe.getMaxVoucher() ==null || oe.getMaxVoucher().equals("")|| oe.getMaxVoucher().equals("null"))?"0":oe.getMaxVoucher())+"元");
			hbdk_ye.setText("余额"+MyApplication.uEntity.getVoucher()+"元");
			wdye_ye.setText("余额"+MyApplication.uEntity.getCash()+"元");
			setHeJi();
			// Voucher row: with maxVoucher 0 it is hidden only when the order's limit is the
			// number 0. A non-zero limit (for example with a voucher balance of 0) keeps it
			// visible, and an empty limit leaves the layout's default.
			if(maxVoucher==0){
				if (oe.getMaxVoucher() ==null || oe.getMaxVoucher().equals("")|| oe.getMaxVoucher().equals("null")) {
				}else{
					if (Integer.parseInt(oe.getMaxVoucher()) == 0) {
						hbdk.setVisibility(View.GONE);
					}else{
						hbdk.setVisibility(View.VISIBLE);
						hbdk_max.setText("限"+(oe.getMaxVoucher())+"元");
					}
				}
			}else{
				hbdk.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Recomputes the whole split from scratch: heji is freight plus unit price times the quantity
	 * text, then setMaxVoucher, setYESY and setHXZF run in that order. Example: freight 5.00, unit
	 * price 12.50 and quantity 2 give 30.00. The field must hold a plain integer here.
	 */
	private void setHeJi(){
		hongbaoshiyong = new BigDecimal("0");
		yueshiyong = new BigDecimal("0");
		haixuzhifu = new BigDecimal("0");
		yunfei = new BigDecimal(oe.getFreight());
		heji = yunfei.add(new BigDecimal(oe.getUnitPrice()).multiply(new BigDecimal(fdp_spsl.getText().toString())));
		fdp_hj_sum.setText(heji.toString());
		setMaxVoucher();
		setYESY();
		setHXZF();
		hbdk_shiyong.setText("-"+hongbaoshiyong);
		wdye_shiyong.setText("-"+yueshiyong);
	}
	/**
	 * Caps yueshiyong at the user's cash balance; the branch in setMaxVoucher that splits off
	 * decimals does not apply that cap itself.
	 */
	private void setYESY(){
		BigDecimal myCash = new BigDecimal(MyApplication.uEntity.getCash());
		if(myCash.compareTo(yueshiyong) == -1){
			yueshiyong = myCash;
		}
	}
	/**
	 * haixuzhifu is heji minus both deductions, and compareTo ignores scale, so 0 and 0.00 match.
	 * Example: heji 30.00, vouchers 10 and balance 8 give 12.00, which is shown in hxzf with both
	 * deduction texts in red. A zero or negative result hides hxzf and sets haixuzhifu to 0.
	 */
	private void setHXZF(){
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数
		BigDecimal subtract = heji.subtract(yueshiyong).subtract(hongbaoshiyong);
			df.format(subtract);
		if (subtract.compareTo(new BigDecimal("0.00")) ==0) {
    		hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
    		wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
    		hxzf.setVisibility(View.GONE);
    		haixuzhifu = new BigDecimal(0);
    	}else if (subtract.compareTo(new BigDecimal("0.00")) ==1) {
    		hxzf.setVisibility(View.VISIBLE);
    		haixuzhifu = subtract;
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
	 * Fetches one order by code with the session token and app version. Any dialog still showing
	 * is dismissed first, so progressDialog tracks a single dialog.
	 */
	private void loadData(String id) {
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在加载数据...");
		String url = StringURL.PUBLIC_DETAILORDER+"?token="+
				MyPreference.getInstance(getActivity()).getToken()+
				"&version="+MyApplication.getVersionCode(getActivity())+"&orderCode="+id+"&genre=merchandise";
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// Only HTTP 200 with retcode 0 and a non-null data object builds oe and calls
				// setData; other replies leave the screen unchanged. A missing retcode raises
				// JSONException, which is caught.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						int code = jsonObject.getInt("retcode");
						if (code == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject data = jsonObject.getJSONObject("data");
								oe=new OrderEntity();
								// optString gives an empty string for missing keys, which is why
								// later checks compare with "" and, for maxVoucher, with "null".
								oe.setActualPrice(data.optString("actualPrice"));
								oe.setAmount(data.optString("amount"));
								oe.setCreatedTime(data.optString("createdTime"));
								oe.setFreight(data.optString("freight"));
								oe.setMaxCash(data.optString("maxCash"));
								oe.setMaxVoucher(data.optString("maxVoucher"));
								oe.setOrderCode(data.optString("orderCode"));
								// A missing orderInfo gives an empty string; it is then left null
								// and setData shows no receiver.
								if (!data.optString("orderInfo").equals("")) {
									oe.setOrderInfo(new JSONObject(data.optString("orderInfo")));
								}
								oe.setOrderPic(data.optString("orderPic"));
								oe.setOrderStatus(data.optString("orderStatus"));
								oe.setOrderTitle(data.optString("orderTitle"));
								oe.setPaidTime(data.optString("paidTime"));
								oe.setRuleVoucher(data.optString("ruleVoucher"));
								oe.setSentTime(data.optString("sentTime"));
								oe.setSkuType(data.optString("skuType"));
								oe.setUnitPrice(data.optString("unitPrice"));
								oe.setRemainedStork(data.optString("remainedStork"));
								setData();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				ToastUtil.Toast(getActivity(), R.string.tip_words_nonetwork, true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		});
	}
	
	/**
	 * Places the order with a PUT of the JSON body built below. On retcode 0 the server's order
	 * code replaces soe's and isChangeUserInfo is set. Then either the success dialog opens (the
	 * order was paid from the balances) or the charge object goes to the payment screen. A missing
	 * retcode reads as -1 and shows errmsg.
	 */
	public  void submit(final SubmitOrderEntity soe){
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PLACEORDER+"?token="+MyPreference.getInstance(getActivity())
				.getToken()+"&version="+MyApplication.getVersionCode(getActivity());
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
		HttpUtil.put(getActivity(), url, httpEntity, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						int retcode = jsonObject.optInt("retcode", -1);
						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								soe.setOrderCode(dataJsonObject.optString("orderCode"));
								MyApplication.isChangeUserInfo=true;
								// getBoolean throws when isSuccessPaid is absent; the catch and
								// finally then only dismiss the progress dialog.
								if (dataJsonObject.getBoolean("isSuccessPaid")) {
									// 使用用户余额支付成功
									DialogUtils.showPaySuccessDialog(getActivity(), soe,new PayDialogCallBack() {
										@Override
										public void submitOrder(Dialog dialog,
												SubmitOrderEntity soe,
												int selectClick) {
											dialogSuccessClick(dialog, soe, selectClick);
										}
									});
								} else {
									// 还需其它方式支付
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									if (chargeJsonObject != null) {
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();
										String packageName = getActivity().getPackageName();
										// The payment screen is addressed by class name inside
										// this app's own package; its outcome returns with
										// PayUtil.REQUEST_CODE_PAYMENT.
										ComponentName componentName = new ComponentName(packageName,packageName+ ".wxapi.WXPayEntryActivity");
										intent.setComponent(componentName);
										// 将要进行支付的Charge对象的json字符串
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
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
			
		});
	}
	
	/**
	 * Pays an existing order with the same flow as submit, with these differences: the body
	 * carries only the code, password, deductions and pay type; soe's order code is kept; and
	 * errors show message. optInt without a default reads a missing retcode as 0, the success
	 * path. It expects progressDialog to be set already.
	 */
	public void payOrder(final SubmitOrderEntity soe) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PAYORDER + "?token="
				+ MyPreference.getInstance(getActivity()).getToken() + "&version="
				+ MyApplication.getVersionCode(getActivity());
		StringEntity httpEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderCode", soe.getOrderCode());
			jsonObject.put("passwd", soe.getPasswd());
			jsonObject.put("useVoucher", soe.getHbdk());
			jsonObject.put("useCash", soe.getYedk());
			jsonObject.put("payType", soe.getPayType());//payType
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, httpEntity, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						int retcode = jsonObject.optInt("retcode");
						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								if (dataJsonObject.getBoolean("isSuccessPaid")) {
									// 使用用户余额支付成功
									DialogUtils.showPaySuccessDialog(
											getActivity(), soe,
											new PayDialogCallBack() {
												@Override
												public void submitOrder(
														Dialog dialog,
														SubmitOrderEntity soe,
														int selectClick) {
													dialogSuccessClick(
															dialog, soe,
															selectClick);
												}
											});
								} else {
									// 还需其它方式支付
									JSONObject chargeJsonObject = dataJsonObject
											.optJSONObject("charge");
									if (chargeJsonObject != null) {
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();
										String packageName = getActivity().getPackageName();
										ComponentName componentName = new ComponentName(
												packageName, packageName
														+ ".wxapi.WXPayEntryActivity");
										intent.setComponent(componentName);
										// 将要进行支付的Charge对象的json字符串
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",charge);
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
					String responseBody, Throwable error) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
		});

	}
	
			/**
			 * Case 2 reloads using soe's order code, which submit has replaced with the code
			 * returned by the server. Case 1 opens the order list, passing orderStatus 1, unless
			 * isOrderListJump is set, then leaves this screen.
			 */
			public void dialogSuccessClick(Dialog dialog, SubmitOrderEntity soe,
					int selectClick) {
				// 1查看订单，2重新加载订单
				switch (selectClick) {
				case 1:
					if (!MyApplication.isOrderListJump) {
						Intent intent = new Intent(getActivity(), MyOrderActivity.class);
						intent.putExtra("orderStatus", 1);
						startActivity(intent);
					}
					popBackStack();
					break;
				case 2:
					loadData(soe.getOrderCode());
					break;
				default:
					break;
				}
			}
}
