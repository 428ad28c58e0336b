/*
 * Shows one activity's details: the "args" entity from the intent supplies the id, type and
 * cross-link, a HuoDongFragment renders the content, and a bottom bar offers sign-up, cancel and
 * QR check-in buttons. Each resume reloads the fragment, re-reads the login token and, unless a
 * cross-link is set, fetches the detail record to decide which buttons show. Sign-up, cancel and
 * scan results call the server with the token, then toggle the buttons and reload the fragment.
 * The fragment sits in a static field, and after recreation that field is replaced by the restored
 * instance. WeChat share content is registered with the Umeng controller during creation.
 */
package com.dranenia.hh.view.scrollview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.BaoMingActivity;
import com.dranenia.hh.activity.LoginNewActivity;
import com.dranenia.hh.activity.ShareWenXinActivity;
import com.dranenia.hh.entity.HomeActivitysEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActivityDetailsActionActivity extends Activity implements
		View.OnClickListener {
    /**
     * Built in onCreate around the action bar and its background drawable, then handed out through
     * getFadingActionBarHelper.
     */
    private FadingActionBarHelper mFadingActionBarHelper;
	private static final String TAG = ActivityDetailsActionActivity.class
			.getSimpleName();
	
	private ActionBar mActionBar;
	private Button webview_actionbar_share;
//	url参数
	String id;//活动ID
	String actype;//活动类型
	String crosslink;//交互类型
	//用户登录参数
	String token;//用于判断是否登录
	//其他参数
	public static HuoDongFragment hdFragment;
	/**
	 * Umeng controller keyed by "com.umeng.share"; addWXPlatform stores the WeChat share contents
	 * on it.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private ProgressDialog progressDialog = null;
	private Button webview_actionbar_back_layout;
	private  LinearLayout webview_body_dibu;//活动详情的布局
	private	RelativeLayout webview_body_baoming;//报名的按钮
	private	RelativeLayout webview_body_quxiaobaoming;//取消报名的按钮
	private	RelativeLayout webview_body_saoma;//扫码的按钮
	private	RelativeLayout webview_body_myhuodong;//我的活动的按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//动作栏
		setContentView(R.layout.webview_content);
		
		mActionBar = getActionBar();
		// DISPLAY_SHOW_CUSTOM alone replaces the title and home area with the custom bar, whose
		// back and share buttons are routed to onClick.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(R.layout.webview_actionbar);
//		返回和分享
		webview_actionbar_back_layout = (Button) mActionBar.getCustomView().findViewById(R.id.webview_actionbar_back_layout);
		webview_actionbar_back_layout.setOnClickListener(this);
		webview_actionbar_share = (Button) mActionBar.getCustomView().findViewById(R.id.webview_actionbar_share);
		webview_actionbar_share.setOnClickListener(this);
		mActionBar.getCustomView().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		
		mFadingActionBarHelper = new FadingActionBarHelper(getActionBar(),
                getResources().getDrawable(R.drawable.actionbar_bg));
        
         // The launching intent must carry a HomeActivitysEntity under "args"; if it is absent,
         // haeInfo is null and the next line throws. getActivityId is joined with "" to make the
         // string id used in every request URL.
         HomeActivitysEntity haeInfo = (HomeActivitysEntity)getIntent().getSerializableExtra("args");
		  id = haeInfo.getActivityId()+"";
		  actype = haeInfo.getActType();
		  crosslink = haeInfo.getCrossLink();
		 init();
		 
			hdFragment = new HuoDongFragment(this,id,actype,crosslink);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container_view, hdFragment)
                    .commit();
        } else {
            // 重建时显示的是恢复的那个 fragment，onResume 要重新加载的是它
            hdFragment = (HuoDongFragment) getFragmentManager().findFragmentById(R.id.container_view);
        }
	}
	
	public FadingActionBarHelper getFadingActionBarHelper() {
        return mFadingActionBarHelper;
    }

	@Override
	protected void onResume() {
		super.onResume();
		hdFragment.reloadWebView();
		// Re-read on every resume so that a login finished in LoginNewActivity applies when the
		// user comes back.
		token =  MyPreference.getInstance(this).getToken();
		 webview_body_dibu = (LinearLayout) findViewById(R.id.webview_body_dibu);
		webview_body_baoming =(RelativeLayout) findViewById(R.id.webview_body_baoming);
		webview_body_quxiaobaoming =(RelativeLayout) findViewById(R.id.webview_body_quxiaobaoming);
		webview_body_saoma = (RelativeLayout) findViewById(R.id.webview_body_saoma);
		webview_body_myhuodong = (RelativeLayout) findViewById(R.id.webview_body_myhuodong);
		// A cross-link that is non-empty and not the literal text "null" hides the whole bottom
		// bar and skips the detail request. For example, a crosslink of "null" still takes the
		// request path.
		if(crosslink != null && !crosslink.equals("") && !crosslink.equals("null")){
			webview_body_dibu.setVisibility(View.GONE);
		}else{
			webview_body_baoming.setOnClickListener(new MyviewOnclick());
			webview_body_quxiaobaoming.setOnClickListener(new MyviewOnclick());
			webview_body_saoma.setOnClickListener(new MyviewOnclick());
			// The bar is shown before the request returns; on failure, or on a parse error, it
			// stays visible with whatever button states it already had.
			webview_body_dibu.setVisibility(View.VISIBLE);
			String url = StringURL.URL+StringURL.xiangqing+id+"?token="+token;
			//活动详情
			HttpUtil.get(url, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					try {
						if(statusCode == 200){
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray  jsonArratdata = jsonObject.optJSONArray("data");
							 // Only the first element of "data" is read. A missing array or
							 // element raises NullPointerException, which the catch below
							 // swallows, leaving the bar as it was.
							 JSONObject  data = jsonArratdata.optJSONObject(0);
							 boolean isJoin = data.optBoolean("isJoin"); 
							 boolean start = data.optBoolean("joinStatus");
							 String needSignup = data.optString("needSignup");//是否需要报名
							 // When sign-up is needed: if isJoin and joinStatus are both true, the
							 // my-activity button replaces sign-up; isJoin true with joinStatus
							 // false shows sign-up; isJoin false hides the bar whatever joinStatus
							 // is. optBoolean reads a missing key as false.
							 if("1".equals(needSignup)){
								 //显示， 下面提交按钮
								  if(isJoin == true && start == true){
									 //已报名
									 webview_body_baoming.setVisibility(View.GONE);
									 webview_body_myhuodong.setVisibility(View.VISIBLE);
									 webview_body_dibu.setVisibility(View.VISIBLE);
								  }else if(isJoin == true && start == false){
									  webview_body_baoming.setVisibility(View.VISIBLE);
									  webview_body_myhuodong.setVisibility(View.GONE);
									  webview_body_dibu.setVisibility(View.VISIBLE);
								  }else if(isJoin == false && start == true){
									  webview_body_dibu.setVisibility(View.GONE);
								  }else if(isJoin == false && start == false){
									  webview_body_dibu.setVisibility(View.GONE);
								  }
							 }else{
								 //无需报名，隐藏下面提交按钮
								 webview_body_dibu.setVisibility(View.GONE);
							 }
							 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
		}
	}
	
	// 扫封二维码标示
	public static final int SAOYISAO = 0;

	
	//扫码result回调结果
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    	
        // Scan results are accepted only for request SAOYISAO with resultCode RESULT_CANCELED and
        // a non-null intent. The text under "result" is passed to xianxiasaoma as the URL to call.
        if (requestCode == SAOYISAO && resultCode == RESULT_CANCELED && data != null) {// 扫封二维码
        	String result = data.getStringExtra("result");
        	xianxiasaoma(result);
    	}
    }
	
	//报名
	private void signUpActivity(){
		 // The URL is built as base + baoming path + id + "/join", with the token as the only
		 // query parameter; id comes from onCreate and token from the latest onResume.
		 String url = StringURL.URL+StringURL.baoming+id+"/join"+"?token="+token;
		 HttpUtil.get(url, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					Toast.makeText(ActivityDetailsActionActivity.this, "报名失败！网络异常", 1000).show();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					if(statusCode == 200){
						try {
							// The exact body "{}" counts as success. Any other body is read as an
							// error object whose restMessage.message is toasted, and a body
							// lacking those keys only prints the JSONException. Non-200 codes that
							// reach onSuccess do nothing.
							if(responseString.equals("{}")){
								hdFragment.reloadWebView();
								webview_body_baoming.setVisibility(View.GONE);
								webview_body_myhuodong.setVisibility(View.VISIBLE);
								// After a successful join, the fragment is reloaded, the buttons
								// switch from sign-up to my-activity, and BaoMingActivity is
								// opened.
								Intent intent = new Intent(ActivityDetailsActionActivity.this ,BaoMingActivity.class);
								startActivity(intent);
							}else{
								JSONObject jsonObject = new JSONObject(responseString);
								JSONObject jsonObject2 = jsonObject.getJSONObject("restMessage");
								jsonObject2.getString("code");
								String resultdata = jsonObject2.getString("message");
								Toast.makeText(ActivityDetailsActionActivity.this, resultdata, 1000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
	}
	
	//取消报名
	private void cancleSignUpActivity(){
		// Same URL shape as signUpActivity, but it ends in "/quit" and is sent as an HTTP DELETE.
		String deleteurl = StringURL.URL+StringURL.baoming+id+"/quit"+"?token="+token;
		 HttpUtil.delete(deleteurl, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Toast.makeText(ActivityDetailsActionActivity.this, "取消报名失败！网络异常", 1000).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					if(statusCode == 200){
						try {
							// On "{}", the buttons switch back to sign-up; other bodies follow the
							// same error path as sign-up.
							if(responseString.equals("{}")){
								hdFragment.reloadWebView();
								webview_body_baoming.setVisibility(View.VISIBLE);
								webview_body_myhuodong.setVisibility(View.GONE);
								Toast.makeText(ActivityDetailsActionActivity.this, "取消报名成功", 1000).show();
							}else{
								JSONObject jsonObject = new JSONObject(responseString);
								JSONObject jsonObject2 = jsonObject.getJSONObject("restMessage");
								jsonObject2.getString("code");
								String resultdata = jsonObject2.getString("message");
								Toast.makeText(ActivityDetailsActionActivity.this, resultdata, 1000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
	}
	//线下扫码
	private void xianxiasaoma(String url){
		// The scanned text is requested only if it shares scheme, host and port with the service
		// base URL; otherwise a failure toast is shown and nothing is sent.
		if(!isServiceUrl(url)){
			Toast.makeText(ActivityDetailsActionActivity.this, "扫码失败", 1000).show();
			return;
		}
		// Reads the token fresh from preferences; this local shadows the field of the same name.
		String token = MyPreference.getInstance(this).getToken();
	      HttpUtil.get(url+"?token="+token,new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					ToastUtil.ToastShort(ActivityDetailsActionActivity.this, "网络不给力");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					if(statusCode == 200){
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// Only retcode 2100 counts as failure. A response without retcode
							// defaults to -100 and is treated as success, which hides both the
							// sign-up and my-activity buttons and reloads the fragment.
							Integer apirerrorinfo= jsonObject.optInt("retcode",-100);
							if(apirerrorinfo == 2100){
								Toast.makeText(ActivityDetailsActionActivity.this, "扫码失败", 1000).show();
							}else{
								Toast.makeText(ActivityDetailsActionActivity.this, "扫码成功", 1000).show();
								webview_body_baoming.setVisibility(View.GONE);
								webview_body_myhuodong.setVisibility(View.GONE);
								hdFragment.reloadWebView();
							   }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			});
	}
	
		//扫码得到的地址须与服务地址同源
	private static boolean isServiceUrl(String url){
		if(url == null){
			return false;
		}
		Uri target = Uri.parse(url.trim());
		Uri base = Uri.parse(StringURL.URL);
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getPort() == base.getPort();
	}
	
		//分享和返回的onclick事件
		@Override
		public void onClick(View v) {
			// Share opens ShareWenXinActivity and back finishes this activity; any other id falls
			// through with no action.
			switch(v.getId()){
				case R.id.webview_actionbar_share:
					Intent intent = new Intent(this ,ShareWenXinActivity.class);
					startActivity(intent);
					break;
				case R.id.webview_actionbar_back_layout:
					finish();
					break;
			}
		}
		
		
		 public void init(){
			   addWXPlatform();
		      }
		
		/**
		 * Registers two WeChat handlers, one for friends and one switched to circle mode with
		 * setToCircle, then stores a friend share content and a circle share content on
		 * mController. Both contents use the same image and target URL.
		 */
		private void addWXPlatform() {
	        // 添加微信平台
	        String appId = "YOUR_WEIXIN_APP_ID";
	        String appSecret = "YOUR_WEIXIN_APP_SECRET";
	        // 添加微信分享内容
	        UMImage urlImage = new UMImage(this, R.drawable.shenbian_share);
	        // 添加微信好友
	        UMWXHandler wxHandler = new UMWXHandler(this,appId,appSecret);
	        wxHandler.setTargetUrl("http://www.umeng.com/social");
	        wxHandler.addToSocialSDK();
	        wxHandler.showCompressToast(false);
	        
	        // 添加微信朋友圈
	        UMWXHandler wxCircleHandler = new UMWXHandler(this,appId,appSecret);
	        wxCircleHandler.setTitle("身边管家");
	        wxCircleHandler.setTargetUrl("http://www.umeng.com/social");
	        wxCircleHandler.setToCircle(true);
	        wxCircleHandler.addToSocialSDK();
	        wxCircleHandler.showCompressToast(false);
	        
	        
	        // 设置微信好友、分享内容
	        WeiXinShareContent weixinContent = new WeiXinShareContent();
	        weixinContent
	                .setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-微信");
	        weixinContent.setTitle("友盟社会化分享组件-微信");
	        weixinContent.setTargetUrl("http://www.umeng.com/social");
	        weixinContent.setShareMedia(urlImage);
	        mController.setShareMedia(weixinContent);
	        // 设置微信朋友圈分享内容
	        CircleShareContent circleMedia = new CircleShareContent();
	        circleMedia.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-朋友圈");
	        circleMedia.setTitle("友盟社会化分享组件-朋友圈");
	        circleMedia.setShareMedia(urlImage);
	        circleMedia.setTargetUrl("http://www.umeng.com/social");
	        mController.setShareMedia(circleMedia);
		}
		/**
		 * Shared listener for the sign-up, cancel and scan buttons that onResume wires up,
		 * dispatching on the view id.
		 */
		private class MyviewOnclick implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.webview_body_baoming:
					   new DialogUtils();
					// The confirm callback checks the token at click time. With no token it opens
					// LoginNewActivity instead, and onResume re-reads the token when the user
					// returns.
					DialogUtils.showDialog(ActivityDetailsActionActivity.this, "是否确定要报名此活动？","确定","取消",  new IBminterface() {
						@Override
						public void Baomingclick() {
							if(token != null && !token.equals("")){
								signUpActivity();
							}else{
								Intent mIntent = new Intent(ActivityDetailsActionActivity.this,LoginNewActivity.class);
								startActivity(mIntent);
								Toast.makeText(ActivityDetailsActionActivity.this, "快去登录领红包！", 1000).show();
							}
						}
					});
					break;
				case R.id.webview_body_quxiaobaoming:
					// Cancelling checks only for a non-empty activity id; the token is not checked
					// before the DELETE request is sent.
					if(id != null && !id.equals("")){
						 new DialogUtils();
							DialogUtils.showDialog(ActivityDetailsActionActivity.this, "是否确定取消报名？","确定","关闭",  new IBminterface() {
								@Override
								public void Baomingclick() {
									cancleSignUpActivity();
								}
							});
					}else{
						Toast.makeText(ActivityDetailsActionActivity.this, "活动已结束！", 1000).show();
					}
					break;
				case R.id.webview_body_saoma:
					if(token != null && !token.equals("")){
						// Launches the scanner through an implicit action string with request code
						// SAOYISAO, so its answer arrives in onActivityResult.
						Intent intent = new Intent("com.zxing.activity.CAPTUREACTIVITY");
			            startActivityForResult(intent, SAOYISAO);
					}else{
						Intent intent = new Intent(ActivityDetailsActionActivity.this,LoginNewActivity.class);
						startActivity(intent);
						Toast.makeText(ActivityDetailsActionActivity.this, "快去登录领红包！", 1000).show();
					}
					break;
				}
			}
		}
}
