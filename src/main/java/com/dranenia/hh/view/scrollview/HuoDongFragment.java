/*
 * Shows an activity page in a WebView as the scrolling content of a HeaderFragment, with an
 * inflated header as its parallax background. The id, actype and crosslink values travel in the
 * fragment arguments, so onAttach can restore them after the system recreates the fragment.
 * onAttach also ties header scrolling to the host's fading action bar, so the host must be an
 * ActivityDetailsActionActivity. onCreateContentView builds and loads the WebView, and each
 * onResume reloads it.
 */
package com.dranenia.hh.view.scrollview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.R;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;

import java.util.ArrayList;

public class HuoDongFragment extends HeaderFragment {
	private static final String TAG = "MyViewFragment";
	private FrameLayout mContentOverlay;
	private static int PAGER_START_PLAY = 291;
	private Handler mHandler;
	private ImageLoader mImageLoader;
	private JazzyViewPager mViewPaper;
	private LinearLayout symbolContainer;
	private ArrayList<String> imageUrlList;
	private static final int PLAY_TIME = 3000;
	private Context context;
	private ImageView images[];
	private ImageView circleSymbols[];
	private String id;
	private String actype;
	String token;
	private WebView webView;
	private String crosslink;

	// 系统重建 fragment（如旋转屏幕后）时调用无参构造，参数从 arguments 取回
	public HuoDongFragment() {
	}

	/**
	 * Sets no arguments, so onAttach leaves id, actype and crosslink null and replaces context
	 * with the activity.
	 */
	public HuoDongFragment(Context context) {
		this.context = context;
	}

	/**
	 * The values go both into fields and into the arguments Bundle; onAttach reads them back from
	 * the Bundle, and only the Bundle survives recreation.
	 */
	public HuoDongFragment(Context context, String id, String actype,
			String crosslink) {
		this.id = id;
		this.context = context;
		this.actype = actype;
		this.crosslink = crosslink;
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("actype", actype);
		args.putString("crosslink", crosslink);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		if (getArguments() != null) {
			id = getArguments().getString("id");
			actype = getArguments().getString("actype");
			crosslink = getArguments().getString("crosslink");
		}
		setHeaderBackgroundScrollMode(HEADER_BACKGROUND_SCROLL_PARALLAX);
		setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {
			@Override
			public void onHeaderScrollChanged(float ratio, int height,
					int currentScrollY) {
				// Progress is scrollY divided by the header height minus the action bar height,
				// capped at 1, and the cosine curve eases it from 0 to 1. Example: height 400, bar
				// 100, scrollY 150 gives 0.5, then (1 - cos(π/2)) / 2 = 0.5, so alpha is 127; a
				// scrollY of 300 or more gives 255.
				final float tempRatio = (float) currentScrollY
						/ (height - getActivity().getActionBar().getHeight());
				final float ratioValue = (tempRatio > 1.0 ? 1.0f : tempRatio);
				float ratioNew = (1 - (float) Math.cos(ratioValue
						* Math.PI))
						* 0.5f;
				((ActivityDetailsActionActivity) getActivity())
						.getFadingActionBarHelper().setActionBarAlpha(
								(int) (255.0f * ratioNew));
			}
		});
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.webview_header, parent, false);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.webview_body, parent, false);
		initWebview(view);
		return view;
	}

	private void initWebview(View v) {
		MyPreference mp = MyPreference.getInstance(context);
		// The token is read once here and goes into the fallback page URL below.
		token = mp.getToken();
		webView = (WebView) v.findViewById(R.id.webview_body_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this same WebView; returning true tells the WebView the app
				// has handled the navigation.
				view.loadUrl(url);
				return true;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}
		});
		// A crosslink is used as the whole URL. An empty value or the literal text "null" counts
		// as absent, and the URL is then built as activitysH5 + id + "?token=" + token.
		if (crosslink != null && !crosslink.equals("")
				&& !crosslink.equals("null")) {
			webView.loadUrl(crosslink);
		} else {
			String url = StringURL.activitysH5 + id + "?token=" + token;
			webView.loadUrl(url);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads whatever page is shown each time the fragment comes back to the foreground;
		// webView must already be set by onCreateContentView.
		reloadWebView();
	}

	public void reloadWebView() {
		webView.reload();
	}

	@Override
	public View onCreateContentOverlayView(LayoutInflater inflater,
			ViewGroup parent) {
		mContentOverlay = new FrameLayout(getActivity());
		return mContentOverlay;
	}
}
