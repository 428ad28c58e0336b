/*
 * Stand-in for the umeng social SDK's WXCallbackActivity (the base of the app's
 * .wxapi.WXEntryActivity), which can't be had here. WeChat isn't here to answer a share, so it
 * has nothing to pass on and closes at once.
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
