/*
 * A GridView measured tall enough to show all its rows, for use inside scrolling parents.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 测量全部行高的 GridView，用于可滚动的列表或 ScrollView 内
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The MeasureSpec size field has 30 bits, so MAX_VALUE >> 2 is the largest AT_MOST bound.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
