/*
 * Runs one coin-purchase payment. ping requests a charge from the server for the given activity id
 * and token, then opens WXPayEntryActivity with that charge for a result. A progress dialog covers
 * the request and is dismissed on each handled outcome.
 */
package com.dranenia.hh.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.http.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PingPage {
	private Context context;
	private String id;
	private String token;
	private ProgressDialog progressDialog = null;
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * The amount is fixed at "1"; no constructor or setter changes it, so every request uses this
	 * amount.
	 */
	private String amount = "1";// 支付的金额

	public PingPage(Context context, String id, String token) {
		this.context = context;
		this.id = id;
		this.token = token;
	}

	public void ping() {

		// An empty token skips the payment with no message. The token must not be null, since
		// equals is called on it.
		if (!token.equals("")) {
			Toast.makeText(context, "正在支付！", 1000).show();
			// A dialog left open by an earlier call is closed before a new one replaces the field.
			if ( progressDialog!= null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = DialogUtils.getProgressDialog(context, "正在付款...");
			String URL_Pay = StringURL.URL + "activities/" + id + "/coinBuy/pay?token=" + token + "&payType=" + PayUtil.PAYTYPE_WX + "&amount=" + amount;
			HttpUtil.get(URL_Pay, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					Toast.makeText(context, "支付失败", 1000).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// Only a 200 response is acted on. The first object of the "data" array is
					// passed, unchanged as JSON text, as the Ping++ charge extra.
					if (statusCode == 200) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							JSONObject dataJsonObject = jsonObject.optJSONArray("data").getJSONObject(0);
							dataJsonObject.toString();
							if (dataJsonObject != null) {
								String pid = dataJsonObject.toString();
								// The result returns to the activity with request code 1, which is
								// PingPage's own constant, not PayUtil's 100.
								Intent intent = new Intent();
								String packageName = context.getPackageName();
								ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
								intent.setComponent(componentName);
								intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", pid);
								if (progressDialog != null && progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAYMENT);

							} else {
								if (progressDialog != null && progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								Toast.makeText(context, "支付成功", 1000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 服务器拒绝时 data 为空，没有 charge
							if (progressDialog != null && progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							Toast.makeText(context, "支付失败", 1000).show();
						}
					}
				}
			});
		}
	}
}
