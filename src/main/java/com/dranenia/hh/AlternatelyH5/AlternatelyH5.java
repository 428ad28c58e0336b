/*
 * Bridges a WebView page and the host Android app: the page's JavaScript calls the
 * @JavascriptInterface methods, which either hand the request to a listener, start an Android
 * intent or popup, or answer by loading a javascript: URL that calls a global android.*CB
 * function. The remaining public methods are called by the host activity to forward lifecycle
 * events and page load into the page. Most calls that touch the WebView are posted through the one
 * Handler created with this object; onDestroy calls the WebView directly.
 */
package com.dranenia.hh.AlternatelyH5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dranenia.hh.activity.ShareWenXinActivity;
import com.dranenia.hh.activity.WebViewActivity;
import com.dranenia.hh.adapter.PhoneNumbersAdapter;
import com.dranenia.hh.interfaces.BottomChangerListener;
import com.dranenia.hh.interfaces.PopwindowDialogCallBackListener;
import com.dranenia.hh.interfaces.WACallBackListener;
import com.dranenia.hh.util.GetCoordinates;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.NetUtils;
import com.dranenia.hh.util.PopwindowDialog;
import com.dranenia.hh.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

/**
 * 用途：交换H5与Android之间的交互
 * <p>
 * 说明：这个类中只写H主交换Android各种判断的方法，具体逻辑处理不写
 */
public class AlternatelyH5 {
    /**
     * Receives login, scan and recharge requests; only the constructor taking a WACallBackListener
     * sets it, so getUserInfo, scanQRCode and rechargeCash rely on an instance built with that
     * constructor.
     */
    private WACallBackListener backListener;
    protected String str;
    private Context context;
    private WebView wv;//公共变量，将webview传进来
    /**
     * Only set by the constructor taking a BottomChangerListener; showAndHideBottom relies on an
     * instance built that way.
     */
    private BottomChangerListener bclistener;//用于判断底部显示还是隐藏
    private Handler handler = new Handler();

    public AlternatelyH5(Context context, WebView wv, BottomChangerListener bclistener) {
        this.context = context;
        this.wv = wv;
        this.bclistener = bclistener;
    }


    public AlternatelyH5(Context context, WebView wv, WACallBackListener backListener) {
        this.context = context;
        this.wv = wv;
        this.backListener = backListener;
    }


    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void getUserInfo() {
        // Passes a null payload; the listener decides how, and whether, to answer the page.
        backListener.callBackListener(WebViewActivity.WA_LOGIN, null);
    }

