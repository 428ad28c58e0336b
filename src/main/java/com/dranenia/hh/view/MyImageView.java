package com.dranenia.hh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Clickable image tile that dims while pressed.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
