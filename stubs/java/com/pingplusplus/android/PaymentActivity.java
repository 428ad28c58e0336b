/*
 * Ping++ 客户端 SDK 中 PaymentActivity（也作为应用的 .wxapi.WXPayEntryActivity 别名启动）
 * 的替身（此处无法获得）。它从 extra com.pingplusplus.android.PaymentActivity.CHARGE 读取 charge
 * JSON，并显示将要支付的内容（金额（以分计）、渠道、商品标题、订单号）。此处没有支付网络，
 * 所以它总是以 RESULT_OK 和调用方读取的 extra 答复未支付："支付" 给出 pay_result "fail"，
 * 返回键给出 "cancel"，各自带有 error_msg 和 extra_msg。
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject charge;
        try {
            charge = new JSONObject(String.valueOf(getIntent().getStringExtra(EXTRA_CHARGE)));
        } catch (JSONException e) {
            charge = new JSONObject();
        }
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView info = new TextView(this);
        StringBuilder text = new StringBuilder("支付确认");
        if (charge.has("amount")) {
            text.append("\n金额：¥").append(String.format("%.2f", charge.optLong("amount") / 100.0));
        }
        if (charge.has("channel")) {
            text.append("\n渠道：").append(charge.optString("channel"));
        }
        if (charge.has("subject")) {
            text.append("\n商品：").append(charge.optString("subject"));
        }
        if (charge.has("order_no")) {
            text.append("\n订单号：").append(charge.optString("order_no"));
        }
        text.append("\n\n此环境没有支付网络，支付无法完成。");
        info.setText(text);
        root.addView(info);
        Button pay = new Button(this);
        pay.setText("支付");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer("fail", "channel_unavailable", "此环境没有支付网络");
            }
        });
        root.addView(pay);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        answer("cancel", "user_cancelled", "用户取消了支付");
    }

    private void answer(String payResult, String errorMsg, String extraMsg) {
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", extraMsg);
        setResult(RESULT_OK, data);
        finish();
    }
}
