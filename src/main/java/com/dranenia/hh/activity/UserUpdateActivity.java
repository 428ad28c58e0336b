/*
 * Shows the logged-in user's avatar, nickname, gender and phone from the shared
 * MyApplication.uEntity, and opens the screens that edit them. Those child screens write their
 * changes into the same entity, so onResume reloads every field each time this screen comes back
 * to the front. Changing the avatar takes three steps. First, PhotographActivity returns a file
 * path. Next, the app server is asked for an upload token and key. Last, upload sends the file to
 * a host taken from StringURL.URL and stores the resulting image URL in the entity and in
 * preferences.
 */
package com.dranenia.hh.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Zone;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * 用户修改
 */
public class UserUpdateActivity extends BaseActivity {

	private RelativeLayout user_update_back_layout, user_update_username_layout,
			user_update_sex_layout,user_update_password_layout;
	private ImageView user_update_img;
	protected static final int TO_UPLOAD_FILE = 1;
	private TextView user_update_username,
	user_update_sex,user_update_phone;
	/**
	 * Request code for the gender sheet. onActivityResult has no branch for it; the new gender
	 * shows through the onResume reload.
	 */
	public static final int USER_SEX=88;
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * key holds the object name returned with the upload token and is handed to the upload
	 * manager.
	 */
	private String key,urla,userToken;
	private RelativeLayout user_update_phone_layout;
	/**
	 * One dialog spans both network steps of an avatar change. It is opened when a photo result
	 * arrives and closed by whichever callback ends the chain.
	 */
	private ProgressDialog progressDialog = null;
	private String picPath = null;
	
