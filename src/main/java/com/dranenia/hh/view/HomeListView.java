/*
 * A ListView measured tall enough to show all its rows, so it can sit inside a ScrollView without
 * scrolling on its own.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 测量全部行高的 ListView，用于 ScrollView 内
 */
public class HomeListView extends ListView {

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The MeasureSpec size field has 30 bits, so MAX_VALUE >> 2 is the largest bound it can
        // hold.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
