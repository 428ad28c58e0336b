/*
 * An abstract fragment whose subclasses supply a header, a content view and an optional overlay.
 * onCreateView stacks the header above the content inside a ScrollView and layers the overlay over
 * it in a FrameLayout. Every scroll change goes to onScroll, which moves the header background
 * according to the chosen mode and reports progress to the listener.
 */
package com.dranenia.hh.view.scrollview;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 内容上方的头部视图，二者在同一个 ScrollView 中，最上层另有覆盖视图。页面滚动时，
 * 头部背景按滚动模式移动，并通知监听器头部已滚出多少
 */
public abstract class HeaderFragment extends Fragment {

    /**
     * In NORMAL mode the background scrolls away with the header. PARALLAX translates it by half
     * the scroll, so it moves at half speed. STATIC translates it by the full scroll, so it stays
     * put on screen.
     */
    public static final int HEADER_BACKGROUND_SCROLL_NORMAL = 0;
    public static final int HEADER_BACKGROUND_SCROLL_PARALLAX = 1;
    public static final int HEADER_BACKGROUND_SCROLL_STATIC = 2;

    private int mHeaderBackgroundScrollMode = HEADER_BACKGROUND_SCROLL_NORMAL;
    private OnHeaderScrollChangedListener mOnHeaderScrollChangedListener;
    private View mHeader;

    public abstract View onCreateHeaderView(LayoutInflater inflater, ViewGroup parent);

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup parent);

    public abstract View onCreateContentOverlayView(LayoutInflater inflater, ViewGroup parent);

    public void setHeaderBackgroundScrollMode(int scrollMode) {
        mHeaderBackgroundScrollMode = scrollMode;
    }

    public void setOnHeaderScrollChangedListener(OnHeaderScrollChangedListener listener) {
        mOnHeaderScrollChangedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Passes the new vertical offset t to onScroll on every scroll change.
                onScroll(t);
            }
        };
        // fillViewport stretches the column to at least the viewport height when the content is
        // short.
        scrollView.setFillViewport(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mHeader = onCreateHeaderView(inflater, column);
        column.addView(mHeader);
        column.addView(onCreateContentView(inflater, column));
        scrollView.addView(column);
        root.addView(scrollView);
        // The overlay is added after the ScrollView, so it draws on top of it and does not scroll.
        View overlay = onCreateContentOverlayView(inflater, root);
        if (overlay != null) {
            root.addView(overlay);
        }
        return root;
    }

    private void onScroll(int scrollY) {
        int height = mHeader.getHeight();
        // A child with id android.R.id.background is moved if the header has one; otherwise the
        // whole header moves.
        View background = mHeader.findViewById(android.R.id.background);
        if (background == null) {
            background = mHeader;
        }
        if (mHeaderBackgroundScrollMode == HEADER_BACKGROUND_SCROLL_PARALLAX) {
            background.setTranslationY(scrollY / 2f);
        } else if (mHeaderBackgroundScrollMode == HEADER_BACKGROUND_SCROLL_STATIC) {
            background.setTranslationY(scrollY);
        }
        if (mOnHeaderScrollChangedListener != null) {
            // Progress is scrollY divided by the header height, capped at 1, and is 0 before
            // layout. A 400 px header scrolled 100 gives 0.25; scrolled 600, it gives 1.
            float progress = height == 0 ? 0 : Math.min(1f, (float) scrollY / height);
            mOnHeaderScrollChangedListener.onHeaderScrollChanged(progress, height, scrollY);
        }
    }

    public interface OnHeaderScrollChangedListener {
        void onHeaderScrollChanged(float progress, int height, int scroll);
    }
}
