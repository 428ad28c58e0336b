/*
 * Lists the user's saved delivery addresses. Every onResume calls initDate, which clears the
 * shared static mDataList and requests the list with the stored token and the app version code. On
 * success it rebuilds mDataList from the response's "data" array and binds it to the list view
 * through a new HorizontalSlideAdapter. Because the fetch runs on each resume, returning from
 * AddressesActivity (opened by the add button) reloads the list. The empty-state image and the
 * text view are toggled by whether any address came back; on failure the progress dialog is
 * dismissed and a toast is shown.
 */
package com.dranenia.hh.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.HorizontalSlideAdapter;
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 收货地址
 * ClassName: ReceivingAddressActivity 
 */
public class ReceivingAddressActivity extends BaseActivity {
    private RelativeLayout add_address_layout,receiving_back_layout;
    private LinearLayout receiving_address_imgview;
    private TextView receiving_address_textview;
    private AddressesEntity addressesEntity;//收货地址对象
    /**
     * Public and static, so the list outlives any one instance of this screen and can be reached
     * from other classes. Each successful load replaces it with a new list.
     */
    public static ArrayList<AddressesEntity> mDataList;
    private HorizontalSlideAdapter adapter;//适配器
    private ListView mListView;
	private ProgressDialog dialog;
    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.receiving_address);
	ClassScreenManager.getClassScreenManager();
	ClassScreenManager.pushActivity(ReceivingAddressActivity.this);
	add_address_layout = (RelativeLayout)findViewById(R.id.add_address_layout);
	add_address_layout.setOnClickListener(new ReceivingClick());
	receiving_back_layout = (RelativeLayout)findViewById(R.id.receiving_back_layout);
	receiving_back_layout.setOnClickListener(new ReceivingClick());
	receiving_address_imgview = (LinearLayout)findViewById(R.id.receiving_address_imgview);
	mListView = (ListView)findViewById(R.id.horizontalSlideDeleteListView);
	receiving_address_textview = (TextView)findViewById(R.id.receiving_address_textview);
	// The dialog is created with an empty message; both callbacks dismiss it only if it is
	// showing.
	dialog = DialogUtils.getProgressDialog(this, "");
	
	
    }
    private class ReceivingClick implements View.OnClickListener{

	@Override
	public void onClick(View v) {
	    
	    switch (v.getId()) {
	    case R.id.add_address_layout://编辑地址
		Intent intent = new Intent(ReceivingAddressActivity.this,AddressesActivity.class);
		startActivity(intent);
		break;
	    case R.id.receiving_back_layout://返回
		finish();
		break;
	    }
	}
	
    }
    /**
     * Clears the old list in place before the request, so until the response arrives mDataList
     * holds no items. It is null before the first load.
     */
    public void initDate(){
	if(mDataList != null)
        mDataList.clear();
	
	String token = MyPreference.getInstance(this).getToken();
	
	int ver = MyApplication.getVersionCode(this);
	// The token and version are appended to the query string exactly as stored, without URL
	// encoding.
	String url = StringURL.GET_ADDRESS+"?token="+token+"&version="+ver;
	HttpUtil.get(url, new TextHttpResponseHandler() {	    
	    @SuppressLint("NewApi")
	    @Override
	    public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
		    if (dialog.isShowing()) {
					dialog.dismiss();
				}
		    // Each response builds a fresh list instead of refilling the cleared one.
		    mDataList = new ArrayList<AddressesEntity>();
		    JSONObject  jsonObject = new JSONObject(responseString);
		    // isNull is true both for a missing key and for a JSON null. In either case the list
		    // stays empty and the empty-state image is shown.
		    if(!jsonObject.isNull("data") ){
		    JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
		    if(jsonArray != null){
		    for(int i =0;i<jsonArray.length();i++){
			addressesEntity = new AddressesEntity();
			JSONObject object = jsonArray.getJSONObject(i);
			addressesEntity.setId(object.optString("id"));
			addressesEntity.setPhoneNumber(object.optString("phoneNumber"));
			addressesEntity.setReceiverName(object.optString("receiverName"));
			// The province is joined into the display address with a space, and the province field
			// is set empty. For example, province "A" with address "B" gives "A B" and province
			// "".
			addressesEntity.setAddress(object.optString("province")+" "+object.optString("address"));
			addressesEntity.setProvince("");
			addressesEntity.setAddressStatus(object.optString("addressStatus"));
			addressesEntity.setZipCode(object.optString("zipCode"));
			mDataList.add(addressesEntity);
		    }
		    }
		    }
		    
		        // A new adapter is made on every successful load; this activity is passed both as
		        // the context and as the third argument.
		        adapter = new HorizontalSlideAdapter(ReceivingAddressActivity.this, mDataList,ReceivingAddressActivity.this);
			mListView.setAdapter(adapter);
			
			// mDataList was just assigned, so it is non-null here. An empty result shows the image
			// and hides the text view; a non-empty one does the reverse.
			if(mDataList != null){
			    if(mDataList.size() > 0){
				receiving_address_imgview.setVisibility(View.GONE);
				receiving_address_textview.setVisibility(View.VISIBLE);
			    }else{
				receiving_address_imgview.setVisibility(View.VISIBLE);
				receiving_address_textview.setVisibility(View.GONE);
			    }
			}
		} catch (Exception e) {
		    // On a parse error the list view keeps its previous adapter, even though mDataList has
		    // already been replaced.
		    e.printStackTrace();
		}
	    }
	    
	    @Override
	    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if (dialog.isShowing()) {
					dialog.dismiss();
				}
		ToastUtil.ToastShort(ReceivingAddressActivity.this, "网络加载过慢！请稍后再试");
		
	    }
	});
      
    }
    @Override
    protected void onResume() {
	super.onResume();
	
	// initDate runs on every resume, including the first one right after onCreate, so the list is
	// always reloaded when the screen is shown.
	initDate();
    }
}
