/*
 * Keeps touches from reaching the list while its HorizontalSlideAdapter has mLockOnTouch set. In
 * that state a down or move event hands the adapter's stored mScrollView to adapter.scrollView
 * with FOCUS_LEFT, clears it, and is swallowed. The next up event releases the lock. setAdapter
 * must receive a HorizontalSlideAdapter before the first touch, because dispatchTouchEvent reads
 * mAdapter directly.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranenia.hh.adapter.HorizontalSlideAdapter;

public class HorizontalSlideDeleteListView extends ListView {
    private HorizontalSlideAdapter mAdapter;

    public HorizontalSlideDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAdapter.mLockOnTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN
                    || ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (mAdapter.mScrollView != null) {
                    mAdapter.scrollView(mAdapter.mScrollView, View.FOCUS_LEFT);
                    mAdapter.mScrollView = null;
                }
                // Returning true consumes every down and move while locked, so the list never
                // scrolls or hands these events to rows; only the later ACTION_UP clears the lock.
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                mAdapter.mLockOnTouch = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast accepts only a HorizontalSlideAdapter; any other ListAdapter throws
        // ClassCastException after super has already installed it.
        this.mAdapter = (HorizontalSlideAdapter) adapter;
    }

}
