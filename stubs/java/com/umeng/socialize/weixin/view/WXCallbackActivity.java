/*
 * 友盟社会化 SDK 中 WXCallbackActivity（应用的 .wxapi.WXEntryActivity 的基类）
 * 的替身（此处无法获得）。这里没有微信来答复分享，所以它没有什么可转交的，立即关闭。
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
