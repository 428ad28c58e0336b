/*
 * Stand-in for the umeng analytics SDK's MobclickAgent, which can't be had here (nor its statistics
 * server). The calls this app makes (updateOnlineConfig, onResume, onPause, onPageStart, onPageEnd)
 * only report usage, so they do nothing.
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
