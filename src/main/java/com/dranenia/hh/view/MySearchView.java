/*
 * A search bar that inflates the same myserachview layout and adds a clear icon beside the field.
 * The text watcher shows the icon while the field has text and hides it when the field is empty.
 * It also sets the button label to 搜索 (search) whenever text is present. One click handler reads
 * the button's current label as its state: 搜索 triggers search and then the 取消 (cancel) label,
 * while any other label, or the icon, empties the field and calls cancel. setButtonSearch's
 * setText("") fires the watcher again, which is how a cancel hides the icon.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranenia.hh.R;

public class MySearchView extends LinearLayout {

    private Button cancle;
    private EditText et;
    private RelativeLayout ll;
    public Context context;
    /**
     * Only the context is stored here; no layout is inflated, so et, cancle and the icon stay
     * null.
     */
    public MySearchView(Context context) {
        super(context);
        this.context=context;
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.myserachview, this, true);
        init();
    }

    private void init() {
        ll = (RelativeLayout) findViewById(R.id.ll);
        et = (EditText) findViewById(R.id.et);
        // The icon must be found before any text change, because afterTextChanged changes its
        // visibility.
        myserachview_canle_imageview= (ImageView) findViewById(R.id.myserachview_canle_imageview);

        et.addTextChangedListener(textWatcher);

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                         @Override
                                         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                             if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                 backListener.search(et);
                                                 return true;
                                             }
                                             return false;
                                         }
                                     }

        );
        myserachview_canle_imageview.setOnClickListener(new MyClick());

        cancle = (Button) findViewById(R.id.cancle);

        // The button and the icon each get their own MyClick instance; it holds no state and
        // dispatches on the view id, so sharing one would behave the same.
        cancle.setOnClickListener(new MyClick());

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
                if (et.getText().toString().length() > 0) {
                    // The watcher only ever moves the label to search. The cancel label is set
                    // only through setButtonCancel, after a search.
                    cancle.setText("搜索");
                    myserachview_canle_imageview.setVisibility(View.VISIBLE);
                } else {
                    myserachview_canle_imageview.setVisibility(View.GONE);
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
                    // The label text is the only record of state, so changing either literal here
                    // or in the setters breaks this comparison.
                    if (cancle.getText().equals("搜索")) {
                        backListener.search(et);
                        setButtonCancel();
                    } else {
                        // The field is emptied before cancel is called, so the listener receives
                        // an EditText that is already empty.
                        setButtonSearch();
                        backListener.cancel(et);
                    }
                    break;
                case R.id.myserachview_canle_imageview:
                    setButtonSearch();
                    backListener.cancel(et);
                    break;
            }
        }
    }

    /**
     * Public field that stays null until init runs.
     */
    public ImageView myserachview_canle_imageview;
    public CallBackListener backListener;

    public String getSearchContent() {
        return et.getText().toString();
    }

    public void setCallBackListener(CallBackListener listener) {
        this.backListener = listener;
    }

    public void setButtonCancel() {
        cancle.setText("取消");
    }

    /**
     * Clearing the text calls afterTextChanged, which hides the icon; the label is then forced to
     * search after the watcher has run.
     */
    public void setButtonSearch() {
        et.setText("");
        cancle.setText("搜索");
    }

    public void setHint(String hint) {
        // Guards the one-argument constructor, which leaves et null.
        if(et!=null){
            et.setHint(hint);
        }
    }

}
