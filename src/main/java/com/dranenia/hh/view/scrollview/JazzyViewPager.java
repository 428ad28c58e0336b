/*
 * A ViewPager subclass that adds only the layout constructor; paging behaves exactly as in
 * ViewPager.
 */
package com.dranenia.hh.view.scrollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 头部图片轮播的 ViewPager，翻页使用 ViewPager 自带的滑动效果
 */
public class JazzyViewPager extends ViewPager {

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
