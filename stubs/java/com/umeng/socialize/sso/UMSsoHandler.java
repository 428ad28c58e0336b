/*
 * 友盟社会化 SDK 中 SSO 平台 handler 的替身（此处无法获得）。addToSocialSDK 使其平台成为分享可以去
 * 往的平台；authorizeCallBack 由应用在收到 activity 结果时调用，在这里没有需要完成的事。
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {
    private static final Set<SHARE_MEDIA> ADDED = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized boolean isAdded(SHARE_MEDIA platform) {
        return ADDED.contains(platform);
    }

    public abstract SHARE_MEDIA getPlatform();

    public void addToSocialSDK() {
        synchronized (UMSsoHandler.class) {
            ADDED.add(getPlatform());
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
