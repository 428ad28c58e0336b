/*
 * 友盟更新 SDK 中 UmengUpdateAgent 的替身（此处无法获得）。没有更新服务器，
 * 所以每次检查都找不到更新的版本：update(Context) 是启动时的静默检查，什么也不提示；
 * forceUpdate(Context) 是用户要求的检查，用 toast 提示这一点。
 */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
