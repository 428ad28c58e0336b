/*
 * Lets a logged-in user change their nickname. The confirm button reads the text field, checks it,
 * and sends it as a JSON body in an HTTP PUT to the user-update endpoint, with the saved token in
 * the query string. When the server answers with a data array, the name it returns is copied into
 * the shared MyApplication.uEntity and saved through MyPreference, and then the screen closes. The
 * calling screen can then show the new name on its next refresh. The back layout only closes the
 * screen.
 */
package com.dranenia.hh.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 修改昵称
 */
public class UpdateUserNameActivity extends BaseActivity{
	/**
	 * Created in submit for each request and dismissed by the response callbacks; both callbacks
	 * read this field, so submit must assign it before the request starts.
	 */
	private ProgressDialog progressDialog;
	
	private RelativeLayout update_username_back_layout,update_username_ok;
	private EditText update_username_edittext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_username);
		
		ClassScreenManager.getClassScreenManager().pushActivity(this);
		
		update_username_edittext=(EditText) findViewById(R.id.update_username_edittext);
		
		update_username_ok=(RelativeLayout) findViewById(R.id.update_username_ok);
		// Both layouts share one listener class, which tells them apart by view id.
		update_username_ok.setOnClickListener(new UpdateUserNameClick());
		
		update_username_back_layout=(RelativeLayout) findViewById(R.id.update_username_back_layout);
		update_username_back_layout.setOnClickListener(new UpdateUserNameClick());
		
	}
	
	/**
	 * 按钮事件
	 */
	private class UpdateUserNameClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_username_back_layout:
				finish();
				break;
			case R.id.update_username_ok:
				// Checks run in order: login token, then empty text, then length. Only input that
				// passes all three reaches submit.
				String userToken = MyPreference.getInstance(UpdateUserNameActivity.this)
						.getToken();
				
				// 判断是否已登录，不能为空
				if (userToken != null && !userToken.equals("")) {
					String newname = update_username_edittext.getText().toString();
					if (newname.equals("")) {
						Toast.makeText(UpdateUserNameActivity.this,
								"不能为空！", 1000).show();
						
					} else {
						// Length counts UTF-16 chars, so an 11-character name is rejected and a
						// 10-character one is sent.
						if(newname.length()>10){
							Toast.makeText(UpdateUserNameActivity.this,
									"昵称不能超过10个字符！", 1000).show();
						}else {
							submit(userToken,newname);
						}
					    
					}
				} else {
					Toast.makeText(UpdateUserNameActivity.this,"尚未登录！", 1000)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void submit(String token,String newname) {
		progressDialog=DialogUtils.getProgressDialog(this, "获取数据中...");
		// The token travels in the query string; the body carries only the name field.
		String url =StringURL.URL+StringURL.update_user+"?token="+token;
		// If building the body throws, the trace is printed and the PUT is still made with entity
		// left null.
		HttpEntity entity = null;
		JSONObject json = new JSONObject();
		try {
			json.put("name", newname);
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.put(this, url, entity, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(UpdateUserNameActivity.this, "网络不给力");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				if (statusCode == 200) {
					Toast.makeText(UpdateUserNameActivity.this, "修改成功",
							1000).show();
					try {
						// The reply is read as {"data":[{"name":...}]}; only the first element of
						// data is used.
						JSONObject jsonObject = new JSONObject(responseString);
						if (!jsonObject.isNull("data")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							JSONObject obj = jsonArray.getJSONObject(0);
							
							//修改全局 userEntity 然后下次进入修改界面的时候，重新赋值
							MyApplication.uEntity.setNickname(obj.getString("name"));
							
							//同时更新本地信息
							
							MyPreference.getInstance(UpdateUserNameActivity.this).saveUserInfo(MyApplication.uEntity);
							
							//返回
							UpdateUserNameActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
					// The finally block closes the dialog whether parsing succeeded or threw a
					// JSONException.
					if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
				} 
			}
		});

	}

}
