/*
 * Stand-in for the umeng social SDK's config, which can't be had here. The only platform this app
 * adds is WeChat, which answers through WXCallbackActivity rather than an activity result, so no
 * request code has an SSO handler (getSsoHandler is the member this app calls).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
