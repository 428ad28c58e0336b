/*
 * Shows one service's web page in a WebView titled with the service name, taken from the "args"
 * ServiceEntity, and exposes an AlternatelyH5 bridge to the page as "client". The page asks for
 * app actions through that bridge, which calls back into callBackListener. Answers go back by
 * loading javascript: URLs that call android.* success or failure functions. Login data is
 * answered straight from stored values, while a scan starts a capture activity whose result
 * arrives in onActivityResult. onPageFinished re-runs the bridge setup after every load, and
 * onDestroyView releases the bridge before the WebView.
 */
package com.dranenia.hh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dranenia.hh.AlternatelyH5.AlternatelyH5;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.WebViewActivity;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.interfaces.WACallBackListener;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务的H5页面：标题为服务名，页面通过"client"与App交互（用户信息、扫一扫）
 */
public class WebServiceFragment extends BaseFragment implements WACallBackListener {

	public static final String TAG = "WebServiceFragment";
	private View view;
	private WebView wsf_webview;
	private AlternatelyH5 aToH5;
	private ServiceEntity seInfo;
	/**
	 * Created with the constructing thread's looper; bridge callbacks post through it so the
	 * WebView and activity calls below run on that looper rather than on whichever thread the
	 * bridge calls from.
	 */
	private Handler handler = new Handler();

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_webservice, container, false);
		if (getArguments() != null) {
			seInfo = (ServiceEntity) getArguments().getSerializable("args");
		}
		view.findViewById(R.id.ict_left).setOnClickListener(this);
		TextView ict_center = (TextView) view.findViewById(R.id.ict_center);
		wsf_webview = (WebView) view.findViewById(R.id.wsf_webview);
		wsf_webview.getSettings().setJavaScriptEnabled(true);
		wsf_webview.getSettings().setDomStorageEnabled(true);
		wsf_webview.getSettings().setUseWideViewPort(true);
		wsf_webview.getSettings().setLoadWithOverviewMode(true);
		// The bridge holds this fragment as its WACallBackListener, so requests from the page come
		// back to callBackListener.
		aToH5 = new AlternatelyH5(getActivity(), wsf_webview, this);
		wsf_webview.addJavascriptInterface(aToH5, "client");
		wsf_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 本视图带有本地桥接 client：只打开本服务页面所在网站和应用服务器的页面，其他网站交给系统浏览器
				String host = Uri.parse(url).getHost();
				// Example: with the service page on host A, a link to A or to the host of
				// StringURL.URL stays here; a link to any other host goes to an outside app, and
				// if none can handle it nothing happens, since true is returned either way.
				if (!Uri.parse(seInfo.getUrl()).getHost().equals(host)
						&& !Uri.parse(StringURL.URL).getHost().equals(host)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
						startActivity(intent);
					}
					return true;
				}
				// Loading explicitly and returning true keeps allowed navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished load, so each new page gets the bridge script again.
				aToH5.injectionJs();
				aToH5.init();
				aToH5.onPageFinished();
			}
		});
		if (seInfo != null) {
			ict_center.setText(seInfo.name);
		}
		// With no entity or an empty URL nothing is loaded; only a short toast is shown.
		if (seInfo == null || TextUtils.isEmpty(seInfo.getUrl())) {
			ToastUtil.ToastShort(getActivity(), "暂未开通！");
		} else {
			wsf_webview.loadUrl(seInfo.getUrl());
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ict_left:
			// 页面内能后退时先后退
			if (wsf_webview.canGoBack()) {
				wsf_webview.goBack();
			} else {
				popFragement();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// The bridge is released before the WebView it refers to is destroyed.
		aToH5.onDestroy();
		wsf_webview.destroy();
		super.onDestroyView();
	}

	@Override
	public void callBackListener(int WA_TYPE, String data) {
		switch (WA_TYPE) {
		case WebViewActivity.WA_LOGIN:
			handler.post(new Runnable() {
				@Override
				public void run() {
					JSONObject js = new JSONObject();
					try {
						String token = MyPreference.getInstance(getActivity()).getToken();
						// Counts as logged in only with a non-empty token and a loaded user
						// entity; otherwise the failure function gets a msg field.
						if (!token.equals("") && MyApplication.uEntity != null) {
							js.put("token", token);
							js.put("version", MyApplication.getVersionCode(getActivity()));
							js.put("apiHost", StringURL.URL);
							js.put("phone", MyApplication.uEntity.getPhone());
							js.put("cash", MyApplication.uEntity.getCash());
							// The JSON is wrapped in single quotes, so the page receives it as one
							// string argument.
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
		case WebViewActivity.WA_SAOYISAO:
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Request code WA_SAOYISAO lets onActivityResult match the scan result to this
					// request.
					startActivityForResult(new Intent("com.zxing.activity.CAPTUREACTIVITY"), WebViewActivity.WA_SAOYISAO);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描界面以结果码0和"result"返回
		if (requestCode == WebViewActivity.WA_SAOYISAO && resultCode == Activity.RESULT_CANCELED && data != null) {
			String result = data.getStringExtra("result");
			JSONObject js = new JSONObject();
			try {
				// A missing or empty result still reaches the page, through the failure function.
				if (!TextUtils.isEmpty(result)) {
					js.put("result", result);
					// 扫描所得是外来文字：整段 JSON 作为 JavaScript 字符串字面量传给页面；javascript: 网址中的 % 会被解码，所以写作 %25
					wsf_webview.loadUrl("javascript:android.scanQRCodeSuccessCB(" + JSONObject.quote(js.toString()).replace("%", "%25") + ")");
				} else {
					js.put("msg", "获取失败");
					wsf_webview.loadUrl("javascript:android.scanQRCodeFailureCB('" + js.toString() + "')");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getTAG() {
		return TAG;
	}
}
