/*
 * Bridges a WebView page to native payment. The page calls payTest through the JavaScript
 * interface, which builds the coin-purchase pay URL from the id, token and amount and hands it to
 * the hosting activity.
 */
package com.dranenia.hh.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dranenia.hh.activity.YingBiBaoActivity;

public class JsWebview {
	private Context mContext;
	private Activity mactivity;
	private String id;
	private String token;
	private String amount;// 支付的金额
	private static final int REQUEST_CODE_PAYMENT = 1;

	public JsWebview(Context Cont, String id, String token, String amount, Activity activity) {
		mContext = Cont;
		this.id = id;
		this.token = token;
		this.amount = amount;
		mactivity=activity;
	}

	@JavascriptInterface
	public void payTest() {
		Toast.makeText(mContext, "我是张三", Toast.LENGTH_SHORT).show();
		// The activity passed in must be a YingBiBaoActivity, or the cast below throws
		// ClassCastException.
		String URL_Pay = StringURL.URL + "activities/" + id + "/coinBuy/pay?token=" + token + "&payType=" + PayUtil.PAYTYPE_WX + "&amount=" + amount;
		((YingBiBaoActivity) mactivity).requestPayment(mactivity,URL_Pay);
	}
}
