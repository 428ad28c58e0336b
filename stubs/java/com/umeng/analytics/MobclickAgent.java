/*
 * 友盟统计 SDK 中 MobclickAgent 的替身（此处无法获得，其统计服务器也没有）。
 * 本应用所做的调用（updateOnlineConfig、onResume、onPause、onPageStart、onPageEnd）
 * 只是上报使用情况，所以它们什么也不做。
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
