/*
 * Shows a discount item's web page, chosen by id, as the scrolling content of a HeaderFragment,
 * with the inflated header as a parallax background. The id is saved in the arguments by the
 * two-argument constructor and read back in onAttach, so it survives recreation. initWebview
 * exposes a CallPhone object to the page's script under the name "android", then loads youhuiH5 +
 * id. The scroll listener casts the host to YouhuiDetailsActionActivity, so only that activity can
 * host this fragment.
 */
package com.dranenia.hh.view.scrollview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dranenia.hh.R;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

public class YouhuiFragment extends HeaderFragment {
	private FrameLayout mContentOverlay;
	private Context context;
	private String id;
	private WebView webview_youhui_body_web;

	/**
	 * Used when the system re-creates the fragment; id then comes back from the arguments.
	 */
	public YouhuiFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After recreation only the no-argument constructor runs, so this is the only place id is
		// restored.
		if (getArguments() != null) {
			id = getArguments().getString("id");
		}
		setHeaderBackgroundScrollMode(HEADER_BACKGROUND_SCROLL_PARALLAX);
		setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {
			@Override
			public void onHeaderScrollChanged(float ratio, int height,
					int currentScrollY) {
				// Same easing as the activity page header: the ratio scrollY / (height - bar
				// height), capped at 1, becomes an alpha of 255 × (1 - cos(πr)) / 2; for example r
				// = 0.25 gives about 0.146, so alpha 37.
				final float tempRatio = (float) currentScrollY
						/ (height - getActivity().getActionBar().getHeight());
				final float ratioValue = (tempRatio > 1.0 ? 1.0f : tempRatio);
				float ratioNew = (1 - (float) Math.cos(ratioValue
						* Math.PI))
						* 0.5f;
				((YouhuiDetailsActionActivity) getActivity())
						.getFadingActionBarHelper().setActionBarAlpha(
								(int) (255.0f * ratioNew));
			}
		});
	}

	/**
	 * Sets no arguments, so id stays null and the page URL ends with the text "null".
	 */
	public YouhuiFragment(Context context) {
		this.context = context;
	}

	public YouhuiFragment(Context context, String id) {
		this.context = context;
		this.id = id;
		// 系统重建 fragment 时只调用无参构造，id 要从 arguments 取回
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.webview_header, parent, false);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
		View youhuiView = inflater.inflate(R.layout.webview_youhui_body,
				parent, false);
		initWebview(youhuiView);
		return youhuiView;
	}

	@SuppressLint("JavascriptInterface")
	private void initWebview(View v) {
		String url = StringURL.youhuiH5 + id;
		webview_youhui_body_web = (WebView) v
				.findViewById(R.id.webview_youhui_body_web);
		// The object is registered before loadUrl, so the first page's scripts can already call
		// android.callPhone(...); only methods marked @JavascriptInterface are callable.
		webview_youhui_body_web.addJavascriptInterface(new CallPhone(
				getActivity()), "android");
		webview_youhui_body_web.getSettings().setJavaScriptEnabled(true);
		// 设置WebView属性，能够执行JavaScript脚本
		webview_youhui_body_web.setWebViewClient(new WebViewClient());
		webview_youhui_body_web.loadUrl(url);
	}

	@Override
	public View onCreateContentOverlayView(LayoutInflater inflater,
			ViewGroup parent) {
		mContentOverlay = new FrameLayout(getActivity());
		return mContentOverlay;
	}

	/**
	 * 为了使h5能够调用客户端方法扩展的一个类， <br />
	 * callPhone方法用来拨打电话
	 */
	public class CallPhone {
		public Context context;

		/**
		 * initWebview passes getActivity(), so the host activity is used for toasts and for
		 * starting the dialer.
		 */
		public CallPhone(Context context) {
			this.context = context;
		}

		/**
		 * Shows a short toast with a fixed message when the page calls it.
		 */
		@JavascriptInterface
		public void toast() {
			ToastUtil.ToastShort(context, "pfdkgpsg");
		}

		/**
		 * ACTION_DIAL opens the dialer with the number filled in (for example "123" becomes
		 * "tel:123") but does not place the call. The resolveActivity check skips the launch when
		 * no app can dial.
		 */
		@JavascriptInterface
		public void callPhone(String tel) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + tel));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}

		}
	}

}
