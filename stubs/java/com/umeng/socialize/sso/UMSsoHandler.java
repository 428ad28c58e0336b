/*
 * Stand-in for the umeng social SDK's SSO platform handler, which can't be had here.
 * addToSocialSDK makes its platform one a share may go to; authorizeCallBack is called by the app
 * with activity results and has nothing to finish here.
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
