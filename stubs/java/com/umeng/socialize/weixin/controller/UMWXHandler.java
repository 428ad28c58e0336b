/*
 * Stand-in for the umeng social SDK's WeChat platform handler, which can't be had here (nor
 * WeChat). It holds the settings this app calls (constructor (Context, appId, appSecret),
 * setTargetUrl, setTitle, setToCircle, showCompressToast); addToSocialSDK adds WeChat friends or,
 * with setToCircle(true), Moments as a platform to share to.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private final String appId;
    private String targetUrl, title;
    private boolean toCircle, compressToast = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void showCompressToast(boolean show) {
        this.compressToast = show;
    }
}
