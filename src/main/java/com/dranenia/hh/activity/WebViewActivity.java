/*
 * Hosts a web page in a WebView with a JavaScript bridge registered as "client", and carries out
 * the native requests that the bridge relays through callBackListener: handing user info to the
 * page, starting a QR scan, and running a recharge. Results go back to the page as javascript:
 * URLs that call android.* functions, either from Runnables posted to the main-thread Handler or
 * from onActivityResult. The WebViewClient keeps navigation on the start page's host and the API
 * host. It re-injects the bridge script at each load stage and records the first followed link in
 * htmlStr, which the back key and the back button treat as the floor of the history. The WebView
 * and htmlStr are static, so every instance of this screen shares them.
 */
package com.dranenia.hh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranenia.hh.AlternatelyH5.AlternatelyH5;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.SubmitOrderEntity;
import com.dranenia.hh.entity.WebEntity;
import com.dranenia.hh.interfaces.PayDialogCallBack;
import com.dranenia.hh.interfaces.WACallBackListener;
import com.dranenia.hh.util.ShakeListenerUtils;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.PayUtil;
import com.dranenia.hh.util.StringURL;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements WACallBackListener {

	public static final String TAG = "WebViewActivity";
	private Context context;
	private LinearLayout title_left;
	private TextView title_close;
	private TextView title_servicename;
	public static final int WA_LOGIN = 0;
	public static final int WA_SAOYISAO = 1;
	public static final int WA_RECHANGE = 2;

	private static WebView wsf_webview;
	private Handler handler = new Handler();
	private static String htmlStr = "";
	private WebEntity weInfo;
	private AlternatelyH5 aToH5;
	public static boolean isOpenShake = false;
	private Vibrator vibrator;
	private ShakeListenerUtils shakeUtils;
	private boolean isFirst = true;
	private SensorManager mSensorManager;
	private String cardNo;
	private String rechargeCash;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_webwervice);
		// initArgs must run before initView, because initView reads weInfo's URL both to load the
		// page and to decide which hosts stay in this view.
		initArgs();
		initView();
		initData();
	}

	private void initArgs() {
		if (getIntent() != null) {
			weInfo = (WebEntity) getIntent().getSerializableExtra("args");
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		title_left = (LinearLayout) findViewById(R.id.title_left);
		title_close = (TextView) findViewById(R.id.title_close);
		title_left.setOnClickListener(this);
		title_close.setOnClickListener(this);
		title_servicename = (TextView) findViewById(R.id.title_servicename);
		// Static, so the shake handler and the other callbacks reach it without a reference to
		// this instance, and a newer instance replaces it.
		wsf_webview = (WebView) findViewById(R.id.wsf_webview);
		wsf_webview.getSettings().setJavaScriptEnabled(true);
		wsf_webview.requestFocus();
		wsf_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 启用DOM存储
		wsf_webview.getSettings().setDomStorageEnabled(true);
		// 启用地理定位
		wsf_webview.getSettings().setGeolocationEnabled(true);
		// 启用数据库
		wsf_webview.getSettings().setDatabaseEnabled(true);
		// 自适应手机屏幕
		wsf_webview.getSettings().setUseWideViewPort(true);
		wsf_webview.getSettings().setLoadWithOverviewMode(true);
		// Below API 19 the WebView is given an explicit path for its web database, here the
		// app-private "database" directory.
		if (Build.VERSION.SDK_INT < 19) {
			String dir = this.getApplicationContext()
					.getDir("database", Context.MODE_PRIVATE).getPath();
			// 设置数据库缓存路径
			wsf_webview.getSettings().setDatabasePath(dir);
		}
		wsf_webview.getSettings().setAllowFileAccess(true);
		// The bridge object is injected as script and also exposed to page JavaScript under the
		// name "client". It reports page requests back through this activity's callBackListener.
		aToH5 = new AlternatelyH5(this, wsf_webview, this);
		aToH5.injectionJs();
		wsf_webview.addJavascriptInterface(aToH5, "client");
		wsf_webview.loadUrl(weInfo.getUrl());
		wsf_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 本视图带有本地桥接 client：只打开本页面所在网站和应用服务器的页面，其他网站交给系统浏览器
				String host = Uri.parse(url).getHost();
				// Any host other than the start page's host and the API host is handed to an
				// external app if one can handle it, and is never loaded here. For example, with
				// the start page on host a and a link to host b, the link leaves the view and the
				// method returns true.
				if (!Uri.parse(weInfo.getUrl()).getHost().equals(host)
						&& !Uri.parse(StringURL.URL).getHost().equals(host)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
					return true;
				}
				// Only the first link followed in this view is recorded. The initial loadUrl above
				// does not pass through this method, so htmlStr holds the first page reached by
				// navigation, not the start page.
				if (isFirst) {
					htmlStr = url;
					isFirst = false;
				}
				// Loading manually and returning true keeps the link inside this WebView, and the
				// bridge script is injected again for the new page.
				view.loadUrl(url);
				aToH5.injectionJs();
				return true;
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// The script is injected at every load stage so that it is present however early
				// the page calls the bridge.
				aToH5.injectionJs();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				aToH5.injectionJs();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				aToH5.injectionJs();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The script is injected before the bridge initialises and is told that the page
				// finished.
				aToH5.injectionJs();
				aToH5.init();
				aToH5.onPageFinished();
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}
		});
	}

	private void initData() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (weInfo != null) {
			title_servicename.setText(weInfo.getTitle());
		}

		// 摇一摇
		shakeUtils = new ShakeListenerUtils(this);
		shakeUtils.onShakeListener(new ShakeListenerUtils.MyShakeListener() {
			@Override
			public void onShake() {
				// isOpenShake is a static one-shot switch. A shake vibrates for 500 ms and calls
				// the page's android.onShake() only while the switch is true, then clears it, so
				// each further shake response has to be switched on again.
				if (isOpenShake) {
					// 手机震动
					vibrator.vibrate(500);
					wsf_webview.loadUrl("javascript:android.onShake()");
					isOpenShake = false;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history except when the current page is htmlStr. There,
		// or with no history, the key falls to the default handling. Returning false after goBack
		// reports the key as unhandled.
		if (!htmlStr.equals(wsf_webview.getUrl()) && (keyCode == KeyEvent.KEYCODE_BACK)
				&& wsf_webview.canGoBack()) {
			wsf_webview.goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			// Same floor as the back key: at htmlStr, or with no history, the screen closes.
			if (wsf_webview.canGoBack() && !htmlStr.equals(wsf_webview.getUrl())) {
				wsf_webview.goBack();
			} else {
				finish();
			}
			break;
		case R.id.title_close:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		aToH5.onResume();
		// The accelerometer listener is registered on every resume and removed on every pause, so
		// shakes are sensed only while this screen is in front. onPause relies on mSensorManager
		// having been set here.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(shakeUtils, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		aToH5.onPause();
		mSensorManager.unregisterListener(shakeUtils);
	}

	@Override
	public void onDestroy() {
		// The bridge is shut down before the WebView is cleared and destroyed.
		aToH5.onDestroy();
		wsf_webview.clearCache(true);
		wsf_webview.destroyDrawingCache();
		wsf_webview.destroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case WA_SAOYISAO:// 扫描二维码
			/**
			 * 处理扫描结果（回传给网页）
			 */
			if (resultCode == Activity.RESULT_CANCELED) {
				// The scanner's answer is read under a canceled result code, and only when an
				// Intent comes back; with no Intent, nothing is sent to the page.
				if (data != null) {
					final String result = data.getStringExtra("result");
					// Posted to the Handler so that the WebView is called on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							StringBuffer sb = new StringBuffer();
							sb.append("{");
							// Worked example: a scan of ab%c becomes {"result":"ab%c"}. That is
							// quoted again as a JavaScript string and every % becomes %25, so the
							// page receives the original text as a string argument. An empty scan
							// instead sends the failure callback with a msg field.
							if (!result.equals("")) {
								sb.append("\"result\":");
								sb.append(JSONObject.quote(result));
								sb.append("}");
								// 扫描所得是外来文字：先在 JSON 中转义，整段再作为 JavaScript 字符串字面量传给页面；
								// javascript: 网址中的 % 会被解码，所以写作 %25
								wsf_webview.loadUrl("javascript:android.scanQRCodeSuccessCB("
										+ JSONObject.quote(sb.toString()).replace("%", "%25") + ")");
							} else {
								sb.append("\"msg\":");
								sb.append("\"获取失败\"");
								sb.append("}");
								wsf_webview.loadUrl("javascript:android.scanQRCodeFailureCB('" + sb.toString() + "')");
							}
						}
					});
				}
			}
			break;
		case PayUtil.REQUEST_CODE_PAYMENT:
			// Only a RESULT_OK with pay_result "success" ends early with the success dialog. Fail,
			// cancel, invalid, any other string, or any other result code all fall through to the
			// failure dialog below, which closes the screen.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				// 处理支付返回值
				if (result.equals("success")) {
					// 充值成功
					DialogUtils.showRechargeSuccessDialog(this, 1, rechargeCash,"", new PayDialogCallBack() {
						@Override
						public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
							switch (selectClick) {
							// Choice 0 closes this screen and opens the balance view with the cash
							// balance type. Choice 1 only dismisses the dialog and closes the
							// screen.
							case 0:
								finish();
								ServiceEntity yue = new ServiceEntity();
								yue.setEntityType(AppUtil.USER_JIFEN);
								MyApplication.balanceType = "CASH";
								AppUtil.jumpFragmentToType(WebViewActivity.this, yue);
								break;
							case 1:
								dialog.dismiss();
								finish();
								break;
							default:
								break;
							}
						}
					});
					// Returning here skips super.onActivityResult after a successful payment.
					return;
				} else if (result.equals("fail")) {
				} else if (result.equals("cancel")) {
				} else if (result.equals("invalid")) {
				}
			}
			// 充值失败
			DialogUtils.showPayFailureDialog(this, "充值失败", "请重新充值", new PayDialogCallBack() {
				@Override
				public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
					dialog.dismiss();
					finish();
				}
			});
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void callBackListener(int WA_TYPE, String data) {
		switch (WA_TYPE) {
		case WA_LOGIN:
			// JavaScript bridge calls arrive on a WebView background thread, so the WebView is
			// called from a Runnable on the Handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					JSONObject js = new JSONObject();
					try {
						// An empty stored token counts as not logged in, and the page gets the
						// failure callback. Otherwise the payload carries the token, version code,
						// API host, phone and balance as a JSON string inside single quotes.
						if (!MyPreference.getInstance(WebViewActivity.this).getToken().equals("")) {
							js.put("token", MyPreference.getInstance(WebViewActivity.this).getToken());// token
							js.put("version", MyApplication.getVersionCode(WebViewActivity.this));// 版本号
							js.put("apiHost", StringURL.URL);// 域名
							js.put("phone", MyApplication.uEntity.getPhone());// 手机号
							js.put("cash", MyApplication.uEntity.getCash());// 余额
						wsf_webview.loadUrl("javascript:android.getUserInfoSuccessCB('" + js.toString() + "')");
						} else {
							js.put("msg", "登录不成功");
							wsf_webview.loadUrl("javascript:android.getUserInfoFailureCB('" + js.toString() + "')");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			break;
		case WA_SAOYISAO:
			/* 扫一扫 */
			Intent intent = new Intent("com.zxing.activity.CAPTUREACTIVITY");
			((Activity) context).startActivityForResult(intent, WA_SAOYISAO);
			break;
		case WA_RECHANGE:
			/* 充值 */
			try {
				// data is the server's recharge reply passed on by the page. A reply without
				// retcode is ignored. A retcode of 0 is success; any other value shows errmsg, or
				// a default text, in a failure dialog that closes the screen.
				JSONObject resultJson = new JSONObject(data);
				if (!resultJson.isNull("retcode")) {// 判断retcode
					if (resultJson.optInt("retcode") == 0) {
						JSONObject dataJson = resultJson.getJSONObject("data");
						MyApplication.isChangeUserInfo = true;
						rechargeCash = dataJson.optString("rechargeCash");
						// A returned cash value replaces the cached balance and is saved to
						// preferences before any payment starts.
						if (!dataJson.isNull("cash")) {
							// 更新余额
							MyApplication.uEntity.setCash(dataJson.optString("cash"));
							MyPreference.getInstance(this).saveUserInfo(
									MyApplication.uEntity);
						}
						// A charge object means payment is still due. It is sent as a string extra
						// to the app's own wxapi.WXPayEntryActivity, whose answer comes back to
						// onActivityResult under PayUtil.REQUEST_CODE_PAYMENT. A charge that is
						// not an object starts nothing.
						if (!dataJson.isNull("charge")) {
							// 通过Ping++支付
							JSONObject chargeJsonObject = dataJson.optJSONObject("charge");
							if(chargeJsonObject != null){
								String charge = chargeJsonObject.toString();
								Intent intent1 = new Intent();
								String packageName = context.getPackageName();
								ComponentName componentName = new ComponentName(packageName,  packageName+ ".wxapi.WXPayEntryActivity");
								intent1.setComponent(componentName);
								intent1.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
								((Activity) context).startActivityForResult(intent1, PayUtil.REQUEST_CODE_PAYMENT);
							}
						}else{
							// Without a charge the recharge is already complete, and the success
							// dialog is shown in mode 2 with the card number.
							cardNo = dataJson.optString("cardNo");
							MyApplication.isChangeUserInfo = true;
							DialogUtils.showRechargeSuccessDialog(context, 2, rechargeCash,cardNo, new PayDialogCallBack() {
								@Override
								public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
									switch (selectClick) {
									case 0:
										finish();
										ServiceEntity yue = new ServiceEntity();
										yue.setEntityType(AppUtil.USER_JIFEN);
										MyApplication.balanceType = "CASH";
										AppUtil.jumpFragmentToType(context, yue);
										break;
									case 1:
										dialog.dismiss();
										finish();
										break;
									default:
										break;
									}
								}
							});
						}
					} else {
						// An empty or missing errmsg falls back to the default text.
						final String errmsg = resultJson.optString("errmsg").equals("") ? "请重新充值" : resultJson.optString("errmsg");
						DialogUtils.showPayFailureDialog(this, "充值失败", errmsg, new PayDialogCallBack() {
							@Override
							public void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick) {
								dialog.dismiss();
								finish();
							}
						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
