/*
 * Stand-in for the umeng push SDK's PushAgent, which can't be had here (no push server exists).
 * It keeps the enabled state in SharedPreferences and gives the register callback a device token
 * made once on this device. Members this app calls: getInstance(Context), enable(),
 * enable(IUmengRegisterCallback), disable().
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
            callback.onRegistered(token);
        }
    }

    public void disable() {
        prefs.edit().putBoolean("enabled", false).commit();
    }
}
