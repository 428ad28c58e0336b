/*
 * Shows a full-width option sheet anchored to the bottom, where the user picks one of three gender
 * codes or closes the sheet. A tap on an option stores 1, 2 or 0 in the sex field and checks for a
 * saved login token. submit then sends that field as "gender" in a JSON body by HTTP PUT to the
 * user-update endpoint. When the reply carries a data array, the returned gender is written into
 * MyApplication.uEntity and saved with MyPreference before the sheet closes. UserUpdateActivity
 * re-reads that shared entity to display it.
 */
package com.dranenia.hh.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择性别
 */
public class UpdateUserSexActivity extends BaseActivity implements View.OnClickListener{
	private ProgressDialog progressDialog = null;
	/**
	 * Holds the code of the last tapped option and is -1 until one is tapped. submit reads this
	 * field, not a parameter, so onClick must set it before calling updateSex.
	 */
	private int sex=-1;
	
	private RelativeLayout user_sex_baomi_layout,user_sex_nv_layout,user_sex_nan_layout,
	user_sex_close_layout;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_sex);
		ClassScreenManager.getClassScreenManager().pushActivity(this);
		
		// The window is anchored to the bottom, stretched to screen width and sized to its
		// content, so the layout shows as a sheet. R.style.mystyle supplies its window animations.
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		user_sex_baomi_layout=(RelativeLayout) findViewById(R.id.user_sex_baomi_layout);
		user_sex_baomi_layout.setOnClickListener(this);
		
		user_sex_nv_layout=(RelativeLayout) findViewById(R.id.user_sex_nv_layout);
		user_sex_nv_layout.setOnClickListener(this);
		
		user_sex_nan_layout=(RelativeLayout) findViewById(R.id.user_sex_nan_layout);
		user_sex_nan_layout.setOnClickListener(this);
		
		user_sex_close_layout=(RelativeLayout) findViewById(R.id.user_sex_close_layout);
		user_sex_close_layout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Option codes: the nan layout sends 1, the nv layout 2 and the baomi layout 0. These
		// match the strings UserUpdateActivity maps to labels.
		case R.id.user_sex_nan_layout:
			sex=1;
			updateSex(sex);
			break;
			
			
		case R.id.user_sex_nv_layout:
			sex=2;
			updateSex(sex);
			break;
			
			
		case R.id.user_sex_baomi_layout:
			sex=0;
			updateSex(sex);

			break;

			
			
		case R.id.user_sex_close_layout:
			finish();
			break;

		default:
			break;
		}
		
	}

	public void updateSex(int sex) {
		String userToken = MyPreference.getInstance(UpdateUserSexActivity.this).getToken();
		// Proceeds only when a non-empty token is saved; otherwise a toast is shown and no dialog
		// or request is made.
		if (userToken != null && !userToken.equals("")) {
			submit(userToken);
		} else {
			Toast.makeText(UpdateUserSexActivity.this, "尚未登录！",
					1000).show();
		}
	}
	
	private void submit(String token) {
		progressDialog=DialogUtils.getProgressDialog(this, "获取数据中...");
		// The token goes in the query string, and the body holds only the gender field.
		String url = StringURL.URL + StringURL.update_user + "?token="
				+ token;
		JSONObject json = new JSONObject();
		// Building the body and starting the request share one try. An exception at either step
		// prints its trace and no request is sent.
		try {
			json.put("gender", sex);
			HttpEntity entity = new StringEntity(json.toString(),"UTF-8");
			HttpUtil.put(this, url, entity, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {

                        if(statusCode==200){
                        	
                        	Toast.makeText(UpdateUserSexActivity.this, "修改成功", 1000).show();
                        	
                        	try {
								JSONObject jsonObject = new JSONObject(responseString);
								
								
								// The reply is read as {"data":[{"gender":...}]}. The gender is
								// taken as a string, the form UserUpdateActivity compares against
								// "0", "1" and "2".
								if(!jsonObject.isNull("data")){
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									JSONObject obj = jsonArray.getJSONObject(0);
									
									//修改全局的用户实体
									MyApplication.uEntity.setGender(obj.getString("gender"));
							    //同时更新本地信息
									
									MyPreference.getInstance(UpdateUserSexActivity.this).saveUserInfo(MyApplication.uEntity);
									UpdateUserSexActivity.this.finish();
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								// The dialog is closed whether parsing succeeded or threw.
								if(progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								
							}
                        }
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// On a network failure the dialog is closed and the sheet stays open, so the
					// user can tap again.
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					ToastUtil.ToastShort(UpdateUserSexActivity.this, "网络不给力");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
