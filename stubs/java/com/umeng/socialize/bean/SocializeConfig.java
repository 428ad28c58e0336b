/*
 * 友盟社会化 SDK 中配置的替身（此处无法获得）。本应用添加的唯一平台是微信，
 * 它通过 WXCallbackActivity 而不是 activity 结果答复，所以没有哪个请求码有 SSO handler
 * （getSsoHandler 是本应用调用的成员）。
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
