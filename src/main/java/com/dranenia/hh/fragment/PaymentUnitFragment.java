/*
 * Shows the payment units a user can pick for one utility type in one city. onCreateView inflates
 * the layout, then initView reads cityCode, provinceCode and payType from the fragment arguments
 * and sets the title. After that, initData requests the utilities list for that province and city.
 * On a 200 response the JSON is parsed, getDate picks the project whose payType matches the
 * argument, and that project's units fill a PaymentUnitAdapter that is given this fragment as its
 * callback. initView has to run before initData, because the request URL is built from the codes
 * initView reads.
 */
package com.dranenia.hh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.PaymentUnitAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.service.CitySercerEntity;
import com.dranenia.hh.entity.service.PayProjects;
import com.dranenia.hh.entity.service.PayUnits;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.StringURL;

import java.util.ArrayList;

import org.apache.http.Header;

/*
 * 功能描述：选择缴费单位
 */
public class PaymentUnitFragment extends BaseFragment implements OnClickListener, ICallbackInterface{
    //标示
    private static final String TAG = "PaymentUnitFragment";
    private View view;
    private TextView paymentuntit_title;
	private String cityCode;
	private Context context;
	private String provinceCode;
	private ListView payment_unit_listview;
	private PaymentUnitAdapter paymentUnitAdapter;
	private String payType;
 	
 	@Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 		context=getActivity();
 		 view = inflater.inflate(R.layout.payment_unit, container, false);
 		 initView();//控件初始化
 		 initData();//数据初始化
         return view;
     }
 	
 	/**
 	 * 控件初始化
 	 */
 	private void initView() {
 		paymentuntit_title = (TextView) view.findViewById(R.id.paymentuntit_title);
 		view.findViewById(R.id.payment_unit_back_layout).setOnClickListener(this);
 		cityCode=getArguments().getString("cityCode");
 		provinceCode=getArguments().getString("provinceCode");
 		payType=getArguments().getString("payType");
 		payment_unit_listview=(ListView) view.findViewById(R.id.payment_unit_listview);
 		// Only ELECTRICITY, WATER and GAS set a title; a null or any other value keeps the
 		// layout's own text.
 		if(payType!=null){
 			if("ELECTRICITY".equals(payType)){
 				paymentuntit_title.setText("电费");
 			}else if("WATER".equals(payType)){
 				paymentuntit_title.setText("水费");
 			}else if("GAS".equals(payType)){
 				paymentuntit_title.setText("燃气费");
 			}
 		}
	}
 	/**
 	 * 数据初始化
 	 */
 	private void initData() {
 		// The server returns every project for the city, and the list is narrowed to one pay type
 		// on the client in getDate.
 		String url = StringURL.get_utilities + "?province=" + provinceCode + "&city=" + cityCode;//请求路径
 		HttpUtil.get(url, new TextHttpResponseHandler() {

 			@Override
 			public void onSuccess(int statusCode, Header[] headers, String responseString) {
 				// With any other status, or when parsing throws and the catch below prints it, the
 				// ListView never gets an adapter and stays empty.
 				if(statusCode==200){
 					try {
 						CitySercerEntity citySercerEntity=JsonUtil.jsonToBeanDateSerializer(responseString, CitySercerEntity.class, "yyyy mm dd");
 						ArrayList<PayUnits> payUnits=null;
						// When the response has no projects, payUnits stays null and the adapter
						// is still built with that null list.
						if(citySercerEntity.getData().getPayProjects()!=null){
							PayProjects payProjects=getDate(citySercerEntity.getData().getPayProjects());
							payUnits=payProjects.getPayUnits();     //获取界面上的数据
						}
 						// The adapter receives this fragment as its ICallbackInterface, whose
 						// CallBack pops the fragment.
 						paymentUnitAdapter=new PaymentUnitAdapter(getActivity(), payUnits,PaymentUnitFragment.this);
						payment_unit_listview.setAdapter(paymentUnitAdapter);
 						
 					}catch (Exception e) {
 						e.printStackTrace();
 					}
 				}
 			}

 			// A failed request is ignored, so the list simply stays empty.
 			@Override
 			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
 			}
 		});
	}
 	
 	@Override
     public void onClick(View v) {
         switch (v.getId()) {
             case R.id.payment_unit_back_layout://返回图标
            	 popFragement();
                 break;
             default:
                 break;
       	}
    }
 	
    @Override
    public String getTAG() {
        return TAG;
    }
    
    /**
     * Ignores the entity it is given and only pops this fragment off the stack.
     */
    @Override
    public void CallBack(Object entity) {
        // 选择缴费单位
    	popFragement();
    }

	// 按缴费类型查找对应的缴费项目
	private PayProjects getDate(ArrayList<PayProjects> payProjectsList) {
		// Returns the first project whose payType equals the argument, so later duplicates are
		// never reached; null comes back when none match.
		for(PayProjects payProjects:payProjectsList){
			if(payType.equals(payProjects.getPayType())){
				return payProjects;
			}
		}
		return null;
	}
}
