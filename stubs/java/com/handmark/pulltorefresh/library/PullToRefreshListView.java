/*
 * Stand-in for the handmark pull-to-refresh library's list, which can't be had here: a
 * PullToRefreshBase around a ListView whose pull labels are the list's header and footer rows (so
 * adapter position n is list position n + 1, as the callers expect). When a scroll comes to rest
 * with the last row shown, the OnLastItemVisibleListener is called. Members this app calls:
 * setAdapter, setOnItemClickListener, setOnLastItemVisibleListener, and the base's.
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
