/*
 * Lets a user recharge a mobile number with either call credit or a data package, pay with
 * vouchers, account balance and an external payment, and place the order. An 11-character valid
 * mobile number in the field (typed, picked from suggestions, from the contact picker or preset to
 * the bound phone) triggers getData, which fetches both package lists and switches to the calls
 * tab. Choosing a tab or package calls setHeJi, which recomputes the shared BigDecimal fields
 * heji, hongbaoshiyong, yueshiyong and haixuzhifu through setMaxVoucher, setYESY and setHXZF in
 * that order. The submit button packs these into a SubmitOrderEntity, shows the pay dialog, and
 * submit() sends the order; results of the contact picker, voucher, balance and payment screens
 * return through onActivityResult and feed the same fields.
 */
package com.dranenia.hh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.HongbaoDikouActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.activity.UseMyBalanceActivity;
import com.dranenia.hh.adapter.PhoneAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.entity.PhoneEntity;
import com.dranenia.hh.entity.PhoneRechargePackagesInfo;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.interfaces.PopwindowDialogCallBackListener;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.IDCardUtil;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.LocalContactsSP;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PayUtil;
import com.dranenia.hh.util.PopwindowDialog;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.io.InputStream;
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

/**
 * Every listener registered with this relies on BaseFragment forwarding clicks to the onClick
 * override below, which first calls super.onClick.
 */
public class PhoneRechargeFragment extends BaseFragment {

	/**
	 * Root view kept across onCreateView calls so a re-shown fragment keeps its fields, selection
	 * and totals instead of re-inflating.
	 */
	private View view;
	// 标题
	private TextView ict_center;
	// 充话费，充流量tabar
	private TextView pc_calls, pc_flow;
	/**
	 * Underlines under the two tab labels; only the active tab's underline is visible.
	 */
	private View pc_calls_line, pc_flow_line;
	// 手机号码
	private AutoCompleteTextView pc_phonenumber;
	// 归属地
	private TextView pc_area;
	// 流量类型
	private LinearLayout pc_flowtype;
	// 选择套餐
	private LinearLayout pc_selectpackages;
	// 合计
	private TextView pc_hj_sum;
	// 原价
	private TextView pc_originalcost;
	// 价格容器
	private LinearLayout pc_llcost;
	// 优惠价格
	private TextView pc_preferentialcost;
	// 红包抵扣
	private RelativeLayout hbdk;
	// 红包上限
	private TextView hbdk_max;
	// 红包使用余额
	private TextView hbdk_ye;
	// 红包实用
	private TextView hbdk_shiyong;
	// 我的余额
	private TextView wdye_ye;
	// 我的余额使用
	private TextView wdye_shiyong;
	// 还需支付
	private RelativeLayout hxzf;
	// 还需支付使用金额
	private TextView hxzf_shiyong;
	// 提交按钮
	private Button ic_button;

	// 弹出窗口
	private ProgressDialog progressDialog = null;

	// 是否是第一次进入
	public boolean isTheFirst = true;
	// 选择套餐下标
	public int selectPrpPosition = 0;
	// 当前切换流量或者电话
	private int tabTag = 1;
	// 当前手机号码对应的价格、套餐
	private PhoneEntity selectPInfo = null;
	/**
	 * Package currently chosen; stays null until getData fills a list and setChangerTab or the
	 * wheel picks an entry, and the submit button refuses to continue while it is null.
	 */
	private PhoneRechargePackagesInfo selectPrpInfo = null;
	// 当前流量类型
	private int selectFlowType = 2;
	// 生成订单需要请求信息
	private SubmitOrderEntity soe;
	// 最大红包
	public int maxVoucher = 0;
	// 规则红包
	public int ruleVoucher = 0;
	/**
	 * Quantity of the item; only ever 1 here, and used as the multiplier for the voucher cap and
	 * the order amount.
	 */
	public int shangpinshuliang = 1;

	/**
	 * Total to pay, taken from the package's favorable price in setHeJi.
	 */
	public BigDecimal heji = new BigDecimal("0");
	/**
	 * Voucher deduction; setMaxVoucher sets it to a whole number and the voucher screen result
	 * keeps it rounded down.
	 */
	public BigDecimal hongbaoshiyong = new BigDecimal("0");
	/**
	 * Balance deduction, capped by the user's cash in setYESY and by what the voucher leaves in
	 * onActivityResult.
	 */
	public BigDecimal yueshiyong = new BigDecimal("0");
	/**
	 * Amount still owed, heji minus both deductions; setHXZF keeps it at zero when the deductions
	 * cover or exceed the total.
	 */
	public BigDecimal haixuzhifu = new BigDecimal("0");
	/**
	 * Formatter used to round the balance returned by the balance screen to two decimals; it uses
	 * the default HALF_EVEN rounding.
	 */
	public DecimalFormat df = new DecimalFormat("0.00");// 设置保留位数
	// 标示当前商品所属地区
	public String area = "";

