/*
 * 友盟推送 SDK 中注销回调的替身（此处无法获得；应用只声明了一个此类型的字段）。
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {

    void onUnregistered(String registrationId);
}
