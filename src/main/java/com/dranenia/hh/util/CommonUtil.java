/*
 * Small helpers for strike-through text and password character checks.
 */
package com.dranenia.hh.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * 通用方法
 */
public class CommonUtil {

    /**
     * 文字中间加横线（原价）
     */
    public static void setTextMidleLine(TextView textView) {
        // Adds strike-through and anti-aliasing to the existing paint flags instead of replacing
        // them.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 密码只能由数字和字母组成
     */
    public static boolean testPassWord(String password) {
        // The pattern uses *, so an empty string passes.
        return password.matches("[0-9A-Za-z]*");
    }
}
