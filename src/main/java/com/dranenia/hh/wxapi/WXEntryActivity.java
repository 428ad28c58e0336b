package com.dranenia.hh.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * to receive wechat response and handle with {@link WXEntryActivity}
 */

public class WXEntryActivity extends WXCallbackActivity {
}
