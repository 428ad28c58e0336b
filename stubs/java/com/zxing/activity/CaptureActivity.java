/*
 * zxing 二维码/条形码扫描界面（通过 action com.zxing.activity.CAPTUREACTIVITY 启动）
 * 的替身（此处无法获得）：摄像头是设备，所以改为输入码的内容。"确定" 以结果码 0（RESULT_CANCELED，
 * 每个调用方读取的都是它）和 String 类型的 extra "result" 结束；返回键不带数据结束，视为放弃扫描。
 * extra isBarcode 只改变标题。
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean barcode = getIntent().getBooleanExtra("isBarcode", false);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(barcode ? "扫条形码" : "扫一扫");
        title.setTextSize(20);
        root.addView(title);
        TextView hint = new TextView(this);
        hint.setText(barcode ? "没有摄像头，请输入条形码下方的数字" : "没有摄像头，请输入二维码的内容");
        root.addView(hint);
        final EditText code = new EditText(this);
        code.setSingleLine(true);
        root.addView(code);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, new Intent().putExtra("result", code.getText().toString().trim()));
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
