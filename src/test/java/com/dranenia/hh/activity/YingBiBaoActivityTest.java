package com.dranenia.hh.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.JsWebview;
import com.dranenia.hh.util.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YingBiBaoActivityTest {

    @Test
    public void aCoinPaymentTheServerRefusesSaysSoOnThePage() {
        Sut.start();
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).storeToken("an-expired-session");
        YingBiBaoActivity coins = Robolectric.buildActivity(YingBiBaoActivity.class,
                new Intent().putExtra("yingbibaoId", "117")).setup().get();
        ((JsWebview) shadowOf((WebView) coins.findViewById(R.id.yingbibao_webview)).getJavascriptInterface("android")).payTest();
        Sut.waitUntil("the refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(coins).getNextStartedActivityForResult());
    }
}