	private Bitmap bitmap = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update);
		ClassScreenManager.getClassScreenManager().pushActivity(this);
		
		user_update_img=(ImageView) findViewById(R.id.user_update_img);
		user_update_img.setOnClickListener(new UserUpdateClick());
		
		user_update_back_layout=(RelativeLayout) findViewById(R.id.user_update_back_layout);
		user_update_back_layout.setOnClickListener(new UserUpdateClick());
		
		user_update_username_layout=(RelativeLayout) findViewById(R.id.user_update_username_layout);
		user_update_username_layout.setOnClickListener(new UserUpdateClick());
		
		user_update_sex_layout=(RelativeLayout) findViewById(R.id.user_update_sex_layout);
		user_update_sex_layout.setOnClickListener(new UserUpdateClick());
		
		// The phone row gets no click listener, so it is display-only.
		user_update_phone_layout=(RelativeLayout) findViewById(R.id.user_update_phone_layout);
		
		user_update_password_layout=(RelativeLayout) findViewById(R.id.user_update_password_layout);
		user_update_password_layout.setOnClickListener(new UserUpdateClick());
		
		user_update_username=(TextView) findViewById(R.id.user_update_username);
		user_update_sex=(TextView) findViewById(R.id.user_update_sex);
		user_update_phone=(TextView) findViewById(R.id.user_update_phone);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				// The picker must return the file path under "photo_path", and data must be
				// non-null whenever this request ends with RESULT_OK.
				picPath = data.getStringExtra("photo_path");

				// The dialog is shown before the null check so that both branches can close it.
				progressDialog = ProgressDialog.show(UserUpdateActivity.this,null, "正在上传用户头像...", true);

				if (picPath != null) {

					String token=MyPreference.getInstance(UserUpdateActivity.this).getToken();
					
					String url = StringURL.URL+StringURL.user_upload_img+"?token="+token;
					
					// Step one is a GET with the login token. The reply
					// {"data":[{"token":...,"key":...}]} gives the upload credential and object
					// key in its first element.
					HttpUtil.get(url, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							
							if(statusCode==200){
								try {
									JSONObject jsonObject = new JSONObject( responseString);
									if (!jsonObject.isNull("data")) {
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										JSONObject o=jsonArray.getJSONObject(0);																				
										String token = o.getString("token");																	
										UserUpdateActivity.this.key = o.getString("key");
										UserUpdateActivity.this.upload(token,
												UserUpdateActivity.this.key);
										// Returning here leaves the dialog open for upload's
										// completion handler to close. Every other path falls
										// through to the failure toast below.
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// 没有取得上传凭证：关闭对话框并提示
							if (progressDialog.isShowing())
								progressDialog.dismiss();
							Toast.makeText(UserUpdateActivity.this,	"上传图片失败", 1000).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							if (progressDialog.isShowing())
								progressDialog.dismiss();
							Toast.makeText(UserUpdateActivity.this,"网络故障：上传失败", 1000).show();

						}
					});
				} else {
					progressDialog.dismiss();
					Toast.makeText(UserUpdateActivity.this, "上传的文件路径出错", Toast.LENGTH_LONG).show();

				}
			}
		}
		// super is called for every request code, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 上传图到七牛
	 * 
	 * @param token
	 * @param key
	 */
	private void upload(String token, final String key) {

		// 上传地址取自服务器地址 StringURL.URL（表单上传发往 http://主机:端口/）
		URI up = URI.create(StringURL.URL);
		// Host and port come from StringURL.URL. A URI with no explicit port reports -1, which is
		// mapped to 80, and the one host fills all four zone addresses. Example: a base URL with
		// host h and port 8080 uploads to h:8080.
		UploadManager uploadManager = new UploadManager(new Configuration.Builder().upPort(up.getPort() < 0 ? 80 : up.getPort())
				.zone(new Zone(up.getHost(), up.getHost(), up.getHost(), up.getHost())).build());
		// complete receives the key the file was stored under; that key appended to
		// StringURL.qiniuImg becomes the new avatar URL.
		uploadManager.put(picPath, key, token, 
				new UpCompletionHandler() {
					@Override
					public void complete(String k, ResponseInfo info, JSONObject response) {
						if (info.isOK()) {
							if (progressDialog.isShowing())
								progressDialog.dismiss();
							// The entity is updated first, so the displayed image and the saved
							// preferences use the same URL.
							MyApplication.uEntity.setProfileImgUrl(StringURL.qiniuImg + k);
							ImageLoader.getInstance().displayImage(MyApplication.uEntity.getProfileImgUrl(), user_update_img, MyApplication.userOptons());
							MyPreference.getInstance(UserUpdateActivity.this).saveUserInfo(MyApplication.uEntity);
							Toast.makeText(UserUpdateActivity.this,	"上传成功", 1000).show();
						} else {
							if (progressDialog.isShowing())
								progressDialog.dismiss();
							Toast.makeText(UserUpdateActivity.this,	"上传图片失败", 1000).show();
						}
					}
				},null);
	
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading here, and not only in onCreate, picks up what the name, gender and avatar
		// screens wrote into MyApplication.uEntity.
		loaduser();
	}

	/**
	 * 加载设置信息
	 */
	private void loaduser(){
		if(MyApplication.uEntity!=null){
			// A null or empty nickname falls back to the phone number.
			if(MyApplication.uEntity.getNickname()!=null&&!MyApplication.uEntity.getNickname().equals("")){
				user_update_username.setText(MyApplication.uEntity.getNickname());
			}else{
				user_update_username.setText(MyApplication.uEntity.getPhone());
			}
			
			// Gender is a string code. "1" and "2" get their own labels; null, empty, "0" and any
			// other value show the same default label.
			if(MyApplication.uEntity.getGender()==null||MyApplication.uEntity.getGender().equals("")){
				user_update_sex.setText("保密");
			}else if (MyApplication.uEntity.getGender().equals("0")) {
				user_update_sex.setText("保密");
			}else if (MyApplication.uEntity.getGender().equals("1")) {
				user_update_sex.setText("男");
			}else if(MyApplication.uEntity.getGender().equals("2")){
				user_update_sex.setText("女");
			}else{
				user_update_sex.setText("保密");
			}
			
			// The image view is only updated when a URL exists; otherwise it is left as it was.
			if(MyApplication.uEntity.getProfileImgUrl()!=null&&!MyApplication.uEntity.getProfileImgUrl().equals("")){
				 ImageLoader.getInstance().displayImage(MyApplication.uEntity.getProfileImgUrl(), 
						 user_update_img, MyApplication.userOptons());
			}
			
			
			user_update_phone.setText(MyApplication.uEntity.getPhone());
		}
	}
	
	
	/**
	 * 监听
	 */
	private class UserUpdateClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_update_back_layout:
				finish();
				break;
			case R.id.user_update_username_layout:
				Intent mIntent=new Intent(UserUpdateActivity.this,UpdateUserNameActivity.class);
				startActivity(mIntent);
				break;
				
			case R.id.user_update_img:
				// Started for a result with TO_SELECT_PHOTO, which onActivityResult uses to pick
				// up the chosen file path.
				Intent photoIntent=new Intent(UserUpdateActivity.this, PhotographActivity.class);
				startActivityForResult(photoIntent, TO_SELECT_PHOTO);
				
				break;
				
			case R.id.user_update_sex_layout:
				Intent mIntent1=new Intent(UserUpdateActivity.this,UpdateUserSexActivity.class);
				startActivityForResult(mIntent1,USER_SEX);
				break;
				
			case R.id.user_update_password_layout:
				Intent passwordIntent=new Intent(UserUpdateActivity.this,UserUtilActivity.class);
				// XGMI tells UserUtilActivity which mode to hand to its phone-check fragment. This
				// screen finishes right after starting it.
				passwordIntent.putExtra("arg", UserUtilActivity.XGMI);
				startActivity(passwordIntent);
				finish();
				break;

			default:
				break;
			}
		}
		
	}
}
