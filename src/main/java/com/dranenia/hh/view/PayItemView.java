/*
 * A payment-option row that inflates view_payitem and holds a left icon, a title, a right
 * selection image and a divider. The two-argument XML constructor applies the PayItemView
 * styleable attributes once. setTitle, setLeftImage, setSelect and setDividerVisibility change the
 * same children afterwards; PaySelectView uses setSelect to mark the chosen row. Rows built with
 * the one-argument constructor keep every child null.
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

public class PayItemView extends LinearLayout {

    private View inflate;
    private ImageView pi_left;
    private TextView pi_title;
    private ImageView pi_right;
    private View pi_divider;

    public PayItemView(Context context) {
        super(context);
    }

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = inflater.inflate(R.layout.view_payitem, this);
        pi_left = (ImageView) inflate.findViewById(R.id.pi_left);
        pi_title = (TextView) inflate.findViewById(R.id.pi_title);
        pi_right = (ImageView) inflate.findViewById(R.id.pi_right);
        pi_divider = inflate.findViewById(R.id.pi_divider);

        // styleable indices: 0 title, 1 select, 2 divider, 3 left image
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayItemView);
        // Only attributes actually written in XML are visited, so an unset attribute keeps the
        // layout's own default.
        for (int i = 0, N = a.getIndexCount(); i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.PayItemView_PSrc:
                    int id_left = a.getResourceId(R.styleable.PayItemView_PSrc, 0);
                    // No resource reference gives id 0, which falls back to ic_launcher.
                    pi_left.setImageResource(id_left > 0 ? id_left : R.drawable.ic_launcher);
                    break;
                case R.styleable.PayItemView_PTitle:
                    int id_title = a.getResourceId(R.styleable.PayItemView_PTitle, 0);
                    // A string resource id is resolved with getText; a literal string gives id 0
                    // and is read with getString.
                    pi_title.setText(id_title > 0 ? a.getResources().getText(id_title)
                            : a.getString(R.styleable.PayItemView_PTitle));
                    break;

                case R.styleable.PayItemView_PDivider:
                    int id_divider = a.getInt(R.styleable.PayItemView_PDivider, 0);
                    // The sense is opposite to MyItemView: 0 shows the divider and any other value
                    // hides it with INVISIBLE, which keeps its space.
                    pi_divider.setVisibility(id_divider == 0 ? VISIBLE : INVISIBLE);
                    break;
                case R.styleable.PayItemView_PSelect:
                    int select = a.getInt(R.styleable.PayItemView_PSelect, 0);
                    // PSelect 0 shows youhui_yes and any other value shows youhui_no, the same
                    // images setSelect uses for true and false.
                    if (select == 0) {
                        pi_right.setImageDrawable(getResources().getDrawable(R.drawable.youhui_yes));
                    } else {
                        pi_right.setImageDrawable(getResources().getDrawable(R.drawable.youhui_no));
                    }
                    break;
            }
        }

        a.recycle();
    }


    public void setTitle(String title) {
        pi_title.setText(title);
    }

    public void setLeftImage(int rId) {
        // Non-positive ids are passed as 0 instead of the raw value.
        pi_left.setImageResource(rId > 0 ? rId : 0);
    }

    public void setSelect(boolean flag) {
        if (flag) {
            pi_right.setImageDrawable(getResources().getDrawable(R.drawable.youhui_yes));
        } else {
            pi_right.setImageDrawable(getResources().getDrawable(R.drawable.youhui_no));
        }
    }

    public void setDividerVisibility(boolean flag) {
        // False uses INVISIBLE, so the row height is unchanged whether or not the divider shows.
        pi_divider.setVisibility(flag ? VISIBLE : INVISIBLE);
    }

}
