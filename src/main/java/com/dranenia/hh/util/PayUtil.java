/*
 * Starts the app's WXPayEntryActivity for a payment, passing the charge string in the Ping++
 * PaymentActivity charge extra and asking for a result with code 100. PAYTYPE_WX is the type used
 * in the pay URLs built by JsWebview and PingPage.
 */
package com.dranenia.hh.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class PayUtil {
	public static final int REQUEST_CODE_PAYMENT = 100;
	public static final int PAYTYPE_ZFB = 1;
	public static final int PAYTYPE_WX = 2;
	public static final int PAYTYPE_BD = 3;
	private static ProgressDialog progressDialog = null;


	public static void payOrder(Context context, String charge) {
		Intent intent = new Intent();
		String packageName = context.getPackageName();
		ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		// The context must be an Activity, since the result is requested through it.
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
		((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
}
