/*
 * A ListView that works with a XiaoquMyAdapter to swallow gestures while the adapter's
 * mLockOnTouch flag is set. In that state a down or move event sends any stored mScrollView to
 * adapter.scrollView with FOCUS_LEFT, nulls it, and returns true. The following up event clears
 * the flag. setAdapter must have received a XiaoquMyAdapter before touches arrive, since mAdapter
 * is read on every event.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranenia.hh.adapter.XiaoquMyAdapter;

/**
 * 小区的删除
 *
 * @ClassName XiaoquDeleteListview
 */
public class XiaoquDeleteListview extends ListView {

    private XiaoquMyAdapter mAdapter;

    public XiaoquDeleteListview(Context context, AttributeSet attrs) {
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
                // Consuming down and move keeps the list from scrolling or passing them to rows
                // until the lock is released on ACTION_UP.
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
        // Only a XiaoquMyAdapter is accepted; any other adapter throws ClassCastException after
        // super has already installed it.
        this.mAdapter = (XiaoquMyAdapter) adapter;
    }

}
