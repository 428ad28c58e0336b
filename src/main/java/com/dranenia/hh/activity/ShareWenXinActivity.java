/*
 * Shares a link to WeChat friends or to Moments through the Umeng social SDK. onCreate settles the
 * target link. addWXPlatform then registers one handler for each WeChat target and sets matching
 * share content, all before the user taps a button, so share only has to post to the chosen
 * platform. Single sign-on results come back through onActivityResult and are passed to the
 * handler for that request code.
 */
package com.dranenia.hh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享到微信好友或朋友圈；可选的"shareUrl"为分享链接，没有时分享邀请页
 */
public class ShareWenXinActivity extends BaseActivity {

	/**
	 * Obtained under the "com.umeng.share" descriptor; holds the share content set in
	 * addWXPlatform.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_wenxin);
		shareUrl = getIntent().getStringExtra("shareUrl");
		// Without a non-empty shareUrl extra, a fixed invitation page is used, with StringURL.URL
		// appended as its apiHost query parameter.
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = "http://www.home-app.example/share/index.html?apiHost=" + StringURL.URL;
		}
		findViewById(R.id.share_close_layout).setOnClickListener(this);
		findViewById(R.id.share_wenxin_wechat).setOnClickListener(this);
		findViewById(R.id.share_wenxin_pengyouquan).setOnClickListener(this);
		addWXPlatform();
	}

	private void addWXPlatform() {
		String appId = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		String title = "社区生活，一起来";
		String content = "缴费、充值、优惠、活动，社区里的事一站搞定，快来和我一起用吧！";
		UMImage localImage = new UMImage(this, R.drawable.shenbian_share);
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.setTargetUrl(shareUrl);
		wxHandler.addToSocialSDK();
		wxHandler.showCompressToast(false);

		// setToCircle(true) makes this second handler target Moments. Both handlers use the same
		// app credentials and link.
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setTargetUrl(shareUrl);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.showCompressToast(false);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(localImage);
		// Friends and Moments get the same text, title, image and link, each wrapped in the
		// content class for its platform.
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_close_layout:
			finish();
			break;
		case R.id.share_wenxin_wechat:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_wenxin_pengyouquan:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		default:
			break;
		}
	}

	private void share(SHARE_MEDIA platform) {
		mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// 200 为分享成功
				if (eCode == 200) {
					ToastUtil.ToastShort(ShareWenXinActivity.this, "分享成功");
					finish();
				} else {
					// Any other code keeps the screen open, so the user can retry or pick the
					// other target.
					ToastUtil.ToastShort(ShareWenXinActivity.this, "分享失败");
				}
			}
		});
	}

	/** 将SSO授权结果交给对应的处理器 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getSsoHandler gives null for a request code with no registered handler, so unrelated
		// results are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
