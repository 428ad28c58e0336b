/*
 * Sets the ActionBar background to a drawable whose alpha the caller drives, starting fully
 * transparent.
 */
package com.dranenia.hh.view.scrollview;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

/**
 * 给 ActionBar 设置背景，其透明度由滚动的头部决定：头部可见时透明，
 * 头部滚出后不透明
 */
public class FadingActionBarHelper {

    private Drawable mDrawable;

    public FadingActionBarHelper(ActionBar actionBar, Drawable drawable) {
        // mutate() keeps alpha changes from reaching other drawables that share this one's
        // constant state.
        mDrawable = drawable.mutate();
        mDrawable.setAlpha(0);
        actionBar.setBackgroundDrawable(mDrawable);
    }

    /**
     * @param alpha 0（透明）到 255（不透明）
     */
    public void setActionBarAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }
}
