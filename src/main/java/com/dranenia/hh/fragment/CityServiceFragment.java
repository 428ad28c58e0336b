/*
 * Lets the user pay a water, electricity or gas bill for their city. The fragment arguments pick
 * the utility type, a token-authenticated GET loads the city's pay projects, and the first pay
 * unit of the matching project fills the description and decides whether a barcode or an account
 * number is asked for. Clicks open a pay-unit picker, a barcode scanner activity, or the detail
 * fragment, which receives every collected code and name in one Bundle. The chosen unit is kept in
 * the public static id, name and type fields, which onShow reads back whenever the fragment is
 * shown again.
 */
package com.dranenia.hh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.service.CitySercerEntity;
import com.dranenia.hh.entity.service.PayProjects;
import com.dranenia.hh.entity.service.PayUnits;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class CityServiceFragment extends BaseFragment implements View.OnClickListener{
	/**类名作为TAG**/
	public static final String TAG = "CityServiceFragment";
	/**
	 * Request code for the scanner activity; onActivityResult only fills the barcode field for
	 * this code.
	 */
	public static int REQUESTCODE_CITYSERVICE = 2; 
	private View view;
	private Context context;
	/**
	 * Template names of ServiceEntity that map to payType WATER, ELECTRICITY or GAS; any other
	 * name leaves the default WATER.
	 */
	private  static final String SERVE_UTILITY_WATER = "SERVE_UTILITY_WATER";  
	private  static final String SERVE_UTILITY_ELECTRICITY = "SERVE_UTILITY_ELECTRICITY";  
	private  static final String SERVE_UTILITY_GAS = "SERVE_UTILITY_GAS";  
	private ServiceEntity seInfo;
	private TextView city_server_title,tv_tip;
	private TextView city_service_desc,city_server_cityname;
	protected ArrayList<PayUnits> mUnitys;
	private EditText tiaoxingma_edittext,update_username_edittext;
	public LinearLayout city_service_barcode,city_service_account;
	/**
	 * payModeId starts as "1", takes the project's pay type once loaded, and on "next" is replaced
	 * by the typed barcode or account number, which is sent as payModeValue.
	 */
	private String provinceCode,provinceName,cityCode,cityName,payProjectCode,payProjectName,payModeCode,payModeName,payModeId = "1",payType = "WATER";
	/**
	 * Static, so the chosen unit outlives this instance; id is built as "unitCode(modeCode)" and
	 * name as "unitName(modeName)", e.g. unit 0101 with mode 02 gives id "0101(02)".
	 */
	public static String name = null,id= null,type = null,title = null,titleType = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context = getActivity();
		view = inflater.inflate(R.layout.city_service, container, false);
		// Order matters: initArgs sets payType before the response is filtered by it, and initView
		// binds the views that initData and its handler write to.
		initArgs();
		initView();
		initData();
		return view;
	}
	private void initArgs() {
		if(getArguments() != null){
			// When the "args" entry is absent, payType stays WATER and no title is set.
			seInfo = (ServiceEntity) getArguments().getSerializable("args");
			if(seInfo != null){
				if(SERVE_UTILITY_WATER.equals(seInfo.getTmplename())){
					payType = "WATER";
				}else if(SERVE_UTILITY_ELECTRICITY.equals(seInfo.getTmplename())){
					payType = "ELECTRICITY";
				}else if(SERVE_UTILITY_GAS.equals(seInfo.getTmplename())){
					payType = "GAS";
				}
			}
		}
	}
	private void initView() {
		city_service_barcode = (LinearLayout) view.findViewById(R.id.city_service_barcode);
		city_service_account = (LinearLayout) view.findViewById(R.id.city_service_account);
		view.findViewById(R.id.city_service_next).setOnClickListener(this);
		view.findViewById(R.id.city_service_payment_unit).setOnClickListener(this);
		view.findViewById(R.id.saoyisao_txm).setOnClickListener(this);
		view.findViewById(R.id.contact_us_back_layout).setOnClickListener(this);
		city_service_desc = (TextView) view.findViewById(R.id.city_service_desc);
		city_server_title = (TextView) view.findViewById(R.id.city_server_title);
		city_server_cityname = (TextView) view.findViewById(R.id.city_server_cityname);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		tiaoxingma_edittext = (EditText) view.findViewById(R.id.tiaoxingma_edittext);
		update_username_edittext = (EditText) view.findViewById(R.id.update_username_edittext);
		
	}
	private void initData() {
		String token = MyPreference.getInstance(getActivity()).getToken();
		String url = StringURL.city_servervice + "?token=" + token;
		// The response arrives asynchronously, so the title set below appears before any loaded
		// data.
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseBody) {
				// Non-200 statuses are ignored and the screen keeps its defaults.
				if(statusCode == HttpStatus.SC_OK){
					try {
						// Any parse or null failure in this block is caught and printed, leaving
						// the fields set so far in place.
						CitySercerEntity entity = JsonUtil.jsonToBeanDateSerializer(responseBody, CitySercerEntity.class, "yyyy mm dd");
						provinceCode = entity.getData().getProvinceCode();
						provinceName = entity.getData().getProvinceName();
						cityCode = entity.getData().getCityCode();
						cityName = entity.getData().getCityName();
						ArrayList<PayProjects> projectsList = entity.getData().getPayProjects();
						if(projectsList != null){
							// Only the project whose pay type equals payType is used.
							PayProjects projects = getDate(projectsList);
							if(projects != null){
							payProjectCode = projects.getPayProjectCode();
							payProjectName = projects.getPayProjectName();
							payModeId = projects.getPayType();
							mUnitys = projects.getPayUnits();
							}
							// The first unit becomes the default selection, overwriting any id and
							// name already held in the static fields.
							if(mUnitys != null && mUnitys.size() > 0 ){
								PayUnits payunits = mUnitys.get(0);
								id = payunits.getPayUnitCode()+"("+payunits.getPayModeCode()+")";
								name = payunits.getPayUnitName()+"("+payunits.getPayModeName()+")";
							}
							city_server_cityname.setText(entity.getData().getCityName() + "市");
							titleType = projects.getPayType();
							title = projects.getPayProjectName();
							//交费单位
							String catagory = projects.getPayUnits().get(0).getPayUnitName();
							String fuwu = projects.getPayUnits().get(0).getPayModeName();
							city_service_desc.setText(catagory+"("+fuwu+")");
							type = projects.getPayUnits().get(0).getPayModeType();
							// The first unit's mode type decides between barcode and
							// account-number input.
							isType(type);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable error) {
				
			}
		});
		
		// Title text is chosen from the template name: water, electricity or gas fee.
		if(seInfo != null){
			if(SERVE_UTILITY_WATER.equals(seInfo.getTmplename())){
				city_server_title.setText("水费");
			}else if(SERVE_UTILITY_ELECTRICITY.equals(seInfo.getTmplename())){
				city_server_title.setText("电费");
			}else if(SERVE_UTILITY_GAS.equals(seInfo.getTmplename())){
				city_server_title.setText("燃气费");
			}
		}
		
	}
	/**
	 * Linear search returning the first project matching payType, or null when none match or the
	 * list is empty.
	 */
	private PayProjects getDate(ArrayList<PayProjects> payprojectList) {
		for (PayProjects payProjects : payprojectList) {
			if (payType.equals(payProjects.getPayType())) {
				return payProjects;
			}
		}
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	/**
	 * 判断交费单位是否为条形码
	 */
	private void isType(String type) {
		// Any value other than "barcode", including null, shows the account-number input instead.
		if ("barcode".equals(type)) {
			city_service_barcode.setVisibility(View.VISIBLE);
			city_service_account.setVisibility(View.GONE);
			tv_tip.setText("数字条形码请查看纸质账单");
		} else {
			city_service_barcode.setVisibility(View.GONE);
			city_service_account.setVisibility(View.VISIBLE);
			tv_tip.setText("请输入户号");
		}
	}
	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before any click action so it does not stay over the next
		// screen.
		if (getActivity().getCurrentFocus() != null) {
			((InputMethodManager)getActivity().getSystemService
			(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
			.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		// One Bundle is shared by the branches that open a fragment; each fills only its own keys.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.contact_us_back_layout:
			popFragement();
			break;
		case R.id.city_service_payment_unit:
			PaymentUnitFragment paymentUnitFragment = new PaymentUnitFragment();
			// The picker gets the city, province and utility type whose units it should list.
			bundle.putString("cityCode", cityCode);
			bundle.putString("provinceCode", provinceCode);
			bundle.putString("payType", payType);
			paymentUnitFragment.setArguments(bundle);
			pushFragement(paymentUnitFragment);
			break;
		case R.id.saoyisao_txm:
			// Opens the scanner through an implicit action with the isBarcode flag; the scan
			// returns through onActivityResult under REQUESTCODE_CITYSERVICE.
			Intent intent = new Intent("com.zxing.activity.CAPTUREACTIVITY");
			intent.putExtra("isBarcode", true);
			startActivityForResult(intent, REQUESTCODE_CITYSERVICE);
			break;

		case R.id.city_service_next:
			// Which input is read follows the visibility set by isType; empty trimmed input shows
			// a toast and stops here.
			if(city_service_barcode.getVisibility() == View.VISIBLE){
				if(TextUtils.isEmpty(tiaoxingma_edittext.getText().toString().trim())){
					ToastUtil.Toast(getActivity(), "条形码扫描不能为空", true);
					return;
				}
				payModeId = tiaoxingma_edittext.getText().toString().trim();
			}else{
				if(TextUtils.isEmpty(update_username_edittext.getText().toString().trim())){
					ToastUtil.Toast(getActivity(), "户号不能为空", true);
					return;
				}
				payModeId = update_username_edittext.getText().toString().trim();
			}
			// Finds the unit whose composed id matches the current selection to get its pay mode
			// code and name; with no match the earlier values, null at first, are kept.
			if(mUnitys != null){
			for (PayUnits iterator : mUnitys) {
				if((iterator.getPayUnitCode()+"("+iterator.getPayModeCode()+")").equals(id)){
					payModeCode = iterator.payModeCode;
					payModeName = iterator.payModeName;
					break;
				}
			}
			}
			
			CityServiceDetailFragment csDetailFragment = new CityServiceDetailFragment();
			bundle.putString("cityCode", cityCode);//城市代码
			bundle.putString("cityName", cityName);//城市名字
			bundle.putString("provinceCode", provinceCode);//省份代码
			bundle.putString("provinceName", provinceName);//省份名字
			bundle.putString("payProjectCode", payProjectCode);//缴费项目代码
			bundle.putString("payProjectName", payProjectName);//缴费项目名字
			if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)){
				// Strips the trailing "(mode)" part, so "0101(02)" becomes "0101"; lastIndexOf
				// keeps any earlier parentheses inside the code.
				bundle.putString("payUnitCode", id.substring(0,id.lastIndexOf("(")));//缴费单位代码
				bundle.putString("payUnitName", name.substring(0,name.lastIndexOf("(")));//缴费单位名字
			}
			bundle.putString("payModeCode", payModeCode);//缴费方式代码
			bundle.putString("payModeName", payModeName);//缴费方式名字
			bundle.putString("payModeValue",payModeId);//收费方式的值  (条形码或户号)
			bundle.putString("payType",payType);//缴费项目类型
			csDetailFragment.setArguments(bundle);
			pushFragement(csDetailFragment);
			break;
		}
	}
	@Override
	public String getTAG() {
		return TAG;
	}
	@Override
	public void onShow() {
		super.onShow();
		// The null check skips the refresh when onShow runs before the views are bound.
		if(city_service_desc != null){
			if(name != null && id != null){
				// Shows the selection held in the static fields, such as one made in the pay-unit
				// picker.
				city_service_desc.setText(name);
				isType(type);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUESTCODE_CITYSERVICE == requestCode){
			// Only result code 0 with an Intent fills the barcode field, using the "result" extra.
			if(resultCode ==0 && data != null){
				String result = data.getStringExtra("result");
				tiaoxingma_edittext.setText(result);
			}
		}
	}
	/**
	 * Exposes the utility type resolved from the arguments, WATER by default.
	 */
	public String getPayType() {
		return payType;
	}
	
	
}
