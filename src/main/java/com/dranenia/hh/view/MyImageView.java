/*
 * An ImageView drawn at 60% opacity while pressed.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可点击的图片块，按下时变暗
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on every state change, so releasing the press restores full opacity.
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
