package com.dranenia.hh.util;

/**
 * 号码校验
 */
public class IDCardUtil {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // A null number returns false instead of throwing.
        return mobiles != null && mobiles.matches("1\\d{10}");
    }
}
