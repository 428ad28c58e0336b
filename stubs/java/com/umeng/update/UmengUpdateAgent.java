/*
 * Stand-in for the umeng update SDK's UmengUpdateAgent, which can't be had here. No update server
 * exists, so every check finds no newer version: update(Context), the silent check at start, says
 * nothing; forceUpdate(Context), the check the user asks for, says so in a toast.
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
