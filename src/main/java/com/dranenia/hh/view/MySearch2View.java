/*
 * A search bar that inflates myserachview and turns its button into a two-state control driven by
 * the text field. The text watcher shows the button labelled 搜索 (search) while the field has text,
 * and relabels it 取消 (cancel) and hides it when the field is empty. The public isSearch flag,
 * shared by the watcher and the click handler, records which state is showing. The keyboard search
 * action, or a tap in search state, calls backListener.search; a tap in cancel state calls
 * backListener.cancel. setCallBackListener must therefore be called before the user can search or
 * tap.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranenia.hh.R;

public class MySearch2View extends LinearLayout {

    private Button cancle;
    private EditText et;
    private RelativeLayout ll;
    public Context context;

    /**
     * This constructor only stores the context; no layout is inflated, so et and cancle stay null.
     */
    public MySearch2View(Context context) {
        super(context);
        this.context = context;
    }

    public MySearch2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children belong to this view and the findViewById
        // calls in init can find them.
        LayoutInflater.from(context).inflate(R.layout.myserachview, this, true);
        init();
    }

    private void init() {
        ll = (RelativeLayout) findViewById(R.id.ll);
        et = (EditText) findViewById(R.id.et);

        // textWatcher is a field initializer, which runs after super() returns and before init(),
        // so it is already non-null here.
        et.addTextChangedListener(textWatcher);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    backListener.search(et);
                    return true;
                }
                return false;
            }
        }

        );
        cancle = (Button) findViewById(R.id.cancle);

        cancle.setOnClickListener(new MyClick());
        // The button starts hidden and first appears when afterTextChanged sees a non-empty field.
        cancle.setVisibility(View.GONE);

    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The length is read from et rather than s; both hold the same content once the
                // edit is applied.
                if (et.getText().toString().length() > 0) {
                    cancle.setVisibility(View.VISIBLE);
                    isSearch = true;
                    cancle.setText("搜索");
                    cancle.setTextColor(0x7f222222);
                } else {
                    isSearch = false;
                    cancle.setText("取消");
                    cancle.setTextColor(0x7fcccccc);
                    cancle.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public interface CallBackListener {
        void cancel(EditText et);

        void search(EditText et);
    }

    private class MyClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle:
                    // In search state a tap searches and relabels the button to cancel, but leaves
                    // it visible and keeps the text. The next tap then calls cancel and hides the
                    // button, without clearing the field.
                    if (isSearch) {
                        backListener.search(et);
                        isSearch = false;
                        cancle.setText("取消");
                    } else {
                        backListener.cancel(et);
                        cancle.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    public CallBackListener backListener;

    public String getSearchContent() {
        return et.getText().toString();
    }

    public void setCallBackListener(CallBackListener listener) {
        this.backListener = listener;
    }

    public boolean isSearch = false;

    public void setHint(String hint) {
        // The guard covers the one-argument constructor, which never sets et.
        if(et!=null){
            et.setHint(hint);
        }
    }
}
