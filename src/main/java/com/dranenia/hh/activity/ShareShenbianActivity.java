/*
 * Share entry screen: the back button closes it, and the WeChat button opens ShareWenXinActivity
 * while this screen stays open beneath it. mController is the Umeng social service obtained under
 * the "com.umeng.share" descriptor. addWXPlatform registers WeChat friend and Moments handlers
 * with mController and sets the text, title, image and link for each. onActivityResult forwards
 * SSO authorization results to the handler registered for the request code.
 */
package com.dranenia.hh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.R;
import com.dranenia.hh.util.ClassScreenManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/** 
 * 会员分享 ———— 弹出分享平台界面
 * ClassName: ShareShenbianActivity 
 */
public class ShareShenbianActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created when the activity is constructed, so it already exists when onActivityResult is
	 * called.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private RelativeLayout share_back_layout,share_weixin_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_shenbian);
		ClassScreenManager.getClassScreenManager();
		ClassScreenManager.pushActivity(ShareShenbianActivity.this);
		
		share_back_layout = (RelativeLayout) findViewById(R.id.share_back_layout);
		share_back_layout.setOnClickListener(this);
		
		share_weixin_layout = (RelativeLayout) findViewById(R.id.share_weixin_layout);
		share_weixin_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_back_layout:
			finish();
			break;
		case R.id.share_weixin_layout:
			Intent intent = new Intent(this, ShareWenXinActivity.class);
			startActivity(intent);
			// No finish() here, so going back from the share screen returns to this one.
			break;
		default:
			break;
		}
		
	}
	
	private void addWXPlatform() {
    	//设置微信AppId和AppSecret
    	String appId = "YOUR_WECHAT_APP_ID";
    	String appSecret = "YOUR_WECHAT_APP_SECRET";
    	UMImage localImage = new UMImage(this, R.drawable.shenbian_share);
    	// Both handlers use the same app id and secret. The second handler is marked with
    	// setToCircle(true), which makes it the Moments handler.
    	UMWXHandler  wxHandler = new UMWXHandler(this,appId,appSecret);
    	wxHandler.setTargetUrl("http://www.umeng.com/social");
    	wxHandler.addToSocialSDK();
    	wxHandler.showCompressToast(false);
    	
    	UMWXHandler wxCircleHandler = new UMWXHandler(this,appId,appSecret);
    	wxCircleHandler.setTitle("身边管家");
    	//设置微信朋友圈分享url
    	wxCircleHandler.setTargetUrl("http://www.umeng.com/social");
    	wxCircleHandler.setToCircle(true);
    	wxCircleHandler.addToSocialSDK();
    	wxCircleHandler.showCompressToast(false);

    	//设置微信好友分享内容
    	WeiXinShareContent weixinContent = new WeiXinShareContent();
    	weixinContent .setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-微信");
    	//设置分享标题
    	weixinContent .setTitle("友盟社会化分享组件-微信");
    	//设置点击分享内容的跳转链接
    	weixinContent .setTargetUrl("http://www.umeng.com/social");
    	//设置分享图片
    	 weixinContent .setShareMedia(localImage );
    	// Friend content and Moments content are built as separate objects, each of a type tied to
    	// its own platform, and both are passed to the controller.
    	mController.setShareMedia(weixinContent );

    	//设置朋友圈分享的内容
    	CircleShareContent circleMedia = new CircleShareContent();
    	circleMedia.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-朋友圈");
    	//设置朋友圈title
    	circleMedia.setTitle("友盟社会化分享组件-朋友圈");
    	 circleMedia.setShareMedia(localImage );
    	//设置朋友圈点击跳转链接
    	circleMedia.setTargetUrl("http://www.umeng.com/social");
    	mController.setShareMedia(circleMedia);
    }
	
	/** 将SSO授权结果交给对应的处理器 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            UMSsoHandler ssoHandler = mController
                            .getConfig().getSsoHandler(requestCode);
            // Only request codes that match a registered SSO handler are forwarded; any other
            // result goes to super alone.
            if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
    } 
    
}
