/*
 * 友盟推送 SDK 中 PushAgent 的替身（此处无法获得，也没有推送服务器）。
 * 它把启用状态保存在 SharedPreferences 中，并把在本设备上生成一次的设备 token 交给注册回调。
 * 本应用调用的成员：getInstance(Context)、enable()、enable(IUmengRegisterCallback)、disable()。
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        // This builds a new agent on every call, where the SDK returns one shared instance. Calls
        // still agree because all state sits in the umeng_push preferences.
        return new PushAgent(context);
    }

    public void enable() {
        enable(null);
    }

    public void enable(IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putBoolean("enabled", true).putString("device_token", token).commit();
        if (callback != null) {
            // The callback runs at once on the caller's thread, where the SDK reports the token
            // only after registering with its server.
            callback.onRegistered(token);
        }
    }

    public void disable() {
        prefs.edit().putBoolean("enabled", false).commit();
    }
}
