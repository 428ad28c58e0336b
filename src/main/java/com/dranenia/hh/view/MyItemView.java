/*
 * A compound row that inflates view_myitem into itself and holds a left image, title, text, right
 * image and divider. Only the two-argument XML constructor inflates the layout and looks up the
 * children. It then applies the MyItemView styleable attributes once, and the public setters
 * change the same children later. Instances built with the other constructors keep every child
 * field null, so their setters cannot be used.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranenia.hh.R;

public class MyItemView extends LinearLayout {

    private View inflate;
    private ImageView mi_left;
    private TextView mi_title;
    private TextView mi_text;
    private ImageView mi_right;
    private View mi_divider;

    public MyItemView(Context context) {
        super(context);
    }

    public MyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = inflater.inflate(R.layout.view_myitem, this);
        mi_left = (ImageView) inflate.findViewById(R.id.mi_left);
        mi_title = (TextView) inflate.findViewById(R.id.mi_title);
        mi_text = (TextView) inflate.findViewById(R.id.mi_text);
        mi_right = (ImageView) inflate.findViewById(R.id.mi_right);
        mi_divider = inflate.findViewById(R.id.mi_divider);

        // styleable indices: 0 title, 1 text, 2 divider, 3 left image
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyItemView);
        // Iterating getIndexCount visits only attributes actually set in XML, so an unset
        // attribute leaves the layout's own default untouched.
        for (int i = 0, N = a.getIndexCount(); i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.MyItemView_Src:
                    int id_left = a.getResourceId(R.styleable.MyItemView_Src, 0);
                    // getResourceId yields 0 when the attribute holds no resource reference, and
                    // that case falls back to ic_launcher.
                    mi_left.setImageResource(id_left > 0 ? id_left : R.drawable.ic_launcher);
                    break;
                case R.styleable.MyItemView_Title:
                    int id_title = a.getResourceId(R.styleable.MyItemView_Title, 0);
                    // A reference such as @string/x gives a non-zero id and is resolved with
                    // getText, which keeps any styling; a literal string gives id 0 and is read
                    // directly with getString.
                    mi_title.setText(id_title > 0 ? a.getResources().getText(id_title)
                            : a.getString(R.styleable.MyItemView_Title));
                    break;
                case R.styleable.MyItemView_Text:
                    int id_text = a.getResourceId(R.styleable.MyItemView_Text, 0);
                    mi_text.setText(id_text > 0 ? a.getResources().getText(id_text)
                            : a.getString(R.styleable.MyItemView_Text));
                    break;
                case R.styleable.MyItemView_Divider:
                    int id_divider = a.getInt(R.styleable.MyItemView_Divider, 0);

                    // Only the value 1 shows the divider. Any other value, such as 0, hides it
                    // with INVISIBLE, which still reserves its space.
                    mi_divider.setVisibility(id_divider == 1 ? VISIBLE : INVISIBLE);
                    break;
            }
        }
        // Returns the TypedArray to the framework pool; it must come after the last read from a.
        a.recycle();
    }

    public void setText(String text) {
        mi_text.setText(text);
    }

    public void setTitle(String title) {
        mi_title.setText(title);
    }

    public void setLeftImage(int rId) {
        // Non-positive ids are passed on as 0 rather than as the negative value.
        mi_left.setImageResource(rId > 0 ? rId : 0);
    }

    /**
     * True hides the right image with GONE, so it takes no space; false shows it again.
     */
    public void setRight(boolean hide) {
        if (hide) {
            mi_right.setVisibility(View.GONE);
        } else {
            mi_right.setVisibility(View.VISIBLE);
        }
    }
}