    /**
     * 关闭窗口
     */
    @JavascriptInterface
    public void closeWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The page is notified before the activity finishes; context must be an Activity
                // or the cast throws ClassCastException.
                wv.loadUrl("javascript:android.closeWindowSuccessCB()");
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public void getNetworkType() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String networkType = NetUtils.getCurrentNetworkType(context);
                // If NetUtils returns "wifi", the page receives the string {"networkType":"wifi"}
                // as the callback argument, wrapped in single quotes inside the javascript: URL.
                String jsonStr = "{\"networkType\":\"" + networkType + "\"}";
                wv.loadUrl("javascript:android.getNetworkTypeSuccessCB('" + jsonStr + "')");
            }
        });
    }

    /**
     * 摇一摇
     */

    @JavascriptInterface
    public void onShake() {
        // Only sets the static flag on WebViewActivity; nothing is sent back to the page here.
        WebViewActivity.isOpenShake = true;
    }

    /**
     * 获取地理位置
     */
    @JavascriptInterface
    public void getLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Double> coordinates = GetCoordinates.getCoordinates(context);
                StringBuffer sb = new StringBuffer();
                sb.append("{");
                // Both coordinates at exactly zero count as no fix and go to the failure callback
                // with a message; otherwise latitude 30.5 and longitude 114.3 yield
                // {"latitude":30.5,"longitude":114.3} for the success callback.
                if (coordinates.get("latitude") == 0 && coordinates.get("longitude") == 0) {
                    sb.append("\"message\":");
                    sb.append("\"获取信息失败\"");
                    sb.append("}");
                    wv.loadUrl("javascript:android.getLocationFailureCB('" + sb.toString() + "')");
                } else {
                    sb.append("\"latitude\":");
                    sb.append(coordinates.get("latitude"));
                    sb.append(",\"longitude\":");
                    sb.append(coordinates.get("longitude"));
                    sb.append("}");
                    wv.loadUrl("javascript:android.getLocationSuccessCB('" + sb.toString() + "')");
                }
            }
        });
    }

    /**
     * 扫二维码
     */
    @JavascriptInterface
    public void scanQRCode() {
        backListener.callBackListener(WebViewActivity.WA_SAOYISAO, null);
    }

    /**
     * 充值金额APP中刷新刷新金额
     */
    @JavascriptInterface
    public void rechargeCash(String money) {
        // The amount string from the page is forwarded as is, without parsing or validation.
        backListener.callBackListener(WebViewActivity.WA_RECHANGE, money);
    }

    /**
     * 消息中心中已读的消息
     */
    @JavascriptInterface
    public void readMsg() {

    }

    /**
     * Toast弹出
     */
    @JavascriptInterface
    public void jsToast(String msg) {
        ToastUtil.ToastShort(context, msg);
    }

    /**
     * 拨打电话
     * <p>
     * 传过来的是json字符串
     */
    @JavascriptInterface
    public void makeCall(String phoneNumberStr) {
        // The argument is a JSON string that JsonUtil turns into the list of numbers to offer.
        final List<String> phoneNumbers = JsonUtil.jsonToList(phoneNumberStr);
        final Intent intent = new Intent(Intent.ACTION_DIAL);

        // Exactly one number dials straight away; any other count, including an empty list, opens
        // the chooser popup and dials the entry at the tapped position.
        if (phoneNumbers.size() == 1) {
            intent.setData(Uri.parse("tel:" + phoneNumbers.get(0)));
            // ACTION_DIAL only opens the dialer with the number filled in; the resolveActivity
            // check skips startActivity when no app handles it, which would otherwise throw
            // ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } else {
            PopwindowDialog.initPopWindow(context, "选择拨打的电话", new PhoneNumbersAdapter(context, phoneNumbers), new PopwindowDialogCallBackListener() {
                @Override
                public void selectPosition(int position) {
                    intent.setData(Uri.parse("tel:" + phoneNumbers.get(position)));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 显示和隐藏底部
     */
    @JavascriptInterface
    public void showAndHideBottom(boolean flag) {
        //是否显示底部，true显示，false隐藏
        if (flag) {
            bclistener.showBottom();
        } else {
            bclistener.hideBottom();
        }
    }

    /**
     * APP内打开分享页面
     */
    @JavascriptInterface//data为如果有页面打开就传地址，没有就传空字符串
    public void share(String data) {
        Intent i = new Intent(context, ShareWenXinActivity.class);
        // A null argument is stored as an empty string, so the share screen gets a non-null
        // shareUrl extra.
        i.putExtra("shareUrl", (data == null) ? "" : data);
        context.startActivity(i);
    }


    /**
     * 向H5传入js文件
     */
    @JavascriptInterface
    public void injectionJs() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the whole asset into memory in 1024-byte chunks, then runs it in the
                    // page as one javascript: URL; ByteArrayOutputStream.toString decodes the
                    // bytes with the platform default charset.
                    InputStream in = context.getAssets().open("injection.js");
                    byte[] buff = new byte[1024];
                    ByteArrayOutputStream fromFile = new ByteArrayOutputStream();
                    int numread = 0;
                    while ((numread = in.read(buff)) > 0) {
                        fromFile.write(buff, 0, numread);
                    }
                    wv.loadUrl("javascript:" + fromFile.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Activity在前台
     */
    public void onResume() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                wv.loadUrl("javascript:android.onResume()");
            }
        });
    }

    /**
     * Activity在后台
     */
    public void onPause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                wv.loadUrl("javascript:android.onPause()");
            }
        });
    }

    /**
     * Activity销毁
     */
    public void onDestroy() {
        // Unlike the other lifecycle forwards, this runs directly on the caller's thread instead
        // of being posted to the handler.
        wv.loadUrl("javascript:android.onDestroy()");
    }

    /**
     * WebView页面加载完成
     */
    public void onPageFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                wv.loadUrl("javascript:android.onPageFinished()");
            }
        });
    }

    /**
     * 进入Init()方法
     */
    public void init() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Calls the page's global init(), not a function on the android object.
                wv.loadUrl("javascript:init()");
            }
        });
    }

}
