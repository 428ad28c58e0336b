/*
 * 友盟推送 SDK 中注册回调的替身（此处无法获得）：PushAgent.enable 把设备 token 交给它。
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
