package com.dranenia.hh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.R;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.yaoyiyao.ShakeListener;

/**
 * Shows a web page for the id passed in the "zhouzhoufengId" extra, and passes up to three device
 * shakes to that page's script.
 */
public class ZhouZhouFengActivity extends BaseActivity implements View.OnClickListener {
    private Button zhouzhoufeng_back_layout;
    private Button zhouzhoufeng_share_button;
    private long sTime=0;
    private long endTime=0;
    private boolean flag=true;
    private int  shakeCount=0;
    private WebView zhouzhoufeng_webview;
    String id;
    ShakeListener mShakeListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhouzhoufeng);
        ClassScreenManager.getClassScreenManager().pushActivity(this);
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new Shake());
        id = getIntent().getStringExtra("zhouzhoufengId");
        zhouzhoufeng_back_layout=(Button)findViewById(R.id.zhouzhoufeng_back_layout);
        zhouzhoufeng_back_layout.setOnClickListener(this);
        zhouzhoufeng_share_button=(Button)findViewById(R.id.zhouzhoufeng_share_button);
        zhouzhoufeng_share_button.setOnClickListener(this);
        zhouzhoufeng_webview = (WebView) findViewById(R.id.zhouzhoufeng_webview);
        String token = MyPreference.getInstance(this).getToken();
        // The URL is base + path + id, with the token as a query parameter. String concatenation
        // turns a null id or token into the text "null".
        String url = StringURL.URL+StringURL.zhouzhoufeng+id+"?token="+token;
        zhouzhoufeng_webview.setWebViewClient(new WebViewClient());
        WebSettings webSettings = zhouzhoufeng_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        zhouzhoufeng_webview.requestFocus();
        zhouzhoufeng_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        zhouzhoufeng_webview.loadUrl(url);
        zhouzhoufeng_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This client replaces the plain one set above. Loading the URL here and returning true
        // keeps link navigation inside this WebView.
        zhouzhoufeng_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
    protected void onPause() {
        super.onPause();
        // The shake listener runs only while the activity is in the foreground. It starts in
        // onResume and stops here.
        mShakeListener.stop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mShakeListener.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShakeListener.stop();
    }
    class Shake implements ShakeListener.OnShakeListener {
        @Override
        public void onShake() {
            // shakeCount is never reset, so shake() on the page runs at most three times for each
            // activity instance.
            if(shakeCount<3){
                if(flag){
                    sTime=System.currentTimeMillis();
                    zhouzhoufeng_webview.loadUrl("javascript:shake()");
                    shakeCount++;
                    flag=false;
                }
                // After a call, later shakes only record their time. Example: a call at 0 ms, then
                // shakes at 1000 and 2500 ms. The shake at 3000 ms sees 2500 - 0 > 2000 and
                // re-arms, and the next shake calls shake() again.
                if(endTime-sTime>2000){
                    flag=true;
                }else{
                    endTime=System.currentTimeMillis();
                }
            }
        };
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It steps back in the page history, or closes the screen
        // when there is none. Other keys go to the default handling.
        boolean flag=true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (zhouzhoufeng_webview.canGoBack()){
                zhouzhoufeng_webview.goBack();
            }else{
                finish();
            }
        } else {
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zhouzhoufeng_back_layout:
                finish();
                break;
            case R.id.zhouzhoufeng_share_button:
                // The share screen is opened with no extras.
                Intent intent = new Intent(this, ShareWenXinActivity.class);
                startActivity(intent);
                break;
        }

    }
}
