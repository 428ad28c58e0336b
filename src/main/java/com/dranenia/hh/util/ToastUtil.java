/*
 * Shows short or long Android toasts. The resource-id overload resolves its text through the
 * context and then delegates to the string overload.
 */
package com.dranenia.hh.util;

import android.content.Context;

/**
 * 提示
 */
public class ToastUtil {

    public static void ToastShort(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * isLong 为 true 时长时间显示
     */
    public static void Toast(Context context, int resId, boolean isLong) {
        // getString throws Resources.NotFoundException for an unknown id.
        Toast(context, context.getString(resId), isLong);
    }

    public static void Toast(Context context, String msg, boolean isLong) {
        android.widget.Toast.makeText(context, msg,
                isLong ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }
}
