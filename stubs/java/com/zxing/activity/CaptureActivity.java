/*
 * Stand-in for the zxing QR/barcode capture screen (started by action
 * com.zxing.activity.CAPTUREACTIVITY), which can't be had here: the camera is a device, so the code
 * is typed instead. "确定" finishes with result code 0 (RESULT_CANCELED, which every caller reads)
 * and the String extra "result"; back finishes with no data, as a scan given up. The extra
 * isBarcode only changes the title.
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
