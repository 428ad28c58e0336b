/*
 * Shows a server page for one item, chosen by the yingbibaoId extra, in a WebView with the user's
 * token in the query string, and exposes a JsWebview bridge to that page under the name "android".
 * requestPayment fetches a charge from a given URL and starts the payment activity with it.
 * onActivityResult turns the payment outcome into a message dialog through showMsg. Each resume
 * calls the page's reload() function so the page can refresh, for example after a payment returns.
 */
package com.dranenia.hh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.R;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.JsWebview;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingBiBaoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Amount handed to the bridge; fixed at "1" in this class.
	 */
	private String amount = "1";
	String token ;
    String id ;
    private WebView yingbibao_webview;
    private Button yingbibao_back_layout;
    private Button yingbibao_share_button;
    private static final int REQUEST_CODE_PAYMENT = 1;
    
    @Override
    @SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.yingbibao);
    	ClassScreenManager.getClassScreenManager().pushActivity(this);
    	id = getIntent().getStringExtra("yingbibaoId");
    	token= MyPreference.getInstance(this).getToken();
    	// The page address joins the API base, the zhouzhoufeng path, the id and a token query.
    	// For id 7 and token t, it ends in 7?token=t.
    	final String url = StringURL.URL + StringURL.zhouzhoufeng +id+"?token="+token;
    	yingbibao_back_layout = (Button) findViewById(R.id.yingbibao_back_layout);
        yingbibao_back_layout.setOnClickListener(this);
        yingbibao_share_button = (Button) findViewById(R.id.yingbibao_share_button);
        yingbibao_share_button.setOnClickListener(this);
    	yingbibao_webview = (WebView) findViewById(R.id.yingbibao_webview);
    	yingbibao_webview.loadUrl(url);
    	yingbibao_webview.setWebViewClient(new WebViewClient()); 
    	yingbibao_webview.getSettings().setJavaScriptEnabled(true);
    	yingbibao_webview.requestFocus();
    	yingbibao_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
    	// The bridge receives this activity, the id, the token and the amount, so calls from the
    	// page can act with the user's token.
    	yingbibao_webview.addJavascriptInterface(new JsWebview(this,id,token,amount,this),"android");
        yingbibao_webview.setWebViewClient(new WebViewClient() {    
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {    
            	// 本视图带有本地桥接 android（持有 token、发起支付）：只打开应用服务器的页面，其他网站交给系统浏览器
            	if (!Uri.parse(StringURL.URL).getHost().equals(Uri.parse(url).getHost())) {
            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            		if (intent.resolveActivity(getPackageManager()) != null) {
            			startActivity(intent);
            		}
            		return true;
            	}
            	view.loadUrl(url);    
                return true;    
            }
            
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            	 return super.shouldInterceptRequest(view, url);
            }
        });     
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
       // Runs the page's reload() function each time the screen returns to the front, including
       // after the payment screen closes.
       yingbibao_webview.loadUrl("javascript:reload()");
    }
    
    /**
     * Expects the reply to hold an array under data whose first object is the charge. For
     * {"data":[{...}]}, that object is passed as a string to the app's wxapi.WXPayEntryActivity,
     * and its answer comes back under REQUEST_CODE_PAYMENT.
     */
    public void requestPayment(final Activity context,String url){
    	HttpUtil.get(url, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				// A success callback with a status other than 200, or a reply that is not valid
				// JSON, shows nothing.
				if (statusCode == HttpStatus.SC_OK) {
					try {
						JSONArray dataJsonArray = new JSONObject(responseString).optJSONArray("data");
						// 拒绝的答复可能没有 data：与没有 charge 一样提示支付失败
						JSONObject dataJsonObject = dataJsonArray == null ? null : dataJsonArray.optJSONObject(0);
						if(dataJsonObject != null){
							String charge = dataJsonObject.toString();
							Intent intent = new Intent();
							String packageName = context.getPackageName();
							ComponentName componentName = new ComponentName(packageName,  packageName+ ".wxapi.WXPayEntryActivity");
							intent.setComponent(componentName);
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
							context.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						}else{
							Toast.makeText(YingBiBaoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Network or server failures print the body and show a payment-failed toast.
				System.out.println(responseString);
				Toast.makeText(YingBiBaoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
    	});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 支付完成，获取支付结果 */
		if (requestCode == REQUEST_CODE_PAYMENT){
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息

				// 处理支付返回值
				String errorMsgResult = result;
                // Known outcomes map to fixed messages; an unknown pay_result string is shown as
                // it is.
                if (result.equals("success")) {
                	errorMsgResult = "支付成功!";
                } else if (result.equals("fail")) {
                	errorMsgResult = "支付失败!";
                } else if (result.equals("cancel")) {
                	errorMsgResult = "支付取消!";
                } else if (result.equals("invalid")) {
                	errorMsgResult = "支付无效!";
                }
				showMsg(errorMsgResult, "", "");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A canceled result code is reported without reading the extras.
				showMsg("User canceled", "", "");
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 显示结果的方法
	public void showMsg(String title, String msg1, String msg2) {
		// Non-empty parts are joined by newlines, so showMsg("A", "", "B") shows A and B on two
		// lines. The dialog title is fixed, and OK only dismisses it.
		String str = title;
		if (msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (msg2.length() != 0) {
			str += "\n" + msg2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yingbibao_back_layout:
			finish();
			break;
		case R.id.yingbibao_share_button:
			// The share button opens ShareWenXinActivity without extras.
			Intent intent = new Intent(YingBiBaoActivity.this,ShareWenXinActivity.class);
			startActivity(intent);
			break;
		}	
	}
}
