/*
 * 友盟社会化 SDK 中微信平台 handler 的替身（此处无法获得，微信也没有）。
 * 它保存本应用调用的设置（构造函数 (Context, appId, appSecret)、setTargetUrl、setTitle、
 * setToCircle、showCompressToast）；addToSocialSDK 把微信好友，或在 setToCircle(true) 时把朋友圈，
 * 添加为可分享到的平台。
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private final String appId;
    private String targetUrl, title;
    private boolean toCircle, compressToast = true;

    /**
     * The context and appSecret are dropped here, where the SDK's handler keeps the secret for
     * WeChat authorization.
     */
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