	// 从通讯录获取联系人信息
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;

	// 头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	// 联系人的ID
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	/**
	 * Numbers from the phone and SIM contacts; filled only once, after the first getData response,
	 * and used as the autocomplete source while the field is non-empty.
	 */
	private List<PhoneEntity> pContactsInfolist = new ArrayList<PhoneEntity>();
	/**
	 * Recently recharged numbers read from LocalContactsSP; shown when the field is empty.
	 */
	private List<PhoneEntity> pLocalInfolist = new ArrayList<PhoneEntity>();
	/**
	 * Whichever of the two lists above is currently bound to phoneAdapter.
	 */
	private List<PhoneEntity> pInfolist = new ArrayList<PhoneEntity>();

	/**
	 * Calls packages from the last successful fetch; cleared and refilled together with the data
	 * list on each response with retcode 0.
	 */
	private List<PhoneRechargePackagesInfo> prpInfolistTel = new ArrayList<PhoneRechargePackagesInfo>();
	private List<PhoneRechargePackagesInfo> prpInfolistFlow = new ArrayList<PhoneRechargePackagesInfo>();
	private PhoneAdapter phoneAdapter;

	/**
	 * Preselects the bound phone when a user is logged in, so initData can put it in the field and
	 * start a fetch immediately.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.uEntity != null) {
			selectPInfo = new PhoneEntity(MyApplication.uEntity.getPhone(), "本机绑定号码");
		}
	}

	/**
	 * A View can only have one parent, so a cached view is detached from its previous container
	 * before being returned again; initView and initData run only on the first inflation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_phonerecharge, null);
			initView();
			initData();
		}
		// Tapping anywhere on the page hides the keyboard; returning false lets the touch still
		// reach child views.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(pc_phonenumber.getWindowToken(), 0);
				return false;
			}
		});
		return view;
	}

	private void initView() {
		LinearLayout title_left = (LinearLayout) view.findViewById(R.id.ict_left);
		title_left.setOnClickListener(this);
		ict_center = (TextView) view.findViewById(R.id.ict_center);
		LinearLayout pc_ll_calls = (LinearLayout) view.findViewById(R.id.pc_ll_calls);
		pc_ll_calls.setOnClickListener(this);
		pc_calls = (TextView) view.findViewById(R.id.pc_calls);
		pc_calls_line = view.findViewById(R.id.pc_calls_line);
		LinearLayout pc_ll_flow = (LinearLayout) view.findViewById(R.id.pc_ll_flow);
		pc_ll_flow.setOnClickListener(this);
		pc_flow = (TextView) view.findViewById(R.id.pc_flow);
		pc_flow_line = view.findViewById(R.id.pc_flow_line);
		pc_phonenumber = (AutoCompleteTextView) view.findViewById(R.id.pc_phonenumber);
		pc_phonenumber.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.back_baise));
		// Suggestions from the contacts adapter appear only after three characters are typed.
		pc_phonenumber.setThreshold(3);
		pc_phonenumber.setOnClickListener(this);
		pc_phonenumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entry with an empty phone is the one initShowPhoneList appends to the recent
				// list; choosing it wipes the stored recents instead of selecting a number.
				selectPInfo = (PhoneEntity) phoneAdapter.getItem(position);
				if (selectPInfo.getPhone().equals("")) {
					LocalContactsSP.instance(getActivity()).clean();
					// Setting the text fires EditChangedListener, so clearing here also resets
					// selectPInfo to null.
					pc_phonenumber.setText("");
				} else {
					pc_phonenumber.setText(selectPInfo.getPhone());
					pc_phonenumber.setSelection(pc_phonenumber.getText().length());
					InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(pc_phonenumber.getWindowToken(), 0);
				}

			}
		});
		// This watcher drives all package loading, since it calls getData whenever the text
		// becomes a valid mobile number.
		pc_phonenumber.addTextChangedListener(new EditChangedListener());
		ImageView pc_tongxunlu = (ImageView) view.findViewById(R.id.pc_tongxunlu);
		pc_tongxunlu.setOnClickListener(this);
		pc_area = (TextView) view.findViewById(R.id.pc_area);
		pc_flowtype = (LinearLayout) view.findViewById(R.id.pc_flowtype);
		pc_selectpackages = (LinearLayout) view.findViewById(R.id.pc_selectpackages);
		pc_selectpackages.setOnClickListener(this);
		pc_hj_sum = (TextView) view.findViewById(R.id.pc_hj_sum);
		pc_originalcost = (TextView) view.findViewById(R.id.pc_originalcost);
		pc_llcost = (LinearLayout) view.findViewById(R.id.pc_llcost);
		pc_preferentialcost = (TextView) view.findViewById(R.id.pc_preferentialcost);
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

	/**
	 * The package selector stays unclickable until a fetch succeeds. Because the text watcher is
	 * already attached, setting the bound phone here triggers getData right away when it is a
	 * valid mobile number.
	 */
	private void initData() {
		pc_selectpackages.setClickable(false);
		ict_center.setText("手机充值");
		pc_phonenumber.setText(selectPInfo != null ? selectPInfo.getPhone() : "");
		// The cursor is hidden until the user taps the field, where onClick turns it back on.
		pc_phonenumber.setCursorVisible(false);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pc_ll_calls:
			closeInput();
			setChangerTab(true);
			break;
		case R.id.pc_ll_flow:
			closeInput();
			setChangerTab(false);
			break;
		case R.id.pc_phonenumber:
			// An empty field offers the recent numbers as a dropdown; otherwise the contacts list
			// is bound as the autocomplete source.
			int phoneLength = pc_phonenumber.getText().toString().length();
			pc_phonenumber.setCursorVisible(true);
			pc_phonenumber.setSelection(phoneLength);
			if (phoneLength == 0) {
				initShowPhoneList(false);
			} else {
				initShowPhoneList(true);
			}
			break;
		case R.id.pc_tongxunlu:
			closeInput();
			// Request code 0 is handled in onActivityResult, which reads the chosen contact's
			// numbers.
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		case R.id.pc_selectpackages:
			closeInput();
			// An empty array means the current tab's package list is empty, usually because no
			// fetch has succeeded yet.
			if (getWheelList().length == 0) {
				ToastUtil.ToastShort(getActivity(), "没有获取到套餐数据");
				return;
			}
			// Wheel positions match list indexes because getWheelList builds its labels from the
			// same list in the same order; a pick replaces selectPrpInfo and recomputes all
			// totals.
			PopwindowDialog.initPopWindowWheel(getActivity(), getWheelList(), selectPrpPosition, new PopwindowDialogCallBackListener() {
				@Override
				public void selectPosition(int position) {
					pc_llcost.setVisibility(View.VISIBLE);
					selectPrpPosition = position;
					if (tabTag == 1) {
						selectPrpInfo = prpInfolistTel.get(position);
						pc_originalcost.setText(selectPrpInfo.getPreValue() + "元");
					} else {
						selectPrpInfo = prpInfolistFlow.get(position);
						// Data packages show preValue without the currency suffix that calls
						// packages get, matching the wheel labels.
						pc_originalcost.setText(selectPrpInfo.getPreValue());
					}
					pc_preferentialcost.setText(selectPrpInfo.getFavorablePrice() + "元");
					setHeJi();
				}
			});
			break;
		case R.id.ic_button:
			closeInput();
			// The number is checked before the package, so an invalid number is reported even when
			// no package is chosen.
			if (selectPInfo == null || selectPInfo.getPhone().equals("") || !(IDCardUtil.isMobileNO(selectPInfo.getPhone()))) {
				ToastUtil.ToastShort(getActivity(), "电话号码格式不正确");
				return;
			}
			if (selectPrpInfo == null) {
				ToastUtil.ToastShort(getActivity(), "您还没有选择你套餐");
				return;
			}
			soe = new SubmitOrderEntity();
			// Recharge details go to the server as a JSON string in paramExtra; a JSONException
			// here is only logged and leaves the object partly filled.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", selectPInfo.getPhone().trim());
				jsonObject.put("preValue", selectPrpInfo.getPreValue());
				jsonObject.put("favorablePrice", selectPrpInfo.getFavorablePrice());
				jsonObject.put("protectedUnitPrice", selectPrpInfo.getProtectedUnitPrice());
				jsonObject.put("maxVoucher", selectPrpInfo.getMaxVoucher());
				jsonObject.put("area", area);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			soe.setParamExtra(jsonObject.toString());
			soe.setOrderCode("");
			soe.setSkuCode(selectPrpInfo.getSkuCode());
			soe.setSkuName("");
			soe.setFreight("0");
			soe.setAmount(shangpinshuliang + "");
			// Amounts are passed as absolute values so the pay dialog and the request see positive
			// numbers.
			soe.setHeji(heji.abs());
			soe.setHbdk(hongbaoshiyong.abs());
			soe.setYedk(yueshiyong.abs());
			soe.setHxzf(haixuzhifu.abs());
			// The pay dialog receives this entity and hands it, possibly with further fields set,
			// to submit().
			soe.setPayType(-1);
			DialogUtils.showPayDialog(getActivity(), soe, new PayDialogCallBack() {
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					submit(soe);
				}
			});
			break;
		case R.id.hbdk:
			Intent intentHBDK = new Intent(getActivity(), HongbaoDikouActivity.class);
			// The voucher screen answers with result code 6 and a double extra named
			// hongbaoNumber.
			startActivityForResult(intentHBDK, 1);
			break;
		case R.id.wdye:
			Intent intentWDYE = new Intent(getActivity(), UseMyBalanceActivity.class);
			// The balance screen answers with result code 200 and a string extra named shiyong.
			startActivityForResult(intentWDYE, 2);
			break;
		case R.id.ict_left:
			closeInput();
			popFragement();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				selectPInfo = new PhoneEntity();
				ContentResolver contentResolver = getActivity().getContentResolver();
				Uri contactData = data.getData();
				// The picked contact's row gives its name and _ID; the cursor is assumed to hold
				// at least one row.
				Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				selectPInfo.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// All numbers stored for that contact are read; each iteration overwrites the
				// field, so the last number wins, and each setText runs the text watcher and may
				// start its own fetch.
				Cursor phone = contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null, CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
				while (phone.moveToNext()) {
					// A previous setText in this loop can null selectPInfo through the watcher
					// when that number is short or invalid, so it is recreated before use.
					if (selectPInfo == null) {
						selectPInfo = new PhoneEntity();
					}
					// The phone is set before setText so the watcher sees matching text and keeps
					// this entity with its contact name.
					selectPInfo.setPhone(phone.getString(phone.getColumnIndex(CommonDataKinds.Phone.NUMBER)).replace(" ", "").trim());
					pc_phonenumber.setText(selectPInfo.getPhone());
					pc_phonenumber.setSelection(pc_phonenumber.getText().toString().length());
				}
			}
			break;
		case 1:
			if (resultCode == 6) {
				double d = data.getExtras().getDouble("hongbaoNumber", 0.00);
				hongbaoshiyong = new BigDecimal(d);
				// With no usable cap (maxVoucher 0, or the package cap empty or the string "null")
				// the requested amount is replaced by maxVoucher; otherwise a request above the
				// cap is cut to it with a notice. Example: cap 20, request 25 gives 20.
				if (maxVoucher == 0 || selectPrpInfo.getMaxVoucher().equals("") || selectPrpInfo.getMaxVoucher().equals("null")) {
					hongbaoshiyong = new BigDecimal(maxVoucher);
				} else if (hongbaoshiyong.compareTo(new BigDecimal(maxVoucher)) == 1) {
					hongbaoshiyong = new BigDecimal(maxVoucher);
					ToastUtil.ToastShort(getActivity(), "您最多只能使用" + maxVoucher + "个红包");
				}
				// 取整
				DecimalFormat format = new DecimalFormat("0");
				format.setRoundingMode(RoundingMode.DOWN);
				// Clamps to what the balance deduction leaves uncovered, then rounds down to a
				// whole number. Example: price 30, balance 12.6 and requested 20 give 17.4, then 17.
				if (hongbaoshiyong.compareTo(heji.subtract(yueshiyong)) == 1) {
					hongbaoshiyong = (heji.subtract(yueshiyong));
				}
				hongbaoshiyong = (new BigDecimal(format.format(hongbaoshiyong)));
				hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
				setHXZF();
			}
			break;
		case 2:
			if (resultCode == 200) {
				// The balance is cut to what the voucher leaves uncovered, then rounded to two
				// decimals. Example: total 30, voucher 20, request 15 gives 10, stored as 10.00.
				yueshiyong = new BigDecimal(data.getStringExtra("shiyong"));
				if (yueshiyong.compareTo(heji.subtract(hongbaoshiyong)) == 1) {
					yueshiyong = (heji.subtract(hongbaoshiyong));
				}
				yueshiyong = (new BigDecimal(df.format((yueshiyong))));
				wdye_shiyong.setText("-" + yueshiyong.toString());
				wdye_shiyong.setText("-" + yueshiyong.toString());
				setHXZF();
			}
			break;
		// Only a RESULT_OK with pay_result success shows the success dialog and leaves via break;
		// every other outcome, including a cancelled activity, falls through to the failure
		// dialog, whose button opens the order list and pops this fragment.
		case PayUtil.REQUEST_CODE_PAYMENT: // 获取ping++返回值
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				if (result.equals("success")) {
					// 弹出支付成功界面
					DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
							dialogSuccessClick(dialog, soe, selectClick);
						}
					});
					break;
				} else if (result.equals("fail")) {// 支付失败
				} else if (result.equals("cancel")) {// 取消支付
				} else if (result.equals("invalid")) {// 没有安装支付插件
				}
			}
			DialogUtils.showPayFailureDialog(getActivity(), new PayDialogCallBack() {
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					Intent intent = new Intent(getActivity(), MyOrderActivity.class);
					startActivity(intent);
					popBackStack();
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

	/**
	 * Resets both deductions, takes the total from the package, lets setMaxVoucher choose default
	 * deductions, caps the balance by cash in setYESY, and then computes the remainder; setHXZF
	 * must run last because it reads the final deductions.
	 */
	private void setHeJi() {
		hongbaoshiyong = new BigDecimal("0");
		yueshiyong = new BigDecimal("0");
		haixuzhifu = new BigDecimal("0");
		heji = new BigDecimal(selectPrpInfo.getFavorablePrice());
		pc_hj_sum.setText(heji.toString());
		setMaxVoucher();
		setYESY();
		setHXZF();
		// Labels are rewritten because setYESY may have lowered the balance after setMaxVoucher
		// already displayed it.
		hbdk_shiyong.setText("-" + hongbaoshiyong);
		wdye_shiyong.setText("-" + yueshiyong);
	}

	/**
	 * Caps the planned balance deduction at the user's cash; compareTo returning -1 means cash is
	 * smaller.
	 */
	private void setYESY() {
		BigDecimal myCash = new BigDecimal(MyApplication.uEntity.getCash());
		if (myCash.compareTo(yueshiyong) == -1) {
			yueshiyong = myCash;
		}
	}

	/**
	 * Voucher cap is the package cap times quantity, lowered to the user's voucher count. The
	 * voucher deduction starts at that cap and the balance covers the rest up to the user's cash.
	 * Example: total 30, cap 20, 50 vouchers gives voucher 20 and balance 10, or all cash if less
	 * than 10.
	 */
	private void setMaxVoucher() {
		if (selectPrpInfo.getMaxVoucher() == null || selectPrpInfo.getMaxVoucher().equals("") || selectPrpInfo.getMaxVoucher().equals("null")) {
			maxVoucher = 0;

		} else {
			maxVoucher = Integer.parseInt(selectPrpInfo.getMaxVoucher()) * shangpinshuliang;
			hbdk_max.setText("限" + Integer.parseInt(selectPrpInfo.getMaxVoucher()) * shangpinshuliang + "元");
		}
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
		} else if (heji.toString().indexOf(".") != -1) {
			hongbaoshiyong = new BigDecimal(heji.toString().substring(0, heji.toString().indexOf(".")));
			yueshiyong = new BigDecimal(heji.toString().substring(heji.toString().indexOf(".")));
		} else {
			hongbaoshiyong = heji;
			maxVoucher = hongbaoshiyong.intValue();
		}
		hbdk_shiyong.setText("-" + hongbaoshiyong.toString());
		wdye_shiyong.setText("-" + yueshiyong.toString());
		// With no usable vouchers, a package cap of 0 hides the voucher row, while a positive cap
		// keeps the row visible with its limit shown; an empty cap leaves visibility unchanged.
		if (maxVoucher == 0) {
			if (selectPrpInfo.getMaxVoucher() == null || selectPrpInfo.getMaxVoucher().equals("")) {
			} else {
				if (Integer.parseInt(selectPrpInfo.getMaxVoucher()) == 0) {
					hbdk.setVisibility(View.GONE);
				} else {
					hbdk.setVisibility(View.VISIBLE);
					hbdk_max.setText("限" + selectPrpInfo.getMaxVoucher() + "元");
				}
			}
		} else {
			hbdk.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Remainder is total minus balance minus voucher; compareTo checks numeric value, so 0 and
	 * 0.00 both count as zero. Zero or negative hides the still-to-pay row and shows the
	 * deductions in dark text; a positive remainder shows the row and marks the deductions red.
	 */
	private void setHXZF() {
		DecimalFormat df = new DecimalFormat("0.00");
		BigDecimal subtract = heji.subtract(yueshiyong).subtract(hongbaoshiyong);
		df.format(subtract);
		if (subtract.compareTo(new BigDecimal("0.00")) == 0) {
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu = new BigDecimal(0);
		} else if (subtract.compareTo(new BigDecimal("0.00")) == 1) {
			hxzf.setVisibility(View.VISIBLE);
			haixuzhifu = subtract;
			hxzf_shiyong.setText(haixuzhifu.toString());
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_red));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_red));
		} else {
			hbdk_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			wdye_shiyong.setTextColor(getResources().getColor(R.color.text_222222));
			hxzf.setVisibility(View.GONE);
			haixuzhifu = new BigDecimal(0);
		}
	}

	/**
	 * 更换流量或者电话tab，加载不同的套餐列表
	 * 
	 * @param b
	 */
	private void setChangerTab(boolean b) {
		// Switching tabs always selects the first package of that tab and recomputes the totals.
		// When that tab's list is empty, selectPrpInfo keeps whatever package was selected before.
		selectPrpPosition = 0;
		pc_area.setText(area);
		if (b) {
			tabTag = 1;
			pc_calls.setTextColor(getResources().getColor(R.color.hongbao_b));
			pc_calls_line.setVisibility(View.VISIBLE);
			pc_flow.setTextColor(getResources().getColor(R.color.hongbao_a));
			pc_flow_line.setVisibility(View.GONE);
			pc_flowtype.setVisibility(View.GONE);
			if (prpInfolistTel == null || prpInfolistTel.size() == 0) {
			} else {
				pc_llcost.setVisibility(View.VISIBLE);
				selectPrpInfo = prpInfolistTel.get(0);
				if (tabTag == 1) {
					pc_originalcost.setText(selectPrpInfo.getPreValue() + "元");
				} else {
					pc_originalcost.setText(selectPrpInfo.getPreValue());
				}
				pc_preferentialcost.setText(selectPrpInfo.getFavorablePrice() + "元");
			}
		} else {
			tabTag = 2;
			pc_flow.setTextColor(getResources().getColor(R.color.hongbao_b));
			pc_flow_line.setVisibility(View.VISIBLE);
			pc_calls.setTextColor(getResources().getColor(R.color.hongbao_a));
			pc_calls_line.setVisibility(View.GONE);
			pc_flowtype.setVisibility(View.VISIBLE);
			if (prpInfolistFlow == null || prpInfolistFlow.size() == 0) {
			} else {
				selectPrpInfo = prpInfolistFlow.get(0);
				if (tabTag == 1) {
					pc_originalcost.setText(selectPrpInfo.getPreValue() + "元");
				} else {
					pc_originalcost.setText(selectPrpInfo.getPreValue());
				}
				pc_preferentialcost.setText(selectPrpInfo.getFavorablePrice() + "元");
			}
		}
		// Totals are recomputed only when some package is selected; a missing cap is shown as 0.
		if (selectPrpInfo != null) {
			hbdk_max.setText("限" + (selectPrpInfo.getMaxVoucher() == null || selectPrpInfo.getMaxVoucher().equals("") ? "0" : selectPrpInfo.getMaxVoucher()) + "元");
			setHeJi();
		}
		// Shows the user's voucher and cash balances; MyApplication.uEntity must be non-null here.
		hbdk_ye.setText("余额" + MyApplication.uEntity.getVoucher() + "元");
		wdye_ye.setText("余额" + MyApplication.uEntity.getCash() + "元");
	}

	/**
	 * True binds the contacts list as suggestions without opening the dropdown; false loads recent
	 * numbers, appends the blank entry that onItemClick treats as clear history, and opens the
	 * dropdown at once. With no recents nothing changes.
	 */
	private void initShowPhoneList(boolean flag) {
		if (flag) {
			pInfolist = pContactsInfolist;
			phoneAdapter = new PhoneAdapter(pInfolist, getActivity());
			pc_phonenumber.setAdapter(phoneAdapter);
		} else {
			// 显示最近输入的手机号码
			pLocalInfolist = LocalContactsSP.instance(getActivity()).getLocalContacts();
			if (pLocalInfolist.size() != 0) {
				pLocalInfolist.add(new PhoneEntity("", ""));
				pInfolist = pLocalInfolist;
				phoneAdapter = new PhoneAdapter(pInfolist, getActivity());
				pc_phonenumber.setAdapter(phoneAdapter);
				pc_phonenumber.showDropDown();
			}
		}
	}

	/**
	 * 获取所有套餐信息用于弹出套餐列表
	 * 
	 * @return
	 */
	private String[] getWheelList() {
		// tabTag only takes the values 1 and 2 in this fragment, so the empty-array branch is a
		// fallback.
		String[] wheelList = null;
		if (tabTag == 1) {
			wheelList = new String[prpInfolistTel.size()];
			for (int i = 0; i < prpInfolistTel.size(); i++) {
				PhoneRechargePackagesInfo fInfo = prpInfolistTel.get(i);
				wheelList[i] = fInfo.getPreValue() + "元(优惠价：" + fInfo.getFavorablePrice() + "元)";
			}
		} else if (tabTag == 2) {
			wheelList = new String[prpInfolistFlow.size()];
			for (int i = 0; i < prpInfolistFlow.size(); i++) {
				PhoneRechargePackagesInfo fInfo = prpInfolistFlow.get(i);
				wheelList[i] = fInfo.getPreValue() + "(优惠价：" + fInfo.getFavorablePrice() + "元)";
			}
		} else {
			wheelList = new String[0];
		}
		return wheelList;
	}

	/**
	 * 获取手机流量、话费流量
	 */
	private void getData() {
		// 连续两次加载（如联系人有两个号码）时，先关掉上一次的对话框，免得它的引用被覆盖后无人关闭
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "获取数据中...");
		progressDialog.show();
		// The number sent is the selected entry's phone, or the bound phone when nothing is
		// selected; the area parameter is sent empty for both tabs.
		String url = StringURL.GET_BASETELANDFLOW + "?token=" + MyPreference.getInstance(getActivity()).getToken() + "&version=" + MyApplication.getVersionCode(getActivity());
		if (selectPInfo != null) {
			url += "&phone=" + selectPInfo.getPhone();
		} else {
			url += "&phone=" + MyApplication.uEntity.getPhone();
		}
		if (tabTag == 1) {
			url += "&area=";
		} else {
			url += "&area=";
		}
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String string) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(string);
					int code = jsonObject.getInt("retcode");
					// Only retcode 0 replaces the lists and enables the package selector; clearing
					// isTheFirst means later network failures no longer close the activity.
					if (code == 0) {
						// 清除手机本地套餐信息
						prpInfolistTel.clear();
						prpInfolistFlow.clear();
						pc_selectpackages.setClickable(true);
						isTheFirst = false;
						JSONObject dataJson = jsonObject.getJSONObject("data");
						area = dataJson.optString("area");
						if (!dataJson.getJSONObject("telCharge").isNull("price")) {
							JSONArray pInfoArray = dataJson.getJSONObject("telCharge").getJSONArray("price");
							for (int i = 0; i < pInfoArray.length(); i++) {
								PhoneRechargePackagesInfo pInfo = JsonUtil.jsonToBean(pInfoArray.getString(i), PhoneRechargePackagesInfo.class);
								// Every calls package gets a voucher cap of "20", replacing any
								// server value; data packages keep the cap from the response.
								pInfo.setMaxVoucher("20");
								prpInfolistTel.add(pInfo);
							}
						}
						if (!dataJson.getJSONObject("flowCharge").isNull("price")) {
							JSONArray pInfoArray = dataJson.getJSONObject("flowCharge").getJSONArray("price");
							for (int i = 0; i < pInfoArray.length(); i++) {
								PhoneRechargePackagesInfo pInfo = JsonUtil.jsonToBean(pInfoArray.getString(i), PhoneRechargePackagesInfo.class);
								prpInfolistFlow.add(pInfo);
							}
						}
					}
					// Contacts are read on the first response of any retcode, since this check
					// sits outside the success branch, and never again once the list has entries.
					if (pContactsInfolist.size() == 0) {
						// 获取手机中的通讯录信息
						getPhoneContacts();
						// 获取SIM中的通讯录信息
						getSIMContacts();
					}
					// The tab is reset to calls only when both lists have entries; otherwise the
					// previous selection and totals stay on screen.
					if (prpInfolistTel.size() != 0 && prpInfolistFlow.size() != 0) {
						initShowPhoneList(true);
						setChangerTab(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.ToastShort(getActivity(), "网络连接失败");
				pc_selectpackages.setClickable(false);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A failure before any successful fetch finishes the hosting activity.
				if (isTheFirst) {
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * 执行接口提交订单
	 */
	public void submit(final SubmitOrderEntity soe) {
		// Any dialog from a previous request is dismissed before its reference is replaced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "正在下单...");
		String url = StringURL.PUBLIC_PLACEORDER + "?token=" + MyPreference.getInstance(getActivity()).getToken() + "&version=" + MyApplication.getVersionCode(getActivity());
		JSONObject jsonObject = new JSONObject();
		StringEntity httpEntity = null;
		try {
			jsonObject.put("orderCode", soe.getOrderCode());
			jsonObject.put("skuCode", soe.getSkuCode());
			jsonObject.put("amount", soe.getAmount());
			jsonObject.put("freight", soe.getFreight());
			jsonObject.put("paramExtra", soe.getParamExtra());
			// No password is set on soe in this fragment; whatever value soe carries is sent as it
			// is.
			jsonObject.put("passwd", soe.getPasswd());
			jsonObject.put("useVoucher", soe.getHbdk());
			jsonObject.put("useCash", soe.getYedk());
			jsonObject.put("payType", soe.getPayType());
			// If building the body fails, the exception is only logged and the request is sent
			// with a null entity.
			httpEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(getActivity(), url, httpEntity, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Only HTTP 200 responses are parsed; others reach no handling here and leave the
				// dialog reference as it is.
				if (statusCode == 200) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseString);
						int retcode = jsonObject.optInt("retcode", -1);
						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								soe.setOrderCode(dataJsonObject.optString("orderCode"));
								// On a placed order the user info is flagged as changed and the
								// number is saved to the recent list shown for an empty field.
								MyApplication.isChangeUserInfo = true;
								// 下单成功的号码存入最近充值号码
								LocalContactsSP.instance(getActivity()).putLocalContacts(selectPInfo);
								// isSuccessPaid true means vouchers and balance covered
								// everything. Otherwise a charge object, when present, is passed
								// to an activity in this app's package, and its result comes back
								// through onActivityResult with PayUtil.REQUEST_CODE_PAYMENT.
								if (dataJsonObject.getBoolean("isSuccessPaid")) {
									// 弹出支付成功界面
									DialogUtils.showPaySuccessDialog(getActivity(), soe, new PayDialogCallBack() {
										@Override
										public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
											dialogSuccessClick(dialog, soe, selectClick);
										}
									});
								} else {
									JSONObject chargeJsonObject = dataJsonObject.optJSONObject("charge");
									if (chargeJsonObject != null) {
										String charge = chargeJsonObject.toString();
										Intent intent = new Intent();
										String packageName = getActivity().getPackageName();
										ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
										intent.setComponent(componentName); // 设置要启动的包名和类名
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
										startActivityForResult(intent, PayUtil.REQUEST_CODE_PAYMENT); // 设置请求码
									}
								}
							}
						} else {
							// A non-zero retcode shows the server's errmsg text.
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(), "网络不给力！");
			}
		});
	}

	/**
	 * Opens the order list and removes this fragment from the back stack.
	 */
	public void jumpMyDingDan() {
		Intent intent = new Intent(getActivity(), MyOrderActivity.class);
		startActivity(intent);
		popBackStack();
	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		// Reads every phone row from the contacts provider; the index constants follow the order
		// of PHONES_PROJECTION, and each number has its spaces removed before one entry per row is
		// appended to pContactsInfolist.
		ContentResolver resolver = getActivity().getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// photoid 大于0 表示联系人有头像，解码后结果不使用
				if (photoid > 0) {
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
					BitmapFactory.decodeStream(input);
				} else {
					BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				}

				PhoneEntity pc = new PhoneEntity(phoneNumber.replace(" ", "").trim(), contactName);
				pContactsInfolist.add(pc);

			}

			phoneCursor.close();
		}
	}

	/**
	 * 得到手机SIM卡联系人人信息
	 **/
	private void getSIMContacts() {
		// Any failure reading the SIM provider, for example on a device without one, is caught and
		// logged, leaving the phone contacts already collected.
		try {
			ContentResolver resolver = getActivity().getContentResolver();
			// 获取Sims卡联系人
			Uri uri = Uri.parse("content://icc/adn");
			Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {

					// 得到手机号码
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					// 当手机号码为空的或者为空字段 跳过当前循环
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					//Sim卡中没有联系人头像
					PhoneEntity pc = new PhoneEntity(phoneNumber.replace(" ", "").trim(), contactName);
					pContactsInfolist.add(pc);
				}
				phoneCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the soft keyboard tied to the number field; called before tab changes, pickers and
	 * submission so the keyboard does not cover them.
	 */
	public void closeInput() {
		InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(pc_phonenumber.getWindowToken(), 0);
	}

	/**
	 * Reacts only after each edit: the price block is hidden and the package selector disabled
	 * until a new fetch succeeds.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			pc_llcost.setVisibility(View.GONE);
			pc_selectpackages.setClickable(false);
			// Fewer than 11 characters clears the selection without fetching; from the eleventh
			// character on a valid mobile number fetches packages, and anything else clears the
			// selection.
			if (s.toString().length() < 11) {
				selectPInfo = null;
			} else if (IDCardUtil.isMobileNO(s.toString())) {
				// An entry already set from the dropdown or the contact picker for this number is
				// kept rather than rebuilt from the text.
				if (selectPInfo == null || !s.toString().equals(selectPInfo.getPhone())) {
					selectPInfo = new PhoneEntity();
					selectPInfo.setPhone(s.toString());
				}
				getData();
			} else {
				selectPInfo = null;
			}
		}
	}

	/**
	 * 立即支付弹框Dialog，几个点击事件
	 * 
	 * @param dialog
	 * @param soe
	 * @param selectClick
	 */
	public void dialogSuccessClick(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
		// Handles the buttons of the payment success dialog; values other than 1, 2 and 3 only
		// clear isOrderListJump. Case 2 pops this fragment first and then opens the order detail
		// for the new order code with status 1 and type MOBILE.
		MyApplication.isOrderListJump = false;
		switch (selectClick) {
		case 1: // 查看订单
			Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
			intent1.putExtra("orderStatus", 1);
			startActivity(intent1);
			popBackStack();
			break;
		case 2: // 查看交易详情
			popBackStack();
			OrderEntity oe = new OrderEntity();
			oe.setOrderCode(soe.getOrderCode());
			oe.setOrderStatus("1");
			oe.setSkuType("MOBILE");
			AppUtil.jumpOrderInfo(getActivity(), oe);
			break;
		case 3: // 关闭
			popBackStack();
			break;
		default:
			break;
		}
	}

}
