/*
 * handmark 下拉刷新库中列表的替身（此处无法获得）：包着一个 ListView 的 PullToRefreshBase，
 * 其拉动标签是列表的头部行和尾部行（所以适配器位置 n 是列表位置 n + 1，与调用方的预期一致）。
 * 滚动停下时若显示着最后一行，就调用 OnLastItemVisibleListener。本应用调用的成员：setAdapter、
 * setOnItemClickListener、setOnLastItemVisibleListener，以及基类的成员。
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private OnLastItemVisibleListener lastItemListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE && lastItemListener != null && view.getCount() > 2
                        && view.getLastVisiblePosition() >= view.getCount() - 2) {
                    lastItemListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        return list;
    }

    @Override
    protected void addRefreshableView(ListView list) {
        FrameLayout top = new FrameLayout(getContext());
        top.addView(header);
        list.addHeaderView(top, null, false);
        FrameLayout bottom = new FrameLayout(getContext());
        bottom.addView(footer);
        list.addFooterView(bottom, null, false);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }
}
