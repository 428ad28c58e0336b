/*
 * Reports the device's connectivity from ConnectivityManager's active network: whether it is
 * connected, and a coarse label for its kind. Both public methods use one private lookup, which
 * yields null when the service or the active network is missing.
 */
package com.dranenia.hh.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：wifi、2g、3g、4g，无网络为 none
     */
    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected reports "none", the same as having no network
        // at all.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Only the mobile subtypes listed here map to "2g" or "4g". Every other subtype, including
        // unknown ones, falls through to "3g".
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return "2g";
        case TelephonyManager.NETWORK_TYPE_LTE:
            return "4g";
        default:
            return "3g";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
